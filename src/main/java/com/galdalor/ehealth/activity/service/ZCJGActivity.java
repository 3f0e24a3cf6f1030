/*
 * Displays the string passed in the "jg" intent extra under a health-tools title bar with back and
 * home actions.
 */
package com.galdalor.ehealth.activity.service;

import android.os.Bundle;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.view.TitleLayoutEx;

/**显示传入的结果文本**/
public class ZCJGActivity extends BaseActivity {

	private TextView zcjg;
	private String jg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_zcjg);
		TitleLayoutEx titleEx=(TitleLayoutEx) findViewById(R.id.jkxgj_head);
		titleEx.setTitle("健康小工具");
		titleEx.setBack();
		titleEx.setImageResource(titleEx.getRightImageView(), R.drawable.home);
		titleEx.setHome();
		// Read once in onCreate. If the extra is absent, the value is null and is passed as-is to
		// setText.
		jg = this.getIntent().getStringExtra("jg");
		zcjg = (TextView) findViewById(R.id.zcjg);
		zcjg.setText(jg);
	}

}
