/*
 * Holds app-wide settings: a debug switch, the download folder name, server and image base
 * addresses, the database name and version, two boolean flags, and preference key names for user
 * data. Only DEBUG is final; the other class fields are plain statics that code may reassign at
 * run time.
 */
package com.galdalor.ehealth.sys;

/**
 * 系統常量
 */
public class Contants {
	public static final boolean DEBUG = false; //调试模式
	public static final String DEFAULT_DIR = "eHealthDownload"; //默认下载保存目录
	public static String DEFAULT_IMAGE_IP = "http://app.hospital.example/";//默认图片请求IP
	public static String DEFAULT_IP = "https://app.hospital.example/ws";//默认IP
	public static String BASE_IP = "https://app.hospital.example";
	public static String ALIPAY_BASE_IP = "http://app.hospital.example";
	public static String IMG_NEWS_DOMAIN = "http://www.hospital.example/";//网站域名
	public static String DATABASE_NAME="eHealth.db";
	public static int DATABASE_VERSION=1;
	public static boolean IS_SHOW_WELCOME_POINT=true;
	public static boolean IS_USE_CACHE_TEMP=true;
	
	/**
	 * Fields declared in an interface are implicitly public static final, so these keys cannot
	 * change.
	 */
	public interface UserInfo{
		String PREF_KEY_LOGIN_NAME = "pref_key_login_name";//保存用户名
		String PREF_KEY_TOKEN = "pref_key_token";//保存token
		String PREF_KEY_FIRST_LONGIN = "pref_key_first_login";//是否首次登录
		String PREF_KEY_FIRST_OPEN = "pref_key_first_open";//是否第一次打开应用
		String PREF_KEY_LOGIN_PASSWORD = "pref_key_login_pw";//保存用户登录密码
		String JPUSH_REGISTER_ID = "jpush_registration_id";//极光推送注册ID
		String JPUSH_ALIGN="jpush_align";
	}
}
