/*
 * Robolectric tests walk through the health information screens: smart triage, the disease
 * library, drug and fee lookup, self-tests, the visit guide, news, the hospital introduction and
 * phone calls. They assert on list rows, started intents and computed results. Helpers read lists
 * through their adapters rather than laid-out children, unwrap pull-to-refresh lists, simulate
 * drag gestures, and seed extra server records. Started intents are drained one at a time from the
 * application shadow, so each dialed check must follow the click that made its call, in the same
 * order. Tests settle after every click so that posted work and started activities are visible.
 */
package com.galdalor.ehealth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.galdalor.ehealth.activity.*;
import com.galdalor.ehealth.activity.home.*;
import com.galdalor.ehealth.activity.service.*;
import com.galdalor.ehealth.util.StringMatcher;
import com.galdalor.ehealth.view.TitleLayoutEx;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** 健康信息与小工具：智能分诊、疾病库、药品、费用、自测、就诊指南、资讯、医院介绍、电话 */
public class HealthInfoTest extends AppTest {

	/** 点列表的第 pos 行（AdapterView 的点击） */
	private static void pick(AbsListView lv, int pos) {
		// Builds a fresh row view with the adapter instead of reading a child, so it works whether
		// or not the list is laid out; the id is the adapter's id for that position.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getItemIdAtPosition(pos));
		settle();
	}

	/** 点行视图自身（行上有点击监听的适配器） */
	private static void tap(ListView lv, int pos) {
		// The click listener lives on the row view, not on the list, so the built row itself is
		// clicked instead of calling performItemClick.
		lv.getAdapter().getView(pos, null, lv).performClick();
		settle();
	}

	/** 列表每行的文字 */
	private static String rows(AbsListView lv) {
		StringBuilder b = new StringBuilder();
		// Covers every adapter position, so pull-to-refresh header rows such as [下拉刷新] show up
		// too; each row is its text list followed by ';'.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) b.append(texts(lv.getAdapter().getView(i, null, lv))).append(';');
		return b.toString();
	}

	private static ListView lv(Activity a, int id) {
		View v = a.findViewById(id);
		// Pull-to-refresh wrappers are unwrapped to their inner ListView; any other view is taken
		// to be a ListView.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** 手指拖动列表：fromEnd 为上拉（底部），否则下拉 */
	private static void pull(PullToRefreshListView p, boolean fromEnd) {
		ListView l = p.getRefreshableView();
		// For a pull from the end, the last row is selected first so the list sits at its bottom
		// before the upward drag.
		if (fromEnd) l.setSelection(l.getCount() - 1);
		settle();
		long t = SystemClock.uptimeMillis();
		// The drag starts at the vertical centre and moves 150 px: up (smaller y) for fromEnd,
		// down otherwise; the down, move and up events are spaced 20 ms apart.
		float y = p.getHeight() / 2f, y1 = y + (fromEnd ? -150 : 150);
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y1, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, y1, 0));
		settle();
	}

	private Intent started() {
		// Takes the next intent started through the application, or null when none is left, so
		// each call consumes one.
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Expects the next started intent to carry this action and tel: URI.
	 */
	private void dialed(String action, String tel) {
		Intent i = started();
		assertEquals(action, i.getAction());
		assertEquals(tel, i.getDataString());
	}

	private void add(String kind, int n, String... kv) {
		for (int i = 0; i < n; i++) {
			JsonObject o = new JsonObject();
			// Only the first key's value gets the loop index appended, so records differ (e.g.
			// jbid c0 to c11 for n = 12); later pairs keep their fixed value.
			for (int k = 0; k < kv.length; k += 2) o.addProperty(kv[k], k == 0 ? kv[k + 1] + i : kv[k + 1]);
			server.list(kind).add(o);
		}
	}

	// 智能分诊
	@Test
	public void smartTriage() {
		MainTabActivity m = tab(3);
		pick(lv(m, R.id.listView), 0);
		ZNFJActivity znfj = next(m, ZNFJActivity.class);
		// 女性，翻到背面点下肢
		click(znfj, R.id.bt_nv);
		// Choosing female shows the picture page as the embedded subActivity4; its region views
		// appear asynchronously, hence the wait.
		Activity pic = znfj.getLocalActivityManager().getActivity("subActivity4");
		waitFor(() -> region(pic, R.id.pic_panel2, "下肢") != null, 2000);
		// Rotating shows the back panel pic_panel2 and hides the front panel.
		click(pic, R.id.btn_rotate);
		waitFor(() -> pic.findViewById(R.id.pic_panel2).getVisibility() == View.VISIBLE, 2000);
		assertEquals(View.GONE, pic.findViewById(R.id.pic_panel).getVisibility());
		region(pic, R.id.pic_panel2, "下肢").performClick();
		assertEquals("[膝关节痛];", rows(symptoms(znfj)));
		// 列表页：部位，女性的生殖器部位有月经不调
		Activity list = znfj.getLocalActivityManager().getActivity("subActivity5");
		// The list page is subActivity5; its row 4 is the female reproductive region, whose only
		// symptom is 月经不调.
		waitFor(() -> lv(list, R.id.znfjlist_list).getAdapter() != null, 2000);
		assertTrue(rows(lv(list, R.id.znfjlist_list)).startsWith("[头部];[颈部];[胸部]"));
		tap(lv(list, R.id.znfjlist_list), 4);
		assertEquals("[月经不调];", rows(symptoms(list)));
		// 男性头部 → 头痛 → 否 → 是 → 偏头痛
		click(znfj, R.id.bt_nan);
		// The male picture page is a separate embedded activity, subActivity6.
		Activity man = znfj.getLocalActivityManager().getActivity("subActivity6");
		waitFor(() -> region(man, R.id.pic_panel, "头部") != null, 2000);
		region(man, R.id.pic_panel, "头部").performClick();
		ListView head = symptoms(znfj);
		assertEquals("[头痛];[头晕];", rows(head));
		tap(head, 0);
		// Tapping 头痛 starts a chain of yes/no questions, each in a new ZNFJDiagnoseActivity;
		// answering no twice reaches the result.
		ZNFJDiagnoseActivity q = next(znfj, ZNFJDiagnoseActivity.class);
		assertTrue(texts(q.findViewById(R.id.alert_message)).contains("是否伴有发热？"));
		click(q, R.id.btn_no);
		q = next(q, ZNFJDiagnoseActivity.class);
		assertTrue(texts(q.findViewById(R.id.alert_message)).contains("头痛是否反复发作、以一侧为主？"));
		click(q, R.id.btn_no);
		ZNFJResultActivity r = next(q, ZNFJResultActivity.class);
		assertTrue(texts(r.findViewById(R.id.result_message)).contains("可能与血压升高有关，建议测量血压并就诊。"));
		ViewGroup ks = (ViewGroup) r.findViewById(R.id.keshi_area);
		// The suggested departments are clickable children; the second one opens the department
		// page with its code in ksdm.
		assertEquals("[心血管内科, 神经内科]", texts(ks).toString());
		ks.getChildAt(1).performClick();
		settle();
		YYGCWK gc = next(r, YYGCWK.class);
		assertEquals("NK03", gc.getIntent().getStringExtra("ksdm"));
	}

	/** 打开的症状界面，等它的症状列表 */
	private ListView symptoms(Activity from) {
		// Waits up to 2000 ms for the symptom list's adapter, which is filled asynchronously.
		ListView l = lv(next(from, ZNFJSymptomActivity.class), R.id.symptom_list);
		waitFor(() -> l.getAdapter() != null, 2000);
		return l;
	}

	private static View region(Activity pic, int panel, String name) {
		// Finds the panel child whose tag is a String[] starting with name, or null, which the
		// waitFor calls poll until the regions exist.
		ViewGroup g = (ViewGroup) pic.findViewById(panel);
		for (int i = 0; i < g.getChildCount(); i++)
			if (g.getChildAt(i).getTag() instanceof String[] && ((String[]) g.getChildAt(i).getTag())[0].equals(name)) return g.getChildAt(i);
		return null;
	}

	// 疾病库
	@Test
	public void diseases() {
		MainTabActivity m = tab(3);
		pick(lv(m, R.id.listView), 6);
		JKBKActivity bk = next(m, JKBKActivity.class);
		pick(lv(bk, R.id.listView1), 0);
		YYJBK jbk = next(bk, YYJBK.class);
		// The keyword 头 matches only 偏头痛; the results screen can search again in place, where 炎
		// gives 支气管炎.
		type(jbk, R.id.et_qingshuruguanjianzi, "头");
		click(jbk, R.id.bt_search2);
		JBCXActivity cx = next(jbk, JBCXActivity.class);
		assertEquals("[偏头痛];", rows(lv(cx, R.id.listView6)));
		type(cx, R.id.et_qingshuruguanjianzi, "炎");
		click(cx, R.id.bt_search2);
		assertEquals("[支气管炎];", rows(lv(cx, R.id.listView6)));
		pick(lv(cx, R.id.listView6), 0);
		CjjbMsgActivity msg = next(cx, CjjbMsgActivity.class);
		assertTrue(texts(msg.getWindow().getDecorView()).containsAll(List.of("支气管炎", "\t支气管黏膜的炎症。", "呼吸内科")));
		// The symptoms button reveals its hidden layout, holding tab-indented text.
		click(msg, R.id.cjjbMsgZzmsBtn);
		assertEquals(View.VISIBLE, msg.findViewById(R.id.cjjbMsgZzmsLayout).getVisibility());
		assertEquals("\t咳嗽、咳痰。", texts(msg.findViewById(R.id.cjjbMsgZzms)).get(0));
		// The department name links to that department's page, here code NK02.
		click(msg, R.id.cjjbMsgKsmc);
		assertEquals("NK02", next(msg, YYGCWK.class).getIntent().getStringExtra("ksdm"));

		// 常见疾病：每页 15 条，到底加载下一页
		add("diseases", 12, "jbid", "c", "jbmc", "常见病", "cj", "1");
		// With 12 extra common diseases seeded, the first page shows 15; the -1 leaves out the
		// pull-to-refresh header row.
		pick(lv(jbk, R.id.listView6), 0);
		CJJBActivity cj = next(jbk, CJJBActivity.class);
		PullToRefreshListView p = (PullToRefreshListView) cj.findViewById(R.id.cjjbList);
		assertEquals(15, p.getRefreshableView().getAdapter().getCount() - 1);
		// Scrolling to position 15 and reporting an idle scroll state loads the next page, here
		// one more row.
		p.getRefreshableView().setSelection(15);
		settle();
		p.onScrollStateChanged(p.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
		assertEquals(16, p.getRefreshableView().getAdapter().getCount() - 1);
		// Position 1 is the first data row after the header.
		pick(p.getRefreshableView(), 1);
		assertEquals("高血压", next(cj, CjjbMsgActivity.class).getIntent().getStringExtra("jbmc"));

		// 按部位：四肢 → 湿疹
		pick(lv(jbk, R.id.listView6), 1);
		ABWCXActivity bw = next(jbk, ABWCXActivity.class);
		assertTrue(rows(lv(bw, R.id.cjjbList)).startsWith("[下拉刷新];[四肢];[口腔]"));
		pick(lv(bw, R.id.cjjbList), 1);
		ABWCXMsgActivity bwm = next(bw, ABWCXMsgActivity.class);
		assertEquals("[下拉刷新];[湿疹];", rows(lv(bwm, R.id.cjjbList)));
		pick(lv(bwm, R.id.cjjbList), 1);
		// Row 1 of the 四肢 list is 湿疹, whose id is passed as jbid.
		assertEquals("5", next(bwm, CjjbMsgActivity.class).getIntent().getStringExtra("jbid"));
	}

	// 按字母：按拼音首字母分组
	@Test
	public void diseasesByLetter() {
		// The added record is expected at index 6, right after the seeded diseases, and gets a
		// Latin name and id 7.
		server.list("diseases").add(new JsonObject());
		server.list("diseases").get(6).getAsJsonObject().addProperty("jbmc", "Alzheimer病");
		server.list("diseases").get(6).getAsJsonObject().addProperty("jbid", "7");
		AZMCXActivity az = open(AZMCXActivity.class, null);
		ExpandableListView el = (ExpandableListView) az.findViewById(R.id.indexExpandListview);
		StringBuilder b = new StringBuilder();
		android.widget.ExpandableListAdapter ad = el.getExpandableListAdapter();
		// Groups are pinyin initials in order and children are their disease names; Alzheimer病 is
		// filed under A by its Latin initial.
		for (int g = 0; g < ad.getGroupCount(); g++) {
			b.append(ad.getGroup(g)).append(':');
			for (int c = 0; c < ad.getChildrenCount(g); c++) b.append(ad.getChild(g, c)).append(',');
		}
		assertEquals("A:Alzheimer病,G:高血压,K:口腔溃疡,P:偏头痛,S:湿疹,Y:腰椎间盘突出症,Z:支气管炎,", b.toString());
		assertTrue(StringMatcher.match("aab", "ab")); // 部分匹配后不符，从下一个字符再找
		// Group 1 is G, and its first child, 高血压, is clicked through its flat position.
		el.performItemClick(null, el.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		settle();
		CjjbMsgActivity msg = next(az, CjjbMsgActivity.class);
		assertTrue(texts(msg.findViewById(R.id.CjjbMsgGs)).get(0).endsWith("高血压是以体循环动脉压升高为主要特征的综合征。"));
	}

	// 药品查询
	@Test
	public void drugs() {
		add("drugs", 8, "ypmc", "维生素C片", "ypdw", "瓶", "lsjg", "3.5");
		JKBKActivity bk = open(JKBKActivity.class, null);
		pick(lv(bk, R.id.listView1), 1);
		YPCXActivity yp = next(bk, YPCXActivity.class);
		PullToRefreshListView p = (PullToRefreshListView) yp.findViewById(R.id.pull_refresh_list);
		// The first page shows 10; pulling up appends the 2 remaining rows (12); searching 胶囊
		// replaces them with two matches, and position 2 is the second match.
		assertEquals(10, p.getRefreshableView().getAdapter().getCount() - 1);
		pull(p, true);
		assertEquals(12, p.getRefreshableView().getAdapter().getCount() - 1);
		type(yp, R.id.et_jiancheng, "胶囊");
		click(yp, R.id.bt_search);
		assertEquals(2, p.getRefreshableView().getAdapter().getCount() - 1);
		pick(p.getRefreshableView(), 2);
		ListViewDetailActivity d = next(yp, ListViewDetailActivity.class);
		String all = rows(lv(d, R.id.listviewdetail_list));
		// Detail rows are label/value pairs, so each contains a label, a comma, then the value.
		assertTrue(all, all.contains("药品名称:, 布洛芬缓释胶囊") && all.contains("药品价格:, 15.80元") && all.contains("药品产地:, 中美天津"));
		assertTrue(texts(d.findViewById(R.id.listviewdetail_head)).contains("布洛芬缓释胶囊"));
	}

	// 费用查询
	@Test
	public void fees() {
		add("fees", 6, "fymc", "换药", "fydj", "8.", "fygb", "治疗费");
		JKBKActivity bk = open(JKBKActivity.class, null);
		pick(lv(bk, R.id.listView1), 2);
		FYCXActivity fy = next(bk, FYCXActivity.class);
		PullToRefreshListView p = (PullToRefreshListView) fy.findViewById(R.id.pull_fycx_list);
		// The first page shows 10; a pull up adds one more (11); the keyword 诊查 leaves two
		// matches.
		assertEquals(10, p.getRefreshableView().getAdapter().getCount() - 1);
		pull(p, true);
		assertEquals(11, p.getRefreshableView().getAdapter().getCount() - 1);
		type(fy, R.id.fycx_mc, "诊查");
		click(fy, R.id.fycx_ss);
		assertEquals(2, p.getRefreshableView().getAdapter().getCount() - 1);
		pick(p.getRefreshableView(), 2);
		String all = rows(lv(next(fy, ListViewDetailActivity.class), R.id.listviewdetail_list));
		assertTrue(all, all.contains("项目名称:, 专家门诊诊查费") && all.contains("项目价格:, 25.00") && all.contains("项目归并:, 诊查费"));
	}

	/** 从健康小工具打开第 i 项自测 */
	private JKXGJZCActivity selfTest(int i) {
		// Opens the tools grid and clicks item i, which must start the self-test screen.
		JKXGJAActivity g = open(JKXGJAActivity.class, null);
		pick((GridView) g.findViewById(R.id.service_jkxgj_list), i);
		return next(g, JKXGJZCActivity.class);
	}

	private String result(Activity a) {
		// The result screen's first text line holds the computed answer.
		return texts(next(a, ZCJGActivity.class).findViewById(R.id.zcjg)).get(0);
	}

	// BMI 与吸烟
	@Test
	public void bmiAndSmoking() {
		JKBKActivity bk = open(JKBKActivity.class, null);
		pick(lv(bk, R.id.listView1), 3);
		next(bk, JKXGJAActivity.class);
		JKXGJZCActivity t = selfTest(0);
		type(t, R.id.jkxgjzc_sg, "170");
		// Only height was typed, so the toast asks for both values.
		click(t, R.id.jkxgjzc_btn);
		assertEquals("请输入体重、身高", toast());
		type(t, R.id.jkxgjzc_tz, "65");
		click(t, R.id.jkxgjzc_btn);
		// 65 kg at 170 cm gives 65 / 2.89 ≈ 22.4913, printed with float digits as 22.491348, which
		// falls in the normal band.
		String r = result(t);
		assertTrue(r, r.startsWith("您的BMI值是：22.491348，您的体重状况为：体重正常"));
		// 分档边界：身高 100cm 时 BMI = 体重
		String[][] bands = { { "19.9", "体重过轻" }, { "20", "体重正常" }, { "25", "轻度肥胖" }, { "28", "轻度肥胖" }, { "28.1", "体重超重" } };
		// The bands work out as: under 20 too light, 20 normal, 25 through 28 mild obesity, above
		// 28 overweight.
		type(t, R.id.jkxgjzc_sg, "100");
		for (String[] b : bands) {
			type(t, R.id.jkxgjzc_tz, b[0]);
			click(t, R.id.jkxgjzc_btn);
			assertTrue(b[0], result(t).contains("您的体重状况为：" + b[1]));
		}
		t = selfTest(1);
		// The smoking test also refuses to run while one of its two fields is empty.
		type(t, R.id.jkxgjzc_xysl, "20");
		click(t, R.id.jkxgjzc_btn);
		assertEquals("请输入抽烟时间:(年)、每天吸烟量:(支)", toast());
		type(t, R.id.jkxgjzc_xysj, "10");
		click(t, R.id.jkxgjzc_btn);
		assertEquals("您的烟龄为：10年，每天吸烟量为：20支，您的寿命减少了699.5833天。", result(t));
	}

	// 乙肝五项与预产期
	@Test
	public void hepatitisAndDueDate() {
		JKXGJZCActivity t = selfTest(2);
		// Each of the five markers has a left button (negative) and a right button (positive), and
		// a result needs all five chosen.
		int[] zuo = { R.id.bt_one_zuo, R.id.bt_two_zuo, R.id.bt_three_zuo, R.id.bt_four_zuo, R.id.bt_five_zuo };
		int[] you = { R.id.bt_one_you, R.id.bt_two_you, R.id.bt_three_you, R.id.bt_four_you, R.id.bt_five_you };
		// With four markers chosen the result is refused.
		for (int i = 0; i < 4; i++) click(t, zuo[i]);
		click(t, R.id.btn);
		assertEquals("请完整输入选择", toast());
		click(t, zuo[4]);
		click(t, R.id.btn);
		assertEquals("您这种乙肝五项说明正常，并无乙肝。", result(t));
		// 大三阳：+ - + - +
		for (int i : new int[] { 0, 2, 4 }) click(t, you[i]);
		click(t, R.id.btn);
		assertEquals("您这种俗称“大三阳”，这种乙肝五项结果情况说明是急、慢性乙肝。", result(t));
		// + - - + +：表面抗原阳性，不是正常
		click(t, zuo[2]);
		click(t, you[3]);
		click(t, R.id.btn);
		assertEquals("您这种乙肝五项结果表面抗原阳性，说明感染了乙肝病毒，请及时就医进一步检查。", result(t));
		// 末次月经 2023-05-31：加 9 个月到 2024-02-29，再加 7 天
		t = selfTest(3);
		((DatePicker) t.findViewById(R.id.datePicker)).updateDate(2023, 4, 31);
		// DatePicker months are zero-based, so 4 is May; 2024 is a leap year, which is why the
		// clamp lands on 29 February.
		click(t, R.id.btn);
		assertEquals("您的预产期预计为：2024年03月07日", result(t));
	}

	// 就诊指南，文章翻页
	@Test
	public void visitGuide() {
		MainTabActivity m = tab(3);
		pick(lv(m, R.id.listView), 7);
		// Built through a controller from the started intent, so the grid can be paused and
		// resumed to refresh its read counts.
		ActivityController<JZZNActivity> c = Robolectric.buildActivity(JZZNActivity.class, started()).setup();
		settle();
		JZZNActivity g = c.get();
		GridView gv = (GridView) g.findViewById(R.id.gv_service_jcxj);
		// Each category shows read/total; 体检手册 has no articles.
		assertEquals("[就诊流程, 已读:0/2];[医保须知, 已读:0/2];[体检手册, 已读:0/0];", rows(gv));
		pick(gv, 0);
		JZZNListActivity l = next(g, JZZNListActivity.class);
		assertEquals("[1. 门诊就诊流程];[2. 住院办理流程];", rows(lv(l, R.id.jzznlist_list)));
		tap(lv(l, R.id.jzznlist_list), 1);
		WebActivity w = next(l, WebActivity.class);
		assertEquals(server.baseUrl() + "/wapPage/view?id=g2", w.getIntent().getStringExtra("url"));
		assertTrue(texts(w.findViewById(R.id.layout_head)).contains("住院办理流程"));
		// Opening the same article again and draining its intent still leaves 1 of 2 read after
		// the reload, so a repeat read counts once.
		tap(lv(l, R.id.jzznlist_list), 1);
		started();
		c.pause().resume();
		settle();
		assertTrue(rows(gv).startsWith("[就诊流程, 已读:1/2];"));

		// Opened directly for 医保须知; the pager's three pages are embedded activities created
		// asynchronously, hence the wait for subActivity4.
		JZZNFatherActivity f = open(JZZNFatherActivity.class, new Intent(app, JZZNFatherActivity.class).putExtra("type", "医保须知"));
		waitFor(() -> f.getLocalActivityManager().getActivity("subActivity4") != null, 3000);
		assertEquals(3, ((ViewPager) f.findViewById(R.id.vPager)).getAdapter().getCount());
		assertEquals(server.baseUrl() + "/wapPage/view?id=g4", f.getLocalActivityManager().getActivity("subActivity4").getIntent().getStringExtra("url"));
		// The list page is subActivity2, showing this category's articles.
		assertEquals("[1. 医保卡使用说明];[2. 异地就医备案];", rows(lv(f.getLocalActivityManager().getActivity("subActivity2"), R.id.jzznlist_list)));
	}

	// 医院动态（首页第 9 格、服务页）与上下拉翻页
	@Test
	public void hospitalNews() {
		// Seeds 11 notice articles with ids n0 to n10.
		add("articles", 11, "id", "n", "type", "信息公告", "infoTitle", "公告");
		MainTabActivity m = tab(0);
		pick((GridView) m.findViewById(R.id.homeGrid), 9);
		NewsInfoActivity n = next(m, NewsInfoActivity.class);
		PullToRefreshListView p = (PullToRefreshListView) n.findViewById(R.id.pull_refresh_list);
		// The first page shows 10; pulling down refreshes to 13 rows, and pulling up afterwards
		// adds none.
		assertEquals(10, p.getRefreshableView().getAdapter().getCount() - 1);
		pull(p, false);
		assertEquals(13, p.getRefreshableView().getAdapter().getCount() - 1);
		pull(p, true);
		assertEquals(13, p.getRefreshableView().getAdapter().getCount() - 1);
		// The first data row opens its article in WebActivity with its title and page URL.
		pick(p.getRefreshableView(), 1);
		WebActivity w = next(n, WebActivity.class);
		assertEquals("端午节门诊安排", w.getIntent().getStringExtra("title"));
		assertEquals(server.baseUrl() + "/wapPage/view?id=a6", w.getIntent().getStringExtra("url"));
		// 服务页的医院动态是同一列表
		m = tab(3);
		// Service row 4 opens the same news screen, with its own header text.
		pick(lv(m, R.id.listView), 4);
		n = next(m, NewsInfoActivity.class);
		assertTrue(texts(n.findViewById(R.id.layout_head)).contains("医院动态"));
		assertEquals(10, lv(n, R.id.pull_refresh_list).getAdapter().getCount() - 1);
		// 首页横幅：图片打开各自的网页
		m = tab(0);
		ViewPager vp = (ViewPager) m.findViewById(R.id.bannerVp);
		// After moving to banner page 1 the last pager child is clicked; which image that is
		// depends on paging, so any of three articles is accepted.
		vp.setCurrentItem(1);
		settle();
		vp.getChildAt(vp.getChildCount() - 1).performClick();
		// Started intents are drained until one for WebActivity appears, skipping others; if none
		// appears the test fails.
		for (Intent i; (i = started()) != null;) {
			if (i.getComponent().getClassName().equals(WebActivity.class.getName())) {
				assertEquals("网页新闻", i.getStringExtra("title"));
				assertTrue(List.of("a5", "a6", "21").contains(i.getStringExtra("url").replace(server.baseUrl() + "/wapPage/view?id=", "")));
				return;
			}
		}
		fail("banner opened nothing");
	}

	// 健康资讯三类
	@Test
	public void healthArticles() {
		MainTabActivity m = tab(3);
		pick(lv(m, R.id.listView), 8);
		JKZXActivity z = next(m, JKZXActivity.class);
		String[][] kinds = { { "健康专题", "夏季如何预防中暑" }, { "疾病防治", "流感高发季的防护" }, { "热点新闻", "我院开通互联网门诊" } };
		// Each of the three rows opens its category, whose first article (position 1, after the
		// header) has a known title.
		for (int k = 0; k < 3; k++) {
			pick(lv(z, R.id.lv_service_jkzx), k);
			InfoActivity info = next(z, InfoActivity.class);
			assertTrue(texts(info.findViewById(R.id.layout_head)).contains(kinds[k][0]));
			pick(lv(info, R.id.pull_refresh_list), 1);
			assertEquals(kinds[k][1], next(info, WebActivity.class).getIntent().getStringExtra("title"));
		}
	}

	// 医院介绍与地图、楼层、周边；楼层导航
	@Test
	public void hospitalIntroduction() {
		MainTabActivity m = tab(0);
		// The navigation entry only gets its listener after loading, so the test waits up to 3000
		// ms before clicking.
		waitFor(() -> m.findViewById(R.id.tv_nav_layout).hasOnClickListeners(), 3000);
		click(m, R.id.tv_nav_layout);
		HospitalIntroduce h = next(m, HospitalIntroduce.class);
		click(h, R.id.yyjs_dtdh);
		assertTrue(texts(next(h, MapNavigationActivity.class).getWindow().getDecorView()).toString().contains("医院地址：示例市健康路1号"));
		click(h, R.id.yyjs_zbdh);
		assertTrue(texts(next(h, CircumjacentActivity.class).getWindow().getDecorView()).toString().contains("地铁：健康路站"));
		click(h, R.id.yyjs_lcdh);
		FloorActivity fl = next(h, FloorActivity.class);
		// The second building lists its floors with their departments.
		pick(lv(fl, R.id.floor_list), 1);
		FloorNavActivity nav = next(fl, FloorNavActivity.class);
		assertEquals("[1F, 放射科];[2F, 超声科];", rows(lv(nav, R.id.listview)));
		((TitleLayoutEx) h.findViewById(R.id.yiyuandaohangone_head)).getLeftImageView().performClick();
		// The title bar's left image returns to the main tabs and finishes the introduction.
		next(h, MainTabActivity.class);
		assertTrue(h.isFinishing());

		// 科室搜索（空关键字不查询）
		KSCXActivity ks = open(KSCXActivity.class, null);
		// With an empty keyword the results list never gets an adapter, meaning no search ran.
		click(ks, R.id.btn_kscx);
		assertNull(lv(ks, R.id.list_kscx).getAdapter());
		type(ks, R.id.tv_kscx, "内科");
		click(ks, R.id.btn_kscx);
		// 内科 matches three departments, each shown with its building and floor.
		assertEquals("[心血管内科, 门诊楼2F];[呼吸内科, 门诊楼2F];[神经内科, 门诊楼3F];", rows(lv(ks, R.id.list_kscx)));
	}

	// 拨打医院电话
	@Test
	public void phoneHospital() {
		loggedIn("13800000001", "123456");
		MainTabActivity m = tab(0);
		pick((GridView) m.findViewById(R.id.homeGrid), 5);
		// Home grid item 5 dials the hospital; each dialed check consumes the intent from the
		// click just before it.
		dialed(Intent.ACTION_DIAL, "tel:4000000000");
		click(open(YYReservationDeparrment.class, null), R.id.dhzsLl);
		dialed(Intent.ACTION_DIAL, "tel:4000000000");
		String docId = server.list("doctors").get(0).getAsJsonObject().get("id").getAsString();
		click(open(FragmentDepartmentsDoctorMessage.class, new Intent(app, FragmentDepartmentsDoctorMessage.class).putExtra("id", docId)), R.id.consultBtn);
		dialed(Intent.ACTION_DIAL, "tel:4000000000");
		String tjbh = server.list("tjReports").get(0).getAsJsonObject().get("tjbh").getAsString();
		TJJGXQActivity tj = open(TJJGXQActivity.class, new Intent(app, TJJGXQActivity.class).putExtra("tjbh", tjbh));
		((TitleLayoutEx) tj.findViewById(R.id.layout_tjbgxq_head)).getRightImageView().performClick();
		dialed(Intent.ACTION_DIAL, "tel:055500000000");
		click(open(SuggestionActivity.class, null), R.id.phoneTv);
		dialed(Intent.ACTION_DIAL, "tel:13800000000");
		// 直接呼叫：先确认
		MYDDCActivity my = open(MYDDCActivity.class, null);
		((TitleLayoutEx) my.findViewById(R.id.manyidudiaocha_head)).getmTvRight().performClick();
		// A direct call first shows a confirmation with the hyphenated number; pressing it starts
		// ACTION_CALL with the digits only.
		confirm("555-0100-0000");
		dialed(Intent.ACTION_CALL, "tel:55501000000");
		// The rating screen's call button needs a real visit jlid, taken from the server's first
		// visit.
		int jlid = server.list("visits").get(0).getAsJsonObject().get("jlid").getAsInt();
		click(open(RatingActivity.class, new Intent(app, RatingActivity.class).putExtra("jlid", jlid)), R.id.bt_ts);
		confirm("138-0000-0000");
		dialed(Intent.ACTION_CALL, "tel:13800000000");
	}

	private void confirm(String msg) {
		// Settles so the dialog exists, checks its message and 呼叫 label, then presses it and
		// settles again so the call intent has been started.
		settle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(msg, shadowOf(d).getMessage().toString());
		assertEquals("呼叫", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}
}
