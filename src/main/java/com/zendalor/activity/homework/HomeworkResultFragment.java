/*
 * Lists the user's submitted homework by title and, when a row is tapped, loads that homework's
 * per-question results and opens AnalyticalActivity with them. getData fills the list field and
 * the ListView from one request, and the click listener reads the same list by position, so the
 * two must stay in step. A broadcast with action new_data reruns getData. The receiver is
 * registered in onActivityCreated and removed in onDestroy. Both requests need the fragment
 * argument key_homework_server_url and the stored userId.
 */
package com.zendalor.activity.homework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.zendalor.R;
import com.zendalor.entity.ResultsDetailEntity;
import com.zendalor.entity.ResultsEntity;
import com.zendalor.fragment.CommFragment;
import com.zendalor.http.MyHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/** 作业结果：已提交的作业，点一项看逐题解析 **/
public class HomeworkResultFragment extends CommFragment {

	private ListView listView;
	private TextView noData;
	/**
	 * Assigned before the status check, so a failed or empty answer also replaces it. The ListView
	 * is hidden in that case, so no click reads the stale or null value.
	 */
	private List<ResultsEntity.ListEntity> list;

	/** 提交作业后（new_data）重新加载 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's extras are ignored, so any new_data broadcast reloads the whole list.
			getData();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_homework_list, container, false);
		listView = (ListView) rootView.findViewById(R.id.homework_list);
		noData = (TextView) rootView.findViewById(R.id.no_data);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered on the activity, so the matching unregister in onDestroy must also go through
		// getActivity().
		getActivity().registerReceiver(mBroadcastReceiver, new IntentFilter("new_data"));
		getData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match indexes of list because the adapter's titles are added from it
				// in the same order.
				getDetail(list.get(position).getPenSendId());
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	public void getData() {
		RequestParams params = new RequestParams();
		params.put("key", "homeWorkResult");
		params.put("userId", getCoreApplication().getPreferenceConfig().getString("userId", ""));
		// Sends a GET to the server URL plus /authApi/appApi, and key homeWorkResult selects the
		// list call. An unstored userId is sent as an empty string.
		MyHttpClient.get(getActivity(), getArguments().getString("key_homework_server_url") + "/authApi/appApi", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							LogUtil.getLogger().d(response);
							ResultsEntity resultsEntity = JSON.parseObject(response.toString(), ResultsEntity.class);
							list = resultsEntity.getList();
							// The list is shown only when status is true and there is at least one
							// entry. Otherwise the noData text replaces it.
							if (resultsEntity.getStatus() && list != null && list.size() > 0) {
								List<String> titles = new ArrayList<String>();
								for (int i = 0; i < list.size(); i++) {
									titles.add(list.get(i).getTitle());
								}
								listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.public_text, R.id.text, titles));
								listView.setVisibility(View.VISIBLE);
								noData.setVisibility(View.GONE);
							} else {
								listView.setVisibility(View.GONE);
								noData.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							// Errors while parsing or binding are only printed, which leaves the
							// views as they were.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						// A failed request only logs, so the previous list or empty state stays on
						// screen.
						LogUtil.getLogger().d(errorResponse);
					}
				});
	}

	/**
	 * 取该作业各题的批改结果，打开逐题解析
	 */
	private void getDetail(final String penSendId) {
		// The progress indicator shown here is hidden in onSuccess and in both onFailure
		// overloads, so every way the request ends closes it.
		showProgress();
		RequestParams params = new RequestParams();
		params.put("key", "loadSubmitEntityList");
		params.put("userId", getCoreApplication().getPreferenceConfig().getString("userId", ""));
		params.put("penSendId", penSendId);
		MyHttpClient.get(getActivity(), getArguments().getString("key_homework_server_url") + "/authApi/appApi", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Hidden before parsing, so it also closes when parsing throws.
						hideProgress();
						try {
							LogUtil.getLogger().d(response);
							ResultsDetailEntity detailEntity = JSON.parseObject(response.toString(), ResultsDetailEntity.class);
							if (detailEntity.getStatus() && detailEntity.getEntityList() != null
									&& detailEntity.getEntityList().size() > 0) {
								// Copied into an ArrayList so it can be put into the intent as one
								// Serializable extra.
								ArrayList<ResultsDetailEntity.EntityListEntity> entityList = new ArrayList<ResultsDetailEntity.EntityListEntity>(
										detailEntity.getEntityList());
								StringBuffer ids = new StringBuffer();
								for (int i = 0; i < entityList.size(); i++) {
									// Joins the entity table ids with "-" and no leading
									// separator, so ids 5, 8 and 9 give "5-8-9". The size check
									// above guarantees at least one id.
									ids.append(i == 0 ? "" : "-").append(entityList.get(i).getEntityTable().getId());
								}
								Intent it = new Intent(getActivity(), AnalyticalActivity.class);
								// The server URL argument is forwarded unchanged, and selectedId
								// is always 0 from this screen.
								it.putExtra("PenSendID", penSendId)
										.putExtra("entityTableIds", ids.toString())
										.putExtra("entityList", entityList)
										.putExtra("selectedId", 0)
										.putExtra("key_homework_server_url", getArguments().getString("key_homework_server_url"));
								startActivity(it);
							} else {
								// A false status or an empty list shows the server's msg text
								// instead of opening the next screen.
								CustomToast.showToast(getActivity(), detailEntity.getMsg());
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

					// Covers failures whose body arrives as plain text, so the progress indicator
					// also closes then.
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						hideProgress();
						LogUtil.getLogger().d(responseString);
					}
				});
	}
}
