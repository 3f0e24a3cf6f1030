/*
 * Exercises the "my" tab and the screens behind it: personal details, binding and unbinding
 * patients, visit history, the hospital-stay web page, settings, the test pages and id-card rules.
 * profileTab logs in, builds the main tab screen through its whole lifecycle and keeps its
 * controller in main, so a test can pause and resume it. Changes are checked against the test
 * server's records through card and bind. Photo choice runs through pickPhoto, which answers the
 * gallery request and then the crop request. Push is resumed after each test because settings
 * stops it.
 */
package com.galdalor.ehealth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.activity.ShowBigImage;
import com.galdalor.ehealth.activity.MainTabActivity;
import com.galdalor.ehealth.activity.WebActivity;
import com.galdalor.ehealth.activity.WebViewActivity;
import com.galdalor.ehealth.activity.profile.*;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.IdcardUtils;
import com.galdalor.ehealth.webview.TestWebviewActivity;
import com.galdalor.ehealth.webview.WebJSInterface;
import com.galdalor.ehealth.widget.WVJBWebViewClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** 个人中心：个人信息、就诊人、就诊历史、我的住院、设置、测试页 */
public class ProfileTest extends AppTest {
	/**
	 * The default account; most tests log in with it, and myDetails expects it in the header.
	 */
	static final String ME = "13800000001";
	/**
	 * Set by profileTab; myDetails pauses and resumes it so the header reloads.
	 */
	ActivityController<MainTabActivity> main;

	@After
	public void reset() {
		// Undoes a stop made in settings, even when that test fails before it switches push back
		// on.
		JPushInterface.resumePush(app);
	}

	/** 登录后打开“我的”标签 */
	MainTabActivity profileTab(String user) {
		loggedIn(user, "123456");
		// setup runs create, start and resume, so the tabs exist before tab selects one.
		main = Robolectric.buildActivity(MainTabActivity.class).setup();
		settle();
		// Tab index 4 is the "my" tab.
		tab(main.get(), 4);
		return main.get();
	}

	JsonObject card(String field, String v) {
		// Returns the first card whose field matches as text, or null; bind does the same on
		// binds, matching by brid.
		for (int i = 0; i < server.list("cards").size(); i++) {
			JsonObject c = server.list("cards").get(i).getAsJsonObject();
			if (c.get(field).getAsString().equals(v)) return c;
		}
		return null;
	}

	JsonObject bind(String brid) {
		for (int i = 0; i < server.list("binds").size(); i++) {
			JsonObject b = server.list("binds").get(i).getAsJsonObject();
			if (b.get("brid").getAsString().equals(brid)) return b;
		}
		return null;
	}

	static void row(Activity a, int listId, int i) {
		ListView lv = (ListView) a.findViewById(listId);
		// Unlike HospitalVisitTest's pick, a freshly built row view is passed in, so listeners
		// that read the clicked view get one.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		settle();
	}

	static void positive() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** 照片：选“媒体库”，图库交回一张图，裁剪交回 300×300 的位图，上传 */
	void pickPhoto(Activity a, int layoutId) {
		// Storage is reported as mounted before the tap, so photo choice runs in that state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(a, layoutId);
		// The positive button picks the media library, which starts a gallery pick request.
		positive();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery returns a content URI; the screen must then start a crop request, which is
		// taken next.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		settle();
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop returns a 300×300 bitmap in the "data" extra, which the screen then uploads.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		settle();
	}

	@Test
	public void myDetails() {
		MainTabActivity tab = profileTab(ME);
		List<String> head = texts(tab.findViewById(R.id.user_container));
		// The header shows the real name and "手机号:" followed by the number; the message prints all
		// header texts when the check fails.
		assertTrue(head.toString(), head.contains("张三") && head.contains("手机号:" + ME));
		click(tab, R.id.user_container);
		GRXXActivity g = next(tab, GRXXActivity.class);
		assertEquals("小张", ((TextView) g.findViewById(R.id.grxx_nickname)).getText().toString());
		pickPhoto(g, R.id.grxx_img_layout);
		// One photo leads to exactly one stored file.
		assertEquals(1, server.files.size());
		java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream(); // 上传的是一张 JPEG，不是两张相连
		// The expected size comes from compressing a blank bitmap of the same size as JPEG at
		// quality 30, so the upload must use that format and quality.
		Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 30, jpeg);
		assertEquals(jpeg.size(), server.files.values().iterator().next().length);
		type(g, R.id.grxx_xm, "张叁");
		type(g, R.id.grxx_nickname, "阿三");
		type(g, R.id.grxx_phone, "13800000009");
		// Typing a different number shows the code field.
		assertEquals(View.VISIBLE, g.findViewById(R.id.grxx_yzm_layout).getVisibility());
		click(g, R.id.grxx_submit);
		assertEquals("请输入验证码！", toast());
		click(g, R.id.grxx_hqyzm);
		// The code is read from the test server for the new number, so hqyzm has to be clicked
		// first.
		type(g, R.id.grxx_yzm, server.lastCode("13800000009"));
		click(g, R.id.grxx_submit);
		assertTrue(g.isFinishing());
		JsonObject u = server.user(ME);
		assertEquals("张叁", u.get("realName").getAsString());
		assertEquals("阿三", u.get("nickname").getAsString());
		assertEquals("13800000009", u.get("mobile").getAsString());
		// The user's headImage names the stored upload.
		assertTrue(server.files.containsKey(u.get("headImage").getAsString()));
		// Pausing and resuming the tab makes it show the new name and number.
		main.pause().resume();
		settle();
		head = texts(tab.findViewById(R.id.user_container));
		assertTrue(head.toString(), head.contains("张叁") && head.contains("手机号:13800000009"));
	}

	@Test
	public void sameNumberSavesWithoutCode() {
		MainTabActivity tab = profileTab(ME);
		click(tab, R.id.user_container);
		GRXXActivity g = next(tab, GRXXActivity.class);
		assertEquals(View.GONE, g.findViewById(R.id.grxx_yzm_layout).getVisibility());
		// A ten-digit number is rejected.
		type(g, R.id.grxx_phone, "1380000000");
		click(g, R.id.grxx_submit);
		assertEquals("请输入正确的手机号码!", toast());
		// Going back to the account's own number keeps the code field hidden, so saving needs no
		// code.
		type(g, R.id.grxx_phone, ME);
		assertEquals(View.GONE, g.findViewById(R.id.grxx_yzm_layout).getVisibility());
		type(g, R.id.grxx_nickname, "三哥");
		click(g, R.id.grxx_submit);
		assertTrue(g.isFinishing());
		assertEquals("三哥", server.user(ME).get("nickname").getAsString());
	}

	@Test
	public void addAndDeletePatient() {
		MainTabActivity tab = profileTab(ME);
		click(tab, R.id.profile_jzrgl);
		NewJZRGLActivity list = next(tab, NewJZRGLActivity.class);
		// The account starts with two patients.
		assertEquals(2, ((ListView) list.findViewById(R.id.activity_profile_new_jzrgl_lv)).getAdapter().getCount());
		click(list, R.id.img_right_ll);
		NewJZRBDActivity add = next(list, NewJZRBDActivity.class);
		type(add, R.id.new_jzrbd_xm, "赵敏");
		type(add, R.id.new_jzrbd_idcard, "330203200001010027");
		type(add, R.id.new_jzrbd_add, "宁波市鄞州区天童路9号");
		type(add, R.id.new_jzrbd_phone, "13600000005");
		click(add, R.id.new_jzrbd_submit);
		// This id number differs from the accepted one below only in its last digit, and it fails
		// the check.
		assertEquals("请输入正确的身份证号", toast());
		type(add, R.id.new_jzrbd_idcard, "330203200001010028");
		click(add, R.id.new_jzrbd_hqyzm);
		type(add, R.id.new_jzrbd_yzm, server.lastCode("13600000005"));
		// Turning the switch on makes the new patient the default, and the earlier default 100001
		// is turned off.
		click(add, R.id.new_jzrbd_switch);
		click(add, R.id.new_jzrbd_submit);
		assertEquals("绑定成功", toast());
		assertTrue(add.isFinishing());
		JsonObject c = card("brxm", "赵敏");
		// No gender is typed, yet the card must hold 女.
		assertEquals("女", c.get("brxb").getAsString());
		assertEquals("宁波市鄞州区天童路9号", c.get("hkdz").getAsString());
		assertEquals("1", bind(c.get("brid").getAsString()).get("defalutBind").getAsString());
		assertEquals("0", bind("100001").get("defalutBind").getAsString());

		click(tab, R.id.profile_jzrgl);
		list = next(tab, NewJZRGLActivity.class);
		// The new patient is the third row; tv_right unbinds it.
		row(list, R.id.activity_profile_new_jzrgl_lv, 2);
		JZZXXActivity ed = next(list, JZZXXActivity.class);
		click(ed, R.id.tv_right);
		assertEquals("已解除绑定", toast());
		assertNull(bind(c.get("brid").getAsString()));
		// Only its binding is removed; the other two stay.
		assertEquals(2, server.list("binds").size());
		// After unbinding, the screen returns to the patient list.
		next(ed, NewJZRGLActivity.class);
	}

	@Test
	public void editBoundPatient() {
		MainTabActivity tab = profileTab(ME);
		click(tab, R.id.profile_jzrgl);
		NewJZRGLActivity list = next(tab, NewJZRGLActivity.class);
		row(list, R.id.activity_profile_new_jzrgl_lv, 1);
		JZZXXActivity ed = next(list, JZZXXActivity.class);
		// Patient row 1 is bound to a hospital card, so its name and id fields are disabled.
		assertTrue(texts(ed.getWindow().getDecorView()).contains("当前就诊人已经和医院就诊卡信息绑定，所以姓名、身份证和就诊卡号信息不可修改。"));
		assertFalse(ed.findViewById(R.id.new_jzzxx_xm).isEnabled() || ed.findViewById(R.id.new_jzzxx_sfzh).isEnabled());
		pickPhoto(ed, R.id.new_jzzxx_img_layout);
		// A photo upload on this screen reports success with a toast.
		assertEquals("上传成功", toast());
		type(ed, R.id.new_jzzxx_address_et, "宁波市海曙区药行街2号");
		type(ed, R.id.new_jzzxx_phone, "13600000006");
		click(ed, R.id.new_jzzxx_submit);
		// A new phone number needs a code before saving.
		assertEquals("请输入验证码！", toast());
		// Typing ME instead lets the save go through without a code.
		type(ed, R.id.new_jzzxx_phone, ME);
		click(ed, R.id.new_jzzxx_switch);
		click(ed, R.id.new_jzzxx_submit);
		assertTrue(ed.isFinishing());
		assertEquals("宁波市海曙区药行街2号", card("brid", "100002").get("hkdz").getAsString());
		assertTrue(server.files.containsKey(bind("100002").get("photo").getAsString()));
		// 100002 is now the default and 100001 no longer is, leaving exactly one default.
		assertEquals("1", bind("100002").get("defalutBind").getAsString());
		assertEquals("0", bind("100001").get("defalutBind").getAsString());
		// 默认开关的选择留到下次
		row(list, R.id.activity_profile_new_jzrgl_lv, 0);
		ed = next(list, JZZXXActivity.class);
		click(ed, R.id.new_jzzxx_submit);
		// Submitting 100001's screen unchanged makes it the default again; the list from earlier
		// is still used to open it.
		assertEquals("1", bind("100001").get("defalutBind").getAsString());
	}

	@Test
	public void findCard() {
		// 加过一位还没和医院就诊卡对上的就诊人
		server.list("cards").add(JsonParser.parseString("{brid:'100009',brxm:'王五',sfzh:'330205199007210036',yldh:'13600000004'}"));
		server.list("binds").add(JsonParser.parseString("{id:'9',userId:'1',brid:'100009',defalutBind:'0'}"));
		MainTabActivity tab = profileTab(ME);
		click(tab, R.id.profile_jzrgl);
		NewJZRGLActivity list = next(tab, NewJZRGLActivity.class);
		row(list, R.id.activity_profile_new_jzrgl_lv, 2);
		JZZXXActivity ed = next(list, JZZXXActivity.class);
		assertTrue(texts(ed.getWindow().getDecorView()).contains("当前录入的姓名、手机号和身份证号等信息要和医院办理就诊卡预留的信息一致，否则无法查询到就诊卡。"));
		// A ten-digit phone number blocks the search.
		type(ed, R.id.new_jzzxx_phone, "1360000000");
		click(ed, R.id.new_jzzxx_jzhm_select);
		assertEquals("请输入正确的手机号！", toast());
		type(ed, R.id.new_jzzxx_phone, "13600000004");
		// A name that does not match the card makes the search screen show a not-found dialog.
		type(ed, R.id.new_jzzxx_xm, "王武");
		click(ed, R.id.new_jzzxx_jzhm_select);
		XQJZRActivity q = next(ed, XQJZRActivity.class);
		assertEquals("查询不到就诊人信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		positive();
		// After the dialog is confirmed, the search screen's result is forwarded to ed, which
		// repeats the message as a toast.
		shadowOf(ed).receiveResult(shadowOf(ed).getNextStartedActivityForResult().intent, shadowOf(q).getResultCode(), shadowOf(q).getResultIntent());
		assertEquals("查询不到就诊人信息", toast());
		type(ed, R.id.new_jzzxx_xm, "王五");
		click(ed, R.id.new_jzzxx_jzhm_select);
		q = next(ed, XQJZRActivity.class);
		row(q, R.id.listView, 0);
		click(q, R.id.bt_ok);
		// Selecting row 0 and pressing OK sets result code 808080, which is passed on to ed
		// unchanged.
		assertEquals(808080, shadowOf(q).getResultCode());
		shadowOf(ed).receiveResult(shadowOf(ed).getNextStartedActivityForResult().intent, 808080, shadowOf(q).getResultIntent());
		settle();
		// The found card number fills the card field.
		assertEquals("A10000003", ((TextView) ed.findViewById(R.id.new_jzzxx_jzhm)).getText().toString());
		// 确定：绑定找到的医院就诊卡，两张卡的资料都不变
		click(ed, R.id.new_jzzxx_submit);
		assertTrue(ed.isFinishing());
		// Binding 9 now points at card 100003 instead of 100009; the existing binding is moved and
		// no new one is added.
		assertEquals("9", bind("100003").get("id").getAsString());
		assertEquals("330205199007210036", card("brid", "100009").get("sfzh").getAsString());
		// Neither card's id number is copied onto the other.
		assertEquals("330205199007210033", card("brid", "100003").get("sfzh").getAsString());
	}

	@Test
	public void oldPatientScreenUnbinds() {
		loggedIn(ME, "123456");
		// Opens the older patient list directly, without going through the tab.
		JZRGLActivity a = open(JZRGLActivity.class, null);
		row(a, R.id.listView, 1);
		click(a, R.id.bt_unbind);
		positive();
		assertEquals("已解除绑定", toast());
		assertNull(bind("100002"));
		// Unbinding row 1 and confirming removes 100002 and leaves one row.
		assertEquals(1, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
		click(a, R.id.bt_bind);
		// bt_bind starts the newer add-patient screen.
		next(a, NewJZRBDActivity.class);
		row(a, R.id.listView, 0);
		click(a, R.id.bt_unbind);
		positive();
		// Once the last binding is removed, a further unbind shows the toast for an empty list.
		click(a, R.id.bt_unbind);
		assertEquals("没有需要解除绑定的用户!", toast());
	}

	@Test
	public void visitHistory() {
		MainTabActivity tab = profileTab(ME);
		click(tab, R.id.profile_history);
		JZLSActivity ls = next(tab, JZLSActivity.class);
		// Both patients appear in the history list.
		assertEquals(2, ((ListView) ls.findViewById(R.id.profile_jzrls)).getAdapter().getCount());
		click(ls, R.id.profile_btn);
		JZRCXActivity visits = next(ls, JZRCXActivity.class);
		List<String> t = texts(visits.getWindow().getDecorView());
		// The query result lists the patient, the doctor and the department.
		assertTrue(t.toString(), t.contains("张三") && t.contains("王建国") && t.contains("呼吸内科"));
		row(visits, R.id.profile_jzrcx_list, 0);
		JZLSMXActivity kinds = next(visits, JZLSMXActivity.class);
		ListView kl = (ListView) kinds.findViewById(R.id.lsjlmx_list);
		// A visit has four record kinds, in the order of want.
		assertEquals(4, kl.getAdapter().getCount());
		String[][] want = { { "处方记录", "苯磺酸氨氯地平片", "每日一次", "口服", "5mg", "28片" }, { "检查记录", "心电图" },
				{ "检验记录", "血常规", "血脂四项" }, { "诊断记录", "原发性高血压", "2024-05-10 09:15" } };
		for (int i = 0; i < 4; i++) {
			row(kinds, R.id.lsjlmx_list, i);
			// Each kind opens a record screen whose texts must hold every entry of its row in
			// want.
			JZLSMXJLActivity rec = next(kinds, JZLSMXJLActivity.class);
			t = texts(rec.getWindow().getDecorView());
			for (String w : want[i]) assertTrue(w + " in " + t, t.contains(w));
		}
	}

	@Test
	public void noPatientNoHistory() {
		MainTabActivity tab = profileTab("13700000003");
		click(tab, R.id.profile_history);
		// The history screen still opens for an account without patients and reports this with a
		// toast.
		next(tab, JZLSActivity.class);
		assertEquals("查询不到就诊人", toast());
	}

	@Test
	public void myHospitalStay() {
		MainTabActivity tab = profileTab(ME);
		click(tab, R.id.firtsLl);
		WebViewActivity w = next(tab, WebViewActivity.class);
		WebView wv = (WebView) w.findViewById(R.id.wv);
		String token = AppCfg.getInstatce(app).getString("pref_key_token", "");
		// The stay page loads from the web-service address, with the stored token appended as a
		// query parameter.
		assertEquals(server.wsUrl() + "/zyxx/jzrlb?token=" + token, shadowOf(wv).getLastLoadedUrl());
		// 页面点图片
		((WebJSInterface) shadowOf(wv).getJavascriptInterface("imagelistner")).openImage(server.baseUrl() + "/img/a.png");
		// The viewer is started from the application context, so it is looked for on app rather
		// than on w.
		assertEquals(ShowBigImage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// 页面经桥告知登录超时
		WVJBWebViewClient c = (WVJBWebViewClient) shadowOf(wv).getWebViewClient();
		// The bridge message is URL-encoded JSON under the wvjbscheme scheme; the client handles
		// it itself and returns true.
		assertTrue(c.shouldOverrideUrlLoading(wv, "wvjbscheme://" + Uri.encode("{\"data\":{\"method\":\"Login_timeout\"}}")));
		// A login timeout clears the stored token and returns to the main tab.
		assertEquals("", AppCfg.getInstatce(app).getString("pref_key_token", "x"));
		next(w, MainTabActivity.class);
	}

	@Test
	public void settings() {
		// A message from conversation "3" exists before settings opens, so clearing has something
		// to remove.
		EMChatManager.getInstance().receiveMessage(new EMMessage(EMMessage.Type.TXT, "3", "你好"));
		MainTabActivity tab = profileTab(ME);
		click(tab, R.id.profile_set);
		SettingActivity s = next(tab, SettingActivity.class);
		// The label shows the push state as it was when the screen was created, which is why a
		// fresh SettingActivity is opened to read it after switching.
		assertEquals("打开", ((TextView) s.findViewById(R.id.tv_xxtz)).getText().toString());
		click(s, R.id.sz_xxtz);
		assertTrue(JPushInterface.isPushStopped(app));
		s = open(SettingActivity.class, null);
		assertEquals("关闭", ((TextView) s.findViewById(R.id.tv_xxtz)).getText().toString());
		click(s, R.id.sz_xxtz);
		// Switching again resumes push.
		assertFalse(JPushInterface.isPushStopped(app));
		click(s, R.id.sz_cjwt);
		// The help and about entries open pages 23 and 24 of the wapPage view.
		assertEquals(server.baseUrl() + "/wapPage/view?id=23", next(s, WebActivity.class).getIntent().getStringExtra("url"));
		click(s, R.id.sz_gywm);
		assertEquals(server.baseUrl() + "/wapPage/view?id=24", next(s, WebActivity.class).getIntent().getStringExtra("url"));
		click(s, R.id.profile_qkltjl);
		positive();
		assertEquals("清空聊天记录成功", toast());
		// Confirming removes conversation "3" from the chat manager.
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("3"));
	}

	@Test
	public void testButtons() {
		MainTabActivity tab = profileTab(ME);
		click(tab, R.id.btn_test);
		WebViewActivity w = next(tab, WebViewActivity.class);
		// Both test buttons load the same page; the second activity can be assigned to a
		// WebViewActivity variable, so it must subclass WebViewActivity.
		assertEquals(server.baseUrl() + "/common/test/appNativeJs", shadowOf((WebView) w.findViewById(R.id.wv)).getLastLoadedUrl());
		click(tab, R.id.btn_test1);
		w = next(tab, TestWebviewActivity.class);
		assertEquals(server.baseUrl() + "/common/test/appNativeJs", shadowOf((WebView) w.findViewById(R.id.wv)).getLastLoadedUrl());
	}

	@Test
	public void idCardRules() {
		// A lowercase x is accepted as the final character here, and an uppercase X at 612.
		assertTrue(IdcardUtils.validateCard("11010519491231002x"));
		assertFalse(IdcardUtils.validateCard("110105194912310021")); // 校验码错
		assertFalse(IdcardUtils.validateCard("110105194902300025")); // 2月30日
		assertFalse(IdcardUtils.validateCard("11010529491231002X")); // 未来的生日
		// A 15-digit number is also accepted.
		assertTrue(IdcardUtils.validateCard("110105491231002"));
		// Gender is read from both the 18-digit and the 15-digit form.
		assertEquals("F", IdcardUtils.getGenderByIdCard("11010519491231002X"));
		assertEquals("M", IdcardUtils.getGenderByIdCard("330203199212310033"));
		assertEquals("M", IdcardUtils.getGenderByIdCard("110105491231003"));
	}
}
