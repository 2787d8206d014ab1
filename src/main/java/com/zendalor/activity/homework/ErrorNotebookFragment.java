/*
 * Lists a student's wrong answers grouped by subject and teacher, and opens them for review.
 * getData requests the summary from the homework server url in the fragment arguments. It then
 * either fills the list with one text row per entry or shows the no-data view. Clicking a row
 * sends that entry's pen send ids to getDetail, which requests the matching questions and starts
 * ErrorAnalyticalActivity with three parallel lists and index 0. A receiver for the "new_data"
 * broadcast, registered in onActivityCreated and unregistered in onDestroy, calls getData again.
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
import com.zendalor.entity.ErrorNoteBookDetailEntity;
import com.zendalor.entity.ErrorNotebookEntity;
import com.zendalor.fragment.CommFragment;
import com.zendalor.http.MyHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/** 错题本：按老师和科目列出错题，点一项逐题查看 **/
public class ErrorNotebookFragment extends CommFragment {

	private ListView listView;
	private TextView noData;
	/**
	 * Holds the last parsed summary; click positions index straight into it, so it must stay in
	 * step with the adapter built from it in getData.
	 */
	private List<ErrorNotebookEntity> list;

	/** 提交作业后（new_data）重新加载 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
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
		// The receiver is registered on the hosting activity, so the unregister in onDestroy must
		// run against that same activity.
		getActivity().registerReceiver(mBroadcastReceiver, new IntentFilter("new_data"));
		getData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getDetail(list.get(position).getPenSendIdList());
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
		params.put("key", "errorNoteBook");
		params.put("userId", getCoreApplication().getPreferenceConfig().getString("userId", ""));
		// The request goes to the homework server url from the arguments with /authApi/appApi
		// appended; the key parameter selects the operation, here errorNoteBook.
		MyHttpClient.get(getActivity(), getArguments().getString("key_homework_server_url") + "/authApi/appApi", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							LogUtil.getLogger().d(response);
							// list is null unless status is true and a list array is present; a
							// null result and an empty one both lead to the no-data view.
							list = response.optBoolean("status") && response.optJSONArray("list") != null
									? JSON.parseArray(response.optJSONArray("list").toString(), ErrorNotebookEntity.class) : null;
							if (list != null && list.size() > 0) {
								List<String> names = new ArrayList<String>();
								for (int i = 0; i < list.size(); i++) {
									// Each row shows the subject, the teacher in full-width
									// brackets and the count, so an entry with 4 errors ends in
									// "错题 4 道".
									names.add(list.get(i).getLessonNameStr() + "（" + list.get(i).getTeacherName() + "）  错题 "
											+ list.get(i).getErrorSum() + " 道");
								}
								// A new ArrayAdapter is built on every load, so row positions
								// always match the list just parsed.
								listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.public_text, R.id.text, names));
								listView.setVisibility(View.VISIBLE);
								noData.setVisibility(View.GONE);
							} else {
								listView.setVisibility(View.GONE);
								noData.setVisibility(View.VISIBLE);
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
	 * 取这些作业里的错题，从第一题打开错题解析
	 */
	private void getDetail(List<String> penSendIdList) {
		// The progress indicator shown here is hidden in the success callback and in both failure
		// callbacks.
		showProgress();
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < penSendIdList.size(); i++) {
			// Ids are joined with commas and no spaces, so ["a","b","c"] becomes "a,b,c"; an empty
			// id list sends an empty string.
			ids.append(i == 0 ? "" : ",").append(penSendIdList.get(i));
		}
		RequestParams params = new RequestParams();
		params.put("key", "errorNoteBookDetail");
		params.put("userId", getCoreApplication().getPreferenceConfig().getString("userId", ""));
		params.put("penSendIds", ids.toString());
		MyHttpClient.get(getActivity(), getArguments().getString("key_homework_server_url") + "/authApi/appApi", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						hideProgress();
						try {
							LogUtil.getLogger().d(response);
							ErrorNoteBookDetailEntity detailEntity = JSON.parseObject(response.toString(), ErrorNoteBookDetailEntity.class);
							// An absent or empty list shows the server's "msg" text instead of
							// opening the review screen.
							if (detailEntity.getList() != null && detailEntity.getList().size() > 0) {
								ArrayList<String> penSendId = new ArrayList<String>();
								ArrayList<String> entityTableIds = new ArrayList<String>();
								ArrayList<String> title = new ArrayList<String>();
								for (int i = 0; i < detailEntity.getList().size(); i++) {
									penSendId.add(detailEntity.getList().get(i).getPenSendId());
									// The three lists are filled in the same loop, so entry i of
									// each list belongs to the same item.
									entityTableIds.add(detailEntity.getList().get(i).getEntityTable().getId());
									title.add(detailEntity.getList().get(i).getPenSendTitle());
								}
								Intent it = new Intent(getActivity(), ErrorAnalyticalActivity.class);
								it.putStringArrayListExtra("penSendId", penSendId)
										.putStringArrayListExtra("entityTableIds", entityTableIds)
										.putStringArrayListExtra("title", title)
										.putExtra("index", 0)
										.putExtra("key_homework_server_url", getArguments().getString("key_homework_server_url"));
								startActivity(it);
							} else {
								CustomToast.showToast(getActivity(), response.optString("msg"));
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

					// Called for failures whose body is plain text rather than a JSON object, so
					// the progress indicator is hidden here as well.
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						hideProgress();
						LogUtil.getLogger().d(responseString);
					}
				});
	}
}
