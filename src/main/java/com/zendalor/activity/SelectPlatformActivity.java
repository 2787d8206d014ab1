/*
 * Lists the platforms returned by the server and records the user's choice. onCreate attaches an
 * adapter over an empty list, so the list is usable before the request returns. getPlatformList
 * then fills it when the result is "1" and at least one entry came back. Clicking an item saves
 * the platform name and url to preferences. It then either returns the name to the caller, when
 * the intent extra "Setting" equals "setting", or opens HomeWorkActivity with the url; the screen
 * finishes in both cases. MyAdapter renders each entry as a single TextView showing its name.
 */
package com.zendalor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.zendalor.R;
import com.zendalor.activity.homework.HomeWorkActivity;
import com.zendalor.entity.PlatfromEntity;
import com.zendalor.http.MyHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 选择平台：从设置进入时返回所选平台，从作业服务进入时直接打开该平台的作业
 */
public class SelectPlatformActivity extends CommonActivity {

	private ListView listView;
	private MyAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_platform);
		findTitle("选择平台");
		listView = (ListView) findViewById(R.id.select_platform_list);
		// Starting with an empty list keeps getCount at zero until data arrives, so the list draws
		// nothing instead of dereferencing a null list.
		myAdapter = new MyAdapter(this, new ArrayList<PlatfromEntity.Data>());
		listView.setAdapter(myAdapter);
		addListener();
		getPlatformList();
	}

	private void addListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PlatfromEntity.Data platform = (PlatfromEntity.Data) myAdapter.getItem(position);
				getCoreApplication().getPreferenceConfig().setString("select_platform", platform.getPlatformName());
				getCoreApplication().getPreferenceConfig().setString("platform_url", platform.getPlatformUrl());
				// Only the exact string "setting" selects the return path; a missing extra or any
				// other value opens the homework screen.
				if ("setting".equals(getIntent().getStringExtra("Setting"))) {
					//从设置进入 返回所选平台
					Intent it = new Intent();
					it.putExtra("platform", platform.getPlatformName());
					// The caller receives the chosen name under the "platform" key together with
					// RESULT_OK.
					setResult(RESULT_OK, it);
				} else {
					//从作业服务进入 打开该平台的作业
					Intent it = new Intent(SelectPlatformActivity.this, HomeWorkActivity.class);
					it.putExtra("key_homework_server_url", platform.getPlatformUrl());
					startActivity(it);
				}
				// Finishing after startActivity keeps this picker off the back stack, so pressing
				// back in HomeWorkActivity skips it.
				finish();
			}
		});
	}

	private void getPlatformList() {
		showProgress();
		RequestParams params = new RequestParams();
		params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
		// The value is read from the extra named "serverTokens" and sent as the parameter
		// "serverToken".
		params.put("serverToken", getIntent().getStringExtra("serverTokens"));
		MyHttpClient.get(getApplicationContext(), "https://user.campus-portal.example/appApi/getPlatformList", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				hideProgress();
				try {
					LogUtil.getLogger().d(response);
					PlatfromEntity entity = JSON.parseObject(response.toString(), PlatfromEntity.class);
					if (entity.getResult().equals("1")) {
						// An absent or empty list leaves the adapter's current contents, which are
						// empty on first load, and shows no message.
						if (entity.getData() != null && entity.getData().size() > 0) {
							myAdapter.refreshAdapter(entity.getData());
						}
					} else {
						CustomToast.showToast(SelectPlatformActivity.this, entity.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideProgress();
				LogUtil.getLogger().d(errorResponse);
			}
		});
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<PlatfromEntity.Data> data;

		public MyAdapter(Context context, List<PlatfromEntity.Data> data) {
			mInflater = LayoutInflater.from(context);
			this.data = data;
		}

		/**
		 * Replaces the list reference instead of copying it, then redraws, so the list passed in
		 * becomes the adapter's data.
		 */
		public void refreshAdapter(List<PlatfromEntity.Data> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are simply list positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_select_platform_item, parent, false);
			}
			((TextView) convertView).setText(data.get(position).getPlatformName());
			return convertView;
		}
	}
}
