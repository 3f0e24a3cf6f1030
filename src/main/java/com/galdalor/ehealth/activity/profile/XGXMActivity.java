/*
 * Edits the user's real name. The field is prefilled from the launching intent's "name" extra, and
 * the button sends the trimmed text through ProfileService.editOneUser on a background task. When
 * the response's ret is "1", the activity returns RESULT_OK with its own launch intent and closes;
 * any other response leaves the screen open without a message.
 */
package com.galdalor.ehealth.activity.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.service.ProfileService;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.HashMap;

public class XGXMActivity extends BaseActivity {
	private HashMap<String, String> dataMp = new HashMap<String, String>();
	private TitleLayoutEx titleLayoutEx;
	private EditText name;
	private Button btn;
	private String realName;
	private ProgressDialog mDialog;
	private ProfileService profileService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_xgxm);
		name = (EditText) findViewById(R.id.xgxm_name);
		btn = (Button) findViewById(R.id.xgxm_btn);

		mDialog = new ProgressDialog(this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setTitle(R.string.loading_title);
		mDialog.setMessage(getResources().getString(R.string.loading_tip));
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(false);

		titleLayoutEx = (TitleLayoutEx) findViewById(R.id.xgxm_head);
		titleLayoutEx.setTitle("修改姓名");
		titleLayoutEx.setBack();
		titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(),
				R.drawable.home);
		titleLayoutEx.setHome();

		Intent intent = this.getIntent();
		// getStringExtra returns null when the extra is absent, and setText(null) shows an empty
		// field.
		name.setText(intent.getStringExtra("name"));

		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The text is trimmed but not checked, so an empty name is still sent.
				realName = name.getText().toString().trim();

				XGXMTask task = new XGXMTask(realName);
				task.execute();
			}
		});

	}

	private class XGXMTask extends AsyncTask<String, String, String> {

		String realName;

		public XGXMTask(String realName) {
			this.realName = realName;
		}

		@Override
		protected String doInBackground(String... params) {
			profileService = new ProfileService();
			// Replaces the outer dataMp from the background thread, and onPostExecute reads it
			// afterwards on the UI thread.
			dataMp = profileService
					.editOneUser(realName, handlerForRet);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();
			if (null != dataMp) {
				if (dataMp.get("ret").equals("1")) {
					// Returns the original launch intent, so the caller gets back the extras it
					// sent rather than the new name.
					setResult(RESULT_OK, getIntent());
					finish();
				}
			}
		}
	}
}
