/*
 * WebViewActivity with its title bar text set from the "title" extra, after the parent's onCreate
 * has built the layout.
 */
package com.galdalor.ehealth.activity;

import android.os.Bundle;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.view.TitleLayoutEx;

/**
 * 网页界面: WebViewActivity加上调用者给的标题(extras: title, url)
 */
public class WebActivity extends WebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TitleLayoutEx) findViewById(R.id.layout_head)).setTitle(getIntent().getStringExtra("title"));
	}
}
