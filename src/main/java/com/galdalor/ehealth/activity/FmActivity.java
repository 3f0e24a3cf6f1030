/*
 * Hosts four tabs, each showing its own activity as tab content. onCreate sets up the header,
 * takes the TabHost, builds the four target intents and then adds one tab per intent with a label
 * string and an icon. initIntent must run before addSpec, because addSpec reads those intent
 * fields and hands them to setContent.
 */
package com.galdalor.ehealth.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.view.TitleLayoutEx;

/**
 * TabActivity and Resources.getDrawable(int) are deprecated platform APIs, hence the suppression.
 */
@SuppressWarnings("deprecation")
public class FmActivity extends TabActivity {
	// Tab选项卡
	private TabHost tabHost;
	private Intent mHospitalIntroduce;
	private Intent mMapNavigationActivity;
	private Intent mFloorGuideActivity;
	private Intent mCircumjacentActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biaogebuju3);
		TitleLayoutEx titleLayoutEx = (TitleLayoutEx) findViewById(R.id.yiyuandaohangone_head);
		titleLayoutEx.setTitle("医院介绍");
		titleLayoutEx.setBack();
		titleLayoutEx.setHome();
		tabHost = getTabHost(); // 取标签主机
		initIntent();
		addSpec();
	}

	private void initIntent() {
		mHospitalIntroduce = new Intent(this, HospitalIntroduce.class);
		mMapNavigationActivity = new Intent(this, MapNavigationActivity.class);
		mFloorGuideActivity = new Intent(this, FloorGuideActivity.class);
		mCircumjacentActivity = new Intent(this, CircumjacentActivity.class);
	}

	private void addSpec() {
		// Tabs appear in the order they are added.
		tabHost.addTab(buildTagSpec("tab_hsp", R.string.Hsp, R.drawable.mkefu, mHospitalIntroduce));
		tabHost.addTab(buildTagSpec("tab_dt", R.string.mp, R.drawable.mmap, mMapNavigationActivity));
		tabHost.addTab(buildTagSpec("tab_lc", R.string.fl, R.drawable.mfloor, mFloorGuideActivity));
		tabHost.addTab(buildTagSpec("tab_zb", R.string.mj, R.drawable.mzb, mCircumjacentActivity));
	}

	/**
	 * tagName is the tab's string id; tagLable and icon are resource ids resolved here into the
	 * indicator text and image.
	 */
	private TabHost.TabSpec buildTagSpec(String tagName, int tagLable, int icon, final Intent content) {
		return tabHost.newTabSpec(tagName)
				.setIndicator(getResources().getString(tagLable), getResources().getDrawable(icon)).setContent(content);
	}
}
