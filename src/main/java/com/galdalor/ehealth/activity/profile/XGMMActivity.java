/*
 * Lets the user change the account password. The button checks the three fields in order and only
 * then starts XGMMTask, which calls ProfileService.updatePassword off the main thread and stores
 * the reply in dataMp. On a ret of "1" the activity sets RESULT_OK and shows the server message,
 * then finishes when that dialog is dismissed.
 */
package com.galdalor.ehealth.activity.profile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.service.ProfileService;
import com.galdalor.ehealth.util.DialogUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.HashMap;

public class XGMMActivity extends BaseActivity {
	private EditText old, xin, xin2;
	private Button btn;
	private ProfileService profileService;

	private HashMap<String, String> dataMp = new HashMap<String, String>();
	private ProgressDialog mDialog;
	private TitleLayoutEx titleLayoutEx;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_xgmm);

		old = (EditText) findViewById(R.id.xgmm_old);
		xin = (EditText) findViewById(R.id.xgmm_xin);
		xin2 = (EditText) findViewById(R.id.xgmm_xin2);
		btn = (Button) findViewById(R.id.xgmm_btn);

		getIntent();

		// Non-cancelable spinner shown for the whole request, so back cannot close it while the
		// request runs.
		mDialog = new ProgressDialog(this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setTitle(R.string.loading_title);
		mDialog.setMessage(getResources().getString(R.string.loading_tip));
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(false);

		titleLayoutEx = (TitleLayoutEx) findViewById(R.id.xgmm_head);
		titleLayoutEx.setTitle("修改密码");
		titleLayoutEx.setBack();
		titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(),
				R.drawable.home);
		titleLayoutEx.setHome();

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// All three values are trimmed, so surrounding spaces are neither counted nor
				// sent.
				String oldKey = old.getText().toString().trim();
				String xinKey = xin.getText().toString().trim();
				String xin2Key = xin2.getText().toString().trim();
				if ((oldKey.length() == 0)) {
					DialogUtil.showAlertDialog(XGMMActivity.this, "提示",
							"请输入旧密码!");
				} else {
					// Checks stop at the first failure: an empty old password, then a new password
					// under six characters, then a confirmation that differs. For example, "abc12"
					// has five characters and is rejected.
					if (xinKey.length() < 6) {
						DialogUtil.showAlertDialog(XGMMActivity.this, "提示",
								"新密码不能小于六位!");
					} else {
						if (!xinKey.equals(xin2Key)) {
							DialogUtil.showAlertDialog(XGMMActivity.this, "提示",
									"两次输入的新密码不同!");
						} else {
							XGMMTask task = new XGMMTask(oldKey, xinKey);
							task.execute();
						}
					}
				}

			}
		});
	}

	private class XGMMTask extends AsyncTask<String, String, String> {
		String oldPassword;
		String newPassword;

		public XGMMTask(String oldPassword, String newPassword) {
			this.oldPassword = oldPassword;
			this.newPassword = newPassword;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			profileService = new ProfileService();
			dataMp = profileService.updatePassword(oldPassword, newPassword,
					handlerForRet);
			return null;
		}

		protected void onPostExecute(String ret) {
			mDialog.dismiss();
			// A null reply, or any ret other than "1", only closes the progress dialog and leaves
			// the form as it is.
			if (dataMp != null) {
				if (dataMp.get("ret").equals("1")) {
					// Set before the dialog so the calling activity receives RESULT_OK once this
					// one finishes.
					XGMMActivity.this.setResult(RESULT_OK);
					AlertDialog alert = new AlertDialog.Builder(XGMMActivity.this)
							.setTitle("提示").setMessage(dataMp.get("msg"))
							.setPositiveButton(android.R.string.ok, null).create();
					// Finishing on dismiss covers the OK button and any other way the dialog is
					// closed.
					alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							XGMMActivity.this.finish();
						}
					});
					alert.show();
				}
			}
		}
	}
}
