/*
 * Loads a practice paper from a server, shows one question per page, and submits the chosen
 * answers. onCreate picks the server base URL from intent extras, and fillView then starts one of
 * three requests according to paper_type. Each success handler stores the question list and calls
 * setAdapter, which builds the number strip (NAdapter), gives answerList one null slot per
 * question and installs the question pager (CAdapter). Picking an option in a GAdapter grid marks
 * the question answered in the strip and writes "questionId_letter" into answerList at that
 * question's index. The submit click or subDialog joins those entries with commas and sends them,
 * and on success this screen is replaced by ReportActivity.
 */
package com.zendalor.activity.practice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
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
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.zendalor.R;
import com.zendalor.activity.CommonActivity;
import com.zendalor.activity.homework.ReportActivity;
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

public class PracticeListActivity extends CommonActivity {

    GridView numGridView;
    ViewPager contentViewPager;
    /**
     * Index of the page on screen. onPageSelected updates it before refreshing the strip, and
     * NAdapter reads it to pick the highlight.
     */
    int currentPosition = 0;
    WebView mWebView;
    Bitmap bitmap;
    String paperType;
    List<NewHomeWorkListEntity.EntityListEntity> homeWorkList;
    List<PracticeListEntity.QuestionListEntity> paperList;
    String paperId;
    /**
     * Holds one entry per question, in paperList order. An entry stays null until an option is
     * drawn as selected; then it holds "questionId_letter", or "questionId_" once subDialog fills
     * unanswered slots.
     */
    public List<String> answerList = new ArrayList<>();
    private LinearLayout data;
    private TextView nodata;
    private HorizontalScrollView hScrollview;
    CAdapter cAdapter;
    NAdapter nAdapter;
    /**
     * Base URL; every request path below is appended to it.
     */
    String requestUrl;
    String titleText;
    /**
     * Passed on to ReportActivity. For reTestPaper it comes from the intent; for the other paper
     * types it equals paperType.
     */
    String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_list);
        // The practice URL extra wins; the homework URL extra is read only when the first is null
        // or empty.
        requestUrl=this.getIntent().getStringExtra("key_practice_server_url");
        if (TextUtils.isEmpty(requestUrl)){
            requestUrl=this.getIntent().getStringExtra("key_homework_server_url");
        }
        // findView must run first: it reads paper_type and binds the views that fillView and the
        // response handlers use.
        findView();
        fillView();
        setListener();
    }

    private void findView() {
        findTitle();
        numGridView=(GridView)findViewById(R.id.numViewpager);
        contentViewPager=(ViewPager)findViewById(R.id.contentViewpager);
        hScrollview=(HorizontalScrollView)findViewById(R.id.hScrollview);
        // The paper_type extra is required, because fillView calls equals on it.
        paperType=getIntent().getStringExtra("paper_type");
        data=(LinearLayout)findViewById(R.id.data);
        nodata=(TextView)findViewById(R.id.no_data);
        mWebView=(WebView)findViewById(R.id.paper_content_webview);
        // Configures the question WebView with no zoom, no caching, UTF-8 text and a transparent
        // background, so the page layout shows through behind the question HTML.
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setLoadWithOverviewMode(false);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.setBackgroundColor(Color.parseColor("#00000000"));
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setSupportMultipleWindows(false);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");

        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // setLayerType exists only from API 11, so older devices skip the software layer.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    private void fillView(){
        // The submit view is shown up front; a success handler hides it again when the paper has
        // no questions.
        go3.setVisibility(View.VISIBLE);

        // Any paper_type other than these four starts no request, so the screen stays without
        // questions.
        if (paperType.equals("reTestPaper")){
            type=getIntent().getStringExtra("type");
            // A re-test reuses a paperId from the intent; getReTestPaper leaves it unchanged, so
            // submit sends answers for that same paper.
            paperId=getIntent().getStringExtra("paperId");
            getReTestPaper();
        }else if (paperType.equals("lessonTest")){
            paperType="lessonTest";
            type="lessonTest";
            // Lesson and consolidation papers send the "id" extra under different parameter names:
            // chapterId or pointerId.
            getData("随堂练习","chapterId",getIntent().getStringExtra("id"));
        }else if (paperType.equals("consolidateTest")){
            paperType="consolidateTest";
            type="consolidateTest";
            getData("巩固练习","pointerId",getIntent().getStringExtra("id"));
        }else if (paperType.equals("comprehensiveTest")){
            paperType="comprehensiveTest";
            type="comprehensiveTest";
            getComprehensiveTest("综合练习");
        }
    }

    /**
     * Runs from a success handler once paperList holds at least one question.
     */
    private void setAdapter(){
        nAdapter=new NAdapter(paperList);
        numGridView.setAdapter(nAdapter);
        // One column per question makes the grid a single row.
        numGridView.setNumColumns(nAdapter.getCount());
        int size=nAdapter.getCount();
        for (int i=0;i<size;i++){
            answerList.add(i,null);
        }
        // Each cell is 80dp, so 10 questions give a row 800dp wide inside hScrollview. This
        // matches the 80dp step used by changeHorizontPosition.
        numGridView.setLayoutParams(new LinearLayout.LayoutParams(nAdapter.getCount() * ScreenUtil.dip2px(80),ScreenUtil.dip2px(80)));
        setContentAdapter();

    }

    private void setContentAdapter(){
        cAdapter=new CAdapter();
        contentViewPager.setAdapter(cAdapter);
        // An offscreen limit equal to the question count keeps every question page attached once
        // it is created, so swiping does not rebuild pages.
        contentViewPager.setOffscreenPageLimit(nAdapter.getCount());
        // ViewPager does not call onPageSelected for the first page shown, so the first question's
        // text is loaded here directly.
        if (cAdapter!=null && cAdapter.getCount()>0){
            loadWebviewData(cAdapter.getWebContent(0));
        }
    }



    private void setListener(){
        contentViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(currentPosition != position){
                    // Moves the number strip to the selected page, also when the number strip
                    // jumped several pages at once.
                    changeHorizontPosition(currentPosition, position);
                }
                currentPosition = position;
                // All pages share this one WebView for the question text, so it is reloaded on
                // every page change.
                loadWebviewData(cAdapter.getWebContent(position));
                // Redraws the strip so the current-question highlight follows currentPosition.
                nAdapter.notifyDataSetChanged();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        numGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both this item click and NAdapter's button click lead to setCurrentItem, and
                // onPageSelected then does the rest.
                contentViewPager.setCurrentItem(position);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed, so the back button in the title bar gets the same
                // exit confirmation.
                onBackPressed();
            }
        });
        go3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int sCount=0;
                int aListSize=answerList.size();
                int size=answerList.size();
                for (int i=0;i<size;i++){
                    if (!TextUtils.isEmpty(answerList.get(i)))
                        sCount++;
                }
                // Submits directly only when every slot holds an answer. Partial answers ask for
                // confirmation first, and with none answered (or no question loaded) the click does
                // nothing.
                if (aListSize>0 && sCount==aListSize){
                    // List.toString gives "[12_A, 13_C]"; removing the brackets and spaces leaves
                    // "12_A,13_C", the comma-separated form sent as answers.
                    submit(answerList.toString().replace("[","").replace("]","").replace(" ",""));
                }else if (sCount>0){
                    subDialog();
                }
            }
        });
    }

    private void changeHorizontPosition(int fromPosition, int toPosition) {
        // Scrolls so the selected number's 80dp cell starts at the left edge; for example,
        // position 3 scrolls to 240dp, converted to pixels.
        hScrollview.setScrollX(ScreenUtil.dip2px(80) * toPosition);
    }

    /**
     * Requests a newly generated paper. User id, user name and subject id come from preferences,
     * with an empty string when absent, and the paper name and type are added to them.
     */
    private void getData(String paperName,String pointerIdType,String pointerId) {
        showProgress();
        RequestParams params = new RequestParams();
        params.put("userId", getCoreApplication().getPreferenceConfig().getString("userId",""));
        params.put("userName", getCoreApplication().getPreferenceConfig().getString("user_name",""));
        params.put("paperName", paperName);
        params.put("subjectId", getCoreApplication().getPreferenceConfig().getString("subjectid",""));
        params.put("paperType", paperType);
        params.put(pointerIdType,pointerId);
        MyHttpClient.get(this, requestUrl+"/app/generatePaper", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("response", response.toString());
                try {
                    // The progress view is hidden before parsing, so a parse failure caught below
                    // does not leave it on screen.
                    hideProgress();
                    PracticeListEntity practiceListEntity = JSON.parseObject(response.toString(), PracticeListEntity.class);
                    // When the status is false, nothing on screen changes and the progress view is
                    // the only thing that goes away.
                    if (practiceListEntity.isStatus()) {
                        titleText=practiceListEntity.getTitle();
                        title.setText(titleText);
                        // The server assigns the paperId that submit later sends.
                        paperId=practiceListEntity.getPaperId();
                        paperList=practiceListEntity.getQuestionList();
                        if (paperList!=null && paperList.size()>0) {
                            setAdapter();
                            data.setVisibility(View.VISIBLE);
                            nodata.setVisibility(View.GONE);
                        }else{
                            data.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                            go3.setVisibility(View.GONE);
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // The two failure overloads handle a JSON error body and a raw string body; each one
            // only hides progress and logs.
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
     * Same flow as getData, but the generatePaper request carries no chapter or pointer id.
     */
    private void getComprehensiveTest(String paperName) {
        showProgress();
        RequestParams params = new RequestParams();
        params.put("userId", getCoreApplication().getPreferenceConfig().getString("userId",""));
        params.put("userName", getCoreApplication().getPreferenceConfig().getString("user_name",""));
        params.put("paperName", paperName);
        params.put("subjectId", getCoreApplication().getPreferenceConfig().getString("subjectid",""));
        params.put("paperType", paperType);
        MyHttpClient.get(this, requestUrl+"/app/generatePaper", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("response", response.toString());
                try {
                    hideProgress();
                    PracticeListEntity practiceListEntity = JSON.parseObject(response.toString(), PracticeListEntity.class);
                    if (practiceListEntity.isStatus()) {
                        titleText=practiceListEntity.getTitle();
                        title.setText(titleText);
                        paperId=practiceListEntity.getPaperId();
                        paperList=practiceListEntity.getQuestionList();
                        if (paperList!=null && paperList.size()>0) {
                            setAdapter();
                            data.setVisibility(View.VISIBLE);
                            nodata.setVisibility(View.GONE);
                        }else{
                            data.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                            go3.setVisibility(View.GONE);
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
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
     * Sends paperId and the comma-joined answers to submitTest, and opens the report only when the
     * parsed status is true.
     */
    private void submit(String answers){
        showProgress();
        RequestParams params=new RequestParams();
        params.put("paperId",paperId);
        params.put("answers",answers);
        MyHttpClient.get(this, requestUrl+"/app/submitTest", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("response", response.toString());
                try {
                    hideProgress();
                    ChapterEntity chapterEntity = JSON.parseObject(response.toString(), ChapterEntity.class);
                    if (chapterEntity.isStatus()) {
                        // Reuses this screen's intent, so its original extras go along to
                        // ReportActivity with the listed keys overwritten.
                        Intent intent=getIntent();
                        intent.setClass(PracticeListActivity.this,ReportActivity.class);
                        intent.putExtra("paperId",paperId);
                        intent.putExtra("type",type);
                        intent.putExtra("title",titleText);
                        intent.putExtra("paperType",paperType);
                        intent.putExtra("key_practice_server_url",requestUrl);
                        // Finishing first removes the answered paper from the back stack, so going
                        // back from the report does not return to it.
                        finish();
                        startActivity(intent);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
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
     * Fetches the questions of an existing paper by the paperId from the intent; unlike the
     * generate requests, its handler does not replace paperId.
     */
    private void getReTestPaper(){
        showProgress();
        RequestParams params=new RequestParams();
        params.put("paperId",paperId);
        MyHttpClient.get(this, requestUrl+"/app/reTestPaper", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("response", response.toString());
                try {
                    hideProgress();
                    PracticeListEntity practiceListEntity = JSON.parseObject(response.toString(), PracticeListEntity.class);
                    if (practiceListEntity.isStatus()) {
                        titleText=practiceListEntity.getTitle();
                        title.setText(titleText);
                        paperList=practiceListEntity.getQuestionList();
                        if (paperList!=null && paperList.size()>0) {
                            setAdapter();
                            data.setVisibility(View.VISIBLE);
                            nodata.setVisibility(View.GONE);
                        }else{
                            data.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                            go3.setVisibility(View.GONE);
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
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
     * Posted through runOnUiThread so any caller can use it; on the main thread it runs at once.
     */
    private void loadWebviewData(final String wData){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears history, form data and cache before each load, so nothing from the
                // previous question carries over.
                mWebView.clearHistory();
                mWebView.clearFormData();
                mWebView.clearCache(true);
                // 重新载入
                mWebView.loadData(wData, "text/html; charset=utf-8", "utf-8");
                mWebView.reload();
            }
        });
    }

    /**
     * Builds one pager page per question; the page count follows paperList, which is read when the
     * adapter is called.
     */
    class CAdapter extends RecyclingPagerAdapter{

        @Override
        public int getItemPosition(Object object) {
           // POSITION_NONE marks every existing page as changed, so a data change makes ViewPager
           // recreate pages.
           return  PagerAdapter.POSITION_NONE;
        }

        /**
         * Overridden with an empty body, so a page view stays in the container once it is added.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {

        }

        @Override
        public int getCount() {
            return paperList==null? 0: paperList.size();
        }

        /**
         * Returns "" instead of throwing when paperList is null or the position is out of range,
         * because the exception is swallowed.
         */
        public String getWebContent(int position){
            String content="";
            try {
                content=paperList.get(position).getTopicText();
            }catch (Exception e){
            }
            return content;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }


        /**
         * Clears the layout, then adds one WebView for each of the first size options, rendering
         * that option's HTML. A size of 0 only clears the layout.
         */
        public void showSelection(int position,int size, LinearLayout linearLayout,String content){
            linearLayout.removeAllViews();
            for (int i=0;i<size;i++){
                WebView webView=new WebView(PracticeListActivity.this);
                webView.loadData(paperList.get(position).getSelectOptionPic().get(i).getOptionText(), "text/html; charset=utf-8", "utf-8");
                linearLayout.addView(webView);
            }
        }


        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // Standard holder pattern: views are looked up once per inflated page and kept in the
            // tag.
            ViewHolder vh=null;
            if (convertView==null){
                vh=new ViewHolder();
                convertView= LayoutInflater.from(PracticeListActivity.this).inflate(R.layout.paper_content_item,null);
                vh.linearLayout=(LinearLayout)convertView.findViewById(R.id.linearlayout);
                vh.gridView=(GridView)convertView.findViewById(R.id.paper_content_gridview);
                vh.button=(Button) convertView.findViewById(R.id.paper_content_btn);
                vh.textview=(TextView)convertView.findViewById(R.id.paper_content_label);
                convertView.setTag(vh);
            }else{
                vh=(ViewHolder)convertView.getTag();
            }
            // A question with an option list shows a lettered grid (GAdapter) plus the option
            // HTML; without one, the option area is cleared and the grid is left as inflated.
            if (paperList!=null && paperList.get(position)!=null && paperList.get(position).getSelectOptionPic()!=null){
                vh.button.setVisibility(View.GONE);
                vh.textview.setVisibility(View.GONE);
                vh.gridView.setVisibility(View.VISIBLE);
                vh.gridView.setAdapter(new GAdapter(paperList.get(position).getSelectOptionPic(),position));
                if (paperList!=null && paperList.get(position).getSelectOptionPic()!=null){
                    showSelection(position,paperList.get(position).getSelectOptionPic().size(),vh.linearLayout, paperList.get(position).getTopicText());
                }else{
                    showSelection(position,0,vh.linearLayout, paperList.get(position).getTopicText());
                }
            }else {
                showSelection(position,0,vh.linearLayout,paperList.get(position).getTopicText());
            }

            return convertView;
        }
    }

    /**
     * Lettered option grid for one question; mindex is that question's index into paperList and
     * answerList.
     */
    class GAdapter extends BaseAdapter {
        List<PracticeListEntity.QuestionListEntity.SelectOptionPicEntity> itemList;
        String chooses;
        int mindex;

        public GAdapter(List<PracticeListEntity.QuestionListEntity.SelectOptionPicEntity> itemList,int index) {
            this.itemList = itemList;
            this.mindex=index;
        }

        @Override
        public int getCount() {
            return itemList==null? 0: itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void changeSelected(int index){
            // Marks the question answered in the number strip, even when the option tapped is
            // already selected.
            nAdapter.setItemSelected(mindex);
            // Exactly one option ends up selected; for example, tapping position 2 clears
            // positions 0, 1 and 3.
            for (int i=0;i<itemList.size();i++){
                if (i==index){
                    itemList.get(i).setIsSelected(true);
                }else{
                    itemList.get(i).setIsSelected(false);
                }
            }
            // The answer is recorded while the grid redraws: getView writes answerList for the
            // selected option, not the click itself.
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Inflates a fresh view on every call instead of reusing the one passed in.
            view= LayoutInflater.from(PracticeListActivity.this).inflate(R.layout.paper_item_item,null);
            Button btn=(Button)view.findViewById(R.id.paper_num_btn);
            btn.setText(itemList.get(position).getOptionVal());
            if(itemList.get(position).isSelected()){
                btn.setBackgroundResource(R.drawable.paper_item_selected);
                // Positions 0 to 3 are A to D, and any later position takes the letters that
                // follow, e.g. position 4 is E.
                if (position==0){
                    chooses="A";
                }else if (position==1){
                    chooses="B";
                }else if(position==2){
                    chooses="C";
                }else if (position==3){
                    chooses="D";
                }else{
                    chooses=String.valueOf((char)('A'+position));
                }
                // Question id 57 with position 2 selected stores "57_C" at slot mindex, replacing
                // any earlier choice for that question.
                answerList.set(mindex,paperList.get(mindex).getQuestionId()+"_"+chooses);
            }else{
                btn.setBackgroundResource(R.drawable.paper_item_normal);
            }

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeSelected(position);
                }
            });
            return view;
        }
    }

    /**
     * Number strip adapter. It holds the same list object that setAdapter passes in, so the
     * answered flags set here are the ones the pages read.
     */
    class NAdapter extends BaseAdapter{
        List<PracticeListEntity.QuestionListEntity> paperList;
        public NAdapter(List<PracticeListEntity.QuestionListEntity> paperList){
            this.paperList=paperList;
        }

        @Override
        public int getCount() {
            return paperList==null? 0: paperList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }
        /**
         * Only ever sets the answered flag; nothing in this adapter clears it.
         */
        public void setItemSelected(int index){
            paperList.get(index).setIsSelected(true);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            view=LayoutInflater.from(PracticeListActivity.this).inflate(R.layout.paper_num_item,null);
            Button btn=(Button)view.findViewById(R.id.paper_num_btn);
            btn.setText(paperList.get(position).getQuestionNum());
            // The current question wins over answered, and answered wins over normal, when the
            // button style is chosen.
            if(currentPosition==position){
                btn.setBackgroundResource(R.drawable.sub_status_current);
                btn.setTextColor(getResources().getColor(R.color.paper_number_current));
            }else if (paperList.get(position).isSelected()){
                btn.setBackgroundResource(R.drawable.sub_status_selected);
                btn.setTextColor(getResources().getColor(R.color.white));
            }else{
                btn.setBackgroundResource(R.drawable.sub_status_normal);
                btn.setTextColor(getResources().getColor(R.color.paper_number_normal));
            }

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Jumps the pager to this question; onPageSelected then scrolls the strip and
                    // loads the text.
                    contentViewPager.setCurrentItem(position);
                }
            });
            return view;
        }
    }


    class ViewHolder{
        LinearLayout linearLayout;
        GridView gridView;
        Button button;
        TextView textview;

    }

    /**
     * The confirm button dismisses the dialog and closes the screen; the cancel button only
     * dismisses it.
     */
    public void exitDialog(){
        //创建NiftyBuilder对象
        final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(this);
        dialogBuilder
                .withTitle("温馨提醒").withTitleColor("#ffffff")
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

    @Override
    public void onBackPressed() {
        // Leaves at once when no questions have loaded.
        if (answerList==null || answerList.size()==0){
            finish();
            return;
        }
        int count=0;
        int size=answerList.size();
        for (int i=0;i<size;i++){
            if (answerList.get(i)==null){
                count++;
            }
        }
        // Leaves without asking when every slot is still null, that is, when nothing has been
        // answered; one answer is enough to bring up the confirmation dialog.
        if (answerList.size()==count){
            finish();
            return;
        }
        exitDialog();
    }

    /**
     * Asks before submitting a partly answered paper; go3's click shows it only when at least one
     * slot has an answer.
     */
    public void subDialog(){
        //创建NiftyBuilder对象
        final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(this);
        dialogBuilder
                .withTitle("温馨提醒").withTitleColor("#ffffff")
                .withMessage("题目未完成，是否提交？")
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
                        int size=answerList.size();
                        // 未作答的题目以 "题号_" 的形式提交
                        for (int i=0;i<size;i++){
                            if (TextUtils.isEmpty(answerList.get(i))){
                                // Question id 57 left unanswered becomes "57_", so every slot is
                                // non-empty before joining.
                                answerList.set(i,paperList.get(i).getQuestionId()+"_");
                            }
                        }

                        // For example, ["12_A", "13_"] is sent as "12_A,13_".
                        submit(answerList.toString().replace("[","").replace("]","").replace(" ",""));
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
}
