/*
 * Shows a per-question answer analysis for one submitted homework: a horizontal strip of numbered
 * cells above a pager with one page per question. The question ids arrive joined by "-" in the
 * launching intent, and each becomes a null slot in list. A slot is filled only when its page is
 * first selected, by a GET request whose parsed result goes through fillView. fillView refreshes
 * both adapters from the shared list, moves the pager, loads the question text into the single
 * WebView and posts a delayed handler message that scrolls the strip. currentPosition is shared by
 * the page listener, the strip adapter and the request path, and it is set before that delayed
 * strip redraw runs.
 */
package com.zendalor.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.core.ScreenUtil;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.zendalor.R;
import com.zendalor.activity.CommonActivity;
import com.zendalor.activity.WebActivity;
import com.zendalor.application.CommonApplication;
import com.zendalor.entity.AnalyticalEntity;
import com.zendalor.entity.NewAnalyticalEntity;
import com.zendalor.entity.ResultsDetailEntity;
import com.zendalor.http.MyHttpClient;
import com.zendalor.util.Utils;
import com.zendalor.util.imgutils.FileUtils;
import com.zendalor.util.imgutils.ImageDownLoader;
import com.zendalor.widget.RecyclingPagerAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AnalyticalActivity extends CommonActivity {


	private ViewPager contentViewPager;
	private GridView numGridView;
	CAdapter cAdapter;
	NAdapter nAdapter;
	
	private LayoutInflater mInflater;
	private HorizontalScrollView hScrollview;

	String penSendId,requestUrl;
	/**
	 * Intent-supplied result rows that label and colour the strip cells. They are indexed by the
	 * same position as list, so this list needs at least as many entries as there are ids.
	 */
	private List<ResultsDetailEntity.EntityListEntity> entityList;	
	String entityTableIds;
	/**
	 * Ids split from entityTableIds; index i is the id requested for page i and the one stored on
	 * the loaded entity.
	 */
	String[] entityTableIdsArr = null;
	WebView mWebView;
	TextView noData;
	
	String userName;
	private ImageDownLoader mImageDownLoader;
	private FileUtils fileUtils;
	private LinearLayout webLayout;
	/**
	 * Screen coordinates of the pager, filled in onCreate; each analysis page scrolls its
	 * ScrollView to the y value.
	 */
	int[] vpPoint = new int[2];
	
	int screenWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analytical);
		// The practice URL wins, and the homework URL is read only when the practice one is null
		// or empty.
		requestUrl = getIntent().getStringExtra("key_practice_server_url");
		entityList = (List<ResultsDetailEntity.EntityListEntity>) getIntent().getSerializableExtra("entityList");
		if(TextUtils.isEmpty(requestUrl)){
			requestUrl = getIntent().getStringExtra("key_homework_server_url");
		}
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		// The stored user name is hashed. The raw name is used only if the hash comes back empty,
		// and "AnalyticalActivity" is the default when no name is stored.
		userName = Utils.getMD5(getCoreApplication()
				.getPreferenceConfig().getString(
						"user_name", "AnalyticalActivity"));
		if(TextUtils.isEmpty(userName)){
			userName = getCoreApplication().getPreferenceConfig().getString("user_name", "AnalyticalActivity");
		}
		findView();
		
		// Reads the pager position once, before any page exists; pages read vpPoint[1] later when
		// they scroll.
		contentViewPager.getLocationOnScreen(vpPoint);
		
		// Loads only the selected question; the other slots stay null until their pages are
		// chosen.
		getData(currentPosition);
		setListener();
	}
	/**
	 * Index of the page shown, and of the strip cell drawn as current. findView overwrites the
	 * initial 0 with the "selectedId" extra, which must be a valid index into entityTableIdsArr
	 * for the first request.
	 */
	int currentPosition = 0;
	private void findView(){
		findTitle();
		numGridView = (GridView) findViewById(R.id.numViewpager);
		contentViewPager = (ViewPager) findViewById(R.id.contentViewpager);
		hScrollview = (HorizontalScrollView) findViewById(R.id.hScrollview);
		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		title.setText(R.string.read_analytical);
		penSendId = getIntent().getStringExtra("PenSendID");
		entityTableIds = getIntent().getStringExtra("entityTableIds");
		if(!TextUtils.isEmpty(entityTableIds)) {
			// For example, "11-12-13" gives three ids and three null slots, so both adapters
			// report a count of 3 before anything is loaded.
			entityTableIdsArr = entityTableIds.split("-");
			int len = entityTableIdsArr.length;
			for (int i=0;i<len;i++) {
				list.add(i, null);
			}
		}
		// Defaults to -1 when the extra is missing.
		currentPosition = getIntent().getIntExtra("selectedId", -1);
		fileUtils = new FileUtils(this);
		mImageDownLoader = new ImageDownLoader(this,fileUtils);
		mWebView = (WebView) findViewById(R.id.paper_content_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);// 可用JS
		mWebView.getSettings().setUseWideViewPort(false);
		mWebView.getSettings().setLoadWithOverviewMode(false);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setBlockNetworkImage(false);
		mWebView.setBackgroundColor(Color.parseColor("#00000000")); // 设置背景色
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  //不使用缓存
		mWebView.getSettings().setSupportMultipleWindows(false);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");//设置编码格式
		//api 11以上使用软件渲染层
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
			// On API 11 and later the question WebView draws through a software layer.
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	/**
	 * One slot per question id, null until loaded. NAdapter and CAdapter ignore their constructor
	 * argument and read this field directly, so replacing the list object would leave them out of
	 * step.
	 */
	List<NewAnalyticalEntity> list = new ArrayList<NewAnalyticalEntity>();
	
	
	
	private void fillView(NewAnalyticalEntity analyticalEntity, int position) {
		
		// Remove then add at the same index keeps the size fixed, so no other slot shifts.
		list.remove(position);
		list.add(position, analyticalEntity);
		if(nAdapter==null) {
			nAdapter = new NAdapter(list);
			numGridView.setAdapter(nAdapter);
		} else {
			nAdapter.notifyDataSetChanged();
		}
		// One column per question keeps every cell in a single row inside the horizontal scroll
		// view.
		numGridView.setNumColumns(nAdapter.getCount());
		if(cAdapter==null) {
			cAdapter = new CAdapter(list);
			// Keeps two pages on each side of the current one alive.
			contentViewPager.setOffscreenPageLimit(2);
			contentViewPager.setAdapter(cAdapter);	
		} else {
			cAdapter.notifyDataSetChanged();
		}
		// The grid is exactly count × 80 dp wide. For example, 5 questions make it 400 dp, which
		// the HorizontalScrollView can then scroll.
		numGridView.setLayoutParams(new LinearLayout.LayoutParams(
				(nAdapter.getCount()) * ScreenUtil.dip2px(80),
				ScreenUtil.dip2px(80)));
		contentViewPager.setCurrentItem(position);
		// The page's question text goes into the single WebView outside the pager, not into the
		// page itself.
		loadWebviewData(cAdapter.getWebViewContent(position));
		hideProgress();
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = position;
		// The strip scroll runs 50 ms later through mHandler rather than directly in this call.
		mHandler.sendMessageDelayed(msg, 50);
	}

	private void setListener() {
		contentViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// The number strip scrolls to the new page's cell, however far the jump, before
				// currentPosition is overwritten. The comparison needs the old value.
				if(currentPosition!=position){
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = position;
					mHandler.sendMessageDelayed(msg, 50);
				}
				currentPosition = position;
				// A null slot gives null content, which counts as empty, so an unloaded page
				// triggers a request and a loaded one only reloads its text.
				if(TextUtils.isEmpty(cAdapter.getWebViewContent(position)))
					getData(position);
				else
					loadWebviewData(cAdapter.getWebViewContent(position));
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
		numGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Moving the pager fires onPageSelected, which does the scrolling and loading.
				contentViewPager.setCurrentItem(position);
			}

		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	/**
	 * Builds the numbered cells of the strip. It counts from list but takes labels and correctness
	 * from entityList.
	 */
	class NAdapter extends BaseAdapter{

		public NAdapter(List<NewAnalyticalEntity> list) {
		
		}

		@Override
		public int getCount() {
			// Size of list, or 0 while it is null.
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup container) {
			// A fresh cell is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(AnalyticalActivity.this)
					.inflate(R.layout.paper_num_item, null);
			Button numBtn = (Button) view.findViewById(R.id.paper_num_btn);
			if(entityList.get(position)!=null){
				numBtn.setText(entityList.get(position).getEntityTable().getTopicNum());
				numBtn.setBackgroundResource(R.drawable.sub_status_normal);
				// "正确" (correct) and "未批改" (not yet graded) draw alike: the current cell gets the
				// current background, the others the normal one, and both use the current text
				// colour. Any other status is drawn as an error, red icon when current.
				if (entityList.get(position).getEntityTable().getCorrectStatus().equals("正确")) {
					if(currentPosition==position){
						numBtn.setBackgroundResource(R.drawable.sub_status_current);
						numBtn.setTextColor(getResources().getColor(R.color.paper_number_current));
					} else {
						numBtn.setBackgroundResource(R.drawable.sub_status_normal);
						numBtn.setTextColor(getResources().getColor(R.color.paper_number_current));
					}
				} else if (entityList.get(position).getEntityTable().getCorrectStatus().equals("未批改")) {
					if(currentPosition==position){
						numBtn.setBackgroundResource(R.drawable.sub_status_current);
						numBtn.setTextColor(getResources().getColor(R.color.paper_number_current));
					} else {
						numBtn.setBackgroundResource(R.drawable.sub_status_normal);
						numBtn.setTextColor(getResources().getColor(R.color.paper_number_current));
					}
				} else {
					if(currentPosition==position){
						numBtn.setTextColor(getResources().getColor(R.color.paper_number_error));
						numBtn.setBackgroundResource(R.drawable.icon_red);
					} else {
						numBtn.setBackgroundResource(R.drawable.sub_status_error);
						numBtn.setTextColor(getResources().getColor(R.color.paper_number_error));
					}
				}
				numBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The button handles taps itself, doing the same as the grid's item click.
						contentViewPager.setCurrentItem(position);
					}
				});
			} else {
				// Without a result row, the cell shows its 1-based index; for example, position 0
				// shows "1".
				numBtn.setText(String.valueOf(position+1));
				numBtn.setBackgroundResource(R.drawable.sub_status_normal);
			}
			
			return view;
		}

		
		
	}

	/**
	 * Pager adapter that builds one analysis page per slot of list.
	 */
	class CAdapter extends RecyclingPagerAdapter {
        public CAdapter(List<NewAnalyticalEntity> list) {
			
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			return list==null?0:list.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells ViewPager that every page is stale, so each notifyDataSetChanged
			// from fillView throws the pages away and rebuilds them with the newly loaded slot.
			return POSITION_NONE;
		}
		public String getWebViewContent(int position) {
			// Null for an unloaded slot, which onPageSelected reads as needing a request.
			return list.get(position)!=null?list.get(position).getEntity().getTopicText():null;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}
		public void showSelection(int position,int size,LinearLayout layout,String content){
			// Adds one new WebView per option, loading that option's selectionBase64 as HTML. A
			// size of 0 adds nothing.
			for (int i = 0; i < size; i++) {
				WebView webView=new WebView(AnalyticalActivity.this);
				webView.loadData(list.get(position).getEntity().getSelections().get(i).getSelectionBase64(), "text/html; charset=utf-8", "utf-8");
				layout.addView(webView);	  	       
			}
		}
		@Override
		public View getView(final int position, View convertView,ViewGroup container) {
			// A new page and holder are built on every call; the tag is set but never read back
			// here.
			final ViewHolder holder = new ViewHolder();
			View view = LayoutInflater.from(AnalyticalActivity.this).inflate(
					R.layout.analytical_paper_content_item, null);
			holder.yourText=(TextView) view
					.findViewById(R.id.your_text);
			holder.testReallyText=(TextView) view
					.findViewById(R.id.test_really_text);

			holder.explainView=(TextView) view
					.findViewById(R.id.knowledge_explain_btn);
			holder.consolidateView=(TextView) view
					.findViewById(R.id.knowledge_consolidate_btn);
			holder.mScrollview = (ScrollView) view.findViewById(R.id.apci_scrollview);
			
			holder.rightText=(TextView) view.findViewById(R.id.right_text);
			holder.mTextView=(TextView) view.findViewById(R.id.test_my_web_text);
			
			
			holder.linearLayout=(LinearLayout) view.findViewById(R.id.linearlayout);
			holder.select_layout=(LinearLayout) view.findViewById(R.id.layout_select);
			holder.anaImgLayout = (LinearLayout) view.findViewById(R.id.ana_img_layout);
			holder.answer_layout=(LinearLayout) view.findViewById(R.id.layout_answer);
			holder.anaWebviewLayout1 = (LinearLayout) view.findViewById(R.id.ana_content_layout);
			holder.anaWebViewLayout2 = (LinearLayout) view.findViewById(R.id.really_web_layout);
			holder.anaWebViewLayout3 = (LinearLayout) view.findViewById(R.id.my_web_layout);
			view.setTag(holder);
			
			
			// Clears earlier option views and hides both answer areas, so an unloaded slot shows
			// an empty page.
			holder.linearLayout.removeAllViews();		
			holder.answer_layout.setVisibility(View.GONE);
			holder.select_layout.setVisibility(View.GONE);
			
			if(list.get(position)!=null){
				
				// Type id "1" is the choice question: plain text answers plus option WebViews. Any
				// other type shows both answers as HTML.
				if(list.get(position).getEntity().getTopicTypeId().equals("1")){//选择题
					
					holder.answer_layout.setVisibility(View.GONE);
					holder.select_layout.setVisibility(View.VISIBLE);
					holder.yourText.setText(list.get(position).getMyAnswer());
					holder.rightText.setText(list.get(position).getEntity().getRightAnswer());
					
					if(list.get(position).getEntity().getSelections()!=null&&list.get(position).getEntity().getSelections().size()>0)
					{
						showSelection(position, list.get(position).getEntity().getSelections().size(),holder.linearLayout,list.get(position).getEntity().getTopicText());
					}
					else
					{
						showSelection(position, 0,holder.linearLayout,list.get(position).getEntity().getTopicText());
					}
				}else{
					holder.answer_layout.setVisibility(View.VISIBLE);
					holder.select_layout.setVisibility(View.GONE);
					
					
					holder.anaWebViewLayout3.removeAllViews();
					// The learner's answer is shown only when non-empty.
					if(!TextUtils.isEmpty(list.get(position).getMyAnswer())){
						final WebView webView=new WebView(AnalyticalActivity.this);
						webView.loadData(list.get(position).getMyAnswer(), "text/html; charset=utf-8", "utf-8");
						holder.anaWebViewLayout3.addView(webView);
						holder.mTextView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The entity is passed through a static setter on
								// CommonApplication, and only its id and the isMyAnswer flag go in
								// the intent.
								CommonApplication.setmNewAnalyticalEntity(list.get(position));
								Intent intent = new Intent();
								intent.setClass(AnalyticalActivity.this, WebImageActivity.class);
								intent.putExtra("entityTableId", list.get(position).getEntityTableId());
								intent.putExtra("isMyAnswer", true);
								startActivity(intent);
							}
						});
					}
					
					holder.anaWebViewLayout2.removeAllViews();
					// The correct answer is checked only for null, so an empty string still adds a
					// WebView.
					if(list.get(position).getEntity().getRightAnswer()!=null){
						
						final WebView webView=new WebView(AnalyticalActivity.this);
						webView.loadData(list.get(position).getEntity().getRightAnswer(), "text/html; charset=utf-8", "utf-8");
						holder.anaWebViewLayout2.addView(webView);
						holder.testReallyText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CommonApplication.setmNewAnalyticalEntity(list.get(position));
								Intent intent = new Intent();
								intent.setClass(AnalyticalActivity.this, WebImageActivity.class);
								intent.putExtra("entityTableId", list.get(position).getEntityTableId());
								intent.putExtra("isMyAnswer", false);
								startActivity(intent);
							}
						});
					}
				}
				holder.anaWebviewLayout1.removeAllViews();
				if(!TextUtils.isEmpty(list.get(position).getEntity().getAnalyzeText())) {
					// Scrolls to vpPoint[1] once now and again after the analysis HTML finishes
					// loading.
					final WebView mWebview = new WebView(getApplicationContext());
					mWebview.loadData(list.get(position).getEntity().getAnalyzeText(), "text/html; charset=utf-8", "utf-8");
					mWebview.setWebViewClient(new WebViewClient(){
						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							holder.mScrollview.post(new Runnable() {
								@Override
								public void run() {
									holder.mScrollview.scrollTo(0, vpPoint[1]);
								}
							});
						}
					});
					holder.mScrollview.post(new Runnable() {
						@Override
						public void run() {
							holder.mScrollview.scrollTo(0, vpPoint[1]);
						}
					});
					holder.anaWebviewLayout1.addView(mWebview);
				}
				
				

			// The explain and practice buttons get listeners only when the slot is loaded.
			holder.explainView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toKnowledgeExplain(list.get(position).getEntityTableId());	
				}
			});		                  
			holder.consolidateView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getTrainPaper(list.get(position).getEntityTableId());	
				}
			});				
			}
			return view;
		}
	}
	
	
	class ViewHolder{
		TextView explainView,consolidateView,textview,yourText,testReallyText,
		rightText,mTextView;
		LinearLayout linearLayout,select_layout,answer_layout,anaImgLayout;
		LinearLayout anaWebviewLayout1,anaWebViewLayout2,anaWebViewLayout3;
		ScrollView mScrollview;
		
	}

	private void getData(final int position) {
		showProgress();
		RequestParams params = new RequestParams();
		params.put("key", "loadSubmitEntityTable");
		params.put("userId", getCoreApplication().getPreferenceConfig().getString("userId", ""));
		params.put("penSendId", penSendId);
		// position indexes the split id array, so it must lie within its bounds.
		params.put("entityTableId",entityTableIdsArr[position]);
		MyHttpClient.get(this, requestUrl+"/authApi/appApi", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					Log.d("response", response.toString());
					NewAnalyticalEntity analyticalEntity = JSON.parseObject(response.toString(), NewAnalyticalEntity.class);
					// The id is set from the request rather than read from the response, so the
					// page's buttons and image screen get the id that was asked for.
					analyticalEntity.setEntityTableId(entityTableIdsArr[position]);
					// If the server reports failure, its message is shown and the screen closes. A
					// parse error hides the progress, says so and leaves the slot null, so the
					// page is requested again the next time it is selected.
					if(analyticalEntity.isStatus()){
						fillView(analyticalEntity,position);
						hideProgress();
					} else {
						hideProgress();
						CustomToast.showToast(AnalyticalActivity.this, analyticalEntity.getMsg());
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideProgress();
					CustomToast.showToast(AnalyticalActivity.this, "加载失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// An HTTP or transport failure only hides the progress and logs; the slot stays
				// null, so selecting the page again retries.
				hideProgress();
				LogUtil.getLogger().d(errorResponse);
			}			

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				hideProgress();
				LogUtil.getLogger().d(responseString);
			}
		});
	}


	/**
	 * 生成图片文件名
	 * @param ete
	 * @param position
	 * @param type
	 */
	private String getImageId(AnalyticalEntity.EntityTableListEntity ete,int position, String type) {
		// The name joins time, hashed user, id, topic number, type id, type and position with "_"
		// and ends in ".png", for example "T_U_42_3_2_my_0.png".
		StringBuffer sb = new StringBuffer();
		sb.append(String.valueOf(System.currentTimeMillis()));
		sb.append("_");
		sb.append(userName);
		sb.append("_");
		sb.append(ete.getEntityTableId());
		sb.append("_");
		sb.append(ete.getTopicNum());
		sb.append("_");
		sb.append(ete.getTopicTypeId());
		sb.append("_");
		sb.append(type);
		sb.append("_");
		sb.append(String.valueOf(position));
		sb.append(".png");
		return sb.toString();
	}

	@Override
	public void onDestroy() {
		// The FileUtils cleanup runs before the superclass teardown; the adapter reference is then
		// dropped.
		fileUtils.deleteFile();
		super.onDestroy();
		cAdapter=null;
		contentViewPager.destroyDrawingCache();
		System.gc();
	}
	
	/**
	 * 加载HTML文本
	 * @param wData
	 */
	private void loadWebviewData(final String wData){
		// Posted to the UI thread so it also works when called off it. History, form data and
		// cache are cleared before the new HTML is loaded and reloaded.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.clearHistory();
		        mWebView.clearFormData();
		        mWebView.clearCache(true);
		        mWebView.loadData(wData, "text/html; charset=utf-8", "utf-8");
		        mWebView.reload(); 
			}
		});
	}
	
	/**
	 * 跳转到知识点详解
	 * @param entityTableId
	 */
	private void toKnowledgeExplain(String entityTableId){
		// The explain page is built from the stored "platform_url", not requestUrl; the ids are
		// appended to the query without encoding.
		StringBuffer serverUrl=new StringBuffer();
		serverUrl.append(getCoreApplication().getPreferenceConfig().getString("platform_url", ""));
		serverUrl.append("/authApi/appApi?key=explain&userId=");
		serverUrl.append(getCoreApplication().getPreferenceConfig().getString("userId", ""));
		serverUrl.append("&entityTableId=");
		serverUrl.append(entityTableId);
		serverUrl.append("&penSendId=");
		serverUrl.append(penSendId);
		Intent intent=new Intent();
		intent.setClass(this, WebActivity.class);
		intent.putExtra("serverUrl", serverUrl.toString());
		startActivity(intent);
	}
	private void getTrainPaper(String entityTableId){
		Intent intent = new Intent();
        intent.setClass(this, WorkPracticeListActivity.class);
        intent.putExtra("entityTableId", entityTableId);
        intent.putExtra("penSendId", penSendId);
        // The same URL goes under both keys, so the next screen finds it whichever key it reads
        // first.
        intent.putExtra("key_practice_server_url", requestUrl);
        intent.putExtra("key_homework_server_url",
        		requestUrl);
        startActivity(intent);
	}
	
	/**
	 * Each message carries a page index in arg1 and scrolls the strip to that cell.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			changeHorizontPosition(msg.arg1);
		};
	};
	
	
	private void changeHorizontPosition(final int x){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Puts cell x at the left edge: for example, x = 3 scrolls by 3 × 80 dp = 240 dp.
				// Redrawing the grid then moves the highlight to currentPosition.
				hScrollview.setScrollX(ScreenUtil.dip2px(80)*x);
				nAdapter.notifyDataSetChanged();
			}
		});
	}
}
