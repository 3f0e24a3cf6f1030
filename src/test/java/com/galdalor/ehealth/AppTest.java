/*
 * Base class for the Robolectric UI tests. Before each test it starts a HospitalServer, points the
 * app's static URLs and image domains at it, resets the AppCfg singleton, grants every permission
 * the manifest requests and turns off one SDK sandbox feature flag. After each test it stops the
 * server and restores that flag. open, next, click, toast and the tab helpers all end by settling,
 * so assertions see the state after queued main-looper messages and AsyncTask work have run.
 * waitFor is the single polling loop every one of them relies on.
 */
package com.galdalor.ehealth;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.galdalor.ehealth.activity.MainTabActivity;
import com.galdalor.ehealth.adapter.BasicAdapter;
import com.galdalor.ehealth.cache.NetImageCache;
import com.MyApplication;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.sys.Contants;

import server.HospitalServer;

/** 测试基类：启动后端替身，把应用指向它，授予清单中的权限，等待后台任务。 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected HospitalServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = HospitalServer.start();
		// These statics are set before any screen is built, so every screen opened in this test
		// uses this server's addresses.
		Contants.DEFAULT_IP = server.wsUrl();
		Contants.BASE_IP = server.baseUrl();
		// 图片域名本由欢迎页从 /sysConfig/sysParams 取得：直接打开其后界面的测试同样指向替身
		MyApplication.getInstance().SYSPARAMS_IMG_DOMAIN = server.baseUrl() + "/";
		MyApplication.getInstance().SYSPARAMS_IMG_NEWS_DOMAIN = server.baseUrl() + "/";
		app = RuntimeEnvironment.getApplication();
		// AppCfg 的单例留着上一个测试的配置文件：每个测试重新打开
		java.lang.reflect.Field cfg = AppCfg.class.getDeclaredField("mInstance");
		cfg.setAccessible(true);
		cfg.set(null, null);
		PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		// Granting everything the manifest requests lets permission checks pass without any grant
		// dialog.
		shadowOf(app).grantPermissions(pi.requestedPermissions);
		// ActivityGroup 与 TabActivity 的子界面经 ActivityThread.performLaunchActivity 启动，其中 SDK 沙箱的检查
		// 要用 Robolectric 没有的系统 Context：关掉这一项
		flags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		FakeFeatureFlagsImpl f = new FakeFeatureFlagsImpl(flags);
		f.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", f);
		NetImageCache.initSdImageCache(app); // 欢迎页所做的图片缓存初始化，直接打开其后界面的测试也需要
	}

	/**
	 * Holds the platform flags replaced in startServer. stopServer reads it back.
	 */
	private FeatureFlags flags;

	@After
	public void stopServer() {
		server.stop();
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** 以 token 登录的用户（与登录页保存的键相同） */
	protected void loggedIn(String userName, String password) {
		AppCfg cfg = AppCfg.getInstatce(app);
		// The keys match those the login screen saves, so screens behave as if this user had
		// logged in. The token and id come from the server's own records.
		cfg.setValue("pref_key_token", server.tokenFor(userName));
		cfg.setValue("pref_key_login_name", userName);
		cfg.setValue("pref_key_login_pw", password);
		cfg.setValue("userId", server.user(userName).get("id").getAsString());
	}

	/** 运行主线程与后台任务，直到都空闲 */
	protected static void settle() {
		// The condition is never true and the timeout is 300 ms, so this returns after six quiet
		// polls in a row, or after 300 ms if work keeps arriving.
		waitFor(() -> false, 300);
	}

	/** 运行主线程与后台任务，直到条件成立或超时（毫秒） */
	protected static boolean waitFor(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		int quiet = 0;
		while (System.currentTimeMillis() < end) {
			// Each poll advances the paused main-looper clock by 20 ms and runs the messages that
			// become due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // 时钟随真实时间前进
			if (cond.getAsBoolean()) return true;
			// Background work counts as pending while any AsyncTask thread is active or its queue
			// holds tasks.
			ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
					|| !shadowOf(Looper.getMainLooper()).isIdle();
			// quiet counts consecutive polls with nothing pending. Any busy poll resets it to
			// zero.
			quiet = busy ? 0 : quiet + 1;
			// The early exit applies only to short waits. A wait such as waitFor(cond, 5000) keeps
			// polling for the full 5 s even when idle, so delayed callbacks and timers can still
			// fire.
			if (quiet > 5 && timeoutMs <= 300) return false;
			// An interrupt ends the wait and reports the condition as not met.
			try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
		}
		// The condition is checked one last time after the deadline, so a result that arrived
		// during the final sleep still counts.
		return cond.getAsBoolean();
	}

	/** 启动界面并等待它的后台任务 */
	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		// A null intent becomes a plain explicit intent for cls.
		if (intent == null) intent = new Intent(app, cls);
		// setup drives the activity through create, start, resume and visible before the settle.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		settle();
		return c.get();
	}

	/** 打开上一个界面启动的下一个界面 */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> expected) {
		// The activity's own record is checked first. Starts made through the application context
		// are recorded on the application, so that is the fallback.
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) i = shadowOf(app).getNextStartedActivity();
		if (i == null) throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
		// Only the component class name is compared. A mismatch fails the test before anything is
		// opened.
		if (!expected.getName().equals(i.getComponent().getClassName()))
			throw new AssertionError("started " + i.getComponent().getClassName() + ", expected " + expected.getName());
		return open(expected, i);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	protected static String toast() {
		// Settling first lets a toast posted by pending work appear. If no new toast was shown,
		// the text from an earlier step is returned.
		settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** 点主界面的第 i 个标签 */
	protected static void tab(Activity main, int i) {
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(i).findViewById(R.id.imageview).performClick();
		settle();
	}

	/** 打开主界面并点第 i 个标签 */
	protected MainTabActivity tab(int i) {
		// Each call builds a new main screen instead of reusing one that is already open.
		MainTabActivity m = open(MainTabActivity.class, null);
		tab(m, i);
		return m;
	}

	/** 界面上可见的全部文字 */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	/** 一行改给没有图片的 item 用后，该行先前所请求的图片迟到时不落到这一行 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected static void lateImageSkipsReusedRow(BasicAdapter a, Object item, ViewGroup parent, int imageId) {
		// The extra item goes at the end, so the last position is the item without an image.
		a.addData(List.of(item));
		// Building row 0 starts the image request for row 0's item on this view.
		View reused = a.getView(0, null, parent);
		// The same view is then rebound to the image-less item, as list recycling would do.
		a.getView(a.getCount() - 1, reused, parent);
		ImageView shown = (ImageView) reused.findViewById(imageId);
		Drawable kept = shown.getDrawable();
		// A second, fresh row 0 view waits on the same image, so its change shows when the late
		// image has arrived.
		ImageView other = (ImageView) a.getView(0, null, parent).findViewById(imageId);
		Drawable before = other.getDrawable();
		// The 5 s wait must see the fresh view's drawable change, or the check below would prove
		// nothing.
		assertTrue(waitFor(() -> other.getDrawable() != before, 5000));
		// The drawable must still be the same object, so the late image did not land on the
		// rebound row.
		assertSame(kept, shown.getDrawable());
	}

	private static void collect(View v, List<String> out) {
		// An invisible or gone view drops its whole subtree, but ancestors of the starting view
		// are not checked.
		if (v == null || v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) out.add(t.toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			// Children are visited depth-first in child order, so the list follows layout order.
			// Row assertions that compare whole lists depend on this.
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}
}
