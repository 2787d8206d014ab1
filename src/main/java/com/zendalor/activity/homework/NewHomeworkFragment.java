/*
 * Shows the latest homework as an expandable list with three groups (today, yesterday, earlier),
 * fetched from the server whose base URL comes from the fragment argument
 * "key_homework_server_url". onActivityCreated registers a receiver for the "new_data" broadcast
 * and runs the first fetch; each later broadcast fetches again, and onDestroy unregisters the
 * receiver. A response whose status is true rebuilds groupArray and childArray, which the inner
 * adapter and the child-click listener both index by position. Tapping a test-paper item opens
 * PaperListActivity; any other item first asks the server for a page URL and then opens it in
 * WebActivity.
 */
package com.zendalor.activity.homework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.zendalor.R;
import com.zendalor.activity.WebActivity;
import com.zendalor.entity.NewHomeworkEntity;
import com.zendalor.entity.NewHomeworkEntity.workEntity;
import com.zendalor.entity.UrlEntity;
import com.zendalor.fragment.CommFragment;
import com.zendalor.http.MyHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/** 最新作业  **/
public class NewHomeworkFragment extends CommFragment{


	/**
	 * Parallel to groupArray: entry i holds the items shown under group label i. fillView replaces
	 * both lists each time, so they always have the same length.
	 */
	private List<List<workEntity>> childArray;
	private List<String> groupArray;
	private ExpandableListView listView;
	private TextView noData;
	/**
	 * Any broadcast with action "new_data" reloads the list while the fragment is registered.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("new_data")){
				getData();
			}
		}
		
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_new_homework, container, false);
		findView(rootView);
		return rootView;
	}
	
	private void findView(View view){
		listView = (ExpandableListView) view.findViewById(R.id.list_view);
		noData = (TextView) view.findViewById(R.id.no_data);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered on the activity, so onDestroy must unregister it from that same activity.
		getActivity().registerReceiver(mBroadcastReceiver, new IntentFilter(
				"new_data"));
		getData();
		// The listener reads childArray only when a row is tapped, and rows exist only after
		// fillView has filled the arrays, so attaching it before the asynchronous fetch returns is
		// fine.
		addListener();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onActivityCreated.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * The group order is fixed here: index 0 is today, 1 is yesterday, 2 is earlier. The header
	 * colours in getGroupView and the three expandGroup calls below depend on this order. A new
	 * adapter is set each time so the list reads the freshly built arrays.
	 */
	private void fillView(NewHomeworkEntity homeworkEntity){
		groupArray = new ArrayList<String>();
		childArray = new ArrayList<List<NewHomeworkEntity.workEntity>>();
		addInfo("今天", homeworkEntity.getTodayList());
		addInfo("昨天", homeworkEntity.getYesterdayList());
		addInfo("更早", homeworkEntity.getOtherList());
		listView.setAdapter(new ExpandableListViewaAdapter(getActivity()));
		listView.setDivider(null);
		listView.setGroupIndicator(null);
		// All three groups start expanded; these indexes match the three addInfo calls above.
		listView.expandGroup(0);
		listView.expandGroup(1);
		listView.expandGroup(2);
		
	}
	
	private void addListener(){
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Group and child positions index straight into childArray, which is valid because
				// the adapter draws its rows from the same lists.
				if(childArray.get(groupPosition).get(childPosition).isTestPaper()){
					Intent it = new Intent(getActivity(),PaperListActivity.class);
					it.putExtra("penSendId", childArray.get(groupPosition).get(childPosition).getPenSendId())
							.putExtra("paper_type", "newHomework")
							.putExtra("title", childArray.get(groupPosition).get(childPosition).getTitle())
							.putExtra("key_homework_server_url", getArguments().getString("key_homework_server_url"));
					startActivity(it);
				}else{
					toWeb(childArray.get(groupPosition).get(childPosition));
				}
				// Returning true marks the click as handled.
				return true;
			}
		});
	}

	private void addInfo(String group,List<workEntity> child){
		groupArray.add(group);
		childArray.add(child);
	}
	
	/**
	 * Sends a GET to url + "/authApi/appApi" with key=newHomeWork plus the stored userId and
	 * classCode. Either value becomes an empty string if it is not stored. The response handler
	 * decides whether the list or the empty-state text is shown.
	 */
	public void getData() {
		String userId = getCoreApplication().getPreferenceConfig().getString("userId", "");
		String url = getArguments().getString("key_homework_server_url");
		String classCode = getCoreApplication().getPreferenceConfig().getString("classCode", "");
		RequestParams params = new RequestParams();
		params.put("key","newHomeWork");
		params.put("userId", userId);
		params.put("classCode", classCode);
		MyHttpClient.get(getActivity(), url + "/authApi/appApi", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
							try {
								Log.d("response",response.toString());
								NewHomeworkEntity homeworkEntity =  JSON.parseObject(response.toString(), NewHomeworkEntity.class);
								// When status is false, the list is hidden and the noData text is
								// shown; the arrays keep whatever they held before.
								if(homeworkEntity.getStatus()){
									fillView(homeworkEntity);
									listView.setVisibility(View.VISIBLE);
									noData.setVisibility(View.GONE);
								}else{
									listView.setVisibility(View.GONE);
									noData.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								// A parse or view error is only printed, so the screen keeps its
								// previous state.
								e.printStackTrace();
							}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// A failed request leaves both views as they were.
						super.onFailure(statusCode, headers, throwable,
								errorResponse);

					}
				});

	}

	/**
	 * Reads the fragment's arrays directly rather than holding its own copy of the data.
	 */
	class ExpandableListViewaAdapter extends BaseExpandableListAdapter {

		private LayoutInflater mInflater = null;
		private Context context;

		public ExpandableListViewaAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return childArray.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			MyView holder;
			// Inflates and looks up the child views once, then caches them in the row tag for
			// reuse.
			if (convertView == null) {
				holder = new MyView();
				convertView = mInflater.inflate(
						R.layout.acticity_new_homework_item, parent, false);
				holder.name = (TextView) convertView
						.findViewById(R.id.homework_name);
				holder.type = (TextView) convertView
						.findViewById(R.id.homework_type);
				holder.time = (TextView) convertView
						.findViewById(R.id.homework_time);
				holder.bg = (RelativeLayout) convertView.findViewById(R.id.item_bg);
				holder.driver = convertView.findViewById(R.id.driver);
				convertView.setTag(holder);
			} else {
				holder = (MyView) convertView.getTag();
			}

			holder.name.setText(childArray.get(groupPosition).get(childPosition)
					.getTitle());
			holder.type.setText((childArray.get(groupPosition).get(childPosition)
							.getHomeWrokTypeName()));
			holder.time.setText((childArray.get(groupPosition).get(childPosition)
							.getCreateDate()));
			// Picks a background by position so each group draws as one rounded block. A lone item
			// gets all_item_bg; two items get top and bottom; three or more get top, then center
			// for the middle rows, then bottom. For example, a group of 4 gives top, center,
			// center, bottom, and the driver view is visible on every row but the last.
			if(childArray.get(groupPosition).size() ==1){
				holder.bg.setBackgroundResource(R.drawable.all_item_bg);
				holder.driver.setVisibility(View.INVISIBLE);
			}else if(childArray.get(groupPosition).size() ==2){
				if(childPosition == 0){
					holder.bg.setBackgroundResource(R.drawable.top_item_bg);
					holder.driver.setVisibility(View.VISIBLE);
				}else{
					holder.bg.setBackgroundResource(R.drawable.bottom_item_bg);
					holder.driver.setVisibility(View.INVISIBLE);
				}
			}else {
				if(childPosition == 0){
					holder.bg.setBackgroundResource(R.drawable.top_item_bg);
					holder.driver.setVisibility(View.VISIBLE);
				}else if(childPosition == childArray.get(groupPosition).size() -1){
					holder.bg.setBackgroundResource(R.drawable.bottom_item_bg);
					holder.driver.setVisibility(View.INVISIBLE);
				}else{
					holder.bg.setBackgroundResource(R.drawable.center_item_bg);
					holder.driver.setVisibility(View.VISIBLE);
				}
			}
			
			
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childArray.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupArray.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupArray.size();
		}

		/**
		 * Index of the last group, for example 2 when there are three groups.
		 */
		public int getGroupID() {
			return (groupArray.size() - 1);
		}

		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			MyView holder;
			// Group 0 takes a fresh header, so it keeps the layout's colour and not the colour of
			// group 1 or 2 that a recycled header would carry.
			if (convertView == null || groupPosition == 0) {
				holder = new MyView();
				convertView = mInflater.inflate(R.layout.public_text, parent,
						false);
				holder.days = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (MyView) convertView.getTag();
			}

			holder.days.setText(groupArray.get(groupPosition));
			// Group 0 keeps the colour from the layout; groups 1 and 2 set their own colours.
			if(groupPosition == 1){
				holder.days.setTextColor(getResources().getColor(R.color.group_name_color2));
			}
			if(groupPosition == 2){
				holder.days.setTextColor(getResources().getColor(R.color.red));
			}
			return convertView;

		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * One holder type serves both row kinds: group rows fill only days, while child rows fill the
	 * other fields.
	 */
	static class MyView {
		TextView name;
		TextView days;
		TextView type;
		TextView time;
		RelativeLayout bg;
		View driver;
	}
	/**
	 * 作业详情
	 */
	private void toWeb(workEntity mEntity) {

		// Progress is hidden on the success path and on both failure paths below.
		showProgress();

		// Asks the server (key=loadHomeWork) for the item's page. The request uses the item's
		// penSendId, its type name sent as className, and the stored classCode, userId and name.
		RequestParams params = new RequestParams();

		params.put("classCode", getCoreApplication().getPreferenceConfig()
				.getString("classCode", ""));

		params.put("userId",
				getCoreApplication().getPreferenceConfig().getString("userId",
						""));
		params.put("penSendId",mEntity.getPenSendId());
		params.put("key", "loadHomeWork");
		params.put("className",mEntity.getHomeWrokTypeName());
		params.put("userName", getCoreApplication().getPreferenceConfig().getString("name", ""));
		MyHttpClient.get(getActivity(), getArguments().getString("key_homework_server_url") + "/authApi/appApi", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						try {
							// Hidden before parsing, so an exception thrown below still leaves the
							// progress hidden.
							hideProgress();
							Log.d("response", response.toString());
							UrlEntity urlEntity = JSON.parseObject(
									response.toString(), UrlEntity.class);
							if (urlEntity.isStatus()) {
								Intent it = new Intent(getActivity(),
										WebActivity.class);
								it.putExtra(
										"serverUrl",
										urlEntity.getUrl().startsWith("http") ? urlEntity
												.getUrl() : "http://"
												+ urlEntity.getUrl());
								startActivity(it);
							} else {
								// When status is false, the server's msg is shown as a toast
								// instead of opening a page.
								CustomToast.showToast(getActivity(),
										urlEntity.getMsg());
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// This overload receives a failure whose error body was parsed as JSON.
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						hideProgress();
						LogUtil.getLogger().d(errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// This overload receives a failure whose error body came back as plain
						// text.
						super.onFailure(statusCode, headers, responseString,
								throwable);
						hideProgress();
						LogUtil.getLogger().d(responseString);
					}
				});
	}
	
}
