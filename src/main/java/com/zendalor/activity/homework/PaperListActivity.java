/*
 * Shows one homework paper and collects the student's answers for it. A list request keyed by
 * penSendId fills a strip of numbered question buttons (NAdapter) and a ViewPager of question
 * pages (CAdapter), and a WebView above them shows the current question's HTML. Each question's
 * detail is fetched the first time its page is selected and kept by index in list. Answers live in
 * answerJsonEntityList, with one slot per question that is null until answered: choice answers are
 * written when GAdapter draws a selected option, and photo answers are written when the image
 * upload succeeds. The submit button posts that list as JSON, and a broadcast that deletes a photo
 * clears its slot.
 */
package com.zendalor.activity.homework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.core.AsyncTask;
import com.telrolin.util.core.ScreenUtil;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.telrolin.widget.gallery.PhotoActivity;
import com.zendalor.R;
import com.zendalor.activity.CommonActivity;
import com.zendalor.entity.AnswerEntity;
import com.zendalor.entity.ComEntity;
import com.zendalor.entity.HomeWorkDetailEntity;
import com.zendalor.entity.NewHomeWorkListEntity;
import com.zendalor.http.MyHttpClient;
import com.zendalor.util.imgutils.FileUtils;
import com.zendalor.util.imgutils.ImageDownLoader;
import com.zendalor.widget.RecyclingPagerAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

import zhangphil.iosdialog.widget.ActionSheetDialog;

public class PaperListActivity extends CommonActivity {

	/**
	 * Strip of question numbers, one column per question; setAdapter gives it a width of 80dp per
	 * question so the surrounding HorizontalScrollView can scroll it.
	 */
	GridView numGridView;

	ViewPager contentViewPager;

	NAdapter nAdapter;

	CAdapter cAdapter;

	/**
	 * Questions from the loadHomeWork response. Indexes into this list match pager positions,
	 * entries of list and slots of answerJsonEntityList.
	 */
	List<NewHomeWorkListEntity.EntityListEntity> homeWorkList;

	/**
	 * Cache of question details, sized to the question count, with null until that question's
	 * content has loaded. The same list object is handed to CAdapter.
	 */
	List<HomeWorkDetailEntity> list;

	/**
	 * Shows the topic text HTML of the current question.
	 */
	WebView mWebView;

	// 当前题目位置
	int currentPosition = 0;


	private HorizontalScrollView hScrollview;

	/**
	 * 作业id
	 */
	String paperId;

	/**
	 * Read from the intent only for "newHomework" papers, and sent with the list, submit and image
	 * requests.
	 */
	String penSendId;

	/**
	 * Read from the intent. fillView calls equals on it, so the intent must carry "paper_type".
	 */
	String paperType;

	// 答案json对象
	List<AnswerEntity> answerEntityList = new ArrayList<AnswerEntity>();

	/**
	 * One slot per question, filled with nulls in setAdapter. A null slot means unanswered, and
	 * the submit and back handlers count these slots.
	 */
	List<AnswerEntity.AnswerJsonEntity> answerJsonEntityList = new ArrayList<AnswerEntity.AnswerJsonEntity>();

	/**
	 * Position of the question whose photo is being chosen. It is set before the camera or gallery
	 * sheet opens and read back in onReturnImageUri.
	 */
	int cameraIndex = 0; // 拍照类的index
	private ImageDownLoader mImageDownLoader;
	private FileUtils fileUtils;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
	 * this screen exists.
	 */
	DelPathReceiver delPathReceiver = new DelPathReceiver();
	/**
	 * Source type sent with each content request. It starts as "1" and is replaced by the
	 * sourceType of the list response.
	 */
	String customType = "1";

	/**
	 * Views are found and the WebView configured before fillView starts the network load, and
	 * listeners are attached after it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_list);

		// permitAll turns off every StrictMode check for the main thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

		}

		findView();
		fillView();
		setListener();
		// Broadcasts with this action clear a question's photo and answer through DelPathReceiver.
		registerReceiver(delPathReceiver, new IntentFilter(
				"zqbk_del_order_photo"));

	}

	/**
	 * 找到所有控键
	 */
	private void findView() {
		findTitle();


		numGridView = (GridView) findViewById(R.id.numViewpager);
		contentViewPager = (ViewPager) findViewById(R.id.contentViewpager);

		hScrollview = (HorizontalScrollView) findViewById(R.id.hScrollview);

		mWebView = (WebView) findViewById(R.id.paper_content_webview);

		// These intent extras must be read before fillView, which depends on paperType.
		paperId = getIntent().getStringExtra("paperId");
		paperType = getIntent().getStringExtra("paper_type");
		fileUtils=new FileUtils(this);
		mImageDownLoader=new ImageDownLoader(PaperListActivity.this,fileUtils);

		// The question WebView runs JavaScript, has zoom turned off and uses no cache, so each
		// load shows fresh HTML.
		WebSettings locSettings = mWebView.getSettings();
		locSettings.setJavaScriptEnabled(true);
		locSettings.setUseWideViewPort(false);
		locSettings.setLoadWithOverviewMode(false);
		locSettings.setSupportZoom(false);
		locSettings.setBuiltInZoomControls(false);
		locSettings.setBlockNetworkImage(false);
		// Fully transparent, so the layout behind the WebView shows through.
		mWebView.setBackgroundColor(Color.parseColor("#00000000"));
		locSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存

		locSettings.setSupportMultipleWindows(false); // 设置不支持多窗体
		locSettings.setDefaultTextEncodingName("utf-8");
		// Software rendering is only available from API 11 onward, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * 填充动态数据
	 */
	private void fillView() {
		// go3 serves as the submit button, and its click handler is set in setListener.
		go3.setVisibility(View.VISIBLE);

		answerEntityList = new ArrayList<AnswerEntity>();
		title.setText(getIntent().getStringExtra("title"));

		// Only "newHomework" papers load anything; for any other type the strip and the pager stay
		// empty.
		if (paperType.equals("newHomework")) {
			penSendId = getIntent().getStringExtra("penSendId");
			title.setText(getIntent().getStringExtra("title"));
			Log.d("penSendId", penSendId);
			getNewHomeWork(penSendId);
			go3.setText("提交");
		}

	}

	/**
	 * Runs once the question list has arrived. Only the "homeWorkList" branch creates nAdapter.
	 */
	private void setAdapter(String type) {
		if (type.equals("homeWorkList")) {
			nAdapter = new NAdapter(homeWorkList);
			numGridView.setAdapter(nAdapter);
			// One column per question keeps all the numbers on a single row.
			numGridView.setNumColumns(nAdapter.getCount());
			if(homeWorkList!=null && homeWorkList.size()>0){
				// The first page is loaded eagerly; every other page loads when it is first
				// selected.
				getHomeworkContent(homeWorkList.get(0).getEntityTableId(),0);
			}
			int size=nAdapter.getCount();
			// Reserves one null slot per question so that later set(index) calls are in range. For
			// example, 5 questions give 5 null slots.
			for (int i = 0; i < size; i++) {
				answerJsonEntityList.add(i, null);
			}
		}
		// Width is count × 80dp, so 5 questions give a 400dp strip.
		numGridView.setLayoutParams(new LinearLayout.LayoutParams(
				nAdapter.getCount() * ScreenUtil.dip2px(80), ScreenUtil.dip2px(80)));
	}

	/**
	 * Stores a loaded question detail at its index and rebuilds the pager around it. For example,
	 * with 3 questions a first load gives [d0, null, null], and a later load for index 2 gives
	 * [d0, null, d2].
	 */
	private void setContentAdapter(HomeWorkDetailEntity homeWorkDetailEntity,int index) {

			// A load for index 0 builds a fresh cache sized to the question count, with the detail
			// at position 0, so any entries already loaded for other questions are dropped.
			if (cAdapter == null || index==0) {
				list=new ArrayList<HomeWorkDetailEntity>();
				list.add(homeWorkDetailEntity);
				int size=nAdapter.getCount();
				for(int i=1;i<size;i++){
					list.add(null);
				}
			}else {
				list.set(index,homeWorkDetailEntity);
			}
			// A new adapter is set each time, and setCurrentItem keeps the pager on the page that
			// was just loaded.
			cAdapter = new CAdapter(list);
			contentViewPager.setAdapter(cAdapter);
			contentViewPager.setOffscreenPageLimit(2);
			contentViewPager.setCurrentItem(index);


		if (cAdapter != null) {
			// Puts the loaded question's HTML in the top WebView.
			mWebView.loadData(cAdapter.getWebContent(index),
					"text/html; charset=utf-8", "utf-8");
		}
	}

	private void setListener() {
		contentViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {

						// The strip moves to the new position's cell, however far the jump.
						if (currentPosition != position) {
							changeHorizontPosition(currentPosition,
									position);
						}
						currentPosition = position;

						// A cached question only reloads its HTML. An unloaded one is fetched, and
						// setContentAdapter then fills both the pager and the WebView.
						if(cAdapter!=null && list.get(position)!=null){
							loadWebviewData(cAdapter.getWebContent(position));
						}else if(homeWorkList.size()>position){
							Log.d("Eid",homeWorkList.get(position).getEntityTableId());
							getHomeworkContent(homeWorkList.get(position).getEntityTableId(),position);
						}
						// Redraws the strip so the current-question highlight follows the page.
						nAdapter.notifyDataSetChanged();
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

		// Tapping a number only moves the pager, and onPageSelected does the rest.
		numGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i,
					long l) {
				contentViewPager.setCurrentItem(i);

			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		go3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Counts answered questions. For example, with 4 questions and 2 answered, mCount
				// is 2 and the unfinished-paper dialog opens.
				int mCount=0; // 对答案统计
				int aListSize=answerJsonEntityList.size();
				for(int x=0,y=aListSize;x<y;x++){
					if(answerJsonEntityList.get(x)!=null){
						mCount++;
					}
				}
				// With no questions loaded (not yet, or the load failed) nothing is committed; the
				// toast below asks for an answer.
				if(aListSize>0 && mCount==aListSize){ // 刚好等题目数量时。
					String json =JSON.toJSONString(answerJsonEntityList);
					commit(json);
				}else if(mCount>0){ // 做完一个以上，弹出提示框。
					subDialog();
				}else if (mCount==0){
					CustomToast.showToast(PaperListActivity.this, "请至少做完一个题目再提交");
				}
			}
		});
	}


	/**
	 * Scrolls the strip so cell x sits at the left edge. With 80dp cells, index 3 scrolls to
	 * 240dp.
	 */
	private void changeHorizontPosition(int c, int x) {
		hScrollview.setScrollX(ScreenUtil.dip2px(80) * x);
	}

	/**
	 * 加载作业题目列表
	 * 
	 * @param penSendId
	 */
	private void getNewHomeWork(String penSendId) {
		// Loads the question list for penSendId, using user and class details from the stored
		// preferences.
		showProgress();
		RequestParams params = new RequestParams();
		params.put("userId",
				getCoreApplication().getPreferenceConfig().getString("userId",
						""));
		params.put("userName",
				getCoreApplication().getPreferenceConfig().getString("name",
						""));
		params.put("key", "loadHomeWork");
		params.put("classCode",
				getCoreApplication().getPreferenceConfig().getString(
						"classCode", ""));
		params.put("className",
				getCoreApplication().getPreferenceConfig().getString(
						"class_name", ""));
		params.put("penSendId", penSendId);

		// GET to the homework server URL from the intent plus "/authApi/appApi". The "key"
		// parameter selects the operation.
		MyHttpClient.get(
				PaperListActivity.this,
				getIntent().getStringExtra("key_homework_server_url")
						+ "/authApi/appApi", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.d("response", response.toString());
						try {
							// Progress is hidden before parsing, so a parse error leaves no
							// spinner behind; the exception is only printed.
							hideProgress();

							NewHomeWorkListEntity newHomeWorkListEntity = JSON
									.parseObject(response.toString(),
											NewHomeWorkListEntity.class);
							homeWorkList=newHomeWorkListEntity.getEntityList();
							// Must be stored before setAdapter, because setAdapter immediately
							// requests question 0, and that request sends customType.
							customType=newHomeWorkListEntity.getSourceType();
							setAdapter("homeWorkList");

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// On either failure the screen stays empty apart from the title.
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

	/**
	 * 加载单个题目内容
	 * 
	 * @param eId
	 * @param index
	 */
	private void getHomeworkContent(String eId,final int index) {
		// Fetches one question's detail and hands it to setContentAdapter with its pager index.
		showProgress();
		RequestParams params = new RequestParams();
		params.put("key", "loadEntityTable");
		// Uses the sourceType from the list response, so this request must follow getNewHomeWork.
		params.put("sourceType", customType);
		params.put("eId", eId);

		MyHttpClient.get(
				PaperListActivity.this,
				getIntent().getStringExtra("key_homework_server_url")
						+ "/authApi/appApi", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.d("response", response.toString());
						try {
							hideProgress();

							HomeWorkDetailEntity homeWorkDetailEntity = JSON
									.parseObject(response.toString(),
											HomeWorkDetailEntity.class);
							// Only a response with status true reaches the pager; otherwise the
							// page stays blank and is requested again the next time it is
							// selected.
							if (homeWorkDetailEntity.isStatus()) {
								setContentAdapter(homeWorkDetailEntity,index);
							}
						} catch (Exception e) {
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

	/**
	 * Posts the answer JSON together with the user, unit and class details from preferences.
	 */
	private void commit(String Json) {
		showProgress();
		RequestParams params = new RequestParams();
		params.put("key", "submitAnswer");
		params.put("userId",
				getCoreApplication().getPreferenceConfig().getString("userId",
						""));
		params.put("userName",
				getCoreApplication().getPreferenceConfig().getString("name",
						""));
		params.put("unitName",getCoreApplication().getPreferenceConfig().getString(
				"unitName",""));
		params.put("classCode",
				getCoreApplication().getPreferenceConfig().getString(
						"classCode", ""));
		params.put("unitCode",getCoreApplication().getPreferenceConfig().getString(
				"unitCode",""));
		params.put("className",
				getCoreApplication().getPreferenceConfig().getString(
						"class_name", ""));
		params.put("penSendId",penSendId);
		params.put("answerJson", Json);

		MyHttpClient.post(
				PaperListActivity.this,
				getIntent().getStringExtra("key_homework_server_url")
						+ "/authApi/appApi", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.d("response", response.toString());
						try {
							hideProgress();
							ComEntity comEntity = JSON.parseObject(response
									.toString(), ComEntity.class);
							// A successful response shows the server's message, while a rejection
							// shows its error text.
							if(comEntity.isStatus()){
								CustomToast.showToast(PaperListActivity.this,comEntity.getMessage());
							}else {
								CustomToast.showToast(PaperListActivity.this,comEntity.getErrorMsg());
								// Not accepted: the screen stays open with its answers.
								return;
						}
							// The "new_data" broadcast and finish run once the server accepted the
							// answers.
							Intent it=new Intent("new_data");
							sendBroadcast(it);
							finish();

						} catch (Exception e) {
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
						// A network failure keeps the screen and its answers, so the user can
						// submit again.
						CustomToast.showToast(PaperListActivity.this, "提交失败");

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						hideProgress();
						LogUtil.getLogger().d(responseString);
						CustomToast.showToast(PaperListActivity.this, "提交失败");
					}
				});
	}

	/**
	 * Receives the path of the chosen or captured image. The path is stored on the question at
	 * cameraIndex with its sent flag cleared, so the following redraw in CAdapter.getView uploads
	 * it. The question is also marked done in the strip.
	 */
	@Override
	public void onReturnImageUri(String imgUrl) {
		super.onReturnImageUri(imgUrl);
		Log.d("imgurl", imgUrl);
		cAdapter.setCameraUrlByIndex(cameraIndex, imgUrl);
		nAdapter.setItemSelected(cameraIndex);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the files managed by fileUtils along with the screen.
		fileUtils.deleteFile();
		unregisterReceiver(delPathReceiver);
	}

	// 提交图片
	private void submitImg(final String topicNumber, final String answerImg, final int position) {

		RequestParams params = new RequestParams();
		params.put("key", "updateAnswerImg");
		params.put("userId",
				getCoreApplication().getPreferenceConfig().getString("userId",
						""));
		params.put("topicNumber", topicNumber);
		params.put("answerImg", answerImg);
		params.put("penSendId", penSendId);

		System.out.println("answerImg.length() = "+answerImg.length());

		MyHttpClient.post(
				PaperListActivity.this,
				getIntent().getStringExtra("key_homework_server_url")
						+ "/authApi/appApi", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.d("response", response.toString());
						try {
							ComEntity comEntity = JSON.parseObject(response
									.toString(), ComEntity.class);
							if (comEntity.isStatus()) {
								CustomToast.showToast(PaperListActivity.this, "提交图片成功");
								// A photo answer carries no letters and the "T" flag, with the
								// topic number taken from homeWorkList at the same position.
								answerJsonEntityList.set(position,new AnswerEntity.AnswerJsonEntity(
										null,null,
										"T",
										homeWorkList.get(position).getTopicNum()));
								// Setting the sent flag stops later page redraws from uploading
								// the same image again.
								cAdapter.homeWorkDetailEntitylist.get(position).getEntityTable().setIsSend(true);
							} else {
								CustomToast.showToast(PaperListActivity.this, comEntity.getMsg());
								CustomToast.showToast(PaperListActivity.this, "提交图片失败2");
						}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						hideProgress();
						CustomToast.showToast(PaperListActivity.this, "提交图片失败");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						hideProgress();
						CustomToast.showToast(PaperListActivity.this, "提交图片失败");
					}
				});
	}

	/**
	 * Builds a file name from the current time, the topic number (twice), the type id, the answer
	 * URL and the position, joined by underscores, giving for example
	 * "<millis>_3_3_4_<url>_2.png".
	 */
	private String getImageId(HomeWorkDetailEntity.EntityTableEntity ete,
								   int position, String answerUrl) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(String.valueOf(System.currentTimeMillis()));
		buffer.append("_");
		buffer.append(ete.getTopicNumber());
		buffer.append("_");
		buffer.append(ete.getTopicNumber());
		buffer.append("_");
		buffer.append(ete.getTopicTypeId());
		buffer.append("_");
		buffer.append(answerUrl);
		buffer.append("_");
		buffer.append(String.valueOf(position));
        buffer.append(".png");
		return buffer.toString();

	}

	/**
	 * 在主线程中刷新题目html
	 */
	private void loadWebviewData(final String wData) {
		// The WebView is only touched on the UI thread, since this may be called from a network
		// callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clearing history, form data and cache before loadData keeps the previous
				// question's state out of the new page.
				mWebView.clearHistory();
				mWebView.clearFormData();
				mWebView.clearCache(true);
				mWebView.loadData(wData, "text/html; charset=utf-8", "utf-8");
				mWebView.reload();
			}
		});
	}

	/**
	 * Holds the child views of one pager page, so a reused page skips findViewById.
	 */
	class ViewHolder {
		GridView gridView;
		Button button;
		TextView textview;
		ImageView contentImg;
		LinearLayout linearLayout;
	}

	/**
	 * Pager adapter over the question cache. A null entry draws an empty page until its detail
	 * loads.
	 */
	class CAdapter extends RecyclingPagerAdapter {

		public List<HomeWorkDetailEntity> homeWorkDetailEntitylist;

		public CAdapter(List<HomeWorkDetailEntity> homeWorkDetailEntity) {
			homeWorkDetailEntitylist = homeWorkDetailEntity;
		}

		/**
		 * 重写的
		 * 
		 * @param container
		 * @param position
		 * @param object
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {

		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged,
			// so pages are rebuilt through getView.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return homeWorkDetailEntitylist == null ? 0
					: homeWorkDetailEntitylist.size();
		}

		/**
		 * 获取显示的html
		 * 
		 * @return
		 */
		public String getWebContent(int i) {
			// Any lookup failure, such as an unloaded (null) entry or an index out of range,
			// returns "".
			String s = "";
			try {
				s = homeWorkDetailEntitylist.get(i).getEntityTable()
						.getTopicText();
			} catch (Exception e) {

			}
			return s;
		}

		/**
		 * 设置条目
		 * 
		 * @param homeWorkDetailEntity
		 */
		public void addItemByIndex(int index,
				HomeWorkDetailEntity homeWorkDetailEntity) {
			// Inserts rather than replaces, so later entries shift one place right and the list
			// grows by one.
			homeWorkDetailEntitylist.add(index, homeWorkDetailEntity);

			this.notifyDataSetChanged();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

		/**
		 * 提交完摄像头获得的图片
		 * 
		 * @param s
		 *            // sd path
		 * @param index
		 *            adapter中的index
		 */
		public void setCameraUrlByIndex(int index, String s) {
			// A new or empty path clears the sent flag. The following redraw uploads a non-empty
			// path, and an empty path hides the image again.
			homeWorkDetailEntitylist.get(index).getEntityTable()
					.setImgPath(s);
			homeWorkDetailEntitylist.get(index).getEntityTable().setIsSend(false);
			this.notifyDataSetChanged();
		}
		//显示选择题做题区域
		public void showSelection(int position,int size,LinearLayout linearLayout,String content){
			// Clears the area, then adds one WebView per option and loads its selectionBase64 as
			// HTML. A size of 0 only clears the area. Options are read from the activity's list,
			// which is the same object as this adapter's list.
			linearLayout.removeAllViews();
			for(int i=0;i<size;i++){
				WebView webView=new WebView(PaperListActivity.this);
				webView.loadData(list.get(position).getEntityTable().getSelections().get(i).getSelectionBase64(),"text/html; charset=utf-8", "utf-8");
				linearLayout.addView(webView);
			}
		}

		@Override
		public View getView(final int position, View contentView,
							final ViewGroup container) {
			ViewHolder holder = null;
			if (contentView == null) {
				holder = new ViewHolder();
				contentView = LayoutInflater.from(PaperListActivity.this)
						.inflate(R.layout.paper_content_item, null);
				holder.linearLayout = (LinearLayout) contentView.findViewById(R.id.linearlayout);
				holder.gridView = (GridView) contentView
						.findViewById(R.id.paper_content_gridview);
				holder.button = (Button) contentView
						.findViewById(R.id.paper_content_btn);
				holder.textview = (TextView) contentView
						.findViewById(R.id.paper_content_label);
				holder.contentImg = (ImageView) contentView
						.findViewById(R.id.paper_content_img);

				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			// A reused page still shows the question it had before: clear it first.
			holder.gridView.setVisibility(View.GONE);
			holder.button.setVisibility(View.GONE);
			holder.textview.setVisibility(View.GONE);
			holder.contentImg.setVisibility(View.GONE);
			holder.linearLayout.removeAllViews();


			// A page whose detail has not loaded is left with every part hidden.
			if(homeWorkDetailEntitylist!=null && homeWorkDetailEntitylist.get(position)!=null && homeWorkDetailEntitylist.get(position).getEntityTable()!=null){

				// Topic type ids: "1" single choice, "2" multiple choice, "3" judgement (its options
				// as buttons only), "4" and "5" photo answers.
				if (homeWorkDetailEntitylist.get(position).getEntityTable().getTopicTypeId()
						.equals("1")) {
					// 单选
					holder.button.setVisibility(View.GONE);
					holder.contentImg.setVisibility(View.GONE);
					holder.textview.setVisibility(View.GONE);
					holder.gridView.setVisibility(View.VISIBLE);

					// Without a selection list the option area is just cleared.
					if(homeWorkDetailEntitylist!=null && homeWorkDetailEntitylist.get(position).getEntityTable()!=null && homeWorkDetailEntitylist.get(position).getEntityTable().getSelections()!=null) {

						showSelection(position,homeWorkDetailEntitylist.get(position).getEntityTable().getSelections().size(),holder.linearLayout,homeWorkDetailEntitylist.get(position)
								.getEntityTable().getTopicText());
					}else {
						showSelection(position,0,holder.linearLayout,homeWorkDetailEntitylist.get(position)
								.getEntityTable().getTopicText());
					}
					// The GAdapter type is the topic id, so only 1, 2 or 3 reaches it.
					holder.gridView.setAdapter(new GAdapter(homeWorkDetailEntitylist
							.get(position).getEntityTable().getSelections(),
							Integer.parseInt(homeWorkDetailEntitylist
									.get(position).getEntityTable()
									.getTopicTypeId()), position));

				} else {
					// 其他题型
					showSelection(position, 0, holder.linearLayout, homeWorkDetailEntitylist.get(position)
							.getEntityTable().getTopicText());
					if (homeWorkDetailEntitylist.get(position).getEntityTable().getTopicTypeId()
							.equals("2")) {

						// 多选
						holder.button.setVisibility(View.GONE);
						holder.contentImg.setVisibility(View.GONE);
						holder.textview.setVisibility(View.GONE);
						holder.gridView.setVisibility(View.VISIBLE);

						holder.gridView.setAdapter(new GAdapter(homeWorkDetailEntitylist
								.get(position).getEntityTable().getSelections(),
								Integer.parseInt(homeWorkDetailEntitylist
										.get(position).getEntityTable()
										.getTopicTypeId()), position));
					} else if (homeWorkDetailEntitylist.get(position).getEntityTable().getTopicTypeId()
							.equals("3")) {
						// 判断
						holder.gridView.setVisibility(View.VISIBLE);
						holder.gridView.setAdapter(new GAdapter(homeWorkDetailEntitylist
								.get(position).getEntityTable().getSelections(), 3, position));
					} else if (homeWorkDetailEntitylist.get(position).getEntityTable().getTopicTypeId()
							.equals("4")||homeWorkDetailEntitylist.get(position).getEntityTable().getTopicTypeId()
							.equals("5")) {


						// 主观题,摄像头
						holder.button.setVisibility(View.VISIBLE);
						holder.textview.setVisibility(View.VISIBLE);
						holder.gridView.setVisibility(View.GONE);
						holder.contentImg.setVisibility(View.GONE);

						// A stored image path replaces the camera button with the image itself.
						if(!TextUtils.isEmpty(homeWorkDetailEntitylist.get(position)
								.getEntityTable().getImgPath())){
							holder.button.setVisibility(View.GONE);
							holder.contentImg.setVisibility(View.VISIBLE);
							try {
								// Loads the bitmap from the local path. The listener is empty, so
								// only the returned bitmap is used.
								Bitmap mBitmap=mImageDownLoader.downloadImageByPath(homeWorkDetailEntitylist.get(position)
										.getEntityTable().getImgPath(), new ImageDownLoader.onImageLoaderListener() {
									@Override
									public void onImageLoader(Bitmap bitmap, String url) {

									}
								});
								holder.contentImg.setImageBitmap(mBitmap);

								// Each redraw of a page whose image is unsent starts an upload,
								// until submitImg marks it as sent.
								if(!homeWorkDetailEntitylist.get(position).getEntityTable().isSend()){
									String bitmapBase64 = bitmaptoString(mBitmap);
									/**
									 * 上传图片
									 */
									submitImg(homeWorkList.get(position).getTopicNum(), bitmapBase64, position);
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}
						View.OnClickListener clickListener =  new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// With an image, a tap opens a full-screen view of it and passes
								// the position, which comes back in the delete broadcast. Without
								// one, the tap offers the camera or the gallery.
								if(!TextUtils.isEmpty(homeWorkDetailEntitylist.get(position)
										.getEntityTable().getImgPath())){
									Intent intent = new Intent();
									intent.setClass(PaperListActivity.this,
											PhotoActivity.class);
									intent.putExtra("image_position", position);
									intent.putExtra(
											"IMAGES",
											new String[] { homeWorkDetailEntitylist
													.get(position)
													.getEntityTable()
													.getImgPath() });

									startActivity(intent);

								}else {
									// Remembered so that onReturnImageUri attaches the image to
									// this question.
									cameraIndex = position;
									new ActionSheetDialog(
											PaperListActivity.this)
											.builder()
											.setTitle("选择照片")
											.setCancelable(true)
											.setCanceledOnTouchOutside(true)
											.addSheetItem(
													"拍照",
													ActionSheetDialog.SheetItemColor.Blue,
													new ActionSheetDialog.OnSheetItemClickListener() {
														@Override
														public void onClick(int which) {
															doCamera();
														}
													})
											.addSheetItem(
													"从相册选择",
													ActionSheetDialog.SheetItemColor.Blue,
													new ActionSheetDialog.OnSheetItemClickListener() {
														@Override
														public void onClick(int which) {
															doGallery();
														}
													}

											).show();

								}

							}
						};
						//点击图片上传。
						holder.button.setOnClickListener(clickListener);
						holder.contentImg.setOnClickListener(clickListener);
					}
				}
			}

			return contentView;
		}
		/**
		 * Encodes the bitmap as PNG and then Base64 for the upload request. PNG is lossless, so
		 * the quality value has no effect.
		 */
		public String bitmaptoString(Bitmap bitmap) {

			// 将Bitmap转换成字符串
			String string = null;
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            int quality = 100;
			bitmap.compress(Bitmap.CompressFormat.PNG, quality, bStream);
			try {
				byte[] bytes = bStream.toByteArray();
				// Base64.DEFAULT breaks the output into lines, and the replace that follows
				// removes "\r\n" pairs.
				string = Base64.encodeToString(bytes, Base64.DEFAULT);
                string=string.replaceAll("\r\n","");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					bStream.flush();
					bStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			System.out.print("answerImg.length() = "+string.length());
			return string;
		}

	}

	/**
	 * Option buttons for one choice question. Drawing a selected option writes that question's
	 * answer slot.
	 */
	class GAdapter extends BaseAdapter {
		/**
		 * Answer letters, rebuilt in getView each time a selected option is drawn.
		 */
		String chooses;
		int type=0; // 题目类型
		int mindex=0;//是哪一个题目

		public GAdapter(List<HomeWorkDetailEntity.EntityTableEntity.SelectionsEntity> itemList, int type, int mindex) {
			this.itemList = itemList;
			this.type = type;
			this.mindex = mindex;


		}

		List<HomeWorkDetailEntity.EntityTableEntity.SelectionsEntity> itemList;

		@Override
		public int getCount() {
			return itemList != null ? itemList.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		/**
		 * 改变事件
		 * 
		 * @param i
		 */
		public void changeSelected(int i) {

			// Multiple choice (2) toggles the clicked option. Single choice (1) and judgement (3)
			// keep only the clicked option and always mark the question done.
			switch (type) {
			// Type 0 is handled like multiple choice.
			case 0:
			case 2: // 多选
				//当前点击的 是否选中
				itemList.get(i).setIsSeleted(!itemList.get(i).isSeleted());
				//改变这个对象在它父控件中的状态
				if(itemList.get(i).isSeleted()){ //选中
					// Choosing an option marks the question done in the strip.
					nAdapter.setItemSelected(mindex);
				}else {
					nAdapter.setItemSelected(mindex,false);
					answerJsonEntityList.set(mindex,null);
					// After unselecting, the question stays marked done if any other option is
					// still selected, and drawing that option records the answer again.
					for(int x=0;x<itemList.size();x++){
						if(itemList.get(x).isSeleted()){ //任意一个选项选中则该题目标记为已做
							nAdapter.setItemSelected(mindex);
						}
					}
				}
				break;
			case 1:
			case 3: // 只保留当前点击的选项
				// A single or judgement choice always marks the question done, then sets the
				// clicked option and clears all the others.
				nAdapter.setItemSelected(mindex);
				for (int k = 0; k < itemList.size(); k++) {
					if (k == i) {
						itemList.get(i).setIsSeleted(true);
					} else {
						itemList.get(k).setIsSeleted(false);
					}
				}
				break;
			}

			// The redraw runs getView, which writes the new answer into the slot.
			notifyDataSetChanged();
		}

		
		@Override
		public View getView(final int position, View contentView,
							ViewGroup container) {

			// A fresh view is inflated for every option, so no recycled view carries old state.
			contentView = LayoutInflater.from(PaperListActivity.this).inflate(
					R.layout.paper_item_item, null);

			Button button = (Button) contentView
					.findViewById(R.id.paper_num_btn);
			button.setText(itemList.get(position).getSelectionText());

			// Only selected options touch the answer slot; an unselected option just resets its
			// background.
			if (itemList.get(position).isSeleted()) {
				button.setBackgroundResource(R.drawable.paper_item_selected);

				// Letters are mapped by position: A, B, C, and so on.
				if (position == 0) {
					chooses = "A";
				} else if (position == 1) {
					chooses = "B";
				} else if (position == 2) {
					chooses = "C";
				} else if (position == 3) {
					chooses = "D";

				} else {
					// Options after the fourth continue the alphabet, so position 4 gives "E".
					chooses = String.valueOf((char) ('A' + position));
				}
				// Multiple choice joins the letters of all selected options in order, so options 0
				// and 2 selected give "AC".
				if (type == 2) { // 多选：所有选中选项的字母，按顺序
					chooses = "";
					for (int k = 0; k < itemList.size(); k++) {
						if (itemList.get(k).isSeleted()) {
							chooses += (char) ('A' + k);
						}
					}
				}



				// The answer is written as a side effect of drawing: the letter of the selected
				// option, or for multiple choice the letters of all selected options.
				answerJsonEntityList.set(mindex,new AnswerEntity.AnswerJsonEntity(
						chooses,null,
						"F",
						homeWorkList.get(mindex).getTopicNum()));

			} else {
				button.setBackgroundResource(R.drawable.paper_item_normal);
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					changeSelected(position);
				}
			});

			return contentView;

		}
	}

	/**
	 * Strip of question numbers. Each button shows the question's topic number and its state.
	 */
	class NAdapter extends BaseAdapter {


		List<NewHomeWorkListEntity.EntityListEntity> homeWorkList;

		public NAdapter(List<NewHomeWorkListEntity.EntityListEntity> homeWorkList) {

			this.homeWorkList = homeWorkList;
		}

		@Override
		public int getCount() {
			return homeWorkList == null ? 0 : homeWorkList.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		/**
		 * 根据索引值设为已选中
		 * 
		 * @param i
		 *            index
		 */
		public void setItemSelected(int i) {
			// Marks the question done and redraws the strip.
			homeWorkList.get(i).setIsSelected(true);
			this.notifyDataSetChanged();

		}

		/**
		 * 根据索引值设置选中状态
		 * 
		 * @param i
		 *            index
		 */
		public void setItemSelected(int i, boolean b) {
			// Sets the done flag either way, which lets an unanswered question go back to normal.
			homeWorkList.get(i).setIsSelected(b);
			this.notifyDataSetChanged();

		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View contentView,
							ViewGroup container) {

			contentView = LayoutInflater.from(PaperListActivity.this).inflate(
					R.layout.paper_num_item, null);

			Button button = (Button) contentView
					.findViewById(R.id.paper_num_btn);
			button.setText(homeWorkList.get(position).getTopicNum());

			// The current question's look wins over the done look; after that, done questions are
			// drawn as done and the rest as normal.
			if (PaperListActivity.this.currentPosition == position) {
				button.setBackgroundResource(R.drawable.sub_status_current);
				button.setTextColor(PaperListActivity.this.getResources().getColor(R.color.paper_number_current));
			} else if (homeWorkList.get(position).isSelected()) {
				button.setBackgroundResource(R.drawable.sub_status_selected);
				button.setTextColor(PaperListActivity.this.getResources().getColor(R.color.white));
			} else {
				button.setBackgroundResource(R.drawable.sub_status_normal);
				button.setTextColor(PaperListActivity.this.getResources().getColor(R.color.paper_number_normal));
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Moves the pager, which runs onPageSelected and loads the question if needed.
					contentViewPager.setCurrentItem(position);
				}
			});

			return contentView;
		}
	}


	/**
	 * 退出dialog
	 */
    public void exitDialog(){
        // Asks before leaving; confirming finishes the screen without submitting.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(PaperListActivity.this);
        dialogBuilder.withTitle("温馨提醒")
                .withTitleColor("#ffffff")
                .withMessage("你确定要退出当前界面？")
                .isCancelableOnTouchOutside(true)
                .isCancelable(true)
                .withDuration(700)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text("确定")
                .withButton2Text("取消")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        finish();
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .show();
    }

    /**
     * 作业未完成时的提交dialog
     */
    public void subDialog(){
        // Asks before submitting an unfinished paper. Confirming fills each unanswered slot with
        // an empty "F" answer so the JSON has one entry per question, then submits.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(PaperListActivity.this);
        dialogBuilder.withTitle("温馨提醒")
                .withTitleColor("#ffffff")
                .withMessage("作业未完成，是否提交？")
                .isCancelableOnTouchOutside(true)
                .isCancelable(true)
                .withDuration(700)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text("确定")
                .withButton2Text("取消")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        // For example, with 4 questions and 2 answered, two blank answers are
                        // added for the other topic numbers before commit.
                        for(int x=0,y=answerJsonEntityList.size();x<y;x++){
                            if(answerJsonEntityList.get(x)==null){
                                answerJsonEntityList.set(x,
                                        new AnswerEntity.AnswerJsonEntity(
                                                "",
                                                "",
                                                "F",
                                                homeWorkList.get(x).getTopicNum()));
                            }
                        }
                        String json =JSON.toJSONString(answerJsonEntityList);
                        commit(json);
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .show();
    }

	@Override
	public void onBackPressed() {
		// Leaves at once when no question slots exist, for example when the list never loaded.
		if (answerJsonEntityList == null
				|| answerJsonEntityList.size() == 0) {
			finish();
			return;
		}
		int mCount = 0;

		// Counts the null slots before the first answered one and stops there, so mCount equals
		// the size only when every slot is null.
		for(int x=0,y=answerJsonEntityList.size();x<y;x++){
			if(answerJsonEntityList.get(x)==null){
				mCount++;
			}else {
				x=y;break;
			}
		}
		// [null, null] leaves without asking, while [null, A, null] gives mCount 1 out of 3 and
		// shows the exit dialog.
		if (mCount==answerJsonEntityList.size()){
			finish();
			return;
		}
		exitDialog();

	}

	/**
	 * Shows the progress indicator and runs the image upload on a background task.
	 */
	public void sendPost(String url, String topicNumber, String answerImg, String penSendId) {
		showProgress();
		MAsyncTask mAsyncTask = new MAsyncTask(url,topicNumber,answerImg,penSendId);
		mAsyncTask.execute();
	}

	/**
	 * Posts image-answer values with HttpURLConnection outside the async HTTP client.
	 */
	class MAsyncTask extends AsyncTask {
		/** post请求地址 */
		private String murl = null;

		private String topicNumber = null;

		private String answerImg = null;

		private String penSendId = null;
		/**
		 * 键值对参数
		 */
		Map<String, Object> params;

		public MAsyncTask(String url, String topicNumber, String answerImg, String penSendId) {
			this.murl = url;
			this.topicNumber = topicNumber;
			this.answerImg = answerImg;
			this.penSendId = penSendId;
			this.params = params;
		}
		@Override
		protected Object doInBackground(Object[] arg0) {
			HttpURLConnection connection = null;
			try {
				URL url = new URL(murl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");// 提交模式

				// setRequestProperty sends each of these values as an HTTP request header.
				connection.setRequestProperty("Charset", "UTF-8");
				connection.setRequestProperty("key", "updateAnswerImg");
				connection.setRequestProperty("userId",
						getCoreApplication().getPreferenceConfig().getString(
								"userId", ""));
				connection.setRequestProperty("topicNumber", topicNumber);
				connection.setRequestProperty("answerImg",answerImg);
				connection.setRequestProperty("penSendId",penSendId);

				connection.setDoOutput(true);
				// getResponseCode sends the request and waits for the status.
				int code = connection.getResponseCode();

				if (code == HttpURLConnection.HTTP_OK) {
					InputStream is = connection.getInputStream();// 得到字节输入流--得到请求到的内容
					// 使用StringBuffer将is装载的内容转换为字符串
					StringBuffer out = new StringBuffer();
					byte[] b = new byte[4096];
					// Reads the reply in 4096-byte chunks until read returns -1, then logs it.
					for (int n; (n = is.read(b)) != -1;) {
						out.append(new String(b, 0, n));// 将byte[]转换为String
					}
					Log.e("json", "  out.toString() :" + out.toString());
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
		}
	}

	public void onHttpRequestFailed(String taskName, String error, int netState) {
	}

	public void onHttpRequestSuccess(String taskName, String json, int netState) {
	}

	/**
	 * Clears one question's photo answer when the photo is deleted.
	 */
	class DelPathReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Reads the position under the "image_position" key, the same key getView puts on the
			// photo viewer intent; -1 means the extra is absent.
			int mPosition = intent.getIntExtra("image_position", -1);
			if (mPosition != -1 && answerJsonEntityList!=null
					&& mPosition<answerJsonEntityList.size()) {
					// Clears the path, unmarks the strip cell and empties the slot, so that
					// question counts as unanswered again.
					cAdapter.setCameraUrlByIndex(mPosition, "");
					nAdapter.setItemSelected(mPosition,false);
					answerJsonEntityList.set(mPosition,null);
            }

		}
	}

}
