/*
 * Shows a group's name and its member list. onCreate takes the name, group id and group type from
 * the launching intent, shows the name at once, then calls getGroupInfo. That request carries the
 * stored access token plus the two ids. On a result of "1" the member names are joined into one
 * line; any other result shows the server's message as a toast. The progress indicator shown
 * before the request is hidden in both the success and the failure callback.
 */
package com.zendalor.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.zendalor.R;
import com.zendalor.http.MyHttpClient;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群设置：群名称和群成员。返回后聊天界面随之关闭
 */
public class GroupSettingActivity extends CommonActivity {

	private TextView groupName;
	private TextView groupMembers;
	/**
	 * groupId and groupType are read once in onCreate and sent unchanged as request parameters;
	 * getStringExtra gives null for either if the intent lacks it.
	 */
	private String groupId;
	private String groupType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_setting);
		findTitle("群设置");
		groupName = (TextView) findViewById(R.id.group_setting_name);
		groupMembers = (TextView) findViewById(R.id.group_setting_members);
		groupName.setText(getIntent().getStringExtra("name"));
		groupId = getIntent().getStringExtra("groupId");
		groupType = getIntent().getStringExtra("groupType");
		getGroupInfo();
	}

	/**
	 * 加载群成员
	 */
	private void getGroupInfo() {
		showProgress();
		RequestParams params = new RequestParams();
		// An empty string is sent when no token has been stored.
		params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
		params.put("groupId", groupId);
		params.put("groupType", groupType);
		MyHttpClient.get(getApplicationContext(), "https://user.messaging.example/information/appApi/groupInfo", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				hideProgress();
				try {
					LogUtil.getLogger().d(response.toString());
					if (response.optString("result").equals("1")) {
						JSONArray members = response.getJSONObject("data").getJSONArray("members");
						StringBuilder names = new StringBuilder();
						for (int i = 0; i < members.length(); i++) {
							// The separator goes before every name except the first, so members A,
							// B and C give "A、B、C" with no leading or trailing mark.
							names.append(i == 0 ? "" : "、").append(members.getJSONObject(i).optString("name"));
						}
						// The count comes from the array length, so three members show as
						// 群成员(3)：A、B、C.
						groupMembers.setText("群成员(" + members.length() + ")：" + names);
					} else {
						CustomToast.showToast(getApplicationContext(), response.optString("message"));
					}
				} catch (Exception e) {
					// Any parse error, such as a missing data or members key, is only printed, and
					// the members text keeps its previous value.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideProgress();
				LogUtil.getLogger().d(errorResponse == null ? "" : errorResponse.toString());
			}
		});
	}
}
