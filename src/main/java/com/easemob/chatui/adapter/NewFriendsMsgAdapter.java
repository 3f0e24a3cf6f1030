/*
 * Shows stored friend invitations and group join applications, with each row's buttons and text
 * chosen by the message status. For a pending request the accept button runs acceptInvitation,
 * which calls the chat SDK on a plain thread and then, on the UI thread, starts AgreeTask to
 * confirm with ChatService and reload the friend list. The refuse button runs refuseInvitation,
 * which makes at most the SDK call. Both paths end in showHandled, which writes the new status
 * through InviteMessgeDao and swaps the row's buttons for a result label. AgreeTask also replaces
 * the friend, doctor and full friend lists held by MyApplication, and context must be an Activity
 * since results are posted with runOnUiThread.
 */
package com.easemob.chatui.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatui.db.InviteMessgeDao;
import com.easemob.chatui.domain.InviteMessage;
import com.easemob.chatui.utils.MatchUtil;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.module.BaseModel;
import com.galdalor.ehealth.module.FriendModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.ChatService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请与通知adapter
 * 
 */
public class NewFriendsMsgAdapter extends BaseAdapter {
	
	private Context context;
	private List<InviteMessage> msgs;
	private InviteMessgeDao messgeDao;
	private ChatService<BaseModel> chatService;
	/**
	 * Shared by acceptInvitation and the AgreeTask it starts; each accept click replaces it with a
	 * new dialog.
	 */
	private ProgressDialog pd;
	
	
	/**
	 * Each adapter builds its own DAO and ChatService from the given context.
	 */
	public NewFriendsMsgAdapter(Context context, List<InviteMessage> objects) {
		this.context=context;
		this.messgeDao=new InviteMessgeDao(context);
		this.msgs=objects;
		this.chatService=new ChatService<BaseModel>();
	}
	
	
	
	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.row_invite_msg, null);
			holder.avator = (ImageView) convertView.findViewById(R.id.avatar);
			holder.reason = (TextView) convertView.findViewById(R.id.message);
			holder.user_status = (Button) convertView.findViewById(R.id.user_state);
			holder.user_refuse = (Button) convertView.findViewById(R.id.user_refuse);
			holder.contant= (TextView) convertView.findViewById(R.id.content_tv);
			holder.groupContainer = (LinearLayout) convertView.findViewById(R.id.ll_group);
			holder.groupname = (TextView) convertView.findViewById(R.id.tv_groupName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String str1 = context.getResources().getString(R.string.Has_agreed_to_your_friend_request);
		String str2 = context.getResources().getString(R.string.agree);
		String str3 = context.getResources().getString(R.string.Request_to_add_you_as_a_friend);
		String str4 = context.getResources().getString(R.string.Apply_to_the_group_of);
		String str5 = context.getResources().getString(R.string.Has_agreed_to);
		String str6 = context.getResources().getString(R.string.Has_refused_to);

		final InviteMessage msg = msgs.get(position);
		if (msg != null) {
			// Visibility is set in both branches because a recycled row may still show the
			// previous message's group.
			if(msg.getGroupId() != null){ //显示群聊提示
				holder.groupContainer.setVisibility(View.VISIBLE);
				holder.groupname.setText(msg.getGroupName());
			}else{
				holder.groupContainer.setVisibility(View.GONE);
			}
			holder.reason.setText(msg.getReason());
		
			if(msg.getStatus()==InviteMessage.InviteMesageStatus.BEAGREED){
				holder.user_status.setVisibility(View.GONE);
				holder.user_refuse.setVisibility(View.GONE);
				holder.contant.setVisibility(View.GONE);
				holder.reason.setText(str1);
			}else if(msg.getStatus()==InviteMessage.InviteMesageStatus.BEINVITEED|| msg.getStatus()==InviteMessage.InviteMesageStatus.BEAPPLYED){//收到好友请求或入群申请
				holder.user_status.setVisibility(View.VISIBLE);
				holder.user_status.setEnabled(true);
				holder.user_status.setBackgroundResource(android.R.drawable.btn_default);
				holder.user_status.setText(str2);
				holder.user_refuse.setVisibility(View.VISIBLE);
				holder.user_refuse.setEnabled(true);
				holder.user_refuse.setBackgroundResource(android.R.drawable.btn_default);
				holder.user_refuse.setText("拒绝");
				
				holder.contant.setVisibility(View.GONE);
				// A friend request replaces only a null reason with the default text, while a
				// group application also replaces an empty one, appending the group name.
				if(msg.getStatus()==InviteMessage.InviteMesageStatus.BEINVITEED){
					if (msg.getReason() == null) { //如果没写理由
						holder.reason.setText(str3);
					}
				}else{ //入群申请
					if (TextUtils.isEmpty(msg.getReason())) {
						holder.reason.setText(str4 + msg.getGroupName());
					}
				}
				final ViewHolder holder1 = holder;
				
				//同意请求
				holder.user_status.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						acceptInvitation(holder1.user_status, holder1.user_refuse, holder1.contant, msg);
					}
				});
				
				// 拒绝好友请求
				holder.user_refuse.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						refuseInvitation(holder1.user_refuse, holder1.user_status, holder1.contant, msg);
					}
				});
				
			}else if(msg.getStatus()==InviteMessage.InviteMesageStatus.AGREED){
				holder.user_status.setVisibility(View.GONE);
				holder.user_refuse.setVisibility(View.GONE);
				holder.contant.setVisibility(View.VISIBLE);
				holder.contant.setText(str5);
			}else if(msg.getStatus()==InviteMessage.InviteMesageStatus.REFUSED){
				holder.user_status.setVisibility(View.GONE);
				holder.user_refuse.setVisibility(View.GONE);
				holder.contant.setVisibility(View.VISIBLE);
				holder.contant.setText(str6);
			}
			
		
		}
		
		return convertView;
	}
	
	/**
	 * 同意好友请求或者申请加入群聊
	 * 
	 * @param button
	 *            那个按钮
	 * @param msg
	 */
	private void acceptInvitation(final Button button, final Button button2, final TextView text,
			final InviteMessage msg) {
		pd = new ProgressDialog(context);
		String str3 = context.getResources().getString(R.string.Are_agree_with);
		String str5 = context.getResources().getString(R.string.Agree_with_failure);
		String str4 = context.getResources().getString(R.string.Is_sending_a_request);
		pd.setMessage(str3);
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		// The dialog is shown right away, before the SDK call starts on its thread.
		if (!pd.isShowing()) {
			pd.show();
		}
		
		new Thread(new Runnable() {
			public void run() {
				// 调用sdk的同意方法
				try {
					// A message without a group id is a friend request, accepted by sender;
					// otherwise it is an application to join that group.
					if (msg.getGroupId() == null) // 同意好友请求
						EMChatManager.getInstance().acceptInvitation(msg.getFrom());
					else {
						// 同意加群申请
						EMGroupManager.getInstance().acceptApplication(msg.getFrom(), msg.getGroupId());
					}
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							new AgreeTask(msg,pd,button,button2,text).execute();
						}
					});
				} catch (Exception e) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							if(pd.isShowing()){
								pd.dismiss();
							}
							// The text is the failure string followed by the exception message.
							Toast.makeText(context, str5 + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();

	}
	
	
	/**
	 * Confirms an accepted request with ChatService and refreshes the cached friend lists; it
	 * keeps the row's views so the result can be shown in place.
	 */
	private class AgreeTask extends AsyncTask<String, String, String> {
		private ProgressDialog pd;
		private InviteMessage message;
		private String msg;
		private Button button;
		private Button button2;
		private TextView text;
		private ResultModel<BaseModel> getFriendListModel;

		public AgreeTask(InviteMessage message,ProgressDialog pd,Button button,Button button2,TextView text) {
			this.message=message;
			this.pd=pd;
			this.button=button;
			this.button2=button2;
			this.text=text;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			
			// The request's reason text is passed as the third argument to acceptFriend, and both
			// calls use the token stored under pref_key_token.
			ResultModel<BaseModel> model=chatService.acceptFriend(AppCfg.getInstatce(context).getString("pref_key_token",""),message.getFrom(),message.getReason());
			getFriendListModel=chatService.getFriendList(AppCfg.getInstatce(context).getString("pref_key_token",""));
			msg=model.getMsg();
			// With no friend list result the task reports failure even if acceptFriend succeeded.
			if(getFriendListModel==null){
				return "0";
			}
			
			// Both calls must return ret "1"; for example acceptFriend "1" with friend list "0"
			// gives "0", so the row stays pending although the SDK acceptance already went
			// through.
			if("1".equals(model.getRet()) && "1".equals(getFriendListModel.getRet())){
				return "1";
			}else{
				return "0";
			}
			
		}

		@Override
		protected void onPostExecute(String result) {
			
			pd.dismiss();
			if("1".equals(result)){
				String str = context.getResources().getString(R.string.Has_agreed_to);

				showHandled(message, InviteMessage.InviteMesageStatus.AGREED, button, button2, text, str);
				
				// An empty or missing list leaves the cached lists in MyApplication as they were.
				List<FriendModel> allList=(List<FriendModel>) getFriendListModel.getObj();
				if(!MatchUtil.isEmpty(allList)){
					MyApplication.getInstance().allFriendModelList=allList;
					List<FriendModel> friendModelList=new ArrayList<FriendModel>();
					List<FriendModel> doctorModelList=new ArrayList<FriendModel>();
					// Friends are split by group name; entries in any other group stay only in
					// allFriendModelList.
					for (FriendModel friendModel : allList) {
						if("我的好友".equals(friendModel.getGroupName())){
							friendModelList.add(friendModel);
						}else if("我的医生".equals(friendModel.getGroupName())){
							doctorModelList.add(friendModel);
						}
					}
					
					MyApplication.getInstance().friendModelList=friendModelList;
					MyApplication.getInstance().doctorModelList=doctorModelList;
				}
				
			}else{
				// The toast shows acceptFriend's message, and the row keeps its buttons so the
				// user can try again.
				ToastUtil.showShortMessage(context, msg);
			}
		}
	}
	
	/**
	 * 拒绝好友请求
	 * 
	 * @param button
	 * @param msg
	 */
	/**
	 * Stores the answered status of a request and shows it in its row in place of the two buttons.
	 */
	private void showHandled(InviteMessage msg, InviteMessage.InviteMesageStatus status, Button button,
			Button button2, TextView text, String label) {
		msg.setStatus(status);
		// 更新db
		ContentValues values = new ContentValues();
		// The status is stored as its enum ordinal, so reordering InviteMesageStatus changes how
		// stored rows are read back.
		values.put("status", msg.getStatus().ordinal());
		messgeDao.updateMessage(msg.getId(), values);
		// The views passed in are the ones captured at click time, so the label lands in the row
		// that was clicked.
		button.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		text.setVisibility(View.VISIBLE);
		text.setText(label);
	}

	private void refuseInvitation(final Button button, final Button button2, final TextView text, final InviteMessage msg) {
		// The row switches to refused and the status is stored after the SDK call succeeds.
		// Group applications make no SDK call, and a failure is shown in a toast.
		new Thread(new Runnable() {
			// Unlike accepting, no progress dialog is shown and no ChatService call is made.
			public void run() {
				// 调用sdk的拒绝方法
				try {
					if (msg.getGroupId() == null)
						EMChatManager.getInstance().refuseInvitation(msg.getFrom());
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							showHandled(msg, InviteMessage.InviteMesageStatus.REFUSED, button, button2, text, "已拒绝");
						}
					});
				} catch (Exception e) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context, "拒绝失败" + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();

	}

	/**
	 * The list shows the new messages only after notifyDataSetChanged is called.
	 */
	public void setMsgs(List<InviteMessage> msgs) {
		this.msgs = msgs;
	}

	/**
	 * contant holds the result label shown once a request is handled; groupContainer and groupname
	 * are shown only for group messages.
	 */
	private static class ViewHolder {
		ImageView avator;
		TextView reason;
		TextView contant;
		TextView groupname;
		Button user_status,user_refuse;
		LinearLayout groupContainer;
	}
}
