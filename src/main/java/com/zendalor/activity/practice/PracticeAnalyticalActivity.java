/*
 * Shows a question-by-question review of a finished paper. getData sends a GET request to the
 * server base from the intent with "/app/analyze" and the paperId, and parses the JSON reply with
 * fastjson into the shared list. fillView then binds that list to two adapters: a one-row strip of
 * numbered buttons in a horizontal scroll view, and a ViewPager with one analysis page per
 * question. Both adapters read the shared currentPosition. When a page is selected, that index is
 * updated, the strip scrolls to it, its cells are redrawn and the question's topic HTML loads into
 * the single top WebView. Buttons on each page open a knowledge-point explanation in WebActivity
 * or a practice list for that question.
 */
package com.zendalor.activity.practice;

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
import com.zendalor.R;
import com.zendalor.activity.CommonActivity;
import com.zendalor.activity.WebActivity;
import com.zendalor.activity.homework.WorkPracticeListActivity;
import com.zendalor.entity.PracticeAnalyticalEntity;
import com.zendalor.entity.ServerEntity;
import com.zendalor.http.MyHttpClient;
import com.zendalor.util.Utils;
import com.zendalor.util.imgutils.FileUtils;
import com.zendalor.util.imgutils.ImageDownLoader;
import com.zendalor.widget.RecyclingPagerAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.json.JSONObject;

public class PracticeAnalyticalActivity extends CommonActivity {
    /**
     * Stays null until a successful reply sets it. While it is null, both adapters report zero
     * items, and fillView only runs when the reply holds at least one entry.
     */
    List<PracticeAnalyticalEntity.AnalyzeListEntity> list ;
    private GridView numGridView;
    private ViewPager contentViewPager;
    private HorizontalScrollView hScrollview;
    private LayoutInflater mInflater;
    NAdapter nAdapter;
    CAdapter cAdapter;
    private FileUtils fileUtils;
    private ImageDownLoader mImageDownLoader;
    /**
     * A single WebView at the top of the layout that shows the current question's topic text.
     * loadWebviewData reloads it on every page change.
     */
    WebView mWebView;

    /**
     * The server base address. The practice extra takes precedence and the homework extra is the
     * fallback. getTrainPaper passes it on, and getPracticeUrl returns it when the database lookup
     * fails.
     */
    String requestUrl;
    String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value is the MD5 of the stored user name, or of the class-name default when no name
        // is stored. If the digest comes back empty, the raw preference value is used instead.
        userName = Utils.getMD5(getCoreApplication().getPreferenceConfig().getString("user_name","PracticeAnalyticalActivity"));
        if (TextUtils.isEmpty(userName)){
            userName = getCoreApplication().getPreferenceConfig().getString("user_name","PracticeAnalyticalActivity");
        }
        // The layout must be set before findView, because every findViewById there depends on it.
        setContentView(R.layout.activity_analytical);
        requestUrl = getIntent().getStringExtra("key_practice_server_url");
        if (TextUtils.isEmpty(requestUrl)){
            requestUrl = getIntent().getStringExtra("key_homework_server_url");
        }
        findView();
        // This only starts the asynchronous request. The strip and pager stay empty until fillView
        // runs from the success callback.
        getData(getIntent().getStringExtra("paperId"));
        setListener();
    }

    private void findView(){
        fileUtils = new FileUtils(PracticeAnalyticalActivity.this);
        mImageDownLoader = new ImageDownLoader(PracticeAnalyticalActivity.this, fileUtils);
        findTitle();
        numGridView = (GridView) findViewById(R.id.numViewpager);
        contentViewPager = (ViewPager) findViewById(R.id.contentViewpager);
        hScrollview = (HorizontalScrollView) findViewById(R.id.hScrollview);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        title.setText(R.string.read_analytical);
        penSendId = getIntent().getStringExtra("PenSendID");
        entityTableIds = getIntent().getStringExtra("entityTableIds");
        // This is the question index to open on, or 0 when the launcher gave none. It stays the
        // shared "current" index that both adapters read for highlighting.
        currentPosition = getIntent().getIntExtra("selectedId",0);
        mWebView = (WebView)findViewById(R.id.paper_content_webview);
        // JavaScript is on and zoom is off. LOAD_NO_CACHE, together with the cache clearing in
        // loadWebviewData, makes each question's HTML render fresh. The transparent background
        // lets the layout show through. On API 11 and above, the view draws on a software layer.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setLoadWithOverviewMode(false);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.setBackgroundColor(Color.parseColor("#00000000"));
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setSupportMultipleWindows(false);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= 11){
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }
    }

    /**
     * Called only after the list has been filled with at least one entry.
     */
    private void fillView(){
        nAdapter = new NAdapter();
        numGridView.setAdapter(nAdapter);
        // The grid gets one column per question and a width of count × 80dp, so every number sits
        // in one row inside the horizontal scroll view. For example, 12 questions give 12 columns
        // and a width of 960dp.
        numGridView.setNumColumns(nAdapter.getCount());
        cAdapter = new CAdapter();
        // Keeps up to two pages on each side of the current page alive, so their views and
        // WebViews are not rebuilt on every swipe.
        contentViewPager.setOffscreenPageLimit(2);
        contentViewPager.setAdapter(cAdapter);
        numGridView.setLayoutParams(new LinearLayout.LayoutParams(nAdapter.getCount() * ScreenUtil.dip2px(80), ScreenUtil.dip2px(80)));
        contentViewPager.setCurrentItem(currentPosition);
        hideProgress();
        // The strip is scrolled after a 50 ms delay through mHandler, not here, so the scroll
        // happens after the new grid width has been laid out.
        mHandler.sendEmptyMessageDelayed(0,50);
        // The top WebView is loaded directly for the starting question, so it shows content
        // without waiting for a page change.
        if (cAdapter != null && cAdapter.getCount()>0){
            loadWebviewData(cAdapter.getWebContent(currentPosition));
        }
    }

    private void setListener(){
        contentViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The number strip moves to the selected question, also when a number several
                // cells away was tapped.
                if (currentPosition != position){
                    // changeHorizontPosition ignores its first argument. The scroll offset depends
                    // only on the target index.
                    changeHorizontPosition(currentPosition, position);
                }
                // This must be updated before the strip redraws and before the topic HTML is
                // fetched, because NAdapter.getView and getWebContent both read currentPosition.
                currentPosition = position;
                if (cAdapter != null && cAdapter.getCount()>0){
                    loadWebviewData(cAdapter.getWebContent(currentPosition));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        numGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap is routed only to the ViewPager. Its page-change listener then scrolls the
                // strip and reloads the top WebView.
                contentViewPager.setCurrentItem(position);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * This is the one shared index of the shown question. Both adapters read it, and the
     * page-change listener writes it.
     */
    int currentPosition = 0;
    /**
     * Any message, whatever its what field, scrolls the strip to currentPosition and redraws it.
     * fillView is the only shown sender.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            changeHorizontPosition(currentPosition, currentPosition);
        }
    };
    /**
     * The scroll x is 80dp times the target index, which matches the cell width fillView sets, so
     * the target cell lines up with the left edge. For example, index 3 gives 240dp. The
     * HorizontalScrollView clamps the offset for the last few cells. notifyDataSetChanged repaints
     * the cells so the highlight follows currentPosition.
     */
    private void changeHorizontPosition(int from,final int x){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hScrollview.setScrollX(ScreenUtil.dip2px(80)*x);
                nAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The progress indicator is shown here and hidden on every path: on success, on a parse
     * exception and in both failure overloads. When a request fails, the list and views stay
     * empty.
     */
    private void getData(String paperId){
        showProgress();
        RequestParams params=new RequestParams();
        params.put("paperId", paperId);
        MyHttpClient.get(this, requestUrl+"/app/analyze",params, new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("response", response.toString());
                try {
                    PracticeAnalyticalEntity practiceAnalyticalEntity = JSON.parseObject(response.toString(), PracticeAnalyticalEntity.class);
                    // When the reply's status is false or its list is empty, fillView is skipped
                    // and the screen stays blank apart from the title.
                    if (practiceAnalyticalEntity.isStatus()){
                        PracticeAnalyticalActivity.this.list = practiceAnalyticalEntity.getAnalyzeList();
                        if (list != null && list.size()>0){
                            fillView();
                        }
                    }
                    hideProgress();
                } catch (Exception e){
                    e.printStackTrace();
                    hideProgress();
                }
            }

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

    /**
     * Builds one button per question, labelled with its question number. A new view is inflated on
     * every call instead of reusing convertView.
     */
    class NAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return list == null?0:list.size();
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
        public View getView(final int position, View convertView, ViewGroup container) {
            // A button click moves the pager to that question the same way a grid item click does.
            View view = LayoutInflater.from(PracticeAnalyticalActivity.this).inflate(R.layout.paper_num_item, null);
            Button btn = (Button) view.findViewById(R.id.paper_num_btn);
            btn.setText(list.get(position).getQuestionNum());
            // Colouring only applies when both answers are non-null. Otherwise the button keeps
            // the layout's default look.
            if (list.get(position).getYourAnswer() != null && list.get(position).getRightAnswer() != null){
                // The answers are compared by exact string equality. For example, "B" against "B"
                // takes the correct branch and shows sub_status_normal, or sub_status_current when
                // it is the shown question. "b" against "B" takes the error branch.
                if (list.get(position).getYourAnswer().equals(list.get(position).getRightAnswer())) {
                    if (currentPosition == position) {
                        btn.setBackgroundResource(R.drawable.sub_status_current);
                        btn.setTextColor(getResources().getColor(R.color.paper_number_current));
                    } else {
                        btn.setBackgroundResource(R.drawable.sub_status_normal);
                        btn.setTextColor(getResources().getColor(R.color.paper_number_current));
                    }
                } else {
                    if (currentPosition == position){
                        btn.setTextColor(getResources().getColor(R.color.paper_number_error));
                        btn.setBackgroundResource(R.drawable.icon_red);
                    } else {
                        btn.setBackgroundResource(R.drawable.sub_status_error);
                        btn.setTextColor(getResources().getColor(R.color.paper_number_error));
                    }
                }
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contentViewPager.setCurrentItem(position);
                }
            });
            return view;
        }
    }

    /**
     * Caches the view lookups of one analysis page, so a reused page view skips its findViewById
     * calls.
     */
    class ViewHolder{
        TextView textview;
        GridView gridView;
        Button button;
        TextView rightText, yourText;
        LinearLayout linearLayout;
        LinearLayout anaImgLayout;
        LinearLayout select_layout, answer_layout;
        LinearLayout myImgLayout;
        LinearLayout anaWebviewLayout;
        ScrollView mScrollview;
        TextView explainView,consolidateView;
    }

    /**
     * Provides one analysis page per question, bound from the same list as the number strip.
     */
    class CAdapter extends RecyclingPagerAdapter {
        @Override
        public int getCount() {
            return list == null?0:list.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            super.destroyItem(container,position,object);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Returns the topic HTML for a position. It returns "" when the lookup throws, for example
         * when the list is null or the index is out of range.
         */
        public String getWebContent(int position){
            String s = "";
            try{
                s = list.get(position).getTopicText();
            }catch (Exception e){
            }
            return s;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        /**
         * Clears the layout and then adds one WebView per option, each rendering that option's
         * HTML. When size is 0, the layout is only cleared and no option views are added.
         */
        public void showSelection(int position, int size, LinearLayout linearLayout, String content){
            linearLayout.removeAllViews();
            for (int i =0 ; i < size ; i++){
                WebView webView = new WebView(PracticeAnalyticalActivity.this);
                webView.loadData(list.get(position).getSelectOptionPic().get(i).getOptionText(),"text/html; charset=utf-8","utf-8");
                linearLayout.addView(webView);
            }
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PracticeAnalyticalActivity.this).inflate(R.layout.analytical_paper_content_item, null);
                holder.mScrollview = (ScrollView)convertView.findViewById(R.id.apci_scrollview);
                holder.gridView = (GridView) convertView.findViewById(R.id.paper_content_gridview);
                holder.button = (Button) convertView.findViewById(R.id.paper_content_btn);
                holder.yourText = (TextView) convertView.findViewById(R.id.your_text);
                holder.rightText = (TextView) convertView.findViewById(R.id.right_text);
                holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout);
                holder.anaImgLayout = (LinearLayout) convertView.findViewById(R.id.ana_img_layout);
                holder.select_layout = (LinearLayout) convertView.findViewById(R.id.layout_select);
                holder.answer_layout = (LinearLayout) convertView.findViewById(R.id.layout_answer);
                holder.myImgLayout = (LinearLayout) convertView.findViewById(R.id.my_web_layout);
                holder.anaWebviewLayout = (LinearLayout)convertView.findViewById(R.id.ana_content_layout);
                holder.explainView = (TextView)convertView.findViewById(R.id.knowledge_explain_btn);
                holder.consolidateView = (TextView)convertView.findViewById(R.id.knowledge_consolidate_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Visibility is reset on every bind, because the holder may come from a view that was
            // bound to a different question.
            holder.answer_layout.setVisibility(View.GONE);
            holder.select_layout.setVisibility(View.VISIBLE);
            holder.consolidateView.setVisibility(View.INVISIBLE);

            // An empty or missing own answer is shown as blank text.
            if (TextUtils.isEmpty(list.get(position).getYourAnswer())){
                holder.yourText.setText("");
            } else {
                holder.yourText.setText(list.get(position).getYourAnswer());
            }
            holder.rightText.setText(list.get(position).getRightAnswer());
            // An option list that is null or empty takes the size-0 path, which leaves the option
            // layout empty.
            if (list.get(position).getSelectOptionPic() != null && list.get(position).getSelectOptionPic().size()>0){
                showSelection(position, list.get(position).getSelectOptionPic().size(), holder.linearLayout, list.get(position).getTopicText());
            } else {
                showSelection(position, 0, holder.linearLayout, list.get(position).getTopicText());
            }
            // Old analysis WebViews are removed first so that a reused page does not stack views
            // from earlier binds.
            holder.anaWebviewLayout.removeAllViews();
            if (!TextUtils.isEmpty(list.get(position).getAnalyzeText())){
                // The analysis WebView is built with the application context instead of the
                // activity and is created only when analysis text exists.
                WebView mWebview = new WebView(getApplicationContext());
                mWebview.loadData(list.get(position).getAnalyzeText(), "text/html; charset=utf-8", "utf-8");
                mWebview.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        int [] vpPoint = new int[2];
                        contentViewPager.getLocationOnScreen(vpPoint);
                        // After the analysis HTML finishes loading, the page's ScrollView is moved
                        // to a fixed y offset of 20 pixels.
                        holder.mScrollview.scrollTo(0,20);
                    }
                });
                holder.anaWebviewLayout.addView(mWebview);
            }

            // Both listeners are set again on every bind. They capture the bound position, so a
            // reused view acts on its current question.
            holder.explainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toKnowledgeExplain(list.get(position).getQuestionId());
                }
            });
            holder.consolidateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getTrainPaper(list.get(position).getQuestionId());
                }
            });

            return convertView;
        }
    }

    /**
     * Page cleanup runs after super.onDestroy. It only reaches pages currently attached as pager
     * children, looked up by child index up to the item count.
     */
    @Override
    public void onDestroy() {
        fileUtils.deleteFile();
        super.onDestroy();
        if (cAdapter != null){
            int size = cAdapter.getCount();
            for (int i = 0 ; i < size ; i++){
                if (contentViewPager.getChildAt(i) != null){
                    // An exception on one page is caught and logged, so the remaining pages and
                    // the top WebView are still destroyed.
                    try {
                        // Each page's option and analysis WebViews are destroyed with the screen.
                        for (int id : new int[]{R.id.linearlayout, R.id.ana_content_layout}){
                            LinearLayout layout = (LinearLayout)contentViewPager.getChildAt(i).findViewById(id);
                            for (int j = 0 ; j < layout.getChildCount() ; j++){
                                ((WebView)layout.getChildAt(j)).destroy();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        // The top WebView is destroyed last, after the per-page WebViews have been released.
        mWebView.destroy();
        cAdapter = null;
        contentViewPager.destroyDrawingCache();
        System.gc();
    }

    /**
     * The WebView work is posted with runOnUiThread, so callers may use it from any thread. The
     * history, form data and cache are cleared before each load so that nothing from the previous
     * question carries over.
     */
    private void loadWebviewData(final String wData){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.clearHistory();//历史记录
                mWebView.clearFormData();//表单数据
                mWebView.clearCache(true);//缓存
                mWebView.loadData(wData,"text/html; charset=utf-8", "utf-8");
                // reload follows loadData right away, so the new HTML is loaded a second time.
                mWebView.reload();
            }
        });
    }

    /**
     * The URL is built by plain appending, with no encoding of the values. For a base B, user id 7
     * and question 42, the result is B/appHx/knPointExplain?userId=7&questioneId=42. An unset
     * userId preference adds an empty value.
     */
    private void toKnowledgeExplain(String entityTableId){
        StringBuffer serverUrl = new StringBuffer();
        serverUrl.append(getPracticeUrl());
        serverUrl.append("/appHx/knPointExplain?userId=");
        serverUrl.append(getCoreApplication().getPreferenceConfig().getString("userId",""));
        serverUrl.append("&questioneId=");
        serverUrl.append(entityTableId);
        Intent intent = new Intent();
        intent.setClass(this, WebActivity.class);
        intent.putExtra("serverUrl", serverUrl.toString());
        startActivity(intent);
    }

    String penSendId;
    String entityTableIds;

    /**
     * The practice list opens for a single question. The current paperId is sent as penSendId,
     * along with the same server base this screen used.
     */
    private void getTrainPaper(String entityTableId){
        Intent intent = new Intent();
        intent.setClass(this,WorkPracticeListActivity.class);
        intent.putExtra("entityTableId",entityTableId);
        intent.putExtra("penSendId", getIntent().getStringExtra("paperId"));
        intent.putExtra("key_practice_server_url",requestUrl);
        intent.putExtra("key_practice_server_url",requestUrl);
        startActivity(intent);
    }

    /**
     * Returns the server URL of the first ServerEntity row whose type is '4'. Any exception,
     * including an index error when no row matches, falls back to requestUrl.
     */
    private String getPracticeUrl(){
        String s = "";
        try{
            FinalDb fdb = FinalDb.create(getApplicationContext());
            List<ServerEntity> l = fdb.findAllByWhere(ServerEntity.class, "type = '4'");
            s = l.get(0).getServerUrl();
        }catch (Exception e){
            s = requestUrl;
        }
        return s;
    }
}
