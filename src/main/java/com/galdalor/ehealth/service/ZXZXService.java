/*
 * Client calls for the advice endpoints: listing doctors and departments, adding advice with or
 * without an image, reading, replying to and scoring it. Most methods post form pairs to a path
 * under Contants.DEFAULT_IP through HttpRest.postRestStr. They return the reply as a JSONObject or
 * raw string, logging failures and returning null or an empty list. The two image methods instead
 * build a multipart request on their own DefaultHttpClient and close it when done. Many calls read
 * the stored token from AppCfg under "pref_key_token" on every call, with a fallback value when
 * none is saved.
 */
package com.galdalor.ehealth.service;

import android.util.Log;

import com.MyApplication;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.HttpRest;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ZXZXService extends BaseService {

    /**
     * The tag uses YPService's simple name, so log lines from this class appear under "YPService".
     */
    private final String TAG	= YPService.class.getSimpleName();
    
    /**
     * The token is supplied by the caller rather than read from preferences. The method returns
     * the parsed reply, or null if the request or JSON parsing fails.
     */
    public JSONObject getAdviceDocList(String dpCode, String token) {
        JSONObject object = null;
        String url = Contants.DEFAULT_IP + "/getAdviceDocList";
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("dpCode", dpCode));
        nameValuePairs.add(new BasicNameValuePair("token", token));
        try {
            String jsonStr = HttpRest.postRestStr(url, nameValuePairs);
            object = new JSONObject(jsonStr);
            Log.d(TAG, "obj==" + object.toString());
        } catch (Exception e) {
            Log.e(TAG, "e", e);
        }
        return object;
    }

    /**
     * Same pattern as getAdviceDocList, keyed by doctorId instead of department code.
     */
    public JSONObject getAdviceDoc(String doctorId, String token) {
        JSONObject object = null;
        String url = Contants.DEFAULT_IP + "/getAdviceDoc";
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("doctorId", doctorId));
        nameValuePairs.add(new BasicNameValuePair("token", token));
        try {
            String jsonStr = HttpRest.postRestStr(url, nameValuePairs);
            object = new JSONObject(jsonStr);
            Log.d(TAG, "obj==" + object.toString());
        } catch (Exception e) {
            Log.e(TAG, "e", e);
        }
        return object;
    }

    /**
     * Loads the department tree and keeps only each top-level entry's departmentName, one
     * single-key map per entry, in the server's order.
     */
    public ArrayList<HashMap<String,String>> getDepartmentAll() {
        String url = Contants.DEFAULT_IP + "/getDepartmentAll";
        // Only a placeholder pair with an empty name and null value is posted.
        BasicNameValuePair pair = new BasicNameValuePair("", null);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(pair);
        ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String, String>>();
        try {
            String jsonStr = HttpRest.postRestStr(url, nameValuePairs);
            JSONObject obj = new JSONObject(jsonStr);
            // optJSONArray returns null when "list" is absent, so length() throws, the exception
            // is caught below, and an empty list is returned.
            JSONArray objlist = obj.optJSONArray("list");
            for (int i = 0; i < objlist.length(); i++) {
                HashMap<String,String> mp = new HashMap<String, String>();
                // If an element is not a JSONObject the cast throws, and the list keeps only the
                // entries added before it.
                JSONObject object = (JSONObject)objlist.get(i);
                mp.put("departmentName", object.optString("departmentName"));
                list.add(mp);
            }
        }catch (Exception e) {
            Log.e(TAG, "e", e);
        }
        return list;
    }

    /**
     * Repeats the same request and returns the dpList children of the top-level entry at position.
     * Because both methods walk the same "list" in order, index i here matches row i from
     * getDepartmentAll.
     */
    public ArrayList<HashMap<String,String>> getDepartmentAllTwo(int position) {
        String url = Contants.DEFAULT_IP + "/getDepartmentAll";
        BasicNameValuePair pair = new BasicNameValuePair("", null);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(pair);
        ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String, String>>();
        try {
            String jsonStr = HttpRest.postRestStr(url, nameValuePairs);
            JSONObject obj = new JSONObject(jsonStr);
            JSONArray objlist = obj.optJSONArray("list");
            // An out-of-range position makes get throw JSONException, which is caught, and an
            // empty list is returned.
            JSONObject object = (JSONObject)objlist.get(position);
            JSONArray namelist = object.optJSONArray("dpList");
            for (int i = 0; i < namelist.length(); i++) {
                HashMap<String, String> mp = new HashMap<String, String>();
                JSONObject nameObj = (JSONObject)namelist.get(i);
                // Each child map holds the name under "ksmc" and the code under "ksdm". A caller
                // needs the code later, for example as departmentCode in addAdvice.
                mp.put("ksmc", nameObj.optString("departmentName"));
                mp.put("ksdm", nameObj.optString("departmentCode"));
                list.add(mp);
            }
        }catch (Exception e) {
            Log.e(TAG, "e", e);
        }
        return list;
    }

    public JSONObject getAdviceListByDoc(String doctorId, String curPage,String pageSize) {
        JSONObject object = null;
        String url = Contants.DEFAULT_IP + "/getAdviceListByDoc";
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        BasicNameValuePair pair1 = new BasicNameValuePair("doctorId",doctorId);
        BasicNameValuePair pair2= new BasicNameValuePair("curPage",curPage);
        BasicNameValuePair pair3 = new BasicNameValuePair("pageSize",pageSize);
        // If no token is stored, the literal fallback "exampletoken" is sent instead.
        BasicNameValuePair pair4 = new BasicNameValuePair("token", AppCfg.getInstatce(MyApplication.getInstance().
                getApplicationContext()).getString("pref_key_token","exampletoken"));
        nameValuePairs.add(pair1);
        nameValuePairs.add(pair2);
        nameValuePairs.add(pair3);
        nameValuePairs.add(pair4);
        try {
            String jsonStr = HttpRest.postRestStr(url, nameValuePairs);
            object = new JSONObject(jsonStr);
            Log.d(TAG, "obj==" + object.toString());
        } catch (Exception e) {
            Log.e(TAG, "e", e);
        }
        return object;
    }

    /**
     * Text-only advice submission that posts doctor code, department code, content and the stored
     * token as form fields.
     */
    public JSONObject addAdvice(String doctorCode, String departmentCode, String content) {
        JSONObject object = null;
        String url = Contants.DEFAULT_IP + "/addAdvice";
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        BasicNameValuePair pair1 = new BasicNameValuePair("doctorCode",doctorCode);
        BasicNameValuePair pair2 = new BasicNameValuePair("departmentCode", departmentCode);
        BasicNameValuePair pair3 = new BasicNameValuePair("content",content);
        BasicNameValuePair pair4  = new BasicNameValuePair("token", AppCfg.getInstatce(MyApplication.getInstance().
                getApplicationContext()).getString("pref_key_token","exampletoken"));
        nameValuePairs.add(pair1);
        nameValuePairs.add(pair2);
        nameValuePairs.add(pair3);
        nameValuePairs.add(pair4);
        try {
            String jsonStr = HttpRest.postRestStr(url, nameValuePairs);
            object = new JSONObject(jsonStr);
            Log.d(TAG, "obj==" + object.toString());
        } catch (Exception e) {
            Log.e(TAG, "e", e);
        }
        return object;
    }

    /**
     * Multipart version of addAdvice. It posts the same fields plus a caller-given image flag, and
     * attaches the file at img_url. It returns the parsed body only on HTTP 200.
     */
    public JSONObject addAdviceImg(String doctorCode, String departmentCode, String content,String image,String img_url)
    {
        String url = Contants.DEFAULT_IP + "/addAdvice";
        HttpPost httppost = new HttpPost(url);

        File pt = new File(img_url);
        FileBody fb = new FileBody(pt);

        MultipartEntity reqEntity = new MultipartEntity();
        // The file is attached under the part name "out", not "image". The "image" part carries
        // the caller's string flag.
        reqEntity.addPart("out",fb);
        HttpClient client = new DefaultHttpClient();
        try {
            StringBody sb1 = new StringBody(doctorCode);
            StringBody sb2= new StringBody(departmentCode);
            // Only content is given UTF-8 explicitly. The other parts use the single-argument
            // StringBody constructor's default charset, so non-ASCII text belongs in content.
            StringBody sb3= new StringBody(content, Charset.forName("UTF-8"));
            StringBody sb4= new StringBody(AppCfg.getInstatce(MyApplication.getInstance().
                    getApplicationContext()).getString("pref_key_token","exampletoken"));
            StringBody sb5 = new StringBody(image);
            reqEntity.addPart("doctorCode", sb1);
            reqEntity.addPart("departmentCode", sb2);
            reqEntity.addPart("content", sb3);
            reqEntity.addPart("token", sb4);
            reqEntity.addPart("image", sb5);

            httppost.setEntity(reqEntity);

            HttpResponse response = client.execute(httppost);

            // Any status other than 200 returns null. So do exceptions, which are swallowed here
            // without logging, and a body that is not valid JSON.
            if(response!=null&&response.getStatusLine().getStatusCode()==200){
                String result = EntityUtils.toString(response.getEntity());
                JSONObject object = new JSONObject(result);
                return object;
            }
        } catch (Exception e) {
        } finally {
            // Shutting down in finally releases the client's connections on every path, including
            // the early return of a result.
            client.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Lists advice for a doctor, page by page, filtered by status. All four arguments are passed
     * as strings exactly as given.
     */
    public JSONObject getAdviceList(String doctorId, String curPage,String pageSize,String status) {
        JSONObject object = null;
        String url = Contants.DEFAULT_IP + "/getAdviceList";
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        BasicNameValuePair pair1 = new BasicNameValuePair("doctorId",doctorId);
        BasicNameValuePair pair2 = new BasicNameValuePair("token", AppCfg.getInstatce(MyApplication.getInstance().
                getApplicationContext()).getString("pref_key_token",""));
        BasicNameValuePair pair3 = new BasicNameValuePair("curPage",curPage);
        BasicNameValuePair pair4 = new BasicNameValuePair("pageSize",pageSize);
        BasicNameValuePair pair5 = new BasicNameValuePair("status",status);
        nameValuePairs.add(pair1);
        nameValuePairs.add(pair2);
        nameValuePairs.add(pair3);
        nameValuePairs.add(pair4);
        nameValuePairs.add(pair5);
        try {
            String jsonStr = HttpRest.postRestStr(url, nameValuePairs);
            object = new JSONObject(jsonStr);
            Log.d(TAG, "obj==" + object.toString());
        } catch (Exception e) {
            Log.e(TAG, "e", e);
        }
        return object;
    }

    /**
     * Returns the raw reply text, not a JSONObject, so the caller does the parsing. On failure it
     * logs, prints the stack trace and returns null.
     */
    public String getAdvice(String id) {
        String json = null;
        String url = Contants.DEFAULT_IP + "/getAdvice";
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        BasicNameValuePair pair1 = new BasicNameValuePair("id",id);
        BasicNameValuePair pair2 = new BasicNameValuePair("token", AppCfg.getInstatce(MyApplication.getInstance().
                getApplicationContext()).getString("pref_key_token","exampletoken"));
        nameValuePairs.add(pair1);
        nameValuePairs.add(pair2);
        try {
            json = HttpRest.postRestStr(url, nameValuePairs);
        } catch (Exception e) {
            Log.e(TAG, "e", e);
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Posts a text reply to the advice with the given id and returns the raw reply text, or null
     * on failure.
     */
    public String replyAdvice(String adviceId,String replyContent)
    {
        String json = null;
        String url = Contants.DEFAULT_IP + "/replyAdvice";
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        BasicNameValuePair pair1 = new BasicNameValuePair("adviceId",adviceId);
        BasicNameValuePair pair2 = new BasicNameValuePair("token", AppCfg.getInstatce(MyApplication.getInstance().
                getApplicationContext()).getString("pref_key_token","exampletoken"));
        BasicNameValuePair pair3 = new BasicNameValuePair("replyContent",replyContent);
        nameValuePairs.add(pair1);
        nameValuePairs.add(pair2);
        nameValuePairs.add(pair3);
        try {
            json = HttpRest.postRestStr(url, nameValuePairs);
        } catch (Exception e) {
            Log.e(TAG, "e", e);
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Overload that posts id and type to the same getAdvice endpoint and parses the reply into a
     * JSONObject, null on failure.
     */
    public JSONObject getAdvice(String id,String type)
    {
        JSONObject object = null;
        String url = Contants.DEFAULT_IP + "/getAdvice";
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        BasicNameValuePair pair1 = new BasicNameValuePair("id",id);
        BasicNameValuePair pair2 = new BasicNameValuePair("token", AppCfg.getInstatce(MyApplication.getInstance().
                getApplicationContext()).getString("pref_key_token",""));
        BasicNameValuePair pair3= new BasicNameValuePair("type",type);
        nameValuePairs.add(pair1);
        nameValuePairs.add(pair3);
        try {
            String result = HttpRest.postRestStr(url, nameValuePairs);
            object = new JSONObject(result);
            Log.d(TAG, "obj==" + object.toString());
        } catch (Exception e) {
            Log.e(TAG, "e", e);
        }
        return object;
    }

    /**
     * Multipart image reply. It attaches the file at img_url under "out" with adviceId and the
     * stored token, and returns the raw body on HTTP 200, otherwise null.
     */
    public String replyAdviceImg(String adviceId,String img_url)
    {
        String url = Contants.DEFAULT_IP + "/replyAdvice";
        HttpPost httppost = new HttpPost(url);

        File pt = new File(img_url);
        FileBody fb = new FileBody(pt);

        MultipartEntity reqEntity = new MultipartEntity();
        reqEntity.addPart("out",fb);
        HttpClient client = new DefaultHttpClient();
        try {
            StringBody sb1 = new StringBody(adviceId);
            StringBody sb3= new StringBody(AppCfg.getInstatce(MyApplication.getInstance().
                    getApplicationContext()).getString("pref_key_token","exampletoken"));
            // The image flag is always the literal "1" here, whereas addAdviceImg takes it from
            // the caller.
            StringBody sb4 = new StringBody("1");
            reqEntity.addPart("adviceId", sb1);
            reqEntity.addPart("token", sb3);
            reqEntity.addPart("image", sb4);

            httppost.setEntity(reqEntity);

            HttpResponse response = client.execute(httppost);

            if(response!=null&&response.getStatusLine().getStatusCode()==200){
                String result = EntityUtils.toString(response.getEntity());
                return result;
            }
        } catch (Exception e) {
        } finally {
            // As in addAdviceImg, the client is shut down on every path, and exceptions are
            // swallowed, so a null result is the only sign of failure.
            client.getConnectionManager().shutdown();
        }
        return  null;
    }

    /**
     * Posts a score and evaluation text for one advice entry with the stored token, falling back
     * to an empty token. Score is sent as a string with no range check here.
     */
    public JSONObject execScore(String adviceId,String score,String evaluation)
    {
        JSONObject object = null;
        String url = Contants.DEFAULT_IP + "/execScore";
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        BasicNameValuePair pair1 = new BasicNameValuePair("adviceId",adviceId);
        BasicNameValuePair pair2 = new BasicNameValuePair("token", AppCfg.getInstatce(MyApplication.getInstance().
                getApplicationContext()).getString("pref_key_token",""));
        BasicNameValuePair pair3 = new BasicNameValuePair("score",score);
        BasicNameValuePair pair4 =  new BasicNameValuePair("evaluation", evaluation);
        nameValuePairs.add(pair1);
        nameValuePairs.add(pair2);
        nameValuePairs.add(pair3);
        nameValuePairs.add(pair4);
        try {
            String jsonStr = HttpRest.postRestStr(url, nameValuePairs);
            object = new JSONObject(jsonStr);
            Log.d(TAG, "obj==" + object.toString());
        } catch (Exception e) {
            Log.e(TAG, "e", e);
        }
        return object;
    }

    /**
     * Always returns null, so this service supplies no per-object model mapping to BaseService.
     */
    @Override
    protected Object getBaseModel(JSONObject obj) {
        return null;
    }
}
