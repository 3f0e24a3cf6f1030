/*
 * Static map navigation screen: it sets the layout and a title bar with back and home buttons, and
 * fetches nothing here.
 */
package com.galdalor.ehealth.activity;

import android.os.Bundle;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.view.TitleLayoutEx;

/**
 * 地图导航: 医院的位置(地图处显示地址和坐标)
 */
public class MapNavigationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapnavigation);
		TitleLayoutEx titleEx = (TitleLayoutEx) findViewById(R.id.mapnavigation_head);
		titleEx.setTitle("地图导航");
		titleEx.setBack();
		titleEx.setHome();
	}
}
