/*
 * Fetches the clinic evaluation list and submits suggestion-box text, sending the caller's token
 * with both requests. getMzpjList hands the reply to getResultList with the key list, and
 * getBaseModel turns one JSON object into a PjListModel with Gson. Neither request method throws:
 * failures become a ResultModel with null data, or a null result string.
 */
package com.galdalor.ehealth.service;

import android.os.Handler;
import android.util.Log;

import com.galdalor.ehealth.module.PjListModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.HttpRest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PJListService extends BaseService<PjListModel> {

  private static final String TAG = BodyService.class.getSimpleName();

  public ResultModel<List<PjListModel>> getMzpjList(String token, Handler handler) {
    String url = Contants.DEFAULT_IP + "/getMzpjList";
    NameValuePair pair = new BasicNameValuePair("token", token);
    ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
    pairs.add(pair);
    ResultModel<List<PjListModel>> model = null;
    try {
      String jsonStr = HttpRest.postRestStr(url, pairs, handler);
      // Parsing the body here makes a malformed reply fail before getResultList, and the debug log
      // shows the parsed object.
      JSONObject obj = new JSONObject(jsonStr);
      Log.d(TAG, "obj==" + obj.toString());
      model = getResultList(jsonStr, "list");
    } catch (Exception e) {
      Log.e(TAG, "e", e);
      // On failure the caller still gets a non-null ResultModel, with its data set to null.
      model = new ResultModel<List<PjListModel>>();
      model.setData(null);
    }
    return model;
  }

  @Override
  protected PjListModel getBaseModel(JSONObject obj) {
    // Null input or a Gson failure returns null rather than throwing.
    if (obj != null) {
      try {
        PjListModel infoModel = new Gson().fromJson(obj.toString(), PjListModel.class);
        return infoModel;
      } catch (Exception e) {
        Log.e(TAG, Log.getStackTraceString(e));
      }
    }
    return null;
  }

  public String saveSuggestionBox(String token, String content, Handler handler) {
    String url = Contants.DEFAULT_IP + "/saveSuggestionBox";
    NameValuePair pair = new BasicNameValuePair("token", token);
    // Appending "" turns a null content into the text null.
    NameValuePair pair1 = new BasicNameValuePair("content", content + "");
    ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
    pairs.add(pair);
    pairs.add(pair1);
    String result = null;
    ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
    try {
      String jsonStr = HttpRest.postRestStr(url, pairs, handler);
      JSONObject obj = new JSONObject(jsonStr);
      // optString gives an empty string when ret is absent; null is returned only when the request
      // or parsing throws.
      result = obj.optString("ret");
    } catch (Exception e) {
      Log.e(TAG, "e", e);
    }
    return result;
  }

}
