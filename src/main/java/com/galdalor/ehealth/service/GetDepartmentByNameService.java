/*
 * Looks up a department code by name. It posts the name and, when the reply's ret is "1", returns
 * the reply's "ksdm" value as text in a ResultModel.
 */
package com.galdalor.ehealth.service;

import android.util.Log;

import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.module.StringModel;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.HttpRest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 依据名称获取科室的响应的编码
 * 
 */
public class GetDepartmentByNameService extends BaseService<StringModel> {

	private static final String TAG = GetDepartmentByNameService.class
			.getSimpleName();

	public ResultModel getDepartmentByName(String name) {
		ResultModel result = null;
		// 获取服务器地址
		String address = Contants.DEFAULT_IP;
		// 制作json访问地址
		String methodName = "getDepartmentByName";

		String purl = address + "/" + methodName;
		// 制作访问参数
		BasicNameValuePair guNameValuePair = new BasicNameValuePair("name", ""
				+ name);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(guNameValuePair);
		try {
			String json = HttpRest.postRestStr(purl, params);
			JSONObject obj = new JSONObject(json);
			Log.d(TAG, "obj==" + obj.toString());
			// Whitespace around ret is trimmed, so " 1 " also passes. Any other ret, non-JSON text
			// or a failed post leaves result null.
			if(obj.optString("ret").trim().equals("1")){
				result = this.getStringResult(json,"ksdm");
			}
		} catch (Exception e) {
			Log.e(TAG, "e", e);

		}
		return result;
	}

	/**
	 * Always returns null. getStringResult reads the value as text and never calls this.
	 */
	@Override
	protected StringModel getBaseModel(JSONObject obj) {
		return null;
	}
}
