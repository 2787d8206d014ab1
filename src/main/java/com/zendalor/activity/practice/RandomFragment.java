/*
 * Shows the chapter tree of the current lesson as an expandable list and reloads it whenever a
 * "lessonid" broadcast arrives. The lesson id comes from the broadcast extra or from the stored
 * "lessonid" preference. getChapterList asks the practice server's /app/chapterList, parses the
 * reply into ChapterEntity and flattens its three levels into FileBean rows. setListAdapter then
 * builds a fresh tree adapter over those rows. The fragment arguments must carry
 * "key_practice_server_url", which both the request and the adapter read. The receiver is
 * registered in onActivityCreated and unregistered in onDestroy.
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
import com.zendalor.entity.ChapterEntity;
import com.zendalor.entity.FileBean;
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

public class RandomFragment extends CommFragment {
    private ListView listView;

    /**
     * Flattened rows of the chapter tree, each an id, parent id and name. The same list object is
     * cleared and refilled on every successful load and is handed to each new adapter.
     */
    private List<FileBean> entityList = new ArrayList<>();
    /**
     * Scratch references to the level being walked during flattening; they are overwritten on each
     * loop pass and hold only the last branch visited afterwards.
     */
    private List<ChapterEntity.ChapterTreeEntity> chapterTreeEntityList1;
    private List<ChapterEntity.ChapterTreeEntity.ChildListEntity1> chapterTreeEntityList2;
    private List<ChapterEntity.ChapterTreeEntity.ChildListEntity1.ChildListEntity2> chapterTreeEntityList3;

    private TreeListViewAdapter mAdapter;

    TextView noData;


    /**
     * Reloads the chapter list on each "lessonid" broadcast, such as the one
     * SettingSubjectActivity sends after a subject is saved.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("lessonid")) {
                String lessonid = intent.getStringExtra("lessonid");
                // SettingSubjectActivity's broadcast carries only "subjectId" and "subject"
                // extras, so in that case the stored "lessonid" preference is used.
                if (lessonid == null) {
                    lessonid = getCoreApplication().getPreferenceConfig().getString("lessonid", "");
                }
                getChapterList(lessonid);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_random, container, false);
        // 初始化控件
        findView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered against the activity here and unregistered in onDestroy; the two calls must
        // stay paired so the receiver is removed exactly once.
        getActivity().registerReceiver(mBroadcastReceiver, new IntentFilter("lessonid"));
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
    }

    private void fillView() {
        // An empty string passes the null check below, so an empty id is still sent as lessonId.
        String lessionId = getCoreApplication().getPreferenceConfig().getString("lessonid", "");
        if (lessionId != null) {
            getChapterList(lessionId);
        }
    }

    private void addListener() {

    }

    private void setListAdapter() {
        try {
            // A new adapter is built on every load instead of updating the old one, which is how
            // fresh data reaches the list.
            mAdapter = new SimpleTreeAdapter<>(listView, getActivity(), entityList, 1, "lessonTest",getArguments().getString("key_practice_server_url"));
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // A node click only redraws the list, so expanded or collapsed rows show their
                    // new state.
                    mAdapter.notifyDataSetChanged();
                }

            });
            listView.setAdapter(mAdapter);
        } catch (Exception e) {
            // On failure the exception is logged and the list keeps whatever adapter it had
            // before.
            Log.e("test", e.toString());
        }
    }

    /**
     * Sends the lesson id as the "lessonId" query parameter and shows a progress indicator; each
     * of the three callbacks below hides it again.
     */
    private void getChapterList(String lessonId) {

        showProgress();

        RequestParams params = new RequestParams();
        params.put("lessonId", lessonId);
        MyHttpClient.get(getActivity(), getArguments().getString("key_practice_server_url") + "/app/chapterList", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("response", response.toString());
                try {
                    // Hidden before parsing, so a parse exception caught below does not leave the
                    // progress indicator showing.
                    hideProgress();
                    ChapterEntity chapterEntity = JSON.parseObject(response.toString(), ChapterEntity.class);
                    // When status is false nothing below runs, and the previous rows and adapter
                    // stay on screen.
                    if (chapterEntity.isStatus()) {
                        chapterTreeEntityList1 = chapterEntity.getChapterTree();
                        // Empties the shared list in place, so a reload does not add its rows on
                        // top of the last ones.
                        entityList.removeAll(entityList);
                        // A null tree shows the no-data view, while an empty but non-null tree
                        // keeps the list visible with no rows; in both cases the adapter is still
                        // rebuilt with an empty list.
                        if (chapterTreeEntityList1 == null) {
                            listView.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            noData.setVisibility(View.GONE);
                            // Rows are added depth-first, each parent before its children. For
                            // example, chapter A with sections B and C, where B holds D, gives the
                            // order A, B, D, C.
                            for (int i = 0, j = chapterTreeEntityList1.size(); i < j; i++) {
                                entityList.add(new FileBean(chapterTreeEntityList1.get(i).getId(), chapterTreeEntityList1.get(i).getPId(), chapterTreeEntityList1.get(i).getName()));
                                chapterTreeEntityList2 = chapterTreeEntityList1.get(i).getChildList();
                                if (chapterTreeEntityList2 != null) {
                                    for (int x = 0, y = chapterTreeEntityList2.size(); x < y; x++) {
                                        entityList.add(new FileBean(chapterTreeEntityList2.get(x).getId(), chapterTreeEntityList2.get(x).getPId(), chapterTreeEntityList2.get(x).getName()));
                                        chapterTreeEntityList3 = chapterTreeEntityList2.get(x).getChildList();
                                        if (chapterTreeEntityList3 != null) {
                                            for (int m = 0, n = chapterTreeEntityList3.size(); m < n; m++) {
                                                entityList.add(new FileBean(chapterTreeEntityList3.get(m).getId(), chapterTreeEntityList3.get(m).getPId(), chapterTreeEntityList3.get(m).getName()));
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        setListAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Called when the error body parses as JSON; the overload below handles a plain-text
            // body. Both only hide progress and log.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
                LogUtil.getLogger().d(errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideProgress();
                LogUtil.getLogger().d(responseString);
            }
        });

    }


}
