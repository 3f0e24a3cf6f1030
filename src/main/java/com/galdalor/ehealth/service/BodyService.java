/*
 * Fetches the body-part list for guided diagnosis and turns each element of the reply's "listBody"
 * array into a BodyModel with Gson, through the base class's getResultList.
 */
package com.galdalor.ehealth.service;

import android.util.Log;

import com.galdalor.ehealth.module.BodyModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.HttpRest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BodyService extends BaseService<BodyModel> {

	private static final String TAG = BodyService.class.getSimpleName();
	
	public ResultModel<List<BodyModel>> getGuideBody() {
		String methodName="getGuideBody";
		ResultModel<List<BodyModel>> result=null;
		String url = Contants.DEFAULT_IP+"/"+methodName; // 服务器地址
		// The request carries a single pair with an empty name and a null value.
		BasicNameValuePair guNameValuePair = new BasicNameValuePair("", null);
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
		params.add(guNameValuePair);
		try {
			String json= HttpRest.postRestStr(url, params);
			// This parse only feeds the log line. Text that isn't JSON throws here, so the method
			// returns null instead of a ResultModel.
			JSONObject obj = new JSONObject(json);
			Log.d(TAG, "obj==" + obj.toString());
			result = this.getResultList(json, "listBody");
		} catch (Exception e) {
			Log.e(TAG, "e", e);

		}
		return result;
	}
	

	@Override
	protected BodyModel getBaseModel(JSONObject obj) {
		// Null input, or JSON that Gson can't map, gives null.
		if (obj != null) {
			try {
				Gson gson = new Gson();
				BodyModel infoModel = gson.fromJson(obj.toString(),
						BodyModel.class);
				return infoModel;
			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}
		return null;
	}

}
