/*
 * Dialog-styled screen started for a result: it fills the title and message from the launching
 * intent and ends with RESULT_OK or RESULT_CANCELED through the two button handlers.
 */
package com.easemob.chatui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdalor.ehealth.R;

/**
 * 对话框样式的提示界面：extra "title"、"msg"；"titleIsCancel" 隐藏标题，"cancel" 显示取消按钮。
 * 确定返回RESULT_OK，取消或返回键为RESULT_CANCELED
 */
public class AlertDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_alert_dialog);
		TextView titleTv = (TextView) findViewById(R.id.chat_alert_title);
		TextView msgTv = (TextView) findViewById(R.id.chat_alert_msg);
		Button cancelBtn = (Button) findViewById(R.id.chat_alert_cancel);
		String title = getIntent().getStringExtra("title");
		// Without a title extra, the layout's own title text stays.
		if (title != null)
			titleTv.setText(title);
		if (getIntent().getBooleanExtra("titleIsCancel", false))
			titleTv.setVisibility(View.GONE);
		// A missing msg extra passes null, which leaves the message view empty.
		msgTv.setText(getIntent().getStringExtra("msg"));
		if (getIntent().getBooleanExtra("cancel", false))
			cancelBtn.setVisibility(View.VISIBLE);
	}

	public void ok(View view) {
		setResult(RESULT_OK);
		finish();
	}

	public void cancel(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
