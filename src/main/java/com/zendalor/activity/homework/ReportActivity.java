/*
 * Shows the score report for one paper. It fetches the result for the intent's paperId, shows the
 * current score, and lists every question in a horizontal strip coloured by right or wrong. The
 * server base comes from the "key_homework_server_url" extra, falling back to
 * "key_practice_server_url". The back button closes the screen, and the continue button reopens a
 * practice list chosen from the "type" extra. The share button opens ShareActivity with the score
 * fields, and tapping a question opens PracticeAnalyticalActivity at that position. fillView,
 * which sets the index read by the continue button, runs only after a response whose status is
 * true.
 */
package com.zendalor.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.log.LogUtil;
import com.zendalor.R;
import com.zendalor.activity.CommonActivity;
import com.zendalor.activity.ShareActivity;
import com.zendalor.activity.practice.PracticeAnalyticalActivity;
import com.zendalor.activity.practice.PracticeListActivity;
import com.zendalor.entity.ReportEntity;
import com.zendalor.entity.ReportResultEntity;
import com.zendalor.http.MyHttpClient;
import com.zendalor.widget.HorizontalListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ReportActivity extends CommonActivity {


	private HorizontalListView listView;
	private TextView result, reportName, backPractice;
	/**
	 * paperId, type and titleText come from the intent in findView. The score fields come from the
	 * response in getData and stay null until a successful load.
	 */
	String paperId, resultText, totalScore,currentScore,type,titleText,MaxScore;
	/**
	 * Set by fillView to 0, 1, 2 or 4; only 4 routes the continue button to
	 * WorkPracticeListActivity. Before a successful load it is 0, so the button leads to
	 * PracticeListActivity.
	 */
	private int index;
	String mUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		findView();
		mUrl = getIntent().getStringExtra("key_homework_server_url");
		// An empty or missing homework URL means the screen was opened from practice, so the
		// practice server URL is used instead.
		if(TextUtils.isEmpty(mUrl)){
			mUrl = getIntent().getStringExtra("key_practice_server_url");
		}
		getData();
		addListener();
	}

	private void findView() {
		findTitle();
		result = (TextView) findViewById(R.id.report_result);
		reportName = (TextView) findViewById(R.id.report_title);
		backPractice = (TextView) findViewById(R.id.go_back_practice);
		listView = (HorizontalListView) findViewById(R.id.horizontal_listview);
		// Read here because getData needs paperId and runs after findView.
		paperId = getIntent().getStringExtra("paperId");
		type = getIntent().getStringExtra("type");
		titleText = getIntent().getStringExtra("title");
	}

	private void fillView() {
		title.setText(R.string.report_practice);
		reportName.setText("练习名称：" + titleText);
		go.setImageResource(R.drawable.com_share);
		// The share icon is shown unless the caller passes isShowRight=false.
		if(getIntent().getBooleanExtra("isShowRight", true)){
			go.setVisibility(View.VISIBLE);
		}else{
			go.setVisibility(View.INVISIBLE);
		}
		result.setText(resultText);
		// Maps "lessonTest" to 0, "consolidateTest" to 1 and "comprehensiveTest" to 2. Any other
		// type maps to 4 but uses the same label as consolidate practice.
		if (type.equals("lessonTest")) {
			backPractice.setText("继续随堂练习");
			index = 0;
		} else if (type.equals("consolidateTest")) {
			backPractice.setText("继续巩固练习");
			index = 1;
		} else if (type.equals("comprehensiveTest")) {
			backPractice.setText("继续综合练习");
			index = 2;
		}else{
			backPractice.setText("继续巩固练习");
			index = 4;
		}

	}

	private void addListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		backPractice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reuses the incoming intent so its other extras carry over. For
				// WorkPracticeListActivity "type" is overwritten with the int index; the practice
				// paper screen keeps the String it reads for a retake.
				Intent it = getIntent();
				if(index == 4){
					it.setClass(ReportActivity.this, WorkPracticeListActivity.class);
					it.putExtra("type", index);
				}else{
					
					it.setClass(ReportActivity.this, PracticeListActivity.class);
				}
				it.putExtra("key_homework_server_url", getIntent().getStringExtra("key_homework_server_url"));
				ReportActivity.this.startActivity(it);
				// Closes the report so it does not stay beneath the reopened list.
				finish();
			}
		});
		go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent it = new Intent(ReportActivity.this, ShareActivity.class);
				it.putExtra("title", titleText);
				it.putExtra("type", type);
				it.putExtra("result", resultText);
				it.putExtra("currentScore", currentScore);
				it.putExtra("totalScore",totalScore);
				it.putExtra("paperId", paperId);
				it.putExtra("MaxScore", MaxScore);
				it.putExtra("key_homework_server_url",
						getIntent().getStringExtra("key_homework_server_url"));
				startActivity(it);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is sent twice, as both selectedId and OnClickId.
				Intent it = new Intent(ReportActivity.this,PracticeAnalyticalActivity.class);
				it.putExtra("paperId", paperId);
				it.putExtra("selectedId", position);
				it.putExtra("OnClickId", position);
				it.putExtra("key_homework_server_url",
						getIntent().getStringExtra("key_homework_server_url"));
				startActivity(it);

			}
		});
	}

	/**
	 * The default endpoint is mUrl + "/app/testResultOneDay". When isHomeWork is true it switches
	 * to "/authApi/appApi?key=paperResult". Both add paperId as a parameter.
	 */
	private void getData() {
		showProgress();
		RequestParams params = new RequestParams();
		params.put("paperId", paperId);
		String url = mUrl + "/app/testResultOneDay";
		if(getIntent().getBooleanExtra("isHomeWork", false)){
			url = mUrl + "/authApi/appApi?key=paperResult";
		}
		MyHttpClient.get(this, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.d("response", response.toString());
				try {
					hideProgress();
					ReportEntity comentity = JSON.parseObject(response.toString(),ReportEntity.class);
					if (comentity.isStatus()) {
						// resultText and currentScore hold the same text; for example, a current
						// score of 85 gives "85" in both.
						resultText = String.valueOf((comentity.getCurrentScore()));
						totalScore = comentity.getTotalScore();
						currentScore = String.valueOf(comentity.getCurrentScore());
						MaxScore = comentity.getMaxScore();
						fillView();
						// Built after fillView, so the strip and the score appear together.
						listView.setAdapter(new MyAdapter(ReportActivity.this,
								comentity.getAnswer()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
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

	class MyAdapter extends BaseAdapter {// item中的元素
		private LayoutInflater mInflater;
		List<ReportResultEntity> answerList;

		public MyAdapter(Context context, List<ReportResultEntity> answerList) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.answerList = answerList;
		}

		@Override
		public int getCount() {
			// A null answer list counts as zero items, leaving the strip empty.
			return answerList==null?0:answerList.size();
		}

		@Override
		public Object getItem(int position) {
			return answerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a new view on every call and ignores convertView.
			ViewHolder holder = new ViewHolder();
			View view = LayoutInflater.from(ReportActivity.this).inflate(
					R.layout.activity_report_item, null);
			holder.btn = (TextView) view.findViewById(R.id.item_id);
			view.setTag(holder);
			holder.btn.setText(answerList.get(position).getQuestionNum());
			// A right answer gets the normal background with blue text; a wrong one gets the error
			// background with red text.
			if(answerList.get(position).isIsRight()){
				holder.btn.setBackgroundResource(R.drawable.sub_status_normal);
				holder.btn.setTextColor(getResources().getColor(R.color.actionsheet_blue));
			}else{
				holder.btn.setBackgroundResource(R.drawable.sub_status_error);
				holder.btn.setTextColor(getResources().getColor(R.color.actionsheet_red));
			}
			return view;
		}

	}

	static class ViewHolder {
		TextView btn;
	}
}
