/*
 * Loads listings and details by form post. getTjTcList sends the category and paging values and
 * returns the inherited getResultList result for the key "list"; getBaseModel maps each element to
 * TjtcListModel with Gson. getTjDetail and getTjMemo copy reply fields into string maps. getTjxz
 * builds TJZNModel entries from the reply's list array.
 */
package com.galdalor.ehealth.service;

import android.util.Log;

import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.module.TJZNModel;
import com.galdalor.ehealth.module.TjtcListModel;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.HttpRest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TjtcService extends BaseService<TjtcListModel> {
	private static final String TAG = TjtcService.class.getSimpleName();
	
	/**
	 * The integers are sent as decimal text. Parsing into a JSONObject first means a null or
	 * non-JSON reply throws and returns null before getResultList runs.
	 */
	public ResultModel<List<TjtcListModel>> getTjTcList(int tcfl, int curPage, int pageSize) {
		String url = Contants.DEFAULT_IP + "/getTjTcList";
		NameValuePair pair_tcfl = new BasicNameValuePair("tcfl", tcfl+"");
		NameValuePair pair_curPage = new BasicNameValuePair("curPage", curPage+"");
		NameValuePair pair_pageSize = new BasicNameValuePair("pageSize", pageSize+"");

		List<NameValuePair> parm = new ArrayList<NameValuePair>();
		parm.add(pair_tcfl);
		parm.add(pair_curPage);
		parm.add(pair_pageSize);

		try {
			String resultStr = HttpRest.postRestStr(url, parm);
            JSONObject obj = new JSONObject(resultStr);
            Log.d(TAG, "obj==" + obj.toString());
            
            return getResultList(resultStr,"list");
   		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		
		return null;
	}
	
	@SuppressWarnings("deprecation")
	public ArrayList<HashMap<String, String>> getTjDetail(String tcbh) {
		String url = Contants.DEFAULT_IP + "/getTjTc";
		NameValuePair pair_tcbh = new BasicNameValuePair("tcbh", tcbh + "");

		List<NameValuePair> parm = new ArrayList<NameValuePair>();
		parm.add(pair_tcbh);

		// Created before the try, so a failure returns the rows built so far. A missing list makes
		// objList null, and the loop throws before any row is added.
		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();

		try {
			String resultStr = HttpRest.postRestStr(url, parm);
			JSONObject json = new JSONObject(resultStr);
			JSONArray objList = json.optJSONArray("list");
			for (int i = 0; i < objList.length(); i++)  {
				JSONObject dpobj = (JSONObject) objList.get(i);
				HashMap<String, String> mp = new HashMap<String, String>();
				// Appending "" leaves optString's result unchanged; absent keys become "".
				mp.put("jg", dpobj.optString("jg") + "");
				mp.put("tcbh", dpobj.optString("tcbh"));
				mp.put("tcjs", dpobj.optString("tcjs"));
				mp.put("tclb",  dpobj.optString("tclb"));
				mp.put("tcmc", dpobj.optString("tcmc"));
				mp.put("xmbh",dpobj.optString("xmbh"));
				mp.put("xmmc",dpobj.optString("xmmc"));
				arraylist.add(mp);
			}

			return arraylist;
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return arraylist;
	}
	
	@SuppressWarnings("deprecation")
	public HashMap<String, String> getTjMemo(String tcbh, String xmbh) {
		String url = Contants.DEFAULT_IP + "/getTjTcmx";
		NameValuePair pair_tcbh = new BasicNameValuePair("tcbh", tcbh + "");
		// The xmbh argument is sent under the form key "zhbh".
		NameValuePair pair_xmbh = new BasicNameValuePair("zhbh", xmbh + "");
		
		List<NameValuePair> parm = new ArrayList<NameValuePair>();
		parm.add(pair_tcbh);
		parm.add(pair_xmbh);
		
		// On failure, the map keeps whatever keys were put before the exception; it is empty if
		// the post or parse failed.
		HashMap<String, String> mp = new HashMap<String, String>();
		
		try {
			String resultStr = HttpRest.postRestStr(url, parm);
			JSONObject json = new JSONObject(resultStr);
			mp.put("lcyy", json.optString("lcyy")+"");
			mp.put("msg", json.optString("msg")+"");
			mp.put("ret",  json.optString("ret"));
			mp.put("xmnr",  json.optString("xmnr"));
		
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return mp;
	}
	
	@SuppressWarnings("deprecation")
	public ArrayList<TJZNModel> getTjxz() {
		String url = Contants.DEFAULT_IP + "/getTestNotice";
		NameValuePair pair_tcbh = new BasicNameValuePair("", "");
		
		List<NameValuePair> parm = new ArrayList<NameValuePair>();
		parm.add(pair_tcbh);
		
		ArrayList<TJZNModel> arraylist = new ArrayList<TJZNModel>();
		
		try {
			String resultStr = HttpRest.postRestStr(url, parm);
			JSONObject json = new JSONObject(resultStr);
			JSONArray objList = json.optJSONArray("list");
			// id is the element's position and type is fixed at 2. Unlike getTjDetail, any
			// failure, including a missing list, returns null instead of a partial list.
			for (int i = 0; i < objList.length(); i++)  {
				JSONObject dpobj = (JSONObject) objList.get(i);
				TJZNModel tt = new TJZNModel();
				tt.setId(i);
				tt.setName(dpobj.optString("testTitle"));
				tt.setType(2);
				tt.setUrl(dpobj.optString("url"));
				arraylist.add(tt);
			}
		
		} catch (Exception e) {
			Log.e(TAG, "e", e);
			return null;
		}
		return arraylist;
	}

	/**
	 * Maps one list element with Gson; null input or a failed mapping gives null.
	 */
	@Override
	protected TjtcListModel getBaseModel(JSONObject obj) {
        	  
		if (obj != null) {
    	    Gson gson = new Gson();
            try {
				TjtcListModel infoModel = gson.fromJson(obj.toString(), TjtcListModel.class);
				return infoModel;
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
		
		return null;
	}
}
