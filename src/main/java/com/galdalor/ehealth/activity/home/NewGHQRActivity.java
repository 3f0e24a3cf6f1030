/*
 * Shows a booking confirmation screen built from a map of appointment details, and submits the
 * booking in the background on request. onCreate takes the map from the launching intent, or from
 * the application-wide copy when the intent has none. It takes the patient fields from an optional
 * "hmChangeJZR" map when one is present. The confirm button starts HomeRegistrationTask, which
 * calls HomeService.reservation off the main thread and hands it handlerForRet, whose -1, positive
 * and 0 messages become alert dialogs. onPostExecute reads the first result row and, on ret "1",
 * opens FragmentDepartmentRecord.
 */
package com.galdalor.ehealth.activity.home;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.activity.YYGCWK;
import com.galdalor.ehealth.activity.profile.ChangeJZRActivity;
import com.galdalor.ehealth.activity.welcome.LoginActivity;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.DialogUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;

public class NewGHQRActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ProgressDialog myDialog;
	private ArrayList<HashMap<String, String>> listName = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> listNameTwo = new ArrayList<HashMap<String, String>>();
	private Button commitBtn;
	/**
	 * Toggle state sent with the reservation: it is "1" while the open icon and "打开" are shown,
	 * and becomes "0" after one tap on the image.
	 */
	private String dxtz = "1";
	private TitleLayoutEx titleEx;
	private TextView ysxm, hyks, hkdzTv, ksdz, phone, jzxh, jzsj, dxtz_ts;
	private TextView name, card;
	private ImageView img_dxtz;
	private String brxm;
	private String lxdh;
	private String token;
	private String zblb;
	private String hyid;
	private String brxb;
	private String brid;
	/**
	 * Replaced in onCreate by the card number from whichever map supplies the patient.
	 */
	private String jzkh = "";
	private String flagHyzt = "";
	private String hkdz;
	private HashMap<String, String> ht = new HashMap<String, String>();
	private HashMap<String, String> htTmp = new HashMap<String, String>();
	private Button ghqractivity_new_change;
	private HashMap<String, String> hmChangeJZR = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ghqractivity_new);
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(R.string.home_department_title);
		myDialog.setMessage(getResources().getString(R.string.home_department_tip));
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(false);
		init();
		Intent intent = getIntent();
		// This is null when the intent carries no "ht" extra, which selects the application-wide
		// map below.
		htTmp = (HashMap<String, String>) intent.getSerializableExtra("ht");
		hmChangeJZR = (HashMap<String, String>)intent.getSerializableExtra("hmChangeJZR");
		// Storing the map on the application means a later launch that carries only hmChangeJZR
		// still finds the appointment details.
		if (htTmp != null) {
			ht = htTmp;
			MyApplication.getInstance().setHtGhqr(ht);
		} else {
			ht = MyApplication.getInstance().getHtGhqr();
		}
		// hyid and flagHyzt always come from the appointment map, even when the patient is
		// replaced. flagHyzt must be present, because equals is called on it below.
		hyid = ht.get("hyid");
		flagHyzt = ht.get("flagHyzt");
		// The two maps use different keys for the same data: jzrxm/jzrdh/jzkh here, and
		// brxm/yldh/jzhm in the replacement map. A missing hkdz becomes "", so both the label and
		// the request get an empty string.
		if(hmChangeJZR == null)
		{
			brxm = ht.get("jzrxm");
			lxdh = ht.get("jzrdh");
			brxb = ht.get("brxb");
			brid = ht.get("brid");
			jzkh = ht.get("jzkh");
			hkdz = ht.get("hkdz") ==null?"":ht.get("hkdz");
		}
		else
		{
			brxm = hmChangeJZR.get("brxm");
			lxdh = hmChangeJZR.get("yldh");
			brxb = hmChangeJZR.get("brxb");
			brid = hmChangeJZR.get("brid");
			jzkh = hmChangeJZR.get("jzhm");
			hkdz = hmChangeJZR.get("hkdz") ==null?"":hmChangeJZR.get("hkdz");
			// A replacement patient without a card number gets the no-card marker, so the masking
			// below leaves it untouched.
			if(jzkh == null)
			{
				jzkh = "无卡预约";
			}
		}
		// Read from YYGCWK's static state; it is shown only on the "gqhy" path.
		zblb = YYGCWK.getsZblb();

		titleEx = (TitleLayoutEx) findViewById(R.id.fragment_ghqr_head);
		titleEx.setTitle("挂号确认");
		titleEx.setBack();
		titleEx.setImageResource(titleEx.getRightImageView(), R.drawable.home);
		titleEx.setHome();
		titleEx.setImageResource(titleEx.getRightImageView(), R.drawable.home);
		titleEx.setHome();
		ysxm.setText(ht.get("ksmc") + ht.get("ysxm"));
		// For "gqhy", zblb replaces the visit time and the sequence number gets the 加号 prefix.
		if (flagHyzt.equals("gqhy")) {
			jzsj.setText(ht.get("gzrq") + " " + zblb);
			jzxh.setText("加号" + ht.get("jzxh"));
		} else {
			jzsj.setText(ht.get("gzrq") + " " + ht.get("jzsj"));
			jzxh.setText(ht.get("jzxh"));
		}
		name.setText(brxm);
		phone.setText(lxdh);
		ksdz.setText(ht.get("ksdz"));
		hyks.setText(ht.get("hyks"));
		hkdzTv.setText(hkdz);
		if (!jzkh.equals("无卡预约")) {
			// 18-character card numbers are shown without characters 4 to 9
			if (jzkh.length() == 18) {

				// Example: an 18-character number keeps its first 4 and last 8 characters and is
				// shown as 12. Numbers of any other length are shown unchanged.
				String jzkhBegin = jzkh.substring(0, 4);
				String jzkhEnd = jzkh.substring(10);
				jzkh = jzkhBegin + jzkhEnd;
			}
		}else
		{
			jzkh = "无卡预约";
		}
		card.setText(jzkh);
	}
	
	/**
	 * Must run before the setText calls in onCreate, because the view fields stay null until it
	 * has run. It also makes this activity the click handler for all three clickable views.
	 */
	private void init() {
		hkdzTv = (TextView) findViewById(R.id.fragment_ghqr_address);
		ysxm = (TextView) findViewById(R.id.fragment_ghqr_ysxm);
		hyks = (TextView) findViewById(R.id.fragment_ghqr_hyks);
		ksdz = (TextView) findViewById(R.id.fragment_ghqr_ksdz);
		jzxh = (TextView) findViewById(R.id.fragment_ghqr_jzxh);
		jzsj = (TextView) findViewById(R.id.fragment_ghqr_jzsj);
		phone = (TextView) findViewById(R.id.fragment_ghqr_phone);
		card = (TextView) findViewById(R.id.fragment_ghqr_card);
		name = (TextView) findViewById(R.id.fragment_ghqr_ghry);
		dxtz_ts = (TextView) findViewById(R.id.fragment_ghqr_dxtz_ts);
		ghqractivity_new_change = (Button) findViewById(R.id.ghqractivity_new_change);
		img_dxtz = (ImageView) findViewById(R.id.fragment_ghqr_dxtz);
		commitBtn = (Button) findViewById(R.id.fragment_ghqr_btn);
		commitBtn.setOnClickListener(this);
		img_dxtz.setOnClickListener(this);
		ghqractivity_new_change.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_ghqr_dxtz:
			if (dxtz.equals("1")) {
				img_dxtz.setBackgroundResource(R.drawable.close_icon);
				dxtz = "0";
				dxtz_ts.setText("关闭");
			} else {
				img_dxtz.setBackgroundResource(R.drawable.open_icon);
				dxtz = "1";
				dxtz_ts.setText("打开");
			}
			break;
		case R.id.fragment_ghqr_btn:
			// The task copies the current field values, so later toggles do not change a request
			// already sent. The token is read here, so a log-in from this screen counts; it is ""
			// when none is stored.
			token = AppCfg.getInstatce(this).getString("pref_key_token", "");
			new HomeRegistrationTask(token, hyid, brxm, lxdh, brxb, brid, dxtz, flagHyzt, hkdz).execute();
			break;
		// The patient-change screen opens on top, and this one is not finished.
		case R.id.ghqractivity_new_change:
			startActivity(new Intent(this,ChangeJZRActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	private class HomeRegistrationTask extends AsyncTask<String, String, String> {
		private String hyid;
		private String brxm;
		private String lxdh;
		private String brxb;
		private String brid;
		private String token;
		private String dxtz;
		private String flagHyzt;
		private String hkdz;
		private HomeService service;

		public HomeRegistrationTask(String token, String hyid, String brxm, String lxdh, String brxb, String brid,
				String dxtz, String flagHyzt, String hkdz) {
			this.hyid = hyid;
			this.brxm = brxm;
			this.lxdh = lxdh;
			this.brid = brid;
			this.brxb = brxb;
			this.token = token;
			this.dxtz = dxtz;
			this.flagHyzt = flagHyzt;
			this.hkdz = hkdz;
		}

		@Override
		protected String doInBackground(String... arg0) {
			// The result goes into the activity's listNameTwo field, which onPostExecute reads on
			// the main thread. The task's own return value is always null, so onPostExecute
			// ignores its argument.
			listNameTwo = new HomeService().reservation(token, hyid, brxm, lxdh, brxb, brid, dxtz, flagHyzt, hkdz,
					handlerForRet);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			myDialog.dismiss();
			// A null list only dismisses the spinner and shows no dialog here.
			if (listNameTwo != null) {
				// Only the first row is read; its "ret" decides success and its "msg" supplies the
				// dialog text.
				if (listNameTwo.get(0).get("ret").equals("1")) {
					DialogUtil.showAlertDialogWithBtnEvent(NewGHQRActivity.this, "提示", listNameTwo.get(0).get("msg"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// The patient name travels as "name" and the phone as
									// "password". finish() then removes the confirmation screen,
									// so Back does not lead to a second submission.
									Intent intent = new Intent(NewGHQRActivity.this, FragmentDepartmentRecord.class);
									intent.putExtra("name", brxm);
									intent.putExtra("password", NewGHQRActivity.this.lxdh);
									dialog.dismiss();
									startActivity(intent);
									finish();
								}
							});
				} else {
					// On failure the screen stays open, so the user can change the fields and
					// submit again.
					DialogUtil.showAlertDialog(NewGHQRActivity.this, "提示", listNameTwo.get(0).get("msg"));
				}
			}
		}

		/**
		 * Runs on the main thread before the background call. The spinner was made non-cancelable
		 * in onCreate, so it blocks further taps until onPostExecute dismisses it.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog.show();
		}
	}

	// -1: login expired, > 0: error text in msg.obj, 0: generic error
	protected Handler handlerForRet = new Handler() {
		// The handler is created during activity construction on the main thread, so these dialogs
		// are shown on the UI thread even when the message is sent from the background call.
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				DialogUtil.showAlertDialogWithBtnEvent(NewGHQRActivity.this, "登录信息超时", "您暂未登录或者您的账号在其他设备登录,请重新登录",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								Intent intent = new Intent();
								intent.setClass(NewGHQRActivity.this, LoginActivity.class);
								dialog.dismiss();
								// The login screen is started with request code 1, and this screen
								// stays underneath it.
								startActivityForResult(intent, 1);
							}
						});
			} else if (msg.what > 0) {
				// For positive codes, the sender must put the message text in obj as a String.
				String tip = (String) msg.obj;
				DialogUtil.showAlertDialogWithBtnEvent(NewGHQRActivity.this, "系统异常", tip,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						});
			} else if (msg.what == 0) {
				DialogUtil.showAlertDialogWithBtnEvent(NewGHQRActivity.this, "系统异常", "系统异常请稍后再试", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
			}
		}
	};

}
