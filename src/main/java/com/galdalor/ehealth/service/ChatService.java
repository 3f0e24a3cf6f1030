/*
 * Wraps chat-account and friend requests. Each public method posts form pairs to a path under
 * Contants.DEFAULT_IP through HttpRest and turns the reply's "ret", "msg" and "token" into a
 * ResultModel with the private getResult. The friend-list and user-search calls also map a JSON
 * array in the reply to a model list with Gson and store it in the model's obj slot. Every result
 * is kept in the shared resultModel field, which getResult replaces on each call, so a method
 * hands back the same object the field then holds.
 */
package com.galdalor.ehealth.service;

import android.os.Handler;
import android.util.Log;

import com.galdalor.ehealth.module.BaseModel;
import com.galdalor.ehealth.module.FriendModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.module.SearchUserModel;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.HttpRest;
import com.galdalor.ehealth.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会话
 */
public class ChatService<T extends BaseModel> {
	private final String TAG = ChatService.class.getSimpleName();

	/**
	 * Holds the last result built by any method, and getResult overwrites it. A method whose catch
	 * doesn't reset it can return a value left by an earlier call, or null on a fresh instance.
	 */
	private ResultModel<T> resultModel;

	/**
	 * 环信生成用户
	 * 
	 * @param userName
	 * @param password
	 * @return
	 */
	public ResultModel<T> hxUser(String userName,String password) {
		// 获取服务器地址
		String address = Contants.DEFAULT_IP;
		// 制作webservice地址
		String purl = address + "/hxUser";

		String pwd=password;
		// Lengths 0 to 5 take the early return. It builds a result with ret "0" and the failure
		// message, and no request is sent.
		if(password.length()<6){
			// too short for a chat account: none is made, rather than one with a shared password
			return resultModel=getResult("");
		}
		
		// 制作webservice访问参数
		BasicNameValuePair nameValuePair = new BasicNameValuePair("username", userName);
		BasicNameValuePair passNamePair = new BasicNameValuePair("password", pwd);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(nameValuePair);
		params.add(passNamePair);
		String rest;
		try {
			// Any failure in the post is logged and turned into the same ret "0" result as a short
			// password.
			rest = HttpRest.postRestStr(purl, params);
			Log.d(TAG, "环信注册信息："+rest);
			resultModel=getResult(rest);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
			Log.e(TAG, e.toString());
			resultModel=getResult("");
		} 
		return resultModel;
	}
	
	/**
	 * 获取环信用户好友列表
	 * @param token
	 * @return
	 */
	public ResultModel<T> getFriendList(String token,Handler handler) {
		// 获取服务器地址
		String address = Contants.DEFAULT_IP;
		// 制作webservice地址
		String purl = address + "/getFriendList";

		// 制作webservice访问参数
		BasicNameValuePair nameValuePair = new BasicNameValuePair("token", token);
	
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(nameValuePair);
		String rest;
		try {
			// getResult sets the field before the array is read. If the post itself throws, the
			// field is not reset and keeps its previous value.
			rest = HttpRest.postRestStr(purl, params);
			Log.d(TAG, "好友列表信息："+rest);
			resultModel=getResult(rest); 
			
			JSONObject jsonObject=new JSONObject(rest);
			// getJSONArray throws when "retFriends" is absent, which skips setObj. The returned
			// model then has ret, msg and token but no obj.
			JSONArray jsonArray=jsonObject.getJSONArray("retFriends");
			
			List<SearchUserModel> models=new ArrayList<>();
			
			// TypeToken keeps the element type FriendModel, which Gson needs to build a typed list
			// from the array text.
			Type type = new TypeToken<ArrayList<FriendModel>>() {  
            }.getType();  
            List<FriendModel> reusltList = new Gson().fromJson(jsonArray.toString(), type);  
			
			resultModel.setObj(reusltList);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
			Log.e(TAG, e.toString());
		}
		return resultModel;
	}
	
	
	/**
	 * 获取环信用户好友列表
	 * @param token
	 * @return
	 */
	public ResultModel<T> getFriendList(String token) {
		// 获取服务器地址
		String address = Contants.DEFAULT_IP;
		// 制作webservice地址
		String purl = address + "/getFriendList";

		// 制作webservice访问参数
		BasicNameValuePair nameValuePair = new BasicNameValuePair("token", token);
	
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(nameValuePair);
		String rest;
		try {
			// Same steps and failure behaviour as the overload above, minus the handler parameter.
			rest = HttpRest.postRestStr(purl, params);
			Log.d(TAG, "好友列表信息："+rest);
			resultModel=getResult(rest); 
			
			JSONObject jsonObject=new JSONObject(rest);
			JSONArray jsonArray=jsonObject.getJSONArray("retFriends");
			
			List<SearchUserModel> models=new ArrayList<>();
			
			Type type = new TypeToken<ArrayList<FriendModel>>() {  
            }.getType();  
            List<FriendModel> reusltList = new Gson().fromJson(jsonArray.toString(), type);  
			
			resultModel.setObj(reusltList);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
			Log.e(TAG, e.toString());
		}
		return resultModel;
	}
	
	
	public ResultModel<T> searchUser(String token,String searchContent,String searchType) {
		// 获取服务器地址
		String address = Contants.DEFAULT_IP;
		// 制作webservice地址
		String purl = address + "/searchUser";

		// 制作webservice访问参数
		BasicNameValuePair nameValuePair = new BasicNameValuePair("token", token);
		BasicNameValuePair nameValuePair2 = new BasicNameValuePair("searchContent", searchContent);
		BasicNameValuePair nameValuePair3 = new BasicNameValuePair("userType", searchType);
	
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(nameValuePair);
		params.add(nameValuePair2);
		params.add(nameValuePair3);
		// Stays null, and it is the return value on every path except a successful search.
		ResultModel<T> modelFirst=null;
		try {
			String rest = HttpRest.postRestStr(purl, params);
			Log.d(TAG, "查询好友信息："+rest);
			// The field is updated here, but the method only hands back a model when ret is
			// exactly "1". Any other ret, a missing "retUsers" array or any exception returns
			// null.
			resultModel=getResult(rest);
			
			JSONObject jsonObject=new JSONObject(rest);
			String ret=jsonObject.optString("ret");
			if("1".equals(ret)){
			JSONArray jsonArray=jsonObject.getJSONArray("retUsers");
			
			List<SearchUserModel> models=new ArrayList<>();
			
			// Gson maps each element of "retUsers" to a SearchUserModel, and the list goes into
			// obj.
			Type type = new TypeToken<ArrayList<SearchUserModel>>() {  
            }.getType();  
            List<SearchUserModel> reusltList = new Gson().fromJson(jsonArray.toString(), type);  
			
			resultModel.setObj(reusltList);
			return resultModel;
			}
			
		} catch (Exception e) {
			return modelFirst;

		} 
		return modelFirst;
	}
	
	/**
	 * 添加好友
	 * 
	 * @param
	 * @return
	 */
	public ResultModel<T> addFriend(String token,String userId,String userType) {
		// 获取服务器地址
		String address = Contants.DEFAULT_IP;
		// 制作webservice地址
		String purl = address + "/addFriend";

		// 制作webservice访问参数
		BasicNameValuePair nameValuePair = new BasicNameValuePair("token", token);
		// The user id is sent as friendID, and userType is sent as the server's groupName.
		BasicNameValuePair nameValuePair2 = new BasicNameValuePair("friendID", userId);
		BasicNameValuePair nameValuePair3 = new BasicNameValuePair("groupName", userType);
		
		Log.d(TAG, "信息:=="+userId+"="+userType);		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(nameValuePair);
		params.add(nameValuePair2);
		params.add(nameValuePair3);
		String rest;
		try {
			rest = HttpRest.postRestStr(purl, params);
			Log.d(TAG, "添加好友信息："+rest);
			resultModel=getResult(rest);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
			Log.e(TAG, e.toString());
			resultModel=getResult("");
		} 
		return resultModel;
	}
	
	/**
	 * 同意好友请求
	 * 
	 * @param
	 * @return
	 */
	public ResultModel<T> acceptFriend(String token,String userId,String userType) {
		// 获取服务器地址
		String address = Contants.DEFAULT_IP;
		// 制作webservice地址
		String purl = address + "/acceptFriend";

		// 制作webservice访问参数
		BasicNameValuePair nameValuePair = new BasicNameValuePair("token", token);
		// The group name is picked from the user type. A type starting with "医护用户" files the
		// friend under "我的医生", and anything else under "我的好友".
		String groupName="我的好友";
		if(userType.startsWith("医护用户")){
			groupName="我的医生";
		}
		BasicNameValuePair userIdPair = new BasicNameValuePair("toId", userId);
		BasicNameValuePair groupNamePair = new BasicNameValuePair("groupName", groupName);
		
		Log.d(TAG, purl+" 信息:=="+userId+"="+groupName);		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(nameValuePair);
		params.add(userIdPair);
		params.add(groupNamePair);
		String rest;
		try {
			rest = HttpRest.postRestStr(purl, params);
			resultModel=getResult(rest);
			
			// This parse only feeds the log line. If it throws, the result from getResult is still
			// returned. A failed post leaves the field as it was.
			JSONObject object=new JSONObject(rest);
			
			Log.d(TAG, "同意好友请求信息："+object.toString());
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
			Log.e(TAG, "e", e);
		} 
		return resultModel;
	}
	
	/**
	 * 删除好友
	 * @param token
	 * @param userId
	 * @return
	 */
	public ResultModel<T> delFriend(String token,String userId) {
		// 获取服务器地址
		String address = Contants.DEFAULT_IP;
		// 制作webservice地址
		String purl = address + "/delFriend";

		// 制作webservice访问参数
		BasicNameValuePair nameValuePair = new BasicNameValuePair("token", token);
		BasicNameValuePair userIdPair = new BasicNameValuePair("toId", userId);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(nameValuePair);
		params.add(userIdPair);
		String rest;
		try {
			rest = HttpRest.postRestStr(purl, params);
			Log.d(TAG, "删除好友信息："+rest);
			// A failed post is turned into ret "0" with the failure message.
			resultModel=getResult(rest);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
			Log.e(TAG, e.toString());
			resultModel=getResult("");
		} 
		return resultModel;
	}
	
	/**
	 * 修改好友昵称
	 * @param token
	 * @param userId
	 * @return
	 */
	public ResultModel<T> editNickName(String token,String userId,String nickName) {
		// 获取服务器地址
		String address = Contants.DEFAULT_IP;
		// 制作webservice地址
		String purl = address + "/editNickName";

		// 制作webservice访问参数
		BasicNameValuePair nameValuePair = new BasicNameValuePair("token", token);
		BasicNameValuePair userIdPair = new BasicNameValuePair("toId", userId);
		Log.d(TAG, "userId=="+userId);
		// On failure the result becomes ret "0" with the failure message, as in delFriend.
		BasicNameValuePair nickNamePair = new BasicNameValuePair("nickName", nickName);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(nameValuePair);
		params.add(userIdPair);
		params.add(nickNamePair);
		String rest;
		try {
			rest = HttpRest.postRestStr(purl, params);
			Log.d(TAG, "修改好友昵称信息："+rest);
			resultModel=getResult(rest);

		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
			Log.e(TAG, e.toString());
			resultModel=getResult("");
		} 
		return resultModel;
	}
	
	/**
	 * Fills only ret, msg and token, as text, with "" for absent keys. Blank input gives ret "0"
	 * and the failure message, while text that isn't JSON leaves all three unset. The new model
	 * replaces the shared field.
	 */
	private ResultModel<T> getResult(String httpResult){
		resultModel = new ResultModel<T>();
		if(StringUtil.isNotNullBlank(httpResult)){
			try{
				JSONObject obj = new JSONObject(httpResult);
				resultModel.setRet(obj.optString("ret"));
				resultModel.setMsg(obj.optString("msg"));
				resultModel.setToken(obj.optString("token"));				
			}catch (Exception e){
				Log.e(TAG, "err", e);
			}
		}else{
			resultModel.setRet("0");
			resultModel.setMsg("返回数据失败");
		}
		return resultModel;
	}
}
