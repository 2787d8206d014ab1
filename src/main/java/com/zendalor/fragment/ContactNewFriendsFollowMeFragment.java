/*
 * Shows the list of users who follow the current user, with a button on each row to follow or
 * unfollow them. Once the activity is created, the fragment fetches the list using the stored
 * access token and parses it into entity. It then builds MyAdapter over entity's data list, so the
 * fragment and the adapter share one list object. Tapping a row's button stores its index in pos
 * and calls plusInterest or cancelInterest. On a "1" result, those methods update that row's
 * interest flag and redraw the list. Tapping a row itself opens the detail screen with request
 * code 100, and onActivityResult copies any returned interest value back into that row.
 */
package com.zendalor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.bitmap.Options;
import com.telrolin.util.core.ScreenUtil;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.zendalor.R;
import com.zendalor.activity.ContactDetailActivity;
import com.zendalor.entity.NewFriendsEntity;
import com.zendalor.entity.ResponseEntity;
import com.zendalor.http.MyHttpClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 关注我的人
 *
 */
@SuppressLint("ValidFragment")
public class ContactNewFriendsFollowMeFragment extends CommFragment {

	private PullToRefreshListView listView;
	private MyAdapter myAdapter;
	/**
	 * Holds the parsed response of the last list fetch and is null until a response arrives. Its
	 * data list is the same object the adapter shows, so edits made here appear after
	 * refreshAdapter.
	 */
	private NewFriendsEntity entity;
	/**
	 * Index of the row whose follow button was tapped most recently; plusInterest and
	 * cancelInterest read it to choose the row to update.
	 */
	private int pos;

	/**
	 * Set by the one-argument constructor, then replaced by the host activity in onAttach; used
	 * for the adapter and the detail intent.
	 */
	private Context context;

	public ContactNewFriendsFollowMeFragment() {
	}

	public ContactNewFriendsFollowMeFragment(Context context) {
		this.context = context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Overwrites any context passed to the constructor, so later intents use the attached
		// activity.
		context = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_list, container, false);

		listView = (PullToRefreshListView) view
				.findViewById(R.id.main_pull_refresh_view);
		// Enables only the pull-up gesture at the end of the list.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fetch is asynchronous, so the listener is attached before any adapter exists;
		// myAdapter is only read when a row is clicked.
		getFollowMe();
		addListener();
	}

	/**
	 * 填充界面
	 * @param dataList
	 *            模型对象
	 */

	private void fillView(List<NewFriendsEntity.Data> dataList) {
		// Builds the adapter directly over the given list instead of a copy, so later in-place
		// edits to entity's data show up after refreshAdapter.
		myAdapter = new MyAdapter(context, dataList);
		listView.setAdapter(myAdapter);
	}

	/**
	 * 增加监听事件
	 * */
	private void addListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				Intent intent = new Intent(context, ContactDetailActivity.class);
				// The pull-to-refresh list counts its header row in position, so position - 1 is
				// the index into the data; for example, clicking position 3 opens data row 2.
				intent.putExtra("userId", myAdapter.getUserId(position - 1));
				intent.putExtra("pos", position - 1);
				// Request code 100 is the one onActivityResult matches before it reads the pos and
				// interest extras.
				startActivityForResult(intent, 100);
			}
		});
	}




	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		LogUtil.getLogger().d(requestCode);
		LogUtil.getLogger().d(data);
		// Runs for any result code as long as an intent came back; a missing pos extra yields -1,
		// and the result is ignored.
		if (requestCode == 100 && data != null) {

			int point = data.getIntExtra("pos", -1);
			LogUtil.getLogger().d(point);

			if (point != -1) {
				String s;
				// A missing interest extra becomes an empty string, which the length check below
				// treats as nothing to apply.
				if (data.getStringExtra("interest") == null) {
					s = "";
				} else {
					s = data.getStringExtra("interest");
				}
				LogUtil.getLogger().d(s);
				// Writes the returned flag into the row at point and redraws the list; for
				// example, pos 2 with interest "1" shows row 2 as followed.
				if (s.length() > 0 && entity != null && myAdapter != null) {
					entity.getData().get(point).setInterest(s);

					myAdapter.refreshAdapter(entity.getData());
				}
			}

		}

	}

	/**
	 * 获取关注我的人
	 */

	private void getFollowMe() {
		RequestParams params = new RequestParams();
		// The access token is read from stored preferences, and is an empty string if none has
		// been saved.
		params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
		MyHttpClient.get(getActivity().getApplicationContext(), "https://user.sample.example/appApi/interested", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response.toString());
                    // entity is replaced on every successful HTTP response, even when the server's
                    // result is not "1".
                    entity = JSON.parseObject(response.toString(), NewFriendsEntity.class);
                    // A result of "1" means success. A null or empty data list then shows the
                    // no-followers toast, and the list gets no adapter.
                    if(entity.getResult().equals("1")) {
						if(null != entity.getData() && entity.getData().size() > 0) {
							fillView(entity.getData());
						} else {
							CustomToast.showToast(getActivity().getApplicationContext(), "暂无关注我的人");
						}
					} else {
						CustomToast.showToast(getActivity().getApplicationContext(), entity.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse error or null field in the response ends up here and shows the
					// load-failure toast.
					CustomToast.showToast(getCoreApplication(), "加载失败");
				}

			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Failures are only logged, and the user sees no message.
				LogUtil.getLogger().d(errorResponse == null ? "" : errorResponse.toString());
			}
		});
	}

	/**
	 * 取消关注
	 * @param targetUserId
	 */
	private void cancelInterest(String targetUserId) {
		// Captures the row object before sending the request, so the response updates that row
		// even if another tap changes pos in the meantime.
		final NewFriendsEntity.Data row = entity.getData().get(pos);
		RequestParams params = new RequestParams();
		params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
		params.put("targetUserId", targetUserId);

		MyHttpClient.get(getCoreApplication(), "https://user.sample.example/appApi/cancelInterest", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response);
					ResponseEntity responseEntity = JSON.parseObject(response.toString(), ResponseEntity.class);
					if (responseEntity.getResult().equals("1")) {
						// Marks the row as not followed; the next getView then draws the follow
						// style.
						row.setInterest("0");
						myAdapter.refreshAdapter(entity.getData());
						CustomToast.showToast(getActivity().getApplicationContext(), "取消关注成功");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogUtil.getLogger().d(errorResponse);
			}
		});
	}

	/**
	 * 添加关注
	 * @param targetUserId
	 */
	private void plusInterest(String targetUserId) {
		final NewFriendsEntity.Data row = entity.getData().get(pos);
		RequestParams params = new RequestParams();
		params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
		params.put("targetUserId", targetUserId);

		MyHttpClient.get(getActivity().getApplicationContext(), "https://user.sample.example/appApi/plusInterest", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response);
					ResponseEntity addServerEntity = JSON.parseObject(response.toString(), ResponseEntity.class);
					if (addServerEntity.getResult().equals("1")) {
						// Marks the row as followed, which switches its button to the followed
						// style on redraw.
						row.setInterest("1");
						myAdapter.refreshAdapter(entity.getData());
						CustomToast.showToast(getActivity().getApplicationContext(), "添加关注成功");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogUtil.getLogger().d(errorResponse == null ? "" : errorResponse.toString());
			}
		});
	}

	/**
	 * View holder stored as the row view's tag, so a recycled row skips the findViewById lookups.
	 */
	static class MyView {
		ImageView itemIcon;
		TextView itemName;
		TextView itemContent;
		TextView itemAdd;

	}

	/**
	 * Adapter over the fragment's list. getView binds the avatar, name and unit name, plus a
	 * follow button styled from the row's interest flag.
	 */
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;
		private Context context;
		private List<NewFriendsEntity.Data> dataList;

		public MyAdapter(Context context, List<NewFriendsEntity.Data> dataList) {
			// The inflater comes from the fragment's activity, not from the context passed in.
			mInflater = LayoutInflater.from(getActivity());
			this.context = context;
			this.dataList = dataList;
		}

		/**
		 * Swaps in the given list and redraws; callers pass entity's list, usually the same object
		 * the adapter already holds.
		 */
		public void refreshAdapter(List<NewFriendsEntity.Data> dataList) {
			this.dataList = dataList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports the id 0.
			return 0;
		}

		public String getInterest(int position){
			// Returns the row's interest flag exactly as stored, with no default value.
			return dataList.get(position).getInterest();
		}

		public String getUserId(int position) {
			return dataList.get(position).getUserId();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyView holder;
			// Inflates and caches the child views only for a new row; a recycled row reuses its
			// holder.
			if (convertView == null) {
				holder = new MyView();
				convertView = mInflater.inflate(R.layout.activity_contact_add_friends_item, parent, false);
				holder.itemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
				holder.itemName = (TextView) convertView.findViewById(R.id.item_name);
				holder.itemContent = (TextView) convertView.findViewById(R.id.item_content);
				holder.itemAdd = (TextView) convertView.findViewById(R.id.item_add);
				convertView.setTag(holder);
			} else {
				holder = (MyView) convertView.getTag();
			}

			// The avatar address is built from the row's user id.
			String url = "http://user.sample.example/ajax/profileImg?type=1&userId=" + dataList.get(position).getUserId();

			mImageLoader.displayImage(url, holder.itemIcon, R.drawable.contact_default_img, Options.roundOptions);

			holder.itemName.setText(dataList.get(position).getName());
			holder.itemContent.setText(dataList.get(position).getUnitName());


			// A flag of "1" means followed, shown as a centered label with no icon; any other
			// value shows the add icon and the follow label. Both branches reset the drawables,
			// background, text and padding, so a recycled view does not keep the other state's
			// look.
			if (getInterest(position).equals("1")) {
				holder.itemAdd.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.itemAdd.setBackgroundResource(R.drawable.contact_detail_add_yet);
				holder.itemAdd.setText("已关注");
				holder.itemAdd.setGravity(Gravity.CENTER);
				holder.itemAdd.setPadding(ScreenUtil.dip2px(3), ScreenUtil.dip2px(3), ScreenUtil.dip2px(3), ScreenUtil
						.dip2px(3));
			} else {
				holder.itemAdd.setCompoundDrawablesWithIntrinsicBounds(R.drawable.contact_detail_add_icon, 0, 0, 0);
				holder.itemAdd.setBackgroundResource(R.drawable.contact_detail_add);
				holder.itemAdd.setText("关注");
				holder.itemAdd.setCompoundDrawablePadding(0);
				holder.itemAdd.setPadding(ScreenUtil.dip2px(5), ScreenUtil.dip2px(3), ScreenUtil.dip2px(3), ScreenUtil
						.dip2px(3));
			}

			// A new listener is bound on each call, so the captured position always matches the
			// row the recycled view currently shows.
			holder.itemAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pos = position;
					// A flag of "0" follows the user and "1" unfollows them; any other value does
					// nothing.
					if (getInterest(position).equals("0")) {
						plusInterest(getUserId(position));
					} else if (getInterest(position).equals("1")) {
						cancelInterest(getUserId(position));
					}
				}
			});
			return convertView;
		}
	}
}
