/*
 * Base screen for network pages. Subclasses pass handlerForRet to service calls, which report
 * outcomes by message code, and the handler turns those codes into dialogs on the main thread.
 * delayFinish closes the screen half a second later so the next screen can open first.
 */
package com.galdalor.ehealth.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galdalor.ehealth.activity.welcome.LoginActivity;
import com.galdalor.ehealth.util.DialogUtil;

/**
 * 界面基类: 网络回调的handlerForRet和延时关闭
 */
public abstract class BaseActivity extends Activity {

	// 网络回调用 -1: 登录超时, >0: msg.obj为提示文字, 0: 系统异常
	protected Handler handlerForRet = new Handler() {
		// Codes below -1 match no branch and show nothing.
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				DialogUtil.showAlertDialogWithBtnEvent(BaseActivity.this, "登录信息超时", "您暂未登录或者您的账号在其他设备登录,请重新登录",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								Intent intent = new Intent();
								intent.setClass(BaseActivity.this, LoginActivity.class);
								dialog.dismiss();
								startActivityForResult(intent, 1);
							}
						});
			} else if (msg.what > 0) {
				DialogUtil.showAlertDialog(BaseActivity.this, "系统异常", (String) msg.obj);
			} else if (msg.what == 0) {
				DialogUtil.showAlertDialog(BaseActivity.this, "系统异常", "系统异常请稍后再试");
			}
		}
	};

	// 下一个界面打开后再关闭本界面
	public void delayFinish() {
		// Posting through handlerForRet runs finish on the main thread 500 ms later.
		handlerForRet.postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, 500);
	}
}
