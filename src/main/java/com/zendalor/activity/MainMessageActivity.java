/*
 * Shows two message fragments in a ViewPager, with two radio buttons kept in step with the page.
 * Each resume sends get_new_temp_msg then get_new_msg, the same pair that MainActivityGroup sends
 * after a successful poll. A RefreshNewMessage receiver is registered for refresh_message_list in
 * onStart and unregistered in onDestroy. The adapter is built once in fillView and notified on
 * every page change.
 */
package com.zendalor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.zendalor.R;
import com.zendalor.entity.FragmentEntity;
import com.zendalor.fragment.MessageLeftFragment;
import com.zendalor.fragment.MessageRightFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 **/
public class MainMessageActivity extends AbsSubActivity{

	/**
	 * A single instance per activity, so the same object goes to registerReceiver and
	 * unregisterReceiver.
	 */
	private RefreshNewMessage rnm = new RefreshNewMessage();
	private ViewPager viewPager;
	private RadioButton left;
	private RadioButton right;
	/**
	 * Filled by fillView and handed to the adapter, which keeps a reference to this same list.
	 */
	List<FragmentEntity> mlistFragmentEntity = new ArrayList<FragmentEntity>();
	private MyFragmentAdapter myFragmentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Set before super.onCreate, so any use of the field during the base setup already sees
	    // null.
	    mScreenHotReceiver = null;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_message);
		findView();
		fillView();
		addListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 注册监听广播事件
		registerReceiver(rnm, new IntentFilter("refresh_message_list"));
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Sent on every resume, not only the first, in the same order that MainActivityGroup uses.
		Intent intentRefreshTempMsg = new Intent();
		intentRefreshTempMsg.setAction("get_new_temp_msg");
		sendBroadcast(intentRefreshTempMsg);

		Intent intentRefreshMsg = new Intent();
		intentRefreshMsg.setAction("get_new_msg");
		sendBroadcast(intentRefreshMsg);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onStart.
		unregisterReceiver(rnm);
 	}

	private void findView() {
		findTitle();
		left = (RadioButton) findViewById(R.id.message_left);
		right = (RadioButton) findViewById(R.id.message_right);
		viewPager = (ViewPager) findViewById(R.id.content_frame_viewpager);
		title.setText(R.string.message);
		back.setVisibility(View.INVISIBLE);
	}

	private void fillView() {
		FragmentEntity fe1 = new FragmentEntity();
		fe1.setFragmentLabel("1");
		// Index 0 is the left fragment and index 1 the right, matching the left and right radio
		// buttons.
		fe1.setmFragment(new MessageLeftFragment(this));
		FragmentEntity fe2 = new FragmentEntity();
		fe2.setFragmentLabel("2");
		fe2.setmFragment(new MessageRightFragment(this));

		mlistFragmentEntity.add(fe1);
		mlistFragmentEntity.add(fe2);

		myFragmentAdapter = new MyFragmentAdapter(this, mlistFragmentEntity);

		viewPager.setAdapter(myFragmentAdapter);
		viewPager.setCurrentItem(0);
	}

	private void addListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Because getItemPosition returns POSITION_NONE, this makes the pager re-check
				// every item on each page change.
				myFragmentAdapter.notifyDataSetChanged();
				viewPager.setCurrentItem(position);
				switchTab(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);

			}
		});

		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
	}

	/**
	 * Any position other than 0 or 1 leaves both radios unchanged.
	 */
	private void switchTab(int position) {
		switch (position) {
		case 0:
			left.setChecked(true);
			break;
		case 1:
			right.setChecked(true);
			break;
		}
	}

	private class RefreshNewMessage extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
	/**
	 * Fragments and labels are filled in parallel from the entity list, so index i of each belongs
	 * to one page.
	 */
	class MyFragmentAdapter extends FragmentStatePagerAdapter {

		private List<Fragment> listFragment = new ArrayList<Fragment>();
		private List<String> labels = new ArrayList<String>();

		private List<FragmentEntity> listFragmentEntity = new ArrayList<FragmentEntity>();

		public MyFragmentAdapter(FragmentActivity fm,
				List<FragmentEntity> mlistFragmentEntity) {
			super(fm.getSupportFragmentManager());
			if (mlistFragmentEntity != null) {
				this.listFragmentEntity = mlistFragmentEntity;
				addFragment();
			}
		}

		@Override
		public Fragment getItem(int arg0) {
			return listFragment.get(arg0);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return labels.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Marks every item as changed on each notifyDataSetChanged, and onPageSelected
			// triggers one of these on every page change.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public int getCount() {
			return listFragment != null ? listFragment.size() : 0;
		}

		public void addFragment() {
			int size = listFragmentEntity.size();
			for (int i = 0; i < size; i++) {
				this.addTab(listFragmentEntity.get(i).getmFragment());
				labels.add(listFragmentEntity.get(i).getFragmentLabel());

			}
		}

		public void addTab(Fragment mFragment) {
			listFragment.add(mFragment);
			notifyDataSetChanged();
		}

		/**
		 * Does not notify the pager, so notifyDataSetChanged has to follow for the count to
		 * update.
		 */
		public void clear() {
			labels.clear();
			listFragment.clear();
		}

	}
}
