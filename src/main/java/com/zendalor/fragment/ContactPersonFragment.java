/*
 * Shows the user's contacts as an expandable list grouped by group name. The contacts come either
 * from a list passed to the constructor or from a server fetch that uses the stored access token.
 * Both paths end in fillView, which builds MyAdapter and installs it on the list through the
 * floating-group wrapper. MyAdapter splits the flat list into header and child maps keyed by
 * position, and the click handlers read user and group ids back from those maps. The share entity
 * taken from the host intent decides whether tapping a contact opens its details or forwards the
 * shared content into a chat and closes the host.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.bitmap.Options;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.zendalor.R;
import com.zendalor.activity.ContactDetailActivity;
import com.zendalor.activity.MessageListActivity;
import com.zendalor.entity.GroupEntity;
import com.zendalor.entity.ShareEntity;
import com.zendalor.http.MyHttpClient;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ContactPersonFragment extends CommFragment {
	private FloatingGroupExpandableListView listView;
	private MyAdapter myAdapter;
	private Context context;
	private WeakHashMap<View, Integer> mOriginalViewHeightPool = new WeakHashMap<View, Integer>();
	
	/**
	 * Flat contact list in server order; onActivityCreated uses its size to choose between the
	 * preloaded data and a network fetch.
	 */
	private List<GroupEntity.Data> data = new ArrayList<GroupEntity.Data>();
	
	/**
	 * Content being shared; when it is non-null, taps open a chat that carries it instead of
	 * opening contact details.
	 */
	ShareEntity shareEntity;
	
	public ContactPersonFragment(){
		
	}
	
	public ContactPersonFragment(Context context,ShareEntity shareEntity){
		this.context = context;
		this.shareEntity = shareEntity;
	}

	public ContactPersonFragment(Context context,List<GroupEntity.Data> data){
		this.context = context;
		this.data = data;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// Overwrites any shareEntity set by the constructor with the host intent's extra, which is
		// null when the intent has no such extra.
		shareEntity = (ShareEntity) activity.getIntent().getSerializableExtra("share_data_key");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_contact_person, container,
				false);
		TextView header = (TextView) v.findViewById(R.id.header);
		header.setText("我的人脉圈");
		listView = (FloatingGroupExpandableListView) v
				.findViewById(R.id.sticky_list_headers_listview);
		// With the default indicator removed, the arrow drawable set in getGroupView is the only
		// expand cue.
		listView.setGroupIndicator(null);
		return v;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Use preloaded contacts if given, otherwise fetch them from the server
		if(data != null && data.size() > 0){
			fillView(data);
		}else{
			getPerson();
		}
		// The listener reads myAdapter at click time, so it can be registered before a fetch
		// builds the adapter; no child rows exist to click until then.
		addListener();
	}
	private void fillView(List<GroupEntity.Data> data){
		this.data = data;
		// Building the adapter groups the list at once and reads element 0, so data must be
		// non-empty; both callers check the size first.
		myAdapter = new MyAdapter(getActivity(),data);
		// The floating-group list view takes its adapter through this wrapper.
		WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(
				myAdapter);
		listView.setAdapter(wrapperAdapter);
	}

	private void addListener() {
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Without a share in progress, a tap opens the contact's details; otherwise it
				// opens a one-to-one chat that carries the shared entity.
				if(shareEntity == null){
					Intent intent = new Intent(context,ContactDetailActivity.class);
					intent.putExtra("userId", myAdapter.getUserId(groupPosition, childPosition));
					startActivity(intent);
				}else{
					Intent intent = new Intent(context,MessageListActivity.class);
					intent.putExtra("type", "message");
					intent.putExtra("userId", myAdapter.getUserId(groupPosition, childPosition));
					intent.putExtra("name", myAdapter.getUserName(groupPosition, childPosition));
					intent.putExtra("share_data_key", shareEntity);
					startActivity(intent);
					if(shareEntity != null){
						// Finishes the host, so backing out of the chat does not return to this
						// picker.
						getActivity().finish();
					}
				}
				
				// Returning false reports the click to the list view as not handled.
				return false;
			}
			
		});
	}

	static class MyView {
		ImageView itemIcon;
		TextView itemName;
		TextView itemContent;
		TextView itemArrow;
	}

	public class MyAdapter extends BaseExpandableListAdapter {
		private final LayoutInflater mLayoutInflater;
		private final Context mContext;
		private List<GroupEntity.Data> data = new ArrayList<GroupEntity.Data>();
		
		/**
		 * Group index mapped to the first entry of each run; that entry's group fields label and
		 * drive the header.
		 */
		private Map<Integer,GroupEntity.Data> headers = new HashMap<Integer,GroupEntity.Data>();
		/**
		 * Group index mapped to a child-index-to-entry map, with keys running 0..n-1 so they serve
		 * directly as list positions.
		 */
		private Map<Integer,Map<Integer,GroupEntity.Data>> childs = new HashMap<Integer,Map<Integer,GroupEntity.Data>>();
		/**
		 * Working map that initData rebuilds while scanning; the finished maps live in childs.
		 */
		private Map<Integer,GroupEntity.Data> child;
		

		

		private List<GroupEntity.Data> headerList = new ArrayList<GroupEntity.Data>();
		
		public MyAdapter(Context context,List<GroupEntity.Data> data) {
			this.data = data;
			mContext = context;
			mLayoutInflater = LayoutInflater.from(getActivity());
			initData(data);
			// Logs the first child of each group; key 0 is always present because every stored
			// child map is filled from n = 0.
			for(int i=0,len=childs.size();i<len;i++){
				LogUtil.getLogger().d(childs.get(i).get(0).getName());
			}
		}
		
		// Groups consecutive entries with the same group name into headers and their children
		private void initData(List<GroupEntity.Data> data){
			
			// Reads element 0 unconditionally, so the list must hold at least one entry.
			String lastFirstType = data.get(0).getGroupName();
			headerList.add(data.get(0));
			// A header is added whenever the name differs from the previous one, so names A,A,B,A
			// produce three headers: A, B, A.
			for (int i = 0, len = data.size(); i < len; i++) {
				if(!data.get(i).getGroupName().equals(lastFirstType)){
					lastFirstType = data.get(i).getGroupName();
					LogUtil.getLogger().d(lastFirstType);
					headerList.add(data.get(i));
				}
			}
			for(int i=0,len=headerList.size();i<len;i++){
				headers.put(i, headerList.get(i));
			}
			
			// For entries A1,A2,B1, header 0 collects {0:A1,1:A2} and header 1 collects {0:B1}. A
			// mismatch starts a fresh map and resets n, and every match re-puts the map. As a
			// result, each header keeps the last consecutive run of its name; for A1,B1,A2, header
			// 0 gets {0:A2}.
			for(int i=0,len=headerList.size();i<len;i++){
				int n = 0;
				child = new HashMap<Integer,GroupEntity.Data>();
				for(int j=0,k=data.size();j<k;j++){
					if(headerList.get(i).getGroupName().equals(data.get(j).getGroupName())){
						child.put(n, data.get(j));
						LogUtil.getLogger().d(i + "-----" + ">" +n+"----"+">"+data.get(j).getName() );
						childs.put(i, child);
						n++;
					}else{
						n = 0;
						child = new HashMap<Integer,GroupEntity.Data>();
					}
				}
			}
		}
		
		@Override
		public int getGroupCount() {
			return headers.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return headers.get(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			HeaderViewHolder holder;
			// Recycled header views keep their holder in the tag, so the child lookups run only on
			// first inflation.
			if (convertView == null) {
				holder = new HeaderViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.activity_contact_person_header, parent, false);

				holder.text = (TextView) convertView.findViewById(R.id.header);
				holder.talk = (TextView) convertView.findViewById(R.id.talk);
				convertView.setTag(holder);
			} else {

				holder = (HeaderViewHolder) convertView.getTag();
			}
			
			holder.text.setText(headers.get(groupPosition).getGroupName());
			// The group-chat button appears only when the flag equals "1"; INVISIBLE keeps its
			// space, so header text stays aligned. The flag must be non-null.
			if(headers.get(groupPosition).getGroupChat().equals("1")){
				holder.talk.setVisibility(View.VISIBLE);
			}else{
				holder.talk.setVisibility(View.INVISIBLE);
			}
			
			// Down arrow when expanded and right arrow when collapsed, drawn to the left of the
			// group name.
			if(isExpanded){
				holder.text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_down, 0, 0, 0);
			}else{
				holder.text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_right, 0, 0, 0);
			}
			// The click listener is reattached on every bind, because a recycled header view would
			// otherwise keep a listener for a previous group position.
			holder.talk.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,MessageListActivity.class);
					intent.putExtra("type", "group");
					// A group chat is identified by id and type; the name becomes the chat title,
					// and the share entity (possibly null) rides along.
					intent.putExtra("groupId", headers.get(groupPosition).getGroupId());
					intent.putExtra("groupType", headers.get(groupPosition).getGroupType());
					intent.putExtra("name", headers.get(groupPosition).getGroupName());
					intent.putExtra("share_data_key", shareEntity);
					startActivity(intent);
					if(shareEntity != null){
						getActivity().finish();
					}
				}
				
			});

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Comes from the grouped map built in initData, not from the flat list.
			return childs.get(groupPosition).size();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childs.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are bare positions, which is why hasStableIds returns false.
			return childPosition;
		}
		/**
		 * Used by the child click listener to resolve the tapped contact's id.
		 */
		public String getUserId(int groupPosition,int childPosition){
			return childs.get(groupPosition).get(childPosition).getUserId();
		}
		public String getUserName(int groupPosition,int childPosition){
			return childs.get(groupPosition).get(childPosition).getName();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			MyView holder;
			if (convertView == null) {
				holder = new MyView();
				convertView = mLayoutInflater.inflate(
						R.layout.activity_list_item, parent, false);
				holder.itemIcon = (ImageView) convertView
						.findViewById(R.id.item_icon);
				holder.itemName = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.itemContent = (TextView) convertView
						.findViewById(R.id.item_content);
				holder.itemArrow = (TextView) convertView
						.findViewById(R.id.item_arrow);
				convertView.setTag(holder);
			} else {
				holder = (MyView) convertView.getTag();
			}
			// Loads the contact's profile image by user id into the icon, showing the default
			// contact drawable until the load finishes.
			mImageLoader.displayImage("http://user.service.example/ajax/profileImg?type=1&userId=" + childs.get(groupPosition).get(childPosition).getUserId(),
					holder.itemIcon, R.drawable.contact_default_img,Options.roundOptions);
			holder.itemName.setText(childs.get(groupPosition).get(childPosition).getName());
			return convertView;
		}


		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Must return true, or the list view never delivers child clicks to the listener set
			// in addListener.
			return true;
		}
	}

	class HeaderViewHolder {
		TextView text;
		TextView talk;
	}
	/**
	 * Fetches every contact group with the stored access token and, on success with data, hands
	 * the list to fillView.
	 */
	private void getPerson(){
		RequestParams params = new RequestParams();
		// A missing token is sent as an empty string instead of being left out.
		params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken",""));
		MyHttpClient.get(getActivity().getApplicationContext(), "https://user.service.example/appApi/getAllUserLinkman", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// The progress indicator is hidden before parsing, so a parse failure still clears
				// it.
				hideProgress();
				try {
					LogUtil.getLogger().d(response.toString());
					GroupEntity groupEntity = JSON.parseObject(response.toString(), GroupEntity.class);
					String result = groupEntity.getResult();
					// "1" marks success; a successful but empty result leaves the list without an
					// adapter.
					if(result.equals("1")){
						if(groupEntity.getData() != null && groupEntity.getData().size() > 0){
							fillView(groupEntity.getData());
						}
					}else{
						CustomToast.showToast(getActivity().getApplicationContext(), groupEntity.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					CustomToast.showToast(getCoreApplication(), "加载失败");
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// A failed request is only logged, and errorResponse may be null when the body was
				// not JSON.
				LogUtil.getLogger().d(errorResponse == null ? "" :errorResponse.toString());
			}
		
		});
	}
	
}
