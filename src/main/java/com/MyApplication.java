/*
 * Process-wide state for the app: a singleton reachable through getInstance, login flags, user
 * profile strings, system parameter strings and the friend and doctor lists that activities read
 * and change directly. onCreate installs the crash handler, loads the stored login name and
 * nickname from AppCfg, publishes the static references and then initializes the chat helper and
 * HomeService. Contact-list and credential accessors hold no state of their own and pass straight
 * through to the static hxSDKHelper.
 */
package com;

import android.app.Application;
import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chatui.MyHXSDKHelper;
import com.easemob.chatui.domain.User;
import com.galdalor.ehealth.module.FriendModel;
import com.galdalor.ehealth.module.LoginRegisterResult;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.CrashHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application{

	/**
	 * Assigned only in onCreate, so getInstance returns null if it is called before the
	 * Application has been created.
	 */
	private static MyApplication instance;
	public static final int SELECT_JZZ = 808080;
	private final String TAG = MyApplication.class.getSimpleName();
	public static String LOIN_TYPE_MOBILE = "mobile";
	public static String LOIN_TYPE_WEIXIN = "weixin";
	public String SYSPARAMS_IMG_NEWS_DOMAIN = "http://www.hospital.example/";
	public String SYSPARAMS_IMG_DOMAIN = "http://app.hospital.example/";
	public String SYSPARAMS_EMIAL = "";
	public String SYSPARAMS_IDCARD = "";
	public String SYSPARAMS_IPADDRESS = "";
	public String SYSPARAMS_MOBILE = "";
	public String SYSPARAMS_PHONE = "";
	public String SYSPARAMS_URL = "";
	public String SYSPARAMS_ZIPCODE = "";
	public String getUSER_DEVICEID() {
		return USER_DEVICEID;
	}

	public void setUSER_DEVICEID(String uSER_DEVICEID) {
		USER_DEVICEID = uSER_DEVICEID;
	}

	public String ACCOUNT_LOGIN_TYPE = "";
	public String USER_DEVICEID = "";
	public final String PREF_USERNAME="username";
	/**
	 * 映射当前对象
	 */
	public static Context applicationContext;
	public String USER_LOGIN_NAME = "";
	public String USER_NICK_NAME = "";
	public String USER_MOBILE = "";
	//保存挂号二维码的数据
	private HashMap<String, String> htGhqr = new HashMap<String, String>();
	public LoginRegisterResult loginResult = null;
	public boolean IMLoginIngFalg = false;
	public boolean IMLoginFalg = false;
	public boolean LoginFalg = false;
	/**
	 * Hand-off slot: FriendsDetailsActivity reads this in onCreate and finishes at once if it is
	 * empty, so callers must set it before starting that screen.
	 */
	public FriendModel friendModel;
	/** 聊天的用户 */
	public static String currentUserNick = "";
	/**
	 * Constructed when the class loads, but unusable for chat work until onCreate has called
	 * onInit on it.
	 */
	public static MyHXSDKHelper hxSDKHelper = new MyHXSDKHelper();
	//记录所有的好友列表
	public List<FriendModel> allFriendModelList = new ArrayList<FriendModel>();
	//记录所有的好友列表
	public List<FriendModel> friendModelList = new ArrayList<FriendModel>();
	//记录所有的我的医生列表
	public List<FriendModel> doctorModelList = new ArrayList<FriendModel>();
	
	@Override
	public void onCreate(){
		super.onCreate();
		//异常信息处理类
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
        USER_LOGIN_NAME = AppCfg.getInstatce(this).getString("pref_key_login_name", "");
        USER_NICK_NAME = AppCfg.getInstatce(this).getString("nickName", "");
		// applicationContext must be set before hxSDKHelper.onInit, which is passed this static
		// field; with the order reversed it would receive null.
		applicationContext = this;
		instance = this;

		hxSDKHelper.onInit(applicationContext);
		HomeService.init(this);
	}
	//程序实例
	public static MyApplication getInstance() {
		return instance;
	}
	/**
	 * 获取内存中好友user list
	 *
	 * @return
	 */
	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}

	/**
	 * 设置好友user list到内存中
	 *
	 * @param contactList
	 */
	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);;
	}

	/**
	 * 获取当前登陆用户名
	 *
	 * @return
	 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	/**
	 * 获取密码
	 *
	 * @return
	 */
	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	/**
	 * 设置用户名
	 *
	 * @param username
	 */
	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	/**
	 * 设置密码
	 *
	 * @param pwd
	 */
	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}
	
	public String getUSER_MOBILE() {
		return USER_MOBILE;
	}

	public void setUSER_MOBILE(String uSER_MOBILE) {
		USER_MOBILE = uSER_MOBILE;
	}
	
	/**
	 * 退出登录,清空数据
	 */
	public void logout(EMCallBack emCallBack) {
		// Clears the IM login flag before the helper's logout runs, so the flag reads false even
		// while the logout is still in progress or if it fails.
		this.getInstance().IMLoginFalg = false;
		hxSDKHelper.logout(emCallBack);
	}

	/**
	 * Returns the live map rather than a copy, so edits made by callers change the shared
	 * registration data.
	 */
	public HashMap<String, String> getHtGhqr() {
		return htGhqr;
	}

	public void setHtGhqr(HashMap<String, String> htGhqr) {
		this.htGhqr = htGhqr;
	}
}
