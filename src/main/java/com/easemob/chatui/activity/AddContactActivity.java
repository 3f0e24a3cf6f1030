/*
 * Lets the user search for people to add by the name typed into the text box. An empty name only
 * raises an alert; otherwise SearchUserTask calls chatService.searchUser off the UI thread,
 * passing the stored token, the name and the "type" intent extra. A modal progress dialog covers
 * the request. On success the result list, the same chatService and type are handed to
 * AddContactAdapter, which shows the matches.
 */
package com.easemob.chatui.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatui.adapter.AddContactAdapter;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.module.BaseModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.module.SearchUserModel;
import com.galdalor.ehealth.service.ChatService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.DialogUtil;
import com.galdalor.ehealth.util.ToastUtil;

import java.util.List;

/**
 * 添加联系人（好友）的界面
 * 
 */
public class AddContactActivity extends ChatBaseActivity {
	private final String TAG = AddContactActivity.class.getSimpleName();
	private EditText editText;
	private AddContactAdapter addContactAdapter;
	private ChatService<BaseModel> chatService;
	private ListView lv_add_user;
	private TextView mTextView;
	private List<SearchUserModel> modelList;
	private ProgressDialog progressDialog;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		// May be null when the launching intent has no "type" extra; it is passed through to both
		// the search call and the adapter unchanged.
		type = getIntent().getStringExtra("type");
		chatService = new ChatService<BaseModel>();
		mTextView = (TextView) findViewById(R.id.add_list_friends);
		editText = (EditText) findViewById(R.id.edit_note);
		lv_add_user = (ListView) findViewById(R.id.lv_add_user);
		String strAdd = getResources().getString(R.string.add_friend);
		mTextView.setText(strAdd);
		String strUserName = getResources().getString(R.string.user_name);
		editText.setHint(strUserName);
		progressDialog = new ProgressDialog(this);
		String str = getResources().getString(R.string.Is_sending_a_request);
		progressDialog.setMessage(str);
		progressDialog.setIndeterminate(false);
		// Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
		progressDialog.setCancelable(false);
	}

	/**
	 * 查找contact
	 * 
	 * @param v
	 */
	public void searchContact(View v) {
		final String name = editText.getText().toString();
		if (TextUtils.isEmpty(name)) {
			String st = getResources().getString(R.string.Please_enter_a_username);
			DialogUtil.showAlertDialogWithBtnEvent(AddContactActivity.this, "提示", st, null);
		} else {
			new SearchUserTask(name).execute();
		}
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	private class SearchUserTask extends AsyncTask<String, String, String> {
		private String userName;
		private ResultModel<BaseModel> model;

		public SearchUserTask(String userName) {
			this.userName = userName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			model = chatService.searchUser(AppCfg.getInstatce(AddContactActivity.this).getString("pref_key_token", ""),
					userName, type);
			// A null model comes back as a null result, which onPostExecute reports as "no results
			// found".
			if (model == null)
				return null;
			return model.getRet();
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// A null result covers both a null model and a model whose ret is null; in either case
			// model.getRet() is not called again.
			if (result == null) {
				ToastUtil.showShortMessage(AddContactActivity.this, "未查询到结果");
			} else if ("1".equals(model.getRet())) {
				modelList = (List<SearchUserModel>) model.getObj();
				addContactAdapter = new AddContactAdapter(AddContactActivity.this, modelList, chatService,type);
				lv_add_user.setAdapter(addContactAdapter);
			} else
				ToastUtil.showShortMessage(AddContactActivity.this, model.getMsg());
		}

	}
}
