/*
 * Fetches the symptoms for a body part and sex, and maps each element of the reply's "listBody"
 * array to a GuideSymptom with Gson, through getResultList.
 */
package com.galdalor.ehealth.service;

import android.util.Log;

import com.galdalor.ehealth.module.GuideSymptom;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.HttpRest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GuideSymptomService extends BaseService<GuideSymptom> {

	private static final String TAG = GuideSymptomService.class.getSimpleName();
	
	public ResultModel<List<GuideSymptom>> getGuideSymptom(int bodyId,int sex) {
		String methodName="getGuideSymptom";
		ResultModel<List<GuideSymptom>> result=null;
		String url = Contants.DEFAULT_IP+"/"+methodName; // 服务器地址
		// bodyId and sex go out as decimal text, so bodyId 3 and sex 1 become "3" and "1".
		BasicNameValuePair bodyIdParam = new BasicNameValuePair("bodyId", ""+bodyId);
		
		BasicNameValuePair sexParam = new BasicNameValuePair("sex", ""+sex);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
		params.add(bodyIdParam);
		params.add(sexParam);
		try {
			String json= HttpRest.postRestStr(url, params);
			// This parse only feeds the log line. A non-JSON reply throws here, so null is
			// returned instead of an empty result.
			JSONObject obj = new JSONObject(json);
			Log.d(TAG, "obj==" + obj.toString());
			result = this.getResultList(json, "listBody");
		} catch (Exception e) {
			Log.e(TAG, "e", e);

		}
		return result;
	}
	

	@Override
	protected GuideSymptom getBaseModel(JSONObject obj) {
		// Null input, or a Gson mapping error, gives null, which getResultList adds to the list as
		// it is.
		if (obj != null) {
			try {
				Gson gson = new Gson();
				GuideSymptom infoModel = gson.fromJson(obj.toString(),
						GuideSymptom.class);
				return infoModel;
			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}
		return null;
	}

}
