/*
 * Base for background tasks that show a loading dialog while they run: onPreExecute opens it and
 * onPostExecute closes it, both on the UI thread. Subclasses that override either hook must call
 * super to keep this behaviour.
 */
package com.galdalor.ehealth.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.galdalor.ehealth.R;

/**
 * 基础异步任务类
 *
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private Context mContext;
	private ProgressDialog mDialog;

	public BaseAsyncTask(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		// AsyncTask calls this only for tasks that finish without being cancelled; a cancelled
		// task gets onCancelled instead.
		dimissDlg();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		showDlg();
	}

	private void showDlg() {
		if(mDialog == null) {
			// Built once per task and then reused; the context must be able to host a window, such
			// as an Activity.
			mDialog = new ProgressDialog(mContext);
			mDialog.setProgress(0);
			mDialog.setTitle(this.mContext.getResources().getString(R.string.loading_title));
			mDialog.setMessage(this.mContext.getResources().getString(R.string.home_department_tip));
			mDialog.setIndeterminate(false);
		}
		mDialog.show();
	}

	private void dimissDlg() {
		if(mDialog!=null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
