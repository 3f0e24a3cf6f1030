// Stand-in for the zxing camera scanner CaptureActivity: no camera here, the code is typed in
// (EditText android.R.id.edit, OK button android.R.id.button1) and returned as extra "result".
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText et_code = new EditText(this);
		et_code.setId(android.R.id.edit);
		et_code.setHint("请输入二维码内容");
		layout.addView(et_code);
		Button btn_ok = new Button(this);
		btn_ok.setId(android.R.id.button1);
		btn_ok.setText("确定");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("result", et_code.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(btn_ok);
		setContentView(layout);
	}
}
