/*
 * Requests the next guided-diagnosis step for a symptom and maps the reply's "guideDiagnose"
 * object to a GuideDiagnose with Gson, through the base class's getResult.
 */
package com.galdalor.ehealth.service;

import android.util.Log;

import com.galdalor.ehealth.module.GuideDiagnose;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.HttpRest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GuideDiagnoseService extends BaseService<GuideDiagnose> {

	private static final String TAG = GuideDiagnoseService.class.getSimpleName();
	
	public ResultModel<GuideDiagnose> getGuideSymptom(int symptomId,String selectedSymptom,String dirtyDiagnose) {
		String methodName="getGuideDiagnose";
		ResultModel<GuideDiagnose> result=null;
		String url = Contants.DEFAULT_IP+"/"+methodName; // 服务器地址
		// symptomId is sent as decimal text, so 12 becomes "12".
		BasicNameValuePair symptomIdParam = new BasicNameValuePair("symptomId", ""+symptomId);
		
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
		params.add(symptomIdParam);
		// 两者都非空时才加入isSelected、diagnoseId两个参数
		if(!selectedSymptom.trim().equals("")&&!dirtyDiagnose.trim().equals("")){
			// When both strings are non-blank the request has three pairs; if either is empty or
			// only spaces, only symptomId is sent. The values go out untrimmed, since only the
			// check trims them.
			BasicNameValuePair isSelected = new BasicNameValuePair("isSelected", ""+selectedSymptom);
			BasicNameValuePair diagnoseId = new BasicNameValuePair("diagnoseId",""+dirtyDiagnose);
			params.add(isSelected);
			params.add(diagnoseId);
		}
		try {
			String json= HttpRest.postRestStr(url, params);
			// This parse only feeds the log line. Text that isn't JSON throws here, and null is
			// returned.
			JSONObject obj = new JSONObject(json);
			Log.d(TAG, "obj==" + obj.toString());
			result = this.getResult(json, "guideDiagnose");
		} catch (Exception e) {
			Log.e(TAG, "e", e);

		}
		return result;
	}
	

	@Override
	protected GuideDiagnose getBaseModel(JSONObject obj) {
		// Receives null when the reply lacks a "guideDiagnose" object, and returns null then.
		if (obj != null) {
			try {
				Gson gson = new Gson();
				GuideDiagnose infoModel = gson.fromJson(obj.toString(),
						GuideDiagnose.class);
				return infoModel;
			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}
		return null;
	}

}
