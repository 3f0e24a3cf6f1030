/*
 * Wraps the server's queue, report and patient-binding endpoints. Each method builds form pairs
 * from its arguments, posts them to Contants.DEFAULT_IP plus a path through HttpRest.postRestStr,
 * and flattens the JSON reply into a list of string maps keyed by the response field names;
 * getPdxxList returns PdxxModel objects and checkTjDd returns the raw text instead. Calls share no
 * state beyond the log tag and the token preference read by jybgxq and checkTjDd. No exception
 * leaves a method: each is logged and turned into an empty list, a one-row placeholder list, a
 * partly filled list or null, depending on the method, so callers must check what comes back.
 */
package com.galdalor.ehealth.service;

import android.os.Handler;
import android.util.Log;

import com.MyApplication;
import com.galdalor.ehealth.module.BaseModel;
import com.galdalor.ehealth.module.PdxxModel;
import com.galdalor.ehealth.sys.AppCfg;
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

public class PDService extends BaseService{

  /**
   * Log tag for every error logged in this class.
   */
  private static final String TAG = PDService.class.getSimpleName();

  /**
   * 获取指定位置分类下的 lbbm 列表
   * @param postion
   * @return
   */
  public ArrayList<HashMap<String, String>> yycikeshi(int postion) {
    // Only the lbbm field of each entry in the dpList of the chosen category is kept. For example,
    // a list of two categories with postion 1 and a dpList of three entries gives three maps, each
    // holding only lbbm.
    String url = Contants.DEFAULT_IP + "/getDpByOrder";
    NameValuePair nam = new BasicNameValuePair("", null);
    ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
    paramsList.add(nam);
    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    try {
      String jsonStr = HttpRest.postRestStr(url, paramsList);
      JSONObject obj = new JSONObject(jsonStr);
      JSONArray objlist = obj.optJSONArray("list");
      // postion must be a valid index into list. An out-of-range index makes get throw
      // JSONException, and a missing list or dpList yields null and a NullPointerException. Both
      // are caught, and the list is returned empty.
      JSONArray dpList = ((JSONObject) objlist.get(postion)).optJSONArray("dpList");
      for (int i = 0; i < dpList.length(); i++) {
        HashMap<String, String> mp = new HashMap<String, String>();
        mp.put("lbbm", ((JSONObject) dpList.get(i)).optString("lbbm"));
        list.add(mp);
      }
    } catch (Exception e) {
      Log.e(TAG, "e", e);
    }
    return list;
  }

  /**
   * 门诊排队科室列表
   * @param token
   * @param handler
   * @return
   */
  public ArrayList<HashMap<String, String>> menzhenpd(String token, Handler handler) {
    // The result is one flat list: a row per Mzlist entry, then a separator row whose ksmc is the
    // bracketed heading, then a row per Yjlist entry. For example, two clinic and three technical
    // departments give six rows, with the separator at index 2.
    String url = Contants.DEFAULT_IP + "/getDlxxList";
    NameValuePair pair = new BasicNameValuePair("token", token);
    ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
    pairs.add(pair);

    ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();

    try {
      String jsonStr = HttpRest.postRestStr(url, pairs, handler);

      JSONObject obj = new JSONObject(jsonStr);

      JSONArray objList = obj.optJSONArray("Mzlist");
      // An empty Mzlist makes get(0) throw and a missing one gives null. Either case sends control
      // to the catch block before any row is added.
      if (objList.get(0).equals("")) {

      }

      // Each clinic department keeps ksdm, ksmc, yslb and dyzsmc as strings; optString gives an
      // empty string for absent fields.
      for (int i = 0; i < objList.length(); i++) {
        JSONObject dpobj = (JSONObject) objList.get(i);
        HashMap<String, String> mp = new HashMap<String, String>();
        mp.put("ksdm", dpobj.optString("ksdm"));
        mp.put("ksmc", dpobj.optString("ksmc"));
        mp.put("yslb", dpobj.optString("yslb"));
        mp.put("dyzsmc", dpobj.optString("dyzsmc"));

        arraylist.add(mp);
      }

      objList = obj.optJSONArray("Yjlist");

      //门诊科室和医技科室间的分割区。
      HashMap<String, String> mp = new HashMap<String, String>();
      mp.put("ksdm", "");
      mp.put("ksmc", "【医技科室】");
      mp.put("yslb", "");
      mp.put("dyzsmc", "");
      mp.put("dyzsmc", "");

      // The separator is added before Yjlist is dereferenced. A reply with Mzlist but no Yjlist
      // therefore ends with the clinic rows, the separator, and then the catch block's
      // placeholder.
      arraylist.add(mp);



      for (int i = 0; i < objList.length(); i++) {
        JSONObject dpobj = (JSONObject) objList.get(i);
        HashMap<String, String> mp1 = new HashMap<String, String>();
        // Technical-department rows reuse the clinic keys: dlid is stored as ksdm and dlmc as
        // ksmc, and yslb is fixed to yjks so the two kinds of row can be told apart. pdxqyj sends
        // its ksdm argument to the server as dlid.
        mp1.put("ksdm", dpobj.optString("dlid"));
        mp1.put("ksmc", dpobj.optString("dlmc"));
        mp1.put("yslb", "yjks");
        mp1.put("dyzsmc", dpobj.optString("dyzsmc"));

        arraylist.add(mp1);
      }
    } catch (Exception e) {
      // On any failure, rows already built are kept and a placeholder with empty ksdm, ksmc and
      // yslb is appended, so the returned list is never empty. This row has no dyzsmc key, so get
      // on it returns null.
      HashMap<String, String> mp = new HashMap<String, String>();
      mp.put("ksdm", "");
      mp.put("ksmc", "");
      mp.put("yslb", "");

      arraylist.add(mp);
      Log.e(TAG, "e", e);
    }
    return arraylist;
  }

  /**
   * 门诊排队详情
   * @param token
   * @param ksdm
   * @return
   */
  public ArrayList<HashMap<String, String>> pdxq(String token, String ksdm) {
    // Queue details for one clinic department: one row per mzdlxx entry, each with yslb, ysxm,
    // dqhm and dlrs.
    String url = Contants.DEFAULT_IP + "/getMzdlxx";
    NameValuePair pair = new BasicNameValuePair("token", token);
    NameValuePair pair1 = new BasicNameValuePair("ksdm", ksdm);
    ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
    pairs.add(pair);
    pairs.add(pair1);

    ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
    try {
      String jsonStr = HttpRest.postRestStr(url, pairs);
      JSONObject obj = new JSONObject(jsonStr);
      JSONArray objList = obj.optJSONArray("mzdlxx");
      // An empty or missing mzdlxx array throws here and falls through to the catch block.
      if (objList.get(0).equals("")) {

      }
      for (int i = 0; i < objList.length(); i++) {
        JSONObject dpObj = (JSONObject) objList.get(i);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("yslb", dpObj.optString("yslb"));
        map.put("ysxm", dpObj.optString("ysxm"));
        map.put("dqhm", dpObj.optString("dqhm"));
        map.put("dlrs", dpObj.optString("dlrs"));

        arraylist.add(map);
      }
    } catch (Exception e) {
      // Failure appends a placeholder with all four keys empty, so a caller always receives at
      // least one row; rows parsed before the failure stay ahead of it.
      HashMap<String, String> map = new HashMap<String, String>();
      map.put("yslb", "");
      map.put("ysxm", "");
      map.put("dqhm", "");
      map.put("dlrs", "");
      arraylist.add(map);
      Log.e(TAG, "e", e);
    }
    return arraylist;
  }

  /**
   * 排队详情 医技科室
   * @param token
   * @param ksdm
   * @return
   */
  public ArrayList<HashMap<String, String>> pdxqyj(String token, String ksdm) {
    // The ksdm argument is sent under the key dlid. Unlike pdxq, the reply holds a single yjdlxx
    // object, and its count field is read as dhrs rather than dlrs.
    String url = Contants.DEFAULT_IP + "/getYjdlxx";
    NameValuePair pair = new BasicNameValuePair("token", token);
    NameValuePair pair1 = new BasicNameValuePair("dlid", ksdm);
    ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
    pairs.add(pair);
    pairs.add(pair1);

    ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
    try {
      String jsonStr = HttpRest.postRestStr(url, pairs);
      JSONObject obj = new JSONObject(jsonStr);

      JSONObject dpObj = obj.optJSONObject("yjdlxx");

      // The list always ends up with exactly one map. A missing yjdlxx throws before the add, so
      // either the parsed fields or the empty placeholder is the only entry.
      HashMap<String, String> map = new HashMap<String, String>();

      map.put("dlmc", dpObj.optString("dlmc"));
      map.put("dqhm", dpObj.optString("dqhm"));
      map.put("dhrs", dpObj.optString("dhrs"));

      arraylist.add(map);
    } catch (Exception e) {
      HashMap<String, String> map = new HashMap<String, String>();

      map.put("dlmc", "");
      map.put("dqhm", "");
      map.put("dhrs", "");

      arraylist.add(map);
      Log.e(TAG, "e", e);
    }
    return arraylist;
  }

  /**
   * @return 查询检查报告列表
   */
  public ArrayList<HashMap<String, String>> jianchabaogao(String token) {
    // Bound patients from getRelMedBindList, keeping ybkh, brxm, ybbh and mzhm per entry.
    // xianchengservice queries the same endpoint but keeps more fields and handles failure
    // differently.
    String url = Contants.DEFAULT_IP + "/getRelMedBindList";
    NameValuePair pair = new BasicNameValuePair("token", token);

    ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
    pairs.add(pair);

    ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();

    try {
      String jsonStr = HttpRest.postRestStr(url, pairs);
      JSONObject obj = new JSONObject(jsonStr);

      JSONArray objList = obj.optJSONArray("list");

      // An empty or missing list throws here, before any row is added.
      if (objList.get(0).equals("")) {

      }

      for (int i = 0; i < objList.length(); i++) {
        JSONObject dpobj = (JSONObject) objList.get(i);
        HashMap<String, String> mp = new HashMap<String, String>();
        mp.put("ybkh", dpobj.optString("ybkh"));
        mp.put("brxm", dpobj.optString("brxm"));
        mp.put("ybbh", dpobj.optString("ybbh"));
        mp.put("mzhm", dpobj.optString("mzhm"));

        arraylist.add(mp);
      }
    } catch (Exception e) {
      // The failure placeholder has ybkh, brxm and ybbh but no mzhm key.
      HashMap<String, String> mp = new HashMap<String, String>();
      mp.put("ybkh", "");
      mp.put("brxm", "");
      mp.put("ybbh", "");

      arraylist.add(mp);
      Log.e(TAG, "e", e);
    }
    return arraylist;
  }

  /**
   * 检查报告列表
   *
   * @param token
   * @param pageSize
   * @param curPage
   * @param mzhm
   * @return
   */
  public ArrayList<HashMap<String, String>> jcbgservice(String token, String pageSize, String curPage, String mzhm) {
    // pageSize and curPage are passed through as strings without checks, and mzhm selects the
    // patient. Each row keeps brxm, jcbh, jcsj and jcxm.
    String url = Contants.DEFAULT_IP + "/getCRList";
    NameValuePair pair = new BasicNameValuePair("token", token);
    NameValuePair pair1 = new BasicNameValuePair("pageSize", pageSize);
    NameValuePair pair2 = new BasicNameValuePair("curPage", curPage);
    NameValuePair pair3 = new BasicNameValuePair("mzhm", mzhm);
    ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
    pairs.add(pair);
    pairs.add(pair1);
    pairs.add(pair2);
    pairs.add(pair3);

    ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
    try {
      String jsonStr = HttpRest.postRestStr(url, pairs);
      JSONObject obj = new JSONObject(jsonStr);
      JSONArray objList = obj.optJSONArray("list");
      // An empty page makes get(0) throw into the same catch as a network or parse error. Both
      // return an empty list, since no placeholder is added.
      if (objList.get(0).equals("")) {

      }
      for (int i = 0; i < objList.length(); i++) {
        JSONObject dpObj = (JSONObject) objList.get(i);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("brxm", dpObj.optString("brxm"));
        map.put("jcbh", dpObj.optString("jcbh"));
        map.put("jcsj", dpObj.optString("jcsj"));
        map.put("jcxm", dpObj.optString("jcxm"));

        arraylist.add(map);
      }
    } catch (Exception e) {
      Log.e(TAG, "e", e);
    }
    return arraylist;
  }

  /**
   * @return 检查报告详情
   */
  public ArrayList<HashMap<String, String>> jcbgxq(String token, String jcbh) {
    // On success this returns a one-map list with brxm, jcxm, jcsj, zdms and bgzd from the jcbg
    // object.
    String url = Contants.DEFAULT_IP + "/getCR";
    NameValuePair pair = new BasicNameValuePair("token", token);
    NameValuePair pair1 = new BasicNameValuePair("jcbh", jcbh);
    ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
    pairs.add(pair);
    pairs.add(pair1);
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
    try {
      String jsonStr = HttpRest.postRestStr(url, pairs);
      JSONObject obj = new JSONObject(jsonStr);
      JSONObject objList = obj.optJSONObject("jcbg");
      HashMap<String, String> map = new HashMap<String, String>();
      map.put("brxm", objList.optString("brxm"));
      map.put("jcxm", objList.optString("jcxm"));
      map.put("jcsj", objList.optString("jcsj"));
      map.put("zdms", objList.optString("zdms"));
      map.put("bgzd", objList.optString("bgzd"));

      arrayList.add(map);

    } catch (Exception e) {
      Log.e(TAG, "e", e);
      // This is the only list method here that returns null on failure. A missing jcbg gives null
      // from optJSONObject, a NullPointerException on the first optString, and so null, which
      // callers must check for.
      arrayList = null;
    }
    return arrayList;
  }

  /**
   * 检验报告详情
   * @param token
   * @param ybbh
   * @return
   */
  public ArrayList<HashMap<String, String>> jybgxq(String token, String ybbh) {

    String url = Contants.DEFAULT_IP + "/getIR";
    // The token argument is not sent. The token comes from the pref_key_token preference through
    // AppCfg, falling back to the given default when the preference is unset.
    NameValuePair pair = new BasicNameValuePair("token", AppCfg.getInstatce(MyApplication.getInstance().getApplicationContext()).
        getString("pref_key_token", "examplehosp"));
    NameValuePair pair1 = new BasicNameValuePair("ybbh", ybbh);
    ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
    pairs.add(pair);
    pairs.add(pair1);

    ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
    try {
      String jsonStr = HttpRest.postRestStr(url, pairs);
      JSONObject obj = new JSONObject(jsonStr);
      // Index 0 of the result is a header map (zhxm, jysj, brxm) from the jyybxx object, and each
      // later index is one test result from list. For example, a list of four items yields five
      // maps.
      JSONObject objList = obj.optJSONObject("jyybxx");
      HashMap<String, String> map = new HashMap<String, String>();
      map.put("zhxm", objList.optString("zhxm"));
      map.put("jysj", objList.optString("jysj"));
      map.put("brxm", objList.optString("brxm"));

      arrayList.add(map);

      // getJSONArray throws when list is missing. The header has already been added by then, so
      // such a reply returns a one-map list, while a missing jyybxx returns an empty list.
      JSONArray list = obj.getJSONArray("list");
      int h = list.length();
      for (int i = 0; i < h; i++) {
        JSONObject jsonobject = list.getJSONObject(i);
        HashMap<String, String> t = new HashMap<String, String>();
        t.put("ckfw", jsonobject.optString("ckfw"));
        t.put("jyjg", jsonobject.optString("jyjg"));
        t.put("jyxm", jsonobject.optString("jyxm"));
        t.put("xmdw", jsonobject.optString("xmdw"));
        t.put("ybbh", jsonobject.optString("ybbh"));
        t.put("jgts", jsonobject.optString("jgts"));
        t.put("jgts1", jsonobject.optString("jgts1"));

        arrayList.add(t);
      }
    } catch (Exception e) {
      Log.e(TAG, "e", e);
    }
    return arrayList;
  }

  /**
   * @return 就诊人信息列表
   */
  public ArrayList<HashMap<String, String>> xianchengservice(String token, Handler handler) {
    // Queries the same endpoint as jianchabaogao but passes handler to HttpRest and keeps seven
    // fields per patient. On failure it returns the rows parsed so far, with no placeholder.
    String url = Contants.DEFAULT_IP + "/getRelMedBindList";
    NameValuePair pair = new BasicNameValuePair("token", token);
    ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
    pairs.add(pair);

    ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
    try {
      String jsonStr = HttpRest.postRestStr(url, pairs, handler);
      JSONObject obj = new JSONObject(jsonStr);
      JSONArray objList = obj.optJSONArray("list");
      if (objList.get(0).equals("")) {

      }
      for (int i = 0; i < objList.length(); i++) {
        JSONObject dpobj = (JSONObject) objList.get(i);
        HashMap<String, String> mp = new HashMap<String, String>();
        mp.put("ybkh", dpobj.optString("ybkh"));
        mp.put("mzhm", dpobj.optString("mzhm"));
        mp.put("jzhm", dpobj.optString("jzhm"));
        mp.put("brxm", dpobj.optString("brxm"));
        mp.put("brid", dpobj.optString("brid"));
        mp.put("yldh", dpobj.optString("yldh"));
        mp.put("sfzh", dpobj.optString("sfzh"));

        arraylist.add(mp);
      }
    } catch (Exception e) {
      Log.e(TAG, "e", e);
    }
    return arraylist;
  }

  /**
   * 调用 checkTjDd 接口，返回原始响应，失败时返回 null
   *
   * @param xm
   * @param tcbh
   * @param jcrq
   * @param sfzh
   * @param sjhm
   * @param handler
   * @return
   */
  public String checkTjDd(String xm, String tcbh, String jcrq, String sfzh, String sjhm, Handler handler) {
    String url = Contants.DEFAULT_IP + "/checkTjDd";
    // As in jybgxq, the token is read from the pref_key_token preference rather than from a
    // parameter. The five arguments are sent unchanged as xm, tcbh, jcrq, sfzh and sjhm.
    NameValuePair ktoken = new BasicNameValuePair("token", AppCfg.getInstatce(MyApplication.getInstance().getApplicationContext()).
        getString("pref_key_token", "examplehosp"));
    NameValuePair kECONDITION1 = new BasicNameValuePair("xm", xm);
    NameValuePair kECONDITION2 = new BasicNameValuePair("tcbh", tcbh);
    NameValuePair kECONDITION3 = new BasicNameValuePair("jcrq", jcrq);
    NameValuePair kECONDITION4 = new BasicNameValuePair("sfzh", sfzh);
    NameValuePair kECONDITION5 = new BasicNameValuePair("sjhm", sjhm);
    ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
    paramsList.add(ktoken);
    paramsList.add(kECONDITION1);
    paramsList.add(kECONDITION2);
    paramsList.add(kECONDITION3);
    paramsList.add(kECONDITION4);
    paramsList.add(kECONDITION5);
    String jsonStr = null;
    try {
      jsonStr = HttpRest.postRestStr(url, paramsList, handler);
    } catch (Exception e) {
      Log.e(TAG, "e", e);
      // jsonStr is still null when postRestStr throws, so failure returns null. Success returns
      // the response text without parsing it.
      return jsonStr;
    }
    return jsonStr;
  }

  /**
   * 根据门诊号码查询检验报告列表
   * @return 检验报告
   */
  public ArrayList<HashMap<String, String>> jybgservice(String token, String pageSize, String curPage, String mmzhm) {

    // Paging and failure behave as in jcbgservice, and the mmzhm argument is sent under the key
    // mzhm. Rows include ybbh, the field name that jybg and jybgxq send as a parameter.
    String url = Contants.DEFAULT_IP + "/getIRList";
    NameValuePair pair = new BasicNameValuePair("token", token);
    NameValuePair pair1 = new BasicNameValuePair("pageSize", pageSize);
    NameValuePair pair2 = new BasicNameValuePair("curPage", curPage);
    NameValuePair pair3 = new BasicNameValuePair("mzhm", mmzhm);
    ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
    pairs.add(pair);
    pairs.add(pair1);
    pairs.add(pair2);
    pairs.add(pair3);
    ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
    try {
      String jsonStr = HttpRest.postRestStr(url, pairs);
      JSONObject obj = new JSONObject(jsonStr);
      JSONArray objList = obj.optJSONArray("list");
      if (objList.get(0).equals("")) {

      }
      for (int i = 0; i < objList.length(); i++) {
        JSONObject dpObj = (JSONObject) objList.get(i);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("brxm", dpObj.optString("brxm")); //姓名
        map.put("ybkh", dpObj.optString("ybkh")); //医保卡号
        map.put("mzhm", dpObj.optString("mzhm")); //门诊号码
        map.put("zhxm", dpObj.optString("zhxm")); //组合项目
        map.put("shsj", dpObj.optString("shsj")); //审核时间
        map.put("ybbh", dpObj.optString("ybbh"));

        arraylist.add(map);
      }
    } catch (Exception e) {
      Log.e(TAG, "e", e);
    }
    return arraylist;
  }

  /**
   * @return 根据 ybbh 查询检验报告
   */
  public ArrayList<HashMap<String, String>> jybg(String token, String ybbh) {
    // Posts to the same getIR endpoint as jybgxq but uses the token argument, and keeps only zhxm
    // and jysj from each jyybxx element.
    String url = Contants.DEFAULT_IP + "/getIR";
    NameValuePair pair = new BasicNameValuePair("token", token);
    NameValuePair pair1 = new BasicNameValuePair("ybbh", ybbh);
    ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
    pairs.add(pair);
    pairs.add(pair1);
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
    try {
      String jsonStr = HttpRest.postRestStr(url, pairs);
      JSONObject obj = new JSONObject(jsonStr);
      // jyybxx is read as an array here. If it is absent or not an array, optJSONArray yields null
      // and the method returns an empty list.
      JSONArray objList = obj.optJSONArray("jyybxx");
      if (objList.get(0).equals("")) {
      }
      for (int i = 0; i < objList.length(); i++) {
        JSONObject dpobj = (JSONObject) objList.get(i);
        HashMap<String, String> mp = new HashMap<String, String>();

        mp.put("zhxm", dpobj.optString("zhxm"));
        mp.put("jysj", dpobj.optString("jysj"));

        arrayList.add(mp);

      }
    } catch (Exception e) {
      Log.e(TAG, "e", e);
    }
    return arrayList;
  }

  /**
   * 获取排队详情信息
   */
  public List<PdxxModel> getPdxxList(String token, Handler handler) {
    // Each list element is written back to JSON text and mapped onto PdxxModel with Gson, so field
    // matching follows PdxxModel's fields.
    String url = Contants.DEFAULT_IP+"/getPdxxList";
    NameValuePair pair = new BasicNameValuePair("token", token);
    ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
    pairs.add(pair);
    List<PdxxModel> arrayList  = new ArrayList<PdxxModel>();
    try {
      String jsonStr = HttpRest.postRestStr(url, pairs, handler);
      JSONObject obj = new JSONObject(jsonStr);
      JSONArray objList = obj.optJSONArray("list");

      for (int i = 0; i < objList.length(); i++) {
        JSONObject pdxxObj = (JSONObject) objList.get(i);
        PdxxModel pdxx = new Gson().fromJson(pdxxObj.toString(), PdxxModel.class);
        arrayList.add(pdxx);
      }
    } catch (Exception e) {
      // A missing list or a conversion error stops the loop, and the models built before it are
      // returned.
      Log.e(TAG, "e", e);
    }

    return arrayList;
  }

  /**
   * Returns null for every input; no method in this class calls it, since each parses its own
   * reply.
   */
  @Override
  protected BaseModel getBaseModel(JSONObject obj) {
    return null;
  }


}
