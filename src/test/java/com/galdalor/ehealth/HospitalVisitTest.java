/*
 * Drives the hospital-visit screens end to end under Robolectric: check-in by location or scanned
 * code, queue lists, lab and exam reports, pending bills and the guide sheet. Each test logs in
 * and taps a home-grid tile through tile. It then walks lists with row, rows, pick and choose, and
 * checks both toasts and the records the test server holds, read through held. scan hands a
 * capture screen's result back to the activity that asked for it, so it has to follow the click
 * that starts that request. The location set during a test is cleared after each test.
 */
package com.galdalor.ehealth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.JsonElement;
import com.galdalor.ehealth.activity.MainTabActivity;
import com.galdalor.ehealth.activity.home.BGJCBGActivity;
import com.galdalor.ehealth.activity.home.BGJcbgXqActivity;
import com.galdalor.ehealth.activity.home.BGJybgXqActivity;
import com.galdalor.ehealth.activity.home.BGWDBGActivity;
import com.galdalor.ehealth.activity.home.DZFXActivity;
import com.galdalor.ehealth.activity.home.DaoyuanSignActivity;
import com.galdalor.ehealth.activity.home.WYFKActivity;
import com.galdalor.ehealth.activity.home.ZFMXSActivity;
import com.galdalor.ehealth.activity.home.ZfjgActivity;
import com.galdalor.ehealth.activity.queue.PDJHActivity;
import com.galdalor.ehealth.activity.queue.PDJHXQActivity;
import com.galdalor.ehealth.activity.queue.PDJHYJXQActivity;
import com.galdalor.ehealth.activity.home.DaoyuanSignListActivity;
import com.zxing.activity.CaptureActivity;

/** 到院签到、排队叫号、报告、付款 */
public class HospitalVisitTest extends AppTest {

	/**
	 * Runs after every test so that a position set with setTestPosition does not carry into the
	 * next test, where check-in would otherwise already see a location.
	 */
	@After
	public void noPosition() {
		LocationClient.clearTestPosition();
	}

	/** 登录后点首页第 n 个图块 */
	private <T extends Activity> T tile(int n, Class<T> cls) {
		// Uses the account most tests share; the overload below takes another account, as
		// billsNeedAPatient does for one with no patients.
		return tile("13800000001", n, cls);
	}

	private <T extends Activity> T tile(String user, int n, Class<T> cls) {
		loggedIn(user, "123456");
		MainTabActivity main = open(MainTabActivity.class, null);
		AdapterView<?> grid = main.findViewById(R.id.homeGrid);
		// The grid position and the item id are both passed as n; in the tests below, tile 2 opens
		// check-in, 4 the queues, 6 payment and 8 reports.
		grid.performItemClick(null, n, n);
		// next is given the activity class the tile is expected to start, and the caller gets it
		// back typed as that class.
		return next(main, cls);
	}

	/** 列表第 i 行的视图 */
	private static View row(Activity a, int listId, int i) {
		ListView l = a.findViewById(listId);
		// Passing null as the recycled view builds a new row on every call, so a row taken earlier
		// does not show later adapter changes. This is why checkInByLocation fetches row 0 again
		// to read the new status.
		return l.getAdapter().getView(i, null, l);
	}

	/** 每行的第一段文字 */
	private static List<String> rows(Activity a, int listId) {
		List<String> out = new ArrayList<>();
		// Only the first text of each row is kept, for example the department name in the queue
		// list or the item name in the bill details.
		for (int i = 0; i < ((ListView) a.findViewById(listId)).getAdapter().getCount(); i++) out.add(texts(row(a, listId, i)).get(0));
		return out;
	}

	/** 点行里的单选框（选就诊人） */
	private static void choose(Activity a, int listId, int i) {
		// The radio button is taken to be the last child of the row's radio_area; if the layout
		// gains a view after it, choose and checked would act on the wrong one.
		ViewGroup area = row(a, listId, i).findViewById(R.id.radio_area);
		area.getChildAt(area.getChildCount() - 1).performClick();
		// settle lets the work started by the click finish before the caller reads the outcome.
		settle();
	}

	/** 行里的单选框是否选中 */
	private static boolean checked(Activity a, int listId, int i) {
		ViewGroup area = row(a, listId, i).findViewById(R.id.radio_area);
		return ((android.widget.CompoundButton) area.getChildAt(area.getChildCount() - 1)).isChecked();
	}

	/** 点列表第 i 行 */
	private static void pick(Activity a, int listId, int i) {
		ListView l = a.findViewById(listId);
		// The clicked view is passed as null, so the item listener may rely only on the position
		// and the id, both given as i.
		l.performItemClick(null, i, i);
		settle();
	}

	/** 扫码界面输入 code 并把结果交回 */
	private void scan(Activity a, String code) {
		// Takes the pending request started by the scan button; calling scan without that click
		// first leaves nothing to take.
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		CaptureActivity c = open(CaptureActivity.class, r.intent);
		// The capture screen reads the code from its text field, and button1 returns it.
		type(c, android.R.id.edit, code);
		click(c, android.R.id.button1);
		// Hands the capture screen's own result code and intent back to the requester, as the
		// platform would on return.
		shadowOf(a).receiveResult(r.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		settle();
	}

	/** 服务器中 kind 里 key 为 v 的一项的 field */
	private String held(String kind, String key, String v, String field) {
		// Returns the first item whose key matches as text, or null when none does; every item of
		// that kind needs the key, because a missing one fails on getAsString.
		for (JsonElement e : server.list(kind))
			if (e.getAsJsonObject().get(key).getAsString().equals(v)) return e.getAsJsonObject().get(field).getAsString();
		return null;
	}

	/** 按位置签到：无定位、医院外、医院内 */
	@Test
	public void checkInByLocation() {
		// Tile 2 is the check-in screen; it lists the account's patients before any query is run.
		DaoyuanSignActivity sign = tile(2, DaoyuanSignActivity.class);
		assertTrue(texts(sign.findViewById(R.id.ls_list)).containsAll(List.of("张三", "李四")));
		click(sign, R.id.bt_cx);
		DaoyuanSignListActivity list = next(sign, DaoyuanSignListActivity.class);
		View r = row(list, R.id.lst_dyqd, 0);
		assertEquals(List.of("呼吸内科-陈志强", "3号"), texts(r).subList(0, 2));
		assertTrue(texts(r).contains("未签到"));
		r.findViewById(R.id.btn_qiandao).performClick();
		// With no position set, the first tap fails with the location message.
		assertEquals("位置定位失败，请开启网络后重试！", toast());
		LocationClient.setTestPosition(29.8228, 121.543802); // 往北约 1.1 公里
		r.findViewById(R.id.btn_qiandao).performClick();
		// The position about 1.1 km north is refused and the appointment's ghbz stays "0"; the one
		// about 0.9 km north is accepted below, so the allowed range ends between these two
		// distances.
		assertEquals("您目前位置不在医院范围内，请到达医院后重新签到！", toast());
		assertEquals("0", held("appointments", "yyxh", "1", "ghbz"));
		LocationClient.setTestPosition(29.8208, 121.543802); // 往北约 0.9 公里
		r.findViewById(R.id.btn_qiandao).performClick();
		assertEquals("签到成功！", toast());
		assertEquals("1", held("appointments", "yyxh", "1", "ghbz"));
		// The row is rebuilt so the new status is read from the adapter rather than from the old
		// view.
		assertTrue(texts(row(list, R.id.lst_dyqd, 0)).contains("已签到"));
	}

	/** 扫码签到：张三扫错码（不签）和医院的码；李四今天没有预约 */
	@Test
	public void checkInByScannedCode() {
		DaoyuanSignActivity sign = tile(2, DaoyuanSignActivity.class);
		click(sign, R.id.bt_cx);
		DaoyuanSignListActivity list = next(sign, DaoyuanSignListActivity.class);
		View r = row(list, R.id.lst_dyqd, 0);
		r.findViewById(R.id.btn_erweima).performClick();
		settle();
		// An unknown code starts no check-in, and ghbz stays "0".
		scan(list, "OTHER-CODE");
		assertEquals("0", held("appointments", "yyxh", "1", "ghbz"));
		// A new click is needed because scan consumed the previous request.
		r.findViewById(R.id.btn_erweima).performClick();
		settle();
		// The code held in the app's erweima_key string resource checks the appointment in.
		scan(list, app.getString(R.string.erweima_key));
		assertEquals("签到成功！", toast());
		assertEquals("1", held("appointments", "yyxh", "1", "ghbz"));
		// Choosing the second patient and querying again opens the list with no appointments and
		// the empty-list toast.
		choose(sign, R.id.ls_list, 1);
		click(sign, R.id.bt_cx);
		next(sign, DaoyuanSignListActivity.class);
		assertEquals("目前没有预约信息", toast());
	}

	/** 我的排队、全院排队，门诊与医技科室的详情；分隔行不打开 */
	@Test
	public void queues() {
		PDJHActivity pd = tile(4, PDJHActivity.class);
		// The my-queue row shows the patient, the department and three numbers from the test data.
		assertTrue(texts(row(pd, R.id.lv_wdpd, 0)).containsAll(List.of("李四", "放射科", "38", "31", "6")));
		click(pd, R.id.bt_qypd);
		// The entry at index 2 is a section heading that separates the outpatient departments from
		// the medical-technology ones.
		assertEquals(List.of("心血管内科", "呼吸内科", "【医技科室】", "放射科", "超声科"), rows(pd, R.id.lv_qypd));
		pick(pd, R.id.lv_qypd, 2);
		// Clicking the heading starts no screen; this check must come before the next pick, or the
		// activity that pick starts would be seen here.
		assertNull(shadowOf(pd).getNextStartedActivity());
		pick(pd, R.id.lv_qypd, 1);
		// Outpatient departments open the outpatient detail screen, while index 3, a department
		// after the heading, opens the medical-technology detail screen.
		PDJHXQActivity mz = next(pd, PDJHXQActivity.class);
		assertTrue(texts(row(mz, R.id.lst_jhmz, 0)).containsAll(List.of("专家", "陈志强", "7", "3")));
		pick(pd, R.id.lv_qypd, 3);
		PDJHYJXQActivity yj = next(pd, PDJHYJXQActivity.class);
		assertTrue(texts(row(yj, R.id.lst_jhmz, 0)).containsAll(List.of("放射科", "31", "6")));
	}

	/** 张三的检验报告（异常标志），李四的检查报告 */
	@Test
	public void reports() {
		// Tile 8 opens reports; the first query lists lab reports for the patient selected by
		// default.
		BGWDBGActivity bg = tile(8, BGWDBGActivity.class);
		click(bg, R.id.bt_cx);
		BGJCBGActivity jy = next(bg, BGJCBGActivity.class);
		assertEquals(List.of("血常规", "血脂四项"), rows(jy, R.id.lst_jcbg));
		pick(jy, R.id.lst_jcbg, 0);
		BGJybgXqActivity xq = next(jy, BGJybgXqActivity.class);
		View wbc = row(xq, R.id.lst_jybgxq, 0), hb = row(xq, R.id.lst_jybgxq, 1);
		// Haemoglobin 118 lies below its range 130-175, so its row carries the low flag and the
		// abnormal marker is visible.
		assertTrue(texts(hb).containsAll(List.of("血红蛋白", "118", "130-175", "偏低")));
		assertEquals(View.VISIBLE, hb.findViewById(R.id.tv_yichang).getVisibility());
		// A normal row hides the marker with INVISIBLE rather than GONE, so the row keeps its
		// layout space.
		assertEquals(View.INVISIBLE, wbc.findViewById(R.id.tv_yichang).getVisibility());
		choose(bg, R.id.ls_list, 1);
		// Choosing the second patient unchecks the first, so only one patient is selected at a
		// time.
		assertEquals(List.of(false, true), List.of(checked(bg, R.id.ls_list, 0), checked(bg, R.id.ls_list, 1)));
		// bt_jcbg switches the query from lab reports to exam reports before bt_cx runs it.
		click(bg, R.id.bt_jcbg);
		click(bg, R.id.bt_cx);
		BGJCBGActivity jc = next(bg, BGJCBGActivity.class);
		assertEquals(List.of("膝关节X线"), rows(jc, R.id.lst_jcbg));
		pick(jc, R.id.lst_jcbg, 0);
		BGJcbgXqActivity cq = next(jc, BGJcbgXqActivity.class);
		assertTrue(texts(row(cq, R.id.lst_jcbgxq, 0)).containsAll(List.of("李四", "右膝骨关节炎")));
	}

	/** 待支付项、明细、取消一个订单、支付历史 */
	@Test
	public void bills() {
		WYFKActivity fk = tile(6, WYFKActivity.class);
		click(fk, R.id.wyfk_fk);
		DZFXActivity dz = next(fk, DZFXActivity.class);
		// The name line starts with the patient's name, then 男 and a space inside the bracket.
		assertTrue(((TextView) dz.findViewById(R.id.dzfx_xm)).getText().toString().startsWith("张三(男 "));
		assertEquals("A10000001(医保)", ((TextView) dz.findViewById(R.id.dzfx_kh)).getText().toString());
		View r = row(dz, R.id.dzfx_list, 0);
		// Row 0 is the pending bill for the respiratory clinic, with its total of 86.50.
		assertTrue(texts(r).containsAll(List.of("待支付", "发票号：", "呼吸内科(陈志强)", "86.50")));
		r.findViewById(R.id.dzfx_item_ckxq).performClick();
		ZFMXSActivity mx = next(dz, ZFMXSActivity.class);
		assertEquals(List.of("1. 阿莫西林胶囊", "2. 胸部CT"), rows(mx, R.id.zfmxs_list));
		// Cancelling the second pending order sets its zfzt on the server to "0" and removes it
		// from the list, leaving one row.
		row(dz, R.id.dzfx_list, 1).findViewById(R.id.dzfx_item_qx).performClick();
		assertEquals("订单已取消", toast());
		assertEquals("0", held("orders", "id", "2", "zfzt"));
		assertEquals(1, ((ListView) dz.findViewById(R.id.dzfx_list)).getAdapter().getCount());
		// bt_zfls switches the same list to payment history, where the second text of each row is
		// its status.
		click(dz, R.id.bt_zfls);
		assertEquals(List.of("支付成功", "退款成功"), List.of(texts(row(dz, R.id.dzfx_list, 0)).get(1), texts(row(dz, R.id.dzfx_list, 1)).get(1)));
		assertTrue(texts(row(dz, R.id.dzfx_list, 0)).containsAll(List.of("虚拟发票：", "FP20240510001")));
	}

	/** 没有就诊人时不能继续 */
	@Test
	public void billsNeedAPatient() {
		// This account has no patient, so the payment button stops with a toast and starts
		// nothing.
		WYFKActivity fk = tile("13700000003", 6, WYFKActivity.class);
		click(fk, R.id.wyfk_fk);
		assertEquals("请先选择就诊人!", toast());
		assertNull(shadowOf(fk).getNextStartedActivity());
	}

	/** 导诊单：姓名、卡号和给出的科室 */
	@Test
	public void guideSheet() {
		// dzd holds one entry per department, separated by "##", each written as
		// department:location.
		Intent i = new Intent(app, ZfjgActivity.class).putExtra("xm", "张三(男 39岁)").putExtra("kh", "A10000001(医保)")
				.putExtra("dzd", "呼吸内科:门诊楼2楼B区##放射科:医技楼1楼");
		ZfjgActivity z = open(ZfjgActivity.class, i);
		assertTrue(texts(z.getWindow().getDecorView()).containsAll(List.of("导诊单", "张三(男 39岁)", "A10000001(医保)")));
		// Each entry gives one row whose first text is the part before the colon.
		assertEquals(List.of("呼吸内科", "放射科"), rows(z, R.id.dzd_list));
	}
}
