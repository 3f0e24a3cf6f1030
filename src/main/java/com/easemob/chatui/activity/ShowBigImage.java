/*
 * Full-screen image viewer: it hands the "remotepath" extra and the image view to NetImageCache
 * for asynchronous loading, and a tap on the image closes the screen.
 */
package com.easemob.chatui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.cache.NetImageCache;

/**
 * 查看大图：extra "remotepath" 为图片地址，点击图片关闭
 */
public class ShowBigImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_show_big_image);
		ImageView image = (ImageView) findViewById(R.id.chat_big_image);
		NetImageCache.getInstance().setAsynImage(getIntent().getStringExtra("remotepath"), image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
