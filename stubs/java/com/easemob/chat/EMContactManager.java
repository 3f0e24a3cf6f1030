// Stand-in for the EaseMob chat SDK's EMContactManager: in-memory contacts of the logged-in chat user, the
// contact requests sent, and incoming requests handed to the app's EMContactListener.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private final Set<String> contacts = new LinkedHashSet<String>();
	// 已发出的好友请求：对方 -> 理由
	private final Map<String, String> sentRequests = new LinkedHashMap<String, String>();
	private EMContactListener contactListener;

	public static EMContactManager getInstance() {
		return instance;
	}

	/**
	 * Only records the request in memory, unlike the EaseMob SDK, which sends it to the chat
	 * server.
	 */
	public void addContact(String username, String reason) throws EaseMobException {
		EMChatManager.getInstance().checkLogin();
		if (username.equals(EMChatManager.getInstance().getCurrentUser()))
			throw new EaseMobException("不能添加自己");
		synchronized (this) {
			sentRequests.put(username, reason);
		}
	}

	/**
	 * Removes only the local name, whereas the EaseMob SDK also deletes the contact on the server.
	 */
	public void deleteContact(String username) throws EaseMobException {
		EMChatManager.getInstance().checkLogin();
		synchronized (this) {
			contacts.remove(username);
		}
	}

	synchronized void addContactName(String username) {
		contacts.add(username);
	}

	// 登出时清空
	synchronized void clear() {
		contacts.clear();
		sentRequests.clear();
	}

	public synchronized List<String> getContactUserNames() {
		return new ArrayList<String>(contacts);
	}

	public void setContactListener(EMContactListener listener) {
		contactListener = listener;
	}

	/** 已发出的好友请求（测试用） */
	public synchronized Map<String, String> getSentRequests() {
		return new LinkedHashMap<String, String>(sentRequests);
	}

	/** 收到好友请求（测试用），交给应用的监听器 */
	public void receiveInvitation(String from, String reason) {
		if (contactListener != null)
			contactListener.onContactInvited(from, reason);
	}
}
