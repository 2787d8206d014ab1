/*
 * Hosts three homework pages in a ViewPager with a radio button for each: new homework, results
 * and the error notebook. fillView gives every fragment the same arguments bundle, holding the
 * homework server url from the intent. It wraps each fragment in a FragmentEntity and hands the
 * list to MyFragmentAdapter. Page changes and button clicks are kept in step: selecting a page
 * checks its button, and clicking a button moves to its page.
 */
package com.zendalor.activity.homework;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.zendalor.R;
import com.zendalor.activity.CommonActivity;
import com.zendalor.adapter.MyFragmentAdapter;
import com.zendalor.entity.FragmentEntity;
import com.zendalor.fragment.CommFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业：最新作业、作业结果、错题本三页，都用作业服务地址 key_homework_server_url
 */
public class HomeWorkActivity extends CommonActivity {

	private RadioButton rbNew, rbResult, rbError;
	private ViewPager viewPager;
	/**
	 * The order of entries fixes page positions 0, 1 and 2, which the switch in onPageSelected and
	 * the click handlers assume.
	 */
	List<FragmentEntity> mlistFragmentEntity = new ArrayList<FragmentEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_work);
		findView();
		fillView();
		addListener();
	}

	private void findView() {
		findTitle("作业");
		rbNew = (RadioButton) findViewById(R.id.rb_new_homework);
		rbResult = (RadioButton) findViewById(R.id.rb_homework_result);
		rbError = (RadioButton) findViewById(R.id.rb_error_book);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
	}

	private void fillView() {
		// 三页共用同一个 Bundle（服务地址）
		Bundle bundle = new Bundle();
		bundle.putString("key_homework_server_url", getIntent().getStringExtra("key_homework_server_url"));
		addFragment("1", new NewHomeworkFragment(), bundle);
		addFragment("2", new HomeworkResultFragment(), bundle);
		addFragment("3", new ErrorNotebookFragment(), bundle);
		viewPager.setAdapter(new MyFragmentAdapter(this, mlistFragmentEntity));
		// 三页一直保留，各页的广播接收只注册一次
		viewPager.setOffscreenPageLimit(2);
		// Checks the first button to match the pager's initial page 0; setChecked does not fire
		// the click listener, so no page change is triggered.
		rbNew.setChecked(true);
	}

	private void addFragment(String label, CommFragment fragment, Bundle bundle) {
		// The same Bundle instance is set on all three fragments, so any change to it is seen by
		// every page.
		fragment.setArguments(bundle);
		FragmentEntity fe = new FragmentEntity();
		fe.setFragmentLabel(label);
		fe.setmFragment(fragment);
		mlistFragmentEntity.add(fe);
	}

	private void addListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int id) {
				// Only positions 0 to 2 exist; any other value is ignored.
				switch (id) {
				case 0:
					rbNew.setChecked(true);
					break;
				case 1:
					rbResult.setChecked(true);
					break;
				case 2:
					rbError.setChecked(true);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		rbNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// true animates the scroll, and onPageSelected then checks the same button again,
				// which changes nothing.
				viewPager.setCurrentItem(0, true);
			}
		});
		rbResult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1, true);
			}
		});
		rbError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2, true);
			}
		});
	}
}
