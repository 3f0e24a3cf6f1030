/*
 * Two form posts carrying a token. getYyxxByNow sends brid and flattens each element of the
 * reply's list array into a map of string fields. execSign sends yyxh and returns the reply's ret
 * value. getBaseModel builds a LoginRegisterResult holding only the token.
 */
package com.galdalor.ehealth.service;

import android.util.Log;

import com.galdalor.ehealth.module.BaseModel;
import com.galdalor.ehealth.module.LoginRegisterResult;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.HttpRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class QiandaoService extends BaseService {
	private static final String TAG = QiandaoService.class.getSimpleName();
	
    public  ArrayList<HashMap<String,String>> getYyxxByNow(String token, String brid) {  
     	   String url = Contants.DEFAULT_IP + "/getYyxxByNow";
     	   
    	   NameValuePair pair_token = new BasicNameValuePair("token", token);
    	   NameValuePair pair_brid = new BasicNameValuePair("brid", brid);
    	
    	   List<NameValuePair> parm = new ArrayList<NameValuePair>();
    	   parm.add(pair_token);
    	   parm.add(pair_brid);
           
           // The list is created before the try, so the caller never gets null. After a failure it
           // holds the maps built before the exception.
           ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String, String>>();
           try {
        	   String resultStr = HttpRest.postRestStr(url, parm);
        	   JSONObject json = new JSONObject(resultStr);
        	   JSONArray objlist = json.optJSONArray("list");
        	   // If the reply has no list array, objlist is null and the first length() call
        	   // throws. The exception is caught, and the empty list is returned.
        	   for(int i=0; i<objlist.length(); i++) {
        		   HashMap<String,String> mp = new HashMap<String, String>();

        		   JSONObject nameObj = (JSONObject)objlist.get(i);
        		   mp.put("ksmc", nameObj.optString("ksmc"));
        		   mp.put("ghrq", nameObj.optString("ghrq"));
        		   mp.put("zblb", nameObj.optString("zblb"));
        		   mp.put("ysxm", nameObj.optString("ysxm"));
        		   // These four use getInt, so an absent or non-numeric field throws JSONException
        		   // and ends the loop early. The text fields above use optString, which turns
        		   // missing keys into "". Numbers are stored as decimal text, so 7 becomes "7".
        		   mp.put("jzxh", nameObj.getInt("jzxh")+"");
        		   mp.put("dxtz", nameObj.getInt("dxtz")+"");
        		   mp.put("ghbz", nameObj.getInt("ghbz")+"");
        		   mp.put("yyxh", nameObj.getInt("yyxh")+"");
        		   list.add(mp);
        	   }
        	   return list;
			} catch (Exception e) {
				Log.e(TAG, "e", e);
			} 
			return list;
	   }
    
    public  String execSign(String token, String yyxh) {  
  	   String url = Contants.DEFAULT_IP + "/execSign";
  	   
	   NameValuePair pair_token = new BasicNameValuePair("token", token);
	   NameValuePair pair_yyxh = new BasicNameValuePair("yyxh", yyxh);
	
	   List<NameValuePair> parm = new ArrayList<NameValuePair>();
	   parm.add(pair_token);
	   parm.add(pair_yyxh);
       
       List<NameValuePair> list = new ArrayList<NameValuePair>();
       
       try {
    	   String resultStr = HttpRest.postRestStr(url, parm);
    	   JSONObject json = new JSONObject(resultStr);
		   // Returns "" when ret is absent, and null only when the post or parse throws.
		   return json.optString("ret");
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		} 
		return null;
   }

	/**
	 * Only the token is copied into a new LoginRegisterResult; every other field keeps its
	 * default.
	 */
	@Override
	protected BaseModel getBaseModel(JSONObject obj) {
		if (obj != null) {
            try {
            	LoginRegisterResult loginResult = new LoginRegisterResult();
				loginResult.setToken(obj.optString("token"));
				return loginResult;
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
		return null;
	}
}
