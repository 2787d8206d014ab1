package com.zendalor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendalor.R;
import com.zendalor.entity.ShareEntity;

/**
 * 群组
 */
@SuppressLint("ValidFragment")
public class ContactGroupFragment extends CommFragment {

	private Context context;
	ShareEntity shareEntity;

	public ContactGroupFragment() {
	}

	public ContactGroupFragment(Context context, ShareEntity shareEntity) {
		this.context = context;
		this.shareEntity = shareEntity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contact_group, container, false);
	}
}
