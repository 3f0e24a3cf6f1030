/*
 * Lists user search results, each row showing the real name, or the user name when that is empty,
 * with a button that sends a contact request. A click goes through addUser, which stops early for
 * the signed-in user or an existing contact. Otherwise it shows a progress dialog and calls the
 * chat SDK's addContact on a plain thread. Only when that call throws nothing does it switch to
 * the UI thread and run AddUserTask, which posts the request to ChatService under a group chosen
 * by type and toasts the server's message. The dialog made in addUser is handed along and
 * dismissed on either path, and context must be an Activity because results are posted with
 * runOnUiThread.
 */
package com.easemob.chatui.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication;
import com.easemob.chat.EMContactManager;
import com.easemob.chatui.activity.AlertDialog;
import com.easemob.chatui.utils.MatchUtil;
import com.easemob.exceptions.EaseMobException;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.module.BaseModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.module.SearchUserModel;
import com.galdalor.ehealth.service.ChatService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.ToastUtil;

import java.util.List;

public class AddContactAdapter extends BaseAdapter {
	private List<SearchUserModel> modelList;
	private Context context;
	private ChatService<BaseModel> chatService;
	/**
	 * Either "1" or "2"; it picks both the group name sent to ChatService and the role prefix of
	 * the SDK request text, while any other value gives an empty group name and the default
	 * prefix.
	 */
	private String type;

	public AddContactAdapter(Context context, List<SearchUserModel> modelList,ChatService<BaseModel> chatService,String type) {
		this.context = context;
		this.modelList = modelList;
		this.chatService=chatService;
		this.type=type;
	}

	@Override
	public int getCount() {
		return modelList.size();
	}

	@Override
	public Object getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only when a new row is inflated; recycled rows reuse the
		// ViewHolder stored as the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = View.inflate(context, R.layout.add_contach_item, null);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.btn_indicator = (Button) convertView.findViewById(R.id.btn_indicator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SearchUserModel model = modelList.get(position);
		if(model != null ) {
			if(!MatchUtil.isEmpty(model.getRealName())) {
				holder.tv_name.setText(model.getRealName());
			} else {
				holder.tv_name.setText(model.getUserName());
			}
			// A final copy lets the anonymous listener capture the holder; the listener is set
			// again on every bind, so a recycled row always adds the model it now shows.
			final ViewHolder holder1 = holder;
			holder.btn_indicator.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					addUser(holder1.btn_indicator, model);
				}
			});
		}

		return convertView;
	}



	/**
	 * Second step of adding a contact, started on the UI thread only after the SDK request
	 * succeeded; the server call runs in doInBackground and its message is kept in msg for
	 * onPostExecute.
	 */
	private class AddUserTask extends AsyncTask<String, String, String> {
		private ProgressDialog pd;
		private SearchUserModel model;
		private String msg;

		public AddUserTask(SearchUserModel model,ProgressDialog pd) {
			this.model=model;
			this.pd=pd;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Type "1" sends the friends group name, "2" the doctors group name, and any other
			// type sends an empty string.
			String groupName="";
			if("1".equals(type)){
				groupName="我的好友";
			}else if("2".equals(type)){
				groupName="我的医生";
			}
			
			// The token is read from preferences under pref_key_token, with an empty string when
			// none is stored; the returned ret reaches onPostExecute but only msg is shown.
			ResultModel<BaseModel> resultModel=chatService.addFriend(AppCfg.getInstatce(context).getString("pref_key_token",""),model.getUserId(),groupName);
			msg=resultModel.getMsg();
			return resultModel.getRet();
		}

		@Override
		protected void onPostExecute(String result) {
			
			pd.dismiss();
			ToastUtil.showShortMessage(context, msg);
		}
	}

	private void addUser(Button button, final SearchUserModel model) {
		// Adding yourself or someone already in the contact map opens an AlertDialog activity with
		// the reason and makes no network call.
		if (MyApplication.getInstance().getUserName().equals(model.getUserId())) {
			String str = context.getResources().getString(R.string.not_add_myself);
			context.startActivity(new Intent(context, AlertDialog.class).putExtra("msg", str));
			return;
		}

		if (MyApplication.getInstance().getContactList().containsKey(model.getUserId())) {
			// 提示已在好友列表中(在好友列表中都能搜索到该用户，表示已是您好友)
			String str = context.getResources().getString(R.string.This_user_is_already_your_friend);
			context.startActivity(new Intent(context, AlertDialog.class).putExtra("msg", str));
			return;
		}

		final ProgressDialog pd = new ProgressDialog(context);
		String stri = context.getResources().getString(R.string.Is_sending_a_request);
		pd.setMessage(stri);
		pd.setIndeterminate(false);
		// Not cancelable, so the dialog stays up until AddUserTask finishes or the SDK call fails.
		pd.setCancelable(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				// The request text is the role prefix, then the nickname, falling back to the
				// login name and then to a fixed placeholder; for example type "2" with an empty
				// nickname and login name "abc" gives the doctor prefix followed by
				// "名为:abc,请求加您为好友".
				String t="公众用户";
				if("1".equals(type)){
					t="公众用户";
				}
				if("2".equals(type)){
					t="医护用户";
				}
				try {
					String name=MyApplication.getInstance().USER_NICK_NAME;
					if(name==null || name.length()<1){
						name=MyApplication.getInstance().USER_LOGIN_NAME;
					}
					if(name==null || name.length()<1){
						name="无名氏";
					}
					t=t+"名为:"+name+",请求加您为好友";

					// Runs off the UI thread because the SDK call blocks; an EaseMobException here
					// skips the ChatService step entirely.
					EMContactManager.getInstance().addContact(model.getUserId(), t);
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							new AddUserTask(model,pd).execute();
						}
					});
				} catch (final EaseMobException e) {
					// On failure the progress dialog is dismissed on the UI thread and a fixed
					// failure string is toasted.
					e.printStackTrace();
					
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							String s1 = context.getResources().getString(R.string.Request_add_buddy_failure);
							ToastUtil.showShortMessage(context, s1);
						}
					});
					
				}
			}
		}).start();
	}

	/**
	 * The list shows the new rows only after notifyDataSetChanged is called.
	 */
	public void setMsgs(List<SearchUserModel> modelList) {
		this.modelList = modelList;
	}

	private static class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		Button btn_indicator;
	}
}
