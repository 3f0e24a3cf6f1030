// Stand-in for the EaseMob chat SDK's EMChatManager: an in-memory chat service on this device. Login checks
// the account against the chat server's accounts when a test gives them (else any non-empty name signs in),
// logout always succeeds; both call back on the calling thread; conversations and
// their unread counts are kept in memory; an incoming message is announced by a broadcast.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private Context appContext;
	private String currentUser;
	// 聊天服务器上开通的账号 -> 密码；null 时不检查
	private static Map<String, String> accounts;
	// 按最近消息排序：最新的在最后
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public synchronized void login(String username, String password, EMCallBack callback) {
		if (username == null || username.length() == 0) {
			callback.onError(-1, "用户名为空");
			return;
		}
		if (accounts != null && !password.equals(accounts.get(username))) {
			callback.onError(-1005, "用户名或密码错误");
			return;
		}
		currentUser = username;
		callback.onSuccess();
	}

	public void logout(EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
			conversations.clear();
		}
		EMContactManager.getInstance().clear();
		if (callback != null)
			callback.onSuccess();
	}

	/** 聊天服务器上的账号表（测试用，如后端替身的 hx 表）；null 时任何非空账号都能登录 */
	public static void setTestAccounts(Map<String, String> hxAccounts) {
		accounts = hxAccounts;
	}

	synchronized void checkLogin() throws EaseMobException {
		if (currentUser == null)
			throw new EaseMobException("未登录聊天服务器");
	}

	synchronized String getCurrentUser() {
		return currentUser;
	}

	/** 界面回到前台；替身没有通知栏计数要清除 */
	public void activityResumed() {
	}

	public synchronized boolean clearConversation(String username) {
		conversations.remove(username);
		return true;
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation c : conversations.values())
			count += c.getUnreadMsgCount();
		return count;
	}

	/** 所有会话的副本，最近有消息的在最后 */
	public synchronized Map<String, EMConversation> getAllConversations() {
		return new LinkedHashMap<String, EMConversation>(conversations);
	}

	public synchronized EMConversation getConversation(String username) {
		return conversations.get(username);
	}

	public void acceptInvitation(String username) throws EaseMobException {
		checkLogin();
		EMContactManager.getInstance().addContactName(username);
	}

	public void refuseInvitation(String username) throws EaseMobException {
		checkLogin();
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	/** 收到一条消息（测试用）：存入会话、未读数加一，并发出新消息广播，extra "from" 为发送者 */
	public void receiveMessage(EMMessage message) {
		synchronized (this) {
			EMConversation c = conversations.remove(message.getFrom());
			if (c == null)
				c = new EMConversation(message.getFrom());
			c.addMessage(message);
			conversations.put(message.getFrom(), c);
		}
		if (appContext != null) {
			Intent intent = new Intent(getNewMessageBroadcastAction());
			intent.setPackage(appContext.getPackageName());
			intent.putExtra("from", message.getFrom());
			appContext.sendBroadcast(intent);
		}
	}
}
