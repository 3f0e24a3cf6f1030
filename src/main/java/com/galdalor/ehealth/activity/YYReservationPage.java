/*
 * Booking home screen that acts as a hub: six entry rows and a phone link each start another
 * screen, and a notice link opens WebActivity on a server page. Both the title's back arrow and
 * the hardware back key open MainTabActivity and finish this screen instead of simply popping it.
 * Only the arrow sets FLAG_ACTIVITY_CLEAR_TOP. Page visibility is reported to StatService between
 * onResume and onPause under one page name.
 */
package com.galdalor.ehealth.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.NetworkUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

public class YYReservationPage extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_keshimingcheng, ll_yishengmingcheng, ll_jibingmingcheng, ll_mingyituijian, ll_tesekeshi,
			ll_yuyuejilu;
	private TextView tv_kf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_reservationpage);
		
		// Advisory only; the screen is still set up when no network is available.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.showShortMessage(this, "网络异常,请检查网络设置！");
		}

		TitleLayoutEx title = (TitleLayoutEx) findViewById(R.id.yuyueshouye_head);
		title.setTitle("预约首页");
		title.setBack();
		// Set after setBack, so this listener replaces any click listener that setBack put on the
		// left image.
		title.getLeftImageView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(YYReservationPage.this, MainTabActivity.class);
				// 使该activity以及该task上面所有的activity都销毁
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});

		title.setTextView(title.getmTvRight(), "须 知");
		title.getmTvRight().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YYReservationPage.this, WebActivity.class);
				intent.putExtra("title", "预约须知");
				// The link is built from Contants.BASE_IP, so the notice page comes from whatever
				// server that constant names.
				intent.putExtra("url", Contants.BASE_IP + "/wapPage/view?id=21");
				startActivity(intent);
			}
		});

		ll_keshimingcheng = (LinearLayout) findViewById(R.id.ll_keshimingcheng);
		ll_yishengmingcheng = (LinearLayout) findViewById(R.id.ll_yishengmingcheng);
		ll_jibingmingcheng = (LinearLayout) findViewById(R.id.ll_jibingmingcheng);
		ll_mingyituijian = (LinearLayout) findViewById(R.id.ll_mingyituijian);
		ll_tesekeshi = (LinearLayout) findViewById(R.id.ll_tesekeshi);
		ll_yuyuejilu = (LinearLayout) findViewById(R.id.ll_yuyuejilu);
		
		// Every clickable view here shares this activity as its listener; onClick tells them apart
		// by view id.
		tv_kf = (TextView) findViewById(R.id.tv_kf);
		tv_kf.setOnClickListener(this);
		
		ll_keshimingcheng.setOnClickListener(this);
		ll_yishengmingcheng.setOnClickListener(this);
		ll_jibingmingcheng.setOnClickListener(this);
		ll_mingyituijian.setOnClickListener(this);
		ll_tesekeshi.setOnClickListener(this);
		ll_yuyuejilu.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so each visible period of
		// this screen is reported as a start and an end.
		StatService.onPageStart(this, "我要挂号");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "我要挂号");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_kf:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")));
			break;
		
		case R.id.ll_keshimingcheng:

			startActivity(new Intent(YYReservationPage.this, YYReservationDeparrment.class));
			break;
			
		case R.id.ll_yishengmingcheng:
			startActivity(new Intent(YYReservationPage.this, YYDoctorInquiry.class));
			break;
			
		case R.id.ll_tesekeshi:
			startActivity(new Intent(YYReservationPage.this, YYTSKSLB.class));
			break;
			
		case R.id.ll_mingyituijian:
			// The department screen's shortcut sends the same type and title extras, so YYNYTJ
			// opens the same way from both screens.
			Intent intent = new Intent(YYReservationPage.this, YYNYTJ.class);
			intent.putExtra("type", "0");
			intent.putExtra("title", "名医推荐");
			startActivity(intent);
			break;
			
		case R.id.ll_jibingmingcheng:
			startActivity(new Intent(YYReservationPage.this, YYJBK.class));
			break;
			
		case R.id.ll_yuyuejilu:
			startActivity(new Intent(YYReservationPage.this, YYHistory.class));
			break;
			
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key-down is intercepted. It opens MainTabActivity without the CLEAR_TOP
		// flag the title arrow uses, then finishes. Every other key goes to the default handling.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			Intent intent = new Intent();
			intent.setClass(YYReservationPage.this, MainTabActivity.class);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);// 继续处理其他Key事件
		}
	}
}
