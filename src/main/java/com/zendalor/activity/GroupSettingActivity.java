package com.zendalor.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zendalor.R;

/**
 * 群设置
 */
public class GroupSettingActivity extends CommonActivity {

	private TextView groupName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_setting);
		findTitle("群设置");
		groupName = (TextView) findViewById(R.id.group_setting_name);
		groupName.setText(getIntent().getStringExtra("name"));
	}
}
