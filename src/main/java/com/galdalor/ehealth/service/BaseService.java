/*
 * Turns JSON reply text into ResultModel objects and builds query strings for the service
 * subclasses. Each parser copies the top-level "ret", "msg" and "token" fields, then reads one
 * payload key named by the caller: getResultList maps each array element through the subclass's
 * getBaseModel, getResult maps one nested object the same way, and getStringResult keeps the value
 * as text. Parse errors are logged and swallowed, so callers get a partly filled result instead of
 * an exception.
 */
package com.galdalor.ehealth.service;

import android.util.Log;

import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * baseService实现基本结果封装
 * @param <T>
 */
public abstract class BaseService<T> {
    private static final String TAG = BaseService.class.getSimpleName();

    /**
     * Blank input returns a ResultModel with no ret or msg set. If the payload key is missing or
     * an element isn't an object, a JSONException is thrown; ret, msg and token stay set, but data
     * does not. Example: {"ret":"1","listBody":[{..},{..}]} with param "listBody" gives a list of
     * two models, and a null from getBaseModel is added as it is.
     */
    protected ResultModel<List<T>> getResultList(String httpRsult,String param){
        ResultModel<List<T>> result = new ResultModel<List<T>>();
        if(StringUtil.isNotNullBlank(httpRsult)){
            try{
                JSONObject object = new JSONObject(httpRsult);
                result.setRet(object.optString("ret"));
                result.setMsg(object.optString("msg"));
                result.setToken(object.optString("token"));
                JSONArray array = object.getJSONArray(param);
                List<T> dataList = new ArrayList<T>();
                int len = array.length();
                for(int i=0;i<len;++i){
                    JSONObject jsonobject = array.getJSONObject(i);
                    T object_one = getBaseModel(jsonobject);
                    dataList.add(object_one);
                }
                result.setData(dataList);
            }catch (JSONException e){
                Log.e(TAG, "eee", e);
            }
        }
        return result;
    };

    protected ResultModel<T> getResult(String httpResult,String param){
        ResultModel<T> result = new ResultModel<T>();
        if(StringUtil.isNotNullBlank(httpResult)){
            try{
                JSONObject obj = new JSONObject(httpResult);
                result.setRet(obj.optString("ret"));
                result.setMsg(obj.optString("msg"));
                result.setToken(obj.optString("token"));
                // optJSONObject gives null when the key is absent or is not an object, so
                // getBaseModel receives null in that case.
                JSONObject restObject = obj.optJSONObject(param);
                T t = getBaseModel(restObject);
                result.setData(t);
            }catch (Exception e){
                Log.e(TAG, "err", e);
            }
        }else{
            result.setRet("0");
            result.setMsg("返回数据失败");
        }
        return result;
    }
    /**
     * This parser is public and never calls getBaseModel. A missing key gives "" as data.
     */
    public ResultModel<String> getStringResult(String httpResult,String param){
        ResultModel<String> result = new ResultModel<String>();
        if(StringUtil.isNotNullBlank(httpResult)){
            try{
                JSONObject obj = new JSONObject(httpResult);
                result.setRet(obj.optString("ret"));
                result.setMsg(obj.optString("msg"));
                result.setToken(obj.optString("token"));
                result.setData(obj.optString(param));
            }catch (Exception e){
                Log.e(TAG, "err", e);
            }
        }else{
            result.setRet("0");
            result.setMsg("返回数据失败");
        }
        return result;
    }

    /**
     * 封装公共参数
     * @return
     */
    protected String buildRequestStr(Map<String,String> map){
        // Pairs with a blank value are dropped. Each kept pair is appended verbatim as
        // "&key=value" in key-set order, so {a:"1", b:""} gives "&a=1" and an empty map gives "".
        StringBuffer url = new StringBuffer();
        Set<String> keySet = map.keySet();
        for(String key : keySet){
            String value = map.get(key);
            if(StringUtil.isNotNullBlank(value)){
                url.append("&").append(key).append("=").append(value);
            }
        }
        return url.toString();
    }

    /**
     * 实现对具体实例的封装
     * @param obj
     * @return
     */
    protected abstract T getBaseModel(JSONObject obj);

}
