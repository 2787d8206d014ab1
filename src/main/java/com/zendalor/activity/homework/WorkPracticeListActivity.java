/*
 * Shows a practice paper one question at a time and submits the chosen answers. On creation it
 * fetches the question list from the server. It then builds a horizontal strip of numbered cells
 * (NAdapter) and a ViewPager of question pages (CAdapter) over the same paperList, and each page's
 * option grid (GAdapter) writes the chosen option into answerList at that question's index.
 * currentPosition is shared: a page change updates it, redraws the strip and loads that question's
 * text into the single mWebView. Submitting joins answerList into one comma-separated string and,
 * on success, opens ReportActivity; leaving asks for confirmation once any slot holds a value.
 */
package com.zendalor.activity.homework;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.core.ScreenUtil;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.zendalor.R;
import com.zendalor.activity.CommonActivity;
import com.zendalor.entity.ChapterEntity;
import com.zendalor.entity.NewHomeWorkListEntity;
import com.zendalor.entity.PracticeListEntity;
import com.zendalor.http.MyHttpClient;
import com.zendalor.widget.RecyclingPagerAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 作业练习试卷列表
 * 
 */
public class WorkPracticeListActivity extends CommonActivity {

    GridView numGridView;// 考题目录列表
    ViewPager contentViewPager;// 考题详情界面
    NAdapter nAdapter;
    CAdapter cAdapter;
    String entityTableId;
    /**
     * Paper id: set from the response's paperId after loading, sent as paperId when submitting,
     * and passed on to ReportActivity.
     */
    String penSendId;
    private HorizontalScrollView hScrollview;

    /**
     * Read by NAdapter to highlight the cell of the page on screen; changed only in
     * onPageSelected.
     */
    int currentPosition = 0;// 当前索引，默认第一个
    /**
     * Questions from the last successful load; an index here matches the answerList slot, the
     * strip cell and the ViewPager page.
     */
    List<PracticeListEntity.QuestionListEntity> paperList;
    List<NewHomeWorkListEntity.EntityListEntity> homeWorkList;
    private LinearLayout data;
    private TextView nodata;
    /**
     * This one WebView shows the topic text of whichever page is current; loadWebviewData replaces
     * its content on every page change.
     */
    WebView mWebView;
    Bitmap bitmap;
    /**
     * requestUrl is the server base for both loading and submitting; titleText is kept to pass on
     * to ReportActivity.
     */
    String requestUrl, titleText;

    /**
     * One slot per question: null until answered, then "questionId_letter". It is filled with
     * nulls in setAdapter and joined into the submitted answers string.
     */
    public List<String> answerList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_list);
        // The practice URL extra takes priority; the homework URL extra is used when it is missing
        // or empty.
        requestUrl = getIntent().getStringExtra("key_practice_server_url");
        if (TextUtils.isEmpty(requestUrl)) {// 未传练习地址时使用作业地址
            requestUrl = getIntent().getStringExtra("key_homework_server_url");
        }
        // Views are bound before fillView starts the request, because the response handler and the
        // listeners use them.
        findView();
        fillView();
        setListener();
    }

    private void findView() {
        findTitle();
        numGridView = (GridView) findViewById(R.id.numViewpager);
        contentViewPager = (ViewPager) findViewById(R.id.contentViewpager);
        hScrollview = (HorizontalScrollView) findViewById(R.id.hScrollview);
        entityTableId = getIntent().getStringExtra("paper_type");
        data = (LinearLayout) findViewById(R.id.data);
        nodata = (TextView) findViewById(R.id.no_data);
        mWebView = (WebView) findViewById(R.id.paper_content_webview);
        // Page settings: scripts run, no wide viewport or overview fit, no zoom, no cache, a
        // single window and UTF-8 as the default encoding.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setLoadWithOverviewMode(false);

        mWebView.getSettings().setSupportZoom(false);

        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setBlockNetworkImage(false);
        // Fully transparent background, so the layout behind the question text shows through.
        mWebView.setBackgroundColor(Color.parseColor("#00000000"));
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setSupportMultipleWindows(false);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");

        // Software layer from API 11 on, the level where setLayerType first exists.
        if (Build.VERSION.SDK_INT >= 11)
            mWebView.setLayerType(
                    WebView.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 填充布局
     */
    private void fillView() {
        // The submit button in the title bar is shown before loading; it is hidden again if the
        // paper comes back without questions.
        go3.setVisibility(View.VISIBLE);
        getComprehensiveTest();
    }

    /**
     * 
     * 设置适配器
     * 
     */
    private void setAdapter() {
        // 考号适配器
        nAdapter = new NAdapter(paperList);
        numGridView.setAdapter(nAdapter);
        // One column per question puts every number cell in a single row.
        numGridView.setNumColumns(nAdapter.getCount());
        int size = nAdapter.getCount();
        // One null slot per question, so answerList.get(i) lines up with paperList.get(i).
        for (int i = 0; i < size; i++) {
            answerList.add(null);
        }
        // The grid is sized to fit every cell at 80dp each. For example, 6 questions give a 480dp
        // by 80dp grid, which the enclosing HorizontalScrollView scrolls.
        numGridView.setLayoutParams(new LinearLayout.LayoutParams(nAdapter.getCount()
                * ScreenUtil.dip2px(80), ScreenUtil.dip2px(80)));
        // 试卷内容适配器
        setContentAdapter();
    }

    /**
     * 设置试卷内容页面适配器
     */
    private void setContentAdapter() {
        cAdapter = new CAdapter();
        contentViewPager.setAdapter(cAdapter);
        // The offscreen limit equals the question count, so every page stays alive and its option
        // grid is not rebuilt while swiping.
        contentViewPager.setOffscreenPageLimit(nAdapter.getCount());
        // Page 0's text is loaded here directly; the page change listener covers later pages.
        if (cAdapter != null && cAdapter.getCount() > 0) {
            loadWebviewData(cAdapter.getWebContent(0));
        }
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        contentViewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // The number strip is scrolled to the new page's cell, however far the
                        // jump.
                        if (currentPosition != position) {
                            changeHorizontPosition(currentPosition,
                                    position);
                        }
                        // currentPosition is updated before the strip redraw, so NAdapter
                        // highlights the new cell.
                        currentPosition = position;
                        loadWebviewData(cAdapter.getWebContent(position));
                        nAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

        numGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Tapping a number only moves the pager; onPageSelected then scrolls the
                        // strip and loads that question's text.
                        contentViewPager.setCurrentItem(position);
                    }
                });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the title bar's back button gets the same exit
                // confirmation as the system back key.
                onBackPressed();
            }
        });

        go3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A slot counts as answered when it is non-empty. Partly answered papers ask for
                // confirmation through subDialog. When nothing is answered (count 0), or no
                // question was loaded, nothing happens.
                int count = 0;// 已完成试题数
                int aListSize = answerList.size();
                for (int x = 0, y = aListSize; x < y; x++) {
                    if (!TextUtils.isEmpty(answerList.get(x))) {
                        count++;
                    }
                }
                if (aListSize > 0 && count == aListSize) {// 如果已完成试题数 == 总试题数
                    // Example: slots ["5_A","6_B","7_C"] print as "[5_A, 6_B, 7_C]"; stripping the
                    // brackets and spaces gives "5_A,6_B,7_C".
                    String answers = answerList.toString().replace("[", "")
                            .replace("]", "").replace(" ", "");
                    submit(answers);
                } else if (count > 0) {
                    subDialog();
                }
            }
        });
    }

    /**
     * 切换考号列表滑动方向
     * 
     * @param last
     * @param now
     */
    private void changeHorizontPosition(int last, int now) {
        // Scrolls so the new cell's left edge sits at the strip's start: cell width 80dp times the
        // index, e.g. index 3 gives 240dp. The previous index is not used.
        hScrollview.setScrollX(ScreenUtil.dip2px(80) * now);

    }

    /**
     * 获取作业试题列表
     * 
     */
    private void getComprehensiveTest() {
        // Each callback shown below hides this progress again.
        showProgress();

        // 实例化参数
        RequestParams params = new RequestParams();
        // User identity comes from stored preferences; missing values are sent as empty strings.
        params.put("userId", getCoreApplication().getPreferenceConfig()
                .getString("userId", ""));
        params.put("userName", getCoreApplication().getPreferenceConfig()
                .getString("user_name", ""));
        // entityTableId and penSendId are read straight from the launching intent's extras.
        params.put("entityTableId", getIntent().getStringExtra("entityTableId"));
        params.put("penSendId", getIntent().getStringExtra("penSendId"));
        // key selects the server action; submit calls the same endpoint with key
        // submitTrainAnswer.
        params.put("key", "trainPaper");

        MyHttpClient.get(this, requestUrl
                + "/authApi/appApi", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.d("response", response.toString());
                        try {
                            // hideProgress runs before parsing, so the spinner goes away even if
                            // parsing throws.
                            hideProgress();
                            // Any exception while parsing or filling the views, such as a null
                            // entity, lands in the catch and shows the load-failed toast.
                            PracticeListEntity entity = JSON.parseObject(
                                    response.toString(), PracticeListEntity.class);
                            // When status is false nothing else changes, and data and no-data keep
                            // their inflated visibility.
                            if (entity.isStatus()) {// 返回status为true认为获取正常
                                // 设置试卷头部标题
                                titleText = entity.getTitle();
                                title.setText(titleText);
                                // penSendId is replaced by the paper id from the response; submit
                                // sends this value.
                                penSendId = entity.getPaperId();
                                // paperList is the list both adapters read; setAdapter must run
                                // after it is set.
                                paperList = entity.getQuestionList();
                                // With no questions the submit button is hidden. After a failed
                                // load it stays, and go3's click handler sends nothing while the
                                // answer list is empty.
                                if (paperList != null && paperList.size() > 0) {
                                    setAdapter();// 初始化适配器
                                    data.setVisibility(View.VISIBLE);
                                    nodata.setVisibility(View.GONE);
                                } else {
                                    data.setVisibility(View.GONE);
                                    nodata.setVisibility(View.VISIBLE);
                                    go3.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomToast.showToast(WorkPracticeListActivity.this, "加载失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        hideProgress();
                        // Failures are only logged; no message is shown to the user.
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
     * 提交作业练习结果
     * 
     */
    private void submit(String answers) {
        showProgress();

        // 实例化参数
        RequestParams params = new RequestParams();
        // Only the paper id, the joined answers and the action key are sent; user fields are not
        // repeated here.
        params.put("paperId", penSendId);
        params.put("answers", answers);
        params.put("key", "submitTrainAnswer");

        MyHttpClient.get(this, requestUrl
                + "/authApi/appApi", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.d("response", response.toString());
                        try {
                            hideProgress();
                            // Only the status flag of the reply is read; ChapterEntity is used
                            // just to parse it.
                            ChapterEntity entity = JSON.parseObject(
                                    response.toString(), ChapterEntity.class);
                            if (entity.isStatus()) {// 返回status为true认为获取正常
                                // The launching intent is reused, so its original extras travel to
                                // ReportActivity along with the ones added here.
                                Intent it = getIntent();
                                it.setClass(WorkPracticeListActivity.this,
                                        ReportActivity.class);
                                it.putExtra("paperId", penSendId);
                                it.putExtra("type", "4");
                                it.putExtra("title", titleText);
                                it.putExtra("isShowRight", false);
                                it.putExtra("isHomeWork", true);
                                it.putExtra("key_homework_server_url",
                                        requestUrl);
                                it.putExtra("key_practice_server_url",
                                        requestUrl);
                                // This activity is finished, so going back from the report does
                                // not return to the submitted paper.
                                finish();
                                WorkPracticeListActivity.this.startActivity(it);
                            }
                        } catch (Exception e) {
                            // A failed parse is only printed; no toast is shown and the screen
                            // stays open.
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

    private void loadWebviewData(final String wData) {
        // runOnUiThread lets the loader be called from network callbacks as well as from
        // listeners; on the UI thread it runs at once.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // History, form data and cache are cleared before each load, so the view starts
                // empty for the new question.
                mWebView.clearHistory();
                mWebView.clearFormData();
                mWebView.clearCache(true);
                mWebView.loadData(wData, "text/html; charset=utf-8", "utf-8");
                mWebView.reload();
            }
        });
    }

    /**
     * Asks before leaving: the confirm button dismisses and finishes, while cancel or a touch
     * outside only closes the dialog.
     */
    public void exitDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(this);
        dialogBuilder
                .withTitle("温馨提醒")
                .withTitleColor("#ffffff")
                .withMessage("你确定要退出当前界面？")
                .isCancelableOnTouchOutside(true).isCancelable(true)
                .withDuration(700).withEffect(Effectstype.SlideBottom)
                .withButton1Text("确定").withButton2Text("取消")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        finish();
                    }
                }).setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                }).show();
    }

    /**
     * Reached when some but not all questions are answered; confirming submits anyway.
     */
    public void subDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(this);
        dialogBuilder
                .withTitle("温馨提醒")
                .withTitleColor("#ffffff")
                .withMessage("练习未完成，是否提交？")
                .isCancelableOnTouchOutside(true).isCancelable(true)
                .withDuration(700).withEffect(Effectstype.SlideBottom)
                .withButton1Text("确定").withButton2Text("取消")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        // Each empty slot becomes "questionId_" with no letter, e.g. question 42
                        // gives "42_", so the submitted string has one entry per question.
                        for (int x = 0, y = answerList.size(); x < y; x++) {
                            if (TextUtils.isEmpty(answerList.get(x))) {
                                answerList.set(x, paperList.get(x)
                                        .getQuestionId() + "_");
                            }
                        }
                        String answers = answerList.toString().replace("[", "")
                                .replace("]", "").replace(" ", "");
                        submit(answers);
                    }
                }).setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                }).show();
    }

    @Override
    public void onBackPressed() {
        // No answer slots exist before a paper loads, so the screen just closes.
        if (answerList == null || answerList.size() == 0) {
            finish();
        }
        // Only null slots count as unanswered here; slots filled by subDialog with "questionId_"
        // count as answered.
        int count = 0;
        for (int x = 0, y = answerList.size(); x < y; x++) {
            if (answerList.get(x) == null) {
                count++;
            }
        }
        if (answerList.size() == count) {
            finish();
            return;
        }
        // At least one slot holds a value, so leaving is confirmed first.
        exitDialog();
    }

    /**
     * Draws the numbered strip; each cell's look comes from currentPosition and that question's
     * selected flag.
     */
    class NAdapter extends BaseAdapter {

        /**
         * The same list the activity holds, passed in from setAdapter.
         */
        List<PracticeListEntity.QuestionListEntity> paperList;

        public NAdapter(List<PracticeListEntity.QuestionListEntity> paperList) {
            super();
            this.paperList = paperList;
        }

        @Override
        public int getCount() {
            return (paperList == null ? 0 : paperList.size());
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * Marks a question as answered and redraws the strip; GAdapter calls it when an option is
         * picked.
         */
        public void setItemSelected(int position) {
            paperList.get(position).setIsSelected(true);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            // A fresh cell is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(WorkPracticeListActivity.this)
                    .inflate(R.layout.paper_num_item, null);
            Button btn = (Button) view.findViewById(R.id.paper_num_btn);
            btn.setText(paperList.get(position).getQuestionNum());
            // Highlight order: the current page wins, then an answered question, then a plain
            // cell.
            if (currentPosition == position) {
                btn.setBackgroundResource(R.drawable.sub_status_current);
                btn.setTextColor(getResources().getColor(
                        R.color.paper_number_current));
            } else {
                if (paperList.get(position).isSelected()) {
                    btn.setBackgroundResource(R.drawable.sub_status_selected);
                    btn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn.setBackgroundResource(R.drawable.sub_status_normal);
                    btn.setTextColor(getResources().getColor(
                            R.color.paper_number_normal));
                }
            }
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The cell's button takes the tap itself and moves the pager to this question.
                    contentViewPager.setCurrentItem(position);
                }
            });
            return view;
        }
    }

    /**
     * Builds one page per question from the activity's paperList.
     */
    class CAdapter extends RecyclingPagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged,
            // so pages are recreated.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return paperList == null ? 0 : paperList.size();
        }

        /**
         * Returns the topic HTML, or an empty string when the lookup throws, for example on a
         * missing list or an index out of range.
         */
        public String getWebContent(int position) {
            String content = "";
            try {
                content = paperList.get(position).getTopicText();
            } catch (Exception e) {
            }
            return content;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        /**
         * Replaces the layout's children with one WebView per option, each loading that option's
         * text as HTML; cnt 0 just empties the layout.
         */
        public void showSelection(int position, int cnt,
                LinearLayout linearLayout, String content) {
            linearLayout.removeAllViews();
            for (int i = 0; i < cnt; i++) {
                WebView webView = new WebView(WorkPracticeListActivity.this);
                webView.loadData(paperList.get(position).getSelectOptionPic()
                        .get(i).getOptionText(), "text/html; charset=utf-8",
                        "utf-8");

                linearLayout.addView(webView);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            ViewHolder holder;
            // Holder pattern: a page's views are looked up once and stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater
                        .from(WorkPracticeListActivity.this).inflate(
                                R.layout.paper_content_item, null);
                holder.linearLayout = (LinearLayout) convertView
                        .findViewById(R.id.linearlayout);
                holder.gridView = (GridView) convertView
                        .findViewById(R.id.paper_content_gridview);
                holder.button = (Button) convertView
                        .findViewById(R.id.paper_content_btn);
                holder.textview = (TextView) convertView
                        .findViewById(R.id.paper_content_label);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if ((paperList != null && paperList.get(position) != null)) {
                // A question with options shows the option grid and hides the button and the
                // label.
                if (paperList.get(position).getSelectOptionPic() != null) {
                    holder.button.setVisibility(View.GONE);
                    holder.textview.setVisibility(View.GONE);
                    holder.gridView.setVisibility(View.VISIBLE);
                    // The page index is passed, so picks land in the matching answerList slot.
                    holder.gridView.setAdapter(new GAdapter(paperList.get(
                            position).getSelectOptionPic(), position));
                    if ((paperList != null
                            && paperList.get(position) != null && paperList
                            .get(position).getSelectOptionPic() != null)) {

                        showSelection(position,
                                paperList.get(position).getSelectOptionPic()
                                        .size(), holder.linearLayout, paperList
                                        .get(position).getTopicText());
                    } else {
                        showSelection(position, 0, holder.linearLayout,
                                paperList.get(position).getTopicText());
                    }
                } else {
                    // Without options, only the option layout is cleared; grid, button and label
                    // keep their inflated or last-set visibility.
                    showSelection(position, 0, holder.linearLayout, paperList
                            .get(position).getTopicText());
                }
            } else {
                showSelection(position, 0, holder.linearLayout, paperList.get(
                        position).getTopicText());
            }

            return convertView;
        }

    }

    /**
     * Option buttons for one question; mindex is that question's index in paperList and
     * answerList.
     */
    class GAdapter extends BaseAdapter {

        List<PracticeListEntity.QuestionListEntity.SelectOptionPicEntity> itemList;
        int mindex;
        /**
         * Letter of the option last drawn as selected.
         */
        String chooses;

        public GAdapter(
                List<PracticeListEntity.QuestionListEntity.SelectOptionPicEntity> itemList,
                int mindex) {
            super();
            this.itemList = itemList;
            this.mindex = mindex;
        }

        @Override
        public int getCount() {
            return (itemList != null ? itemList.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Single choice: only the tapped option stays flagged, and the question's strip cell is
         * marked answered. The redraw that follows stores the answer in getView.
         */
        public void changeSelected(int position) {
            nAdapter.setItemSelected(mindex);
            for (int i = 0; i < itemList.size(); i++) {
                if (i == position) {
                    itemList.get(i).setIsSelected(true);
                } else {
                    itemList.get(i).setIsSelected(false);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater
                    .from(WorkPracticeListActivity.this).inflate(
                            R.layout.paper_item_item, null);
            Button btn = (Button) view.findViewById(R.id.paper_num_btn);
            btn.setText(itemList.get(position).getOptionVal());
            // The answer is written while drawing, so any redraw of a selected option stores it
            // again.
            if (itemList.get(position).isSelected()) {
                btn.setBackgroundResource(R.drawable.paper_item_selected);
                // Option indexes map to letters by position: A, B, C, and so on.
                if (position == 0) {
                    chooses = "A";
                } else if (position == 1) {
                    chooses = "B";
                } else if (position == 2) {
                    chooses = "C";
                } else if (position == 3) {
                    chooses = "D";
                } else {
                    // Past D the letter is computed, e.g. position 4 gives 'A' + 4 = 'E'.
                    chooses = String.valueOf((char) ('A' + position));
                }
                // Stored as questionId_letter, e.g. question id 17 with option 1 gives "17_B".
                answerList
                        .set(mindex, paperList.get(mindex).getQuestionId()
                                + "_" + chooses);
            } else {
                btn.setBackgroundResource(R.drawable.paper_item_normal);
            }

            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    changeSelected(position);
                }
            });
            return view;
        }
    }

    /**
     * Views of one question page, kept in convertView's tag by CAdapter.getView.
     */
    class ViewHolder {
        Button button;
        GridView gridView;
        TextView textview;
        LinearLayout linearLayout;
    }

}
