/*
 * Account calls against the backend: registration with optional openId data, SMS code requests,
 * password change, login carrying a push registration id, and openId login. Most calls go through
 * HttpRest.postRestStr as form posts; weixinLogin opens its own HttpClient. Login hands the reply
 * to the inherited getResult with the key "user", and getBaseModel maps that JSON to
 * LoginRegisterResult with Gson. saveUserInfo writes the username and password into the private
 * "config" SharedPreferences.
 */
package com.galdalor.ehealth.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.galdalor.ehealth.module.LoginRegisterResult;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.HttpRest;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterLoginService extends BaseService {
	private static final String TAG = RegisterLoginService.class.getSimpleName();
	
	/**
	 * Any non-null flag switches the URL to /USER_REG/wx and appends five more fields. The first
	 * four fields are sent in both cases, so phone goes out as both userName and phoneNumber. The
	 * result joins ret and msg, so ret 1 with msg ok gives "1#ok". It returns null on an
	 * exception.
	 */
	public  String register(String username,String phone,String pw,String code,String flag,String wx_userid,String wx_token,String wx_nickname,String wx_headimgurl) {  
		   String url = Contants.DEFAULT_IP + "/userReg";
	   
		   NameValuePair pair_username = new BasicNameValuePair("realName", username);
		   NameValuePair pair_phone = new BasicNameValuePair("userName", phone);
		   NameValuePair pair_pw = new BasicNameValuePair("password", pw);
		   NameValuePair pair_code = new BasicNameValuePair("code", code);
		   List<NameValuePair> parm = new ArrayList<NameValuePair>();
		   parm.add(pair_username);
		   parm.add(pair_phone);
		   parm.add(pair_pw);
		   parm.add(pair_code);
		   
		   if(flag!=null)
		   {
			   url = Contants.DEFAULT_IP + "/USER_REG/wx";
			   NameValuePair pair_wx_userid = new BasicNameValuePair("openId", wx_userid);
			   NameValuePair pair_wx_token = new BasicNameValuePair("access_token", wx_token);
			   NameValuePair pair_phone1 = new BasicNameValuePair("phoneNumber", phone);
			   NameValuePair pair_wx_nickname = new BasicNameValuePair("nickname", wx_nickname);
			   NameValuePair pair_wx_headimgurl = new BasicNameValuePair("headImage", wx_headimgurl);
			   parm.add(pair_wx_userid);
			   parm.add(pair_wx_token);
			   parm.add(pair_phone1);
			   parm.add(pair_wx_nickname);
			   parm.add(pair_wx_headimgurl);
		   }
	       
	       try {
	    	   String resultStr = HttpRest.postRestStr(url, parm);
	    	   JSONObject json = new JSONObject(resultStr);
			   // optString turns missing keys into "", so a reply with neither key gives "#".
			   return json.optString("ret")+"#"+json.optString("msg");
			} catch (Exception e) {
				Log.e(TAG, "e", e);
			} 
			return null;
	   }
	
	/**
	 * A null reply gives the fixed failure text. A parsed reply gives msg only when ret is "1",
	 * otherwise "". Unparsable text also ends as "".
	 */
	public  String getCode(String phone) {  
		   String url = Contants.DEFAULT_IP + "/addsmscode";
		   
		   NameValuePair pair_phone = new BasicNameValuePair("mobile", phone);

		   List<NameValuePair> parm = new ArrayList<NameValuePair>();
		   parm.add(pair_phone);

		    String resultStr = HttpRest.postRestStr(url, parm);
		    String ret  = "";
		    if(resultStr == null) {
		    	ret = "短信发送失败,请重试！";
		    }else{
		    	try {
					JSONObject json = new JSONObject(resultStr);
					if(json != null) {
						if("1".equals(json.optString("ret"))) { //发送成功
							ret = json.optString("msg");
						}
						return ret; 
					}
				} catch (JSONException e) {
	                Log.e(TAG, Log.getStackTraceString(e));
				}
		    	// Reached only after a JSONException, which leaves the result empty.
		    	ret = "";
		    }
		    return ret;
		} 
	
	/**
	 * Unlike the overload above, this sends type and returns the raw reply, possibly null, without
	 * parsing it.
	 */
	public  String getCode(String phone,String type) {  
		   String url = Contants.DEFAULT_IP + "/addsmscode";
		   
		   NameValuePair pair_phone = new BasicNameValuePair("mobile", phone);
		   NameValuePair pair_type = new BasicNameValuePair("type", type);

		   List<NameValuePair> parm = new ArrayList<NameValuePair>();
		   parm.add(pair_phone);
		   parm.add(pair_type);

		    String resultStr = HttpRest.postRestStr(url, parm);
		    return resultStr;
		} 
	
	/**
	 * Returns ret as an int, with 0 by default. A failed request, a bad parse, or a missing or
	 * non-numeric ret (optInt's default) all give 0, the same as a real ret of 0.
	 */
	public  int submit(String moldpassword,String minputpassword,String token) {  
		   String url = Contants.DEFAULT_IP + "/updatePassword";
		   
		   NameValuePair pair_token = new BasicNameValuePair("token", token);
		   NameValuePair pair_moldpassw = new BasicNameValuePair("oldPassword", moldpassword);
		   NameValuePair pair_minputpassw = new BasicNameValuePair("newPassword", minputpassword);
		   List<NameValuePair> parm = new ArrayList<NameValuePair>();
		   parm.add(pair_token);
		   parm.add(pair_moldpassw);
		   parm.add(pair_minputpassw);
	   
	       int ret = 0;
	       try {           
	    	   String resultStr = HttpRest.postRestStr(url, parm);
	    	   JSONObject json = new JSONObject(resultStr);
	    	   ret = json.optInt("ret");
			} catch (Exception e) {
				Log.e(TAG, "e", e);
			} 
			return ret;
	   }
	 
	public  ResultModel<LoginRegisterResult> login(String phone,String password, Context mContext) {  
		String url = Contants.DEFAULT_IP + "/userLogin";
		
		//jpush标识
		String jpush_token = AppCfg.getInstatce(mContext).getString("jpush_registration_id", "");
		// The push id comes from the AppCfg cache first. If that is blank, JPushInterface is asked
		// and a non-blank answer is cached. The id is joined with the phone, so id abc and phone
		// 123 give abc123. If both are blank, jpush_align stays "".
		String jpush_align = "";
		if(jpush_token != null && !jpush_token.trim().equals("")) {
			jpush_align = jpush_token + phone;
		}else {

			jpush_token = JPushInterface.getRegistrationID(mContext);
			if(jpush_token != null && !jpush_token.trim().equals("")) {
				AppCfg.getInstatce(mContext).setValue("jpush_registration_id", jpush_token);
				jpush_align = jpush_token + phone;
			}

		}
		// Written on every login, even when empty, replacing the previous stored value.
		AppCfg.getInstatce(mContext).setValue("jpush_align", jpush_align);
		
		NameValuePair pair_phone = new BasicNameValuePair("userName", phone);
		NameValuePair pair_password = new BasicNameValuePair("password", password);
		NameValuePair pair_token = new BasicNameValuePair("deviceToken", jpush_align);
		NameValuePair pair_android = new BasicNameValuePair("isAndroid", "2");

		List<NameValuePair> parm = new ArrayList<NameValuePair>();
		parm.add(pair_phone);
		parm.add(pair_password);
		parm.add(pair_token);
		parm.add(pair_android);

		String resultStr = null;
		try {
			resultStr = HttpRest.postRestStr(url, parm);
            // This parse only checks that the reply is JSON; the object is discarded. If it
            // throws, the catch still calls getResult with the same resultStr, which may be null.
            new JSONObject(resultStr);
            return this.getResult(resultStr,"user");
   		} catch (Exception e) {
			Log.e(TAG, "e", e);
			return this.getResult(resultStr,"user");
		}    
	}
	
	/**
	 * Builds its own DefaultHttpClient and form-encodes openId and access_token with
	 * UrlEncodedFormEntity. It returns the raw body with line breaks removed, because readLine
	 * strips them before the lines are joined. It returns null on any exception.
	 */
	public  String weixinLogin(String wx_userid,String wx_token) {  
		String url = Contants.DEFAULT_IP + "/USER_LOGIN/wx";
		NameValuePair pair_wx_userid = new BasicNameValuePair("openId", wx_userid);
		NameValuePair pair_wx_token = new BasicNameValuePair("access_token", wx_token);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(pair_wx_userid);
		params.add(pair_wx_token);

		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(params);			     
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(requestHttpEntity);
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity httpEntity = response.getEntity();   
		                
		    try {
		        // 当返回的结果不存在时，这里将产生一个空指针异常，应该注意处理下
		        InputStream inputStream = httpEntity.getContent();
		        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		        String result = "";
		        String line = null;
		        while ((line = reader.readLine()) != null) {
		        	result += line;
		        }
		        return result;
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including after the body is returned, so the client's
			// connections are released.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Maps the JSON object with Gson; null input or a failed mapping gives null.
	 */
	@Override
	protected LoginRegisterResult getBaseModel(JSONObject obj) {
        	  
		if (obj != null) {
    	    Gson gson = new Gson();
            try {
				LoginRegisterResult loginResult = gson.fromJson(obj.toString(), LoginRegisterResult.class);
				return loginResult;
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
		
		return null;
	}

	/**
	 * commit writes synchronously. Its boolean result is ignored, and both values are stored
	 * exactly as given.
	 */
	public static void saveUserInfo(Context context, String username, String password) {
		//activity得到SharedPreferences
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();   
		
		editor.putString("username", username);
		editor.putString("password", password);
		
		editor.commit();
	}
}
