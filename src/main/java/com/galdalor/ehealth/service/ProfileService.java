/*
 * Sends form-encoded POST requests for account, profile, insurance-card binding and
 * outpatient-record endpoints, and turns each JSON reply into a ResultModel, a map, a list of maps
 * or a string. Every request method except forgetPassword and getSysParams puts a token read from
 * app preferences first in its parameter list. It then adds its own fields, posts them through
 * HttpRest.postRestStr to Contants.DEFAULT_IP plus the endpoint path, and reads the reply with
 * org.json. Caught exceptions are logged and turned into a null, an empty or partial list, or a
 * fallback string, depending on the method. getSysParams instead opens its own HttpURLConnection
 * against Contants.BASE_IP, and getBaseModel is the Gson hook that BaseService declares for
 * PatientModel.
 */
package com.galdalor.ehealth.service;

import android.os.Handler;
import android.util.Log;

import com.MyApplication;
import com.galdalor.ehealth.module.PatientModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.HttpRest;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人信息service
 */
public class ProfileService extends BaseService<PatientModel> {
    /**
     * Log tag shared by every Log call in this class; getSysParams prints stack traces directly
     * instead of logging under it.
     */
    private static final String TAG = ProfileService.class.getSimpleName();

    /**
     * 根据输入的手机号码、身份证号或就诊卡号，返回可绑定的医保信息列表
     * 
     * @param brxmForSocialInsurance
     *            姓名,输入手机号时一并提交
     * @param insuranceCard
     * @param insuranceType
     *            为0,表示输入的是手机号 为1,表示输入的是身份证号 为2,表示输入的是就诊卡号
     * 
     * @return ret为1时返回列表,否则返回null
     */
    public ResultModel<List<PatientModel>> searchRelMedBindList(String brxmForSocialInsurance, String insuranceCard,
            int insuranceType) {
        // The endpoint URL is DEFAULT_IP followed by the path, the pattern used for every endpoint
        // here except getSysParams.
        String serviceUrl = Contants.DEFAULT_IP + "/searchRelMedBindList";
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        // 设置请求参数
        NameValuePair nameValuePair = new BasicNameValuePair("token", AppCfg.getInstatce(
                MyApplication.getInstance().getBaseContext()).getString("pref_key_token", ""));
        // The token is always the first pair, and the search fields are appended after it.
        listParams.add(nameValuePair);
        // insuranceType picks the field name for insuranceCard: 0 sends it as mobile together with
        // brxm, 1 sends it as sfzh, and 2 sends it as jzkh. Any other value, such as 3, adds
        // nothing, so only the token is posted.
        if (insuranceType == 0) {
            NameValuePair nameValuePair2 = new BasicNameValuePair("mobile", insuranceCard);
            NameValuePair nameValuePair3 = new BasicNameValuePair("brxm", brxmForSocialInsurance);
            listParams.add(nameValuePair2);
            listParams.add(nameValuePair3);
        } else if (insuranceType == 1) {
            NameValuePair sfzhValuePair = new BasicNameValuePair("sfzh", insuranceCard);
            listParams.add(sfzhValuePair);
        } else if (insuranceType == 2) {
            NameValuePair nameValuePair2 = new BasicNameValuePair("jzkh", insuranceCard);
            listParams.add(nameValuePair2);
        }

        // Stays null when the post throws, when the reply is not JSON, or when ret is anything
        // other than "1".
        ResultModel<List<PatientModel>> resultModel = null;
        try {
            String strResult = HttpRest.postRestStr(serviceUrl, listParams);
            JSONObject obj = new JSONObject(strResult);
            Log.d(TAG, "obj==" + obj.toString());
            // optString returns "" for a missing ret, so a reply without ret is treated as a
            // failure. A numeric 1 also matches, because optString turns it into the text "1".
            if ("1".equals(obj.optString("ret"))) {
                // getResultList receives the raw reply text rather than the parsed obj, together
                // with the key "list" to read.
                resultModel = getResultList(strResult, "list");
            }
        } catch (Exception e) {
            Log.e(TAG, "e", e);
        }
        return resultModel;
    }

    /**
     * 绑定接口
     * 
     * @param insuranceCard
     * @param code
     *            验证码
     * @param rhyh
     * @param handler
     *            接受数据控制器
     * @return
     */
    public Map<String, String> saveRelMedBind(String insuranceCard, String code, String rhyh, Handler handler) {
        // Null only when the post or the JSON parse fails. A reply that parses always gives a map,
        // even when the server reports a failure, so callers must inspect ret themselves.
        Map<String, String> resultMap = null;
        String serviceUrl = Contants.DEFAULT_IP + "/saveRelMedBind";
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        // 设置请求参数
        NameValuePair nameValuePair = new BasicNameValuePair("token", AppCfg.getInstatce(
                MyApplication.getInstance().getBaseContext()).getString("pref_key_token", ""));
        // insuranceCard is sent under the name brid, and rhyh under gx.
        NameValuePair nameValuePair2 = new BasicNameValuePair("brid", insuranceCard);
        NameValuePair nameValuePair3 = new BasicNameValuePair("code", code);
        NameValuePair nameValuePair4 = new BasicNameValuePair("gx", rhyh);
        listParams.add(nameValuePair);
        listParams.add(nameValuePair2);
        listParams.add(nameValuePair3);
        listParams.add(nameValuePair4);

        try {
            // Uses the postRestStr overload that also takes the caller's Handler.
            String strResult = HttpRest.postRestStr(serviceUrl, listParams, handler);
            JSONObject obj = new JSONObject(strResult);
            Log.d(TAG, "obj==" + obj.toString());
            // The map is created only after the JSON has parsed, so callers get either null or a
            // map holding both ret and msg.
            resultMap = new HashMap<String, String>();
            resultMap.put("ret", obj.optString("ret"));
            resultMap.put("msg", obj.optString("msg"));
        } catch (Exception e) {
            Log.e(TAG, "e", e);
        }
        return resultMap;
    }

    /**
     * 获取绑定信息列表
     * 
     * @param searchType
     *            查找类型
     * @param handler
     *            接受数据控制器
     * @return
     */
    public ResultModel<List<PatientModel>> getRelMedBindList(String searchType, Handler handler) {
        // Null is returned only through the catch block below.
        ResultModel<List<PatientModel>> resultModel = null;
        String serviceUrl = Contants.DEFAULT_IP + "/getRelMedBindList";
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        // 设置请求参数
        NameValuePair nameValuePair = new BasicNameValuePair("token", AppCfg.getInstatce(
                MyApplication.getInstance().getBaseContext()).getString("pref_key_token", ""));
        // searchType is forwarded exactly as given; its allowed values are not checked here.
        NameValuePair nameValuePair2 = new BasicNameValuePair("searchType", searchType);
        listParams.add(nameValuePair);
        listParams.add(nameValuePair2);

        try {
            String strResult = HttpRest.postRestStr(serviceUrl, listParams, handler);
            JSONObject obj = new JSONObject(strResult);
            Log.d(TAG, "obj==" + obj.toString());
            // Unlike searchRelMedBindList, "ret" is not checked here. The "list" key is passed to
            // getResultList whatever the server reported, and any exception leaves the result null
            // after it is logged.
            resultModel = getResultList(strResult, "list");
        } catch (Exception e) {
            // failures yield null
            Log.e(TAG, "e", e);
        }
        return resultModel;
    }

    /**
     * 删除绑定信息
     * 
     * @param id
     * @return
     */
    public Map<String, String> delRelMedBind(String id) {
        // Null on a request or parse failure; otherwise a map with ret and msg, which are "" when
        // absent from the reply.
        Map<String, String> resultMap = null;
        String serviceUrl = Contants.DEFAULT_IP + "/delRelMedBind";
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        // 设置请求参数
        NameValuePair nameValuePair = new BasicNameValuePair("token", AppCfg.getInstatce(
                MyApplication.getInstance().getBaseContext()).getString("pref_key_token", ""));
        NameValuePair nameValuePair2 = new BasicNameValuePair("id", id);

        listParams.add(nameValuePair);
        listParams.add(nameValuePair2);

        try {
            // Unlike the methods that take a Handler, this posts through the overload without one.
            String strResult = HttpRest.postRestStr(serviceUrl, listParams);
            JSONObject obj = new JSONObject(strResult);
            Log.d(TAG, "obj==" + obj.toString());
            resultMap = new HashMap<String, String>();
            resultMap.put("ret", obj.optString("ret"));
            resultMap.put("msg", obj.optString("msg"));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return resultMap;
    }

    /**
     * 获取个人设置信息
     * 
     * @param handler
     *            接受数据控制器
     * @return HashMap<String, String>
     */
    public HashMap<String, String> getUserInfo(Handler handler) {
        // The only parameter sent is the token, so the reply describes whichever user that token
        // belongs to.
        String serviceUrl = Contants.DEFAULT_IP + "/getUserInfo";

        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        // 设置请求参数
        NameValuePair nameValuePair = new BasicNameValuePair("token", AppCfg.getInstatce(
                MyApplication.getInstance().getBaseContext()).getString("pref_key_token", ""));
        listParams.add(nameValuePair);

        // Returns null unless both the reply and its nested retUser object parse.
        HashMap<String, String> mp = null;

        try {
            String strResult = HttpRest.postRestStr(serviceUrl, listParams, handler);
            JSONObject obj = new JSONObject(strResult);
            // getJSONObject throws when retUser is missing or not an object. A reply such as
            // {"ret":"0","msg":"x"} therefore ends in the catch and returns null, and the caller
            // never sees that msg.
            JSONObject obj2 = obj.getJSONObject("retUser");

            mp = new HashMap<String, String>();
            mp.put("ret", obj.optString("ret"));
            mp.put("msg", obj.optString("msg"));
            // Each field goes through optString, so a field missing from retUser becomes ""
            // instead of failing the whole call.
            mp.put("accessToken", obj2.optString("accessToken"));
            mp.put("createDate", obj2.optString("createDate"));
            mp.put("froms", obj2.optString("froms"));
            mp.put("id", obj2.optString("id"));
            mp.put("lastDevice", obj2.optString("lastDevice"));
            mp.put("lastLoginDate", obj2.optString("lastLoginDate"));
            mp.put("mobile", obj2.optString("mobile"));
            mp.put("userType", obj2.optString("userType"));
            // Some keys are renamed for callers: headImage is stored as img and realName as xm.
            mp.put("img", obj2.optString("headImage"));
            mp.put("userName", obj2.optString("userName"));
            mp.put("nickname", obj2.optString("nickname"));
            mp.put("xm", obj2.optString("realName"));
            mp.put("password", obj2.optString("password"));
            // mobile is stored a second time under dh, so callers reading either key get the same
            // value.
            mp.put("dh", obj2.optString("mobile"));

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            // Makes sure no partly filled map escapes when an exception is caught.
            mp = null;
        }
        return mp;
    }

    /**
     * 设置密码
     * 
     * @param oldPassword
     *            旧密码
     * @param newPassword
     *            新密码
     * @param handler
     *            接受数据控制器
     * @return HashMap<String, String>
     */
    public HashMap<String, String> updatePassword(String oldPassword, String newPassword, Handler handler) {
        // Null only on a request or parse failure; a rejected password change still comes back as
        // a map carrying the server's ret and msg.
        HashMap<String, String> mp = null;

        String serviceUrl = Contants.DEFAULT_IP + "/updatePassword";
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();

        // 设置请求参数
        NameValuePair nameValuePair = new BasicNameValuePair("token", AppCfg.getInstatce(
                MyApplication.getInstance().getBaseContext()).getString("pref_key_token", ""));
        NameValuePair nameValuePair2 = new BasicNameValuePair("oldPassword", oldPassword);
        NameValuePair nameValuePair3 = new BasicNameValuePair("newPassword", newPassword);

        listParams.add(nameValuePair);
        listParams.add(nameValuePair2);
        listParams.add(nameValuePair3);

        try {
            // Both passwords are sent as plain form values alongside the token; any encoding of
            // them is left to HttpRest.
            String strResult = HttpRest.postRestStr(serviceUrl, listParams, handler);
            JSONObject obj = new JSONObject(strResult);
            mp = new HashMap<String, String>();
            mp.put("ret", obj.optString("ret"));
            mp.put("msg", obj.optString("msg"));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return mp;
    }

    /**
     * 编辑用户
     * 
     * @param realName
     *            用户真实姓名
     * @param handler
     *            接受数据控制器
     * @return HashMap<String, String>
     */
    public HashMap<String, String> editOneUser(String realName, Handler handler) {
        // Same result contract as updatePassword: ret and msg, or null when the post or the parse
        // fails.
        HashMap<String, String> mp = null;

        // Posts to the same endpoint as the four-argument overload below, but sends only realName.
        String serviceUrl = Contants.DEFAULT_IP + "/editOneUser";

        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        // 设置请求参数
        NameValuePair nameValuePair = new BasicNameValuePair("token", AppCfg.getInstatce(
                MyApplication.getInstance().getBaseContext()).getString("pref_key_token", ""));
        NameValuePair nameValuePair2 = new BasicNameValuePair("realName", realName);

        listParams.add(nameValuePair);
        listParams.add(nameValuePair2);

        try {
            String strResult = HttpRest.postRestStr(serviceUrl, listParams, handler);
            JSONObject obj = new JSONObject(strResult);
            mp = new HashMap<String, String>();
            mp.put("ret", obj.optString("ret"));
            mp.put("msg", obj.optString("msg"));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return mp;
    }

    /**
     * 编辑用户,并保存
     * 
     * @param realName
     *            用户真实姓名
     * @param nickname
     *            用户昵称
     * @param mobile
     *            手机号
     * @param handler
     *            接受数据控制器
     * @return HashMap<String, String>
     */
    public HashMap<String, String> editOneUser(String realName, String nickname, String mobile, Handler handler) {
        HashMap<String, String> mp = null;

        // Shares the /editOneUser endpoint with the single-name overload and adds nickname and
        // mobile.
        String serviceUrl = Contants.DEFAULT_IP + "/editOneUser";

        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        // 设置请求参数
        NameValuePair nameValuePair = new BasicNameValuePair("token", AppCfg.getInstatce(
                MyApplication.getInstance().getBaseContext()).getString("pref_key_token", ""));
        NameValuePair nameValuePair2 = new BasicNameValuePair("realName", realName);
        NameValuePair nameValuePair3 = new BasicNameValuePair("nickname", nickname);
        NameValuePair nameValuePair4 = new BasicNameValuePair("mobile", mobile);

        listParams.add(nameValuePair);
        listParams.add(nameValuePair2);
        listParams.add(nameValuePair3);
        listParams.add(nameValuePair4);

        try {
            // The result is built the same way as in the other overloads, so callers read ret to
            // learn whether the edit took effect.
            String strResult = HttpRest.postRestStr(serviceUrl, listParams, handler);
            JSONObject obj = new JSONObject(strResult);
            mp = new HashMap<String, String>();
            mp.put("ret", obj.optString("ret"));
            mp.put("msg", obj.optString("msg"));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return mp;
    }

    /**
     * 编辑用户,并保存
     * 
     * @param realName
     *            用户真实姓名
     * @param nickname
     *            用户昵称
     * @param mobile
     *            手机号
     * @param code
     *            验证码
     * @param mHeadImg
     *            图片
     * @param handler
     *            接受数据控制器
     * @return HashMap<String, String>
     */
    public HashMap<String, String> editOneUser(String realName, String nickname, String mobile, String code,
            String mHeadImg, Handler handler) {
        HashMap<String, String> mp = null;

        // This overload targets /editOneUser2, which additionally receives code and headImage.
        String serviceUrl = Contants.DEFAULT_IP + "/editOneUser2";

        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        // 设置请求参数
        NameValuePair nameValuePair = new BasicNameValuePair("token", AppCfg.getInstatce(
                MyApplication.getInstance().getBaseContext()).getString("pref_key_token", ""));
        NameValuePair nameValuePair2 = new BasicNameValuePair("realName", realName);
        NameValuePair nameValuePair3 = new BasicNameValuePair("nickname", nickname);
        NameValuePair nameValuePair4 = new BasicNameValuePair("mobile", mobile);
        NameValuePair nameValuePair5 = new BasicNameValuePair("code", code);
        // mHeadImg is posted as an ordinary form value named headImage, so any image data must
        // already be text before this call.
        NameValuePair nameValuePair6 = new BasicNameValuePair("headImage", mHeadImg);

        listParams.add(nameValuePair);
        listParams.add(nameValuePair2);
        listParams.add(nameValuePair3);
        listParams.add(nameValuePair4);
        listParams.add(nameValuePair5);
        listParams.add(nameValuePair6);

        try {
            String strResult = HttpRest.postRestStr(serviceUrl, listParams, handler);
            JSONObject obj = new JSONObject(strResult);
            mp = new HashMap<String, String>();
            mp.put("ret", obj.optString("ret"));
            mp.put("msg", obj.optString("msg"));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return mp;
    }

    /**
     * 修改本人或家庭成员信息
     * 
     * @param realName
     *            新的居民姓名
     * @param sfzh
     *            身份证号
     * @param mobile
     *            新的手机号
     * @param code
     *            验证码
     * @param defalutBind
     *            是否同时设置为该居民默认卡
     * @param id
     * @param imgHeadImage
     *            照片
     * @param add
     *            户口地址
     * @param handler
     *            接受数据控制器
     * @return HashMap<String, String>
     */
    public HashMap<String, String> updateRelUserMedBind(String realName, String sfzh, String mobile, String code,
            String defalutBind, String id, final String imgHeadImage, String add, Handler handler) {

        // Null only when the post or the parse fails; otherwise the map holds ret and msg.
        HashMap<String, String> mp = null;

        String serviceUrl = Contants.DEFAULT_IP + "/updateRelUserMedBind";

        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        // 设置请求参数
        NameValuePair nameValuePair = new BasicNameValuePair("token", AppCfg.getInstatce(
                MyApplication.getInstance().getBaseContext()).getString("pref_key_token", ""));
        // Parameters are renamed for the server: realName is sent as brxm, mobile as yldh,
        // imgHeadImage as photo and add as hkdz.
        NameValuePair nameValuePair2 = new BasicNameValuePair("brxm", realName);
        NameValuePair nameValuePair3 = new BasicNameValuePair("sfzh", sfzh);
        NameValuePair nameValuePair4 = new BasicNameValuePair("yldh", mobile);
        NameValuePair nameValuePair5 = new BasicNameValuePair("code", code);
        NameValuePair nameValuePair6 = new BasicNameValuePair("defalutBind", defalutBind);
        // id is the only field that does not also appear in addRelUserMedBind, which creates a
        // record instead of naming an existing one.
        NameValuePair nameValuePair7 = new BasicNameValuePair("id", id);

        NameValuePair nameValuePair8 = new BasicNameValuePair("photo", imgHeadImage);
        NameValuePair nameValuePair9 = new BasicNameValuePair("hkdz", add);

        listParams.add(nameValuePair);
        listParams.add(nameValuePair2);
        listParams.add(nameValuePair3);
        listParams.add(nameValuePair4);
        listParams.add(nameValuePair5);
        listParams.add(nameValuePair6);
        listParams.add(nameValuePair7);
        listParams.add(nameValuePair8);
        listParams.add(nameValuePair9);

        try {
            // The reply is read for ret and msg only; any other fields the server returns are
            // ignored.
            String strResult = HttpRest.postRestStr(serviceUrl, listParams, handler);
            JSONObject obj = new JSONObject(strResult);

            mp = new HashMap<String, String>();
            mp.put("ret", obj.optString("ret"));
            mp.put("msg", obj.optString("msg"));

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return mp;
    }

    /**
     * 新增家庭成员信息
     * 
     * @param brxm
     *            新的居民姓名
     * @param sfzh
     *            身份证号
     * @param brxb
     *            居民性别
     * @param yldh
     *            手机号
     * @param defalutBind
     *            是否设置为该居民默认卡
     * @param code
     *            验证码
     * @param address
     *            户口地址
     * @param handler
     *            接受数据控制器
     * @return HashMap<String, String>
     */
    public HashMap<String, String> addRelUserMedBind(String brxm, String sfzh, String brxb, String yldh,
            String defalutBind, String code, String address ,Handler handler) {
        // Null only when the request or parse fails; otherwise the map holds ret and msg for the
        // caller to check.
        HashMap<String, String> mp = null;

        String serviceUrl = Contants.DEFAULT_IP + "/addRelUserMedBind";

        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        // 设置请求参数
        NameValuePair nameValuePair = new BasicNameValuePair("token", AppCfg.getInstatce(
                MyApplication.getInstance().getBaseContext()).getString("pref_key_token", ""));
        NameValuePair nameValuePair2 = new BasicNameValuePair("brxm", brxm);
        NameValuePair nameValuePair3 = new BasicNameValuePair("sfzh", sfzh);
        NameValuePair nameValuePair4 = new BasicNameValuePair("brxb", brxb);
        NameValuePair nameValuePair5 = new BasicNameValuePair("yldh", yldh);
        NameValuePair nameValuePair6 = new BasicNameValuePair("defalutBind", defalutBind);
        NameValuePair nameValuePair7 = new BasicNameValuePair("code", code);
        // address is sent as hkdz, the same name updateRelUserMedBind uses for its add parameter.
        NameValuePair nameValuePair8= new BasicNameValuePair("hkdz", address);

        listParams.add(nameValuePair);
        listParams.add(nameValuePair2);
        listParams.add(nameValuePair3);
        listParams.add(nameValuePair4);
        listParams.add(nameValuePair5);
        listParams.add(nameValuePair6);
        listParams.add(nameValuePair7);
        listParams.add(nameValuePair8);

        try {
            String strResult = HttpRest.postRestStr(serviceUrl, listParams, handler);
            JSONObject obj = new JSONObject(strResult);

            mp = new HashMap<String, String>();
            mp.put("ret", obj.optString("ret"));
            mp.put("msg", obj.optString("msg"));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return mp;
    }

    /**
     * 修改账户名
     * 
     * @param password
     *            密码
     * @param newUserName
     *            新的用户账号
     * @param code
     *            验证码
     * 
     * @return HashMap<String, String>
     */
    public HashMap<String, String> userNameChange(String password, String newUserName, String code) {
        // Same contract as the other update calls: a map of ret and msg, or null after a logged
        // failure.
        HashMap<String, String> mp = null;

        String serviceUrl = Contants.DEFAULT_IP + "/userNameChange";

        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        // 设置请求参数
        NameValuePair nameValuePair = new BasicNameValuePair("token", AppCfg.getInstatce(
                MyApplication.getInstance().getBaseContext()).getString("pref_key_token", ""));
        NameValuePair nameValuePair2 = new BasicNameValuePair("password", password);
        NameValuePair nameValuePair3 = new BasicNameValuePair("code", code);
        NameValuePair nameValuePair4 = new BasicNameValuePair("newUserName", newUserName);

        listParams.add(nameValuePair);
        listParams.add(nameValuePair2);
        listParams.add(nameValuePair3);
        listParams.add(nameValuePair4);

        try {
            // Posts through the overload without a Handler, like delRelMedBind and the record
            // queries.
            String strResult = HttpRest.postRestStr(serviceUrl, listParams);
            JSONObject obj = new JSONObject(strResult);
            mp = new HashMap<String, String>();
            mp.put("ret", obj.optString("ret"));
            mp.put("msg", obj.optString("msg"));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return mp;
    }

    /**
     * 忘记密码
     * 
     * @param realName
     *            用户真实姓名
     * @param userName
     *            用户账号
     * @param newPassword
     *            新密码
     * @param code
     *            验证码
     * @return "ret#msg"
     */
    public String forgetPassword(String realName, String userName, String newPassword, String code) {
        // Returned unchanged when the post or the JSON parse fails. It keeps the "ret#msg" shape,
        // with 0 as the ret part.
        String r = "0#系统繁忙,请稍后再试";

        String serviceUrl = Contants.DEFAULT_IP + "/forgetPassword";

        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        // 设置请求参数
        NameValuePair nameValuePair = new BasicNameValuePair("realName", realName);
        NameValuePair nameValuePair2 = new BasicNameValuePair("userName", userName);
        NameValuePair nameValuePair3 = new BasicNameValuePair("code", code);
        NameValuePair nameValuePair4 = new BasicNameValuePair("newPassword", newPassword);

        listParams.add(nameValuePair);
        listParams.add(nameValuePair2);
        listParams.add(nameValuePair3);
        listParams.add(nameValuePair4);

        try {
            String strResult = HttpRest.postRestStr(serviceUrl, listParams);
            JSONObject obj = new JSONObject(strResult);

            new HashMap<String, String>();
            // ret and msg are joined with "#", so a ret of "1" and a msg of "ok" give "1#ok". A
            // msg that itself contains "#" produces extra segments for a caller that splits on it.
            r = obj.optString("ret") + "#" + obj.optString("msg");
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return r;
    }

    /**
     * 获得系统固定参数接口
     * 
     * @return String
     */
    public String getSysParams() {
        // Uses Contants.BASE_IP with its own path instead of DEFAULT_IP, and bypasses HttpRest
        // entirely.
        String uploadUrl = Contants.BASE_IP + "/sysConfig/sysParams";
        URL strUrl;
        HttpURLConnection connection = null;
        InputStream inStream = null;
        StringBuffer strBuffer = null;

        try {
            strUrl = new URL(uploadUrl);
            connection = (HttpURLConnection) strUrl.openConnection();
            // 设置连接超时时间
            connection.setConnectTimeout(3 * 1000);
            // 设置连接方式
            connection.setRequestMethod("POST");
            // Output is enabled for the POST, but no body is written before getResponseCode sends
            // the request.
            connection.setDoOutput(true);
            connection.setDoInput(true);

            // Only status 200 reads the body. Any other status leaves strBuffer null, which makes
            // the method return the fallback text below.
            if (connection.getResponseCode() == 200) {
                inStream = connection.getInputStream();
                InputStreamReader inputReader = new InputStreamReader(inStream, "UTF-8");
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = "";

                // Created only on the 200 path, so a 200 reply with an empty body returns ""
                // rather than the fallback.
                strBuffer = new StringBuffer();
                // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
                while ((line = bufReader.readLine()) != null) {
                    strBuffer.append(line);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // 关闭流
            if (inStream != null) {
                try {
                    // A failure while closing is printed and swallowed, so disconnect below still
                    // runs.
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 断开连接
            if (connection != null) {
                // Runs in finally, whether the read succeeded, failed, or was skipped because the
                // status was not 200.
                connection.disconnect();
            }
        }
        // Callers get either the concatenated body or the fixed error text; the two cases are told
        // apart only by comparing strings.
        return strBuffer != null ? new String(strBuffer) : "服务器异常！";
    }

    public ArrayList<HashMap<String, String>> uploadPic() {
        String serviceUrl = Contants.DEFAULT_IP + "/uploadPic";
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        NameValuePair nameValuePair = new BasicNameValuePair("token", AppCfg.getInstatce(
                MyApplication.getInstance().getBaseContext()).getString("pref_key_token", ""));
        listParams.add(nameValuePair);

        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

        try {
            String strResult = HttpRest.postRestStr(serviceUrl, listParams);
            JSONObject obj = new JSONObject(strResult);
            obj.getJSONObject("retUser");

            HashMap<String, String> mp = new HashMap<String, String>();
            mp.put("", obj.optString("ret"));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return dataList;
    }

    /**
     * 查询就诊记录接口
     * 
     * @param jzkh
     * @param handler
     *            接受数据控制器
     * @return ArrayList<HashMap<String, String>>,出错时返回null
     */
    public ArrayList<HashMap<String, String>> getMzjzjl(String jzkh, Handler handler) {
        String serviceUrl = Contants.DEFAULT_IP + "/getMzjzjl";
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();

        // 设置请求参数
        NameValuePair nameValuePair = new BasicNameValuePair("token", AppCfg.getInstatce(
                MyApplication.getInstance().getBaseContext()).getString("pref_key_token", ""));
        NameValuePair nameValuePair2 = new BasicNameValuePair("brid", jzkh);
        listParams.add(nameValuePair);
        listParams.add(nameValuePair2);

        // Returned only after every row parses; the catch below returns null and discards any rows
        // built so far.
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

        try {
            String strResult = HttpRest.postRestStr(serviceUrl, listParams, handler);
            JSONObject obj = new JSONObject(strResult);
            Log.d(TAG, "obj==" + obj.toString());

            // getJSONArray throws when list is absent, so a reply without it returns null rather
            // than an empty list.
            JSONArray list = obj.getJSONArray("list");

            for (int i = 0; i < list.length(); i++) {
                JSONObject jsObj = list.getJSONObject(i);

                HashMap<String, String> mp = new HashMap<String, String>();
                // getString throws if any of these four keys is missing in any row, so one
                // incomplete row makes the whole call return null.
                mp.put("ysxm", jsObj.getString("ysxm"));
                mp.put("ksmc", jsObj.getString("ksmc"));
                mp.put("jssj", jsObj.getString("jssj"));
                mp.put("jzxh", jsObj.getString("jzxh"));
                data.add(mp);
            }
            return data;
        } catch (Exception e) {
            Log.e(TAG, "e", e);
            return null;
        }
    }

    /**
     * 调阅门诊处方记录—断症标签接口
     * 
     * @param jzxh
     * @return ArrayList<HashMap<String, String>>,出错时返回null
     */
    public ArrayList<HashMap<String, String>> getMzdzbl(String jzxh) {
        String serviceUrl = Contants.DEFAULT_IP + "/getMzdzbl";
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();

        // 设置请求参数
        NameValuePair nameValuePair = new BasicNameValuePair("token", AppCfg.getInstatce(
                MyApplication.getInstance().getBaseContext()).getString("pref_key_token", ""));
        NameValuePair nameValuePair2 = new BasicNameValuePair("jzxh", jzxh);
        listParams.add(nameValuePair);
        listParams.add(nameValuePair2);

        // Filled row by row and returned only if every row parses; any exception returns null.
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

        try {
            String strResult = HttpRest.postRestStr(serviceUrl, listParams);
            JSONObject obj = new JSONObject(strResult);
            Log.d(TAG, "obj==" + obj.toString());

            JSONArray list = obj.getJSONArray("list");

            for (int i = 0; i < list.length(); i++) {
                JSONObject jsObj = list.getJSONObject(i);

                HashMap<String, String> mp = new HashMap<String, String>();
                // The jllx key holds display text: jllx, eight spaces, jlgs and "条". For example,
                // jllx "A" with jlgs "3" gives "A        3条".
                mp.put("jllx", jsObj.getString("jllx") + "        " + jsObj.getString("jlgs") + "条");
                // jllx2 keeps the bare jllx value for callers that need it without the count
                // appended.
                mp.put("jllx2", jsObj.getString("jllx"));
                mp.put("jzxh", jsObj.getString("jzxh"));
                data.add(mp);
            }
            return data;
        } catch (Exception e) {
            Log.e(TAG, "e", e);
            return null;
        }
    }

    /**
     * 调阅门诊处方记录—门诊就诊信息—门诊诊断记录
     * 
     * @param jzxh
     * @return ArrayList<HashMap<String, String>>,出错时返回null
     */
    public ArrayList<HashMap<String, String>> getMzjbzd(String jzxh) {
        String serviceUrl = Contants.DEFAULT_IP + "/getMzjbzd";
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();

        // 设置请求参数
        NameValuePair nameValuePair = new BasicNameValuePair("token", AppCfg.getInstatce(
                MyApplication.getInstance().getBaseContext()).getString("pref_key_token", ""));
        NameValuePair nameValuePair2 = new BasicNameValuePair("jzxh", jzxh);
        listParams.add(nameValuePair);
        listParams.add(nameValuePair2);

        // Same contract as getMzdzbl: a complete list on success and null after any exception.
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

        try {
            String strResult = HttpRest.postRestStr(serviceUrl, listParams);
            JSONObject obj = new JSONObject(strResult);
            Log.d(TAG, "obj==" + obj.toString());

            JSONArray list = obj.getJSONArray("list");

            for (int i = 0; i < list.length(); i++) {
                JSONObject jsObj = list.getJSONObject(i);

                HashMap<String, String> mp = new HashMap<String, String>();
                // Each of zdmc, zdsj and ysxm must be present in every row, because getString
                // throws on a missing key.
                mp.put("zdmc", jsObj.getString("zdmc"));
                mp.put("zdsj", jsObj.getString("zdsj"));
                mp.put("ysxm", jsObj.getString("ysxm"));
                data.add(mp);
            }
            return data;
        } catch (Exception e) {
            Log.e(TAG, "e", e);
            return null;
        }
    }

    /**
     * 调阅门诊处方记录—检验记录
     * 
     * @param jzxh
     * @return ArrayList<HashMap<String, String>>,出错时返回null
     */
    public ArrayList<HashMap<String, String>> getMzjyjl(String jzxh) {
        String serviceUrl = Contants.DEFAULT_IP + "/getMzjyjl";
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();

        // 设置请求参数
        NameValuePair nameValuePair = new BasicNameValuePair("token", AppCfg.getInstatce(
                MyApplication.getInstance().getBaseContext()).getString("pref_key_token", ""));
        NameValuePair nameValuePair2 = new BasicNameValuePair("jzxh", jzxh);
        listParams.add(nameValuePair);
        listParams.add(nameValuePair2);

        // Same contract: complete list or null.
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

        try {
            String strResult = HttpRest.postRestStr(serviceUrl, listParams);
            JSONObject obj = new JSONObject(strResult);
            Log.d(TAG, "obj==" + obj.toString());

            JSONArray list = obj.getJSONArray("list");

            for (int i = 0; i < list.length(); i++) {
                JSONObject jsObj = list.getJSONObject(i);

                HashMap<String, String> mp = new HashMap<String, String>();
                // ylmc is read with getString here, whereas getMzjcjl tolerates a missing one; a
                // row without ylmc makes this call return null.
                mp.put("ylmc", jsObj.getString("ylmc"));
                mp.put("kdrq", jsObj.getString("kdrq"));
                mp.put("ysxm", jsObj.getString("ysxm"));
                data.add(mp);
            }
            return data;
        } catch (Exception e) {
            Log.e(TAG, "e", e);
            return null;
        }
    }

    /**
     * 调阅门诊处方记录—检查记录
     * 
     * @param jzxh
     * @return ArrayList<HashMap<String, String>>
     */
    public ArrayList<HashMap<String, String>> getMzjcjl(String jzxh) {
        String serviceUrl = Contants.DEFAULT_IP + "/getMzjcjl";
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();

        // 设置请求参数
        NameValuePair nameValuePair = new BasicNameValuePair("token", AppCfg.getInstatce(
                MyApplication.getInstance().getBaseContext()).getString("pref_key_token", ""));
        NameValuePair nameValuePair2 = new BasicNameValuePair("jzxh", jzxh);
        listParams.add(nameValuePair);
        listParams.add(nameValuePair2);

        // Unlike the other record queries, this list is returned even after an exception. The
        // caller gets the rows parsed before the failure, or an empty list, but never null.
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

        try {
            String strResult = HttpRest.postRestStr(serviceUrl, listParams);
            JSONObject obj = new JSONObject(strResult);
            Log.d(TAG, "obj==" + obj.toString());

            JSONArray list = obj.getJSONArray("list");

            for (int i = 0; i < list.length(); i++) {
                JSONObject jsObj = list.getJSONObject(i);

                HashMap<String, String> mp = new HashMap<String, String>();
                // isNull is true for a missing key as well as a JSON null, so both cases store ""
                // instead of throwing; kdrq and ysxm are still required.
                if (!jsObj.isNull("ylmc")) {
                    mp.put("ylmc", jsObj.getString("ylmc"));
                } else {
                    mp.put("ylmc", "");
                }
                mp.put("kdrq", jsObj.getString("kdrq"));
                mp.put("ysxm", jsObj.getString("ysxm"));
                data.add(mp);
            }
        } catch (Exception e) {
            Log.e(TAG, "e", e);
        }
        return data;
    }

    /**
     * 医保患者所有就诊门诊处方明细接口
     * 
     * @param jzxh
     * @return ArrayList<HashMap<String, String>>,出错时返回null
     */
    public ArrayList<HashMap<String, String>> getMzcfmx(String jzxh) {
        String serviceUrl = Contants.DEFAULT_IP + "/getMzcfmx";
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();

        // 设置请求参数
        NameValuePair nameValuePair = new BasicNameValuePair("token", AppCfg.getInstatce(
                MyApplication.getInstance().getBaseContext()).getString("pref_key_token", ""));
        NameValuePair nameValuePair2 = new BasicNameValuePair("jzxh", jzxh);
        listParams.add(nameValuePair);
        listParams.add(nameValuePair2);

        // Returned only when all rows parse; any exception returns null.
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

        try {
            String strResult = HttpRest.postRestStr(serviceUrl, listParams);
            JSONObject obj = new JSONObject(strResult);
            Log.d(TAG, "obj==" + obj.toString());

            JSONArray list = obj.getJSONArray("list");

            for (int i = 0; i < list.length(); i++) {
                JSONObject jsObj = list.getJSONObject(i);

                HashMap<String, String> mp = new HashMap<String, String>();
                // All five keys are required in every row, since getString throws on any missing
                // one.
                mp.put("ypmc", jsObj.getString("ypmc"));
                mp.put("sypc", jsObj.getString("sypc"));
                mp.put("ypyf", jsObj.getString("ypyf"));
                mp.put("ycjl", jsObj.getString("ycjl"));
                mp.put("ypzl", jsObj.getString("ypzl"));
                data.add(mp);
            }
            return data;
        } catch (Exception e) {
            Log.e(TAG, "e", e);
            return null;
        }
    }

    /**
     * Implements the BaseService hook for one JSONObject: a null object returns null; otherwise
     * the object is serialized back to text and mapped onto PatientModel fields by Gson.
     */
    @Override
    protected PatientModel getBaseModel(JSONObject object) {
        try {
            if (object == null)
                return null;
            // A new Gson is created on each call, so no parser state is shared between calls.
            Gson gson = new Gson();
            // Any Gson failure is caught below and also gives null, so callers cannot tell a null
            // input from an unparseable one.
            return gson.fromJson(object.toString(), PatientModel.class);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return null;
    }

}
