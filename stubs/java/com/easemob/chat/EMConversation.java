// Stand-in for the EaseMob chat SDK's EMConversation: the chat with one user, its last message and unread count.
package com.easemob.chat;

public class EMConversation {
	private final String userName;
	private EMMessage lastMessage;
	private int unreadMsgCount;

	EMConversation(String userName) {
		this.userName = userName;
	}

	synchronized void addMessage(EMMessage message) {
		lastMessage = message;
		unreadMsgCount++;
	}

	public String getUserName() {
		return userName;
	}

	public EMMessage getLastMessage() {
		return lastMessage;
	}

	public synchronized int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public synchronized void resetUnreadMsgCount() {
		unreadMsgCount = 0;
	}
}
