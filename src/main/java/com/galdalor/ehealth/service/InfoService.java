/*
 * Fetches one page of info entries of a given type by POSTing form pairs to the server's
 * getInfoList endpoint. The JSON reply goes to the inherited getResultList under the key "list",
 * which yields a ResultModel. The getBaseModel override maps a single JSON object to an InfoModel
 * with Gson.
 */
package com.galdalor.ehealth.service;

import android.util.Log;

import com.galdalor.ehealth.module.InfoModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.HttpRest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class InfoService extends BaseService<InfoModel>{

	private static final String TAG = InfoService.class.getSimpleName();

	public ResultModel<List<InfoModel>> getInfoList(String type,
			int pageSize, int currentPage) {
		ResultModel<List<InfoModel>> model = null;
		String url = Contants.DEFAULT_IP + "/getInfoList";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("type", type));
		pairs.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
		// The server field is named curPage, not currentPage, and both ints go out as decimal
		// text: page 3 of size 10 sends curPage "3" and pageSize "10".
		pairs.add(new BasicNameValuePair("curPage", String.valueOf(currentPage)));

		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);
			// This parse only feeds the debug log, but a reply that is not a JSON object throws
			// here, skipping getResultList so model stays null.
			JSONObject obj = new JSONObject(jsonStr);
			Log.d(TAG, "obj==" + obj.toString());

			model = getResultList(jsonStr, "list");
		} catch (Exception e) {
			// Network, parse and mapping failures are only logged, so callers get null instead of
			// an exception.
			Log.e(TAG, "e", e);
		}
		return model;
	}
	
	@Override
	protected InfoModel getBaseModel(JSONObject obj) {
		if (obj != null) {
			try {
				// A new Gson is built per call and fills InfoModel fields from obj's keys; a
				// failure logs the stack trace and returns null, as a null obj does.
				InfoModel infoModel = new Gson().fromJson(obj.toString(), InfoModel.class);
				return infoModel;
			} catch (Exception e) {
				Log.e(TAG, android.util.Log.getStackTraceString(e));
			}
		}
		return null;
	}
}
