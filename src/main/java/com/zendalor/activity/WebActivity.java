/*
 * Opens a page in a WebView using the title and url from the intent. When the intent marks the
 * service as needing login and carries a server token, the token is appended as a "token" query
 * parameter. Both the title-bar back control and the system back key step back through the page
 * history first. The screen closes only when no earlier page remains.
 */
package com.zendalor.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telrolin.util.core.StringUtils;
import com.telrolin.util.log.LogUtil;
import com.zendalor.R;

/**
 * 网页：打开服务、新闻通知、关于、作业详情和知识讲解页面
 */
public class WebActivity extends CommonActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		findView();
		fillView();
		addListener();
	}

	private void findView() {
		findTitle();
		webView = (WebView) findViewById(R.id.web_view);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void fillView() {
		title.setText(getIntent().getStringExtra("titleName"));
		String url = getIntent().getStringExtra("serverUrl");
		String serverIsLogin = getIntent().getStringExtra("serverIsLogin");
		String serverToken = getIntent().getStringExtra("serverToken");
		//需要登录的服务 带上token
		if ("1".equals(serverIsLogin) && !StringUtils.isEmpty(serverToken)) {
			// The builder encodes the value and keeps any existing query, so a url ending in ?a=1
			// becomes ?a=1&token=… rather than gaining a second question mark.
			url = Uri.parse(url).buildUpon().appendQueryParameter("token", serverToken).build().toString();
		}
		LogUtil.getLogger().d(url);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	private void addListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		//先返回网页的上一页
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
