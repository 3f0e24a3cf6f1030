/*
 * Puts the test page address into its own intent's "url" extra before the parent onCreate runs, so
 * the extra is already present when the parent starts.
 */
package com.galdalor.ehealth.webview;

import android.os.Bundle;

import com.galdalor.ehealth.activity.WebViewActivity;
import com.galdalor.ehealth.sys.Contants;

/**
 * 测试页: 用WebViewActivity打开JS交互测试页面
 */
public class TestWebviewActivity extends WebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", Contants.BASE_IP + "/common/test/appNativeJs");
		super.onCreate(savedInstanceState);
	}
}
