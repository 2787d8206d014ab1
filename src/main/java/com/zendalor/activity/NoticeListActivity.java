/*
 * Shows a paged list of news or notices, chosen by the "type" string in the starting intent.
 * onCreate loads the first 20 records. Pulling up from the list's end runs FooterRefreshTask,
 * which after a fixed two-second pause asks for the next 20 starting at the current item count, as
 * long as fewer than totalCount are shown. Both requests parse the JSON into NoticeEntity, and new
 * records are appended to the data list that MyAdapter displays. Rows of type "data" use the
 * content layout and open WebActivity with their url on tap; any other type is drawn as a date
 * row.
 */
package com.zendalor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.log.LogUtil;
import com.zendalor.R;
import com.zendalor.entity.NoticeEntity;
import com.zendalor.http.MyHttpClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class NoticeListActivity extends CommonActivity {
	private PullToRefreshListView listView;
	private MyAdapter myAdapter;
	
	/**
	 * Either "news" or "notices"; it picks the title, the request path and the default row icon.
	 */
	private String type = "";
	/**
	 * Record count reported by the server; paging stops once the adapter holds this many.
	 */
	private int totalCount = 0;
	/**
	 * The list the adapter shows: the first response replaces it, and later pages are appended to
	 * it.
	 */
	private List<NoticeEntity.Data> data = new ArrayList<NoticeEntity.Data>();
	private List<NoticeEntity.Data> dataMore = new ArrayList<NoticeEntity.Data>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_list);
		type = getIntent().getStringExtra("type");
		findView();
		addListener();
	}
	
	private void findView() {
		findTitle();
		listView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
		// Only pulling up from the bottom is enabled, and it is used to load the next page.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Any other type leaves the title unchanged and loads nothing.
		if (type.equals("news")) {
			title.setText(R.string.news_list);
			getList("news");
		} else if (type.equals("notices")) {
			title.setText(R.string.notice_list);
			getList("notices");
		}
	}
	
	/**
	 * Creates the adapter for the first page and afterwards swaps its list, so the ListView's
	 * adapter is set only once.
	 */
	private void fillView(List<NoticeEntity.Data> data) {
		if (myAdapter != null) {
			myAdapter.refrshAdapter(data);
		} else {
			myAdapter = new MyAdapter(this, data);
			listView.setAdapter(myAdapter);
		}
	}
	
	private void addListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoticeListActivity.this.finish();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The pull-to-refresh list puts its loading header before the items, so click
				// positions run one ahead of adapter positions.
				String type = myAdapter.getType(position - 1);
				String url = myAdapter.getUrl(position - 1);
				// Only "data" rows open a page; taps on date rows do nothing.
				if (type.equals("data")) {
					Intent intent = new Intent(NoticeListActivity.this, WebActivity.class);
					intent.putExtra("serverUrl", url);
					intent.putExtra("serverIsLogin", "2");
					intent.putExtra("serverToken", "");
					intent.putExtra("titleName", "详情");
					startActivity(intent);
				}
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new FooterRefreshTask().execute();
			}
		});
	}
	
	/**
	 * Loads the first page (offset 0, at most 20 records) with the saved access token, which
	 * defaults to empty.
	 */
	private void getList(String url) {
		showProgress();
		RequestParams params = new RequestParams();
		params.put("accessToken", getCoreApplication().getPreferenceConfig().
				getString("accessToken", "")); //accessToken
		params.put("offset", 0); //是 表示偏移的记录条数
		params.put("max", 20); //是 表示显示记录数
		MyHttpClient.get(getApplicationContext(),
				"https://notice-server.example/information/appApi/" + url,
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						hideProgress();
						LogUtil.getLogger().d(response);
						try {
							NoticeEntity entity = JSON
									.parseObject(response.toString(), NoticeEntity.class);
							data = entity.getData();
							// The list is filled only when the result is "1" and at least one
							// record came back. fillView runs before the count is parsed, so a bad
							// totalCount still shows the page but leaves totalCount at its old
							// value.
							if (entity.getResult().equals("1") && data != null && data.size() > 0) {
								fillView(data);
								totalCount = Integer.parseInt(entity.getTotalCount());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						hideProgress();
						LogUtil.getLogger().d(errorResponse);
					}
				});
	}
	
	/**
	 * Fetches the page starting at offset and appends it to data; the adapter gets the same list
	 * back, so existing rows stay. onRefreshComplete runs on both success and failure, so the pull
	 * indicator closes either way.
	 */
	private void getListMore(String url, int offset) {
		RequestParams params = new RequestParams();
		params.put("accessToken", getCoreApplication().getPreferenceConfig()
				.getString("accessToken", "")); //accessToken
		params.put("offset", String.valueOf(offset)); //是 表示偏移的记录条数
		params.put("max", String.valueOf(20)); //是 表示显示记录数
		MyHttpClient.get(getApplicationContext(),
				"https://notice-server.example/information/appApi/" + url,
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							LogUtil.getLogger().d(response);
							NoticeEntity entity = JSON
									.parseObject(response.toString(),
											NoticeEntity.class);
							dataMore = entity.getData();
							if (entity.getResult().equals("1") && dataMore != null && dataMore.size() > 0) {
								data.addAll(dataMore);
								myAdapter.refrshAdapter(data);
								totalCount = Integer.parseInt(entity.getTotalCount());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						listView.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						LogUtil.getLogger().d(errorResponse);
						listView.onRefreshComplete();
					}
				});
	}

	/**
	 * View type codes returned by getItemViewType, one for content rows and one for date rows.
	 */
	public interface IMsgViewType {
		int IMVT_CONTENT_MSG = 0;	// 普通的消息对话
		int IMVT_TIME_MSG = 1;		// 时间横线消息
	}

	/**
	 * Row holder stored in the view's tag; isTime records which layout it was inflated from.
	 */
	static class MyView {
		TextView itemName;
		TextView itemTime;
		TextView itemContent;
		ImageView itemIcon;
		boolean isTime = true;
	};

	private class MyAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater = null;
		private Context context;
		private List<NoticeEntity.Data> data;
		
		public MyAdapter(Context context, List<NoticeEntity.Data> data) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
			this.data = data;
		}

		public void refrshAdapter(List<NoticeEntity.Data> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.data.size();
		}
		@Override
		public Object getItem(int position) {
			return this.data.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public int getItemViewType(int position) {
			// Rows of type "data" are content rows (0); everything else, including a missing type,
			// is a date row (1). getViewTypeCount returns 2 to match, so a recycled view has the
			// layout its holder was built for.
			return (getType(position).equals("data")) ? IMsgViewType.IMVT_CONTENT_MSG : IMsgViewType.IMVT_TIME_MSG;
		}
		@Override
		public int getViewTypeCount() {
			return 2;
		}


		/**
		 * These accessors turn a null field into an empty string, so the row text and type checks
		 * get a string instead of null.
		 */
		public String getType(int position) {
			return data.get(position).getType() == null ? "" : data.get(position).getType();
		}
		public String getTitle(int position) {
			return data.get(position).getTitle() == null ? "" : data.get(position).getTitle();
		}
		public String getContent(int position) {
			return data.get(position).getContent() == null ? "" : data.get(position).getContent();
		}
		public String getUrl(int position) {
			return data.get(position).getUrl() == null ? "" : data.get(position).getUrl();
		}
		public String getSendTime(int position) {
			return data.get(position).getSendTime() == null ? "" : data.get(position).getSendTime();
		}
		public String getDate(int position) {
			return data.get(position).getDate() == null ? "" : data.get(position).getDate();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			boolean isTime = (getItemViewType(position) == IMsgViewType.IMVT_TIME_MSG);
			MyView holder;
			if (convertView == null) {
				holder = new MyView();
				
				if (isTime) {
					convertView = mInflater.inflate(R.layout.activity_notice_list_item_type2, parent, false);
				} else {
					convertView = mInflater.inflate(R.layout.activity_notice_list_item_type1, parent, false);
				}
				holder.itemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
				holder.itemName = (TextView) convertView.findViewById(R.id.item_name);
				holder.itemTime = (TextView) convertView.findViewById(R.id.item_time);
				holder.itemContent = (TextView) convertView.findViewById(R.id.item_content);
				holder.isTime = isTime;
				convertView.setTag(holder);
			} else { // 从tag取出
				holder = (MyView) convertView.getTag();
			}
			
			// Date rows fill only the time text, with the date. Content rows fill the time with
			// the send time, plus the title, the content and an icon chosen by the screen type.
			if (isTime) {
				holder.itemTime.setText(getDate(position));
			} else {
				holder.itemTime.setText(getSendTime(position));
				if (type.equals("news")) {
					holder.itemIcon.setImageResource(R.drawable.news_list_default_img);
				} else if (type.equals("notices")) {
					holder.itemIcon.setImageResource(R.drawable.notice_list_default_img);
				}
				holder.itemName.setText(getTitle(position));
				holder.itemContent.setText(getContent(position));
			}
			return convertView;
		}
	}

	/**
	 * Waits two seconds off the main thread, then decides in onPostExecute whether another page is
	 * needed.
	 */
	private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			// the adapter only exists once the first page has loaded
			int offset = myAdapter == null ? 0 : myAdapter.getCount();
			// With 20 shown and totalCount 45, this asks for offset 20, then offset 40. At 45, or
			// with no first page, it just closes the pull indicator.
			if (offset > 0 && offset < totalCount) {
				if (type.equals("news")) {
					getListMore("news", offset);
				} else if (type.equals("notices")) {
					getListMore("notices", offset);
				}
			} else {
				listView.onRefreshComplete();
			}
			super.onPostExecute(result);
		}
	}
}
