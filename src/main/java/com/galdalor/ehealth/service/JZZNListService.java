/*
 * Requests the server's getMGList for one type and builds a ResultModel of JZZNModel entries from
 * the reply's "list" key through the inherited getResultList. The getBaseModel override maps a
 * single JSON object to a JZZNModel with Gson.
 */
package com.galdalor.ehealth.service;

import android.util.Log;

import com.galdalor.ehealth.module.JZZNModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.HttpRest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class JZZNListService extends BaseService<JZZNModel>{

	private static final String TAG = JZZNListService.class.getSimpleName();

	public ResultModel<List<JZZNModel>> getMGList(String type) {
		ResultModel<List<JZZNModel>> model = null;
		String url = Contants.DEFAULT_IP + "/getMGList";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("type", type));

		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);
			// A reply that is not a JSON object throws here, which skips getResultList and leaves
			// model null.
			JSONObject obj = new JSONObject(jsonStr);
			Log.d(TAG, "obj==" + obj.toString());

			model = getResultList(jsonStr, "list");
		} catch (Exception e) {
			// Failures are only logged, so the caller must handle a null result.
			Log.e(TAG, "e", e);
		}
		return model;
	}
	
	@Override
	protected JZZNModel getBaseModel(JSONObject obj) {
		if (obj != null) {
			try {
				// Mapping errors are caught below, so a malformed object yields null rather than
				// an exception.
				JZZNModel jzznModel = new Gson().fromJson(obj.toString(), JZZNModel.class);
				return jzznModel;
			} catch (Exception e) {
				Log.e(TAG, android.util.Log.getStackTraceString(e));
			}
		}
		return null;
	}
}
