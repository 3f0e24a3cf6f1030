/*
 * Static screen for the hospital's surroundings: it loads the layout and sets the title bar with
 * back and home buttons, and fetches no data.
 */
package com.galdalor.ehealth.activity;

import android.os.Bundle;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.view.TitleLayoutEx;

/**
 * 周边: 医院周边的交通和设施
 */
public class CircumjacentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circumjacent);
		TitleLayoutEx titleEx = (TitleLayoutEx) findViewById(R.id.circumjacent_head);
		titleEx.setTitle("周边");
		titleEx.setBack();
		titleEx.setHome();
	}
}
