/*
 * Shows a registration confirmation built from the serialized map in the launching Intent's "ht"
 * extra, plus extras for the slot id, patient id, sex and slot status. It also lets the user
 * toggle an SMS notice and submit. The submit button starts HomeRegistrationTask with the current
 * field values, including dxtz as it stands at click time. The task shows the shared progress
 * dialog first, and afterwards reads the first entry of listNameTwo. A "ret" of "1" shows a dialog
 * whose button opens FragmentDepartmentRecord, and any other value shows only the message.
 */
package com.galdalor.ehealth.activity.home;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.activity.YYGCWK;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.DialogUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: GHQRActivity.java
 * @Description: 挂号确认页面
 */
public class GHQRActivity extends BaseActivity {

	private TitleLayoutEx titleEx;
	private HomeService homeService;
	/**
	 * Bound in init(); ysxm shows the department name directly followed by the doctor name.
	 */
	private TextView ysxm, hyks, ksdz, jzxh, jzsj, name, card, phone, dxtz_ts;
	private ArrayList<HashMap<String, String>> listName = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> listNameTwo = new ArrayList<HashMap<String, String>>();
	private Button btn;
	/**
	 * dxtz holds the SMS toggle as "1" (on, the default) or "0" (off); flagHyzt decides how time
	 * and sequence number are shown and which submit branch runs.
	 */
	private String brxm, lxdh, hyid, brid, brxb, zblb, dxtz = "1", flagHyzt = "",token;
	private ProgressDialog myDialog;
	/**
	 * Replaced by the "ht" extra in onCreate; keys read include jzrxm, jzrdh, ksmc, ysxm, gzrq,
	 * jzsj, jzxh, ksdz, hyks and jzkh.
	 */
	private HashMap ht = new HashMap();
	private ImageView img_dxtz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ghqractivity);
		// Not cancelable, so the user cannot dismiss it while a task runs; the task shows it in
		// onPreExecute and dismisses it in onPostExecute.
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(R.string.home_department_title);
		myDialog.setMessage(getResources().getString(
				R.string.home_department_tip));
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(false);
		// Must run before the setText calls below, which use the view fields it assigns.
		init();
		Intent intent = getIntent();
		ht = (HashMap) intent.getSerializableExtra("ht");
		brxm = (String) ht.get("jzrxm");
		lxdh = (String) ht.get("jzrdh");
		hyid = intent.getStringExtra("hyid");
		brid = intent.getStringExtra("brid");
		brxb = intent.getStringExtra("brxb");
		flagHyzt = intent.getStringExtra("flagHyzt");
		zblb = YYGCWK.getsZblb();
		// Falls back to an empty string when no token is stored.
		token = AppCfg.getInstatce(GHQRActivity.this).getString("pref_key_token", "");
		titleEx = (TitleLayoutEx) findViewById(R.id.fragment_ghqr_head);
		titleEx.setTitle("挂号确认");
		titleEx.setBack();
		titleEx.setImageResource(titleEx.getRightImageView(), R.drawable.home);
		titleEx.setHome();
		titleEx.setImageResource(titleEx.getRightImageView(), R.drawable.home);
		titleEx.setHome();
		ysxm.setText(ht.get("ksmc") + (String) ht.get("ysxm"));

		/**
		 * 根据号源的状态确定挂号时间
		 */
		if (flagHyzt.equals("gqhy")) {
			jzsj.setText(ht.get("gzrq") + " " + zblb);
			jzxh.setText("加号" + (String) ht.get("jzxh"));
		} else {
			jzsj.setText(ht.get("gzrq") + " " + ht.get("jzsj"));
			jzxh.setText((String) ht.get("jzxh"));
		}
		name.setText((String) ht.get("jzrxm"));
		ksdz.setText((String) ht.get("ksdz"));
		hyks.setText((String) ht.get("hyks"));
		phone.setText((String) ht.get("jzrdh"));
		String jzkh = (String) ht.get("jzkh");

		// Any card value other than the "无卡预约" marker clears brid, so the task gets a null patient
		// id; only the no-card case keeps brid from the Intent.
		if (!jzkh.equals("无卡预约")) {
			brid = null;
			// 18位卡号去掉中间6位显示
			if (jzkh.length() == 18) {
				// For 18 characters, the first 4 and last 8 are kept and indices 4 to 9 are
				// dropped, giving 12 characters; other lengths are shown unchanged.
				String break1 = jzkh.substring(0, 4);
				String scend = jzkh.substring(10);
				jzkh = break1 + scend;
			}
		}
		card.setText(jzkh);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HomeRegistrationTask ht = null;
				// Both statuses build the same task with identical arguments, reading dxtz now so
				// the latest toggle state is sent.
				if (flagHyzt.equals("yxhy")) {
					ht = new HomeRegistrationTask(token,hyid, brxm, lxdh, brxb, brid, dxtz,
							flagHyzt);
				} else if (flagHyzt.equals("gqhy")) {
					ht = new HomeRegistrationTask(token,hyid, brxm, lxdh, brxb, brid, dxtz,
							flagHyzt);
				}
				ht.execute();
			}
		});
		// 短信通知
		img_dxtz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the flag together with its icon and label: close_icon and "关闭" go with
				// "0", open_icon and "打开" go with "1".
				if (dxtz.equals("1")) {
					img_dxtz.setBackgroundResource(R.drawable.close_icon);
					dxtz = "0";
					dxtz_ts.setText("关闭");
				} else {
					img_dxtz.setBackgroundResource(R.drawable.open_icon);
					dxtz = "1";
					dxtz_ts.setText("打开");
				}

			}

		});
	}

	private void init() {
		// 找控件
		ysxm = (TextView) findViewById(R.id.fragment_ghqr_ysxm);
		hyks = (TextView) findViewById(R.id.fragment_ghqr_hyks);
		ksdz = (TextView) findViewById(R.id.fragment_ghqr_ksdz);
		jzxh = (TextView) findViewById(R.id.fragment_ghqr_jzxh);
		jzsj = (TextView) findViewById(R.id.fragment_ghqr_jzsj);
		phone = (TextView) findViewById(R.id.fragment_ghqr_phone);
		card = (TextView) findViewById(R.id.fragment_ghqr_card);
		name = (TextView) findViewById(R.id.fragment_ghqr_ghry);
		dxtz_ts = (TextView) findViewById(R.id.fragment_ghqr_dxtz_ts);
		img_dxtz = (ImageView) findViewById(R.id.fragment_ghqr_dxtz);
		btn = (Button) findViewById(R.id.fragment_ghqr_btn);

	}

	/**
	 * @ClassName: HomeRegistrationTask
	 * @Description: 挂号任务
	 */
	private class HomeRegistrationTask extends AsyncTask<String, String, String> {

		private HomeService service;

		/**
		 * Copies of the values at click time, so later toggles do not change a task already
		 * created.
		 */
		private String hyid, brxm, lxdh, brid, brxb, token, dxtz, flagHyzt;

		public HomeRegistrationTask(String token,String hyid, String brxm, String lxdh,
				String brxb, String brid, String dxtz, String flagHyzt) {
			this.hyid = hyid;
			this.brxm = brxm;
			this.lxdh = lxdh;
			this.brid = brid;
			this.brxb = brxb;
			this.token = token;
			this.dxtz = dxtz;
			this.flagHyzt = flagHyzt;
		}

		@Override
		protected String doInBackground(String... arg0) {
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			myDialog.dismiss();
			// Only the first map is read; its "ret" decides between the navigating dialog and a
			// plain message dialog.
			if (listNameTwo != null && !listNameTwo.isEmpty()) {
				if (listNameTwo.get(0).get("ret").equals("1")) {
					DialogUtil.showAlertDialogWithBtnEvent(GHQRActivity.this,
							"提示",listNameTwo.get(0).get("msg"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.setClass(GHQRActivity.this,FragmentDepartmentRecord.class);
									intent.putExtra("name", brxm);
									// Uses the activity's lxdh, which holds the same contact phone
									// that was passed into the task.
									intent.putExtra("password", GHQRActivity.this.lxdh);
									// Closes the alert before leaving for the record screen.
									dialog.dismiss();
									startActivity(intent);
								}
							});
				}else{
					DialogUtil.showAlertDialog(GHQRActivity.this,"提示", listNameTwo.get(0).get("msg"));
				}
			}
		}
	}

}
