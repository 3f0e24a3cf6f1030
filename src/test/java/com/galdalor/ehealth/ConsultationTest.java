/*
 * Walks the online consultation flow: picking a department and a doctor from the service tab, the
 * doctor's three-tab page, asking a question with a camera photo, following up with text and a
 * gallery image, paging through one's own questions, and rating an answered one. Tests drive the
 * screens and then read the fake backend's advices list and uploaded files to check what was sent.
 * Row lookup, dialog checks and the pull-up gesture are borrowed from FeedbackTest and ExamTest.
 * Camera and gallery results are completed by hand: forResult finds the activity's own request,
 * photo writes a real JPEG, and receiveResult delivers it.
 */
package com.galdalor.ehealth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easemob.chatui.activity.ShowBigImage;
import com.galdalor.ehealth.activity.MainTabActivity;
import com.galdalor.ehealth.activity.service.CMDHWActivity;
import com.galdalor.ehealth.activity.service.ZXZXActivity;
import com.galdalor.ehealth.activity.welcome.LoginActivity;
import com.galdalor.ehealth.activity.zxzx.*;
import com.galdalor.ehealth.adapter.MessageAdapter;
import com.galdalor.ehealth.adapter.ZXZXYSLBAdapter;
import com.galdalor.ehealth.adapter.ZXZXYSLBAdapterItem;
import com.galdalor.ehealth.module.ZxzxMessageModel;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** 在线咨询 */
public class ConsultationTest extends AppTest {

	static View row(ListView lv, int i) {
		return FeedbackTest.row(lv, i);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 医生的咨询页，带着医生列表所传的参数 */
	ZXZXTABActivity doctor(String id, String code, String dept) {
		// The extras match what the doctor list passes to this page. The name extra is left empty,
		// so the displayed name must come from loading the doctor.
		return open(ZXZXTABActivity.class, new Intent(app, ZXZXTABActivity.class).putExtra("id", id).putExtra("xm", "")
				.putExtra("doctorCode", code).putExtra("departmentCode", dept));
	}

	/** 咨询页的第 i 个标签 */
	static void tab(ZXZXTABActivity t, int i) {
		((FragmentTabHost) t.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(i).findViewById(R.id.rl_zxzx_view).performClick();
		// The tab is switched by clicking the custom tab view, which goes through its click
		// listener. Settling lets the tab's fragment attach before its views are looked up.
		settle();
	}

	/** 科室 → 医生 → 医生简介、在线询问、电话咨询；未登录不能提问 */
	@Test
	public void browseDoctor() {
		MainTabActivity m = tab(3);
		ListView sl = (ListView) m.findViewById(R.id.listView);
		// The sixth service entry opens the consultation department list.
		sl.performItemClick(sl.getChildAt(5), 5, 5);
		ZXZXLBActivity lb = next(m, ZXZXLBActivity.class);
		ListView one = (ListView) lb.findViewById(R.id.list_zxzx_one);
		assertEquals(3, one.getCount());
		one.performItemClick(row(one, 0), 0, 0);
		settle();
		ListView two = (ListView) lb.findViewById(R.id.list_zxzx_two);
		// Picking a top-level department fills the second list with its sub-departments.
		assertEquals(List.of("心血管内科"), texts(row(two, 0)));
		two.performItemClick(row(two, 0), 0, 0);
		YSLBActivity ys = next(lb, YSLBActivity.class);
		ListView docs = (ListView) ys.findViewById(R.id.list_zxzx);
		assertEquals(2, docs.getCount());
		assertEquals("王建国", texts(row(docs, 0)).get(0));
		ZXZXYSLBAdapterItem none = new ZXZXYSLBAdapterItem();
		none.setDoctorImage("");
		// A doctor item with an empty image path is run through the inherited late-image check
		// against the adapter's avatar view.
		lateImageSkipsReusedRow((ZXZXYSLBAdapter) docs.getAdapter(), none, docs, R.id.iv_tx);
		docs.performItemClick(row(docs, 0), 0, 0);
		ZXZXTABActivity t = next(ys, ZXZXTABActivity.class);
		assertEquals("王建国", text(t, R.id.tv_xm_zxzx));
		assertEquals("主任医师", text(t, R.id.tv_zw_zxzx));
		// The cast to int truncates the rating, so 4.0 and 4.5 both pass this check.
		assertEquals(4, (int) ((RatingBar) t.findViewById(R.id.rb_zxzx)).getRating()); // 评分 5、4 的平均 4.5
		ListView evals = (ListView) t.findViewById(R.id.list_zxzx);
		assertEquals(2, evals.getCount());
		assertEquals(List.of("王小明", "2024-06-06 10:00", "有帮助"), texts(row(evals, 0)));
		tab(t, 1);
		ListView asked = (ListView) t.findViewById(R.id.lv_zxwz);
		assertEquals(2, asked.getCount());
		assertEquals(List.of("王建国", "有帮助"), texts(row(asked, 0)));
		tab(t, 2);
		click(t, R.id.zxzxdh_call);
		// The phone tab starts an activity whose data is a tel: URI.
		assertEquals("tel:4000000000", shadowOf(t).getNextStartedActivity().getDataString());
		tab(t, 1);
		click(t, R.id.bt_zxwz);
		assertEquals("用户还未登录,请登录！", toast());
		// Asking a question needs a login: a toast appears and the login screen is started.
		assertEquals(LoginActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
	}

	/** 我的提问（标题栏右侧） */
	ZXZXJLActivity myQuestions(ZXZXTABActivity t) {
		((com.galdalor.ehealth.view.TitleLayoutEx) t.findViewById(R.id.layout_head)).getmTvRight().performClick();
		// The question-record page opens from the title bar's right-hand text.
		return next(t, ZXZXJLActivity.class);
	}

	static ListView list(ZXZXJLActivity jl) {
		// The pull-to-refresh widget wraps the real ListView, so counts and rows come from
		// getRefreshableView.
		return ((PullToRefreshListView) jl.findViewById(R.id.list_zxzx_jl)).getRefreshableView();
	}

	/** 为结果启动的界面（不算碎片所启动的，其请求码为 -1） */
	static Intent forResult(Activity a) {
		IntentForResult r;
		while ((r = shadowOf(a).getNextStartedActivityForResult()).requestCode < 0);
		return r.intent;
	}

	/** 一张照片文件，如相机或相册交回的 */
	static File photo(File f) throws Exception {
		// The camera's output folder may not exist yet, so it is created before writing.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A real 40x30 JPEG is written so that any code decoding the picture sees valid image
			// data.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** 提问：内容与条款的提示，相机照片，图文提交后列出该医生的提问 */
	@Test
	public void askQuestion() throws Exception {
		loggedIn("13800000001", "123456");
		ZXZXTABActivity t = doctor("1", "D001", "NK01");
		tab(t, 1);
		click(t, R.id.bt_zxwz);
		ZXZXWYTWActivity w = next(t, ZXZXWYTWActivity.class);
		click(w, R.id.btn_wytw);
		assertEquals("请填写您要咨询的内容！", FeedbackTest.dialogMessage());
		type(w, R.id.et_wytw_xq, " 最近总是头晕 ");
		// The counter counts the trimmed text: the input has 8 characters with its two edge
		// spaces, and 6 are shown.
		assertEquals("6/500", text(w, R.id.tv_wytw_zs));
		// The terms box starts ticked, so this click unticks it to reach the terms warning. The
		// second click below ticks it again.
		click(w, R.id.ib_wytw_tk);
		click(w, R.id.btn_wytw);
		assertEquals("请确认同意条款！", FeedbackTest.dialogMessage());
		click(w, R.id.ib_wytw_tk);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // 设备有存储卡
		click(w, R.id.ib_wytw_tp);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 相机
		settle();
		Intent cam = forResult(w);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		// The camera writes to the EXTRA_OUTPUT path and returns no data, so the test writes the
		// photo there before sending RESULT_OK.
		photo(new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(w).receiveResult(cam, Activity.RESULT_OK, null);
		click(w, R.id.btn_wytw);
		assertEquals("新增医疗信息成功！", FeedbackTest.dialogMessage());
		FeedbackTest.ok();
		// The new question is expected as the fifth advices entry. Its status "1" goes with the
		// awaiting-reply label on the list.
		JsonObject x = server.list("advices").get(4).getAsJsonObject();
		assertEquals(List.of("D001", "NK01", "最近总是头晕", "1"), List.of(x.get("doctorCode").getAsString(), x.get("departmentCode").getAsString(),
				x.get("content").getAsString(), x.get("status").getAsString()));
		// Reply 1 holds the uploaded image path. Its first character is dropped to form the key
		// into the backend's stored files.
		String img = x.getAsJsonArray("replies").get(1).getAsJsonObject().get("content").getAsString();
		assertTrue(server.files.get(img.substring(1)).length > 0);
		// A successful post then opens the question list, filtered to this doctor.
		ZXZXJLActivity jl = next(w, ZXZXJLActivity.class);
		ListView lv = list(jl);
		assertEquals(2, lv.getCount()); // 只有该医生的待回复提问
		assertEquals(List.of("王建国", "心血管内科", "待回复", "最近总是头晕"), texts(row(lv, 1)).subList(0, 4));
	}

	/** 待回复的咨询：追问文字与相册图片，点图片看大图 */
	@Test
	public void followUp() throws Exception {
		loggedIn("13800000001", "123456");
		ZXZXJLActivity jl = myQuestions(doctor("2", "D002", "NK01"));
		ListView lv = list(jl);
		// Row 0 is the pull-to-refresh header, so the first question is at row 1.
		assertEquals(List.of("李红梅", "心血管内科", "待回复", "早搏需要治疗吗？"), texts(row(lv, 1)).subList(0, 4));
		lv.performItemClick(row(lv, 1), 1, 1);
		ZXZXWDTYActivity d = next(jl, ZXZXWDTYActivity.class);
		ListView th = (ListView) d.findViewById(R.id.zxzxwdty_list);
		assertEquals(1, th.getCount());
		type(d, R.id.zxzxwdty_et, "偶尔心慌");
		click(d, R.id.zxzxwdty_send);
		// The sent text appears right after the single existing message.
		assertEquals(List.of("偶尔心慌"), texts(row(th, 1)).subList(0, 1));
		click(d, R.id.zxzxwdty_img);
		Intent pick = forResult(d);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery result carries a file URI to a fresh JPEG in the app's cache folder.
		shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(new File(app.getCacheDir(), "p.jpg")))));
		settle();
		assertEquals(3, th.getCount());
		// Each follow-up, text and image, is stored as a reply on the advice, giving three in all.
		assertEquals(3, server.list("advices").get(3).getAsJsonObject().getAsJsonArray("replies").size());
		row(th, 2).findViewById(R.id.iv_sendPicture).performClick();
		Intent big = shadowOf(d).getNextStartedActivity();
		// Clicking the picture opens the big-image viewer with a remote path under the backend's
		// upload folder.
		assertTrue(big.getStringExtra("remotepath").startsWith(server.baseUrl() + "/upload/"));
		assertEquals(ShowBigImage.class.getName(), big.getComponent().getClassName());
		open(ShowBigImage.class, big);
		// 重新载入后第一条换成医生发来的图片
		MessageAdapter ma = (MessageAdapter) th.getAdapter();
		ZxzxMessageModel pic = new ZxzxMessageModel();
		pic.setDoctor("李红梅");
		pic.setType(2);
		pic.setContent("/img/a.png");
		ma.setMessageData(List.of(pic));
		// An adapter fed one doctor message of type 2 must still build the picture view when there
		// is no view to reuse.
		assertNotNull(ma.getView(0, null, th).findViewById(R.id.iv_sendPicture));
	}

	/** 我的提问上拉加载下一页（每页 15 条），不重复第一页 */
	@Test
	public void myQuestionsPageOn() {
		loggedIn("13800000001", "123456");
		// Fifteen extra pending questions for this doctor fill exactly one page.
		for (int i = 0; i < 15; i++) {
			JsonObject a = new JsonObject();
			a.addProperty("id", 100 + i);
			a.addProperty("userId", "1");
			a.addProperty("doctorCode", "D002");
			a.addProperty("content", "问题" + i);
			a.addProperty("adviceTitle", "问题" + i);
			a.addProperty("publishDate", "2024-07-01 09:00");
			a.addProperty("status", "1");
			a.add("replies", new com.google.gson.JsonArray());
			server.list("advices").add(a);
		}
		ZXZXJLActivity jl = myQuestions(doctor("2", "D002", "NK01"));
		// 16 rows are the header plus a full first page of 15.
		assertEquals(16, list(jl).getCount());
		ExamTest.pullUp((PullToRefreshListView) jl.findViewById(R.id.list_zxzx_jl));
		// The doctor already had one pending question, so the second page adds 1 row, for 17.
		assertEquals(17, list(jl).getCount());
		new android.app.Instrumentation().callActivityOnResume(jl); // 返回时从第一页重新加载
		settle();
		// Resuming reloads page one in place of the old rows, so the count drops back to 16.
		assertEquals(16, list(jl).getCount());
	}

	/** 待评价的咨询评星，之后列在该医生的已评价里 */
	@Test
	public void rateAnswer() {
		loggedIn("13800000001", "123456");
		ZXZXJLActivity jl = myQuestions(doctor("3", "D003", "NK02"));
		// The centre tab lists questions waiting to be rated. The third text of a row is its
		// status label.
		click(jl, R.id.tv_center_zxzx_jl);
		ListView lv = list(jl);
		assertEquals("待评价", texts(row(lv, 1)).get(2));
		lv.performItemClick(row(lv, 1), 1, 1);
		ZXZXPJActivity p = next(jl, ZXZXPJActivity.class);
		assertEquals(2, ((ListView) p.findViewById(R.id.list_pj)).getCount());
		((RatingBar) p.findViewById(R.id.rb_pj)).setRating(4);
		type(p, R.id.et_pj, "很及时");
		click(p, R.id.btn_pj);
		assertEquals("评价成功!", FeedbackTest.dialogMessage());
		FeedbackTest.ok();
		JsonObject x = server.list("advices").get(2).getAsJsonObject();
		// Rating sets status "3" and stores the chosen score and comment.
		assertEquals(List.of("3", "4", "很及时"), List.of(x.get("status").getAsString(), x.get("score").getAsString(), x.get("evaluation").getAsString()));
		jl = next(p, ZXZXJLActivity.class);
		click(jl, R.id.tv_right_zxzx_jl);
		lv = list(jl);
		// The rated tab holds the header plus one row.
		assertEquals(2, lv.getCount());
		assertEquals(List.of("陈志强", "呼吸内科", "已评价", "咳嗽两周不好怎么办？"), texts(row(lv, 1)).subList(0, 4));
		lv.performItemClick(row(lv, 1), 1, 1);
		p = next(jl, ZXZXPJActivity.class);
		// On a rated question the earlier comment is shown and the submit button is GONE, whose
		// int value is 8.
		assertEquals(List.of("很及时", "8"), List.of(text(p, R.id.et_pj), "" + p.findViewById(R.id.btn_pj).getVisibility()));
	}

	@Test
	public void placeholderScreens() {
		// Two screens are checked for their fixed texts only.
		assertEquals(List.of("在线咨询"), texts(open(ZXZXActivity.class, null).getWindow().getDecorView()));
		List<String> t = texts(open(CMDHWActivity.class, null).getWindow().getDecorView());
		assertEquals(List.of("参麦地黄丸", "药瓶名称：参麦地黄丸", "药品单位：盒"), t.subList(0, 3));
		assertEquals("药品产地：福州海王金象中药制药有限公司", t.get(6));
	}
}
