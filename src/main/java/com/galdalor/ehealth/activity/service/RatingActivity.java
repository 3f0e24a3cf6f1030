/*
 * Shows an outpatient visit evaluation for the record id jlid passed in the intent, loads its
 * questions and any earlier evaluation, and submits a new one. GetQuestionTask fetches the data in
 * the background and fills in the visit date and the department with the doctor. It then builds
 * the question adapter read-only (mode 1) when pjzt says the visit is already rated, or editable
 * (mode 0) otherwise. Submitting asks for confirmation, then copies the star count, the trimmed
 * message and the adapter's answer string into ztpj, pjyj and pjmx. CommitTask sends these with
 * the stored token, and a reply of "1" closes the screen.
 */
package com.galdalor.ehealth.activity.service;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.adapter.ListViewRateAdapter;
import com.galdalor.ehealth.module.PjModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.PJQuestionListService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.DialogUtil;
import com.galdalor.ehealth.util.StringUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.util.WidgetControllerUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

/**
 * 门诊评价界面
 */
public class RatingActivity extends BaseActivity {
	private ListViewRateAdapter mAdapter;
	private ListView listview;
	private TextView tv_date_value;
	private TextView tv_depart_value;
	private RatingBar rb_ratingbar;
	private TextView tv_rating_value;
	private TextView tv_commit;
	private String mDoctor;
	private String mDepartment;
	private TitleLayoutEx titleEx;
	private EditText et_message;
	private ProgressDialog mDialog;// 数据加载对话框
	private Button bt_ts;
	private String jzrq;// 就诊日期
	private String pjmx;// 评价明细 由回答者的答案按顺寻拼接
	private String pjyj;// 总结性评价意见
	/**
	 * Starts at 5. It is overwritten by the loaded evaluation and again at submit time by the
	 * truncated star count.
	 */
	private Integer ztpj = 5;// 评价综合性评价分数,默认满意
	/**
	 * Read from the "jlid" extra; it identifies the visit both when loading and when saving.
	 */
	private int jlid;// mid
	/**
	 * Filled from the loaded evaluation. When it is 1, the rating bar, the message box and the
	 * submit button are locked.
	 */
	private int pjzt; // 1已评价、0未评价

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rating);
		// 初始化弹出对话框
		mDialog = new ProgressDialog(this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setTitle(getResources().getString(
				R.string.home_department_title));
		mDialog.setMessage(getResources().getString(
				R.string.home_department_tip));
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(false);
		tv_date_value = (TextView) findViewById(R.id.tv_date_value);

		titleEx = (TitleLayoutEx) this.findViewById(R.id.layout_head);
		titleEx.setTitle("门诊评价");
		titleEx.setBack();
		titleEx.setHome();

		tv_date_value = (TextView) findViewById(R.id.tv_date_value);
		tv_depart_value = (TextView) findViewById(R.id.tv_depart_value);
		rb_ratingbar = (RatingBar) findViewById(R.id.rb_ratingbar);
		tv_rating_value = (TextView) findViewById(R.id.tv_rating_value);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		bt_ts = (Button) findViewById(R.id.bt_ts);
		listview = (ListView) findViewById(R.id.listview);
		et_message = (EditText) findViewById(R.id.et_message);
		et_message.setHint(StringUtil.ToDBC(getResources().getString(
				R.string.message)));
		Bundle b = this.getIntent().getExtras();
		jlid = b.getInt("jlid");
		// Maps the star value to a label: below 2 gives 不满意 in red, 2 up to 4 gives 一般 in green, 4
		// up to 6 gives 满意 in orange. For example, 3.5 stars shows 一般. No branch covers 6 or more,
		// so the text would stay as it was.
		if (rb_ratingbar.getRating() < 2) {
			// 分数小于2显示不满意
			tv_rating_value.setText("不满意");
			tv_rating_value.setTextColor(Color.parseColor("#ff0000"));
		} else if (rb_ratingbar.getRating() >= 2
				&& rb_ratingbar.getRating() < 4) {
			// 分数大于等于2显示一般
			tv_rating_value.setText("一般");
			tv_rating_value.setTextColor(Color.parseColor("#00ff00"));
		} else if (rb_ratingbar.getRating() >= 4
				&& rb_ratingbar.getRating() < 6) {
			// 分数大于等于4显示满意
			tv_rating_value.setText("满意");
			tv_rating_value.setTextColor(Color.parseColor("#FF9912"));
		}
		// The confirm button uses ACTION_CALL, which places the call straight away and needs the
		// CALL_PHONE permission. The cancel button does nothing.
		bt_ts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showConfirmNoTitleDialog(RatingActivity.this,
						"138-0000-0000",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + "13800000000"));
								dialog.dismiss();
								startActivity(intent);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}, "呼叫", "取消");
			}

		});

		// 根据评价分数设置文本及文本颜色
		rb_ratingbar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar rb, float rating,
							boolean fromUser) {
						// Uses the same thresholds as onCreate. It reads rb_ratingbar directly
						// instead of the rating argument.
						if (rb == rb_ratingbar) {
							if (rb_ratingbar.getRating() < 2) {
								tv_rating_value.setText("不满意");
								tv_rating_value.setTextColor(Color
										.parseColor("#ff0000"));
							} else if (rb_ratingbar.getRating() >= 2
									&& rb_ratingbar.getRating() < 4) {
								tv_rating_value.setText("一般");
								tv_rating_value.setTextColor(Color
										.parseColor("#00ff00"));
							} else if (rb_ratingbar.getRating() >= 4
									&& rb_ratingbar.getRating() < 6) {
								tv_rating_value.setText("满意");
								tv_rating_value.setTextColor(Color
										.parseColor("#FF9912"));
							}
						}
					}
				});

		// 提交评价
		tv_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == tv_commit) {
					// The empty check uses the untrimmed text. A message of only spaces therefore
					// gets the second prompt but is sent as "" after trim. Both confirm paths set
					// the same fields.
					if (et_message.getText().toString().equals("")) {
						DialogUtil.showConfirmDialog(RatingActivity.this,
								"操作确认", "确认不输入建议并评价?",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The int cast drops the fraction; for example, 3.5 stars
										// is stored as 3.
										ztpj = Integer.valueOf(
												(int) rb_ratingbar.getRating())
												.intValue();
										pjyj = et_message.getText().toString()
												.trim();
										// The adapter builds the answer detail from the answers
										// given to its questions.
										pjmx = mAdapter.getPjmx();
										new CommitTask().execute();
									}
								}, null);
					} else {
						DialogUtil.showConfirmDialog(RatingActivity.this,
								"操作确认", "确认要进行评价？",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										ztpj = Integer.valueOf(
												(int) rb_ratingbar.getRating())
												.intValue();
										pjyj = et_message.getText().toString()
												.trim();
										pjmx = mAdapter.getPjmx();
										new CommitTask().execute();
									}
								}, null);
					}
				}
			}
		});
		// GetQuestionTask creates the adapter and attaches it again once the evaluation state is
		// known, because the adapter's mode depends on pjzt.
		listview.setAdapter(mAdapter);
		new GetQuestionTask().execute();
	}

	/**
	 * doInBackground stores model, jzrq, mDepartment and mDoctor in fields for onPostExecute. It
	 * returns null on success or "-1" on any exception. The spinner dialog stays up from
	 * onPreExecute until onPostExecute.
	 */
	class GetQuestionTask extends AsyncTask<String, String, String> {
		ResultModel<PjModel> model;

		@Override
		protected void onPreExecute() {
			mDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mDialog.dismiss();
			// "-1" means the background load threw an exception. The dialog is closed, the submit
			// button is hidden and the fields stay unfilled.
			if (result != null && result.equals("-1")) {
				tv_commit.setVisibility(View.GONE);
				return;
			}
			tv_date_value.setText(jzrq);
			tv_depart_value.setText(mDepartment + "(" + mDoctor + ")");
			// 评价状态
			pjzt = model.getData().getMzpj().getPjzt();
			// 综合评价
			ztpj = model.getData().getMzpj().getZtpj();

			// For a visit already rated, the stored score is shown on the bar and the adapter is
			// built in read-only mode 1.
			if (pjzt == 1) {
				// 已评价
				rb_ratingbar.setRating(Integer.valueOf(ztpj).intValue());
				rb_ratingbar.setEnabled(false);
				mAdapter = new ListViewRateAdapter(RatingActivity.this, 1);
				et_message.setEnabled(false);
				tv_commit.setVisibility(View.GONE);
			} else {
				// 未评价
				mAdapter = new ListViewRateAdapter(RatingActivity.this, 0);
			}

			if (model != null) {
				mAdapter.addData(model.getData().getqList());
				listview.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				// 根据子项重新计算ListView高度
				WidgetControllerUtil.setListViewHeightBasedOnChildren(listview);
				// Shows any previously saved summary opinion in the message box.
				et_message.setText(model.getData().getMzpj().getPjyj());
			}
		}

		@Override
		protected String doInBackground(String... params) {
			PJQuestionListService pjService;
			try {
				pjService = new PJQuestionListService();
				// The token comes from the "pref_key_token" preference, with an empty default, and
				// the handler passed in is BaseActivity's handlerForRet.
				model = pjService.getMzpj(
						jlid,
						AppCfg.getInstatce(RatingActivity.this).getString(
								"pref_key_token", ""), handlerForRet);
				// Any null in this chain throws; the catch turns it into "-1", which hides the
				// submit button.
				jzrq = model.getData().getMzpj().getJzrq();
				mDepartment = model.getData().getMzpj().getDepartment();
				mDoctor = model.getData().getMzpj().getDoctor();
			} catch (Exception e) {
				e.printStackTrace();
				return "-1";
			}
			return null;
		}
	}

	/**
	 * Returns the service's reply string. If the call throws, result stays null and the failure
	 * toast is shown.
	 */
	class CommitTask extends AsyncTask<String, String, String> {
		String result;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only an exact "1" counts as success; anything else, including null, shows the
			// failure toast and keeps the screen open.
			if ("1".equals(result)) {
				ToastUtil.showShortMessage(RatingActivity.this, "评价成功！");
				finish();
			} else {
				ToastUtil.showShortMessage(RatingActivity.this, "评价失败！");
			}
		}

		@Override
		protected String doInBackground(String... params) {
			PJQuestionListService pjService;
			try {
				pjService = new PJQuestionListService();
				result = pjService.saveMzpj(
						AppCfg.getInstatce(RatingActivity.this).getString(
								"pref_key_token", ""), jlid, ztpj, pjyj, pjmx);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
}
