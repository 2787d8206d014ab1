/*
 * Fetches a three-level knowledge point tree for a subject from the server's pointerList endpoint
 * and shows it as a tree list for consolidation practice. The first request runs from findView
 * with the subject id stored in preferences; later ones come from a broadcast with action lessonid
 * carrying a new subjectId. Each successful reply clears and refills entityList with flattened
 * FileBean rows, then builds a new SimpleTreeAdapter over it. When the server returns no tree, the
 * list is hidden and a no-data view is shown instead.
 */
package com.zendalor.activity.practice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.log.LogUtil;
import com.zendalor.R;
import com.zendalor.adapter.SimpleTreeAdapter;
import com.zendalor.entity.FileBean;
import com.zendalor.entity.PointerEntity;
import com.zendalor.fragment.CommFragment;
import com.zendalor.http.MyHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import treelistview.adapter.TreeListViewAdapter;
import treelistview.bean.Node;

/**
 * 巩固练习
 */
public class ConsolidateFragment extends CommFragment {

	private ListView listView;
	private TextView noData;

	/**
	 * Rebuilt on every successful fetch; its node click listener refers back to it to redraw the
	 * list.
	 */
	private TreeListViewAdapter mAdapter;

	/**
	 * Flat rows in parent-before-children order, each carrying its own id and parent id. It is
	 * cleared in place, so the same list object is reused across fetches.
	 */
	private List<FileBean> entityList = new ArrayList<FileBean>();

	/**
	 * Hold the current level of the reply while flattening; only meaningful inside onSuccess.
	 */
	private List<PointerEntity.PointTreeEntity1> chapterTreeEntityList1;
	private List<PointerEntity.PointTreeEntity1.ChildListEntity2> chapterTreeEntityList2;
	private List<PointerEntity.PointTreeEntity1.ChildListEntity2.ChildListEntity3> chapterTreeEntityList3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_random, container,
				false);
		findView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered here and unregistered in onDestroy, so subject changes are picked up only
		// between those two callbacks.
		getActivity().registerReceiver(mBroadcastReceiver,
				new IntentFilter("lessonid"));
		fillView();
		addListener();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	private void findView(View view) {
		listView = (ListView) view.findViewById(R.id.list_view);
		noData = (TextView) view.findViewById(R.id.no_data);
		// A missing preference yields an empty string, which is sent to the server as is.
		String subjectId = getCoreApplication().getPreferenceConfig()
				.getString("subjectid", "");
		if (subjectId != null) {
			// The request starts before the view is returned; its callback uses listView and
			// noData, which are already set above.
			getPointerList(subjectId);
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("lessonid")) {
				String subjectId = intent.getStringExtra("subjectId");
				// A broadcast without a subjectId extra is ignored.
				if (subjectId != null) {
					getPointerList(subjectId);
				}
			}
		}
	};

	private void fillView() {
	}

	private void addListener() {

	}

	private void setListAdapter() {
		try {
			// The literal 1 and consolidateTest are passed through unchanged to SimpleTreeAdapter.
			// The server URL comes only from key_practice_server_url, with no homework fallback.
			mAdapter = new SimpleTreeAdapter<FileBean>(listView, getActivity(),
					entityList, 1, "consolidateTest",
					getArguments().getString("key_practice_server_url"));
			mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				@Override
				public void onClick(Node node, int position) {
					// A node click only triggers a redraw of the current adapter.
					mAdapter.notifyDataSetChanged();
				}
			});
			listView.setAdapter(mAdapter);

		} catch (Exception e) {
			// Construction errors are logged under tag test and leave the previous adapter in
			// place.
			Log.e("test", e.toString());
		}
	}

	private void getPointerList(String subjectId) {
		showProgress();
		RequestParams params = new RequestParams();
		params.put("subjectId", subjectId);
		// Only the practice URL argument is used here.
		MyHttpClient.get(getActivity(), getArguments().getString("key_practice_server_url") + "/app/pointerList", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.d("response", response.toString());
						try{
							// Hidden before parsing so a parse error still leaves the indicator
							// off and the previous rows shown.
							hideProgress();
							PointerEntity pointerEntity = JSON.parseObject(response.toString(),PointerEntity.class);
							if(pointerEntity.isStatus()){
								chapterTreeEntityList1 = pointerEntity.getPointTree();
								// Passing the list to its own removeAll empties it before
								// refilling.
								entityList.removeAll(entityList);
								// A missing tree still reaches setListAdapter below, which then
								// binds an empty list.
								if(chapterTreeEntityList1 == null){
									listView.setVisibility(View.GONE);
									noData.setVisibility(View.VISIBLE);
								}else{
									listView.setVisibility(View.VISIBLE);
									noData.setVisibility(View.GONE);
								
									int j = chapterTreeEntityList1.size();
									// Depth-first flattening: each chapter is added before its
									// children, and each child before its own children. For
									// example, chapter A with sections A1 and A2, where A1 has
									// point A1a, yields A, A1, A1a, A2. Null child lists are
									// skipped.
									for(int i = 0 ; i < j;i++){
										entityList.add(new FileBean(chapterTreeEntityList1.get(i).getId(),chapterTreeEntityList1.get(i).getPId(),chapterTreeEntityList1.get(i).getName()));
										chapterTreeEntityList2 = chapterTreeEntityList1.get(i).getChildList();
										if(chapterTreeEntityList2 != null){
											int y = chapterTreeEntityList2.size();
											for(int x = 0 ; x < y;x++){
												entityList.add(new FileBean(chapterTreeEntityList2.get(x).getId(),chapterTreeEntityList2.get(x).getPId(),chapterTreeEntityList2.get(x).getName()));
												chapterTreeEntityList3 = chapterTreeEntityList2.get(x).getChildList();
												if(chapterTreeEntityList3 != null){
													int n = chapterTreeEntityList3.size();
													for(int m=0;m<n;m++){
														entityList.add(new FileBean(chapterTreeEntityList3.get(m).getId(),chapterTreeEntityList3.get(m).getPId(),chapterTreeEntityList3.get(m).getName()));
													}
												}
											}
										}
									}
								}
								// Runs for every true status, with or without a tree.
								setListAdapter();
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						hideProgress();
						LogUtil.getLogger().d(errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						hideProgress();
						LogUtil.getLogger().d(responseString);
					}
				});
	}

}
