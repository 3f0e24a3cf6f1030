/*
 * Order form for a physical checkup. The package number, name, price and date arrive as intent
 * extras, and the user enters a name, ID number and mobile number. These are checked in that
 * order, and only the first failure is shown. A valid form starts TjDdTask, which submits through
 * PDService with handlerForRet for error dialogs. When the reply's ret is "1", the task shows the
 * server message, opens the checkup records screen and closes this one.
 */
package com.galdalor.ehealth.activity.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.service.PDService;
import com.galdalor.ehealth.util.IdcardUtils;
import com.galdalor.ehealth.util.StringUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import org.json.JSONObject;

/**
 * 预约体检订单: 套餐、价格、日期由上一界面带来, 填写体检人信息后提交
 */
public class YYTJOrderActivity extends BaseActivity {
	/**
	 * Kept from the intent because the task sends them along with the typed fields.
	 */
	private String tcbh, tjDate;
	private EditText et_xm, et_sfzh, et_sjhm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yytjorder);
		TitleLayoutEx titleEx = (TitleLayoutEx) findViewById(R.id.yytjorder_head);
		titleEx.setTitle("预约体检");
		titleEx.setBack();
		titleEx.setHome();

		Intent it = getIntent();
		tcbh = it.getStringExtra("tcbh");
		tjDate = it.getStringExtra("tjDate");
		((TextView) findViewById(R.id.yytjorder_tcmc)).setText(it.getStringExtra("tcName"));
		((TextView) findViewById(R.id.yytjorder_price)).setText(it.getStringExtra("tcPrice"));
		((TextView) findViewById(R.id.yytjorder_date)).setText(tjDate);
		et_xm = (EditText) findViewById(R.id.yytjorder_xm);
		et_sfzh = (EditText) findViewById(R.id.yytjorder_sfzh);
		et_sjhm = (EditText) findViewById(R.id.yytjorder_sjhm);

		findViewById(R.id.yytjorder_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String xm = et_xm.getText().toString().trim();
				String sfzh = et_sfzh.getText().toString().trim();
				String sjhm = et_sjhm.getText().toString().trim();
				// The input is trimmed, so a blank or space-only name stops here.
				if (xm.equals("")) {
					ToastUtil.showShortMessage(YYTJOrderActivity.this, "请输入姓名");
				} else if (!IdcardUtils.validateCard(sfzh)) {
					ToastUtil.showShortMessage(YYTJOrderActivity.this, "请输入正确的身份证号");
				} else if (!StringUtil.checkCellPhone(sjhm)) {
					ToastUtil.showShortMessage(YYTJOrderActivity.this, "请输入正确的手机号码");
				} else {
					new TjDdTask(xm, sfzh, sjhm).execute();
				}
			}
		});
	}

	// 提交体检订单, 成功后打开预约记录
	private class TjDdTask extends AsyncTask<String, String, String> {
		private String xm, sfzh, sjhm;

		/**
		 * The values are captured when the button is pressed, so edits made while the request runs
		 * are not sent.
		 */
		public TjDdTask(String xm, String sfzh, String sjhm) {
			this.xm = xm;
			this.sfzh = sfzh;
			this.sjhm = sjhm;
		}

		@Override
		protected String doInBackground(String... params) {
			return new PDService().checkTjDd(xm, tcbh, tjDate, sfzh, sjhm, handlerForRet);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A null or non-JSON reply throws, and the catch shows the generic error toast.
				JSONObject jb = new JSONObject(result);
				// 失败时handlerForRet已提示
				if (jb.optString("ret").equals("1")) {
					ToastUtil.showShortMessage(YYTJOrderActivity.this, jb.optString("msg"));
					startActivity(new Intent(YYTJOrderActivity.this, TJJLActivity.class));
					finish();
				}
			} catch (Exception e) {
				ToastUtil.showShortMessage(YYTJOrderActivity.this, "系统异常,请稍后再试!");
			}
		}
	}
}
