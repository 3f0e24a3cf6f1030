/*
 * Robolectric tests of account flows, driven through real activities against a fake server reached
 * through AppTest. Each test opens a screen, types into fields, clicks, and then checks toasts,
 * dialogs, the next started activity, stored preferences and the server's records. SMS codes are
 * read from the server with lastCode rather than guessed, and the login state is checked on both
 * the app side and the server side.
 */
package com.galdalor.ehealth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;

import com.galdalor.ehealth.activity.MainTabActivity;
import com.galdalor.ehealth.activity.home.WYFKActivity;
import com.galdalor.ehealth.activity.profile.GRZLActivity;
import com.galdalor.ehealth.activity.profile.XGMMActivity;
import com.galdalor.ehealth.activity.profile.XGSJActivity;
import com.galdalor.ehealth.activity.profile.XGXMActivity;
import com.galdalor.ehealth.activity.welcome.ChangepasswordActivity;
import com.galdalor.ehealth.activity.welcome.LoginActivity;
import com.galdalor.ehealth.activity.welcome.PrivacyActivity;
import com.galdalor.ehealth.activity.welcome.RegisterActivity;
import com.galdalor.ehealth.activity.welcome.WjmiActivity;
import com.galdalor.ehealth.sys.AppCfg;

/** 注册，登录，找回密码，退出，修改密码，个人资料，修改手机号，隐私政策 */
public class AccountTest extends AppTest {

	/**
	 * Clears the Wechat test account after each test so an account set in one test does not carry
	 * over into the next.
	 */
	@After
	public void clearWechat() {
		Wechat.setTestAccount(null, null, null);
	}

	/**
	 * Missing keys read as an empty string, so a cleared token compares equal to "".
	 */
	private String pref(String key) {
		return AppCfg.getInstatce(app).getString(key, "");
	}

	/**
	 * Taps a home grid tile the way a user would: the adapter builds the tile's view, and
	 * performItemClick fires the grid's listener with pos as both the position and the id.
	 */
	private static void tile(MainTabActivity m, int pos) {
		GridView g = (GridView) m.findViewById(R.id.homeGrid);
		g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos);
		settle();
	}

	/** 关闭的界面把结果交回打开它的界面 */
	private static void back(Activity from, Activity to) {
		// Hands over a result only after the closing screen has actually finished.
		assertTrue(from.isFinishing());
		// Robolectric does not pass results between activities by itself, so the result code and
		// intent are delivered here by hand.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		settle();
	}

	/**
	 * Clicks and returns the toast that the click produced, so each validation message fits into
	 * one assertion.
	 */
	private static String say(Activity a, int button) {
		click(a, button);
		return toast();
	}

	/**
	 * Message of the latest AlertDialog. If no dialog has been shown, this throws.
	 */
	private static String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** 收到一条短信 */
	private void sms(String text) {
		// Encodes the text as a submit PDU with no service-centre address.
		SmsMessage.SubmitPdu p = SmsMessage.getSubmitPdu(null, "10690000", text, false);
		// A received PDU begins with the service-centre address length. The extra leading byte is
		// left at 0, meaning no address, so that createFromPdu can parse the message.
		byte[] pdu = new byte[p.encodedMessage.length + 1];
		System.arraycopy(p.encodedMessage, 0, pdu, 1, p.encodedMessage.length);
		// Sends the SMS-received action with the pdus extra to the app, which is what
		// SMSBroadcastReceiver reads.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu }));
		settle();
	}

	/**
	 * The server must map the stored token to this user, and the app must have stored the same
	 * user ID.
	 */
	private void assertLoggedIn(String userId) {
		assertEquals(userId, server.tokens.get(pref("pref_key_token")));
		assertEquals(userId, pref("userId"));
	}

	/**
	 * Full registration: the code is never typed in. It comes from the fake server by SMS, and the
	 * receiver has to fill it into the code field.
	 */
	@Test
	public void registerWithSmsCodeThenLoginLogsTheNewUserIn() {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.tv_register_lebel);
		RegisterActivity reg = next(login, RegisterActivity.class);
		type(reg, R.id.et_user_name, "赵六");
		type(reg, R.id.et_phone, "13600000006");
		assertEquals("验证码已发送", say(reg, R.id.tv_getCode));
		String code = server.lastCode("13600000006");
		// The code is embedded in other text with a lone digit 5 after it, so only the
		// 4-to-8-digit run may be picked.
		sms("【示例医院】您的验证码是" + code + "，5分钟内有效");
		assertEquals(code, ((TextView) reg.findViewById(R.id.et_code)).getText().toString());
		type(reg, R.id.et_password, "abc123");
		type(reg, R.id.et_confirm_password, "abc123");
		assertEquals("注册成功", say(reg, R.id.btn_register));
		assertEquals("赵六", server.user("13600000006").get("realName").getAsString());
		// After registration closes, the login screen receives its result and itself finishes with
		// RESULT_OK, already logged in as the new user.
		back(reg, login);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertLoggedIn(server.user("13600000006").get("id").getAsString());
		assertEquals("赵六", pref("nickName"));
	}

	/**
	 * Each click shows only the first failing check. Fields are therefore filled one at a time, in
	 * the order the screen checks them: name, phone, password length, match, code, privacy tick,
	 * then the server's code check.
	 */
	@Test
	public void registerChecksEachFieldInOrder() {
		RegisterActivity r = open(RegisterActivity.class, null);
		assertEquals("请输入手机号码!", say(r, R.id.tv_getCode));
		type(r, R.id.et_phone, "1360000");
		assertEquals("请输入正确的手机号码!", say(r, R.id.tv_getCode));
		// The phone is cleared again to show that the register button checks the name before the
		// phone.
		type(r, R.id.et_phone, "");
		assertEquals("请输入姓名!", say(r, R.id.btn_register));
		type(r, R.id.et_user_name, "赵六");
		assertEquals("请输入手机号码!", say(r, R.id.btn_register));
		type(r, R.id.et_phone, "13600000006");
		// Five characters is below the six-character minimum.
		type(r, R.id.et_password, "abc12");
		type(r, R.id.et_confirm_password, "abc12");
		assertEquals("请输入密码!(密码长度6-15)", say(r, R.id.btn_register));
		type(r, R.id.et_password, "abc123");
		assertEquals("两次输入的密码不一致!", say(r, R.id.btn_register));
		type(r, R.id.et_confirm_password, "abc123");
		assertEquals("请输入验证码!", say(r, R.id.btn_register));
		type(r, R.id.et_code, "000000");
		// The privacy box starts ticked. This click unticks it so that check fails, and the second
		// click ticks it again.
		click(r, R.id.dagou_register);
		assertEquals("请同意隐私政策！", say(r, R.id.btn_register));
		click(r, R.id.dagou_register);
		assertEquals("验证码错误", say(r, R.id.btn_register));
		// A wrong code must create no account.
		assertNull(server.user("13600000006"));
	}

	/**
	 * Tile 6 requires login. Tapping it while logged out opens the login screen, and coming back
	 * after a successful login opens the tile's screen.
	 */
	@Test
	public void lockedTileLogsInThenOpensTheTile() {
		MainTabActivity main = open(MainTabActivity.class, null);
		tile(main, 6);
		assertEquals("用户还未登录,请登录！", toast());
		LoginActivity login = next(main, LoginActivity.class);
		type(login, R.id.et_phone, "13800000001");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		// User 1 is the fake server's account for this phone with password 123456.
		assertLoggedIn("1");
		assertEquals("13800000001", pref("pref_key_login_name"));
		assertEquals("张三", pref("nickName"));
		back(login, main);
		next(main, WYFKActivity.class);
	}

	/**
	 * The account and then the password are checked locally, then the server's replies for a wrong
	 * password and for an unknown phone are shown. No step stores a token or closes the screen.
	 */
	@Test
	public void loginChecksAndServerRefusals() {
		LoginActivity login = open(LoginActivity.class, null);
		assertEquals("请输入账号", say(login, R.id.btn_login));
		type(login, R.id.et_phone, "13800000001");
		assertEquals("请输入密码", say(login, R.id.btn_login));
		type(login, R.id.et_password, "654321");
		assertEquals("用户名或密码错误", say(login, R.id.btn_login));
		type(login, R.id.et_phone, "13600000099");
		assertEquals("该用户不存在", say(login, R.id.btn_login));
		assertFalse(login.isFinishing());
		assertEquals("", pref("pref_key_token"));
	}

	/**
	 * With no Wechat test account set, authorization fails and nothing is stored.
	 */
	@Test
	public void wechatLoginWithoutWechatFails() {
		LoginActivity login = open(LoginActivity.class, null);
		assertEquals("授权失败", say(login, R.id.tv_wechat));
		assertEquals("", pref("pref_key_token"));
	}

	/**
	 * Binding the Wechat openId to user 1 lets the Wechat login find an existing account, skip
	 * registration and record the login type as weixin.
	 */
	@Test
	public void wechatLoginOfBoundAccountOpensTabs() {
		server.user("13800000001").addProperty("openId", "wx-zhang");
		Wechat.setTestAccount("wx-zhang", "小张", "http://wx.example/zhang.png");
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.tv_wechat);
		next(login, MainTabActivity.class);
		assertLoggedIn("1");
		assertEquals("weixin", com.MyApplication.getInstance().ACCOUNT_LOGIN_TYPE);
	}

	/**
	 * An unbound openId leads to registration with the password section hidden. Registering then
	 * binds the openId and the Wechat nickname to the new account.
	 */
	@Test
	public void wechatLoginOfNewAccountRegistersInWechatMode() {
		Wechat.setTestAccount("wx-new", "新朋友", "http://wx.example/new.png");
		LoginActivity login = open(LoginActivity.class, null);
		assertEquals("请完善用户资料!", say(login, R.id.tv_wechat));
		RegisterActivity reg = next(login, RegisterActivity.class);
		assertEquals(View.GONE, reg.findViewById(R.id.layout_password).getVisibility());
		type(reg, R.id.et_user_name, "孙七");
		type(reg, R.id.et_phone, "13600000007");
		click(reg, R.id.tv_getCode);
		type(reg, R.id.et_code, server.lastCode("13600000007"));
		assertEquals("微信账号绑定成功", say(reg, R.id.btn_register));
		assertEquals("wx-new", server.user("13600000007").get("openId").getAsString());
		assertEquals("新朋友", server.user("13600000007").get("nickname").getAsString());
	}

	/**
	 * Password reset: the name and phone identify the account, the server's code is typed back,
	 * and mismatched new passwords are refused before any request is made.
	 */
	@Test
	public void forgottenPasswordResetsItAndLogsInWithTheNewOne() {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.btn_changepassword);
		WjmiActivity w = next(login, WjmiActivity.class);
		type(w, R.id.wjmm_name, "张三");
		type(w, R.id.wjmm_phone, "13800000001");
		assertEquals("已经向13800000001发送验证码,请注意查收", say(w, R.id.wjmm_hqyzm));
		type(w, R.id.wjmm_yzm, server.lastCode("13800000001"));
		type(w, R.id.wjmm_mm, "newpw1");
		type(w, R.id.wjmm_qrmm, "newpw2");
		assertEquals("两次输入密码不一致!", say(w, R.id.wjmm_zhmm));
		type(w, R.id.wjmm_qrmm, "newpw1");
		assertEquals("密码已重置，请重新登录", say(w, R.id.wjmm_zhmm));
		assertEquals("newpw1", server.user("13800000001").get("password").getAsString());
		// Returning to login with the reset result logs in user 1 and closes the login screen.
		back(w, login);
		assertTrue(login.isFinishing());
		assertLoggedIn("1");
	}

	/**
	 * Logout clears the token and the stored password and starts a fresh main screen. Both the
	 * fresh screen and the old one must then treat tile 2 and tab 4 as login-only.
	 */
	@Test
	public void logoutClearsTheAccountAndLocksTheTilesAgain() {
		loggedIn("13800000001", "123456");
		MainTabActivity main = tab(4);
		click(main, R.id.btn_loginout);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出登录", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("", pref("pref_key_token"));
		assertEquals("", pref("pref_key_login_pw"));
		MainTabActivity again = next(main, MainTabActivity.class);
		tile(again, 2);
		assertEquals("用户还未登录,请登录！", toast());
		next(again, LoginActivity.class);
		// The profile tab is also locked, opening login just as the tile does.
		tab(again, 4);
		next(again, LoginActivity.class);
		// 返回仍在的旧主界面：同样要求登录
		new android.app.Instrumentation().callActivityOnResume(main);
		tab(main, 0);
		tile(main, 2);
		assertEquals("用户还未登录,请登录！", toast());
		next(main, LoginActivity.class);
		tab(main, 4);
		next(main, LoginActivity.class);
	}

	/**
	 * Change-password errors appear as dialogs, not toasts. The server's check of the old password
	 * runs only after all the local checks pass.
	 */
	@Test
	public void changePasswordChecksThenChangesIt() {
		loggedIn("13800000001", "123456");
		GRZLActivity grzl = open(GRZLActivity.class, null);
		click(grzl, R.id.grzl_xgmm_layout);
		XGMMActivity x = next(grzl, XGMMActivity.class);
		click(x, R.id.xgmm_btn);
		assertEquals("请输入旧密码!", dialog());
		type(x, R.id.xgmm_old, "654321");
		type(x, R.id.xgmm_xin, "abc12");
		click(x, R.id.xgmm_btn);
		assertEquals("新密码不能小于六位!", dialog());
		type(x, R.id.xgmm_xin, "abc123");
		type(x, R.id.xgmm_xin2, "abc124");
		click(x, R.id.xgmm_btn);
		assertEquals("两次输入的新密码不同!", dialog());
		type(x, R.id.xgmm_xin2, "abc123");
		click(x, R.id.xgmm_btn);
		assertEquals("原密码错误", dialog());
		type(x, R.id.xgmm_old, "123456");
		click(x, R.id.xgmm_btn);
		assertEquals("密码修改成功", dialog());
		// After the success dialog's positive action, the screen finishes and the server holds the
		// new password.
		ProfileTest.positive();
		assertTrue(x.isFinishing());
		assertEquals("abc123", server.user("13800000001").get("password").getAsString());
	}

	/**
	 * When the server refuses the change, the locally stored login password stays as it was.
	 */
	@Test
	public void changepasswordScreenKeepsThePasswordTheServerRefuses() {
		loggedIn("13800000001", "123456");
		ChangepasswordActivity c = open(ChangepasswordActivity.class, null);
		type(c, R.id.et_oldpassword, "123456");
		type(c, R.id.et_inputpassword, "abc123");
		type(c, R.id.et_surepassword, "abc123");
		// 此界面发送 MD5，服务器按明文核对原密码而拒绝
		assertEquals("修改失败！", say(c, R.id.bt_submit));
		assertEquals("123456", pref("pref_key_login_pw"));
	}

	/**
	 * Edits the name from the profile page and checks that the page shows it after a pause and
	 * resume. Then it walks the photo flow through picking, cropping and uploading.
	 */
	@Test
	public void profilePageEditsTheNameAndUploadsAPhoto() {
		loggedIn("13800000001", "123456");
		ActivityController<GRZLActivity> c = Robolectric.buildActivity(GRZLActivity.class).setup();
		settle();
		GRZLActivity g = c.get();
		assertEquals("张三", ((TextView) g.findViewById(R.id.grzl_xm)).getText().toString());
		click(g, R.id.grzl_xm_layout);
		XGXMActivity x = next(g, XGXMActivity.class);
		assertEquals("张三", ((TextView) x.findViewById(R.id.xgxm_name)).getText().toString());
		type(x, R.id.xgxm_name, "张三丰");
		click(x, R.id.xgxm_btn);
		assertTrue(x.isFinishing());
		assertEquals("张三丰", server.user("13800000001").get("realName").getAsString());
		// The new name is expected only after this pause and resume cycle, not right after the
		// edit screen closes.
		c.pause().resume();
		settle();
		assertEquals("张三丰", ((TextView) g.findViewById(R.id.grzl_xm)).getText().toString());

		// External storage is reported as mounted for the photo steps below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(g, R.id.grzl_img_layout);
		// The positive button of the photo dialog must lead to the gallery pick intent checked
		// next.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		Intent pick = shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Both results are supplied by hand: a content URI for the picked image, and then a 300 x
		// 300 bitmap as the crop's data extra.
		shadowOf(g).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		settle();
		Intent crop = shadowOf(g).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(g).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		assertTrue(toast().contains("上传成功"));
		// Exactly one file reaches the fake server.
		assertEquals(1, server.files.size());
	}

	/**
	 * The phone change refuses to submit before a code is requested and rejects a malformed phone.
	 * It then moves user 1 to the new phone and stores that phone as the login name.
	 */
	@Test
	public void changeLoginPhoneSendsTheTypedPhone() {
		loggedIn("13800000001", "123456");
		XGSJActivity x = open(XGSJActivity.class, null);
		assertEquals("请先获取验证码", say(x, R.id.xgsj_btn));
		type(x, R.id.xgsj_phone, "1360000");
		assertEquals("输入的手机号格式不正确", say(x, R.id.xgsj_hqyzm));
		type(x, R.id.xgsj_phone, "13600000009");
		assertEquals("发送成功", say(x, R.id.xgsj_hqyzm));
		type(x, R.id.xgsj_mm, "123456");
		type(x, R.id.xgsj_yzm, server.lastCode("13600000009"));
		assertEquals("手机号修改成功", say(x, R.id.xgsj_btn));
		assertEquals("1", server.user("13600000009").get("id").getAsString());
		assertEquals("13600000009", pref("pref_key_login_name"));
	}

	/**
	 * The privacy page shows the policy title and loads page id 25 from the fake server's base
	 * URL.
	 */
	@Test
	public void privacyPageShowsThePolicy() {
		PrivacyActivity p = open(PrivacyActivity.class, null);
		assertTrue(texts(p.getWindow().getDecorView()).contains(p.getString(R.string.tt_privacy)));
		assertEquals(server.baseUrl() + "/wapPage/view?id=25", shadowOf((android.webkit.WebView) p.findViewById(R.id.wvPrivacy)).getLastLoadedUrl());
	}
}
