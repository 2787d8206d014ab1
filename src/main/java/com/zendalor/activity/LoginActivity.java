/*
 * Sign-in entry screen. If a user name is already stored, onCreate opens MainActivityGroup and
 * finishes without building any views. Otherwise it initializes ShareSDK, gives each of the three
 * buttons its platform icon and wires each button to login with an index from 0 to 2. login picks
 * the platform name by that index and authorizes. On success it stores the platform name and hands
 * the index, platform name and user id to BangdingActivity; error and cancel only show a toast.
 * Every callback hides the progress indicator that login showed.
 */
package com.zendalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.telrolin.util.core.StringUtils;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.zendalor.R;

import java.util.HashMap;

/**
 * 登录：已登录的用户直接进入主界面；否则用微博、微信或QQ授权登录，再去绑定账号
 */
public class LoginActivity extends CommonActivity {

	private TextView loginWeibo;
	private TextView loginWeixin;
	private TextView loginQq;

	// 顺序与 BangdingActivity 的 logoArr 一致：0 微博，1 微信，2 QQ
	int[] logoArr = {R.drawable.icon_weibo2, R.drawable.incon_weixin2, R.drawable.icon_qq2};
	/**
	 * Indexed in parallel with logoArr, so the index passed to login selects both the icon and the
	 * platform; the two arrays must keep the same order and length.
	 */
	String[] platformArr = {SinaWeibo.NAME, Wechat.NAME, QQ.NAME};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String userName = getCoreApplication().getPreferenceConfig().getString("user_name", "");
		if (!StringUtils.isEmpty(userName)) {
			//已登录 直接进入主界面
			Intent it = new Intent();
			it.setClass(LoginActivity.this, MainActivityGroup.class);
			startActivity(it);
			finish();
			// Returning before setContentView means findView and addListener never run on this
			// path, so no view fields are touched for an already signed-in user.
			return;
		}
		setContentView(R.layout.activity_login);
		// Initialized here, before any button exists that could call login and ask ShareSDK for a
		// platform.
		ShareSDK.initSDK(this);
		findView();
		addListener();
	}

	private void findView() {
		findTitle("登录");
		// The back control set up by findTitle is hidden, since this is the entry screen.
		back.setVisibility(View.INVISIBLE);
		loginWeibo = (TextView) findViewById(R.id.login_weibo);
		loginWeixin = (TextView) findViewById(R.id.login_weixin);
		loginQq = (TextView) findViewById(R.id.login_qq);
		loginWeibo.setCompoundDrawablesWithIntrinsicBounds(0, logoArr[0], 0, 0);
		loginWeixin.setCompoundDrawablesWithIntrinsicBounds(0, logoArr[1], 0, 0);
		loginQq.setCompoundDrawablesWithIntrinsicBounds(0, logoArr[2], 0, 0);
	}

	private void addListener() {
		loginWeibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(0);
			}
		});
		loginWeixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(1);
			}
		});
		loginQq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(2);
			}
		});
	}

	/**
	 * 第三方授权登录，成功后去绑定账号
	 * @param index 平台序号 0 微博，1 微信，2 QQ
	 */
	private void login(final int index) {
		showProgress();
		Platform platform = ShareSDK.getPlatform(this, platformArr[index]);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				hideProgress();
				String outsideName = platform.getName();
				// The platform's user id for the authorized account is passed on as appId.
				String appId = platform.getDb().getUserId();
				LogUtil.getLogger().d(outsideName + "--->" + appId + "--->" + platform.getDb().getUserName());
				// The platform name is also kept in preferences, so it remains available after
				// this screen's extras are gone.
				getCoreApplication().getPreferenceConfig().setString("outsideName", outsideName);
				Intent it = new Intent();
				it.setClass(LoginActivity.this, BangdingActivity.class);
				// The index lets BangdingActivity pick the matching logo from its own logoArr.
				it.putExtra("index", index);
				it.putExtra("outsideName", outsideName);
				it.putExtra("appId", appId);
				// LoginActivity is not finished here, so backing out of the binding screen returns
				// to the login buttons.
				startActivity(it);
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				hideProgress();
				LogUtil.getLogger().d(t);
				CustomToast.showToast(LoginActivity.this, "授权失败");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				hideProgress();
				CustomToast.showToast(LoginActivity.this, "授权已取消");
			}
		});
		platform.authorize();
	}
}
