package com.galdalor.ehealth.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.MyApplication;
import com.easemob.chat.EMChatManager;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.home.BGWDBGActivity;
import com.galdalor.ehealth.activity.home.DaoyuanSignActivity;
import com.galdalor.ehealth.activity.home.WYFKActivity;
import com.galdalor.ehealth.activity.queue.PDJHActivity;
import com.galdalor.ehealth.activity.welcome.LoginActivity;
import com.galdalor.ehealth.service.VersionService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.task.DownloadTask;
import com.galdalor.ehealth.task.HxUserTask;
import com.galdalor.ehealth.util.DialogUtil;
import com.galdalor.ehealth.util.NetworkUtil;
import com.galdalor.ehealth.util.ToastUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 主框架，五个Tab
 */
public class MainTabActivity extends FragmentActivity {

	
	private LayoutInflater layoutInflater;
	private FragmentTabHost mTabHost;
	
	private long backClickTime = 0;
	/**
	 * 日志标签
	 */
	private final String TAG = MainTabActivity.class.getSimpleName();

	boolean isLogin=false;
	// 定义数组来存放Fragment界面
	@SuppressWarnings("rawtypes")
	private Class fragmentArray[] = { HomeFragment.class, MessageFragment.class, ContactFragment.class,
			ServiceFragment.class, ProfileFragment.class };

	// 定义数组来存放按钮图片
	private int mImageViewArray[] = { R.drawable.tab_home_btn, R.drawable.tab_message_btn,
			R.drawable.tab_contact_btn, R.drawable.tab_service_btn, R.drawable.tab_profile_btn };

	// Tab选项卡的文字
	private String mTextviewArray[] = { "首页", "消息", "好友", "服务", "个人" };
	// 标记，返回时切换到首页
	private boolean returnFirst = false;

	private String lastTabId = "首页";
	
	/**
	 * 更新标识0无更新 1强制更新 2有更新
	 */
	private int needUpdate = 0;

	/**
	 * 版本号
	 */
	private String mVersion = "";
	/**
	 * 版本说明
	 */
	@SuppressWarnings("unused")
	private String des = "";
	/**
	 * 版本下载地址
	 */
	private String mUrl = "";
	/**
	 * 是否强制更新
	 */
	private Integer force = 0;
	/**
	 * 文件大小
	 */
	private Integer fileLength = 0;

	private MyHandler myHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_layout);
		AppCfg.getInstatce(this).getString("pref_key_login_name", "");
		AppCfg.getInstatce(this).getString("nickName", "");
		String token=AppCfg.getInstatce(this).getString("pref_key_token", "");
		if(token!=null && token.length()>5){
			isLogin=true;
			// 启动环信用户任务
			String hxPassword=AppCfg.getInstatce(this).getString("pref_key_login_pw", "");
			String hxUsername = AppCfg.getInstatce(this).getString("userId", "");	
			if(!MyApplication.getInstance().IMLoginFalg&&!MyApplication.getInstance().IMLoginIngFalg){
				HxUserTask hxTask=new HxUserTask(hxUsername, hxPassword);
				hxTask.execute();
			}
		}
		
		initView();

		updateUnreadLabel();
			
		myHandler = new MyHandler(getMainLooper(),this);
		// 检查更新
		StartupTask su = new StartupTask(this);
        su.execute();
        
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
        String szImei = TelephonyMgr.getDeviceId();
        if(szImei != null){
        	MyApplication.getInstance().setUSER_DEVICEID(szImei);
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 初始化界面
	 */
	@SuppressLint("NewApi")
	private void initView() {
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			// 为每一个Tab按钮设置图标、文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
	}

	/**
	 * 给Tab按钮设置图标和文字
	 */
	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setTag(mTextviewArray[index]);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tabId = (String) v.getTag();
				 if(tabId.equals(mTextviewArray[2])){
					 if(!isLogin){//用户未登录
						 ToastUtil.showShortMessage(MainTabActivity.this, "用户还未登录,请登录！");
						 Intent i = new Intent(MainTabActivity.this, LoginActivity.class);
		                    startActivityForResult(i, 1);
		                 return;
					 }else if(!NetworkUtil.isNetworkAvailable(MainTabActivity.this)){
						 ToastUtil.showShortMessage(MainTabActivity.this, "网络异常,请检查网络设置！");
					 }else if(!MyApplication.getInstance().IMLoginFalg){
						 ToastUtil.showShortMessage(MainTabActivity.this, "聊天服务器还未连接,请稍后！");
						 mTabHost.setCurrentTabByTag(lastTabId);
						 return;
					 }
					 mTabHost.setCurrentTabByTag(tabId);
				 }else if(tabId.equals(mTextviewArray[4])){
					 if(!isLogin){//用户未登录
						 ToastUtil.showShortMessage(MainTabActivity.this, "用户还未登录,请登录！");
						 Intent i = new Intent(MainTabActivity.this, LoginActivity.class);
		                    startActivityForResult(i, 1);
		                 return;
					 }
					 mTabHost.setCurrentTabByTag(tabId);
				 }else if(tabId.equals(mTextviewArray[1])){
					 if(!isLogin){//用户未登录
						 ToastUtil.showShortMessage(MainTabActivity.this, "用户还未登录,请登录！");
						 Intent i = new Intent(MainTabActivity.this, LoginActivity.class);
		                    startActivityForResult(i, 1);
		                 return;
					 }
					 mTabHost.setCurrentTabByTag(tabId);
				 }else{
					 mTabHost.setCurrentTabByTag(tabId);
				 }
				 lastTabId=tabId;

			}
		};
		imageView.setOnClickListener(listener);
		imageView.setImageResource(mImageViewArray[index]);
		return view;
	}

	/**
	 * 刷新未读消息数
	 */
	public void updateUnreadLabel() {
		int count = getUnreadMsgCountTotal();
		Log.d(TAG, "count==" + count);
		TextView unread_msg_number = (TextView) mTabHost.getTabWidget().getChildTabViewAt(1)
				.findViewById(R.id.unread_msg_number2);
		if (count > 0) {
			if (unread_msg_number.getVisibility() != View.VISIBLE) {
				unread_msg_number.setVisibility(View.VISIBLE);
			}
			unread_msg_number.setText(String.valueOf(count));
		} else {
			unread_msg_number.setVisibility(View.INVISIBLE);
		}

	}

	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		return unreadMsgCountTotal;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(!isAppOnForeground()){
			AppCfg.getInstatce(MyApplication.getInstance().getBaseContext()).setValue("isActive", false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		String token=AppCfg.getInstatce(this).getString("pref_key_token", "");
		isLogin = token!=null && token.length()>5;
		if(returnFirst ){
			mTabHost.setCurrentTab(0);
			returnFirst=false;
		}else{
			boolean isActive = AppCfg.getInstatce(MyApplication.getInstance().getBaseContext()).getBoolean("isActive", true);
			System.out.println("onResume:"+isActive);
			// 程序曾退到后台
			if(!isActive){
					AppCfg.getInstatce(MyApplication.getInstance().getBaseContext()).setValue("isActive", true);
					// 启动环信用户任务
					String hxPassword=AppCfg.getInstatce(this).getString("pref_key_login_pw", "");
					String hxUsername = AppCfg.getInstatce(this).getString("userId", "");	
					if(token!=null && token.length()>5){
						isLogin=true;
						HxUserTask hxTask=new HxUserTask(hxUsername, hxPassword);
						hxTask.execute();
					}
			}
		}
	}

	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		boolean isActive=false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return isActive;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isActive = true;
				break;
			}
		}
		return isActive;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if ( event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
			long bcTime = System.currentTimeMillis();
			 if(bcTime - this.backClickTime < 1000){
				 ConfirmExit();
			 }
			 this.backClickTime = bcTime;
			ret = true;
		}
		else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	// 询问用户是否要退出程序
	public void ConfirmExit() {
		AlertDialog.Builder ad = new AlertDialog.Builder(MainTabActivity.this);
		ad.setTitle("退出");
		ad.setMessage("是否退出掌上示例医院?");
		ad.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				home.addCategory(Intent.CATEGORY_HOME);
				MainTabActivity.this.startActivity(home);
				MainTabActivity.this.finish();
			}
		});
		ad.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
			}
		});
		ad.show();// 显示对话框
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			String token=AppCfg.getInstatce(this).getString("pref_key_token", "");
			AppCfg.getInstatce(this).getString("pref_key_login_name", "");
			String hxPassword=AppCfg.getInstatce(this).getString("pref_key_login_pw", "");
			String hxUsername = AppCfg.getInstatce(this).getString("userId", "");	
			AppCfg.getInstatce(this).getString("nickName", "");
			if(token!=null && token.length()>5){
				isLogin=true;
				if(!MyApplication.getInstance().IMLoginFalg){
					HxUserTask hxTask=new HxUserTask(hxUsername, hxPassword);
					hxTask.execute();
				}
			}
			String data1=data.getStringExtra("extra");
			if(data1!=null && !data1.equals("")){
				if(data1.equals("2")){
					Intent intent = new Intent();
					intent.putExtra("type", "1");
					intent.setClass(this, DaoyuanSignActivity.class);
					intent.putExtra("title", "到院签到");
		            startActivity(intent);	
				}else if(data1.equals("8")){
					Intent intent = new Intent();
					intent.setClass(this, BGWDBGActivity.class);
					startActivity(intent);	
				}else if(data1.equals("4")){
					Intent intent = new Intent();
					intent.setClass(this, PDJHActivity.class);
					startActivity(intent);	
				}else if(data1.equals("6")){
					Intent intent = new Intent();
					intent.setClass(this, WYFKActivity.class);
					startActivity(intent);	
				}else if(data1.equals("9")){
					Intent intent = new Intent();
					intent.setClass(this, PDJHActivity.class);
					startActivity(intent);	
				}else{
					returnFirst=true;
				}

			}
		}else if (resultCode == Activity.RESULT_CANCELED && requestCode == 1) {
			returnFirst=true;			
		}
	}
	
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private class MyHandler extends Handler {
		private Context mContext;

		private MyHandler(Looper looper, Context ctx) {
			super(looper);
			mContext = ctx;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				if (needUpdate == 1) {
					DialogUtil.showAlertDialogWithBtnEvent(MainTabActivity.this, "还未更新", "请先更新后再打开APP",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									DownloadTask downloadTask = new DownloadTask(MainTabActivity.this,
											mVersion + ".apk", "eHealthDownload", 1, myHandler, fileLength);
									downloadTask.execute(mUrl);
								}
							});
				}
				break;
			
			}
		}
	}
	
	/**
	 * 
	 * 启动程序，查看版本内容
	 * 
	 * 
	 */
	private class StartupTask extends AsyncTask<String, String, String> {
		/**
		 * 上下文
		 */
		private Context context;
		/**
		 * 提供版本服务
		 */
		private VersionService versionService;

		/**
		 * 
		 * 参数中包含上下文
		 * 
		 * @param context
		 */
		public StartupTask(Context context) {
			this.context = context;
			versionService = new VersionService();
		}

		/**
		 * 
		 * 连接服务器读取版本信息
		 * 
		 * 
		 */
		protected String doInBackground(String... arg0) {
			try {
				JSONObject json;
				json = versionService.getVersion();
				if (json.optString("ret").equals("1")) {
					json = json.getJSONObject("sysConfig");
					mVersion = json.optString("version");
					mUrl = json.optString("download");
					force = json.optInt("forceUpdate");
					des = json.optString("remark");
					fileLength = json.optInt("fileLength");
				}
			} catch (Exception e) {

			}
			return null;
		}

		/**
		 * 
		 * 连接服务器读取版本信息结束，进行对比。确认是否下载更新包
		 * 
		 * @param result
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				PackageInfo pinfo = context.getPackageManager().getPackageInfo("com.galdalor.ehealth",
						PackageManager.GET_CONFIGURATIONS);
				String curV = pinfo.versionName;
				if (mVersion.equals("") || mVersion.equals(curV)) {
					
				} else {
					if (force.intValue() == 1) {
						needUpdate = force;

						StringBuffer sb = new StringBuffer("发现新版本 ");
						sb.append(" ，新版本为： ").append(mVersion);
						sb.append("，您必须更新后才能正常使用掌上示例医院！");
						DialogUtil.showAlertDialogWithBtnEvent(MainTabActivity.this, "确认更新", sb.toString(),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										DownloadTask downloadTask = new DownloadTask(context, mVersion + ".apk",
												"eHealthDownload", 1,myHandler,fileLength);
										downloadTask.execute(mUrl);
									}
								});
					} else {
						needUpdate = 2;

						StringBuffer sb = new StringBuffer("发现新版本 ");
						sb.append(" ，新版本为： ").append(mVersion);
						sb.append("，确定更新吗？");
						DialogUtil.showConfirmDialog(context, "确认更新", sb.toString(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DownloadTask downloadTask = new DownloadTask(context, mVersion + ".apk",
										"eHealthDownload", 1,myHandler,fileLength);
								downloadTask.execute(mUrl);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(TAG, "获取本地版本失败", e);
			}
		}

		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			Log.d(TAG, "onProgressUpdate");
		};

		/**
		 * 准备下载
		 */
		protected void onPreExecute() {
			super.onPreExecute();
		};

	}
}
