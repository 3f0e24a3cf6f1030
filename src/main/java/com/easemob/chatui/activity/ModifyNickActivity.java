/*
 * Edits a friend's nickname. onCreate reads the friend chosen earlier from the application object
 * and prefills the field. save validates the trimmed text and starts EditNickTask, which sends the
 * token, friend id and nickname to the chat service off the main thread. On a ret of "1" the
 * screen returns the new name to its caller.
 */
package com.easemob.chatui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.MyApplication;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.module.BaseModel;
import com.galdalor.ehealth.module.FriendModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.ChatService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

/**
 * 修改好友昵称：好友取自MyApplication.friendModel，成功后返回RESULT_OK，extra "nickName" 为新昵称
 */
public class ModifyNickActivity extends ChatBaseActivity {
	private EditText nickEt;
	private FriendModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_modify_nick);
		TitleLayoutEx titleEx = (TitleLayoutEx) findViewById(R.id.chat_modify_nick_head);
		titleEx.setTitle("修改昵称");
		titleEx.setBack();
		model = MyApplication.getInstance().friendModel;
		// Without a selected friend there is nothing to edit, so the screen closes before nickEt
		// is set up.
		if (model == null) {
			ToastUtil.showShortMessage(this, "数据获取失败，请重试");
			finish();
			return;
		}
		nickEt = (EditText) findViewById(R.id.chat_nick_et);
		nickEt.setText(model.getNickName());
	}

	public void save(View v) {
		String nick = nickEt.getText().toString().trim();
		// The text is trimmed first, so input made only of spaces is rejected too.
		if (nick.length() == 0) {
			ToastUtil.showShortMessage(this, "请输入昵称");
			return;
		}
		new EditNickTask(nick).execute();
	}

	private class EditNickTask extends AsyncTask<String, String, String> {
		private String nick;
		private ResultModel<BaseModel> resultModel;

		public EditNickTask(String nick) {
			this.nick = nick;
		}

		@Override
		protected String doInBackground(String... params) {
			// The token comes from AppCfg and is an empty string when none is stored.
			resultModel = new ChatService<BaseModel>().editNickName(
					AppCfg.getInstatce(ModifyNickActivity.this).getString("pref_key_token", ""), model.getFriendId(), nick);
			// Null stands for no response; any other ret value is passed on for onPostExecute to
			// judge.
			return resultModel == null ? null : resultModel.getRet();
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				ToastUtil.showShortMessage(ModifyNickActivity.this, "修改失败");
				return;
			}
			// The server's msg is shown for every response, success or not; only a ret of "1"
			// closes the screen with the new name.
			ToastUtil.showShortMessage(ModifyNickActivity.this, resultModel.getMsg());
			if ("1".equals(result)) {
				setResult(RESULT_OK, new Intent().putExtra("nickName", nick));
				finish();
			}
		}
	}
}
