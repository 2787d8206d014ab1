package com.zendalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zendalor.R;

/**
 * 个人信息，可添加身份
 */
public class UserinfoActivity extends CommonActivity {

	private TextView userinfoName;
	private TextView userinfoAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		findView();
		addListener();
	}

	private void findView() {
		findTitle("个人信息");
		userinfoName = (TextView) findViewById(R.id.userinfo_name);
		userinfoAdd = (TextView) findViewById(R.id.userinfo_add);
		userinfoName.setText(getCoreApplication().getPreferenceConfig().getString("name", ""));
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
