/*
 * Splash screen that decides where the app goes on launch and warms up services on the way. On
 * creation it loads the image cache, and if a saved token is longer than 5 characters it starts
 * HxUserTask with the saved account and password. It also starts JPush setup on a background task.
 * After a 1 s delay, StartupTask and getSysParams run side by side. StartupTask routes to the
 * guide page or MainTabActivity. getSysParams stores the image domains in MyApplication. The RUN
 * flag and the run counter are shared by the loading-animation thread, its handler, StartupTask
 * and onStop.
 */
package com.galdalor.ehealth.activity.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.MyApplication;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.activity.MainTabActivity;
import com.galdalor.ehealth.cache.NetImageCache;
import com.galdalor.ehealth.module.Version;
import com.galdalor.ehealth.service.ProfileService;
import com.galdalor.ehealth.service.VersionService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.task.HxUserTask;
import com.galdalor.ehealth.util.StringUtil;
import com.galdalor.ehealth.view.CustomWelcomeLoading;
import com.jpush.ExampleUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends BaseActivity {
	private final static String TAG = WelcomeActivity.class.getSimpleName();
	private Context mContext;
	private CustomWelcomeLoading custWelLoad;
	private LinearLayout bg;
	/**
	 * Frame index for the loading view. MessageHandler raises it and wraps it once it passes 10,
	 * so it cycles 1..10, 0: 10 becomes 11, is reset to 0, and 0 is drawn.
	 */
	private int run = 0;
	/**
	 * Keeps the animation thread looping; it is cleared by onStop and when StartupTask finishes.
	 */
	private boolean RUN = true;
	/**
	 * Read from the launching intent; the value "1" makes jumpToLogin go straight to
	 * MainTabActivity.
	 */
	private String logout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);

		final String token = AppCfg.getInstatce(this).getString("pref_key_token", "");
		mContext = this;
		NetImageCache.initSdImageCache(mContext.getApplicationContext());
		MobclickAgent.updateOnlineConfig(mContext);
		// An empty default or a token of 5 characters or fewer counts as not logged in, so no user
		// task is started.
		if (token != null && token.length() > 5) {
			final String pw = AppCfg.getInstatce(this)
					.getString("pref_key_login_pw", "");// 取得保存的密码
			final String userId = AppCfg.getInstatce(this).getString("userId",
					"");// 取得保存的账号

			// Runs alongside the rest of startup; navigation does not wait for it.
			new HxUserTask(userId, pw).execute();// 用户保存在环信里的信息

		}
		this.logout = this.getIntent().getStringExtra("logout");
		this.initView();
		// JPush setup is moved off the main thread so the splash layout can show at once.
		InitJpushThread ijt = new InitJpushThread(this);
		ijt.execute();
	}
	
	/**
	 * 初始化极光推送
	 */
	 private class InitJpushThread extends AsyncTask<String, String, String> {

			public InitJpushThread(Context mContext) {
				this.mContext = mContext;
			}
		 public Context mContext;
		 @Override
		 protected void onPreExecute() {
		 super.onPreExecute();
		 }
		
		 @Override
		protected String doInBackground(String... arg0) {
			try {
				String Appkey = ExampleUtil
						.getAppKey(getApplicationContext());
				if (Appkey == null) {
					Appkey = "AppKey异常";
				}
				System.out.println("AppKey: " + Appkey);

				String packageName = getPackageName();
				System.out.println("packageName: " + packageName);

				String deviceId = ExampleUtil
						.GetVersion(getApplicationContext());
				System.out.println("Version: " + deviceId);
				JPushInterface.init(getApplicationContext());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		 @Override
		 protected void onPostExecute(String result) {
			 
		 }
		
		 }

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * Both tasks start together after a 1000 ms main-thread delay, so navigation does not wait for
	 * the system parameters.
	 */
	private void initView() {
		(new Handler()).postDelayed(new Runnable() {

			@Override
			public void run() {
				(new StartupTask(WelcomeActivity.this)).execute();
				new getSysParams().execute(); // 获取图片路径
			}

		}, 1000);
	}

	/**
	 * Always returns true. Order of checks: logout "1", then the first-open flag, then the default
	 * MainTabActivity. In the first-open branch this activity is not finished here.
	 */
	private boolean jumpToLogin() {
		if (StringUtil.isNotNullBlank(logout) && logout.equals("1")) {
			Intent intent = new Intent(this, MainTabActivity.class);
			delayFinish();
			this.startActivity(intent);
			return true;
		}
		// 先打开向导页,再登陆
		AppCfg appCfg = AppCfg.getInstatce(this);
		Boolean first_open = appCfg.getBoolean("pref_key_first_open", true);
		Boolean first_login = appCfg.getBoolean("pref_key_first_login", true);

		if (first_open) { // 第一次打开APP
			// The flag is written before the guide starts, so the next launch goes to
			// MainTabActivity even if the guide is left early.
			appCfg.setValue("pref_key_first_open", false);

			// 打开向导页
			Intent intent = new Intent(this, NavigationActivity.class);
			intent.putExtra("isFirstShow", true);
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
		else {
			Intent intent = new Intent(this, MainTabActivity.class);
			delayFinish();
			this.startActivity(intent);
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Any result other than RESULT_OK closes this screen through delayFinish.
		switch (resultCode) {
		case RESULT_OK:
			break;
		default:
			delayFinish();
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		RUN = false;
	}

	/** 启动后台任务，完成后跳转页面 . */
	private class StartupTask extends AsyncTask<String, String, String> {
		private Version version;
		private VersionService versionService;
		private Context context;

		public StartupTask(Context context) {
			this.context = context;
			this.versionService = new VersionService();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// No background work is done; the task only moves jumpToLogin onto the main thread
			// through onPostExecute.
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			Log.d(TAG, "onProgressUpdate");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Stops the animation loop before navigating.
			RUN = false;
			try {
				jumpToLogin();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 启动进度条
	 */
	private void runAnimation() {
		custWelLoad = (CustomWelcomeLoading) findViewById(R.id.linWelLoading);
		custWelLoad.setVisibility(View.VISIBLE);
		final MessageHandler handler = new MessageHandler();
		// Posts one message every 2 s until RUN goes false. The handler ignores message.what and
		// advances run itself.
		new Thread() {
			public void run() {
				super.run();
				while (RUN) {
					try {
						Thread.sleep(2000);
						Message message = new Message();
						message.what = run;
						handler.sendMessageAtTime(message, 1200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	@Override
	public void finish() {
		super.finish();
	}

	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			run++;
			if (run > 10) {
				run = 0;
			}
			custWelLoad.UpdateLoading(run);
		}
	}
	
	/**
	 * 获取系统参数 如图片路径
	 */
	private class getSysParams extends AsyncTask<String, String, String> {
		ProfileService service = new ProfileService();

		public getSysParams() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Returns the raw JSON text, which is parsed on the main thread in onPostExecute.
			return service.getSysParams();
		}

		@Override
		protected void onPostExecute(String result) {
			
			// 图片路径
			String imgDomain = null;
			String imgNewsDomain = null;
			try {
				// Expects data.sysParams in the response. A JSONException leaves the MyApplication
				// values as they were. optString gives "" for a missing key, and that empty string
				// is then stored.
				JSONObject mObj = new JSONObject(result).getJSONObject("data")
						.getJSONObject("sysParams");
				imgDomain = mObj.optString("imgDomain");
				imgNewsDomain = mObj.optString("imgNewsDomain");
				if (imgDomain != null) {
					MyApplication.getInstance().SYSPARAMS_IMG_DOMAIN = imgDomain;
				}
				if (imgNewsDomain != null) {
					MyApplication.getInstance().SYSPARAMS_IMG_NEWS_DOMAIN = imgNewsDomain;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled(String result) {
			super.onCancelled(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

}
