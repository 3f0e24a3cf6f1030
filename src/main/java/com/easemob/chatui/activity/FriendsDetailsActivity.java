/*
 * Detail screen for the friend stored in MyApplication.friendModel. It shows the friend's
 * nickname, account and avatar, and offers three actions: edit the nickname, clear the chat
 * history and delete the friend. The last two are confirmed through the AlertDialog activity, and
 * onActivityResult acts only on RESULT_OK. Deletion runs on a worker thread in a set order: local
 * invite messages, the local contact row, the in-memory contact map and the chat server contact.
 * DeleteTask then removes the friend on the backend and, when ret is "1", drops the model from the
 * matching shared list and returns to MainTabActivity.
 */
package com.easemob.chatui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chatui.db.InviteMessgeDao;
import com.easemob.chatui.db.UserDao;
import com.easemob.chatui.domain.User;
import com.easemob.chatui.utils.MatchUtil;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.MainTabActivity;
import com.galdalor.ehealth.cache.NetImageCache;
import com.galdalor.ehealth.module.BaseModel;
import com.galdalor.ehealth.module.FriendModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.ChatService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.ToastUtil;

public class FriendsDetailsActivity extends ChatBaseActivity implements OnClickListener {
	private FriendModel model;
	private TextView mModifyNickTv,nick_tv,accout_tv;
	private TextView title_tv;
	private ImageView iv_head;
	private ChatService<BaseModel> chatService;
	//清空记录
	private static final int REQUEST_CODE_EMPTY_HISTORY = 2;
	// 删除好友
	private static final int DELETE_FRIEND = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_details);
		model = MyApplication.getInstance().friendModel;
		// Finishing alone does not stop onCreate, so the return is needed to skip initView on an
		// empty model.
		if(MatchUtil.isEmpty(model)){
			ToastUtil.showShortMessage(this, "数据获取失败，请重试");
			finish();
			return;
		}
		initView();
	}
	private void initView() {
		iv_head = (ImageView) findViewById(R.id.iv_head);
		mModifyNickTv = (TextView) findViewById(R.id.modify_nick_tv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		nick_tv = (TextView) findViewById(R.id.nick_tv);
		accout_tv = (TextView) findViewById(R.id.accout_tv);
		initData();
	}
	
	private void initData() {
		// With no nickname the title falls back to the user name and the nickname label keeps its
		// layout text; the account line is always set.
		if(!MatchUtil.isEmpty(model.getNickName())){
			title_tv.setText(model.getNickName()+"详情");
			nick_tv.setText("昵称："+model.getNickName());
		} else{
			title_tv.setText(model.getUserName()+"详情");
		}
		accout_tv.setText("账号："+model.getUserName());
		chatService = new ChatService<BaseModel>();
		NetImageCache.getInstance().setAsynImage(model.getHeadImage(), iv_head, R.drawable.default_avatar);
	}
	public void back(View v){
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_nick_rel:
			mModifyNickTv.setTextColor(getResources().getColor(R.color.black));
			startActivity(new Intent(this,ModifyNickActivity.class));
			mModifyNickTv.setTextColor(getResources().getColor(R.color.color_white));
			break;
		case R.id.delete_friends_rel:
			startActivityForResult(new Intent(this, com.easemob.chatui.activity.AlertDialog.class).putExtra("titleIsCancel", true)
					.putExtra("msg", "是否删除好友").putExtra("cancel", true), DELETE_FRIEND);
			
			break;
		case R.id.clear_chart_history_rel:
			String st5 = getResources().getString(R.string.Whether_to_empty_all_chats);
			startActivityForResult(new Intent(this, com.easemob.chatui.activity.AlertDialog.class).putExtra("titleIsCancel", true)
					.putExtra("msg", st5).putExtra("cancel", true), REQUEST_CODE_EMPTY_HISTORY);
			break;
		default:
			break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		//清空聊天记录
		if (requestCode == REQUEST_CODE_EMPTY_HISTORY) {
			// The conversation is keyed by friendId, not by userName.
			EMChatManager.getInstance().clearConversation(model.getFriendId());
		}//删除好友
		else if(requestCode == DELETE_FRIEND){
			
			User tobeDeleteUser = new User();
			// The User object is built even when the model is empty, but it is used only when the
			// model has content.
			if(!MatchUtil.isEmpty(model)){
				tobeDeleteUser.setUsername(model.getFriendId());
				deleteContact(tobeDeleteUser);
			}
		}
	}
	
	/**
	 * 删除联系人
	 * 
	 * @param tobeDeleteUser
	 */
	public void deleteContact(final User tobeDeleteUser) {
		String st1 = getResources().getString(R.string.deleting);
		final String st2 = getResources().getString(R.string.Delete_failed);
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// The database and chat-server calls run off the UI thread; any exception in these steps
		// dismisses the dialog and shows "delete failed" without reaching the backend request.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 删除db和内存中与此联系人的关系
					InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(FriendsDetailsActivity.this);
					inviteMessgeDao.deleteMessage(tobeDeleteUser.getUsername());
					UserDao dao = new UserDao(FriendsDetailsActivity.this);
					dao.deleteContact(tobeDeleteUser.getUsername());
					MyApplication.getInstance().getContactList().remove(tobeDeleteUser.getUsername());
					EMContactManager.getInstance().deleteContact(tobeDeleteUser.getUsername());
					//删除后台好友
					new DeleteTask(pd).execute();
				} catch (Exception e) {
					pd.dismiss();
					ToastUtil.showShortMessage(FriendsDetailsActivity.this, st2);
				}

			}
		}).start();

	}
	/**
	 * Receives the dialog opened by deleteContact and dismisses it once the backend answers.
	 */
	private class DeleteTask extends AsyncTask<String, String, String> {
		private ProgressDialog pd;
		private ResultModel<BaseModel> resultModel;
		
		public DeleteTask(ProgressDialog pd){
			this.pd = pd;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Uses friendId, the same id removed locally, together with the stored login token.
			resultModel = chatService.delFriend(AppCfg.getInstatce(FriendsDetailsActivity.this).getString("pref_key_token", ""),model.getFriendId());
			return resultModel == null ? null : resultModel.getRet();
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			// A null response means the request itself failed; the friend is then gone locally but
			// not on the backend.
			if (resultModel == null) {
				ToastUtil.showShortMessage(FriendsDetailsActivity.this, getResources().getString(R.string.Delete_failed));
				return;
			}
			if ("1".equals(resultModel.getRet())) {
				// The group name decides which shared list loses the model; for any other group
				// neither list is touched.
				if ("我的好友".equals(model.getGroupName())) {
					int location = MyApplication.getInstance().friendModelList.indexOf(model);
					MyApplication.getInstance().friendModelList.remove(location);
				}
				else if ("我的医生".equals(model.getGroupName())) {
					int location = MyApplication.getInstance().doctorModelList.indexOf(model);
					MyApplication.getInstance().doctorModelList.remove(location);
				}
				 //返回大厅界面
				Intent intent = new Intent(FriendsDetailsActivity.this, MainTabActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings the existing MainTabActivity forward and closes
				// the screens above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
			// Shown for both success and other ret codes, carrying the server's message.
			ToastUtil.showShortMessage(FriendsDetailsActivity.this, resultModel.getMsg());
		}

	}
}
