/*
 * Shows one page of up to nine service tiles in a three-column grid, cut from the full service
 * list by a page index given to the constructor. The list and the index survive recreation through
 * the saved-instance bundle. onActivityCreated rebuilds the page from them before it attaches the
 * click listener. Tapping a type "2" entry with a fixed name opens the service picker for a
 * result; any other tap opens a web page with the tile's URL, login flag, token and name.
 */
package com.zendalor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.util.log.LogUtil;
import com.zendalor.R;
import com.zendalor.activity.ServiceListActivity;
import com.zendalor.activity.WebActivity;
import com.zendalor.entity.ServerEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MainServiceFragment extends CommFragment {
	private GridView gridView;
	private View topView;
	private MyAdapter myAdapter;
	/**
	 * Full service list across all pages; restored from the bundle after recreation.
	 */
	private List<ServerEntity> apps = new ArrayList<ServerEntity>();
	/**
	 * The current page, held as a subList view of apps and not as a copy.
	 */
	private List<ServerEntity> app = new ArrayList<ServerEntity>();
	/**
	 * Zero-based page number; page n covers items 9n to 9n+8.
	 */
	private int index = 0;
	private int pos = 0;
	private Context context;
	
	public MainServiceFragment(){
		
	}

	public MainServiceFragment(Context context,List<ServerEntity> apps,int index) {
		this.context = context;
		this.apps = apps;
		this.index = index;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Sets context even when the fragment was created through the no-argument constructor.
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_main_service_fragment,
				container, false);
		gridView = (GridView) v
				.findViewById(R.id.main_service_fragment_gridview);
		topView = v.findViewById(R.id.main_service_fragment_topview);
		topView.setVisibility(View.GONE);
		// Three columns share the display width, so a 1080-pixel-wide screen gives 360-pixel
		// columns.
		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		width = width / 3;
		gridView.setColumnWidth(width);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// After recreation, the constructor arguments are gone, so the list and page index come
		// from the bundle written in onSaveInstanceState.
		if (savedInstanceState != null) {
			apps = (List<ServerEntity>) savedInstanceState.getSerializable("apps");
			index = savedInstanceState.getInt("index");
		}
		fillView();
		addListener();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copying into an ArrayList stores a concrete Serializable list, even when apps is a view
		// or another List type.
		outState.putSerializable("apps", new ArrayList<ServerEntity>(apps));
		outState.putInt("index", index);
	}

	// Shows the page of up to 9 services selected by index
	private void fillView() {
		LogUtil.getLogger().d(apps.size());
		// The end index is clamped to the list size: with 20 services, index 1 gives subList(9,18)
		// and index 2 gives subList(18,20). An index past the last page throws.
		app = apps.subList(index * 9, (apps.size() > (index * 9 + 9) ? (index * 9 + 9 ): apps.size()));
		LogUtil.getLogger().d(app.size());
		// An empty page leaves the grid without an adapter.
		if (app != null && app.size() > 0) {
			myAdapter = new MyAdapter(context,app);
			gridView.setAdapter(myAdapter);
		}
	}

	private void addListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String name = myAdapter.getName(position);
				String type = myAdapter.getType(position);
				LogUtil.getLogger().d("position--->" + position);
				LogUtil.getLogger().d("name--->" + name);
				LogUtil.getLogger().d("type--->" + type);
				// Type is null-checked but name is not, so a type "2" entry must carry a name.
				if(type != null && type.equals("2") && name.equals("添加服务")){
					Intent intent = new Intent(context,ServiceListActivity.class);
					// Launched through the activity, so the result with request code 1 reaches the
					// host's onActivityResult and not this fragment.
					getActivity().startActivityForResult(intent,1);
				}else{
					Intent intent = new Intent(context,WebActivity.class);
					intent.putExtra("serverUrl", myAdapter.getServerUrl(position));
					intent.putExtra("serverIsLogin", myAdapter.getServerIsLogin(position));
					intent.putExtra("serverToken", myAdapter.getServerToken(position));
					intent.putExtra("titleName", myAdapter.getName(position));
					getActivity().startActivity(intent);
				}
				
			}
		});
	}

	static class MyView {
		RelativeLayout item;
		RelativeLayout itemBg;
		ImageView itemImage;
		TextView itemName;
	}

	/**
	 * Positions map directly onto the current page list, so grid position 0 is item index*9 of
	 * apps.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private Context context;
		private List<ServerEntity> app;

		public MyAdapter(Context context, List<ServerEntity> app) {
			this.mInflater = LayoutInflater.from(getActivity());
			this.context =context;
			this.app = app;
		}
		/**
		 * Swaps in a new page list and redraws the grid.
		 */
		public void refreshAdapter(List<ServerEntity> refreshData) {
			this.app = refreshData;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return app.size();
		}

		@Override
		public Object getItem(int position) {
			return app.get(position);
		}
		public String getServerUrl(int position){
			return app.get(position).getServerUrl();
		}
		
		public String getServerIsLogin(int position){
			return app.get(position).getServerIsLogin();
		}
		public String getServerToken(int position){
			return app.get(position).getServerToken();
		}
		public String getName(int position){
			return app.get(position).getName();
		}
		
		public String getType(int position){
			return app.get(position).getType();
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0; clicks are resolved by position alone.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyView holder;
			if (convertView == null) {
				holder = new MyView();
				convertView = mInflater
						.inflate(R.layout.activity_main_service_item, null);
				holder.itemImage = (ImageView) convertView
						.findViewById(R.id.main_item_img);
				holder.itemName = (TextView) convertView
						.findViewById(R.id.main_item_name);
				convertView.setTag(holder);
			} else {
				holder = (MyView) convertView.getTag();
			}

			// Loads each tile's icon from its own URL with the shared loader options.
			mImageLoader.displayImage(app.get(position).getIcon(),
					holder.itemImage, Options.options);
			holder.itemName.setText(app.get(position).getName());
			return convertView;
		}
	}

}
