/*
 * Fetches the app's version details from the server and maps a JSON object into a Version model.
 * getVersion posts to the system-config endpoint and returns the parsed reply, and getBaseModel is
 * the per-object hook this class supplies to BaseService.
 */
package com.galdalor.ehealth.service;

import android.util.Log;

import com.galdalor.ehealth.module.Version;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.HttpRest;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class VersionService extends BaseService<Version> {
	private static final String	TAG	= VersionService.class.getSimpleName();

	@Override
	protected Version getBaseModel(JSONObject obj) {
		Version model = null;
		if (obj != null) {
			try {
				model = new Version();
				model.setVerCode(obj.optInt("appVersion"));
				// The download URL is the server base address, a slash and the relative path from
				// the JSON, so "app.apk" becomes DEFAULT_IP + "/app.apk".
				model.setVerUrl(Contants.DEFAULT_IP + "/" +obj.optString("appDownloadUrl"));
				model.setImprovement(obj.optString("improvement"));
			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}
		return model;
	}
	/*
	 * post请求
	 */
	public JSONObject getVersion()
	{
		JSONObject obj=null;
		String url = Contants.DEFAULT_IP + "/getSysConfig";
		BasicNameValuePair pair=new BasicNameValuePair("cmd","16");
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		try{
				String jsonStr = HttpRest.postRestStr(url, nameValuePairs);
				// A network or parse failure is logged and leaves obj null, so callers must check
				// for null.
				obj = new JSONObject(jsonStr);
		}catch (Exception e) {
				Log.e(TAG, "e", e);
				
			}
		return obj;
	}
}
