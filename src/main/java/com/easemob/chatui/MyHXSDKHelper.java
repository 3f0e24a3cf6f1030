/*
 * Wraps the chat SDK for the app. onInit must run first, because it stores the context that every
 * preference and database call later uses. It also registers a contact listener that writes
 * incoming friend requests into the invite table. login turns the SDK's asynchronous callback into
 * a blocking boolean and saves the account and password to the default shared preferences only on
 * success. The contact map is cached in memory, loaded lazily through UserDao, and dropped on
 * logout so the next read reloads it.
 */
package com.easemob.chatui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chatui.db.InviteMessgeDao;
import com.easemob.chatui.db.UserDao;
import com.easemob.chatui.domain.InviteMessage;
import com.easemob.chatui.domain.User;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 环信SDK助手：初始化、登录登出、聊天账号和联系人列表
 */
public class MyHXSDKHelper {
	private static final String TAG = MyHXSDKHelper.class.getSimpleName();
	private static final String PREF_USERNAME = "username";
	private static final String PREF_PWD = "pwd";
	private Context appContext;
	/**
	 * Null means not loaded yet: getContactList fills it from the database on first use, and
	 * logout resets it.
	 */
	private Map<String, User> contactList;

	public boolean onInit(Context context) {
		appContext = context;
		EMChatManager.getInstance().init(context);
		// 收到好友请求时存入邀请表，同一人只留最新一条
		EMContactManager.getInstance().setContactListener(new EMContactListener() {
			@Override
			public void onContactInvited(String username, String reason) {
				InviteMessgeDao dao = new InviteMessgeDao(appContext);
				// Deleting by username before saving keeps one row per sender, and the new row
				// gets a fresh, higher id, so it sorts first in getMessagesList.
				dao.deleteMessage(username);
				InviteMessage msg = new InviteMessage();
				msg.setFrom(username);
				msg.setReason(reason);
				msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
				dao.saveMessage(msg);
			}
		});
		return true;
	}

	/**
	 * 登录聊天服务器，等到回调后返回是否成功；成功时保存账号和密码
	 */
	public boolean login(final String hxId, final String password) {
		// A one-element array lets the callback, which can only capture final locals, hand the
		// result back to this method.
		final boolean[] ok = new boolean[1];
		final CountDownLatch latch = new CountDownLatch(1);
		EMChatManager.getInstance().login(hxId, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				setHXId(hxId);
				setPassword(password);
				ok[0] = true;
				latch.countDown();
			}

			@Override
			public void onError(int code, String message) {
				Log.e(TAG, "登录聊天服务器失败：" + code + " " + message);
				latch.countDown();
			}
		});
		try {
			// Blocks the calling thread until onSuccess or onError counts the latch down; the
			// order of those two lines in onSuccess makes ok[0] set before the wait ends.
			latch.await();
		} catch (InterruptedException e) {
			// An interrupted wait is reported as a failed login.
			return false;
		}
		return ok[0];
	}

	public void logout(EMCallBack callback) {
		// Only the password is cleared; the saved username stays, so getHXId still returns it
		// after logout.
		setPassword(null);
		contactList = null;
		EMChatManager.getInstance().logout(callback);
	}

	/** 内存中的联系人，第一次取时从数据库读 */
	public Map<String, User> getContactList() {
		if (contactList == null) {
			contactList = new UserDao(appContext).getContactList();
		}
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public String getHXId() {
		// Defaults to an empty string when nothing was saved, while getPassword defaults to null
		// instead.
		return getPrefs().getString(PREF_USERNAME, "");
	}

	public void setHXId(String hxId) {
		// commit writes the preference synchronously before returning.
		getPrefs().edit().putString(PREF_USERNAME, hxId).commit();
	}

	public String getPassword() {
		return getPrefs().getString(PREF_PWD, null);
	}

	public void setPassword(String password) {
		// Passing null, as logout does, removes the key, so getPassword falls back to its null
		// default.
		getPrefs().edit().putString(PREF_PWD, password).commit();
	}

	/**
	 * Reads appContext, so onInit must have run before any preference access.
	 */
	private SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}
}
