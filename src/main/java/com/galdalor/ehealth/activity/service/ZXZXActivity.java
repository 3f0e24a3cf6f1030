/*
 * Inflates the consultation screen layout and sets up its header with a back button and a fixed
 * title; it loads no data of its own.
 */
package com.galdalor.ehealth.activity.service;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.view.TitleLayoutEx;

public class ZXZXActivity extends Activity {

	private TitleLayoutEx titleEx;
	private ListView listView;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_zxzx);
		TitleLayoutEx titleLayout = (TitleLayoutEx) findViewById(R.id.layout_head);
		   titleLayout.setBack();
		   titleLayout.setTitle("在线咨询");
	}
}
