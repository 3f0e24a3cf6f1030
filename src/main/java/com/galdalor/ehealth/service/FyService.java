/*
 * Queries a paged list by the given fymc text and maps each element of the reply's "list" array to
 * an FyModel with Gson, through the base class's getResultList.
 */
package com.galdalor.ehealth.service;

import android.util.Log;

import com.galdalor.ehealth.module.BaseModel;
import com.galdalor.ehealth.module.FyModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.HttpRest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Extends the raw BaseService, so getResultList returns a raw ResultModel that is assigned to the
 * typed result unchecked.
 */
public class FyService extends BaseService {
	private final String TAG = YPService.class.getSimpleName();

	public ResultModel<List<FyModel>> getFy(String fymc,int pageSize,int current) {
		// 获取服务器地址
		String address = Contants.DEFAULT_IP;
		// 制作json访问地址
		String methodName = "getFy";

		String purl = address + "/" + methodName;
		// 制作webservice访问参数
		BasicNameValuePair nameValuePair = new BasicNameValuePair("fymc",
				fymc);
		// Page size and page number go out as decimal text under "pageSize" and "curPage", so 20
		// and 1 become "20" and "1".
		BasicNameValuePair pageSizePair = new BasicNameValuePair("pageSize",
				String.valueOf(pageSize));
		BasicNameValuePair currentPair = new BasicNameValuePair("curPage",
				String.valueOf(current));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(nameValuePair);
		params.add(pageSizePair);
		params.add(currentPair);
		
		String json = null;
		ResultModel<List<FyModel>> result_model = null;


		try {
			json = HttpRest.postRestStr(purl, params);
			JSONObject obj = new JSONObject(json);
			Log.d(TAG, "obj==" + obj.toString());
			result_model=getResultList(json,"list");
		} catch (Exception e) {
			Log.e(TAG, "e", e);
			// Parses again after any failure. A null json gives an empty ResultModel, and text
			// that isn't JSON gives one with nothing set, so these paths still return a non-null
			// result.
			result_model=getResultList(json,"list");

		}

		return result_model;
	}

	@Override
	protected BaseModel getBaseModel(JSONObject ob) {
		if (ob != null) {
			try {
				Gson g = new Gson();
				FyModel yp = g.fromJson(ob.toString(), FyModel.class);
				return yp;
			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}
		return null;
	}

}
