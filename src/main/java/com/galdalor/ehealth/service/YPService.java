/*
 * Runs paged searches against the server's getYp endpoint and turns each returned item into a
 * YpModel with Gson. getYp posts the search term, page size and page number, then passes the raw
 * reply to the inherited getResultList with the key "list". getBaseModel is the per-object hook
 * this class supplies to BaseService.
 */
package com.galdalor.ehealth.service;

import android.util.Log;

import com.galdalor.ehealth.module.BaseModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.module.YpModel;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.HttpRest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class YPService extends BaseService {

    private final String TAG	= YPService.class.getSimpleName();

    public ResultModel<List<YpModel>> getYp(String search, int pageSize, int page) {
        ResultModel<List<YpModel>> resultList = null;
        String url = Contants.DEFAULT_IP + "/getYp";
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();nameValuePairs.add(new BasicNameValuePair("ypmc", search));
        nameValuePairs.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        nameValuePairs.add(new BasicNameValuePair("curPage", String.valueOf(page)));
        try {
            String jsonStr = HttpRest.postRestStr(url, nameValuePairs);
            // This parse only feeds the debug log, but a malformed reply throws here before
            // getResultList runs, so the method returns null.
            JSONObject obj = new JSONObject(jsonStr);
            Log.d(TAG, "obj==" + obj.toString());
            // The unchecked cast relies on getResultList building the result from this class's
            // YpModel objects.
            resultList = (ResultModel<List<YpModel>>) getResultList(jsonStr, "list");
        }catch (Exception e) {
            Log.e(TAG, "e", e);
        }
        return resultList;
    }

    @Override
    protected BaseModel getBaseModel(JSONObject obj) {
        if (obj != null) {
            try {
                // Gson matches JSON keys to YpModel field names. A value whose type does not fit
                // its field throws, is logged, and the method returns null.
                YpModel ypModel = new Gson().fromJson(obj.toString(),YpModel.class);
                return ypModel;
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
        return null;
    }
}
