/*
 * Settings screen with a push-notification switch, links to two web pages and a clear-chat-history
 * action. The switch state is kept as its display text, "打开" or "关闭", both in the field
 * xxtz_boolean and in AppCfg under the same key, and each toggle also stops or resumes JPush.
 * Clearing history first asks for confirmation. GetFriendTask then fetches the friend list with
 * the stored token on a background thread. On the main thread it clears the conversations of every
 * group and, when the request succeeds, of every friend.
 */
package com.galdalor.ehealth.activity.profile;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.MyApplication;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatui.db.InviteMessgeDao;
import com.easemob.chatui.utils.MatchUtil;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.activity.WebActivity;
import com.galdalor.ehealth.module.BaseModel;
import com.galdalor.ehealth.module.FriendModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.ChatService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.DialogUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.List;

public class SettingActivity extends BaseActivity {
	private TitleLayoutEx titleLayoutEx;
	private RelativeLayout rl_tcdl;
	private RelativeLayout sz_cjwt;
	private RelativeLayout sz_gywm;
	private ImageView iv_xxtz;
	private TextView tv_xxtz;
	/**
	 * The same string serves as label text and as state. onCreate replaces it with the stored
	 * value, falling back to "打开" when none is saved.
	 */
	private String xxtz_boolean = "打开";
	private RelativeLayout profile_qkltjl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_sz);
		xxtz_boolean = AppCfg.getInstatce(this).getString("xxtz_boolean", "打开");
		iv_xxtz = (ImageView) findViewById(R.id.sz_xxtz);
		tv_xxtz = (TextView) findViewById(R.id.tv_xxtz);
		tv_xxtz.setText(xxtz_boolean);
		// Any stored value other than "打开" is shown with the closed icon.
		if (xxtz_boolean.equals("打开")) {
			iv_xxtz.setBackgroundResource(R.drawable.open_icon);
		} else {
			iv_xxtz.setBackgroundResource(R.drawable.close_icon);
		}

		titleLayoutEx = (TitleLayoutEx) findViewById(R.id.set_head);
		titleLayoutEx.setTitle("设置");
		titleLayoutEx.setBack();
		titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(),
				R.drawable.home);
		titleLayoutEx.setHome();

		sz_cjwt = (RelativeLayout) findViewById(R.id.sz_cjwt);
		sz_cjwt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						WebActivity.class);
				intent.putExtra("title", "常见问题");
				// WebActivity receives a title and a full URL built from Contants.BASE_IP plus a
				// page path; the two entries differ only in title and page id.
				intent.putExtra("url", Contants.BASE_IP + "/wapPage/view?id=23");
				startActivity(intent);
			}
		});

		sz_gywm = (RelativeLayout) findViewById(R.id.sz_gywm);
		sz_gywm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						WebActivity.class);
				intent.putExtra("title", "关于我们");
				intent.putExtra("url", Contants.BASE_IP + "/wapPage/view?id=24");
				startActivity(intent);
			}
		});

		iv_xxtz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Icon, field, label and stored value are switched together so the screen and the
				// next onCreate agree. The push call comes last, and its exception is only logged,
				// so the switch still changes if that call fails.
				if (xxtz_boolean.equals("打开")) {
					iv_xxtz.setBackgroundResource(R.drawable.close_icon);
					xxtz_boolean = "关闭";
					tv_xxtz.setText(xxtz_boolean);
					AppCfg.getInstatce(SettingActivity.this).setValue(
							"xxtz_boolean", xxtz_boolean);
					try {
						JPushInterface
								.stopPush(getApplicationContext());
					} catch (Exception e) {
						Log.d("Jpush", e.getMessage());
					}
				} else {
					iv_xxtz.setBackgroundResource(R.drawable.open_icon);
					xxtz_boolean = "打开";
					tv_xxtz.setText(xxtz_boolean);
					AppCfg.getInstatce(SettingActivity.this).setValue(
							"xxtz_boolean", xxtz_boolean);
					try {
						JPushInterface
								.resumePush(getApplicationContext());
					} catch (Exception e) {
						Log.d("Jpush", e.getMessage());
					}
				}

			}
		});

		profile_qkltjl = (RelativeLayout) findViewById(R.id.profile_qkltjl);
		profile_qkltjl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showConfirmDialog(SettingActivity.this, "提示",
						"是否清空聊天记录", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								new GetFriendTask().execute();
								dialog.dismiss();
							}
						}, null);
			}
		});

	}

	private class GetFriendTask extends AsyncTask<String, String, String> {
		private ResultModel<BaseModel> resultModel;
		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Starts non-null, but doInBackground overwrites it with whatever the service returns,
			// which may be null.
			resultModel = new ResultModel<BaseModel>();
			pd = new ProgressDialog(SettingActivity.this);
			pd.setMessage("正在清空聊天记录");
			pd.setIndeterminate(false);
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {

			ChatService<BaseModel> service = new ChatService<BaseModel>();
			// The token is read from AppCfg under "pref_key_token", with an empty string when none
			// is stored.
			resultModel = service.getFriendList(
					AppCfg.getInstatce(SettingActivity.this).getString(
							"pref_key_token", ""), handlerForRet);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			// A null result ends the task silently, with no toast and nothing cleared.
			if (resultModel != null) {
				// Group conversations are cleared whenever a result arrived, before its ret is
				// checked. For example, a ret of "0" still empties every group chat and then shows
				// the failure toast.
				List<EMGroup> grouplist = EMGroupManager.getInstance()
						.getAllGroups();
				if (!MatchUtil.isEmpty(grouplist)) {
					for (EMGroup group : grouplist) {
						EMChatManager.getInstance().clearConversation(
								group.getGroupId());
					}
				}
				if ("1".equals(resultModel.getRet())) {
					// On ret "1" the result's obj is cast to a list of FriendModel. A non-empty
					// list also replaces the application's cached friend list.
					List<FriendModel> allList = (List<FriendModel>) resultModel
							.getObj();
					if (!MatchUtil.isEmpty(allList)) {
						MyApplication.getInstance().allFriendModelList = allList;
					}
					if (!MatchUtil.isEmpty(allList)) {
						InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(
								SettingActivity.this);
						// For each friend, both the invite messages stored through InviteMessgeDao
						// and the chat conversation are removed, keyed by the friend id.
						for (FriendModel model : allList) {
							inviteMessgeDao.deleteMessage(model.getFriendId());
							EMChatManager.getInstance().clearConversation(
									model.getFriendId());
						}
					}
					ToastUtil.showShortMessage(SettingActivity.this, "清空聊天记录成功");
				} else {
					ToastUtil.showShortMessage(SettingActivity.this, "清空聊天记录失败");
				}
			}

		}

	}
}
