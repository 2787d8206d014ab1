/*
 * Lets the user pick a school, a grade or a class, depending on the uType extra (0, 1 or 2), and
 * returns the choice to the calling screen. School mode queries the server on each edit of the
 * search box and returns on the first tap. Grade and class modes load the full list at once; the
 * user toggles one row, then presses Save. searchSchool sends an authenticated GET and resloveData
 * replaces the adapter with the parsed rows. setMResult puts mode-specific extras into the result
 * and finishes. Grade and class modes read unitId, and class mode also gradeId, from the launching
 * Intent.
 */
package com.zendalor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.zendalor.R;
import com.zendalor.entity.UserComEntity;
import com.zendalor.http.MyHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.common.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

//用户资料-设置学校，年级，班级
public class UserinfoMsgActivity extends CommonActivity {
	private EditText searchEdit;
	private ListView msgListview;
	UserinfoItemAdapter userinfoItemAdapter;
	/**
	 * Read from the "uType" extra, default 0 (school); it drives request parameters, click
	 * handling, row text and result extras.
	 */
	int uType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_msg);
		uType = getIntent().getIntExtra("uType", 0);
		msgListview = (ListView) findViewById(R.id.msg_listview);
		searchEdit = (EditText) findViewById(R.id.search_input);
		// School mode sends no first request, so the list stays empty until the user types. The
		// other modes hide the search box, turn go2 into a Save button and load at once.
		switch (uType) {
		case 0:
			searchEdit.setVisibility(View.VISIBLE);
			findTitle("设置学校");
			break;
		case 1:
			searchEdit.setVisibility(View.GONE);
			findTitle("设置年级");
			go2.setVisibility(View.VISIBLE);
			go2.setText("保存");
			// name is null here, so onSuccess skips its stale-response check.
			searchSchool("searchGrade", null);
			break;
		case 2:
			searchEdit.setVisibility(View.GONE);
			findTitle("设置班级");
			go2.setVisibility(View.VISIBLE);
			go2.setText("保存");
			searchSchool("searchClasses", null);
			break;
		}

		addListener();
	}

	private void addListener() {
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every text change fires a new request; responses for older text are dropped in
				// onSuccess.
				searchSchool("searchSchool", s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		msgListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps before the first response has built an adapter are ignored. School mode
				// returns at once; the other modes only toggle the selection.
				if (userinfoItemAdapter != null)
					if (uType == 0) {
						setMResult(position);
					} else {
						userinfoItemAdapter.setSelectedIndex(position);
					}
			}
		});
		go2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Save returns only when a row is selected (index above -1); otherwise a
				// mode-specific toast asks for a choice.
				if (userinfoItemAdapter != null && userinfoItemAdapter.getSelectedIndex() > -1) {
					setMResult(userinfoItemAdapter.getSelectedIndex());
				} else {
					switch (uType) {
					case 1:
						CustomToast
								.showToast(UserinfoMsgActivity.this, "请选择年级");
						break;
					case 2:
						CustomToast
								.showToast(UserinfoMsgActivity.this, "请选择班级");
						break;
					}

				}
			}
		});
	}

	// 搜索学校,获取年级、班级
	private void searchSchool(String url, final String name) {
		showProgress();
		RequestParams params = new RequestParams();
		switch (uType) {
		case 0:
			// name is the current search text and can be empty when the box is cleared.
			params.put("name", name);
			break;
		case 1:
			params.put("unitId", getIntent().getStringExtra("unitId"));
			break;
		case 2:
			params.put("unitId", getIntent().getStringExtra("unitId"));
			params.put("gradeId", getIntent().getStringExtra("gradeId"));
			break;
		}
		// Falls back to an empty token when none is stored.
		params.put("accessToken", getCoreApplication().getPreferenceConfig()
				.getString("accessToken", ""));
		// url is the endpoint suffix: searchSchool, searchGrade or searchClasses.
		MyHttpClient.get(this, "https://user.example/appApi/" + url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// The progress bar is hidden before any response is discarded, so a
							// dropped result still clears it.
							hideProgress();
							// 只显示当前搜索内容的结果
							if (name != null && !name.equals(searchEdit.getText().toString())) {
								return;
							}
							resloveData(response);
							Log.d("response", response.toString());
						} catch (Exception e) {
							e.printStackTrace();
							CustomToast.showToast(UserinfoMsgActivity.this, "加载失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						hideProgress();
						// After a failure the list keeps its previous contents.
						LogUtil.getLogger().d(errorResponse);

					}
				});

	}

	/**
	 * Parses each element of "data" into a UserComEntity with fastjson. getJSONArray throws when
	 * the key is absent, and the exception goes to the caller. A fresh adapter is built every
	 * time, so any earlier selection resets to -1.
	 */
	private void resloveData(JSONObject response) throws Exception {
		List<UserComEntity> list = new ArrayList<UserComEntity>();
		JSONArray jsonArr = response.getJSONArray("data");
		if (jsonArr != null) {
			int len = jsonArr.length();
			for (int i = 0; i < len; i++) {
				list.add(JSON.parseObject(jsonArr.getJSONObject(i).toString(),
						UserComEntity.class));
			}
		}
		userinfoItemAdapter = new UserinfoItemAdapter(this, list);
		msgListview.setAdapter(userinfoItemAdapter);

	}

	/**
	 * School mode returns area, schoolName and schoolId. Grade mode returns gradeId, taken from
	 * the grade code, and gradeName. Class mode returns classId and className.
	 */
	private void setMResult(int position) {
		if (userinfoItemAdapter == null)
			return;
		Intent intent = new Intent();
		if (uType == 0) {
			intent.putExtra("area", userinfoItemAdapter.getItem(position)
					.getLocation());
			intent.putExtra("schoolName", userinfoItemAdapter.getItem(position)
					.getUnitName());
			intent.putExtra("schoolId", userinfoItemAdapter.getItem(position)
					.getUnitId());
		} else if (uType == 1) {
			intent.putExtra("gradeId", userinfoItemAdapter.getItem(position)
					.getGradeCode());
			intent.putExtra("gradeName", userinfoItemAdapter.getItem(position)
					.getGradeName());
		} else if (uType == 2) {
			intent.putExtra("classId", userinfoItemAdapter.getItem(position)
					.getClassId());
			intent.putExtra("className", userinfoItemAdapter.getItem(position)
					.getClassName());
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	public class UserinfoItemAdapter extends BaseAdapter {
		/**
		 * The constructor replaces this initial list with the list it is given.
		 */
		private List<UserComEntity> objects = new ArrayList<UserComEntity>();
		private Context context;
		private LayoutInflater layoutInflater;
		/**
		 * -1 means no row is selected; at most one row is selected at a time.
		 */
		private int selectedIndex = -1;

		public UserinfoItemAdapter(Context context,
				List<UserComEntity> objects) {
			this.context = context;
			this.objects = objects;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return objects.size();
		}

		@Override
		public UserComEntity getItem(int position) {
			return objects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Selecting the current row again clears it: choosing 3 and then 3 gives -1, while
		 * choosing 3 and then 5 gives 5. The notify call redraws the label markers.
		 */
		public void setSelectedIndex(int index) {
			if (index == selectedIndex) {
				selectedIndex = -1;
			} else {
				selectedIndex = index;
			}
			this.notifyDataSetChanged();
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated once and cached in the tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.userinfo_item,
						null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.label = (TextView) convertView.findViewById(R.id.label);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			UserComEntity user = getItem(position);
			initializeViews(user, holder, position);
			return convertView;

		}

		@SuppressWarnings("deprecation")
		private void initializeViews(UserComEntity object,
				final ViewHolder holder, int position) {
			// The row title comes from the entity field that matches the current mode.
			switch (uType) {
			case 0:
				holder.title.setText(object.getUnitName());
				break;
			case 1:
				holder.title.setText(object.getGradeName());
				break;
			case 2:
				holder.title.setText(object.getClassName());
				break;
			}
			// Visibility is set on every bind, so a recycled row never keeps the marker from an
			// earlier position.
			if (position == selectedIndex) {
				holder.label.setVisibility(View.VISIBLE);
			} else {
				holder.label.setVisibility(View.GONE);
			}
		}

		protected class ViewHolder {
			private TextView title;
			private TextView content;
			private TextView label;
		}

	}

}
