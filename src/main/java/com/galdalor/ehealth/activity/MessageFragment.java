package com.galdalor.ehealth.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.MyApplication;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatui.activity.ChatBaseFragment;
import com.easemob.chatui.utils.MatchUtil;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.module.FriendModel;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页面：会话列表和未读数
 */
public class MessageFragment extends ChatBaseFragment implements AdapterView.OnItemClickListener {
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	private ArrayAdapter<EMConversation> adapter;

	// 新消息广播：发通知并刷新列表
	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			EMConversation conversation = EMChatManager.getInstance().getConversation(intent.getStringExtra("from"));
			if (conversation != null && notificationManager != null) {
				notifyNewMessage(conversation.getLastMessage());
			}
			refresh();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().registerReceiver(msgReceiver,
				new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chat_fragment_message, container, false);
		TitleLayoutEx titleEx = (TitleLayoutEx) view.findViewById(R.id.chat_message_head);
		titleEx.setTitle("消息");
		ListView listView = (ListView) view.findViewById(R.id.chat_message_lv);
		listView.setEmptyView(view.findViewById(R.id.chat_message_empty));
		adapter = new ArrayAdapter<EMConversation>(getActivity(), R.layout.chat_row_conversation, conversations) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_row_conversation, parent, false);
				}
				EMConversation conversation = getItem(position);
				((TextView) convertView.findViewById(R.id.chat_conv_name)).setText(getNick(conversation.getUserName()));
				((TextView) convertView.findViewById(R.id.chat_conv_msg)).setText(conversation.getLastMessage().getText());
				TextView unreadTv = (TextView) convertView.findViewById(R.id.chat_conv_unread);
				int unread = conversation.getUnreadMsgCount();
				unreadTv.setText(String.valueOf(unread));
				unreadTv.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(msgReceiver);
		super.onDestroy();
	}

	/**
	 * 重新读取会话，最新的在前，并刷新底部未读数
	 */
	public void refresh() {
		conversations.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			conversations.add(0, conversation);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (getActivity() instanceof MainTabActivity) {
			((MainTabActivity) getActivity()).updateUnreadLabel();
		}
	}

	// 点击会话即为已读
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		conversations.get(position).resetUnreadMsgCount();
		refresh();
	}

	/** 好友的昵称，没有则用户名，不是好友则用聊天账号 */
	private String getNick(String friendId) {
		for (FriendModel model : MyApplication.getInstance().allFriendModelList) {
			if (friendId.equals(model.getFriendId())) {
				return MatchUtil.isEmpty(model.getNickName()) ? model.getUserName() : model.getNickName();
			}
		}
		return friendId;
	}
}
