/*
 * Shows the image at the intent's "url" full screen through the shared image loader with the
 * common display options; tapping the image closes the screen.
 */
package com.zendalor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telrolin.util.bitmap.Options;
import com.zendalor.R;

/**
 * 查看大图，点击关闭
 */
public class PictureShowActivity extends CommonActivity {

	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_show);
		imageView = (ImageView) findViewById(R.id.picture_show_img);
		mImageLoader.displayImage(getIntent().getStringExtra("url"), imageView, Options.options);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
