/*
 * Lists the groups the user can chat in and opens the group chat for the one tapped. getGroups
 * fetches all linkmen with the stored accessToken and keeps one row per groupId among the rows
 * whose groupChat is "1". Only then is the adapter set, so until then the list is empty and cannot
 * be tapped. When a share is in progress, the share travels on to the chat and the host activity
 * is finished.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.zendalor.R;
import com.zendalor.activity.MessageListActivity;
import com.zendalor.entity.GroupEntity;
import com.zendalor.entity.ShareEntity;
import com.zendalor.http.MyHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 群组：我所在的可以聊天的群，点击进入群聊（分享时带上分享内容）
 */
@SuppressLint("ValidFragment")
public class ContactGroupFragment extends CommFragment {

	private Context context;
	ShareEntity shareEntity;

	private PullToRefreshListView listView;
	private MyAdapter myAdapter;

	public ContactGroupFragment() {
	}

	public ContactGroupFragment(Context context, ShareEntity shareEntity) {
		this.context = context;
		this.shareEntity = shareEntity;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// onAttach replaces whatever the constructor set. context becomes the host activity, and
		// shareEntity is read again from the host's intent, which gives null when the host was not
		// opened for sharing.
		shareEntity = (ShareEntity) activity.getIntent().getSerializableExtra("share_data_key");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_list, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.main_pull_refresh_view);
		// Mode DISABLED turns pull-to-refresh off, so the list loads once per onActivityCreated.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getGroups();
		addListener();
	}

	private void addListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list puts its header row first, so position - 1 turns the
				// list position into the adapter index; the first group arrives as position 1.
				GroupEntity.Data group = myAdapter.getItem(position - 1);
				Intent intent = new Intent(context, MessageListActivity.class);
				intent.putExtra("type", "group");
				intent.putExtra("groupId", group.getGroupId());
				intent.putExtra("groupType", group.getGroupType());
				intent.putExtra("name", group.getGroupName());
				intent.putExtra("share_data_key", shareEntity);
				startActivity(intent);
				// The picker is closed only while sharing, so that once the chat is opened for the
				// share, the picker is not left behind it.
				if (shareEntity != null) {
					getActivity().finish();
				}
			}
		});
	}

	/**
	 * 人脉圈按群列出成员，这里每个能聊天的群取一条
	 */
	private void getGroups() {
		RequestParams params = new RequestParams();
		// An empty token is sent when none is stored, and the server's answer then decides what is
		// shown.
		params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
		MyHttpClient.get(getActivity().getApplicationContext(), "https://user.service.example/appApi/getAllUserLinkman", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response.toString());
					GroupEntity groupEntity = JSON.parseObject(response.toString(), GroupEntity.class);
					if (groupEntity.getResult().equals("1")) {
						List<GroupEntity.Data> groups = new ArrayList<GroupEntity.Data>();
						List<String> groupIds = new ArrayList<String>();
						if (groupEntity.getData() != null) {
							for (GroupEntity.Data data : groupEntity.getData()) {
								// Keeps the first row of each chat-able group. Rows g1, g1, g2
								// give g1 and g2, each with the name and type of its first row.
								// Rows whose groupChat is not "1" are skipped.
								if ("1".equals(data.getGroupChat()) && !groupIds.contains(data.getGroupId())) {
									groupIds.add(data.getGroupId());
									groups.add(data);
								}
							}
						}
						// An empty result only shows a toast and leaves the list without an
						// adapter.
						if (groups.size() > 0) {
							myAdapter = new MyAdapter(groups);
							listView.setAdapter(myAdapter);
						} else {
							CustomToast.showToast(getActivity().getApplicationContext(), "暂无群组");
						}
					} else {
						CustomToast.showToast(getActivity().getApplicationContext(), groupEntity.getMessage());
					}
				} catch (Exception e) {
					// Any exception here, including a malformed answer or a missing result, ends
					// in the same "加载失败" toast.
					e.printStackTrace();
					CustomToast.showToast(getCoreApplication(), "加载失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// A failed request is only logged: no toast is shown and the list stays empty.
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogUtil.getLogger().d(errorResponse == null ? "" : errorResponse.toString());
			}
		});
	}

	private class MyAdapter extends BaseAdapter {
		private List<GroupEntity.Data> data;

		public MyAdapter(List<GroupEntity.Data> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public GroupEntity.Data getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_list_item, parent, false);
			}
			ImageView itemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
			TextView itemName = (TextView) convertView.findViewById(R.id.item_name);
			// Rows are recycled through convertView, so the icon is set on both branches to
			// overwrite the previous row's icon.
			if ("group".equals(getItem(position).getGroupType())) {
				itemIcon.setImageResource(R.drawable.contact_group_icon);
			} else {
				itemIcon.setImageResource(R.drawable.contact_talk_icon);
			}
			itemName.setText(getItem(position).getGroupName());
			return convertView;
		}
	}
}
