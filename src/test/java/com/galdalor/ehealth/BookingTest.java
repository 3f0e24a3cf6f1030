/*
 * Exercises appointment booking end to end against the HospitalServer data. Each test opens a
 * screen, drives it through the AppTest helpers, follows the activities it starts with next, and
 * checks both what the screens show and how the server's numbers, appointments and follows lists
 * change. Small helpers pick list rows, read a row's visible texts, find a shown dialog by title,
 * and look up or change number records, so a test can mark a slot full or taken before a screen
 * reads it. depts and gcwk rebuild the path from the main screen on every call, which also reloads
 * the server data.
 */
package com.galdalor.ehealth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.galdalor.ehealth.activity.MainTabActivity;
import com.galdalor.ehealth.activity.WebActivity;
import com.galdalor.ehealth.activity.YYHistory;
import com.galdalor.ehealth.activity.YYJBK;
import com.galdalor.ehealth.activity.YYReservationPage;
import com.galdalor.ehealth.activity.home.FragmentDepartments;
import com.galdalor.ehealth.activity.home.FragmentDepartmentsDoctor;
import com.galdalor.ehealth.activity.home.FragmentDepartmentsDoctorMessage;
import com.galdalor.ehealth.activity.home.FragmentSubsribeMessage;
import com.galdalor.ehealth.activity.profile.MyConcernActivity;
import android.widget.ListView;
import com.galdalor.ehealth.activity.YYDoctorInquiry;
import com.galdalor.ehealth.activity.YYGCWK;
import com.galdalor.ehealth.activity.YYNYTJ;
import com.galdalor.ehealth.activity.YYReservationDeparrment;
import com.galdalor.ehealth.activity.YYTSKSLB;
import com.galdalor.ehealth.activity.home.FragmentDepartmentRecord;
import com.galdalor.ehealth.activity.home.FragmentDepartmentsDoctorMessageSubsribe;
import com.galdalor.ehealth.activity.home.FragmentDepartmentsDoctorSubsribeNumber;
import com.galdalor.ehealth.activity.home.FragmentDepartmentsRegistration;
import com.galdalor.ehealth.activity.home.NewGHQRActivity;
import com.galdalor.ehealth.activity.profile.ChangeJZRActivity;
import com.galdalor.ehealth.adapter.ListVIewDoctorItem;
import com.galdalor.ehealth.adapter.ListViewDoctorAdapter;
import com.galdalor.ehealth.adapter.ListViewGCWKItem;
import com.galdalor.ehealth.adapter.ListViewRecommendDoctorAdapter;
import com.galdalor.ehealth.adapter.ListViewRecommendDoctorItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** 预约挂号、科室医生、关注、预约记录 */
public class BookingTest extends AppTest {

	/**
	 * Clicks without a child view and passes the position as the id too. Handlers that read only
	 * position and id still work this way.
	 */
	static void pick(Activity a, int listId, int pos) {
		AdapterView<?> l = (AdapterView<?>) a.findViewById(listId);
		l.performItemClick(null, pos, pos);
		settle();
	}

	/** 列表第 i 行显示的文字 */
	static List<String> row(Activity a, int listId, int i) {
		AdapterView<?> l = (AdapterView<?>) a.findViewById(listId);
		// A fresh row view is built from the adapter, so a row can be read even when it is not
		// laid out on screen.
		return texts(l.getAdapter().getView(i, null, (android.view.ViewGroup) l));
	}

	/** 弹出过的、标题为 t 的对话框 */
	static AlertDialog dialog(String t) {
		// Searches every dialog shown so far, not only the latest, and the first title match wins.
		// String.valueOf makes a null title compare as "null".
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && t.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) return (AlertDialog) d;
		throw new AssertionError("no dialog " + t);
	}

	static String title(Activity a) {
		// Gives all visible texts as one string, so tests can check for substrings such as the
		// screen heading.
		return texts(a.getWindow().getDecorView()).toString();
	}

	/**
	 * Linear scan by number id, returning null when none matches. Tests change the returned object
	 * to alter a slot's state before a screen reads it.
	 */
	JsonObject num(String hyid) {
		for (JsonElement e : server.list("numbers"))
			if (e.getAsJsonObject().get("hyid").getAsString().equals(hyid)) return e.getAsJsonObject();
		return null;
	}

	/** 某排班的号全被约走 */
	void bookAll(String pbid) {
		// Marks every number of one schedule with the booked state "B", the same value a completed
		// booking leaves. The schedule then shows as full.
		for (JsonElement e : server.list("numbers"))
			if (e.getAsJsonObject().get("pbid").getAsString().equals(pbid)) e.getAsJsonObject().addProperty("st", "B");
	}

	JsonObject lastAppointment() {
		List<JsonElement> l = server.list("appointments").asList();
		// Takes the last record as the newest. On an empty list this throws.
		return l.get(l.size() - 1).getAsJsonObject();
	}

	/** 首页 → 按科室预约 */
	YYReservationDeparrment depts() {
		MainTabActivity main = open(MainTabActivity.class, null);
		// Grid position 0 is the by-department entry, and next asserts that.
		pick(main, R.id.homeGrid, 0);
		return next(main, YYReservationDeparrment.class);
	}

	/** 按科室预约 → 心血管内科的排班 */
	YYGCWK gcwk() {
		YYReservationDeparrment d = depts();
		// The first second-level row is the department whose schedules gcwk returns.
		pick(d, R.id.yysubjectListtwo, 0);
		return next(d, YYGCWK.class);
	}

	static int schedRow(YYGCWK g, String pbid) {
		AdapterView<?> l = (AdapterView<?>) g.findViewById(R.id.lv_yy_list);
		// Rows are found by schedule id so tests do not depend on row order. A missing id fails
		// the test.
		for (int i = 0; i < l.getCount(); i++)
			if (((ListViewGCWKItem) l.getItemAtPosition(i)).getTv_gcwkmz_pbid().equals(pbid)) return i;
		throw new AssertionError("no row " + pbid);
	}

	static String day(int plus) {
		// Formats today plus the given days the way the date spinner lists them. day(0) is today
		// and day(1) is tomorrow, so expected rows move with the system clock.
		return java.time.LocalDate.now().plusDays(plus).format(java.time.format.DateTimeFormatter.ofPattern("MM月dd日"));
	}

	/** 按科室 → 排班（日期、上午、专科号）→ 号源 → 就诊人 → 切换就诊人 → 确认，短信关闭，到预约记录 */
	@Test
	public void bookByDepartment() {
		loggedIn("13800000001", "123456");
		YYGCWK g = gcwk();
		assertTrue(title(g).contains("心血管内科"));
		Spinner date = (Spinner) g.findViewById(R.id.tv_yy_qbrq);
		// Selects the matching date. If none matches, the selection stays unchanged and the
		// asserts below fail.
		for (int i = 0; i < date.getCount(); i++) if (date.getItemAtPosition(i).equals(day(1))) date.setSelection(i);
		((Spinner) g.findViewById(R.id.tv_yy_qt)).setSelection(1); // 上午
		// Lets the spinner listeners run and reload the list before the filter button is clicked.
		settle();
		click(g, R.id.yy_btn2); // 专科号
		AdapterView<?> list = (AdapterView<?>) g.findViewById(R.id.lv_yy_list);
		assertEquals(1, list.getCount()); // 明天上午王建国
		// Only the first four texts are compared; later texts such as the remaining count are
		// checked with contains.
		assertEquals(List.of("王建国", "男", "主任医师", day(1)), row(g, R.id.lv_yy_list, 0).subList(0, 4));
		assertTrue(row(g, R.id.lv_yy_list, 0).contains("余:5"));
		pick(g, R.id.lv_yy_list, 0);

		FragmentDepartmentsDoctorSubsribeNumber nums = next(g, FragmentDepartmentsDoctorSubsribeNumber.class);
		assertEquals(List.of("08:00", "1"), row(nums, R.id.DoctorSubsribeNumber, 0));
		// Picking the second number locks it on the server as "L" before the registration screen
		// opens.
		pick(nums, R.id.DoctorSubsribeNumber, 1);
		assertEquals("L", num("P03-2").get("st").getAsString()); // 锁号

		FragmentDepartmentsRegistration reg = next(nums, FragmentDepartmentsRegistration.class);
		assertEquals("张三", ((EditText) reg.findViewById(R.id.fragmentRegistrationName)).getText().toString());
		// Row 1 of the patient list switches the booking to the second patient.
		pick(reg, R.id.fragmentregistrationList, 1); // 李四
		click(reg, R.id.fragmentSubscribeBtn);
		NewGHQRActivity qr = next(reg, NewGHQRActivity.class);
		List<String> t = texts(qr.getWindow().getDecorView());
		// The visit time shown is the picked number's time, and the sequence "2" matches the
		// second row.
		assertTrue(t.toString(), t.containsAll(List.of("心血管内科王建国", day(1) + " 08:15", "2", "李四", "A10000002")));

		click(qr, R.id.ghqractivity_new_change);
		// Changing the patient goes out to ChangeJZRActivity and comes back through a new
		// confirmation screen, which replaces qr.
		ChangeJZRActivity ch = next(qr, ChangeJZRActivity.class);
		pick(ch, R.id.activity_profile_new_jzrgl_lv, 0); // 张三
		qr = next(ch, NewGHQRActivity.class);
		assertTrue(texts(qr.getWindow().getDecorView()).containsAll(List.of("张三", "13800000001", "A10000001")));
		// Toggles the SMS notice off. The label reads closed, and the record below stores dxtz 0.
		click(qr, R.id.fragment_ghqr_dxtz);
		assertEquals("关闭", ((android.widget.TextView) qr.findViewById(R.id.fragment_ghqr_dxtz_ts)).getText().toString());
		click(qr, R.id.fragment_ghqr_btn);

		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().startsWith("预约成功"));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		JsonObject ap = lastAppointment();
		// The record holds the switched-back patient, the locked number id and flag values of 0.
		assertEquals(List.of("张三", "100001", "0", "P03-2", "0"), List.of(ap.get("brxm").getAsString(), ap.get("brid").getAsString(),
				ap.get("dxtz").getAsString(), ap.get("hyid").getAsString(), ap.get("ghbz").getAsString()));
		// The lock becomes a booking, so the number moves from "L" to "B".
		assertEquals("B", num("P03-2").get("st").getAsString());
		FragmentDepartmentRecord rec = next(qr, FragmentDepartmentRecord.class);
		AbsListView l = ((PullToRefreshListView) rec.findViewById(R.id.fragmentDoctorList)).getRefreshableView();
		// Row 1 shows the booking just made, so position 0 is not a record and the count minus one
		// is the number of records.
		assertEquals(4, l.getAdapter().getCount() - 1);
		assertTrue(texts(l.getAdapter().getView(1, null, l)).containsAll(List.of("张三", "已预约", "王建国", "2号")));
		// 余号随预约减少
		g = gcwk();
		assertTrue(row(g, R.id.lv_yy_list, schedRow(g, "P03")).contains("余:4"));
	}

	/** 今天的号已约完，加号（/today/expireHy/execHysd、/today/expireHy/execYygh） */
	@Test
	public void addOnNumberToday() {
		loggedIn("13800000001", "123456");
		// With every regular number of P02 taken, its row offers add-on numbers and shows two
		// left.
		bookAll("P02");
		YYGCWK g = gcwk();
		int r = schedRow(g, "P02");
		assertTrue(row(g, R.id.lv_yy_list, r).contains("＋:2"));
		pick(g, R.id.lv_yy_list, r);
		FragmentDepartmentsDoctorSubsribeNumber nums = next(g, FragmentDepartmentsDoctorSubsribeNumber.class);
		// The first number row becomes the add-on entry.
		assertEquals(List.of("加号", "➕"), row(nums, R.id.DoctorSubsribeNumber, 0));
		pick(nums, R.id.DoctorSubsribeNumber, 0);
		FragmentDepartmentsRegistration reg = next(nums, FragmentDepartmentsRegistration.class);
		click(reg, R.id.fragmentSubscribeBtn);
		NewGHQRActivity qr = next(reg, NewGHQRActivity.class);
		// The confirmation shows today's afternoon, add-on number 5 and booking without a card.
		assertTrue(texts(qr.getWindow().getDecorView()).containsAll(List.of(day(0) + " 下午", "加号5", "张三", "无卡预约")));
		click(qr, R.id.fragment_ghqr_btn);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("预约成功"));
		// dxtz is 1 because the SMS switch was left at its default.
		assertEquals(List.of("P02-5", "张三", "1"), List.of(lastAppointment().get("hyid").getAsString(), lastAppointment().get("brxm").getAsString(),
				lastAppointment().get("dxtz").getAsString()));
		// Booking one add-on drops the add-on count from 2 to 1.
		assertTrue(row(g = gcwk(), R.id.lv_yy_list, schedRow(g, "P02")).contains("＋:1"));
	}

	/** 约满的医生、被别人抢先的号、未填就诊人，都被拒绝 */
	@Test
	public void refusals() {
		// No loggedIn here. The later confirmation relies on the user not being logged in.
		bookAll("P01");
		YYGCWK g = gcwk();
		int r = schedRow(g, "P01");
		assertTrue(row(g, R.id.lv_yy_list, r).contains("已满"));
		pick(g, R.id.lv_yy_list, r);
		assertEquals("该医生已约满", toast());
		// A full schedule shows a toast and starts nothing.
		assertNull(shadowOf(g).getNextStartedActivity());

		pick(g, R.id.lv_yy_list, schedRow(g, "P03"));
		FragmentDepartmentsDoctorSubsribeNumber nums = next(g, FragmentDepartmentsDoctorSubsribeNumber.class);
		// The number is taken after the list has loaded, so the screen still offers it and only
		// the tap finds it gone.
		num("P03-1").addProperty("st", "B"); // 别的手机刚约走
		pick(nums, R.id.DoctorSubsribeNumber, 0);
		assertEquals("该号源已被预约，请选择其他号源", toast());
		pick(nums, R.id.DoctorSubsribeNumber, 1);
		FragmentDepartmentsRegistration reg = next(nums, FragmentDepartmentsRegistration.class);
		type(reg, R.id.fragmentRegistrationName, "赵六");
		// A phone number one digit short is rejected with the name-or-phone message.
		type(reg, R.id.fragmentPhoneEt, "1380000000");
		click(reg, R.id.fragmentSubscribeBtn);
		assertEquals("请输入就诊人姓名或者手机号码", toast());
		// An eleven-digit number passes, and the registration moves on to confirmation.
		type(reg, R.id.fragmentPhoneEt, "13800000009");
		click(reg, R.id.fragmentSubscribeBtn);
		NewGHQRActivity qr = next(reg, NewGHQRActivity.class);
		click(qr, R.id.fragment_ghqr_btn); // 未登录：服务端拒绝，转登录
		// The dialog is found by title because several dialogs may have been shown by now.
		dialog("登录信息超时").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		com.galdalor.ehealth.activity.welcome.LoginActivity login = next(qr, com.galdalor.ehealth.activity.welcome.LoginActivity.class);
		// The refused confirmation added nothing, so the list still holds its three seeded
		// appointments.
		assertEquals(3, server.list("appointments").size());
		type(login, R.id.et_phone, "13800000001");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		settle();
		// qr was never destroyed, so after login the same confirmation instance is confirmed
		// again.
		click(qr, R.id.fragment_ghqr_btn); // 登录后回到同一界面再确认
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("预约成功"));
		assertEquals("赵六", lastAppointment().get("brxm").getAsString());
	}

	/** 按医生姓名查询 → 医生排班；排满的一行点了不动 */
	@Test
	public void entryByDoctorName() {
		YYReservationDeparrment d = depts();
		type(d, R.id.yyDoctorInquryKey, "王");
		((EditText) d.findViewById(R.id.yyDoctorInquryKey)).onEditorAction(EditorInfo.IME_ACTION_SEND);
		YYDoctorInquiry q = next(d, YYDoctorInquiry.class);
		assertTrue(row(q, R.id.yyDoctorInquryList, 0).contains("王建国"));
		AdapterView<?> ql = (AdapterView<?>) q.findViewById(R.id.yyDoctorInquryList);
		// An empty item stands in for a row without an image.
		lateImageSkipsReusedRow((ListViewRecommendDoctorAdapter) ql.getAdapter(), new ListViewRecommendDoctorItem(), ql, R.id.recommendImage);
		// The schedule is filled after the doctor list loads but before the doctor's schedule
		// screen opens, so that screen sees it full.
		bookAll("P01");
		pick(q, R.id.yyDoctorInquryList, 0);
		FragmentDepartmentsDoctorMessageSubsribe s = next(q, FragmentDepartmentsDoctorMessageSubsribe.class);
		assertTrue(row(s, R.id.listDoctorSubsribe, 0).contains("满"));
		// Tapping the full row starts nothing, while row 2 below opens its numbers.
		pick(s, R.id.listDoctorSubsribe, 0);
		assertNull(shadowOf(s).getNextStartedActivity());
		pick(s, R.id.listDoctorSubsribe, 2);
		next(s, FragmentDepartmentsDoctorSubsribeNumber.class);
		// Setting the text alone runs the search. A name with no match gives the no-doctor toast.
		type(q, R.id.yyDoctorInquryKey, "钱");
		assertEquals("目前没有医生！", toast());
	}

	/** 名医（三种类型）与其筛选 → 医生主页 → 预约 → 排班 */
	@Test
	public void entryFamousDoctors() {
		MainTabActivity main = open(MainTabActivity.class, null);
		// Grid positions 1 and 3 and the mytjLl entry open the three kinds of famous-doctor list
		// in the same activity.
		pick(main, R.id.homeGrid, 1);
		YYNYTJ mz = next(main, YYNYTJ.class);
		// Section rows carry only a department name, so doctor rows follow their heading.
		assertEquals(List.of("儿科"), row(mz, R.id.lv_yynytj, 0));
		assertTrue(row(mz, R.id.lv_yynytj, 1).contains("吴晓"));
		pick(main, R.id.homeGrid, 3);
		YYNYTJ nb = next(main, YYNYTJ.class);
		assertEquals(6, ((AdapterView<?>) nb.findViewById(R.id.lv_yynytj)).getCount()); // 3 个科室各一个表头，王建国、陈志强、刘洋
		YYReservationDeparrment d = depts();
		click(d, R.id.mytjLl);
		YYNYTJ my = next(d, YYNYTJ.class);
		// The right-hand icon opens the search field, and typing a title filters the list.
		click(my, R.id.img_right); // 搜索
		type(my, R.id.recommendSeek, "副主任");
		assertEquals(3, ((AdapterView<?>) my.findViewById(R.id.lv_yynytj)).getCount()); // 吴晓、李红梅、刘洋
		// Row 2 of the filtered list is the doctor checked on the profile screen.
		pick(my, R.id.lv_yynytj, 2);
		Activity doc = next(my, com.galdalor.ehealth.activity.home.FragmentDepartmentsDoctorMessage.class);
		assertTrue(title(doc), texts(doc.getWindow().getDecorView()).contains("刘洋"));
		click(doc, R.id.doctorSubscribeBtn);
		FragmentDepartmentsDoctorMessageSubsribe s = next(doc, FragmentDepartmentsDoctorMessageSubsribe.class);
		assertTrue(row(s, R.id.listDoctorSubsribe, 0).contains("3"));
	}

	/** 特色科室、疾病的就诊科室 → 科室排班；找不到的科室回到按科室预约 */
	@Test
	public void entryFeaturedAndDiseaseDepartments() {
		YYReservationDeparrment d = depts();
		// The featured list has three departments, and row 2 opens the third one's schedule.
		click(d, R.id.tsksLl);
		YYTSKSLB ts = next(d, YYTSKSLB.class);
		assertEquals(3, ((AdapterView<?>) ts.findViewById(R.id.YytsksList)).getCount());
		pick(ts, R.id.YytsksList, 2);
		assertTrue(title(next(ts, YYGCWK.class)).contains("骨科"));
		// Each pair is a disease id and its department. Id 1's department opens its schedule,
		// while id 5's is not found and falls back to the department list.
		for (String[] c : new String[][] { { "1", "心血管内科" }, { "5", "皮肤科" } }) {
			android.content.Intent i = new android.content.Intent(app, com.galdalor.ehealth.activity.home.CjjbMsgActivity.class);
			i.putExtra("jbid", c[0]);
			Activity m = open(com.galdalor.ehealth.activity.home.CjjbMsgActivity.class, i);
			click(m, R.id.cjjbMsgKsmc);
			if (c[0].equals("1")) assertTrue(title(next(m, YYGCWK.class)).contains("心血管内科"));
			else next(m, YYReservationDeparrment.class);
		}
	}

	static String follow(Activity doc) {
		// Reads the follow label, which switches between the follow and followed strings.
		return ((android.widget.TextView) doc.findViewById(R.id.followTv)).getText().toString();
	}

	/** 服务 → 科室医生 → 科室 → 医生列表与姓名查询 → 医生主页；无号的医生不能预约 */
	@Test
	public void departmentsAndDoctors() {
		// Marking P12 full leaves one doctor with no bookable numbers, and that doctor is tried
		// first below.
		bookAll("P12");
		MainTabActivity main = open(MainTabActivity.class, null);
		// Tab 3 is the service tab, and its list row 3 is departments and doctors.
		tab(main, 3);
		pick(main, R.id.listView, 3); // 科室医生
		FragmentDepartments fd = next(main, FragmentDepartments.class);
		pick(fd, R.id.subjectListone, 2); // 妇儿科
		// The third first-level entry has two second-level departments.
		assertEquals(2, ((AdapterView<?>) fd.findViewById(R.id.subjectListtwo)).getCount());
		pick(fd, R.id.subjectListtwo, 0); // 妇科
		FragmentDepartmentsDoctor docs = next(fd, FragmentDepartmentsDoctor.class);
		assertTrue(row(docs, R.id.subjectDoctorList, 0).contains("周静"));
		AdapterView<?> dl = (AdapterView<?>) docs.findViewById(R.id.subjectDoctorList);
		lateImageSkipsReusedRow((ListViewDoctorAdapter) dl.getAdapter(), new ListVIewDoctorItem(), dl, R.id.doctorImage);
		pick(docs, R.id.subjectDoctorList, 0);
		FragmentDepartmentsDoctorMessage doc = next(docs, FragmentDepartmentsDoctorMessage.class);
		assertTrue(texts(doc.getWindow().getDecorView()).containsAll(List.of("周静", "主治医师", "周二上午", "月经不调、妇科炎症")));
		click(doc, R.id.doctorSubscribeBtn);
		// With no numbers, a dialog with the not-scheduled message appears and no screen opens.
		assertEquals(app.getString(R.string.this_doc_not_plane), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(doc).getNextStartedActivity());
		// The text watcher filters the doctor list to one match.
		type(docs, R.id.doctorSeek, "孙");
		settle();
		assertEquals(1, ((AdapterView<?>) docs.findViewById(R.id.subjectDoctorList)).getCount());
		pick(docs, R.id.subjectDoctorList, 0);
		doc = next(docs, FragmentDepartmentsDoctorMessage.class);
		assertTrue(texts(doc.getWindow().getDecorView()).contains("孙立"));
		click(doc, R.id.doctorSubscribeBtn);
		next(doc, FragmentDepartmentsDoctorMessageSubsribe.class);
		// A query with no match leaves the previous filtered list in place.
		type(docs, R.id.doctorSeek, "钱"); // 查无此人：列表仍是孙立，点它仍打开孙立
		settle();
		pick(docs, R.id.subjectDoctorList, 0);
		assertTrue(texts(next(docs, FragmentDepartmentsDoctorMessage.class).getWindow().getDecorView()).contains("孙立"));
	}

	/** 选了下午，点的行就是所约的那个排班 */
	@Test
	public void halfDayRowOpensItsSchedule() {
		loggedIn("13800000001", "123456");
		YYGCWK g = gcwk();
		Spinner date = (Spinner) g.findViewById(R.id.tv_yy_qbrq);
		// After selecting tomorrow and the afternoon, row 0 must open an afternoon schedule. Its
		// first number time being afternoon shows the click used the filtered row.
		for (int i = 0; i < date.getCount(); i++) if (date.getItemAtPosition(i).equals(day(1))) date.setSelection(i);
		((Spinner) g.findViewById(R.id.tv_yy_qt)).setSelection(2); // 下午
		settle();
		pick(g, R.id.lv_yy_list, 0);
		FragmentDepartmentsDoctorSubsribeNumber nums = next(g, FragmentDepartmentsDoctorSubsribeNumber.class);
		assertEquals("13:30", row(nums, R.id.DoctorSubsribeNumber, 0).get(0));
	}

	/** 医生主页关注、取消关注；我的关注按科室分组，从关注的医生预约 */
	@Test
	public void followDoctors() {
		loggedIn("13800000001", "123456");
		MainTabActivity main = open(MainTabActivity.class, null);
		// Grid position 3 lists doctors grouped under department headings, so row 1 is the first
		// doctor.
		pick(main, R.id.homeGrid, 3); // 宁波名医：心血管内科 王建国，呼吸内科 陈志强 ...
		YYNYTJ nb = next(main, YYNYTJ.class);
		pick(nb, R.id.lv_yynytj, 1); // 王建国
		FragmentDepartmentsDoctorMessage doc = next(nb, FragmentDepartmentsDoctorMessage.class);
		assertEquals(app.getString(R.string.follow), follow(doc));
		click(doc, R.id.followLl);
		assertEquals(app.getString(R.string.follow_true), follow(doc));
		// The count is 2 because one follow was already in the seed data.
		assertEquals(2, server.list("follows").size()); // 原已关注陈志强
		// Tab 4 is the personal tab, and thirdLl opens the followed-doctors list.
		tab(main, 4);
		click(main, R.id.thirdLl);
		MyConcernActivity mc = next(main, MyConcernActivity.class);
		// Followed doctors are grouped: a heading row, then its doctors, then the next heading.
		assertEquals(List.of("心血管内科"), row(mc, R.id.lv_yynytj, 0));
		assertTrue(row(mc, R.id.lv_yynytj, 1).contains("王建国"));
		assertEquals(List.of("呼吸内科"), row(mc, R.id.lv_yynytj, 2));
		pick(mc, R.id.lv_yynytj, 1);
		doc = next(mc, FragmentDepartmentsDoctorMessage.class);
		assertEquals(app.getString(R.string.follow_true), follow(doc));
		click(doc, R.id.doctorSubscribeBtn);
		next(doc, FragmentDepartmentsDoctorMessageSubsribe.class);
		// Unfollowing removes the new follow, leaving only the seeded one with code D003.
		click(doc, R.id.followLl);
		assertEquals(app.getString(R.string.follow), follow(doc));
		assertEquals("D003", server.list("follows").get(0).getAsJsonObject().get("doctorCode").getAsString());
		assertEquals(1, server.list("follows").size());
		// The last follow is removed directly on the server to reach the empty-list toast.
		server.list("follows").remove(0);
		click(main, R.id.thirdLl);
		next(main, MyConcernActivity.class);
		assertEquals("目前没有关注的医生！", toast());
	}

	/** 个人 → 预约记录 → 选就诊人查询，滚到底加载下一页 → 详情 → 取消预约 */
	@Test
	public void appointmentRecords() {
		loggedIn("13800000001", "123456");
		// Adds eleven copies of the second seeded appointment with yyxh 4 to 14, giving enough
		// records for a second page.
		for (int i = 4; i <= 14; i++) {
			JsonObject a = server.list("appointments").get(1).getAsJsonObject().deepCopy();
			a.addProperty("yyxh", i);
			server.list("appointments").add(a);
		}
		MainTabActivity main = open(MainTabActivity.class, null);
		tab(main, 4);
		click(main, R.id.secondLl);
		YYHistory h = next(main, YYHistory.class);
		pick(h, R.id.fragmentregistrationList, 0); // 张三
		click(h, R.id.fragmentSubscribeBtn);
		FragmentDepartmentRecord rec = next(h, FragmentDepartmentRecord.class);
		PullToRefreshListView ptr = (PullToRefreshListView) rec.findViewById(R.id.fragmentDoctorList);
		ListView l = ptr.getRefreshableView();
		// The first page gives 11 list entries, and the second page raises that to 15.
		assertEquals(11, l.getCount());
		l.setSelection(10);
		settle();
		// Load-more runs when scrolling stops at the end, so the test selects the last entry and
		// then reports an idle scroll state by hand.
		ptr.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
		assertEquals(15, l.getCount());
		assertTrue(texts(l.getAdapter().getView(14, null, l)).containsAll(List.of("张三", "已预约", "陈志强", "呼吸内科")));
		assertTrue(texts(l.getAdapter().getView(12, null, l)).contains("失约"));
		l.performItemClick(null, 14, 14);
		settle();
		FragmentSubsribeMessage m = next(rec, FragmentSubsribeMessage.class);
		assertTrue(texts(m.getWindow().getDecorView()).containsAll(List.of("已预约", "陈志强", "呼吸内科", "3号")));
		// The record list reloads from page one on resume, so returning from details drops the
		// count back to 11.
		new android.app.Instrumentation().callActivityOnResume(rec); // 从详情返回：重新从第一页加载
		settle();
		assertEquals(11, l.getCount());
		click(m, R.id.fragmentSubsribeBtn);
		assertEquals("取消预约成功，号源已释放", toast());
		// Cancelling sets ghbz to "4" on the first stored appointment.
		assertEquals("4", server.list("appointments").get(0).getAsJsonObject().get("ghbz").getAsString());
		// After cancelling, the details screen starts the record list again, and that new list is
		// read below.
		rec = next(m, FragmentDepartmentRecord.class);
		l = ((PullToRefreshListView) rec.findViewById(R.id.fragmentDoctorList)).getRefreshableView();
		assertTrue(texts(l.getAdapter().getView(1, null, l)).contains("已挂号"));
	}

	/** 预约首页的入口与须知 */
	@Test
	public void bookingHub() {
		YYReservationPage p = open(YYReservationPage.class, null);
		assertTrue(title(p).contains("预约首页"));
		// ids and to are parallel arrays. Each entry id must start the class at the same index.
		int[] ids = { R.id.ll_keshimingcheng, R.id.ll_yishengmingcheng, R.id.ll_tesekeshi, R.id.ll_mingyituijian, R.id.ll_jibingmingcheng, R.id.ll_yuyuejilu };
		Class<?>[] to = { YYReservationDeparrment.class, YYDoctorInquiry.class, YYTSKSLB.class, YYNYTJ.class, YYJBK.class, YYHistory.class };
		for (int i = 0; i < ids.length; i++) {
			click(p, ids[i]);
			// Each call consumes the recorded start, so every loop iteration sees only its own
			// click.
			assertEquals(to[i].getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		}
		click(p, R.id.tv_right);
		android.content.Intent w = shadowOf(p).getNextStartedActivity();
		assertEquals("预约须知", w.getStringExtra("title"));
		// The notice page opens as a web screen whose URL points at this test's server.
		assertEquals(server.baseUrl() + "/wapPage/view?id=21", w.getStringExtra("url"));
		// Opening it checks that the web screen builds from that intent.
		open(WebActivity.class, w);
	}
}
