/*
 * Shows one user's profile from the user service and lets the viewer call, email, message, follow
 * or unfollow that user. onCreate reads the target userId and list position from the launching
 * intent, binds views, starts the detail request and then attaches listeners. The detail request's
 * success callback stores the parsed response in entity and calls fillView. The follow button,
 * messaging and back handling all read entity's interest flag, and plusInterest or cancelInterest
 * flips that flag and reloads. On leaving, the position and current interest go back as the
 * activity result so the caller can update its row.
 */
package com.zendalor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.bitmap.Options;
import com.telrolin.util.core.ScreenUtil;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.zendalor.R;
import com.zendalor.entity.ContactDetailEntity;
import com.zendalor.entity.ResponseEntity;
import com.zendalor.http.MyHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class ContactDetailActivity extends CommonActivity {
	private String userId;
	private ImageView userPhoto;
	private TextView userName;
	private TextView userGroup;
	private TextView userClass;
	private TextView userPhone;
	private TextView userEmail;
	private TextView userType;
	private Button button;
	private LinearLayout contentLayout;
	private Button add;
	private RelativeLayout topLayout;
	private RelativeLayout phoneLayout;
	private RelativeLayout emailLayout;
	/**
	 * Stays null until a detail request succeeds and is replaced by each reload, so listeners see
	 * the latest interest flag.
	 */
	private ContactDetailEntity entity;
	/**
	 * Stays -1 when the launcher passes no position, and is returned unchanged in the result.
	 */
	private int pos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_detail);
		userId = getIntent().getStringExtra("userId");
		pos = getIntent().getIntExtra("pos", -1);
		findView();
		// The request is asynchronous, so the listeners attached next can fire before entity is
		// set.
		getDetail();
		addListener();
	}

	/**
	 * 绑定成员
	 */
	private void findView() {
		findTitle();
		contentLayout = findViewById(R.id.contact_detail_content);
		title.setText(R.string.contact_detail);
		userPhoto = findViewById(R.id.user_photo);
		userName = findViewById(R.id.user_name);
		userGroup = findViewById(R.id.user_job);
		userClass = findViewById(R.id.user_class);
		userPhone = findViewById(R.id.contact_phone);
		userEmail = findViewById(R.id.contact_email);
		userType = findViewById(R.id.user_type);
		button = findViewById(R.id.item_button);
		add = findViewById(R.id.contact_detail_add);
		topLayout = findViewById(R.id.top_layout);
		phoneLayout = findViewById(R.id.contact_phone_layout);
		emailLayout = findViewById(R.id.contact_email_layout);
	}

	/**
	 * 展示数据
	 */
	private void fillView() {
		// The avatar is loaded from the profile image endpoint for this userId and drawn with
		// circular options.
		mImageLoader.displayImage("http://user.service.example/ajax/profileImg?type=1&userId=" + userId,
				userPhoto, Options.circularOptions);
		userName.setText(entity.getData().getName());
		userClass.setText(entity.getData().getIntroduce());
		userType.setText(entity.getData().getIdentity());
		userGroup.setText(entity.getData().getUnitName());
		userPhone.setText(entity.getData().getPhone());
		userEmail.setText(entity.getData().getMail());
		// When the shown user is the logged-in user, following and messaging are hidden, since
		// both would target oneself.
		if (userId.equals(getCoreApplication().getPreferenceConfig().getString("userId", ""))) {
			add.setVisibility(View.INVISIBLE);
			button.setVisibility(View.INVISIBLE);
		} else {
			// Interest "0" means not followed: the button shows the add icon and a follow label.
			// Interest "1" shows a centered, iconless followed label. Any other value leaves the
			// button as it was.
			if (entity.getData().getInterest().equals("0")) {
				add.setCompoundDrawablesWithIntrinsicBounds(R.drawable.contact_detail_add_icon, 0, 0, 0);
				add.setBackgroundResource(R.drawable.contact_detail_add);
				add.setText("关注");
				add.setCompoundDrawablePadding(0);
				add.setPadding(ScreenUtil.dip2px(5), ScreenUtil.dip2px(3), ScreenUtil.dip2px(3), ScreenUtil.dip2px(3));
				add.setVisibility(View.VISIBLE);
			} else if (entity.getData().getInterest().equals("1")) {
				add.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				add.setBackgroundResource(R.drawable.contact_detail_add_yet);
				add.setText("已关注");
				add.setGravity(Gravity.CENTER);
				add.setPadding(ScreenUtil.dip2px(3), ScreenUtil.dip2px(3), ScreenUtil.dip2px(3), ScreenUtil.dip2px(3));
				add.setVisibility(View.VISIBLE);
			}
			button.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// The result carries pos and interest only when details loaded. Otherwise no result is set
		// and the default back handling just closes the screen.
		if (entity != null && entity.getData() != null) {
			Intent intent = new Intent();
			intent.putExtra("pos", pos);
			intent.putExtra("interest", entity.getData().getInterest());
			setResult(RESULT_OK, intent);
			finish();
		}
		super.onBackPressed();
	}

	private void addListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same result as the back key, but the screen is always finished, even with no
				// data loaded.
				if (entity != null && entity.getData() != null) {
					Intent intent = new Intent();
					intent.putExtra("pos", pos);
					intent.putExtra("interest", entity.getData().getInterest());
					setResult(RESULT_OK, intent);
				}
				ContactDetailActivity.this.finish();
			}
		});
		phoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty phone field makes the tap do nothing.
				if (userPhone.getText().toString().length() > 0) {
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    Uri uri;
                    Intent it;
					// PHONE_TYPE_NONE means the device has no telephony radio, so a toast replaces
					// the dial intent.
					if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
						CustomToast.showToast(getCoreApplication(), "您使用的设备无电话功能");
					} else {
						String tel = "tel:" + userPhone.getText().toString();
						uri = Uri.parse(tel);
						// ACTION_DIAL opens the dialer with the number filled in but does not
						// place the call.
						it = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(it);
					}
				}
			}
		});
		emailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (userEmail.getText().toString().length() > 0) {
					// A mailto URI with ACTION_SENDTO opens an email composer addressed to the
					// shown email.
					String mail = "mailto:" + userEmail.getText().toString();
					Uri uri = Uri.parse(mail);
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					startActivity(intent);
				}
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (entity != null) {
					// Opens the message list in "message" mode for the loaded user's id and name.
					Intent intent = new Intent(ContactDetailActivity.this, MessageListActivity.class);
					intent.putExtra("type", "message");
					intent.putExtra("userId", entity.getData().getUserId());
					intent.putExtra("name", entity.getData().getName());
					startActivity(intent);
				}
			}
		});
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The request chosen depends on the current flag: "0" sends a follow and "1" sends
				// an unfollow.
				if (entity.getData().getInterest().equals("0")) {
					plusInterest(userId);
				} else if (entity.getData().getInterest().equals("1")) {
					cancelInterest(userId);
				}
			}
		});
	}

	/**
	 * 加载详情数据
	 */
	private void getDetail() {
		// The progress indicator shown here is hidden in both the success and failure callbacks.
		showProgress();
		RequestParams params = new RequestParams();
		params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
		params.put("targetUserId", userId);
		MyHttpClient.get(getApplicationContext(), "https://user.service.example/appApi/friendInfo", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				hideProgress();
				try {
					LogUtil.getLogger().d(response.toString());
					entity = JSON.parseObject(response.toString(), ContactDetailEntity.class);
					// A result of "1" marks success. The content layout becomes visible only after
					// data is filled, so a parse exception caught below leaves it hidden. A
					// non-"1" result shows the server's error message.
					if (entity.getResult().equals("1")) {
						if (null != entity.getData()) {
							fillView();
							contentLayout.setVisibility(View.VISIBLE);
						}
					} else {
						CustomToast.showToast(getApplicationContext(), entity.getErrorMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideProgress();
				// errorResponse can be null, for example when the failure body is not JSON, so an
				// empty string is logged instead.
				LogUtil.getLogger().d(errorResponse == null ? "" : errorResponse.toString());
			}
		});
	}

	/**
	 * 取消关注
	 */
	private void cancelInterest(String userId) {
		RequestParams params = new RequestParams();
		params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
		params.put("targetUserId", userId);
		MyHttpClient.get(getCoreApplication(), "https://user.service.example/appApi/cancelInterest", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response);
					ResponseEntity responseEntity = JSON.parseObject(response.toString(), ResponseEntity.class);
					// Only result "1" changes state; other results are ignored without any
					// message.
					if (responseEntity.getResult().equals("1")) {
						// The flag is set locally before reloading, so back navigation reports "0"
						// even if the reload fails. getDetail then replaces entity and redraws the
						// button.
						entity.getData().setInterest("0");
						getDetail();
						CustomToast.showToast(getApplicationContext(), "取消关注成功");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogUtil.getLogger().d(errorResponse);
			}
		});
	}

	/**
	 * 加入关注
	 */
	private void plusInterest(String userId) {
		RequestParams params = new RequestParams();
		params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
		params.put("targetUserId", userId);
		MyHttpClient.get(getApplicationContext(), "https://user.service.example/appApi/plusInterest", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response);
					ResponseEntity addServerEntity = JSON.parseObject(response.toString(), ResponseEntity.class);
					if (addServerEntity.getResult().equals("1")) {
						// Mirrors the unfollow path: the local flag becomes "1" first and the
						// reload then redraws the button as followed.
						entity.getData().setInterest("1");
						getDetail();
						CustomToast.showToast(getApplicationContext(), "添加关注成功");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogUtil.getLogger().d(errorResponse == null ? "" : errorResponse.toString());
			}
		});
	}
}
