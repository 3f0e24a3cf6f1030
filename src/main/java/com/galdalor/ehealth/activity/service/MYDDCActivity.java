/*
 * Lists the user's satisfaction-survey entries and offers a complaint call from the title bar. The
 * right-hand title text opens a confirm dialog whose first listener starts a phone call. Each
 * onResume starts InitThread, which reads the login token from AppCfg and fetches the list from
 * PJListService together with handlerForRet. If the list is non-null, InitThread posts message 1
 * to MyHandler on the main looper, which binds a MyddcListAdapter to the list view.
 */
package com.galdalor.ehealth.activity.service;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.adapter.MyddcListAdapter;
import com.galdalor.ehealth.module.PjListModel;
import com.galdalor.ehealth.service.PJListService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.DialogUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;

public class MYDDCActivity extends BaseActivity {

	private Context mContext;
	private ProgressDialog mDialog;
	private TitleLayoutEx titleLayoutEx;
	private ListView mListView;
	private ArrayList<PjListModel> pjList ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_myddc);
		titleLayoutEx = (TitleLayoutEx) findViewById(R.id.manyidudiaocha_head);
		titleLayoutEx.setTitle("满意度调查");
		titleLayoutEx.setBack();
		titleLayoutEx.setTextView(titleLayoutEx.getmTvRight(), "投 诉");
		titleLayoutEx.getmTvRight().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						DialogUtil.showConfirmNoTitleDialog(MYDDCActivity.this,
								"555-0100-0000",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {

										// ACTION_CALL places the call directly rather than opening
										// the dialer; the dialog is dismissed before the call
										// screen starts.
										Intent callIntent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel:55501000000"));
										dialog.dismiss();
										startActivity(callIntent);
									}
								},
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {

									}
								}, "呼叫", "取消");
					}
				});
		
		mContext = this;
		mListView = (ListView) findViewById(R.id.lv_myddc_list);
		
		
		
		mDialog = new ProgressDialog(mContext);
		mDialog.setProgress(0);
		mDialog.setTitle("提交数据中");
		mDialog.setMessage(this.getResources().getString(
				R.string.home_department_tip));
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(false);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the list is reloaded each time the user returns to this screen.
		InitThread it = new InitThread();
		it.execute();
	}
	
	class InitThread extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(String result) {
			
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				PJListService bs = new PJListService();
				// An empty string is sent when no token is stored under "pref_key_token";
				// handlerForRet is handed to the service as is.
				pjList = (ArrayList<PjListModel>) bs
						.getMzpjList(
								AppCfg.getInstatce(mContext).getString(
										"pref_key_token", ""),
								handlerForRet).getData();
				// A null result sends no message, so the rows from the previous load stay on
				// screen; an exception is caught and has the same effect.
				if (pjList != null) {
					MyHandler handler = new MyHandler(getMainLooper());
					handler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private class MyHandler extends Handler {
		
		private MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Clears the old rows before a fresh adapter built on the newly loaded pjList
				// replaces the previous one.
				mListView.removeAllViewsInLayout();
				MyddcListAdapter mlAdapter = new MyddcListAdapter(mContext, pjList);
				mListView.setAdapter(mlAdapter);
				break;
			case 2:
				// Message 2 only shows a long toast confirming a submitted opinion and does not
				// touch the list.
				ToastUtil.showLongMessage(mContext, "意见提交成功！");
				break;
			default:
				break;
			}
		}
	}
}
