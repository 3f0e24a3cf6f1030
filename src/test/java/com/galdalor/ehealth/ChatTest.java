/*
 * Drives the chat screens of the main tab activity with Robolectric: the conversation list and its
 * unread badge, the login gates on the contacts tab, adding friends and doctors, answering friend
 * invitations, and the friend detail page. Each test runs against the fake backend in the
 * inherited server field. The @Before hook gives that backend's chat account map to the chat
 * manager, and the @After hook clears the map and logs out, so no chat session carries into the
 * next test. signedIn logs in the fixed test account and blocks until the chat login flag turns
 * true, so later steps can count on a live chat connection.
 */
package com.galdalor.ehealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.MyApplication;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.activity.AddContactActivity;
import com.easemob.chatui.activity.AlertDialog;
import com.easemob.chatui.activity.FriendsDetailsActivity;
import com.easemob.chatui.activity.ModifyNickActivity;
import com.easemob.chatui.db.InviteMessgeDao;
import com.easemob.chatui.domain.InviteMessage;
import com.galdalor.ehealth.activity.MainTabActivity;
import com.galdalor.ehealth.activity.welcome.LoginActivity;
import com.galdalor.ehealth.module.BaseModel;
import com.galdalor.ehealth.service.ChatService;
import com.google.gson.JsonObject;

/** 消息、好友两个标签；加好友、好友请求、好友详情 */
public class ChatTest extends AppTest {

	@Before
	public void chatServer() {
		EMChatManager.setTestAccounts(server.hx); // 聊天服务器只认后端开通的账号
	}

	@After
	public void chatLogout() {
		// Clearing the account map and logging out together reset the chat manager, so the next
		// test starts with no session or accounts from this one.
		EMChatManager.setTestAccounts(null);
		EMChatManager.getInstance().logout(null);
	}

	/** 像登录页一样登录张三，打开主界面，等聊天账号登录 */
	private MainTabActivity signedIn() {
		// The login name and nickname are set on the application object because the chat screens
		// read them from there. The nickname shows up in outgoing request text, as
		// addFriendSearchesAndSendsRequest asserts.
		loggedIn("13800000001", "123456");
		MyApplication.getInstance().USER_LOGIN_NAME = "13800000001";
		MyApplication.getInstance().USER_NICK_NAME = "张三";
		MainTabActivity main = open(MainTabActivity.class, null);
		// Opening the main screen starts the chat login in the background. Waiting up to 5000 ms
		// for IMLoginFalg keeps later steps out of the "chat server not connected" branch that
		// contactTabNeedsLoginAndChatThenListsFriends tests.
		assertTrue(waitFor(() -> MyApplication.getInstance().IMLoginFalg, 5000));
		return main;
	}

	private static FragmentTabHost tabs(Activity main) {
		return (FragmentTabHost) main.findViewById(android.R.id.tabhost);
	}

	/**
	 * Settling first makes sure the list has laid out its children. getChildAt counts only visible
	 * children, so the adapter position is shifted by the first visible position: position 3 with
	 * first visible 2 gives child 1. An off-screen position yields null.
	 */
	private static View row(ListView lv, int i) {
		settle();
		return lv.getChildAt(i - lv.getFirstVisiblePosition());
	}

	/** 确认框界面：返回它的文字，点确定并把结果交回 */
	private List<String> confirm(Activity from) {
		// The intent is peeked, not taken, so next can still open the dialog activity from it. The
		// same intent is needed later by receiveResult to match the pending request.
		Intent i = shadowOf(from).peekNextStartedActivityForResult().intent;
		AlertDialog d = next(from, AlertDialog.class);
		List<String> t = texts(d.getWindow().getDecorView());
		click(d, R.id.chat_alert_ok);
		assertTrue(d.isFinishing());
		// The dialog's result code is handed back to the caller by hand, using the intent captured
		// above, so the caller's onActivityResult runs as it would on a device.
		shadowOf(from).receiveResult(i, shadowOf(d).getResultCode(), null);
		settle();
		return t;
	}

	/**
	 * Each friendship is stored as a directed userId to friendId row, so callers check both
	 * orders. The scan walks the whole list and returns false on an empty list.
	 */
	private boolean friends(String a, String b) {
		for (int i = 0; i < server.list("friends").size(); i++) {
			JsonObject f = server.list("friends").get(i).getAsJsonObject();
			if (f.get("userId").getAsString().equals(a) && f.get("friendId").getAsString().equals(b)) return true;
		}
		return false;
	}

	@Test
	public void messageTabShowsConversationsAndUnread() throws Exception {
		MainTabActivity main = signedIn();
		assertEquals("123456", server.hx.get("1")); // 第一次登录失败，经 /hxUser 开通后再登录
		new ChatService<BaseModel>().hxUser("2", "abc"); // 过短的密码不开通聊天账号，也不换成共用的密码
		// A password that is too short leaves no chat account for user 2, even after the hxUser
		// call.
		assertNull(server.hx.get("2"));
		tab(main, 2); // 好友列表带来昵称
		tab(main, 1);
		EMChatManager.getInstance().receiveMessage(new EMMessage(EMMessage.Type.TXT, "3", "你好"));
		EMChatManager.getInstance().receiveMessage(new EMMessage(EMMessage.Type.TXT, "3", "在吗"));
		settle();
		// The badge on tab 1 counts the two unread text messages from user 3.
		View badge = tabs(main).getTabWidget().getChildTabViewAt(1).findViewById(R.id.unread_msg_number2);
		assertEquals("[2]", texts(badge).toString());
		ListView lv = (ListView) main.findViewById(R.id.chat_message_lv);
		// A conversation row shows the sender's nickname, the last message and the unread count.
		assertEquals("[王小明, 在吗, 2]", texts(row(lv, 0)).toString());
		// 新消息通知点开回到主界面
		PendingIntent pi = PendingIntent.getActivity(app, 11, new Intent(app, MainTabActivity.class),
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_ONE_SHOT);
		// getActivity with FLAG_NO_CREATE returns null unless the app already registered a pending
		// intent with request code 11 for MainTabActivity. So send fails here if the new-message
		// notification was never set up.
		pi.send();
		assertEquals(MainTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		lv.performItemClick(row(lv, 0), 0, 0);
		settle();
		// Opening the conversation marks it read. The count drops out of the row, and the badge is
		// hidden with INVISIBLE rather than GONE.
		assertEquals("[王小明, 在吗]", texts(row(lv, 0)).toString());
		assertEquals(View.INVISIBLE, badge.getVisibility());
	}

	@Test
	public void contactTabNeedsLoginAndChatThenListsFriends() {
		MainTabActivity main = open(MainTabActivity.class, null);
		tab(main, 2);
		// With no login, the contacts tab shows a toast and sends the user to the login screen
		// instead.
		assertEquals("用户还未登录,请登录！", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		loggedIn("13800000001", "123456");
		MyApplication.getInstance().IMLoginIngFalg = true; // 聊天账号正在登录
		main = open(MainTabActivity.class, null);
		tab(main, 2);
		assertEquals("聊天服务器还未连接,请稍后！", toast());
		// The tab host stays on tab 0, which shows the refused switch never happened.
		assertEquals(0, tabs(main).getCurrentTab());
		// The flag is reset so that, after signedIn, the contacts tab is no longer blocked as
		// "still logging in".
		MyApplication.getInstance().IMLoginIngFalg = false;
		main = signedIn();
		tab(main, 2);
		assertEquals(2, tabs(main).getCurrentTab());
		List<String> t = texts(main.findViewById(R.id.chat_contact_elv));
		// Each group header carries its member count: one friend and zero doctors.
		assertEquals("[我的好友(1), 王小明, 我的医生(0)]", t.toString());
	}

	@Test
	public void addFriendSearchesAndSendsRequest() {
		MainTabActivity main = signedIn();
		tab(main, 2);
		click(main, R.id.chat_contact_add_friend);
		AddContactActivity add = next(main, AddContactActivity.class);
		click(add, R.id.btn_add_search);
		// An empty search is answered with an alert dialog, not a toast.
		assertEquals("请输入用户名", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		type(add, R.id.edit_note, "赵六");
		click(add, R.id.btn_add_search);
		assertEquals("未查询到结果", toast());
		// A search that matches the user's own login name puts the user in row 0.
		type(add, R.id.edit_note, "1380");
		click(add, R.id.btn_add_search);
		ListView lv = (ListView) add.findViewById(R.id.lv_add_user);
		row(lv, 0).findViewById(R.id.btn_indicator).performClick(); // 自己
		assertTrue(texts(next(add, AlertDialog.class).getWindow().getDecorView()).contains("不能添加自己"));
		type(add, R.id.edit_note, "王");
		click(add, R.id.btn_add_search);
		row(lv, 0).findViewById(R.id.btn_indicator).performClick(); // 已是好友
		assertTrue(texts(next(add, AlertDialog.class).getWindow().getDecorView()).contains("此用户已是你的好友"));
		// Neither refused add sent a chat request.
		assertTrue(EMContactManager.getInstance().getSentRequests().isEmpty());
		// 添加医生
		click(main, R.id.chat_contact_add_doctor);
		add = next(main, AddContactActivity.class);
		type(add, R.id.edit_note, "李");
		click(add, R.id.btn_add_search);
		lv = (ListView) add.findViewById(R.id.lv_add_user);
		assertTrue(texts(row(lv, 0)).contains("李医生"));
		row(lv, 0).findViewById(R.id.btn_indicator).performClick();
		// The request is sent in the background, so the test waits up to 5000 ms for the
		// confirmation toast.
		assertTrue(waitFor(() -> "好友请求已发送".equals(toast()), 5000));
		assertEquals("{2=医护用户名为:张三,请求加您为好友}", EMContactManager.getInstance().getSentRequests().toString());
		JsonObject rq = server.list("friendRequests").get(0).getAsJsonObject();
		// The backend records the request from user 1 to user 2 under the doctors group.
		assertEquals("1>2 我的医生", rq.get("from").getAsString() + ">" + rq.get("to").getAsString() + " " + rq.get("groupName").getAsString());
	}

	@Test
	public void friendRequestsAcceptAndRefuse() {
		// Both invitations arrive before sign-in. The list still shows them afterwards with the
		// later one first: user 3 at row 0 and user 2 at row 1.
		EMContactManager.getInstance().receiveInvitation("2", "医护用户名为:李医生,请求加您为好友");
		EMContactManager.getInstance().receiveInvitation("3", "公众用户名为:王小明,请求加您为好友");
		MainTabActivity main = signedIn();
		tab(main, 2);
		ListView lv = (ListView) main.findViewById(R.id.lv_inform);
		assertTrue(texts(row(lv, 1)).containsAll(List.of("医护用户名为:李医生,请求加您为好友", "同意", "拒绝")));
		row(lv, 1).findViewById(R.id.user_state).performClick();
		// Accepting runs in the background. The test waits until the row's buttons give way to the
		// accepted label.
		assertTrue(waitFor(() -> texts(row(lv, 1)).contains("已同意"), 5000));
		assertTrue(friends("1", "2") && friends("2", "1"));
		// An accepted doctor lands in the application's doctor list and also among the chat
		// contacts.
		assertEquals("李医生", MyApplication.getInstance().doctorModelList.get(0).getNickName());
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains("2"));
		row(lv, 0).findViewById(R.id.user_refuse).performClick();
		assertTrue(texts(row(lv, 0)).contains("已拒绝"));
		// 请求存在本地库中，同意的与拒绝的都已记下
		List<InviteMessage> kept = new InviteMessgeDao(app).getMessagesList();
		// The stored invitations keep the on-screen order, so entry 0 is user 3's refused request
		// and entry 1 is the accepted one.
		assertEquals("[REFUSED, AGREED]", List.of(kept.get(0).getStatus(), kept.get(1).getStatus()).toString());
	}

	@Test
	public void friendPageRenamesClearsAndDeletes() {
		MainTabActivity main = signedIn();
		// A message from user 3 creates a conversation, so clearing the history has something to
		// remove.
		EMChatManager.getInstance().receiveMessage(new EMMessage(EMMessage.Type.TXT, "3", "你好"));
		tab(main, 2);
		ExpandableListView elv = (ExpandableListView) main.findViewById(R.id.chat_contact_elv);
		// Flat position 0 of the expandable list is the friends group header, so position 1 is its
		// first friend.
		elv.performItemClick(row(elv, 1), 1, 0);
		FriendsDetailsActivity details = next(main, FriendsDetailsActivity.class);
		List<String> t = texts(details.getWindow().getDecorView());
		assertTrue(t.containsAll(List.of("王小明详情", "昵称：王小明", "账号：13700000003")));
		// 改昵称
		click(details, R.id.modify_nick_rel);
		ModifyNickActivity nick = next(details, ModifyNickActivity.class);
		// A single space counts as an empty nickname.
		type(nick, R.id.chat_nick_et, " ");
		click(nick, R.id.chat_nick_save);
		assertEquals("请输入昵称", toast());
		type(nick, R.id.chat_nick_et, "小明");
		click(nick, R.id.chat_nick_save);
		assertEquals("备注已修改", toast());
		assertTrue(nick.isFinishing());
		// The new nickname is saved to the backend friend record, not only on screen.
		assertEquals("小明", server.list("friends").get(0).getAsJsonObject().get("nickName").getAsString());
		// 清空聊天记录
		click(details, R.id.clear_chart_history_rel);
		assertTrue(confirm(details).contains("是否清空所有聊天记录"));
		assertNull(EMChatManager.getInstance().getConversation("3"));
		// 删除好友
		click(details, R.id.delete_friends_rel);
		assertTrue(confirm(details).contains("是否删除好友"));
		// Deletion finishes in the background. Afterwards the friendship is gone in both
		// directions, locally and on the backend, and the page returns to the main screen.
		assertTrue(waitFor(() -> "已删除好友".equals(toast()), 5000));
		assertFalse(friends("1", "3") || friends("3", "1"));
		assertTrue(MyApplication.getInstance().friendModelList.isEmpty());
		assertFalse(MyApplication.getInstance().getContactList().containsKey("3"));
		assertEquals(MainTabActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
	}
}
