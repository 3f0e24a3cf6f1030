/*
 * Covers the physical-exam service: booking a package from the home grid through a calendar and an
 * order form, listing and cancelling bookings, querying reports by ID number, by exam number or by
 * a saved patient with an SMS code, and the exam guide pages. Assertions read both screen texts
 * and the fake backend's lists, such as the bookings list. The row helper builds a fresh row from
 * the adapter instead of reading on-screen children, so it works for positions that are off
 * screen. pullUp replays a drag gesture to load the next page and is also used by
 * ConsultationTest. day picks a future weekend day or weekday, so the calendar checks do not
 * depend on the day the test runs.
 */
package com.galdalor.ehealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calendar.CalendarView;
import com.galdalor.ehealth.activity.MainTabActivity;
import com.galdalor.ehealth.activity.WebActivity;
import com.galdalor.ehealth.activity.home.TJBGActivity;
import com.galdalor.ehealth.activity.home.TJJGLBActivity;
import com.galdalor.ehealth.activity.home.TJJGXQActivity;
import com.galdalor.ehealth.activity.home.TJJLActivity;
import com.galdalor.ehealth.activity.home.TJJLXQActivity;
import com.galdalor.ehealth.activity.home.WYTJActivity;
import com.galdalor.ehealth.activity.home.YYTJDetailActivity;
import com.galdalor.ehealth.activity.home.YYTJFirstActivity;
import com.galdalor.ehealth.activity.home.YYTJOrderActivity;
import com.galdalor.ehealth.activity.service.TjznListFirstActivity;
import com.galdalor.ehealth.activity.service.TjznListSecondActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** 体检服务：预约套餐、预约记录、报告查询、体检指南 */
public class ExamTest extends AppTest {
	/**
	 * This account logs in and also receives the SMS codes in the report queries.
	 */
	static final String PHONE = "13800000001";

	/**
	 * getView with no view to reuse inflates a new row each call, so clicks and texts go to a
	 * detached copy, not the on-screen child.
	 */
	static View row(ListView lv, int pos) { return lv.getAdapter().getView(pos, null, lv); }

	static void pick(ListView lv, int pos) {
		// The adapter's item id is passed along so item-click listeners that read the id get the
		// right value.
		lv.performItemClick(row(lv, pos), pos, lv.getItemIdAtPosition(pos));
		settle();
	}

	static ListView ptr(Activity a, int id) { return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView(); }

	/** 体检服务菜单里的一行：0 预约体检，1 体检记录，2 报告查询，3 体检指南 */
	<T extends Activity> T menu(int pos, Class<T> cls) {
		// Each call opens a fresh menu screen and follows the activity started by picking the
		// given row.
		WYTJActivity w = open(WYTJActivity.class, null);
		pick((ListView) w.findViewById(R.id.list_wytj), pos);
		return next(w, cls);
	}

	/** 等到提示出现 */
	static void toastIs(String msg) {
		// The wait's result is ignored on purpose. If the toast never comes, the assertEquals that
		// follows reports the latest toast actually shown.
		waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()), 3000);
		assertEquals(msg, ShadowToast.getTextOfLatestToast());
	}

	/** 列表滚到底后上拉 */
	static void pullUp(PullToRefreshListView p) {
		ListView lv = p.getRefreshableView();
		// Selecting the last row scrolls to the end, which the pull-up gesture needs before it
		// starts loading.
		lv.setSelection(lv.getCount() - 1);
		settle();
		long t = SystemClock.uptimeMillis();
		int[] acts = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { 300, 200, 100, 100 };
		// The events share one down time and are 1 ms apart. The y values go 300, 200, 100 and end
		// at 100, a 200-pixel upward drag at x 10.
		for (int i = 0; i < acts.length; i++) p.dispatchTouchEvent(MotionEvent.obtain(t, t + i, acts[i], 10, ys[i], 0));
		settle();
	}

	/** 今天起第一个 周末(weekend) 或 工作日 */
	static Date day(boolean weekend) {
		Calendar c = Calendar.getInstance();
		do c.add(Calendar.DAY_OF_MONTH, 1);
		while ((c.get(Calendar.DAY_OF_WEEK) % 7 < 2) != weekend);
		return c.getTime();
	}

	@Test
	public void bookPackage() {
		loggedIn(PHONE, "123456");
		for (int i = 0; i < 9; i++) { // 第一类共 11 个套餐，两页
			// Each extra package is a deep copy, so changing its number and name leaves the
			// template package as it was.
			JsonObject t = server.list("packages").get(0).getAsJsonObject().deepCopy();
			t.addProperty("tcbh", "TX" + i);
			t.addProperty("tcmc", "套餐" + i);
			server.list("packages").add(t);
		}
		// Home grid item 7 opens the exam menu. The grid is clicked with a null view, so that
		// item's handler must not need the view.
		MainTabActivity main = open(MainTabActivity.class, null);
		((GridView) main.findViewById(R.id.homeGrid)).performItemClick(null, 7, 7);
		WYTJActivity w = next(main, WYTJActivity.class);
		pick((ListView) w.findViewById(R.id.list_wytj), 0);
		YYTJFirstActivity g = next(w, YYTJFirstActivity.class);
		// The package screen hosts each category as a child activity under a fixed key, reached
		// through its LocalActivityManager.
		Activity tab1 = g.getLocalActivityManager().getActivity("activity1");
		ListView lv = ptr(tab1, R.id.pull_fycx_list);
		// 11 rows are the header plus the first page of 10. After the pull-up, the 11th package,
		// the last copy added, appears at row 11.
		assertEquals(11, lv.getCount());
		assertEquals("入职体检套餐", texts(row(lv, 1)).get(0));
		pullUp((PullToRefreshListView) tab1.findViewById(R.id.pull_fycx_list));
		assertEquals(12, lv.getCount());
		assertEquals("套餐8", texts(row(lv, 11)).get(0));
		// This button shows the second category's child activity.
		click(g, R.id.bt_jctc);
		ListView lv2 = ptr(g.getLocalActivityManager().getActivity("activity2"), R.id.pull_fycx_list);
		assertEquals(List.of("女性专项套餐", "男性专项套餐"), List.of(texts(row(lv2, 1)).get(0), texts(row(lv2, 2)).get(0)));

		row(lv, 2).performClick();
		YYTJDetailActivity d = next(tab1, YYTJDetailActivity.class);
		assertTrue(texts(d.findViewById(android.R.id.content)).containsAll(List.of("中老年综合套餐", "¥ 880 元", "血常规", "血脂四项", "颈动脉彩超")));
		View item = ((LinearLayout) d.findViewById(R.id.tc_list)).getChildAt(1);
		// Clicking a check item expands it to show its description lines.
		item.findViewById(R.id.item_main).performClick();
		settle();
		assertTrue(texts(item).containsAll(List.of("总胆固醇、甘油三酯等", "评估心血管风险")));

		click(d, R.id.tc_submit);
		assertEquals(View.VISIBLE, d.findViewById(R.id.layout_calendar).getVisibility());
		CalendarView cal = (CalendarView) d.findViewById(R.id.calendar);
		assertEquals(new SimpleDateFormat("yyyy年M月").format(new Date()), ((TextView) d.findViewById(R.id.calendarCenter)).getText().toString());
		// Yesterday is rejected, and so is the first coming weekend day.
		cal.performDateClick(new Date(System.currentTimeMillis() - 86400000L));
		toastIs("不能预约以前的日期！");
		cal.performDateClick(day(true));
		toastIs("周末不接受预约！");
		String date = new SimpleDateFormat("yyyy-MM-dd").format(day(false));
		cal.performDateClick(day(false));
		// A valid weekday is echoed as a yyyy-MM-dd toast and opens the order form.
		toastIs(date);

		YYTJOrderActivity o = next(d, YYTJOrderActivity.class);
		assertTrue(texts(o.findViewById(android.R.id.content)).containsAll(List.of("中老年综合套餐", date)));
		type(o, R.id.yytjorder_xm, "王小明");
		type(o, R.id.yytjorder_sfzh, "330203199001010014");
		type(o, R.id.yytjorder_sjhm, "13700000003");
		click(o, R.id.yytjorder_submit);
		toastIs("体检预约成功");
		JsonObject b = server.list("tjBookings").get(1).getAsJsonObject();
		// The fixture already holds one booking, so the new one is entry 1. Flag "0" is the booked
		// state shown in the list.
		assertEquals(List.of("1", "TC02", "王小明", date, "0"),
				List.of(b.get("userId").getAsString(), b.get("tcbh").getAsString(), b.get("xm").getAsString(), b.get("jcrq").getAsString(), b.get("flag").getAsString()));
		TJJLActivity l = next(o, TJJLActivity.class);
		assertTrue(texts(row(ptr(l, R.id.lv_tjjl), 2)).containsAll(List.of("中老年综合套餐", "王小明", date, "已预约")));
	}

	@Test
	public void orderFormChecks() {
		YYTJOrderActivity o = open(YYTJOrderActivity.class, null);
		click(o, R.id.yytjorder_submit);
		toastIs("请输入姓名");
		type(o, R.id.yytjorder_xm, "王小明");
		type(o, R.id.yytjorder_sfzh, "330203199001010015"); // 校验位错
		click(o, R.id.yytjorder_submit);
		toastIs("请输入正确的身份证号");
		type(o, R.id.yytjorder_sfzh, "330203199001010014");
		// The phone number is one digit short at ten.
		type(o, R.id.yytjorder_sjhm, "1370000000");
		click(o, R.id.yytjorder_submit);
		toastIs("请输入正确的手机号码");
		// No failed submit reached the backend, so only the fixture booking remains.
		assertEquals(1, server.list("tjBookings").size());
	}

	@Test
	public void examBookings() {
		loggedIn(PHONE, "123456");
		server.list("tjBookings").add(JsonParser.parseString("{'id':'7','userId':'1','tcbh':'TC03','xm':'李四','sfzh':'330203195811020021',"
				+ "'sjhm':'13800000001','jcrq':'2030-01-07','flag':'0'}"));
		TJJLActivity l = menu(1, TJJLActivity.class);
		ListView lv = ptr(l, R.id.lv_tjjl);
		// 3 rows are the header, the fixture booking and the one added above.
		assertEquals(3, lv.getCount());
		assertTrue(texts(row(lv, 1)).containsAll(List.of("入职体检套餐", "张三", "2024-04-01", "已体检")));
		assertTrue(texts(row(lv, 2)).containsAll(List.of("女性专项套餐", "李四", "2030-01-07", "已预约")));
		pick(lv, 2);
		TJJLXQActivity x = next(l, TJJLXQActivity.class);
		assertTrue(texts(x.findViewById(android.R.id.content)).containsAll(List.of("李四", "330203195811020021", "￥650元", "已预约")));
		click(x, R.id.bv_tjjlxq);
		toastIs("体检预约已取消");
		// Cancelling sets flag "2", relabels the status and hides the cancel button.
		assertEquals("2", server.list("tjBookings").get(1).getAsJsonObject().get("flag").getAsString());
		assertEquals("已取消", ((TextView) x.findViewById(R.id.tv_tjjlxq_flag)).getText().toString());
		assertEquals(View.GONE, x.findViewById(R.id.bv_tjjlxq).getVisibility());
		// 返回列表：状态跟着变，行不重复
		new Instrumentation().callActivityOnResume(l);
		settle();
		assertEquals(3, lv.getCount());
		assertTrue(texts(row(lv, 2)).contains("已取消"));
	}

	@Test
	public void reportsByIdNumber() {
		TJBGActivity b = menu(2, TJBGActivity.class);
		// Querying before entering an ID number is refused with a toast.
		click(b, R.id.tv_tjbg_sfzcx);
		toastIs("请输入身份证号！");
		type(b, R.id.ev_tjbg_zh, "330203198503120011");
		// The second field takes the phone number that receives the code.
		type(b, R.id.ev_tjbg_mm, PHONE);
		click(b, R.id.tv_tjbg_hqyz);
		toastIs("验证码已发送");
		// A code with an extra leading character is wrong and gets the ID-mode error with its
		// "expired" suffix.
		type(b, R.id.ev_tjbg_yzm, "x" + server.lastCode(PHONE));
		click(b, R.id.tv_tjbg_sfzcx);
		toastIs("验证码错误！或验证码已过期");
		type(b, R.id.ev_tjbg_yzm, server.lastCode(PHONE));
		click(b, R.id.tv_tjbg_sfzcx);
		TJJGLBActivity lb = next(b, TJJGLBActivity.class);
		ListView lv = (ListView) lb.findViewById(R.id.lv_tjjglb);
		assertTrue(texts(row(lv, 0)).contains("2024-04-08体检报告"));
		assertTrue(texts(row(lv, 1)).contains("2023-03-27体检报告"));

		pick(lv, 0);
		TJJGXQActivity x = next(lb, TJJGXQActivity.class);
		// Conclusions are shown as numbered lines, each ending in a newline.
		assertEquals("1、血脂偏高\n2、轻度脂肪肝\n", ((TextView) x.findViewById(R.id.tv_tjbgxq_tjjl)).getText().toString());
		assertEquals("建议低脂饮食，适量运动，三个月后复查血脂。", ((TextView) x.findViewById(R.id.tv_tjbgxq_tjjy)).getText().toString());
		assertEquals(List.of("血脂四项", "异常", "总胆固醇", "6.1mmol/L", "参考值：<5.2", "偏高", "腹部彩超", "异常", "肝脏", "脂肪肝（轻度）"),
				texts(x.findViewById(R.id.lt_tjbgxq_zjjl)));
		click(x, R.id.rt_tjbgxq_bgxq);
		List<String> xq = texts(x.findViewById(R.id.lv_tjbgxq_bgxq));
		assertEquals(List.of("检验科", "血脂四项", "1", "项异常", "总胆固醇", "6.1mmol/L", "参考值：<5.2"), xq.subList(0, 7));
		assertTrue(xq.containsAll(List.of("超声科", "血常规", "血红蛋白", "140g/L")));
		// The report-detail spinner holds two entries.
		assertEquals(2, ((android.widget.Spinner) x.findViewById(R.id.iv_tjbgxq_bgxq)).getCount());
	}

	@Test
	public void reportsByExamNumberAndPatient() {
		loggedIn(PHONE, "123456");
		TJBGActivity b = open(TJBGActivity.class, null);
		// This switches the form to exam-number mode, where a wrong code gets a shorter error
		// message.
		click(b, R.id.tv_tjbg_tjbh);
		type(b, R.id.ev_tjbg_zh, "TJ2023032001");
		type(b, R.id.ev_tjbg_mm, PHONE);
		click(b, R.id.tv_tjbg_hqyz);
		type(b, R.id.ev_tjbg_yzm, "x" + server.lastCode(PHONE));
		click(b, R.id.tv_tjbg_sfzcx);
		toastIs("验证码错误");
		type(b, R.id.ev_tjbg_yzm, server.lastCode(PHONE));
		click(b, R.id.tv_tjbg_sfzcx);
		TJJGLBActivity lb = next(b, TJJGLBActivity.class);
		ListView lv = (ListView) lb.findViewById(R.id.lv_tjjglb);
		assertEquals(1, lv.getCount());
		assertTrue(texts(row(lv, 0)).contains("2023-03-27体检报告"));

		// Patient mode lists saved patients. A patient with reports opens a list of two.
		click(b, R.id.tv_tjbg_jzr);
		ListView pl = (ListView) b.findViewById(R.id.lv_tjbg_jzr);
		pick(pl, 1); // 李四没有体检报告
		click(b, R.id.bv_tjbg_jzr);
		toastIs("没有查到体检报告，请核对信息");
		pick(pl, 0);
		click(b, R.id.bv_tjbg_jzr);
		lb = next(b, TJJGLBActivity.class);
		lv = (ListView) lb.findViewById(R.id.lv_tjjglb);
		assertEquals(2, lv.getCount());
	}

	@Test
	public void examGuide() {
		TjznListFirstActivity f = menu(3, TjznListFirstActivity.class);
		ListView lv = (ListView) f.findViewById(R.id.zn_list);
		// Row 0 of the first guide list opens a sub-list, while row 1 goes straight to a web page.
		assertEquals(List.of("体检流程"), texts(row(lv, 1)));
		row(lv, 0).performClick();
		TjznListSecondActivity s = next(f, TjznListSecondActivity.class);
		ListView lv2 = (ListView) s.findViewById(R.id.zn_list);
		assertEquals(List.of("体检前注意事项"), texts(row(lv2, 0)));
		row(lv2, 1).performClick();
		WebActivity web = next(s, WebActivity.class);
		// Guide pages load the backend's page view with the entry id as a query parameter, and the
		// entry title goes into the header.
		assertEquals(server.baseUrl() + "/wapPage/view?id=t2", web.getIntent().getStringExtra("url"));
		assertTrue(texts(web.findViewById(R.id.layout_head)).contains("抽血检查须知"));
		// The first list is still live, so its second row can be clicked again after the sub-list
		// was opened.
		row(lv, 1).performClick();
		web = next(f, WebActivity.class);
		assertEquals(server.baseUrl() + "/wapPage/view?id=61", web.getIntent().getStringExtra("url"));
		assertTrue(texts(web.findViewById(R.id.layout_head)).contains("体检流程"));
	}
}
