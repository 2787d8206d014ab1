package com.zendalor.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.zendalor.R;
import com.zendalor.entity.ShareEntity;

/**
 * 好友：关注我的人、我关注的人
 */
@SuppressLint("ValidFragment")
public class ContactFriendsFragment extends CommFragment {

	private Context context;
	ShareEntity shareEntity;

	private RadioButton followMe;
	private RadioButton iFollow;
	private View followMeContent;
	private View iFollowContent;

	private ContactNewFriendsFollowMeFragment followMeFragment;
	private ContactNewFriendsIFollowFragment iFollowFragment;

	/**
	 * 关注关系可能变了，两个列表重新加载
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("refresh_friend")) {
				refresh();
			}
		}
	};

	public ContactFriendsFragment() {
	}

	/**
	 * The context given here is handed to both child fragments. The no-arg constructor leaves
	 * context and shareEntity null.
	 */
	public ContactFriendsFragment(Context context, ShareEntity shareEntity) {
		this.context = context;
		this.shareEntity = shareEntity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with the host activity in onCreate so that it matches the unregister in
		// onDestroy. Unregistering a receiver that was never registered throws.
		getActivity().registerReceiver(mBroadcastReceiver, new IntentFilter("refresh_friend"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact_friends, container, false);
		followMe = (RadioButton) view.findViewById(R.id.friends_follow_me);
		iFollow = (RadioButton) view.findViewById(R.id.friends_i_follow);
		followMeContent = view.findViewById(R.id.friends_follow_me_content);
		iFollowContent = view.findViewById(R.id.friends_i_follow_content);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//两个列表放在本页的两个容器里，一直保留，切换时只切换容器的显示
		followMeFragment = new ContactNewFriendsFollowMeFragment(context);
		iFollowFragment = new ContactNewFriendsIFollowFragment(context);
		getFragmentManager().beginTransaction()
				.add(R.id.friends_follow_me_content, followMeFragment)
				.add(R.id.friends_i_follow_content, iFollowFragment)
				.commit();
		addListener();
	}

	private void addListener() {
		followMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				followMeContent.setVisibility(View.VISIBLE);
				iFollowContent.setVisibility(View.GONE);
			}
		});
		iFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iFollowContent.setVisibility(View.VISIBLE);
				followMeContent.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 重新挂上两个列表，它们会重新取数据
	 */
	private void refresh() {
		// The broadcast can arrive after onCreate but before onActivityCreated has made the child
		// fragments, and then there is nothing to refresh.
		if (followMeFragment == null) {
			return;
		}
		// A broadcast can come after the activity has saved its state, and a plain commit would
		// then throw IllegalStateException, so commitAllowingStateLoss is used.
		getFragmentManager().beginTransaction()
				.detach(followMeFragment).attach(followMeFragment)
				.detach(iFollowFragment).attach(iFollowFragment)
				.commitAllowingStateLoss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
}
