/*
 * Covers the launch path and the version check. The first start goes from welcome to the guide and
 * then to the tabs, and a later start skips the guide. A newer version on the test server brings
 * up an update dialog whose download opens the installer. A forced update cannot be dismissed, and
 * an equal version shows no dialog.
 */
package com.galdalor.ehealth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;

import com.MyApplication;
import com.galdalor.ehealth.activity.MainTabActivity;
import com.galdalor.ehealth.activity.welcome.NavigationActivity;
import com.galdalor.ehealth.activity.welcome.WelcomeActivity;

/** 启动与向导页，版本检查 */
public class StartTest extends AppTest {

	@Test
	public void firstLaunchShowsGuideThenTabsLaterLaunchGoesStraightToTabs() {
		// Blanked so that the check below shows the welcome screen sets it from the server.
		MyApplication.getInstance().SYSPARAMS_IMG_DOMAIN = ""; // 由欢迎页取得
		WelcomeActivity w = open(WelcomeActivity.class, null);
		// The condition never holds, so this only waits 1500 ms for the welcome screen to move on.
		waitFor(() -> false, 1500);
		NavigationActivity nav = next(w, NavigationActivity.class);
		assertEquals(server.baseUrl() + "/", MyApplication.getInstance().SYSPARAMS_IMG_DOMAIN);
		org.taptwo.android.widget.ViewFlow flow = (org.taptwo.android.widget.ViewFlow) nav.findViewById(R.id.viewflow);
		// The button sits on the last guide page, so the flow jumps there first.
		flow.setSelection(flow.getAdapter().getCount() - 1);
		settle();
		flow.getSelectedView().findViewById(R.id.navigation_adapter_ibtn_intro).performClick();
		MainTabActivity main = next(nav, MainTabActivity.class);
		assertEquals("首页", ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());

		// A second launch opens the tabs directly, so finishing the guide on the first run is
		// remembered.
		WelcomeActivity again = open(WelcomeActivity.class, null);
		waitFor(() -> false, 1500);
		next(again, MainTabActivity.class);
	}

	@Test
	public void newVersionOffersUpdateAndDownloadOpensInstaller() throws Exception {
		// Server version 2.0 is newer than the app.
		server.db.getAsJsonObject("sys").addProperty("version", "2.0");
		open(MainTabActivity.class, null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本  ，新版本为： 2.0，确定更新吗？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		File apk = new File(Environment.getExternalStorageDirectory(), "eHealthDownload/2.0.apk");
		// Waits up to 5000 ms for both the downloaded file and the installer intent.
		assertTrue(waitFor(() -> apk.exists() && shadowOf(app).peekNextStartedActivity() != null, 5000));
		assertEquals("eHealth 2.0 apk placeholder", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The intent points at the downloaded file and carries the package-archive type.
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void forcedUpdateCannotBeDismissed() {
		server.db.getAsJsonObject("sys").addProperty("version", "2.0");
		server.db.getAsJsonObject("sys").addProperty("forceUpdate", 1);
		open(MainTabActivity.class, null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().endsWith("您必须更新后才能正常使用掌上示例医院！"));
		// A forced update must not be cancelable and must show no visible negative button.
		assertFalse(shadowOf(d).isCancelable());
		Button no = d.getButton(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(no == null || no.getVisibility() != android.view.View.VISIBLE);
	}

	@Test
	public void sameVersionAsksNothing() {
		open(MainTabActivity.class, null);
		// With no version change, no dialog appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
