/*
 * Runs one step of a yes/no guided triage for a symptom. On start, InitThread fetches a question
 * from GuideDiagnoseService using the answer and question id from the intent extras, and MyHandler
 * shows its text on the main thread. A Yes or No tap runs NextPageThread with 1 or 0, which asks
 * the service again with the current question id. MyHandler then either opens a new instance of
 * this activity for the next question or opens ZNFJResultActivity. The background tasks write gd
 * and nextGd, and all UI work is handed to MyHandler through messages 1 to 3.
 */
package com.galdalor.ehealth.activity.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.module.GuideDiagnose;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.GuideDiagnoseService;
import com.galdalor.ehealth.view.TitleLayoutEx;

public class ZNFJDiagnoseActivity extends Activity {
	/**
	 * 症状Id或者症状名称
	 */
	private int symptomId;
	private String symptomName;

	/**
	 * The previous answer ("1" or "0") and the previous question id arrive as strings and are
	 * passed unchanged to getGuideSymptom; they become empty strings when the extras lack them, as
	 * on the first question.
	 */
	private String previousIsSelect;
	private String previousDiagnoseId;

	private Context mContext;
	private ProgressDialog myDialog;
	private TitleLayoutEx titleLayoutEx;
	/**
	 * gd is the question on screen, set by InitThread. nextGd is the service reply to the latest
	 * answer.
	 */
	private GuideDiagnose gd;
	private GuideDiagnose nextGd;
	private ListView lv;

	private Button yesBtn;
	private Button noBtn;
	private TextView messageView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_znfj_diagnose);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		this.mContext = this;
		this.messageView = (TextView) findViewById(R.id.alert_message);
		this.yesBtn = (Button) findViewById(R.id.btn_yes);
		this.noBtn = (Button) findViewById(R.id.btn_no);

		yesBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Taps do nothing until InitThread has loaded a question, since NextPageThread
				// reads gd.getId().
				if (gd != null) {
					NextPageThread npt = new NextPageThread(1);
					npt.execute();
				}
			}
		});

		noBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (gd != null) {
					NextPageThread npt = new NextPageThread(0);
					npt.execute();
				}
			}
		});

		// Without extras, symptomId stays 0 and the other fields stay null.
		Bundle bd = this.getIntent().getExtras();
		if (bd != null) {
			symptomId = bd.getInt("symptomId");
			symptomName = bd.getString("symptomName");
			previousIsSelect = bd.getString("previousIsSelect") == null ? ""
					: bd.getString("previousIsSelect");
			previousDiagnoseId = bd.getString("previousDiagnoseId") == null ? ""
					: bd.getString("previousDiagnoseId");
		}
		titleLayoutEx = (TitleLayoutEx) this
				.findViewById(R.id.zhinengfenjian_head);
		titleLayoutEx.setTitle(symptomName);
		titleLayoutEx.setBack();
		titleLayoutEx.setHome();

		// The dialog can't be cancelled. Both tasks show it in onPreExecute and dismiss it in
		// onPostExecute, so it covers each request.
		myDialog = new ProgressDialog(mContext);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(R.string.loading_title);
		myDialog.setMessage(getResources().getString(R.string.loading_tip));
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(false);
		InitThread it = new InitThread();
		it.execute();
	}

	/**
	 * Finishing on pause removes this screen as soon as the next question or the result screen
	 * comes to the front, so Back does not return to an answered question.
	 */
	protected void onPause() {
		super.onPause();
		this.finish();
	}

	/**
	 * 获取初始的诊断内容
	 */
	class InitThread extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			myDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (null != myDialog && myDialog.isShowing()) {
					myDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				GuideDiagnoseService bs = new GuideDiagnoseService();
				ResultModel<GuideDiagnose> rm = bs.getGuideSymptom(symptomId,
						previousIsSelect, previousDiagnoseId);
				if (rm != null) {
					// Any ret other than "1" leaves gd null, and the handler then says so.
					if ((rm.getRet().trim()).equals("1")) {
						gd = rm.getData();
					}
				}
				// doInBackground runs off the UI thread, so the result is shown through a handler
				// on the main looper. The catch sends the same message, so a failed request still
				// ends in the failure toast.
				MyHandler mHandler = new MyHandler(getMainLooper());
				mHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
				new MyHandler(getMainLooper()).sendEmptyMessage(1);
			}
			return null;
		}
	}

	@TargetApi(16)
	private class MyHandler extends Handler {

		/**
		 * NextPageThread sets these before sending; they stay null for InitThread's message, and
		 * the extras below are then left out.
		 */
		public Integer isSelected;
		public Integer diagnoseId;

		private MyHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 初始化的诊断内容
			case 1:
				if (gd != null) {
					messageView.setText(gd.getDiagnoseContent());
				} else {
					Toast.makeText(mContext, "获取分诊结果失败", Toast.LENGTH_SHORT).show();
				}
				break;
			// 打开下一题
			case 2:
				// Chains to the next question: the answer and current id become the previous
				// extras. For example, tapping Yes on question 12 passes previousIsSelect "1" and
				// previousDiagnoseId "12".
				Intent intent = new Intent(mContext,
						ZNFJDiagnoseActivity.class);
				intent.putExtra("symptomId", symptomId);
				intent.putExtra("symptomName", symptomName);
				if (isSelected != null) {
					intent.putExtra("previousIsSelect", "" + isSelected);
				}
				if (diagnoseId != null) {
					intent.putExtra("previousDiagnoseId", "" + diagnoseId);
				}
				mContext.startActivity(intent);
				break;
			// 打开诊断结果
			case 3:
				intent = new Intent(mContext, ZNFJResultActivity.class);
				intent.putExtra("symptomId", symptomId);
				intent.putExtra("symptomName", symptomName);
				if (isSelected != null) {
					intent.putExtra("previousIsSelect", "" + isSelected);
				}
				if (diagnoseId != null) {
					intent.putExtra("previousDiagnoseId", "" + diagnoseId);
				}
				mContext.startActivity(intent);
				break;
			}
		}
	}

	/**
	 * 下一页
	 */
	class NextPageThread extends AsyncTask<String, String, String> {

		/**
		 * 1 for Yes, 0 for No, as set by the button listeners.
		 */
		private int isSelected;

		public NextPageThread(int isSelected) {
			this.isSelected = isSelected;
		}

		@Override
		protected void onPreExecute() {
			myDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (null != myDialog && myDialog.isShowing()) {
					myDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				GuideDiagnoseService bs = new GuideDiagnoseService();
				// nextGd is not handed to the next screen. That screen's InitThread repeats this
				// request with the same three arguments.
				ResultModel<GuideDiagnose> rm = bs.getGuideSymptom(symptomId, ""+ isSelected, "" + gd.getId());
				if (rm != null) {
					if ((rm.getRet().trim()).equals("1")) {
						nextGd = rm.getData();
					}
				}
				MyHandler mHandler = new MyHandler(getMainLooper());
				mHandler.isSelected = isSelected;
				mHandler.diagnoseId = gd.getId();
				// An isEnd of 0 means more questions follow. A null nextGd, from a null reply or a
				// ret other than "1", goes to the result screen, as does any other isEnd value.
				if (nextGd != null && nextGd.getIsEnd() == 0) {
					mHandler.sendEmptyMessage(2);
				} else {
					mHandler.sendEmptyMessage(3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
