/*
 * Walks the app from its launcher activity to the main tab screen under Robolectric, the way a
 * device would on first launch. start turns the launch intent into an activity class, opens it
 * through the base class and lets timers and background work run. It then opens each activity the
 * application starts in turn. When the guide screen starts nothing by itself, throughGuide pages
 * through it and taps its start button. Every screen reached goes to show, which prints its class
 * and visible texts and renders it to a numbered PNG under target/screens.
 */
package com.galdalor.ehealth;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galdalor.ehealth.activity.MainTabActivity;

/**
 * 启动：mvn -q test -Dtest=AppStart
 * 启动后端替身，像设备一样从清单的启动界面打开应用，让欢迎页计时走完，
 * 翻过首次使用的向导页，打印到达的每个界面（类名与可见文字）并把它画到 target/screens/。
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
	/**
	 * Counts screenshots. It is incremented before use, so the first file is numbered 01 and file
	 * names sort in visiting order.
	 */
	private int shot = 0;

	@Test
	public void start() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity screen = open(cls, launch);
		while (true) {
			// The condition is never true and the timeout is above 300 ms, so waitFor always runs
			// the full 1500 ms. That gives the welcome timer time to fire.
			waitFor(() -> false, 1500); // 欢迎页计时与后台任务
			show(screen);
			Intent i = shadowOf(app).getNextStartedActivity();
			// The guide screen starts nothing until the user acts, so a null intent there does not
			// end the walk.
			if (i == null && screen.getClass().getSimpleName().equals("NavigationActivity")) {
				i = throughGuide(screen);
			}
			if (i == null) break;
			@SuppressWarnings("unchecked")
			Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
			screen = open(nextCls, i);
			// The main tab screen ends the walk. It gets a longer wait so its tabs can finish
			// loading before the last shot.
			if (screen instanceof MainTabActivity) {
				waitFor(() -> false, 2000);
				show(screen);
				break;
			}
		}
	}

	/** 向导页：逐页翻到最后，点“开始使用” */
	private Intent throughGuide(Activity nav) throws Exception {
		org.taptwo.android.widget.ViewFlow flow = (org.taptwo.android.widget.ViewFlow) nav.findViewById(R.id.viewflow);
		int count = flow.getAdapter().getCount();
		// Starts at 1 because page 0 is already showing on open. With a count of 0 or 1, no paging
		// happens.
		for (int p = 1; p < count; p++) {
			flow.setSelection(p);
			settle();
			show(nav);
		}
		// The start button is looked up inside the currently selected page, which is the last page
		// after the loop.
		View start = flow.getSelectedView().findViewById(R.id.navigation_adapter_ibtn_intro);
		start.performClick();
		settle();
		// Returns null if the click started nothing, and the caller's loop then stops.
		return shadowOf(app).getNextStartedActivity();
	}

	private void show(Activity a) throws Exception {
		View root = a.getWindow().getDecorView().getRootView();
		System.out.println("== " + a.getClass().getName() + " " + texts(root));
		// A root that has not been laid out reports zero size, and createBitmap rejects zero
		// dimensions, so each side is clamped to at least 1.
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName())))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
