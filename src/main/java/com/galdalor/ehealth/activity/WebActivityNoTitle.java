/*
 * WebViewActivity with its header, R.id.layout_head, hidden once the parent's onCreate has built
 * the view.
 */
package com.galdalor.ehealth.activity;

import android.os.Bundle;
import android.view.View;

import com.galdalor.ehealth.R;

/**
 * 无标题栏的网页界面, 作为JZZNFatherActivity里的一页(extras: url)
 */
public class WebActivityNoTitle extends WebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.layout_head).setVisibility(View.GONE);
	}
}
