/*
 * Asks the server's getMGNum endpoint for a list of JZZNTypeModel entries, taking no arguments
 * from the caller. The "list" part of the reply goes through the inherited getResultList to build
 * a ResultModel. The getBaseModel override converts a single JSON object into a JZZNTypeModel with
 * Gson.
 */
package com.galdalor.ehealth.service;

import android.util.Log;

import com.galdalor.ehealth.module.JZZNTypeModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.HttpRest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class JZZNService extends BaseService<JZZNTypeModel>{

	private static final String TAG = JZZNService.class.getSimpleName();

	public ResultModel<List<JZZNTypeModel>> getMGNum() {
		ResultModel<List<JZZNTypeModel>> model = null;
		String url = Contants.DEFAULT_IP + "/getMGNum";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("", ""));

		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);
			// This parse only serves the log line; a reply that is not a JSON object throws here
			// and the method returns null.
			JSONObject obj = new JSONObject(jsonStr);
			Log.d(TAG, "obj==" + obj.toString());

			model = getResultList(jsonStr, "list");
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return model;
	}
	
	@Override
	protected JZZNTypeModel getBaseModel(JSONObject obj) {
		if (obj != null) {
			try {
				// A null obj and a Gson mapping failure both yield null; the failure also logs its
				// stack trace.
				JZZNTypeModel jzznTypeModel = new Gson().fromJson(obj.toString(), JZZNTypeModel.class);
				return jzznTypeModel;
			} catch (Exception e) {
				Log.e(TAG, android.util.Log.getStackTraceString(e));
			}
		}
		return null;
	}
}
