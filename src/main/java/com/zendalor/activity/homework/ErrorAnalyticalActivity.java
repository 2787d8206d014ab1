/*
 * Shows the analysis of one wrong-answered homework question at a time, for a list of questions
 * passed in by the starting Intent. The Intent supplies parallel id and title lists plus a start
 * index; getData requests the question at that index from the homework server, and the JSON reply
 * is parsed with fastjson and rendered by fillView into WebViews for the stem, the analysis and
 * the answers. Horizontal flings, caught in dispatchTouchEvent, move the shared index and request
 * again. Each request captures the index it was made for, so a reply that arrives after the user
 * has moved on is ignored.
 */
package com.zendalor.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.core.StringUtils;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.zendalor.R;
import com.zendalor.activity.CommonActivity;
import com.zendalor.activity.WebActivity;
import com.zendalor.application.CommonApplication;
import com.zendalor.entity.AnalyticalEntity;
import com.zendalor.http.MyHttpClient;
import com.zendalor.util.GestureUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Registers itself as the listener for its own GestureDetector, so the overrides below receive the
 * detector's gesture callbacks.
 */
public class ErrorAnalyticalActivity extends CommonActivity implements GestureDetector.OnGestureListener
{

	private LinearLayout linearLayout;
	private LinearLayout data;
	private TextView noData;
	LinearLayout select_layout;
	LinearLayout detail_layout;
	private LayoutInflater mInflater;
	private TextView name;
	private TextView errorId;
	private TextView reallyText;
	private TextView yourText;
	private LinearLayout contentLayout;
	private WebView content;
	private LinearLayout analyticLayout;
	private WebView analytic;
	private TextView jiexi;
	/**
	 * Filled from the Intent in initData. The three lists are read with the same index, so they
	 * are expected to be parallel and of equal length.
	 */
	String userId;
	List<String> penSendIdList;
	List<String> entityTableIdsLsit;
	List<String> titleList;

	GestureDetector detector;
	private GestureUtils.Screen screen;
	/**
	 * Position of the shown question in the lists. onFling changes it, getData captures it, and
	 * fillView and the click listeners read it.
	 */
	private int index;
	Map<Integer, Bitmap> maps = new HashMap<Integer, Bitmap>();

	// 知识讲解/巩固
	TextView explainView;
	TextView consolidateView;
	LinearLayout web_layout; // 我的答案
	LinearLayout really_layout; // 正确答案
	TextView testMyanswerText;
	TextView testReallyText;

	AnalyticalEntity analyticalEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_errror_analy);
		screen = GestureUtils.getScreenPix(ErrorAnalyticalActivity.this);
		detector = new GestureDetector(this, this);
		findView();
		addListener();
		initData();
	}

	/**
	 * Every touch goes to the detector before any child view, so a swipe that starts on a WebView
	 * still pages. When the detector reports the event consumed, the event is turned into a cancel
	 * before it reaches the children, so they drop any gesture they had begun.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (detector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;// 不处理
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;// 不处理
	}

	/**
	 * Returns true whenever the id list is non-empty, even when no page change happens, so such
	 * flings are always cancelled for child views. A swipe to the right (positive distance) goes
	 * back and a swipe to the left goes forward.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (penSendIdList != null && penSendIdList.size() != 0) {
			final float distance = e2.getX() - e1.getX();
			final float distanceH = e2.getY() - e1.getY();
			// The swipe must cover a quarter of the screen width and be at least as horizontal as
			// it is vertical. For example, on a screen 1080 px wide a 300 px leftward fling with
			// 100 px of vertical drift pages forward, while a 200 px fling is ignored.
			final float FLIP_DISTANCE = screen.widthPixels / 4;
			if (Math.abs(distance) >= Math.abs(distanceH) && (distance > FLIP_DISTANCE || distance < -FLIP_DISTANCE)) {
				if (distance > 0) {
					if (index == 0) {
						CustomToast.showToast(ErrorAnalyticalActivity.this, "没有上一题了");
					} else {
						index--;
						getData(penSendIdList.get(index), entityTableIdsLsit.get(index));
					}
				} else if (distance <= 0) {
					// index + 1 equals size only when the last question is showing.
					if (index + 1 == penSendIdList.size()) {
						CustomToast.showToast(ErrorAnalyticalActivity.this, "没有下一题了");
					} else {
						index++;
						getData(penSendIdList.get(index), entityTableIdsLsit.get(index));
					}

				}
			}
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	private void findView() {
		findTitle();
		testReallyText = (TextView) findViewById(R.id.test_really_text);
		testMyanswerText = (TextView) findViewById(R.id.test_my_web_text);
		name = (TextView) findViewById(R.id.name);
		errorId = (TextView) findViewById(R.id.id);
		yourText = (TextView) findViewById(R.id.your_text);
		reallyText = (TextView) findViewById(R.id.really_text);
		linearLayout = (LinearLayout) findViewById(R.id.linear_layout);
		data = (LinearLayout) findViewById(R.id.data);
		noData = (TextView) findViewById(R.id.no_data);
		select_layout = (LinearLayout) findViewById(R.id.select_layout);
		jiexi = (TextView) findViewById(R.id.jiexi);
		detail_layout = (LinearLayout) findViewById(R.id.detail_layout);

		contentLayout = (LinearLayout) findViewById(R.id.web_content_layout);
		analyticLayout = (LinearLayout) findViewById(R.id.web_analytic_layout);

		title.setText("查看详情");
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Cached here, but getData and toKnowledgeExplain read the preference again instead of
		// using this field.
		userId = getCoreApplication().getPreferenceConfig().getString("userId", "");

		// 知识讲解/巩固
		explainView = (TextView) findViewById(R.id.knowledge_explain_btn);
		consolidateView = (TextView) findViewById(R.id.knowledge_consolidate_btn);

		web_layout = (LinearLayout) findViewById(R.id.web_layout); // 我的答案
		really_layout = (LinearLayout) findViewById(R.id.really_layout); // 正确答案
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return detector.onTouchEvent(event);
	}

	private void addListener()
	{
		back.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Needs both id lists in the extras and an index inside their range; otherwise the first get
	 * throws before any request is made.
	 */
	private void initData() {
		penSendIdList = getIntent().getStringArrayListExtra("penSendId");
		entityTableIdsLsit = getIntent().getStringArrayListExtra("entityTableIds");
		titleList = getIntent().getStringArrayListExtra("title");
		index = getIntent().getIntExtra("index", 0);
		getData(penSendIdList.get(index), entityTableIdsLsit.get(index));
	}

	/**
	 * 填充view
	 *
	 * @param list
	 */
	private void fillView(final List<AnalyticalEntity.EntityTableListEntity> list) {
		// An empty or null list returns without touching the views, so the previous question stays
		// on screen.
		if (list == null || list.size() == 0) {// 判空
			return;
		}
		// Only the first entity of the reply is shown. The title comes from the Intent list, not
		// from the reply.
		errorId.setText(list.get(0).getTopicNum());
		name.setText(titleList.get(index));
		initContentWeb(list.get(0).getTopicText());
		initAnalyticWeb(list.get(0).getAnalyzeText());
		if (StringUtils.isEmpty(list.get(0).getAnalyzeText())) {
			jiexi.setVisibility(View.GONE);
		} else {
			jiexi.setVisibility(View.VISIBLE);
		}
		// Topic type "1" takes the choice layout. A null type id throws here; getData's catch
		// block turns that into the failure toast.
		if (list.get(0).getTopicTypeId().equals("1"))//选择题
		{
			yourText.setText(list.get(0).getMyAnswer());
			reallyText.setText(list.get(0).getRightAnswer());

			select_layout.setVisibility(View.VISIBLE);
			detail_layout.setVisibility(View.GONE);
			// flag 0 selects the same first entity, and the size argument is the count of its
			// options.
			showSelection(0, list.get(0).getSelections().size(), linearLayout, list);
		}else //非选择题
		{
			detail_layout.setVisibility(View.VISIBLE);
			select_layout.setVisibility(View.GONE);

			// Both containers are cleared first so answers from the previous question do not stack
			// up after a swipe; their WebViews are destroyed as they go.
			for (int i = 0; i < web_layout.getChildCount(); i++) {
				((WebView) web_layout.getChildAt(i)).destroy();
			}
			for (int i = 0; i < really_layout.getChildCount(); i++) {
				((WebView) really_layout.getChildAt(i)).destroy();
			}
			web_layout.removeAllViews();
			really_layout.removeAllViews();
			// Listeners are cleared so that, when the new question has no answer, tapping the
			// label cannot open the previous question's answer.
			testMyanswerText.setOnClickListener(null);
			testReallyText.setOnClickListener(null);

			// A null answer leaves its container empty and its label without a listener.
			if (list.get(0).getMyAnswer() != null) {
                WebView web = new WebView(this);
                web.loadData(list.get(0).getMyAnswer(), "text/html; charset=utf-8", "utf-8");
                web_layout.addView(web);
                testMyanswerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entity is handed over through a static setter on CommonApplication;
                        // the Intent carries only its id and which answer was tapped.
                        CommonApplication.setmEntityTableListEntity(list.get(0));
                        Intent intent = new Intent();
                        intent.setClass(ErrorAnalyticalActivity.this,
                                WebImageActivity.class);
                        intent.putExtra("entityTableId", list.get(0)
                                .getEntityTableId());
                        intent.putExtra("isMyAnswer", true);
                        startActivity(intent);
                    }
                });
            }
			if (list.get(0).getRightAnswer() != null) {
                WebView web = new WebView(this);
                web.loadData(list.get(0).getRightAnswer(),
                        "text/html; charset=utf-8", "utf-8");
                really_layout.addView(web);
                testReallyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonApplication.setmEntityTableListEntity(list.get(0));
                        Intent intent = new Intent();
                        intent.setClass(ErrorAnalyticalActivity.this,
                                WebImageActivity.class);
                        intent.putExtra("entityTableId", list.get(0)
                                .getEntityTableId());
                        intent.putExtra("isMyAnswer", false);
                        startActivity(intent);
                    }
                });
            }

		}


        //知识讲解
		explainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // index is read at click time to pick the penSendId that goes with the shown
                // entity.
                toKnowledgeExplain(list.get(0).getEntityTableId(), penSendIdList.get(index));
            }
		});

		//知识巩固
        consolidateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTrainPaper(list.get(0).getEntityTableId(), penSendIdList.get(index));
            }
        });
	}

	/**
	 * 选择题加载view
	 *
	 * @param size
	 */
	public void showSelection(int flag, int size, LinearLayout linear, List<AnalyticalEntity.EntityTableListEntity> list) {
		// Destroys and removes the WebViews left from earlier calls before adding new ones. The
		// cast assumes the container holds only WebViews, which holds as long as only this method
		// fills it.
		for (int i = 0; i < linear.getChildCount(); i++) {
			((WebView) linear.getChildAt(i)).destroy();
		}
		linear.removeAllViews();
		// One WebView is added per option, in list order. size must not exceed the option count of
		// entity flag, or get throws.
		for (int i = 0; i < size; i++) {
			WebView web = new WebView(this);
			web.loadData(list.get(flag).getSelections().get(i).getSelectionBase64(), "text/html; charset=utf-8", "utf-8");
			linear.addView(web);
		}
	}

	/**
	 * 获取题目解析数据
	 */
	private void getData(String mpenSendId, String mentityTableIds) {

		// Shows progress, then sends the user id and the two ids under the key
		// "loadSubmitEntityTableByIds". A reply for a stale index returns before hideProgress, so
		// the indicator stays up until the newer request's own reply arrives.
		showProgress();
		final int mIndex = index; // 本次请求的题目
		RequestParams params = new RequestParams();
		params.put("key", "loadSubmitEntityTableByIds");
		params.put("userId", getCoreApplication().getPreferenceConfig().getString("userId", ""));
		params.put("penSendId", mpenSendId);
		params.put("entityTableIds", mentityTableIds);
		// The base server URL comes from the Intent extra, with "/authApi/appApi" appended.
		MyHttpClient.get(ErrorAnalyticalActivity.this, getIntent().getStringExtra("key_homework_server_url") + "/authApi/appApi", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// An answer for a question swiped away meanwhile is dropped; the current
						// question's own answer is still to come.
						if (mIndex != index) {
							return;
						}
						// The progress indicator is hidden before parsing so it does not stay up
						// if parsing throws. Parse errors are shown as a toast.
						hideProgress();
						try {
							Log.d("response", response.toString());
							analyticalEntity = JSON.parseObject(response.toString(), AnalyticalEntity.class);
							// A false status hides the data panel, shows the empty-state view and
							// toasts the server's message.
							if (analyticalEntity.getStatus()) {
								data.setVisibility(View.VISIBLE);
								noData.setVisibility(View.GONE);
								List<AnalyticalEntity.EntityTableListEntity> list = analyticalEntity.getEntityTableList();
								fillView(list);
							} else {
								data.setVisibility(View.GONE);
								noData.setVisibility(View.VISIBLE);
								CustomToast.showToast(ErrorAnalyticalActivity.this, analyticalEntity.getMsg());

							}
						} catch (Exception e) {
							e.printStackTrace();
							CustomToast.showToast(ErrorAnalyticalActivity.this, "加载失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// Both failure overloads hide progress and only log. The views keep
						// showing whatever question was there before.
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

	/**
	 * Destroys the stem and analysis WebViews after the superclass call. Any exception from that
	 * is swallowed, so teardown cannot crash.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			destoreContentWeb();
			destoreAnalyticWeb();
		} catch (Exception e) {
		}
	}

	/**
	 * The old WebView is destroyed before removeAllViews detaches it. Empty or null HTML leaves
	 * the container empty. The new view is built on the application context, not on the activity.
	 */
	private void initContentWeb(String data) {
		destoreContentWeb();
		contentLayout.removeAllViews();
		if (!TextUtils.isEmpty(data)) {
			content = new WebView(getApplicationContext());
			content.loadData(data, "text/html; charset=utf-8", "utf-8");
			contentLayout.addView(content);
		}
	}

	/**
	 * Destroys only the first child. initContentWeb adds at most one view, so there is never a
	 * second one.
	 */
	private void destoreContentWeb() {
		if (contentLayout.getChildCount() > 0) {
			WebView web = (WebView) contentLayout.getChildAt(0);
			web.destroy();
		}
	}

	/**
	 * Works like initContentWeb, but for the analysis panel and the analytic field.
	 */
	private void initAnalyticWeb(String data) {
		destoreAnalyticWeb();
		analyticLayout.removeAllViews();
		if (!TextUtils.isEmpty(data)) {
			analytic = new WebView(getApplicationContext());
			analytic.loadData(data, "text/html; charset=utf-8", "utf-8");
			analyticLayout.addView(analytic);
		}
	}

	private void destoreAnalyticWeb() {
		if (analyticLayout.getChildCount() > 0) {
			WebView web = (WebView) analyticLayout.getChildAt(0);
			web.destroy();
		}
	}

	// 跳转到知识讲解界面
	private void toKnowledgeExplain(String entityTableId, String penSendId) {
		// Builds
		// "<platform_url>/authApi/appApi?key=explain&userId=<id>&entityTableId=<e>&penSendId=<p>"
		// by appending the values as they are, then opens it in WebActivity. The platform URL
		// comes from preferences, not from the Intent.
		StringBuffer serverUrl = new StringBuffer();
		serverUrl.append(getCoreApplication().getPreferenceConfig().getString("platform_url", ""));
		serverUrl.append("/authApi/appApi?key=explain&userId=");
		serverUrl.append(getCoreApplication().getPreferenceConfig().getString("userId", ""));
		serverUrl.append("&entityTableId=");
		serverUrl.append(entityTableId);
		serverUrl.append("&penSendId=");
		serverUrl.append(penSendId);
		Intent intent = new Intent();
		intent.setClass(ErrorAnalyticalActivity.this, WebActivity.class);
		intent.putExtra("serverUrl", serverUrl.toString());
		startActivity(intent);
	}

    //获取练习卷
    private void getTrainPaper(String entityTableId, String penSendId) {
        // Passes both ids and the homework server URL it was started with on to the practice list
        // screen.
        Intent intent = new Intent();
        intent.setClass(ErrorAnalyticalActivity.this, WorkPracticeListActivity.class);
        intent.putExtra("entityTableId", entityTableId);
        intent.putExtra("penSendId", penSendId);
        intent.putExtra("key_homework_server_url", getIntent().getStringExtra("key_homework_server_url"));
        startActivity(intent);
    }
}
