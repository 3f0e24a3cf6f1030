/*
 * Shows one consultation's message thread and lets the user rate it with stars and a text comment.
 * onCreate reads the "id" and "status" extras and starts getAdviceTask, which loads the
 * consultation by id, keeps the consultation id in adviceId, locks input according to status and
 * fills the list. The submit button hands adviceId, the star count and the text to execScore. If
 * the server answers with ret "1", closing the success dialog opens ZXZXJLActivity for the
 * "doctorId" extra. adviceId stays null until the load task has parsed a reply.
 */
package com.galdalor.ehealth.activity.zxzx;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.adapter.MessageAdapter;
import com.galdalor.ehealth.module.ZxzxMessageModel;
import com.galdalor.ehealth.service.ZXZXService;
import com.galdalor.ehealth.util.DialogUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZXZXPJActivity extends BaseActivity {
	private TitleLayoutEx titleEx;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	/**
	 * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy
	 * while it still refers to the instance being destroyed.
	 */
	public static ZXZXPJActivity activityInstance = null;
	private View recordingContainer;
	private RelativeLayout edittext_layout;
	private ListView listView;
	private Button btnMore;
	private EditText et;
	private MessageAdapter adapter;
	private Button btn;
	public String id;
	public String status;
	private ProgressDialog listDialog;
	private ZXZXService service;
	private JSONObject jsonData;
	private String score;
	private String evaluation;
	private RatingBar rb;
	private String adviceId;
	private ProgressDialog sendDialog;
	private InputMethodManager manager;
	private String img_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxzx_pj);
		titleEx = (TitleLayoutEx) findViewById(R.id.layout_head);
		titleEx.setTitle("评价");
		titleEx.setBack();// 设置左按钮
		titleEx.setHome();// 设置右按钮
		btn = (Button) findViewById(R.id.btn_pj);
		et = (EditText) findViewById(R.id.et_pj);
		rb = (RatingBar) findViewById(R.id.rb_pj);
		id = getIntent().getStringExtra("id");
		status = getIntent().getStringExtra("status");
		listView = (ListView) findViewById(R.id.list_pj);
		activityInstance = this;
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		new getAdviceTask().execute();

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast truncates the rating to a whole star count, so 3.5 stars is sent as
				// "3".
				score = Integer.toString((int) rb.getRating());
				evaluation = et.getText().toString();
				execScore task = new execScore(adviceId, score, evaluation);
				task.execute();

			}
		});
		// This still runs before getAdviceTask.onPostExecute, which runs later on the main thread,
		// so the status.equals checks there never see null.
		if (status == null) {
			status = "";
		}
	}

	@Override
	protected void onDestroy() {
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

	/**
	 * Sends a rating, given as a star-count string and comment text, for one consultation id. It
	 * reports the outcome through a dialog.
	 */
	private class execScore extends AsyncTask<String, String, String> {

		private String adviceId;
		private String score;
		private String evaluation;

		public execScore(String adviceId, String score, String evaluation) {
			this.adviceId = adviceId;
			this.score = score;
			this.evaluation = evaluation;
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Runs on the worker thread and stores the reply in the activity's jsonData field,
			// which onPostExecute then reads on the main thread.
			service = new ZXZXService();
			jsonData = service.execScore(adviceId, score, evaluation);

			return null;
		}

		// 显示评价结果
		@Override
		protected void onPostExecute(String result) {
			// Only a "ret" value of exactly "1" counts as success. Any other value, or a missing
			// key, shows the failure dialog.
			if (jsonData.optString("ret").equals("1")) {
				DialogUtil.showAlertDialogWithBtnEvent(
						ZXZXPJActivity.this,
						"提示",
						"评价成功!",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent intent = new Intent();
								intent.setClass(ZXZXPJActivity.this,
										ZXZXJLActivity.class);
								// The doctor id comes from this activity's own launch intent, not
								// from the rating reply.
								intent.putExtra("id", getIntent().getStringExtra("doctorId"));
								startActivity(intent);

							}
						});

			} else {
				DialogUtil.showAlertDialog(ZXZXPJActivity.this, "提示", "评价失败，请稍后重试!");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Loads the consultation for the activity's id behind a non-cancelable spinner. It parses "MA"
	 * (the consultation itself) and "listMAR" (its messages) into the list.
	 */
	private class getAdviceTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			listDialog = new ProgressDialog(ZXZXPJActivity.this);
			listDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			listDialog.setTitle("正在加载");
			listDialog.setMessage("请稍后...");
			listDialog.setIndeterminate(false);
			listDialog.setCancelable(false);
			listDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			ZXZXService service = new ZXZXService();
			return service.getAdvice(id);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject json;
				json = new JSONObject(result);
				JSONArray array = json.optJSONArray("listMAR");
				// If "MA" or "listMAR" is missing, the resulting exception jumps to the catch
				// block below and the list is not filled.
				adviceId = json.optJSONObject("MA").optString("id");
				// Status "3" makes the screen read-only and shows the stored evaluation. Status
				// "2" only locks the rating bar, so the comment can still be typed and sent.
				if (status.equals("3")) {
					rb.setEnabled(false);
					btn.setVisibility(View.GONE);
					et.setText(json.optJSONObject("MA").optString("evaluation"));
					et.setEnabled(false);
				}
				if (status.equals("2")) {
					rb.setEnabled(false);
				}
				List<ZxzxMessageModel> messageData = new ArrayList<ZxzxMessageModel>();
				for (int i = 0; i < array.length(); i++) {
					ZxzxMessageModel message = new ZxzxMessageModel();
					message.setContent(array.getJSONObject(i)
							.optString("content"));
					message.setDoctor(array.getJSONObject(i).optString("doctor"));
					// Entries with an empty "doctor" field get direct 1 and all others get direct
					// 2. MessageAdapter uses this value to lay out each message.
					if(message.getDoctor().equals("")){
						message.setDirect(1);
					}else{
						message.setDirect(2);
					}
					message.setType(array.getJSONObject(i).optInt("replyType"));
					messageData.add(message);
				}
				// The adapter is created on the first load and reused afterwards, so a repeated
				// load replaces the data instead of attaching a new adapter.
				if (adapter == null) {
					adapter = new MessageAdapter(ZXZXPJActivity.this);
					adapter.setMessageData(messageData);
					listView.setAdapter(adapter);

				} else {

					adapter.setMessageData(messageData);
					adapter.notifyDataSetChanged();
				}
				// Jumps to the last message so the newest reply is visible.
				int count = listView.getCount();
				if (count > 0) {
					listView.setSelection(count - 1);
				}

			} catch (Exception e) {
				e.printStackTrace();
				// The button is disabled only when parsing failed before adviceId was set. A
				// failure later in parsing leaves it enabled with a usable id.
				if (adviceId == null) {
					btn.setEnabled(false);
				}
				DialogUtil.showAlertDialog(ZXZXPJActivity.this, "提示", "加载失败，请稍后重试!");
			}
			// The spinner is dismissed on both the success path and the failure path.
			listDialog.dismiss();
			listDialog = null;
		}
	}
}
