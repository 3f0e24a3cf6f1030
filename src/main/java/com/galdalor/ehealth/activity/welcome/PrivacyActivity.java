/*
 * Displays the privacy policy page in a WebView. onCreate inflates the layout. initView then sets
 * the title bar, whose back image finishes the activity, and finds the WebView. initWebView loads
 * the page last; it must run after initView because it uses wvPrivacy.
 */
package com.galdalor.ehealth.activity.welcome;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.view.TitleLayoutEx;

/**
 * 隐私政策
 */
public class PrivacyActivity extends Activity {

	private WebView wvPrivacy;
	private ProgressDialog myDialog;
	
	private String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);

		initView();
		initWebView();
	}

	private void initView(){
		TitleLayoutEx titleLayout = (TitleLayoutEx) findViewById(R.id.layout_head);
		titleLayout.setTitle(getResources().getString(R.string.tt_privacy));
		titleLayout.getLeftImageView().setImageResource(R.drawable.btn_main_back);
		titleLayout.getLeftImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		wvPrivacy = (WebView) findViewById(R.id.wvPrivacy);
	}

	
	private void initWebView(){
    	// The address is the server base Contants.BASE_IP plus a fixed page path.
    	// RegisterActivity's privacy link opens this same address in WebActivity.
    	mUrl = Contants.BASE_IP + "/wapPage/view?id=25";
    	wvPrivacy.loadUrl(mUrl);
    }
	
}
