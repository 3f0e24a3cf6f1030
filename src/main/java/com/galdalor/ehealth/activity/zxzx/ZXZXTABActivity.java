/*
 * Hosts three fragment tabs, for the doctor intro, the online inquiry and the phone consultation,
 * in a FragmentTabHost under a title bar. The title bar's right button opens ZXZXJLActivity for
 * the doctor id taken from the "id" extra. initView gives each tab the same inflated indicator
 * layout, whose text view tag equals the tab text and the TabSpec tag. Each tab's click handler
 * switches tabs by that tag and restyles all three labels by hand. The handlers index all three
 * label slots, which initView fills before any click can arrive.
 */
package com.galdalor.ehealth.activity.zxzx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.MainTabActivity;
import com.galdalor.ehealth.view.TitleLayoutEx;

public class ZXZXTABActivity extends FragmentActivity {
	private long backClickTime = 0;
	private LayoutInflater layoutInflater;
	private FragmentTabHost mTabHost;
	private final String TAG = MainTabActivity.class.getSimpleName();

	private TitleLayoutEx titleEx;
	public int id = 0;

	// Fragment数组界面
	// Class常用于返回类的名称及相关信息
	private Class fragmentArray[] = { ZXZXJJActivity.class,
			ZXZXWZActivity.class, ZXZXDHActivity.class, };
	// 选项卡文字
	private String mTextViewArray[] = { "医生简介", "在线询问", "电话咨询" };
	private boolean returnFirst = false;
	/**
	 * Stays at this initial string until a tab is clicked. After that it holds the tag of the tab
	 * clicked last.
	 */
	private String lastTabId = "首页";
	private int needUpdate = 0;
	private String doctorId = "";
	/**
	 * One slot per tab. These are filled in initView and read by every click handler.
	 */
	private View[] view = new View[3];
	private TextView[] textView = new TextView[3];
	private RelativeLayout[] rl_zxzxTab = new RelativeLayout[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxzx_tab_activity);
		titleEx = (TitleLayoutEx) findViewById(R.id.layout_head);
		titleEx.setTitle("在线咨询");
		titleEx.setBack();// 设置左按钮
		doctorId = this.getIntent().getStringExtra("id");

		titleEx.setTextView(titleEx.getmTvRight(), "我的提问");
		titleEx.getmTvRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZXZXTABActivity.this,
						ZXZXJLActivity.class);
				intent.putExtra("id", doctorId);
				startActivity(intent);
			}
		});
		initView();
	}

	private void initView() {
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call. The fragments are placed in the realtabcontent
		// container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		int count = fragmentArray.length;
		view[0] = layoutInflater.inflate(R.layout.zxzx_tab_view, null);
		rl_zxzxTab[0] = (RelativeLayout) view[0]
				.findViewById(R.id.rl_zxzx_view);
		textView[0] = (TextView) view[0].findViewById(R.id.tv_zxzx_view);
		textView[0].setText(mTextViewArray[0]);
		textView[0].setTag(mTextViewArray[0]);
		// Only the first label starts highlighted, because the first tab added becomes the current
		// tab.
		textView[0].setBackgroundResource(R.drawable.tab_zxzx_btn);
		textView[0].setTextColor(textView[0].getResources().getColor(
				R.color.white));

		// Clicks on the indicator's layout select the tab by tag, then give the chosen label the
		// highlight drawable with white text and clear the other two to no background with the
		// zxzx color.
		rl_zxzxTab[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tabId = (String) textView[0].getTag();
				textView[0].setBackgroundResource(R.drawable.tab_zxzx_btn);
				textView[0].setTextColor(textView[0].getResources().getColor(
						R.color.white));
				textView[1].setBackgroundResource(0);
				// textView[0] serves here only as a source of Resources, and all three views share
				// the same ones.
				textView[1].setTextColor(textView[0].getResources().getColor(
						R.color.zxzx));
				textView[2].setBackgroundResource(0);
				textView[2].setTextColor(textView[0].getResources().getColor(
						R.color.zxzx));
				mTabHost.setCurrentTabByTag(tabId);
				lastTabId = tabId;
			}
		});
		// The spec tag is the same string stored with setTag, which is what lets
		// setCurrentTabByTag find the tab.
		TabHost.TabSpec tabSpec0 = mTabHost.newTabSpec(mTextViewArray[0])
				.setIndicator(view[0]);
		mTabHost.addTab(tabSpec0, fragmentArray[0], null);

		view[1] = layoutInflater.inflate(R.layout.zxzx_tab_view, null);
		rl_zxzxTab[1] = (RelativeLayout) view[1]
				.findViewById(R.id.rl_zxzx_view);
		textView[1] = (TextView) view[1].findViewById(R.id.tv_zxzx_view);
		textView[1].setText(mTextViewArray[1]);
		textView[1].setTag(mTextViewArray[1]);
		// Same restyling as the first handler, with tab 1 highlighted and tabs 0 and 2 cleared.
		rl_zxzxTab[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tabId = (String) textView[1].getTag();

				textView[1].setBackgroundResource(R.drawable.tab_zxzx_btn);
				textView[1].setTextColor(textView[0].getResources().getColor(
						R.color.white));
				mTabHost.setCurrentTabByTag(tabId);
				textView[0].setBackgroundResource(0);
				textView[0].setTextColor(textView[0].getResources().getColor(
						R.color.zxzx));
				textView[2].setBackgroundResource(0);
				textView[2].setTextColor(textView[0].getResources().getColor(
						R.color.zxzx));
				lastTabId = tabId;
			}
		});
		TabHost.TabSpec tabSpec1 = mTabHost.newTabSpec(mTextViewArray[1])
				.setIndicator(view[1]);
		mTabHost.addTab(tabSpec1, fragmentArray[1], null);

		view[2] = layoutInflater.inflate(R.layout.zxzx_tab_view, null);
		rl_zxzxTab[2] = (RelativeLayout) view[2]
				.findViewById(R.id.rl_zxzx_view);
		textView[2] = (TextView) view[2].findViewById(R.id.tv_zxzx_view);
		textView[2].setText(mTextViewArray[2]);
		textView[2].setTag(mTextViewArray[2]);
		// Same pattern for the phone tab: label 2 is highlighted and labels 0 and 1 are cleared.
		rl_zxzxTab[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tabId = (String) textView[2].getTag();
				textView[2].setBackgroundResource(R.drawable.tab_zxzx_btn);
				textView[2].setTextColor(textView[0].getResources().getColor(
						R.color.white));
				mTabHost.setCurrentTabByTag(tabId);
				textView[1].setBackgroundResource(0);
				textView[1].setTextColor(textView[0].getResources().getColor(
						R.color.zxzx));
				textView[0].setBackgroundResource(0);
				textView[0].setTextColor(textView[0].getResources().getColor(
						R.color.zxzx));
				lastTabId = tabId;
			}
		});
		TabHost.TabSpec tabSpec2 = mTabHost.newTabSpec(mTextViewArray[2])
				.setIndicator(view[2]);
		mTabHost.addTab(tabSpec2, fragmentArray[2], null);
	}

}
