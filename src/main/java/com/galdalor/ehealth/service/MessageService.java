/*
 * Reads the token stored under pref_key_token in the app preferences, POSTs it to the
 * getMessageList endpoint, and builds a ResultModel from the reply's "AppMessage" key through the
 * inherited getResultList. The getBaseModel override turns one JSON object into a MessageModel
 * with Gson.
 */
package com.galdalor.ehealth.service;

import android.util.Log;

import com.MyApplication;
import com.galdalor.ehealth.module.MessageModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.HttpRest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MessageService extends BaseService<MessageModel>{

	private static final String TAG = MessageService.class.getSimpleName();

	public ResultModel<List<MessageModel>> getMessageList() {
		ResultModel<List<MessageModel>> model = null;
		String url = Contants.DEFAULT_IP + "/getMessageList";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The preferences come from the application-wide context, and an empty token is sent when
		// the preference is unset.
		pairs.add(new BasicNameValuePair("token", AppCfg.getInstatce(MyApplication.getInstance().getBaseContext()).getString("pref_key_token", "")));

		try {
			// Exceptions from the request, from JSON parsing or from getResultList all land in the
			// catch below, leaving model null.
			String jsonStr = HttpRest.postRestStr(url, pairs);
			JSONObject obj = new JSONObject(jsonStr);
			Log.d(TAG, "obj==" + obj.toString());

			if(jsonStr != null)
				model = getResultList(jsonStr, "AppMessage");
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return model;
	}
	
	@Override
	protected MessageModel getBaseModel(JSONObject obj) {
		if (obj != null) {
			try {
				// A null obj or a failed Gson mapping returns null, and the failure's stack trace
				// is logged.
				MessageModel messageModel = new Gson().fromJson(obj.toString(), MessageModel.class);
				return messageModel;
			} catch (Exception e) {
				Log.e(TAG, android.util.Log.getStackTraceString(e));
			}
		}
		return null;
	}
}
