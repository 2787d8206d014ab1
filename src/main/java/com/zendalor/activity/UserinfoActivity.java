/*
 * Shows the signed-in user's profile from values stored in preferences, without a network call.
 * fillView reads name, account, identity, school and class, shows 未设置 for any empty value and maps
 * the identity code to a label. The add button opens AddUserinfoActivity. Values are read only in
 * onCreate, so the screen does not refresh when the user comes back from that activity.
 */
package com.zendalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telrolin.application.PreferenceConfig;
import com.zendalor.R;

/**
 * 个人信息：服务页获取的用户资料，可添加身份
 */
public class UserinfoActivity extends CommonActivity {

	private TextView userinfoName;
	private TextView userinfoAccount;
	private TextView userinfoIdentity;
	private TextView userinfoSchool;
	private TextView userinfoClass;
	private TextView userinfoAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		findView();
		fillView();
		addListener();
	}

	private void findView() {
		findTitle("个人信息");
		userinfoName = (TextView) findViewById(R.id.userinfo_name);
		userinfoAccount = (TextView) findViewById(R.id.userinfo_account);
		userinfoIdentity = (TextView) findViewById(R.id.userinfo_identity);
		userinfoSchool = (TextView) findViewById(R.id.userinfo_school);
		userinfoClass = (TextView) findViewById(R.id.userinfo_class);
		userinfoAdd = (TextView) findViewById(R.id.userinfo_add);
	}

	private void fillView() {
		PreferenceConfig config = getCoreApplication().getPreferenceConfig();
		userinfoName.setText(orUnset(config.getString("name", "")));
		userinfoAccount.setText(orUnset(config.getString("user_name", "")));
		String identity = config.getString("identity", "");
		// Identity codes "1" to "5" map to fixed labels, so "3" shows 教师; an empty or unknown code
		// such as "6" falls through to 未设置.
		if (identity.equals("1")) {
			userinfoIdentity.setText("单位用户");
		} else if (identity.equals("2")) {
			userinfoIdentity.setText("教职工");
		} else if (identity.equals("3")) {
			userinfoIdentity.setText("教师");
		} else if (identity.equals("4")) {
			userinfoIdentity.setText("学生");
		} else if (identity.equals("5")) {
			userinfoIdentity.setText("家长");
		} else {
			userinfoIdentity.setText("未设置");
		}
		userinfoSchool.setText(orUnset(config.getString("unitName", "")));
		userinfoClass.setText(orUnset(config.getString("class_name", "")));
	}

	/**
	 * Returns the value unchanged unless it is null or empty, so "" becomes 未设置 and "abc" stays
	 * "abc".
	 */
	private String orUnset(String value) {
		return TextUtils.isEmpty(value) ? "未设置" : value;
	}

	private void addListener() {
		userinfoAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserinfoActivity.this, AddUserinfoActivity.class);
				startActivity(intent);
			}
		});
	}
}
