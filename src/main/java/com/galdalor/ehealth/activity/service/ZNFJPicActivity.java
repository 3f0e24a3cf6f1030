/*
 * Shows a front and a back body picture, chosen by the "sex" extra (1 gives the man images, any
 * other value the women images), and overlays tappable regions that open ZNFJSymptomActivity with
 * a body part id, name and sex. Region placement is deferred: LoadIconThread waits 100 ms and then
 * messages MyHandler on the main thread, which reads the panel size and scales the coordinates in
 * bodyStrs. The rotate button runs a two-stage 3D flip. The container turns 90 degrees, then
 * DisplayNextView posts SwapViews, which swaps the visible panel and turns it back to 0. index
 * records which panel the next click flips to.
 */
package com.galdalor.ehealth.activity.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.util.WidgetControllerUtil;
import com.rotate.Rotate3d;

public class ZNFJPicActivity extends Activity {

	private int sex;
	private RelativeLayout picPanel;
	private RelativeLayout picPanel2;
	private Button btnRotate;
	private RelativeLayout containerView;
	/**
	 * 1 while picPanel shows, so the next click flips to picPanel2. 0 after that flip. Each click
	 * toggles it.
	 */
	private int index = 1;
	// 三维模型的图片的初始大小
	private int picOldWidth = 211;
	private int picOldHeight = 430;
	private int outerheight;
	// 宽度和高度的比值
	private float rateX = 1;
	private float rateY = 1;

	private MyHandler mHandler;

	/**
	 * Each row holds a name, a "left|top|right|bottom" box in image pixels, "1" for picPanel or
	 * anything else for picPanel2, and the bodyId sent on tap. Ids can repeat, as with the two arm
	 * rows that both use 11. The trailing "|" in the chest row is harmless, because split drops
	 * trailing empty strings and four numbers remain.
	 */
	private String bodyStrs[][] = { { "头部", "27|0|194|22", "1", "1" },
			{ "颈部", "66|52|153|77", "1", "2" },
			{ "胸部", "60|82|154|144|", "1", "3" },
			{ "腹部", "62|146|155|202", "1", "4" },
			{ "耳眼口鼻", "65|25|150|50", "1", "10" },
			{ "上肢", "2|141|54|262", "1", "11" },
			{ "上肢", "161|147|211|264", "1", "11" },
			{ "下肢", "48|264|169|430", "1", "12" },
			{ "生殖器", "58|206|160|251", "1", "7" },
			{ "头部", "43|1|169|49", "2", "1" },
			{ "颈部", "46|51|168|74", "2", "2" },
			{ "上肢", "0|88|57|268", "2", "11" },
			{ "上肢", "153|90|211|259", "2", "11" },
			{ "下肢", "49|260|166|430", "2", "12" },
			{ "排泄部", "65|184|148|244", "2", "8" },
			{ "背部", "71|87|142|179", "2", "9" } };

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		setContentView(R.layout.activity_znfjpic);
		// 获取照片的高度
		outerheight = this.getResources().getDisplayMetrics().heightPixels * 6 / 10;
		this.picPanel = (RelativeLayout) findViewById(R.id.pic_panel);
		this.picPanel2 = (RelativeLayout) findViewById(R.id.pic_panel2);
		containerView = (RelativeLayout) findViewById(R.id.pic_area);
		this.btnRotate = (Button) findViewById(R.id.btn_rotate);
		Bundle bd = this.getIntent().getExtras();
		if (bd != null) {
			this.sex = bd.getInt("sex");
		}

		// Panel width is outerheight * wh[0] / wh[1]. A zero wh[1] would divide by zero, so 1 and
		// 1 are used instead, which gives a square panel, for example 1152 by 1152.
		int[] wh = WidgetControllerUtil.getWHOncreate(picPanel);
		if (wh[1] == 0) {
			wh[0] = 1;
			wh[1] = 1;
		}
		// 重新定义照片容器的高度, 按照模型照片的原图大小等比例缩放
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(outerheight * wh[0]) / wh[1], outerheight);
		// -1 is RelativeLayout.TRUE. Both panels share this centred, same-size params, so scale
		// factors taken from picPanel also fit picPanel2.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		// 设置图片
		if (sex == 1) {
			this.picPanel.setBackgroundResource(R.drawable.man);
			this.picPanel2.setBackgroundResource(R.drawable.manback);
		} else {
			this.picPanel.setBackgroundResource(R.drawable.women);
			this.picPanel2.setBackgroundResource(R.drawable.womenback);
		}
		this.picPanel.setLayoutParams(lp);
		this.picPanel2.setLayoutParams(lp);

		this.btnRotate.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Front to back turns 0 to 90 and tags 1; back to front turns 0 to -90 and tags 0.
				if (index == 1) {
					applyRotation(1, 0, 90);
					index = 0;
				} else {
					applyRotation(0, 0, -90);
					index = 1;
				}
			}
		});
		mHandler = new MyHandler(getMainLooper());
		LoadIconThread lit = new LoadIconThread(mHandler, this.mContext);
		lit.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_znfjpic, menu);
		return true;
	}

	@TargetApi(16)
	class LoadIconThread extends Thread {
		MyHandler mHandler = null;
		Context context = null;

		public LoadIconThread(MyHandler mHandler, Context context) {
			this.mHandler = mHandler;
			this.context = context;
		}

		@Override
		public void run() {
			try {
				// The pause moves the size reading past onCreate, so picPanel has had a chance to
				// be laid out; the reading itself happens on the main thread in MyHandler.
				Thread.sleep(100);
				mHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.run();
		}
	}

	@TargetApi(16)
	private class MyHandler extends Handler {

		private MyHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 获取照片容器的位置
				WidgetControllerUtil.getXY(picPanel);
				// 获取容器的宽度
				int picPanelWidth = WidgetControllerUtil.getWidth(picPanel);
				// 获取容器的高度
				int picPanelHeight = WidgetControllerUtil.getHeight(picPanel);

				// 获取原始图片的宽度和高度与容器的宽度和高度的比值, 用于下面图片中标识按钮大小和位置的调整
				rateX = (float) picOldWidth / picPanelWidth;
				rateY = (float) picOldHeight / picPanelHeight;

				RelativeLayout thisPanel = null;
				LinearLayout newLayout = null;

				for (int i = 0; i < bodyStrs.length; i++) {
					// 处理所有的tip部位的分类
					if (bodyStrs[i][2].trim().equals("1")) {
						thisPanel = picPanel;
					} else {
						thisPanel = picPanel2;
					}

					// 涉及标示的部位是以图片原始大小逆向标识，所以这里需要对图片缩放的比例进行计算
					String[] coors = bodyStrs[i][1].split("\\|");
					// The head box "27|0|194|22" with rateX 0.5 gets width (194 - 27) / 0.5 = 334;
					// the int difference is divided as a float and then truncated.
					int btnWidth = (int) ((Integer.parseInt(coors[2]) - Integer
							.parseInt(coors[0])) / rateX);
					int btnHeight = (int) ((Integer.parseInt(coors[3]) - Integer
							.parseInt(coors[1])) / rateY);

					// 所有的标示按钮统一居中显示
					RelativeLayout.LayoutParams lpSeq = new RelativeLayout.LayoutParams(
							btnWidth, btnHeight);
					newLayout = new LinearLayout(mContext);
					newLayout.setOrientation(LinearLayout.VERTICAL);
					newLayout.setGravity(Gravity.CENTER);
					newLayout.setLayoutParams(lpSeq);
					// The whole row is stored as the tag so the click handler can read the name
					// and id of whichever region was tapped.
					newLayout.setTag(bodyStrs[i]);
					newLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									ZNFJSymptomActivity.class);
							// 0 "头部", 1 "27|0|194|22", 2 "1", 3 "1"
							String[] bm = (String[]) v.getTag();
							intent.putExtra("bodyId", Integer.parseInt(bm[3]));
							intent.putExtra("bodyName", bm[0]);
							intent.putExtra("sex", sex);
							mContext.startActivity(intent);
						}
					});

					// 计算按钮距离父容器的左上角的距离
					int x = Math.round(Integer.parseInt(coors[0]) / rateX);
					int y = Math.round(Integer.parseInt(coors[1]) / rateY);
					WidgetControllerUtil.setLayout(newLayout, x, y);
					thisPanel.addView(newLayout);
				}
				break;
			}
		}
	}

	// ---------------------模型图片3D旋转------------------------------
	@SuppressLint("NewApi")
	private void applyRotation(int tag, float start, float end) {
		// Find the center of the container
		final float centerX = containerView.getWidth() / 2.0f;
		final float centerY = containerView.getHeight() / 2.0f;
		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3d rotation = new Rotate3d(start, end, centerX, centerY,
				310.0f, true);
		rotation.setDuration(300);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(tag));
		containerView.startAnimation(rotation);
	}

	@SuppressLint("NewApi")
	private void showView(int tag, RelativeLayout showView,
			RelativeLayout hiddenView, int start_jd, int end_jd) {
		float centerX = showView.getWidth() / 2.0f;
		float centerY = showView.getHeight() / 2.0f;
		// A view not yet laid out reports zero size. measure(0, 0) uses an unspecified spec, so
		// the centre comes from its content size instead.
		if (centerX == 0 || centerY == 0) {
			showView.measure(0, 0);
			centerX = showView.getMeasuredWidth() / 2.0f;
			centerY = showView.getMeasuredHeight() / 2.0f;
		}

		// Create a new 3D rotation with the supplied parameter
		hiddenView.setVisibility(View.GONE);
		showView.setVisibility(View.VISIBLE);
		final Rotate3d rotation = new Rotate3d(start_jd, end_jd, centerX,
				centerY, 310.0f, false);
		rotation.setDuration(500);
		rotation.setInterpolator(new DecelerateInterpolator());
		containerView.startAnimation(rotation);
	}

	private final class DisplayNextView implements Animation.AnimationListener {
		private final int tag;

		private DisplayNextView(int tag) {
			this.tag = tag;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Posting defers the swap to a later main-thread pass, after the end callback returns.
			containerView.post(new SwapViews(tag));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	@SuppressLint("NewApi")
	private final class SwapViews implements Runnable {
		private final int tag;

		public SwapViews(int position) {
			this.tag = position;
		}

		@Override
		public void run() {
			// Tag 0 returns to picPanel from -90 degrees. Tag 1 shows picPanel2, starting at -90
			// degrees. Other tags do nothing.
			if (tag == 0) {
				showView(tag, picPanel, picPanel2, 90, 0);
			} else if (tag == 1) {
				showView(tag, picPanel2, picPanel, -90, 0);
			}
		}
	}
}
