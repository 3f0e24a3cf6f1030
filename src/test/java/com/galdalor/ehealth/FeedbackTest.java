/*
 * Robolectric tests take a logged-in user through visit satisfaction rating, complaint submission
 * and health notices. They check screens, dialogs, toasts and the records the test server stored.
 * Small helpers click a row of the service tab, read or confirm the latest alert dialog, and force
 * a ListView to lay out its rows. The tests chain these helpers with the inherited open, next and
 * settle helpers, settling after each click so that queued work and started activities are visible
 * before asserting.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galdalor.ehealth.activity.MainTabActivity;
import com.galdalor.ehealth.activity.home.BGJcbgXqActivity;
import com.galdalor.ehealth.activity.home.BGJybgXqActivity;
import com.galdalor.ehealth.activity.message.JKTZActivity;
import com.galdalor.ehealth.activity.service.MYDDCActivity;
import com.galdalor.ehealth.activity.service.RatingActivity;
import com.galdalor.ehealth.activity.service.SuggestionActivity;
import com.google.gson.JsonObject;
import com.x.tagview.TagListView;

/** 满意度调查、投诉建议、健康通知 */
public class FeedbackTest extends AppTest {
	/**
	 * Also the contact number expected in the saved complaint's lxdh field.
	 */
	static final String USER = "13800000001";

	/** 服务标签里点第 row 行 */
	protected MainTabActivity serviceRow(int row) {
		// Switches to tab index 3 and clicks the row's current child, passing row as both position
		// and id; the row must already be a child, or getChildAt gives null.
		MainTabActivity m = tab(3);
		ListView lv = (ListView) m.findViewById(R.id.listView);
		lv.performItemClick(lv.getChildAt(row), row, row);
		return m;
	}

	/**
	 * Reads the most recently created AlertDialog, giving null once it is dismissed; a dialog must
	 * have been created earlier in the test.
	 */
	protected static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d.isShowing() ? shadowOf(d).getMessage().toString() : null;
	}

	/**
	 * Presses the positive button of the latest dialog and settles, so the confirmed action's
	 * request, toast and finish have all run.
	 */
	protected static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	static View row(ListView lv, int i) {
		// When row i is not yet a child, the list is measured and laid out in a 1000x3000 box so
		// it creates child views; getChildAt still returns null if i lies beyond what fits.
		if (lv.getChildCount() <= i) {
			lv.measure(0, 0);
			lv.layout(0, 0, 1000, 3000);
		}
		return lv.getChildAt(i);
	}

	@Test
	public void rateVisit() {
		loggedIn(USER, "123456");
		// Service row 1 starts the survey; the intent is built into a controller so the list can
		// later be paused and resumed to reload.
		Intent i = shadowOf(serviceRow(1)).getNextStartedActivity();
		assertEquals(MYDDCActivity.class.getName(), i.getComponent().getClassName());
		ActivityController<MYDDCActivity> c = Robolectric.buildActivity(MYDDCActivity.class, i).setup();
		settle();
		ListView lv = (ListView) c.get().findViewById(R.id.lv_myddc_list);
		assertEquals(3, lv.getCount());
		assertEquals(List.of("去评价", "心血管内科", "2024-05-10"), texts(row(lv, 0)));
		assertEquals(List.of("已评价", "呼吸内科", "2024-06-02"), texts(row(lv, 1)));
		row(lv, 0).performClick();
		RatingActivity r = next(c.get(), RatingActivity.class);
		assertEquals("满意", label(r)); // 默认满意
		assertEquals("2024-05-10", ((TextView) r.findViewById(R.id.tv_date_value)).getText().toString());
		assertEquals("心血管内科(王建国)", ((TextView) r.findViewById(R.id.tv_depart_value)).getText().toString());
		ListView qs = (ListView) r.findViewById(R.id.listview);
		assertEquals(4, qs.getCount());
		((RatingBar) r.findViewById(R.id.rb_ratingbar)).setRating(3);
		// Three whole stars lie in the 2-to-under-4 band, so the overall label becomes 一般.
		assertEquals("一般", label(r));
		// Each question row holds its RatingBar as the first child of the label's parent; question
		// 2 gets 2 stars while the others keep their default.
		View q2 = row(qs, 1);
		((RatingBar) ((ViewGroup) q2.findViewById(R.id.tv_rating_lebel).getParent()).getChildAt(0)).setRating(2);
		assertEquals("一般", ((TextView) q2.findViewById(R.id.tv_rating_lebel)).getText().toString());
		// Committing with an empty suggestion asks a different confirmation; dismissing it keeps
		// the form open for the second attempt.
		click(r, R.id.tv_commit);
		assertEquals("确认不输入建议并评价?", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		type(r, R.id.et_message, "候诊时间太长");
		click(r, R.id.tv_commit);
		assertEquals("确认要进行评价？", dialogMessage());
		ok();
		assertEquals("评价成功！", toast());
		assertTrue(r.isFinishing());
		// The new rating is expected at index 1; marks maps each question number to its stars: 5
		// for untouched questions, 2 for question 2, with ztpj holding the overall 3.
		JsonObject saved = server.list("ratings").get(1).getAsJsonObject();
		assertEquals(1, saved.get("jlid").getAsInt());
		assertEquals(3, saved.get("ztpj").getAsInt());
		assertEquals("候诊时间太长", saved.get("pjyj").getAsString());
		assertEquals("{\"1\":5,\"2\":2,\"3\":5,\"4\":5}", saved.get("marks").toString());
		// Pausing and resuming makes the list reload, so the rated visit now reads 已评价.
		c.pause().resume();
		settle();
		assertEquals("已评价", texts(row(lv, 0)).get(0));
		// 已评价的只读显示
		row(lv, 1).performClick();
		r = next(c.get(), RatingActivity.class);
		// A rated visit opens read-only: its stored 4 stars, label and text are shown, the message
		// field is disabled and the commit button is GONE (8).
		assertEquals(List.of("4", "满意", "医生很耐心", "false", "8"), List.of("" + (int) ((RatingBar) r.findViewById(R.id.rb_ratingbar)).getRating(), label(r),
				((TextView) r.findViewById(R.id.et_message)).getText().toString(), "" + r.findViewById(R.id.et_message).isEnabled(), "" + r.findViewById(R.id.tv_commit).getVisibility()));
		assertEquals(List.of("候诊等待时间", "一般"), texts(row((ListView) r.findViewById(R.id.listview), 1)));
	}

	static String label(Activity r) {
		return ((TextView) r.findViewById(R.id.tv_rating_value)).getText().toString();
	}

	/** 总体评分的文字：不满意 <2，一般 2~<4，满意 4~<6 */
	@Test
	public void ratingLabels() {
		loggedIn(USER, "123456");
		// Opened directly with visit jlid 1, bypassing the survey list.
		Intent i = new Intent(app, RatingActivity.class).putExtra("jlid", 1);
		RatingActivity r = open(RatingActivity.class, i);
		RatingBar rb = (RatingBar) r.findViewById(R.id.rb_ratingbar);
		StringBuilder sb = new StringBuilder();
		// Whole stars 1 to 5 give 不满意, 一般, 一般, 满意, 满意: 1 is below 2, 2 and 3 fall in 2 to under 4,
		// and 4 and 5 fall in 4 to under 6.
		for (int n = 1; n <= 5; n++) {
			rb.setRating(n);
			sb.append(label(r)).append(',');
		}
		assertEquals("不满意,一般,一般,满意,满意,", sb.toString());
	}

	@Test
	public void complaint() {
		loggedIn(USER, "123456");
		SuggestionActivity s = next(serviceRow(2), SuggestionActivity.class);
		TagListView tags = (TagListView) s.findViewById(R.id.taglistview);
		assertEquals(List.of("服务态度", "就诊环境", "排队时间", "收费问题"), texts(tags));
		// Checking a tag appends its text plus a comma: tags 0 and 2 give 服务态度,排队时间, and clicking
		// tag 0 again removes only its own part.
		tags.getChildAt(0).performClick();
		tags.getChildAt(2).performClick();
		EditText content = (EditText) s.findViewById(R.id.contentEt);
		assertEquals("服务态度,排队时间,", content.getText().toString());
		tags.getChildAt(0).performClick();
		content.append("挂号窗口等了一小时");
		type(s, R.id.tsdxEt, "挂号窗口");
		click(s, R.id.commitBtn);
		assertEquals("提交成功，感谢您的宝贵意见", toast());
		assertTrue(s.isFinishing());
		// Only the third tag is still checked, so tagids is 3 and content is its text followed by
		// the typed words.
		JsonObject sg = server.list("suggestions").get(0).getAsJsonObject();
		assertEquals(List.of("挂号窗口", USER, "排队时间,挂号窗口等了一小时", "3"),
				List.of(sg.get("tsdx").getAsString(), sg.get("lxdh").getAsString(), sg.get("content").getAsString(), sg.get("tagids").getAsString()));
	}

	/** 个人标签页的“我要提建议”；投诉对象为空时的提示 */
	/** 取消标签只删去标签加的字，用户写的同样的字留着 */
	@Test
	public void uncheckingATagKeepsTheUsersWords() {
		loggedIn(USER, "123456");
		SuggestionActivity s = next(serviceRow(2), SuggestionActivity.class);
		TagListView tags = (TagListView) s.findViewById(R.id.taglistview);
		EditText content = (EditText) s.findViewById(R.id.contentEt);
		// The tag adds 排队时间, and the user then types the same words; unchecking must leave the
		// typed 排队时间太长 intact.
		tags.getChildAt(2).performClick();
		content.append("排队时间太长");
		tags.getChildAt(2).performClick();
		assertEquals("排队时间太长", content.getText().toString());
	}

	@Test
	public void complaintNeedsTarget() {
		loggedIn(USER, "123456");
		// The profile tab (index 4) reaches the same complaint screen.
		MainTabActivity m = tab(4);
		click(m, R.id.profile_wyts);
		SuggestionActivity s = next(m, SuggestionActivity.class);
		type(s, R.id.contentEt, "态度差");
		click(s, R.id.commitBtn);
		// With no complaint target, submission is refused with a toast, the screen stays open and
		// no record reaches the server.
		assertEquals("请输入投诉对象", toast());
		assertFalse(s.isFinishing());
		assertEquals(0, server.list("suggestions").size());
	}

	/** 健康通知：评价通知打开门诊评价，检验、检查通知打开报告 */
	@Test
	public void healthNotices() {
		loggedIn(USER, "123456");
		// Four notices; row 0 is an exam report notice.
		JKTZActivity j = open(JKTZActivity.class, null);
		ListView lv = (ListView) j.findViewById(R.id.listView);
		assertEquals(4, lv.getCount());
		assertEquals(List.of("检查报告", "2024-06-02 11:00", "您的胸部CT报告已出。"), texts(row(lv, 0)));
		lv.performItemClick(row(lv, 0), 0, 0);
		assertTrue(texts(next(j, BGJcbgXqActivity.class).getWindow().getDecorView()).contains("胸部CT"));
		// The second notice starts no screen at all.
		lv.performItemClick(row(lv, 1), 1, 1);
		assertNull(shadowOf(j).getNextStartedActivity());
		// The evaluation notice opens the rating for the 2024-05-10 visit; the lab notice opens
		// the blood test report.
		lv.performItemClick(row(lv, 2), 2, 2);
		assertEquals("2024-05-10", ((TextView) next(j, RatingActivity.class).findViewById(R.id.tv_date_value)).getText().toString());
		lv.performItemClick(row(lv, 3), 3, 3);
		assertTrue(texts(next(j, BGJybgXqActivity.class).getWindow().getDecorView()).contains("血常规"));
	}
}
