package com.zendalor.activity.homework;

import android.os.Bundle;

import com.zendalor.R;
import com.zendalor.activity.CommonActivity;

/**
 * 作业：最新作业
 */
public class HomeWorkActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_work);
		findTitle("作业");

		NewHomeworkFragment newHomeworkFragment = new NewHomeworkFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key_homework_server_url", getIntent().getStringExtra("key_homework_server_url"));
		newHomeworkFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().add(R.id.home_work_content, newHomeworkFragment).commit();
	}
}
