/*
 * Shows one question's answer as HTML in a zoomable WebView. The intent supplies entityTableId and
 * isMyAnswer. The answer is taken from whichever of the two entities held on CommonApplication has
 * a matching id. isMyAnswer picks between the student's answer and the right one, and it also sets
 * the title.
 */
package com.zendalor.activity.homework;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zendalor.R;
import com.zendalor.activity.CommonActivity;
import com.zendalor.application.CommonApplication;
import com.zendalor.entity.AnalyticalEntity;
import com.zendalor.entity.NewAnalyticalEntity;

/**
 * 查看答案大图：我的答案或正确答案（实体由 CommonApplication 传过来）
 */
public class WebImageActivity extends CommonActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_image);
		findView();
		fillView();
	}

	private void findView() {
		findTitle();
		webView = (WebView) findViewById(R.id.web_view);
	}

	private void fillView() {
		String entityTableId = getIntent().getStringExtra("entityTableId");
		// A missing extra counts as true, so the student's own answer is shown.
		boolean isMyAnswer = getIntent().getBooleanExtra("isMyAnswer", true);
		title.setText(isMyAnswer ? "我的答案" : "正确答案");

		//作业解析和错题本各放一个实体，取题目id相同的那个
		String answer = null;
		NewAnalyticalEntity newAnalyticalEntity = CommonApplication.getmNewAnalyticalEntity();
		AnalyticalEntity.EntityTableListEntity tableListEntity = CommonApplication.getmEntityTableListEntity();
		// The NewAnalyticalEntity is checked first and wins when both ids match. When neither
		// matches, answer stays null and the page is left blank.
		if (newAnalyticalEntity != null && TextUtils.equals(entityTableId, newAnalyticalEntity.getEntityTableId())) {
			answer = isMyAnswer ? newAnalyticalEntity.getMyAnswer() : newAnalyticalEntity.getEntity().getRightAnswer();
		} else if (tableListEntity != null && TextUtils.equals(entityTableId, tableListEntity.getEntityTableId())) {
			answer = isMyAnswer ? tableListEntity.getMyAnswer() : tableListEntity.getRightAnswer();
		}

		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		if (answer != null) {
			webView.loadData(answer, "text/html; charset=utf-8", "utf-8");
		}
	}
}
