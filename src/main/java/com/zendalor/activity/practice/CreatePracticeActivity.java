/*
 * Lists a user's past practice papers of one type and offers to start a new paper, open a past
 * paper's analysis, or retake one. The paper type, title, an id and the server base URL arrive as
 * intent extras and are kept in fields that the listeners and the inner adapter read. onCreate
 * resolves the URL, then reads extras and views, sets the title, wires listeners and fetches the
 * history from historyTestList filtered by that type. The order matters because each step reads
 * fields set by the one before. Starting or retaking a paper closes this screen.
 */
package com.zendalor.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.zendalor.R;
import com.zendalor.activity.CommonActivity;
import com.zendalor.entity.HistoryEntity;
import com.zendalor.http.MyHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.common.Log;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CreatePracticeActivity extends CommonActivity {

    private TextView beginPractice;
    
    private ListView listView;
    
    private List<HistoryEntity.PaperListEntity> list;
    
    /**
     * Base server URL; the practice URL extra is preferred, and the homework one is used when it
     * is null or empty.
     */
    String requestUrl;
    
    /**
     * Paper type from the intent; used as the history filter and passed on as the type of a new or
     * retaken paper.
     */
    String type;
    
    /**
     * Passed unchanged to PracticeListActivity when a new paper starts.
     */
    String id;
    
    /**
     * Shown as the screen title and also sent as the title of a retaken paper.
     */
    String titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_practice);
        requestUrl = getIntent().getStringExtra("key_practice_server_url");
        if(TextUtils.isEmpty(requestUrl)){
            requestUrl = getIntent().getStringExtra("key_homework_server_url");
        }
        // findView must run before fillView, since fillView uses titleText and the title view.
        findView();
        fillView();
        addListener();
        // type must already be set by findView, because it becomes the paperType parameter.
        getHistoryTestList();
    }
    
    private void findView() {
        // Must be called before title and back are used in fillView and addListener.
        findTitle();
        titleText = getIntent().getStringExtra("title");
        type =getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        beginPractice = (TextView)findViewById(R.id.begin_practice);
        listView = (ListView)findViewById(R.id.list_view);
    }

    private void fillView(){
        title.setText(titleText);
    }
    
    private void addListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        beginPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it =new Intent(CreatePracticeActivity.this,PracticeListActivity.class);
                it.putExtra("paper_type",type);
                it.putExtra("id", id);
                it.putExtra("key_homework_server_url", requestUrl);
                it.putExtra("key_practice_server_url", requestUrl);
                // Calling finish() before startActivity still launches the new screen; this one is
                // closed, so Back from the paper does not return here.
                finish();
                startActivity(it);
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it =new Intent(CreatePracticeActivity.this,PracticeAnalyticalActivity.class);
                // Position indexes list directly, since rows follow list order.
                it.putExtra("paperId", list.get(position).getPaperId());
                it.putExtra("key_homework_server_url", requestUrl);
                it.putExtra("key_practice_server_url", requestUrl);
                startActivity(it);
            }
        });
    }
    

    private void getHistoryTestList(){
        showProgress();
        RequestParams params = new RequestParams();
        params.put("userId", getCoreApplication().getPreferenceConfig().getString("userId", ""));
        // Only papers of this screen's type are requested.
        params.put("paperType", type);
        MyHttpClient.get(this,requestUrl+"/app/historyTestList", params,new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try{
                    // Hidden before parsing so a parse error still clears the indicator.
                    hideProgress();
                    Log.d("response", response.toString());
                    HistoryEntity historyEntity=JSON.parseObject(response.toString(),HistoryEntity.class);
                    if(historyEntity.isStatus()){
                        list=historyEntity.getPaperList();
                        // A new adapter is set even when the paper list is null; getCount then
                        // reports zero rows.
                        listView.setAdapter(new MyAdapter(CreatePracticeActivity.this));
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    // The toast appears only for exceptions while parsing or binding; a false
                    // status shows nothing.
                    CustomToast.showToast(CreatePracticeActivity.this, "获取练习记录失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
                // Network and HTTP errors are only logged, with no message to the user.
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
    
    class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        /**
         * Shared across rows and valid only within one getView call; each row keeps its own holder
         * in its tag.
         */
        private ViewHolder holder;

        public MyAdapter(Context context) {
            this.mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null paper list shows as an empty list instead of failing.
            return list==null? 0: list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.fragment_comprehensive_history_item, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.item_title);
                holder.time = (TextView) convertView
                        .findViewById(R.id.item_time);
                holder.again = (TextView) convertView.findViewById(R.id.item_again);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rebound on each getView so a recycled row retakes the paper now at its position.
            holder.again.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent it=new Intent(CreatePracticeActivity.this,PracticeListActivity.class);
                    it.putExtra("paperId", list.get(position).getPaperId());
                    // reTestPaper marks a retake of paperId; type and the screen's own title are
                    // carried over, not the paper's name.
                    it.putExtra("paper_type", "reTestPaper");
                    it.putExtra("type", type);
                    it.putExtra("title", titleText);
                    it.putExtra("key_homework_server_url", requestUrl);
                    it.putExtra("key_practice_server_url", requestUrl);
                    // This screen closes before the retake opens, just as with beginPractice.
                    finish();
                    startActivity(it);
                }
            });
            holder.title.setText(list.get(position).getPaperName());
            holder.time.setText(list.get(position).getDate());
            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView time;
            TextView again;
        }

    }

}
