/*
 * Loads the question list and any saved result for a record jlid, and posts a new result. getMzpj
 * copies ret, msg and token from the JSON reply into a ResultModel. It turns each element of the
 * reply's list array into a PjQuestionModel through getBaseModel, maps the mzpj object with Gson,
 * and wraps both in a PjModel. saveMzpj posts the scores and text as form fields and hands back
 * the server's ret string. Both methods log and return null when the request or parsing throws.
 */
package com.galdalor.ehealth.service;

import android.os.Handler;
import android.util.Log;

import com.galdalor.ehealth.module.PjModel;
import com.galdalor.ehealth.module.PjQuestionModel;
import com.galdalor.ehealth.module.PjResultModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.HttpRest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PJQuestionListService extends BaseService {
	private static final String TAG = BodyService.class.getSimpleName();
	
    /**
     * Unlike the other calls here, this one passes the Handler on to HttpRest.postRestStr. If the
     * reply is null or not JSON, new JSONObject throws, the catch logs it, and the caller gets
     * null instead of a ResultModel.
     */
    public  ResultModel<PjModel> getMzpj(int jlid,String token,Handler mHandler) {  
    	
 	   String url = Contants.DEFAULT_IP + "/getMzpj";
 	   
	   NameValuePair pair_jlid = new BasicNameValuePair("jlid", jlid+"");
	   NameValuePair pair_token = new BasicNameValuePair("token", token+"");
	
	   List<NameValuePair> parm = new ArrayList<NameValuePair>();
       parm.add(pair_jlid);
	   parm.add(pair_token);
       
       try {
    	   String resultStr = HttpRest.postRestStr(url, parm,mHandler);

           PjModel pj = new PjModel();
           ResultModel<PjModel> resultModel = new ResultModel<PjModel>();
           
           JSONObject json = new JSONObject(resultStr);
   		   resultModel.setRet(json.optString("ret"));
   		   resultModel.setMsg(json.optString("msg"));
   		   resultModel.setToken(json.optString("token"));
   		   
           // A missing list leaves qList unset. An element that Gson cannot map is still added, as
           // null, because getBaseModel returns null on failure.
           JSONArray jsonArray = json.optJSONArray("list");
	       if (jsonArray != null) {
	           List<PjQuestionModel> list = new ArrayList<PjQuestionModel>();
	           for(int i=0,len=jsonArray.length();i<len;i++) {
	       		   JSONObject jsonobject = jsonArray.getJSONObject(i); // 遍历jsonarray  数组，把每一个对象转成 json 对象
	       		   PjQuestionModel courseinfo = this.getBaseModel(jsonobject);
	       		   list.add(courseinfo);
	   	       }
	           
	           pj.setqList(list);
	       }
	       // Without an mzpj object, setMzpj is never called, but data is still a non-null
	       // PjModel.
	       JSONObject mzpjobj = json.optJSONObject("mzpj");
	       if (mzpjobj != null) {
	    	   Gson gson = new Gson();
	    	   PjResultModel pjrm = gson.fromJson(mzpjobj.toString(), PjResultModel.class);
	    	   pj.setMzpj(pjrm);
	       }
	       
		   resultModel.setData(pj);
           return resultModel;
       } catch (Exception e) {
           Log.e(TAG, Log.getStackTraceString(e));
       } 
       
       return null;

  }

	/**
	 * Maps one question object through its JSON text with Gson. It returns null for null input or
	 * when mapping fails.
	 */
	@Override
	protected PjQuestionModel getBaseModel(JSONObject obj) {
        	  
		if (obj != null) {
    	    Gson gson = new Gson();
            try {
				PjQuestionModel infoModel = gson.fromJson(obj.toString(), PjQuestionModel.class);
				return infoModel;
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
		
		return null;
	}
	public String saveMzpj(String token, int jlid,Integer ztpj, String pjyj,String pjmx) {
		String url = Contants.DEFAULT_IP+"/saveMzpj";
		
		NameValuePair tokenPar = new BasicNameValuePair("token",token);
		NameValuePair jlidPar = new BasicNameValuePair("jlid",jlid+"");
		// ztpj is unboxed before the try, so a null ztpj throws NullPointerException out of this
		// method instead of returning null.
		NameValuePair ztpjPar = new BasicNameValuePair("ztpj",ztpj.intValue()+"");
		NameValuePair pjyjPar = new BasicNameValuePair("pjyj",pjyj);
		NameValuePair pjmxPar = new BasicNameValuePair("pjmx",pjmx);
		
		List<NameValuePair> parm = new ArrayList<NameValuePair>();
		parm.add(tokenPar);
		parm.add(jlidPar);
		parm.add(ztpjPar);
		parm.add(pjyjPar);
		parm.add(pjmxPar);
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		
		try{
			String resultStr = HttpRest.postRestStr(url, parm);
            JSONObject json = new JSONObject(resultStr);
            Log.d(TAG, json.toString());
			// optString yields "" when ret is absent. null is returned only when the post or the
			// parse throws.
			return json.optString("ret");
		}catch(Exception e){
			Log.e(TAG, "e", e);
		}		
		return null;
	}
}
