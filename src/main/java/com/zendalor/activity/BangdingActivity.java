/*
 * Links an outside account, identified by the outsideName and appId extras, to an account on this
 * service. The user either binds an existing login or registers a new one. Two tabs toggle
 * noAccountLayout, and that visibility alone decides whether a real name is required and which
 * endpoint bandingUser posts to. When the result is "1", the returned access token and user name
 * plus outsideName are saved to preferences and MainActivityGroup replaces this screen. Otherwise
 * the server's error message is toasted.
 */
package com.zendalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.zendalor.R;
import com.zendalor.entity.LoginEntity;
import com.zendalor.http.MyHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class BangdingActivity extends CommonActivity implements View.OnClickListener {
	
	private LinearLayout topLayout;
	private LinearLayout noAccountLayout;
	
	private ImageView thirdLogo;
	private TextView thirdHasAccount;
	private TextView thirdNoAccount;
	private RadioButton thirdSexMale;
	private RadioButton thirdSexFemale;
	
	/**
	 * The logo is chosen by the caller's index extra, which defaults to the first entry when the
	 * extra is absent.
	 */
	int[] logoArr = {R.drawable.icon_weibo2, R.drawable.incon_weixin2, R.drawable.icon_qq2};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangding);
		findTitle("账号绑定");
		
		topLayout = (LinearLayout) findViewById(R.id.top_layout);
		noAccountLayout = (LinearLayout) findViewById(R.id.third_no_account_info);
		
		thirdLogo = (ImageView) findViewById(R.id.third_logo);
		thirdHasAccount = (TextView) findViewById(R.id.third_has_account);
		thirdNoAccount = (TextView) findViewById(R.id.third_no_account);
		thirdSexMale = (RadioButton) findViewById(R.id.third_sex_male);
		thirdSexFemale = (RadioButton) findViewById(R.id.third_sex_female);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		findViewById(R.id.third_has_account).setOnClickListener(this);
		findViewById(R.id.third_no_account).setOnClickListener(this);
		
		thirdLogo.setBackgroundResource(logoArr[getIntent().getIntExtra("index", 0)]);
	}
	
	/**
	 * These getters look the view up on every call rather than caching it, and checkData and
	 * bandingUser call them several times each.
	 */
	private EditText getLoginnameInput(){
		return (EditText) findViewById(R.id.loginname_input);
	}
	
	private EditText getUsernameInput(){
		return (EditText) findViewById(R.id.username_input);
	}
	
	private EditText getLoginpwdInput(){
		return (EditText) findViewById(R.id.loginpwd_input);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The two tabs only flip noAccountLayout and swap the text colours. No field is cleared,
		// so typed text survives a switch.
		case R.id.third_has_account:
			noAccountLayout.setVisibility(View.GONE);
			thirdHasAccount.setTextColor(getResources().getColor(R.color.has_account));
			thirdNoAccount.setTextColor(getResources().getColor(R.color.no_account));
			break;
		case R.id.third_no_account:
			noAccountLayout.setVisibility(View.VISIBLE);
			thirdNoAccount.setTextColor(getResources().getColor(R.color.has_account));
			thirdHasAccount.setTextColor(getResources().getColor(R.color.no_account));
			break;
		case R.id.submit_btn:
			checkData();
			break;
		}
	}
	
	/**
	 * 数据验证
	 */
	private void checkData(){
		// Checks run in a fixed order and stop at the first failure, with one toast each time. The
		// order is: login name present, at least 5 characters, password present, at least 6
		// characters, real name only when registering, then the character rule. For example,
		// "ab_1" fails on length before the pattern is tried, while "user-1" passes length but
		// fails the pattern.
		if(TextUtils.isEmpty(getLoginnameInput().getText().toString())){
			CustomToast.showToast(this, "请输入登录名");
		}else if(getLoginnameInput().getText().toString().length() < 5){
			CustomToast.showToast(this, "登录名最少为5个字符");
		}else if(TextUtils.isEmpty(getLoginpwdInput().getText().toString())){
			CustomToast.showToast(this, "请输入密码");
		}else if(getLoginpwdInput().getText().toString().length() < 6){
			CustomToast.showToast(this, "密码最少为6个字符");
		}else if(noAccountLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(getUsernameInput().getText().toString())){
			CustomToast.showToast(this, "请输入姓名");
		}else if(!checkStr(getLoginnameInput().getText().toString())){
			CustomToast.showToast(this, "登录名只能包含字母、数字和下划线");
		}else{
			bandingUser();
		}
	}
	
	
	/**
	 * 登录名验证规则
	 */
	private boolean checkStr(String str){
		// matches() must cover the whole string with one or more ASCII letters, digits or
		// underscores, so "user_01" passes and "user 01" fails.
		String style="^[a-zA-Z0-9_]+$";  
        Pattern p = Pattern.compile(style);  
        Matcher m = p.matcher(str);  
		return m.matches();
	}
	
	private void bandingUser(){
		showProgress();
		String url;
		// If the registration fields are visible, the post goes to outsideUserRegister; otherwise
		// it goes to outsideUserBinding. Name and sex are sent either way. Sex is 1 only when the
		// male button is checked, so it is 0 when neither button is checked.
		if(noAccountLayout.getVisibility() == View.VISIBLE){
			url = "outsideUserRegister";
		}else{
			url = "outsideUserBinding";
		}
		RequestParams params = new RequestParams();
		params.put("outsideName", getIntent().getStringExtra("outsideName"));
		params.put("appId", getIntent().getStringExtra("appId"));
		params.put("userName", getLoginnameInput().getText().toString());
		params.put("password", getLoginpwdInput().getText().toString());
		params.put("name", getUsernameInput().getText().toString());
		params.put("sex", thirdSexMale.isChecked() ? 1 : 0);
		MyHttpClient.post(BangdingActivity.this.getApplicationContext(), "https://user.appserver.example/appApi/" + url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				hideProgress();
				try {
					// The response is re-parsed with fastjson into LoginEntity. A parse error, or
					// a null result or data, lands in the catch, which only prints; the progress
					// is already hidden by then.
					LoginEntity mloginEntity = JSON.parseObject(response.toString(), LoginEntity.class);
					if(mloginEntity.getResult().equals("1")){
						// The token and user name are stored before MainActivityGroup starts, so
						// they are in preferences when it opens. finish then removes this screen
						// from the back stack.
						getCoreApplication().getPreferenceConfig().setString("accessToken", mloginEntity.getData().getAccessToken());
						getCoreApplication().getPreferenceConfig().setString("user_name", mloginEntity.getData().getUserName());
					getCoreApplication().getPreferenceConfig().setString("outsideName", getIntent().getStringExtra("outsideName"));
						Intent it = new Intent();
						it.setClass(BangdingActivity.this, MainActivityGroup.class);
						startActivity(it);
						finish();
					}else{
						CustomToast.showToast(BangdingActivity.this, mloginEntity.getErrorMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Network or HTTP failures show no toast; the error body is logged and the
				// progress hidden.
				LogUtil.getLogger().d(errorResponse);
				hideProgress();
			}
		});
	}
}
