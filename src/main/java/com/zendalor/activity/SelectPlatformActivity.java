package com.zendalor.activity;

import android.os.Bundle;

import com.zendalor.R;

/**
 * 选择平台
 */
public class SelectPlatformActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_platform);
		findTitle("选择平台");
	}
}
