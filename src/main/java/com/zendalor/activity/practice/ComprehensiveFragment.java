/*
 * Shows the user's history of comprehensive review papers and lets them start a new paper, open a
 * past paper's analysis, or retake one. The history comes from the server's historyTestList
 * endpoint, queried with the user id from preferences and paperType comprehensiveTest, both when
 * the activity is created and on every resume. A successful reply replaces the shared list field,
 * which the inner adapter and the item click handler index directly. Every screen launched from
 * here gets the same base URL, chosen by getRequestUrl from the fragment's arguments.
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
import com.zendalor.R;
import com.zendalor.entity.HistoryEntity;
import com.zendalor.fragment.CommFragment;
import com.zendalor.http.MyHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 总复习
 */
public class ComprehensiveFragment extends CommFragment {

    private TextView beginPractice;

    private ListView listView;
    
    /**
     * Latest paper history from the server; null until the first successful reply. The item click
     * handler and MyAdapter both index it by row position, so it must stay in step with the
     * adapter currently set on listView.
     */
    private List<HistoryEntity.PaperListEntity> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container because the fragment manager adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_comprehensive, container, false);
        findView(view);
        return view;
    }

    private void findView(View view) {
        beginPractice = (TextView)view.findViewById(R.id.begin_practice);
        listView = (ListView)view.findViewById(R.id.list_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here and rely on the views already looked up in findView.
        addListener();
        // First fetch; onResume fetches again, so on first display two requests are sent and
        // whichever answers last sets the list.
        getHistoryTestList();
    }

    private void fillView(){
    	// A new adapter is built on each successful non-empty fetch; it reads the list field when
    	// rows are drawn, not a copy.
    	listView.setAdapter(new MyAdapter(this.getActivity()));
    }
    
    private void addListener() {
        beginPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(),PracticeListActivity.class);
                // comprehensiveTest with an empty title tells PracticeListActivity which kind of
                // paper to build; both URL extras carry the same resolved base URL so the next
                // screen finds it under either key.
                it.putExtra("paper_type", "comprehensiveTest");
                it.putExtra("title","");
                it.putExtra("key_practice_server_url", getRequestUrl());
                it.putExtra("key_homework_server_url", getRequestUrl());
                startActivity(it);
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it =new Intent(ComprehensiveFragment.this.getActivity(),PracticeAnalyticalActivity.class);
                // Position maps straight to a list index because the adapter's rows follow list
                // order one to one.
                it.putExtra("paperId", list.get(position).getPaperId());
                it.putExtra("key_practice_server_url", getRequestUrl());
                it.putExtra("key_homework_server_url", getRequestUrl());
                startActivity(it);
            }
        });
        
    }
    
    private void getHistoryTestList(){
        // The progress indicator is hidden again in each success and failure callback below.
        showProgress();
        RequestParams params = new RequestParams();
        // An empty string is sent when no userId is stored in preferences.
        params.put("userId", getCoreApplication().getPreferenceConfig().getString("userId", ""));
        params.put("paperType", "comprehensiveTest");
        MyHttpClient.get(getActivity(),getRequestUrl()+"/app/historyTestList", params,new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try{
                	// Hidden before parsing so that a parse error caught below still leaves the
                	// indicator off.
                	hideProgress();
                	HistoryEntity historyEntity=JSON.parseObject(response.toString(),HistoryEntity.class);
                    // When status is false, the previous list and adapter are left as they were.
                    if(historyEntity.isStatus()){
                    	list=historyEntity.getPaperList();
                    	// An empty or missing paper list sets no new adapter and clears the rows
                    	// shown before.
                    	if(list!=null&&list.size()>0){
                    		fillView();
                    	}else{
                    		listView.setAdapter(null);
                    	}
                    }
                }catch(Exception e){
                	// Parse and view errors are only printed; the screen keeps its previous state.
                	e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
                // This variant handles failures whose body parsed as JSON; the String variant
                // below handles the rest.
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
         * One holder field is reused for all rows and is valid only within a single getView call;
         * each row keeps its own holder in its view tag.
         */
        private ViewHolder holder;

        public MyAdapter(Context context) {
            this.mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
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
            // Recycled rows reuse the views found on first inflation instead of repeating
            // findViewById.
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
            // The listener is replaced on every bind, so a recycled row's retake button uses the
            // position it now shows.
            holder.again.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it=new Intent(ComprehensiveFragment.this.getActivity(),PracticeListActivity.class);
                    it.putExtra("paperId", list.get(position).getPaperId());
                    // reTestPaper retakes the paper given by paperId; type keeps the
                    // comprehensiveTest category and title carries that paper's name.
                    it.putExtra("paper_type", "reTestPaper");
                    it.putExtra("type", "comprehensiveTest");
                    it.putExtra("title", list.get(position).getPaperName());
                    it.putExtra("key_homework_server_url", getRequestUrl());
                    it.putExtra("key_practice_server_url", getRequestUrl());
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
    
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the history each time the fragment returns to the foreground, such as after a
        // retake finishes.
        getHistoryTestList();
    }

    private String getRequestUrl () {
        // Prefers key_practice_server_url and falls back to key_homework_server_url when the
        // former is null or empty; for example, arguments holding only a homework URL yield that
        // URL. The fragment must be created with an arguments bundle, since getArguments is
        // dereferenced directly.
        return TextUtils.isEmpty(getArguments().getString("key_practice_server_url")) ? getArguments().getString("key_homework_server_url") : getArguments().getString("key_practice_server_url");
    }
}
