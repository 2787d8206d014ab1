/*
 * Hosts three contact lists in a ViewPager, with a row of radio buttons kept in step with the
 * page. An optional ShareEntity from the launching intent switches the screen into a share mode:
 * search is hidden, each fragment receives the entity, and back simply finishes. The field pos
 * records the selected page. While pos is 0, a refresh_friend broadcast is sent on resume, on
 * selecting that page, and after returning from the add or search screens. Radio clicks move the
 * pager, and page changes check the matching radio through switchTab.
 */
package com.zendalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.telrolin.util.log.LogUtil;
import com.zendalor.R;
import com.zendalor.entity.FragmentEntity;
import com.zendalor.entity.ShareEntity;
import com.zendalor.fragment.ContactFriendsFragment;
import com.zendalor.fragment.ContactGroupFragment;
import com.zendalor.fragment.ContactPersonFragment;

import java.util.ArrayList;
import java.util.List;

public class MainContactActivity extends AbsSubActivity {
	private ViewPager viewPager;
	private int pos = 0;
	private Button search;
	private RadioButton contactFriends;
	private RadioButton contactPerson;
	private RadioButton contactGroup;
	private RelativeLayout searchLayout;
	/**
	 * Null unless the launching intent carried share_data_key. It is passed unchanged, possibly
	 * null, to all three fragments.
	 */
	ShareEntity shareEntity ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so any use of the field during the base setup already sees
		// null.
		mScreenHotReceiver = null;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		// Read before findView, because findView chooses the title-bar layout from it.
		shareEntity = (ShareEntity)getIntent().getSerializableExtra("share_data_key");
		findView();
		fillView();
		addListener();
	}

	private void findView() {
		// findTitle runs before title, back and go are touched below.
		findTitle();
		search = (Button) findViewById(R.id.search_input_button);
		contactFriends = (RadioButton) findViewById(R.id.contact_friends);
		contactPerson = (RadioButton) findViewById(R.id.contact_person);
		contactGroup = (RadioButton) findViewById(R.id.contact_group);
		viewPager = (ViewPager) findViewById(R.id.content_frame_viewpager);
		searchLayout = (RelativeLayout)findViewById(R.id.title_search_layout);
		title.setText(R.string.contact);
		back.setVisibility(View.INVISIBLE);
		// In share mode the search bar is removed; otherwise the go button becomes the add-friend
		// entry.
		if(shareEntity!=null){
			searchLayout.setVisibility(View.GONE);
		}else{
			go.setVisibility(View.VISIBLE);
			go.setImageResource(R.drawable.contact_add_new_friends);
		}
	}

	private void fillView() {
		List<FragmentEntity> mlistFragmentEntity = new ArrayList<FragmentEntity>();

		FragmentEntity fe1 = new FragmentEntity();
		fe1.setFragmentLabel("1");
		fe1.setmFragment(new ContactFriendsFragment(this,shareEntity));
		FragmentEntity fe2 = new FragmentEntity();
		fe2.setFragmentLabel("2");
		fe2.setmFragment(new ContactPersonFragment(this,shareEntity));
		FragmentEntity fe3 = new FragmentEntity();
		fe3.setFragmentLabel("3");
		fe3.setmFragment(new ContactGroupFragment(this,shareEntity));
		
		
		mlistFragmentEntity.add(fe1);
		mlistFragmentEntity.add(fe2);
		mlistFragmentEntity.add(fe3);
		// Page index equals list order: 0 friends, 1 person, 2 group. This matches the radio ids
		// used in addListener and switchTab.
		viewPager.setAdapter(new MyFragmentAdapter(this, mlistFragmentEntity));
		viewPager.setCurrentItem(0);
	}
	@Override
	public void onResume() {
		super.onResume();
		// On the first resume pos is still 0, so opening the tab sends one refresh_friend.
		if (pos == 0) {
			Intent intent = new Intent();
			intent.setAction("refresh_friend");
			sendBroadcast(intent);
		}
	}

	private void addListener() {
		go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainContactActivity.this,
						ContactSearchActivity.class);
				// Type add goes with request 300 here, and type search goes with 400 below;
				// onActivityResult reacts to both codes.
				intent.putExtra("type", "add");
				startActivityForResult(intent,
						300);
				
			}
		});

		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainContactActivity.this,
						ContactSearchActivity.class);
				intent.putExtra("type", "search");
				startActivityForResult(intent,
						400);
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Recorded so that onResume and onActivityResult know whether the friends page is
				// showing.
				pos = position;
				viewPager.setCurrentItem(position);
				switchTab(position);
				if (position == 0) {
					Intent intent = new Intent();
					intent.setAction("refresh_friend");
					sendBroadcast(intent);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		contactFriends.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		
		contactPerson.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
				
			}
		});
		
		contactGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
				
			}
		});
	}
	
	/**
	 * Positions outside 0 to 2 leave every radio unchanged.
	 */
	private void switchTab(int position) {
		switch (position) {
		case 0:
			contactFriends.setChecked(true);
			break;
		case 1:
			contactPerson.setChecked(true);
			break;
		case 2:
			contactGroup.setChecked(true);
			break;
		}
	}

	/**
	 * Keeps fragments and labels in two lists filled side by side from the entity list, so getItem
	 * and getPageTitle for the same index describe the same page.
	 */
	class MyFragmentAdapter extends FragmentStatePagerAdapter {

		private List<Fragment> listFragment = new ArrayList<Fragment>();
		private List<String> labels = new ArrayList<String>();

		private List<FragmentEntity> listFragmentEntity = new ArrayList<FragmentEntity>();

		public MyFragmentAdapter(FragmentActivity fm,
				List<FragmentEntity> mlistFragmentEntity) {
			super(fm.getSupportFragmentManager());
			// A null list leaves both lists empty, and getCount then returns 0.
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
			// POSITION_NONE makes the pager treat every current item as changed whenever
			// notifyDataSetChanged runs.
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
				// Each addTab also calls notifyDataSetChanged; here that happens before the
				// adapter is attached to the pager.
				this.addTab(listFragmentEntity.get(i).getmFragment());
				labels.add(listFragmentEntity.get(i).getFragmentLabel());

			}
		}

		public void addTab(Fragment mFragment) {
			listFragment.add(mFragment);
			notifyDataSetChanged();
		}

		/**
		 * Empties both lists without notifying the pager, so notifyDataSetChanged has to follow
		 * before the pager sees the new count.
		 */
		public void clear() {
			labels.clear();
			listFragment.clear();
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.getLogger().d(requestCode);
		// Reacts to both request codes regardless of resultCode or data, so backing out of the
		// search screen still refreshes the friends page.
		if (requestCode == 300
				|| requestCode == 400) {
			if (pos == 0) {
				Intent intent = new Intent();
				intent.setAction("refresh_friend");
				sendBroadcast(intent);
			}
		}

	}
	@Override
	public void onBackPressed() {
		// In share mode, back closes this activity directly instead of using the base handling.
		if(shareEntity!=null){
			finish();
		}else{
			super.onBackPressed();
		}
	}

	
}
