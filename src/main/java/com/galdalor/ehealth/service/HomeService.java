/*
 * Client-side HTTP layer for the app's home features. Each public method builds a list of form
 * name/value pairs, posts them to a path under Contants.DEFAULT_IP, and turns the JSON reply into
 * one of four things: lists of string maps, Gson-built model objects, JSONObjects, or the raw
 * response text. Most methods go through HttpRest.postRestStr, some passing a Handler along;
 * subsribeDoctorRegistration, subsribeTodayDoctorRegistration and weixinLogin instead open their
 * own DefaultHttpClient. Static state is shared: init stores the Context that addCommonPairs reads
 * the saved token through, and subsribeDoctorNumber overwrites the static doctor strings. Most
 * failures are caught and logged, but what comes back then differs per method, so callers must
 * check each contract.
 */
package com.galdalor.ehealth.service;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.MyApplication;
import com.galdalor.ehealth.module.BaseRetModel;
import com.galdalor.ehealth.module.DeptSchedueModel;
import com.galdalor.ehealth.module.DoctorModel;
import com.galdalor.ehealth.module.DoctortListModel;
import com.galdalor.ehealth.module.LoginRegisterResult;
import com.galdalor.ehealth.module.MainImageModel;
import com.galdalor.ehealth.module.SuggestTagModel;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.HttpRest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold no fields of their own; every piece of shared state is static. The only inherited
 * hook used here is getBaseModel, overridden near the end to build a LoginRegisterResult from a
 * JSON object.
 */
public class HomeService extends BaseService {

	/**
	 * The tag is the simple name of RegisterLoginService, not of this class, so every Log.e(TAG,
	 * ...) line written here appears in logcat under that name.
	 */
	private static final String TAG = RegisterLoginService.class
			.getSimpleName();

	/**
	 * Only getDoctor and getSuggestTag compare the reply's "ret" field against this value before
	 * parsing the payload. Other methods parse whatever comes back, or pass "ret" through to the
	 * caller.
	 */
	public static final String STATUS_OK = "1";// 返回码成功
	/**
	 * Together with sGoodDisease, this is written only by subsribeDoctorNumber, which sets both
	 * before it walks the schedule list. Being static, both are shared by every instance, and the
	 * most recent call wins.
	 */
	public static String sDoctorDes = "";
	public static String sGoodDisease = "";

	/**
	 * This stays null until init runs. It is read only by addCommonPairs. The payment methods read
	 * the token through MyApplication's application context instead, so they do not depend on it.
	 */
	private static Context mContext;

	public static String getsDoctorDes() {
		return sDoctorDes;
	}

	public static void setsDoctorDes(String sDoctorDes) {
		HomeService.sDoctorDes = sDoctorDes;
	}

	public static String getsGoodDisease() {
		return sGoodDisease;
	}

	public static void setsGoodDisease(String sGoodDisease) {
		HomeService.sGoodDisease = sGoodDisease;
	}

	/**
	 * This must run before any method that calls addCommonPairs. Those are getDeptList,
	 * saveSuggestionBox, userFollowDoctor, checkUserFollowDoctor and getFollowDoctorByUserid.
	 */
	public static void init(Context context) {
		HomeService.mContext = context;
	}

	/**
	 * Builds a fresh list on each call, holding one "token" pair read from the preference key
	 * pref_key_token, with an empty string as the default. Callers addAll it onto their own pairs,
	 * so it is usually the last pair sent.
	 */
	public static ArrayList<NameValuePair> addCommonPairs() {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token", AppCfg.getInstatce(mContext)
				.getString("pref_key_token", "")));
		return pairs;
	}

	/**
	 * 科室信息
	 */
	public ArrayList<HashMap<String, String>> subjectListTwo(int pos) {
		// Posts to /getDepartmentAll and picks the group at index pos from the top-level "list".
		// It then flattens that group's "dpList" into departmentName/departmentCode maps. For
		// example, pos 2 reads the third group. A missing "list", a missing "dpList" or an
		// out-of-range pos throws inside the try, and the method returns the empty list.
		String url = Contants.DEFAULT_IP + "/getDepartmentAll";
		// The request carries a single pair whose name is an empty string and whose value is null.
		// The same pair is sent by subjectList, recommendList and recommendListTwo.
		BasicNameValuePair bnp = new BasicNameValuePair("", null);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);
			JSONObject obtained = new JSONObject(jsonStr);
			JSONArray objlist = obtained.optJSONArray("list");
			// 获得js中的数组
			JSONArray dpList = ((JSONObject) objlist.get(pos))
					.optJSONArray("dpList");

			// If the loop throws partway, the catch below returns the list with the departments
			// already added. So a malformed element truncates the result rather than emptying it.
			for (int i = 0; i < dpList.length(); i++) {
				HashMap<String, String> mp = new HashMap<String, String>();
				JSONObject object = (JSONObject) dpList.get(i);
				mp.put("departmentName", object.optString("departmentName"));
				mp.put("departmentCode", object.optString("departmentCode"));
				arraylist.add(mp);
			}
			return arraylist;
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return arraylist;
	}

	/**
	 * 科室信息
	 */
	public ArrayList<HashMap<String, String>> subjectList() {
		// Same endpoint and request as subjectListTwo, but it reads only the top level: one map
		// per group, holding just departmentName. On any failure it returns the entries collected
		// so far, possibly none.
		String url = Contants.DEFAULT_IP + "/getDepartmentAll";
		BasicNameValuePair bnp = new BasicNameValuePair("", null);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);
			JSONArray objlist = obtained.optJSONArray("list");
			for (int i = 0; i < objlist.length(); i++) {
				JSONObject object = (JSONObject) objlist.get(i);
				HashMap<String, String> mp = new HashMap<String, String>();
				mp.put("departmentName",
						((JSONObject) objlist.get(i)).optString("departmentName"));

				arraylist.add(mp);
			}
			return arraylist;
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return arraylist;
	}

	/**
	 * 行政医院和医生明显
	 */
	public ArrayList<HashMap<String, String>> administrativeDoctor(
			String Department) {
		// Posts the department code as "dpCode" to /getDoctorByDp. It builds one map per doctor
		// with name, title, description, disease text, image and id. Unlike subjectList it returns
		// null on any failure.
		String url = Contants.DEFAULT_IP + "/getDoctorByDp";
		BasicNameValuePair bnp = new BasicNameValuePair("dpCode", Department);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);
			JSONArray objList = obtained.optJSONArray("list");
			// Reading element 0 throws when the list is empty, and it throws a
			// NullPointerException when "list" is absent. Either way control reaches the catch, so
			// an empty doctor list yields null rather than an empty ArrayList.
			objList.get(0).equals("");
			for (int i = 0; i < objList.length(); i++) {
				JSONObject object = (JSONObject) objList.get(i);
				HashMap<String, String> mp = new HashMap<String, String>();
				mp.put("doctorName", object.optString("doctorName"));
				mp.put("doctorTitle", object.optString("doctorTitle"));
				mp.put("doctorDes", object.optString("doctorDes"));
				mp.put("goodDisease", object.optString("goodDisease"));
				mp.put("doctorImage", object.optString("doctorImage"));
				mp.put("id", object.optString("id"));
				arraylist.add(mp);
			}
			return arraylist;
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return null;
	}

	/**
	 * 根据医生Id获得医生信息
	 */
	public DoctorModel getDoctor(String doctorid) {
		// Fetches one doctor by id. The "doctor" field is handed to Gson only when "ret" equals
		// STATUS_OK. For any other "ret", for a null response, or when parsing throws, the caller
		// gets the freshly constructed DoctorModel with default fields.
		String methodname = "/getDoctor";
		String url = Contants.DEFAULT_IP + methodname;
		BasicNameValuePair bnp = new BasicNameValuePair("id", doctorid);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		DoctorModel dm = new DoctorModel();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);
			if (jsonStr != null) {
				// Logs the raw response at error level, tagged with the endpoint path. The same
				// pattern appears in the other methods that keep a methodname variable.
				Log.e(methodname, jsonStr);

				JSONObject obtained = new JSONObject(jsonStr);
				String ret = obtained.optString("ret");
				if (STATUS_OK.equals(ret)) {
					Gson gson = new Gson();
					dm = gson.fromJson(obtained.optString("doctor"),
							new TypeToken<DoctorModel>() {
							}.getType());
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}

		return dm;
	}

	/**
	 * 医生表信息
	 */
	public ArrayList<HashMap<String, String>> subsribeDoctorNumber(
			String departmentcode) {
		// Posts the argument as "pbid" to /getHYXX_unexpire. It returns one map per entry in
		// "list" with the keys hyid, jzsj, jzxh, pbid and yypb. As a side effect it refreshes
		// sDoctorDes and sGoodDisease from the reply's "doctor" object.
		String url = Contants.DEFAULT_IP + "/getHYXX_unexpire";
		BasicNameValuePair bnp = new BasicNameValuePair("pbid", departmentcode);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);
			JSONArray objDoctor = obtained.optJSONArray("list");
			// 找到医生的信息
			if (obtained.opt("doctor") != null) {
				sDoctorDes = obtained.optJSONObject("doctor").optString(
						"doctorDes");
				sGoodDisease = obtained.optJSONObject("doctor").optString(
						"goodDisease");
			} else {
				sDoctorDes = "";
				sGoodDisease = "";
			}

			for (int i = 0; i < objDoctor.length(); i++) {
				// This loop uses getString, not optString, so an entry missing any of the five
				// keys throws. The entries already added are then returned. A missing "list"
				// throws on the first length() call, and the method returns an empty list.
				JSONObject object = objDoctor.getJSONObject(i);
				object.getString("hyid");
				HashMap<String, String> mp = new HashMap<String, String>();
				mp.put("hyid", object.getString("hyid"));
				mp.put("jzsj", object.getString("jzsj"));
				mp.put("jzxh", object.getString("jzxh"));
				mp.put("pbid", object.getString("pbid"));
				mp.put("yypb", object.getString("yypb"));
				arraylist.add(mp);
			}
			return arraylist;
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return arraylist;
	}

	/**
	 * 预约挂号(未看过号的医生)
	 */
	public String subsribeDoctorRegistration(String hyid, String token,
			Handler messageHandler) {
		// Books a slot by posting "hyid" and the device id from MyApplication to /execHysd. It
		// returns the raw response body, or null when building, sending or reading the request
		// throws. Nothing is parsed here, so the caller interprets the reply.
		String deviceId = MyApplication.getInstance().getUSER_DEVICEID();
		String methodname = "/execHysd";
		String url = Contants.DEFAULT_IP + methodname;
		BasicNameValuePair bnp2 = new BasicNameValuePair("hyid", hyid);
		BasicNameValuePair bnp = new BasicNameValuePair("deviceId", deviceId);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp2);
		pairs.add(bnp);

		// A new client is created per call and its connection manager is shut down in the finally
		// block. So no connection is reused between calls, and the client is released on every
		// path, including the early return.
		HttpClient client = new DefaultHttpClient();
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(pairs);
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(requestHttpEntity);
			HttpResponse response = client.execute(httppost);
			HttpEntity entity = response.getEntity();
			try {
				InputStream instream = entity.getContent();
				// No charset is passed, so the body is decoded with the platform default charset.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream));
				String Result = "";
				String line = "";
				while ((line = reader.readLine()) != null) {
					// readLine strips line terminators, so a multi-line body comes back joined
					// into a single line with no separators.
					Result += line;
				}
				reader.close();
				return Result;
			} catch (Exception e) {
				e.printStackTrace();

			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;

	}
	
	/**
	 * Same flow as subsribeDoctorRegistration, but it sends "pbid" instead of "hyid" to
	 * /today/expireHy/execHysd. It also returns the raw body, or null on failure.
	 */
	public String subsribeTodayDoctorRegistration(String pbid, 
			Handler messageHandler) {
		String deviceId = MyApplication.getInstance().getUSER_DEVICEID();
		String methodname = "/today/expireHy/execHysd";
		String url = Contants.DEFAULT_IP + methodname;
		BasicNameValuePair bnp2 = new BasicNameValuePair("pbid", pbid);
		BasicNameValuePair bnp = new BasicNameValuePair("deviceId", deviceId);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp2);
		pairs.add(bnp);

		HttpClient client = new DefaultHttpClient();
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(pairs);
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(requestHttpEntity);
			HttpResponse response = client.execute(httppost);
			HttpEntity entity = response.getEntity();
			try {
				InputStream instream = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream));
				String Result = "";
				String line = "";
				while ((line = reader.readLine()) != null) {
					Result += line;
				}
				reader.close();
				return Result;
			} catch (Exception e) {
				e.printStackTrace();

			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;

	}

	/**
	 * Submits a registration and returns a single-map list holding ret, yymm and msg, or null when
	 * the request or parsing fails. The flagHyzt and brxb checks run before the try, so a null in
	 * either argument throws straight to the caller.
	 */
	public ArrayList<HashMap<String, String>> reservation(String token,
			String hyid, String brxm, String lxdh, String brxb, String brid,
			String dxtz, String flagHyzt, String hkdz, Handler messageHandler) {
		String url = "";
		// The flag selects the endpoint: "yxhy" posts to /execYygh, and "gqhy" posts to
		// /today/expireHy/execYygh. Any other value leaves url as an empty string, which is still
		// passed to HttpRest.
		if (flagHyzt.equals("yxhy")) {
			url = Contants.DEFAULT_IP + "/execYygh";
		} else if (flagHyzt.equals("gqhy")) {
			url = Contants.DEFAULT_IP + "/today/expireHy/execYygh";
		}
		if (brxb.equals("男")) {
		}
		if (brxb.equals("女")) {
		}
		String deviceId = MyApplication.getInstance().getUSER_DEVICEID();

		BasicNameValuePair bnp9 = new BasicNameValuePair("token", token);
		BasicNameValuePair bnp8 = new BasicNameValuePair("deviceId", deviceId);
		BasicNameValuePair bnp1 = new BasicNameValuePair("hyid", hyid);
		BasicNameValuePair bnp2 = new BasicNameValuePair("brxm", brxm);
		BasicNameValuePair bnp3 = new BasicNameValuePair("lxdh", lxdh);
		BasicNameValuePair bnp4 = new BasicNameValuePair("brid", brid);
		BasicNameValuePair bnp6 = new BasicNameValuePair("dxtz", dxtz);
		BasicNameValuePair bnp = new BasicNameValuePair("hkdz", hkdz);

		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The pairs go out in this order: deviceId, hyid, brxm, lxdh, brid, dxtz, token, hkdz. The
		// device id comes from MyApplication, not from a parameter.
		pairs.add(bnp8);
		pairs.add(bnp1);
		pairs.add(bnp2);
		pairs.add(bnp3);
		pairs.add(bnp4);
		pairs.add(bnp6);
		pairs.add(bnp9);
		pairs.add(bnp);
		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();

		try {
			String jsonStr = HttpRest.postRestStr(url, pairs, messageHandler);

			JSONObject obtained = new JSONObject(jsonStr);
			HashMap<String, String> mp = new HashMap<String, String>();
			mp.put("ret", obtained.optString("ret"));
			// When "ret" is "2", yymm is forced to an empty string whatever the reply contains.
			// Any other ret value copies the reply's yymm, which optString turns into "" if it is
			// absent.
			if (obtained.optString("ret").equals("2")) {
				mp.put("yymm", "");
			} else {
				mp.put("yymm", obtained.optString("yymm"));
			}

			mp.put("msg", obtained.optString("msg"));
			arraylist.add(mp);
			return arraylist;
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return null;

	}

	/**
	 * 预约记录
	 */
	public ArrayList<HashMap<String, String>> record(String deviceId,
			String userName, String passWorld, int pageIndex,
			Handler messageHandler) {
		// Fetches one page of records with a fixed page size of 10. The page index is sent as
		// "curPage", so pageIndex 3 sends "3". userName travels as "brxm" and passWorld as "lxdh".
		// The deviceId argument is not used for the request; the value sent comes from
		// MyApplication.
		String deviceIds = MyApplication.getInstance().getUSER_DEVICEID();
		String methodname = "/getYyxx";
		String url = Contants.DEFAULT_IP + methodname;
		BasicNameValuePair bnp = new BasicNameValuePair("deviceId", deviceIds);
		BasicNameValuePair bnp2 = new BasicNameValuePair("brxm", userName);
		BasicNameValuePair bnp3 = new BasicNameValuePair("lxdh", passWorld);
		BasicNameValuePair bnp4 = new BasicNameValuePair("pageSize", "10");
		BasicNameValuePair bnp5 = new BasicNameValuePair("curPage",
				Integer.toString(pageIndex));

		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		pairs.add(bnp2);
		pairs.add(bnp3);
		pairs.add(bnp4);
		pairs.add(bnp5);

		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs, messageHandler);

			JSONObject obtained = new JSONObject(jsonStr);
			JSONArray objlist = obtained.optJSONArray("list");

			for (int i = 0; i < objlist.length(); i++) {
				JSONObject object = (JSONObject) objlist.get(i);
				HashMap<String, String> mp = new HashMap<String, String>();
				mp.put("ksmc", object.optString("ksmc"));
				mp.put("brxm", object.optString("brxm"));
				mp.put("ysxm", object.optString("ysxm"));
				mp.put("yyrq", object.optString("yyrq"));
				mp.put("zblb", object.optString("zblb"));
				mp.put("jzsj", object.optString("jzsj"));// 看病日期
				// The number is trimmed and suffixed with 号, so " 12 " becomes "12号". A missing
				// field gives "" and therefore just "号".
				mp.put("jzxh",
						object.optString("jzxh").toString().trim() + "号");// 看病序号
				if (object.optString("ghbz").equals("0")) {// 挂号标志 0 已预约 1
															// 已挂号 2 失约 3 已付费
					mp.put("ghbz", "已预约");

				} else if (object.optString("ghbz").equals("1")) {
					mp.put("ghbz", "已挂号");
				} else if (object.optString("ghbz").equals("2")) {
					mp.put("ghbz", "失约");
				} else if (object.optString("ghbz").equals("3")) {
					mp.put("ghbz", "已付费");
				} else {
					// This fallback catches every ghbz value other than 0 to 3, including a
					// missing field (optString gives ""), and labels it 已取消.
					mp.put("ghbz", "已取消");
				}
				mp.put("ksdz", object.optString("ksdz"));
				mp.put("yyxh", object.optString("yyxh"));
				arraylist.add(mp);
			}
			return arraylist;
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return arraylist;
	}

	/**
	 * 预约记录(取消预约)
	 */

	public ArrayList<HashMap<String, String>> SubsribeMessage(String deviceid,
			String yyxh, Handler messageHandler) {
		// Cancels a booking by posting the device id and "yyxh" to /execQxyy. getString makes ret,
		// msg and msg2 mandatory. If any of them is missing, the map is never added and the caller
		// gets an empty list rather than null.
		String deviceId = MyApplication.getInstance().getUSER_DEVICEID();
		String methodname = "/execQxyy";
		String url = Contants.DEFAULT_IP + methodname;
		BasicNameValuePair bnp = new BasicNameValuePair("deviceId", deviceId);
		BasicNameValuePair bnp3 = new BasicNameValuePair("yyxh", yyxh);

		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		pairs.add(bnp3);
		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();

		try {
			String jsonStr = HttpRest.postRestStr(url, pairs, messageHandler);

			JSONObject obtained = new JSONObject(jsonStr);
			HashMap<String, String> mp = new HashMap<String, String>();
			mp.put("ret", obtained.getString("ret"));
			mp.put("msg", obtained.getString("msg"));
			mp.put("msg2", obtained.getString("msg2"));
			arraylist.add(mp);
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return arraylist;
	}

	

	/**
	 * 科室列表
	 */
	public String getDeptList() {
		// Returns the raw /getDpByOrder reply with only the token pair attached, so init must have
		// run first. It returns null when HttpRest yields nothing or throws.
		String url = Contants.DEFAULT_IP + "/getDpByOrder";
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.addAll(addCommonPairs());
		String jsonStr = null;
		try {
			jsonStr = HttpRest.postRestStr(url, pairs);
			Log.e("/getDpByOrder", jsonStr);
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return jsonStr;
	}

	/**
	 * 科室列表
	 */
	public ArrayList<HashMap<String, String>> recommendList() {
		// Collects only "lbmc" from each top-level entry of /getDpByOrder.
		Log.e("recommendList", "recommendList");
		String url = Contants.DEFAULT_IP + "/getDpByOrder";
		// The only parameter is a pair with an empty name and a null value. Errors are logged,
		// and an empty list comes back on any failure.
		BasicNameValuePair bnp = new BasicNameValuePair("", null);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);
			JSONArray objlist = obtained.optJSONArray("list");
			for (int i = 0; i < objlist.length(); i++) {
				HashMap<String, String> mp = new HashMap<String, String>();
				mp.put("lbmc", ((JSONObject) objlist.get(i)).optString("lbmc"));
				arraylist.add(mp);
			}
			return arraylist;
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return arraylist;
	}

	/**
	 * 推荐科室2
	 */
	public ArrayList<HashMap<String, String>> recommendListTwo(int pos) {
		// Works like subjectListTwo but against /getDpByOrder. It picks the group at pos and reads
		// that group's nested "list" into ksmc/ksdm maps. For example, pos 0 flattens the first
		// group's departments. An out-of-range pos or a missing key returns the empty list.
		Log.e("recommendListTwo", "recommendListTwo");

		String url = Contants.DEFAULT_IP + "/getDpByOrder";
		BasicNameValuePair bnp = new BasicNameValuePair("", null);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);
			JSONArray objlist = obtained.optJSONArray("list");

			JSONArray dpList = ((JSONObject) objlist.get(pos))
					.optJSONArray("list");
			for (int i = 0; i < dpList.length(); i++) {
				HashMap<String, String> mp = new HashMap<String, String>();
				JSONObject object = (JSONObject) dpList.get(i);
				mp.put("ksmc", object.optString("ksmc"));
				mp.put("ksdm", object.optString("ksdm"));
				arraylist.add(mp);
			}
			return arraylist;
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return arraylist;
	}

	/**
	 * 所属医生
	 */
	public ArrayList<HashMap<String, String>> getDocByMy(String deviceid,
			String Department) {
		// Lists the doctors tied to this device: only the device id from MyApplication is sent.
		// Both arguments are ignored. An empty server list throws at the get(0) check, and the
		// method returns the empty ArrayList.
		String url = Contants.DEFAULT_IP + "/getDocByMy";
		String deviceId = MyApplication.getInstance().getUSER_DEVICEID();
		BasicNameValuePair bnp = new BasicNameValuePair("deviceId", deviceId);

		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);
			JSONArray objList = obtained.optJSONArray("list");
			objList.get(0).equals("");
			for (int i = 0; i < objList.length(); i++) {
				JSONObject object = (JSONObject) objList.get(i);
				HashMap<String, String> mp = new HashMap<String, String>();
				String doctorDesStr = object.optString("doctorDes");
				String goodDiseaseStr = object.optString("goodDisease");

				// Falls back to the disease text when the description is too short to show. For
				// example, a 3-character doctorDes with a 12-character goodDisease shows the
				// disease text. When both are 5 characters, the original is kept, because 5 is not
				// greater than 5. The raw goodDisease is still stored under its own key below.
				if (doctorDesStr.length() < 5 && goodDiseaseStr.length() > 5)
					doctorDesStr = goodDiseaseStr;
				mp.put("doctorDes", doctorDesStr);
				mp.put("goodDisease", object.optString("goodDisease"));
				mp.put("doctorCode", object.optString("doctorCode"));
				mp.put("doctorTitle", object.optString("doctorTitle"));
				mp.put("doctorImage", object.optString("doctorImage"));
				mp.put("doctorName", object.optString("doctorName"));
				mp.put("departmentCode", object.optString("departmentCode"));
				mp.put("departmentName", object.optString("departmentName"));
				mp.put("id", object.optString("id"));
				arraylist.add(mp);

			}
			return arraylist;
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return arraylist;
	}

	/**
	 * 特色专科推荐医生
	 */
	public ArrayList<HashMap<String, String>> recommendDoctorList(String token,
			String type) {
		// Posts the device id under the name "dpCode", together with "type", to /getDocByType. It
		// builds the same doctor map shape as getDocByMy, including the short-description
		// fallback. Failures return the list built so far.
		String url = Contants.DEFAULT_IP + "/getDocByType";
		String deviceId = MyApplication.getInstance().getUSER_DEVICEID();
		BasicNameValuePair bnp = new BasicNameValuePair("dpCode", deviceId);
		BasicNameValuePair bnp2 = new BasicNameValuePair("type", type);

		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		pairs.add(bnp2);
		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);
			JSONArray objList = obtained.optJSONArray("list");
			objList.get(0).equals("");
			for (int i = 0; i < objList.length(); i++) {
				JSONObject object = (JSONObject) objList.get(i);
				HashMap<String, String> mp = new HashMap<String, String>();

				String doctorDesStr = object.optString("doctorDes");
				String goodDiseaseStr = object.optString("goodDisease");

				if (doctorDesStr.length() < 5 && goodDiseaseStr.length() > 5)
					doctorDesStr = goodDiseaseStr;
				mp.put("doctorDes", doctorDesStr);
				mp.put("goodDisease", object.optString("goodDisease"));
				mp.put("doctorCode", object.optString("doctorCode"));
				mp.put("doctorTitle", object.optString("doctorTitle"));
				mp.put("doctorImage", object.optString("doctorImage"));
				mp.put("doctorName", object.optString("doctorName"));
				mp.put("departmentCode", object.optString("departmentCode"));
				mp.put("departmentName", object.optString("departmentName"));

				mp.put("id", object.optString("id"));
				arraylist.add(mp);

			}
			return arraylist;
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return arraylist;
	}

	/**
	 * 预约状态信息
	 */
	public ArrayList<HashMap<String, String>> yyyishenglist(String Department) {
		// Posts the department code as "ksdm" to /getKspbByDpCode and returns one map per schedule
		// entry, or null on any failure. An empty list fails at the get(0) check, so it also
		// yields null.
		String url = Contants.DEFAULT_IP + "/getKspbByDpCode";
		BasicNameValuePair bnp = new BasicNameValuePair("ksdm", Department);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);
			JSONArray objList = obtained.optJSONArray("list");
			objList.get(0).equals("");
			for (int i = 0; i < objList.length(); i++) {
				JSONObject object = (JSONObject) objList.get(i);

				HashMap<String, String> mp = new HashMap<String, String>();

				// departmentDes comes from the top-level reply, not the entry, and is copied into
				// every row. Because getString is used, a reply without it throws on the first
				// row, and the whole call returns null.
				mp.put("departmentDes", obtained.getString("departmentDes"));
				mp.put("allSyhygs", object.optString("allSyhygs"));
				mp.put("gzrq", object.optString("gzrq"));
				mp.put("hyks", object.optString("hyks"));
				mp.put("ksdm", object.optString("ksdm"));
				mp.put("ksdz", object.optString("ksdz"));
				mp.put("ksglbm", object.optString("ksglbm"));
				mp.put("ksglmc", object.optString("ksglmc"));
				mp.put("ksglpx", object.optString("ksglpx"));
				mp.put("kslb", object.optString("kslb"));
				mp.put("ksmc", object.optString("ksmc"));
				mp.put("pbid", object.optString("pbid"));
				mp.put("syhygs", object.optString("syhygs"));
				mp.put("week", object.optString("week"));

				mp.put("ysdm", object.optString("ysdm"));
				mp.put("ysjb", object.optString("ysjb"));
				mp.put("ysxb", object.optString("ysxb"));
				mp.put("ysxm", object.optString("ysxm"));
				mp.put("zblb", object.optString("zblb"));
				arraylist.add(mp);

			}
			return arraylist;
		} catch (Exception e) {

			Log.e(TAG, "e", e);
		}
		return null;
	}

	/**
	 * 获取某个科室可排班的所有医生信息
	 */
	public ArrayList<DeptSchedueModel> yyyishenglistByYsdm(String Ysdm) {
		// Posts "ysdm" to /getDocByDpCode and lets Gson map the whole "list" array onto
		// DeptSchedueModel objects. A null reply, a missing array or a parse error leaves the
		// initial empty list, so this method does not return null from its own paths.
		String methodname = "/getDocByDpCode";
		String url = Contants.DEFAULT_IP + methodname;
		BasicNameValuePair bnp = new BasicNameValuePair("ysdm", Ysdm);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		ArrayList<DeptSchedueModel> mList = new ArrayList<DeptSchedueModel>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);
			if (jsonStr != null) {
				Log.e(methodname, jsonStr);

				JSONObject obtained = new JSONObject(jsonStr);
				JSONArray jsonArr = obtained.optJSONArray("list");
				if (jsonArr != null) {
					Gson gson = new Gson();
					mList = gson.fromJson(jsonArr.toString(),
							new TypeToken<ArrayList<DeptSchedueModel>>() {
							}.getType());
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return mList;
	}

	/**
	 * 根据医生姓名获取列表
	 */
	public ArrayList<HashMap<String, String>> getDoctorByName(String name) {
		// Exact-name lookup on /getDoctorByName. Each map carries hyzs and the short-description
		// fallback but has no goodDisease key. An empty result fails at the get(0) check and
		// yields null.
		String url = Contants.DEFAULT_IP + "/getDoctorByName";
		BasicNameValuePair bnp = new BasicNameValuePair("doctorName", name);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);
			JSONArray objList = obtained.optJSONArray("list");
			objList.get(0).equals("");
			for (int i = 0; i < objList.length(); i++) {
				JSONObject object = (JSONObject) objList.get(i);
				HashMap<String, String> mp = new HashMap<String, String>();

				mp.put("doctorCode", object.optString("doctorCode"));
				mp.put("doctorTitle", object.optString("doctorTitle"));
				mp.put("doctorImage", object.optString("doctorImage"));
				mp.put("doctorName", object.optString("doctorName"));
				String doctorDesStr = object.optString("doctorDes");
				String goodDiseaseStr = object.optString("goodDisease");

				if (doctorDesStr.length() < 5 && goodDiseaseStr.length() > 5)
					doctorDesStr = goodDiseaseStr;
				mp.put("doctorDes", doctorDesStr);
				mp.put("departmentName", object.optString("departmentName"));

				mp.put("id", object.optString("id"));
				mp.put("hyzs", object.optString("hyzs"));
				arraylist.add(mp);

			}
			return arraylist;
		} catch (Exception e) {

			Log.e(TAG, "e", e);
		}
		return null;
	}

	/**
	 * 模糊查询医生 按姓名
	 */
	public ArrayList<HashMap<String, String>> getDocByName(String name) {
		// Name search that posts "ysxm" to /getDocByName. Entries whose hyzs is missing or empty
		// are skipped, so the caller can get an empty list even when the server returned doctors.
		// An empty server list, by contrast, fails at the get(0) check and yields null.
		String url = Contants.DEFAULT_IP + "/getDocByName";
		BasicNameValuePair bnp = new BasicNameValuePair("ysxm", name);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);
			JSONArray objList = obtained.optJSONArray("list");
			objList.get(0).equals("");
			for (int i = 0; i < objList.length(); i++) {
				JSONObject object = (JSONObject) objList.get(i);
				if (!object.optString("hyzs").equals("")) {
					HashMap<String, String> mp = new HashMap<String, String>();

					mp.put("doctorCode", object.optString("doctorCode"));
					mp.put("doctorTitle", object.optString("doctorTitle"));
					mp.put("doctorImage", object.optString("doctorImage"));
					mp.put("doctorName", object.optString("doctorName"));
					String doctorDesStr = object.optString("doctorDes");
					String goodDiseaseStr = object.optString("goodDisease");

					if (doctorDesStr.length() < 5 && goodDiseaseStr.length() > 5)
						doctorDesStr = goodDiseaseStr;
					mp.put("doctorDes", doctorDesStr);
					mp.put("goodDisease", object.optString("goodDisease"));
					mp.put("departmentName", object.optString("departmentName"));

					mp.put("id", object.optString("id"));
					mp.put("hyzs", object.optString("hyzs"));
					arraylist.add(mp);
				}

			}
			return arraylist;
		} catch (Exception e) {

			Log.e(TAG, "e", e);
		}
		return null;
	}

	/**
	 * 查询名称中包含关键字的常见疾病
	 */
	public ArrayList<HashMap<String, String>> getJbByPy(String jbmc) {
		// No parameters are sent: the whole disease list is fetched, and matching happens locally
		// by substring. An entry is kept when its jbmc contains jbmc anywhere. An empty keyword
		// keeps every entry, since indexOf("") is 0. A null keyword throws in the loop and returns
		// null, as does a null reply.
		String url = Contants.DEFAULT_IP + "/getJbByPy";
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			if (jsonStr == null) {
				arraylist = null;
			} else {
				JSONObject obtained = new JSONObject(jsonStr);
				JSONArray objList = obtained.optJSONArray("list");
				for (int i = 0; i < objList.length(); i++) {
					JSONObject object = (JSONObject) objList.get(i);
					if (object.optString("jbmc").indexOf(jbmc) != -1) {

						HashMap<String, String> mp = new HashMap<String, String>();

						mp.put("jbid", object.optString("jbid"));
						mp.put("jbmc", object.optString("jbmc"));
						arraylist.add(mp);
					}

				}
			}

			return arraylist;
		} catch (Exception e) {

			Log.e(TAG, "e", e);
		}
		return null;
	}

	/*******************************************************************************
	 * 下面几个方法都是常见疾病的方法
	 *******************************************************************************/
	/**
	 * 常见疾病分类 分页
	 */
	public ArrayList<HashMap<String, String>> getCjjb(String curPage,
			String pageSize) {
		// Posts the paging strings unchanged and returns jbid/jbmc maps. An empty page fails at
		// the get(0) check, and the method returns the empty list.
		String url = Contants.DEFAULT_IP + "/getCjjb";
		BasicNameValuePair bnp1 = new BasicNameValuePair("curPage", curPage);
		BasicNameValuePair bnp = new BasicNameValuePair("pageSize", pageSize);

		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp1);
		pairs.add(bnp);
		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);
			JSONArray objList = obtained.optJSONArray("list");
			objList.get(0).equals("");
			for (int i = 0; i < objList.length(); i++) {
				JSONObject object = (JSONObject) objList.get(i);
				HashMap<String, String> mp = new HashMap<String, String>();

				mp.put("jbid", object.optString("jbid"));
				mp.put("jbmc", object.optString("jbmc"));
				arraylist.add(mp);

			}
			return arraylist;
		} catch (Exception e) {

			Log.e(TAG, "e", e);
		}
		return arraylist;
	}

	/**
	 * 常见疾病某个疾病
	 */
	public ArrayList<HashMap<String, String>> getCjjbMsg(String jbid) {
		// Fetches one disease's details from "diseaseInfo" as a single-map list. A missing
		// diseaseInfo makes the first optString call throw, which leaves the list empty.
		String url = Contants.DEFAULT_IP + "/getJb";
		BasicNameValuePair bnp = new BasicNameValuePair("jbid", jbid);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);

			JSONObject object = (JSONObject) obtained.optJSONObject("diseaseInfo");
			HashMap<String, String> mp = new HashMap<String, String>();
			// In "gs", each <p> becomes two spaces, and the literal text <\/p> (with the
			// backslash) is removed. The value also gets a leading tab.
			mp.put("gs", "\t"
					+ object.optString("gs").replace("<p>", "  ")
							.replace("<\\/p>", ""));
			mp.put("ksmc", object.optString("ksmc"));
			// Each of these fields gets a leading tab. The four-character text
			// backslash-r-backslash-n (not a real CR LF) becomes a newline plus a tab, so "a\r\nb"
			// written out literally becomes tab, a, newline, tab, b.
			mp.put("byms",
					"\t" + object.optString("byms").replace("\\r\\n", "\n\t"));
			mp.put("zzms",
					"\t" + object.optString("zzms").replace("\\r\\n", "\n\t"));
			mp.put("jc", "\t" + object.optString("jc").replace("\\r\\n", "\n\t"));
			mp.put("zdjb",
					"\t" + object.optString("zdjb").replace("\\r\\n", "\n\t"));
			mp.put("yf", "\t" + object.optString("yf").replace("\\r\\n", "\n\t"));
			mp.put("bfz",
					"\t" + object.optString("bfz").replace("\\r\\n", "\n\t"));
			arraylist.add(mp);

			return arraylist;
		} catch (Exception e) {

			Log.e(TAG, "e", e);
		}

		return arraylist;
	}

	/**
	 * 根据部位查询疾病 分页
	 */
	public ArrayList<HashMap<String, String>> getJbByBw(String bw,
			String curPage, String pageSize) {
		// Body-part lookup with paging, returning jbid/jbmc maps. An empty page fails at the
		// get(0) check, and the method returns the empty list.
		String url = Contants.DEFAULT_IP + "/getJbByBw";
		BasicNameValuePair bnp1 = new BasicNameValuePair("bw", bw);
		BasicNameValuePair bnp2 = new BasicNameValuePair("curPage", curPage);
		BasicNameValuePair bnp = new BasicNameValuePair("pageSize", pageSize);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp1);
		pairs.add(bnp2);
		pairs.add(bnp);

		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);
			JSONArray objList = obtained.optJSONArray("list");
			objList.get(0).equals("");
			for (int i = 0; i < objList.length(); i++) {
				JSONObject object = (JSONObject) objList.get(i);
				HashMap<String, String> mp = new HashMap<String, String>();

				mp.put("jbid", object.optString("jbid"));
				mp.put("jbmc", object.optString("jbmc"));
				arraylist.add(mp);

			}
			return arraylist;
		} catch (Exception e) {

			Log.e(TAG, "e", e);
		}
		return arraylist;
	}

	/**
	 * 查询全部疾病
	 */
	public ArrayList<HashMap<String, String>> getJbByPy() {
		// Same endpoint as the keyword overload, but with no filter: every entry is returned. A
		// missing list or any parse error returns null.
		String url = Contants.DEFAULT_IP + "/getJbByPy";
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);
			JSONArray objList = obtained.optJSONArray("list");

			for (int i = 0; i < objList.length(); i++) {
				JSONObject object = (JSONObject) objList.get(i);
				HashMap<String, String> mp = new HashMap<String, String>();

				mp.put("jbid", object.optString("jbid"));
				mp.put("jbmc", object.optString("jbmc"));
				arraylist.add(mp);

			}
			return arraylist;
		} catch (Exception e) {

			Log.e(TAG, "e", e);
		}
		return null;
	}

	/**
	 * 获取特色专科
	 */
	public ArrayList<HashMap<String, String>> getTsks() {
		// Reads special departments as departmentCode/departmentName maps, or returns null on
		// failure.
		String url = Contants.DEFAULT_IP + "/getTsks";
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);
			JSONArray objList = obtained.optJSONArray("list");

			for (int i = 0; i < objList.length(); i++) {
				JSONObject object = (JSONObject) objList.get(i);
				HashMap<String, String> mp = new HashMap<String, String>();

				mp.put("departmentCode", object.optString("departmentCode"));
				mp.put("departmentName", object.optString("departmentName"));
				arraylist.add(mp);

			}
			return arraylist;
		} catch (Exception e) {

			Log.e(TAG, "e", e);
		}
		return null;
	}

	/**
	 * 根据科室名称获得科室代码
	 */
	public String getDepartmentByName(String name) {
		// Returns the top-level "ksdm" of the reply. It returns "" when the field is absent or
		// when anything throws, so callers cannot tell a miss from an error.
		String url = Contants.DEFAULT_IP + "/getDepartmentByName";
		BasicNameValuePair bnp = new BasicNameValuePair("name", name);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		String zxdm = "";
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);
			zxdm = obtained.optString("ksdm");
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return zxdm;
	}

	/**************************************************************************
	 * 缴纳费用方法
	 **************************************************************************/
	/**
	 * 根据订单Id获得支付清单
	 */
	public String getZfqd(String ddId, String token) {
		// Returns the reply's "list" value as text. For a JSON array, optString gives the array's
		// JSON text, which the caller must parse again. It returns "" on failure.
		String url = Contants.DEFAULT_IP + "/getZfqd";
		BasicNameValuePair bnp = new BasicNameValuePair("ddId", ddId);
		BasicNameValuePair bnp2 = new BasicNameValuePair("token", token);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		pairs.add(bnp2);
		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		String zxdm = "";
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);
			zxdm = obtained.optString("list");
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return zxdm;
	}

	/**
	 * 根据病人id查询病人信息
	 */
	public String getDzfxBrxx(String brid, String token,
			Handler messageHandler) {
		// Uses the same /getDzfx request as getDzfx but returns only the "brxx" field as text, or
		// "" on failure.
		String url = Contants.DEFAULT_IP + "/getDzfx";
		BasicNameValuePair bnp = new BasicNameValuePair("brid", brid);
		BasicNameValuePair bnp2 = new BasicNameValuePair("token", token);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		pairs.add(bnp2);

		String zxdm = "";
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);
			zxdm = obtained.optString("brxx");
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return zxdm;
	}

	/**
	 * 根据token和brid获取待缴费的所有项目
	 */

	public ArrayList<Object> getDzfx(String brid, String token,
			Handler messageHandler) {
		String url = Contants.DEFAULT_IP + "/getDzfx";
		BasicNameValuePair bnp = new BasicNameValuePair("brid", brid);
		BasicNameValuePair bnp2 = new BasicNameValuePair("token", token);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		pairs.add(bnp2);

		ArrayList<Object> data = new ArrayList<Object>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs, messageHandler);

			JSONObject obtained = new JSONObject(jsonStr);
			// Items come from "dzfx", not "list". A missing zfmxs in any item throws, and the
			// whole call returns null and the error is logged.
			JSONArray objlist = obtained.optJSONArray("dzfx");
			for (int i = 0; i < objlist.length(); i++) {
				JSONObject object = (JSONObject) objlist.get(i);
				// Values are Objects because zfzt is stored as an int (optInt gives 0 when absent)
				// and zfmxs as a nested list. ksys joins department and doctor, so ksmc "A" with
				// ysxm "B" becomes "A(B)". msg, fph and ret come from the top-level reply and
				// repeat on every item.
				HashMap<String, Object> mp = new HashMap<String, Object>();
				mp.put("id", object.optString("id"));
				mp.put("cjrq", object.optString("cjrq"));
				mp.put("zfzt", object.optInt("zfzt"));

				mp.put("ksys",
						object.optString("ksmc") + "("
								+ object.optString("ysxm") + ")");

				mp.put("zfje", object.optString("zfje"));
				mp.put("msg", obtained.optString("msg"));
				mp.put("fph", obtained.optString("fph"));
				mp.put("ret", obtained.optString("ret"));
				ArrayList<HashMap<String, Object>> dataMp = new ArrayList<HashMap<String, Object>>();
				JSONArray objArray = object.optJSONArray("zfmxs");
				for (int j = 0; j < objArray.length(); j++) {
					HashMap<String, Object> objMp = new HashMap<String, Object>();
					JSONObject dpObjMp = (JSONObject) objArray.get(j);
					objMp.put("zfmxId", dpObjMp.optString("id"));
					objMp.put("zfmxJe", dpObjMp.optString("je"));
					objMp.put("zfmxMxmc", dpObjMp.optString("mxmc"));
					// Each detail row repeats its parent's id and zfje, so a row can be used
					// without walking back to the parent map.
					objMp.put("id", object.optString("id"));
					objMp.put("zfje", object.optString("zfje"));
					dataMp.add(objMp);
				}

				mp.put("zfmxs", dataMp);
				data.add(mp);
			}

			return data;
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return null;
	}

	/**
	 * 根据token和brid获取缴费的所有项目
	 */
	public ArrayList<Object> getZfjl(String brid, String token,
			Handler messageHandler) {
		// Fetches the first page of payment records only: curPage is fixed at "1" and pageSize at
		// "30". A missing "zfmxs" on any item throws, and the whole call returns null.
		String url = Contants.DEFAULT_IP + "/getZfjl";
		BasicNameValuePair bnp = new BasicNameValuePair("brid", brid);
		BasicNameValuePair bnp2 = new BasicNameValuePair("token", token);
		BasicNameValuePair bnp4 = new BasicNameValuePair("curPage", "1");
		BasicNameValuePair bnp3 = new BasicNameValuePair("pageSize", "30");
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		pairs.add(bnp2);
		pairs.add(bnp4);
		pairs.add(bnp3);
		HashMap<String, Object> mp = new HashMap<String, Object>();
		ArrayList<Object> data = new ArrayList<Object>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs, messageHandler);

			JSONObject obtained = new JSONObject(jsonStr);
			JSONArray objlist = obtained.optJSONArray("list");
			for (int i = 0; i < objlist.length(); i++) {
				JSONObject object = (JSONObject) objlist.get(i);
				// A new map is created per item; the map initialized before the try is never
				// added. Unlike getDzfx, fph here is read from each item rather than from the top
				// level.
				mp = new HashMap<String, Object>();
				mp.put("id", object.optString("id"));
				mp.put("cjrq", object.optString("cjrq"));
				mp.put("zfzt", object.optInt("zfzt"));// 支付状态
				mp.put("ksys",
						object.optString("ksmc") + "("
								+ object.optString("ysxm") + ")");
				mp.put("zfje", object.optString("zfje"));
				mp.put("fph", object.optString("fph"));
				mp.put("msg", obtained.optString("msg"));
				mp.put("ret", obtained.optString("ret"));

				JSONArray objArray = object.optJSONArray("zfmxs");
				ArrayList<HashMap<String, Object>> dataMp = new ArrayList<HashMap<String, Object>>();
				for (int j = 0; j < objArray.length(); j++) {
					HashMap<String, Object> objMp = new HashMap<String, Object>();
					JSONObject dpObjMp = (JSONObject) objArray.get(j);
					objMp.put("zfmxId", dpObjMp.optString("id"));
					objMp.put("zfmxJe", dpObjMp.optString("je"));
					objMp.put("zfmxMxmc", dpObjMp.optString("mxmc"));
					objMp.put("id", object.optString("id"));
					objMp.put("zfje", object.optString("zfje"));
					dataMp.add(objMp);
				}
				mp.put("zfmxs", dataMp);
				data.add(mp);
			}
			return data;
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return null;
	}

	/**
	 * 检查待缴费信息是否有效
	 */
	public String checkDzfx(String ddh, Handler messageHandler) {
		// Posts the order id as "ddId" with a fixed zflb of "1". The token is read through the
		// application context, defaulting to "samplehosp", so init is not needed. It returns the
		// raw reply, or null on failure.
		String url = Contants.DEFAULT_IP + "/checkDzfx";
		BasicNameValuePair bnp = new BasicNameValuePair("ddId", ddh);
		BasicNameValuePair bnp2 = new BasicNameValuePair("zflb", "1");
		BasicNameValuePair bnp3 = new BasicNameValuePair("token",
				AppCfg.getInstatce(
						MyApplication.getInstance().getApplicationContext())
						.getString("pref_key_token", "samplehosp"));
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		pairs.add(bnp3);
		pairs.add(bnp2);
		String data = null;
		try {
			data = HttpRest.postRestStr(url, pairs, messageHandler);

		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return data;
	}

	/**
	 * 取消订单
	 * 
	 * @param ddh
	 * @param messageHandler
	 */
	public String QxDzfx(String ddh, Handler messageHandler) {
		// Sends the order id under the lower-case key "ddid" to /qxDd, with the same token lookup
		// as checkDzfx. Errors are printed to stderr rather than logged, and the method returns
		// null.
		String url = Contants.DEFAULT_IP + "/qxDd";
		BasicNameValuePair bnp = new BasicNameValuePair("ddid", ddh);
		BasicNameValuePair bnp3 = new BasicNameValuePair("token",
				AppCfg.getInstatce(
						MyApplication.getInstance().getApplicationContext())
						.getString("pref_key_token", "samplehosp"));
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		pairs.add(bnp3);

		String data = null;
		try {
			data = HttpRest.postRestStr(url, pairs, messageHandler);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 查看缴费的结果信息(成功，失败，中途退出，取消)
	 */
	public String checkZfjg(String ddh, Handler messageHandler) {
		// Same request shape as QxDzfx but against /checkZfjg. It returns the raw reply for the
		// caller to read the result from, or null.
		String url = Contants.DEFAULT_IP + "/checkZfjg";
		BasicNameValuePair bnp = new BasicNameValuePair("ddId", ddh);
		BasicNameValuePair bnp3 = new BasicNameValuePair("token",
				AppCfg.getInstatce(
						MyApplication.getInstance().getApplicationContext())
						.getString("pref_key_token", "samplehosp"));
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		pairs.add(bnp3);
		String data = null;
		try {
			data = HttpRest.postRestStr(url, pairs, messageHandler);

		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return data;
	}

	/******************************************************************************
	 * 导航路线方法
	 ******************************************************************************/
	/**
	 * 通过所在院区获得楼层信息
	 */
	public ArrayList<HashMap<String, String>> getNavigationByArea(String area,
			Handler messageHandler) {
		String url = Contants.DEFAULT_IP + "/getNavigationByArea";
		BasicNameValuePair bnp = new BasicNameValuePair("area", area);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);

		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();

		try {
			String jsonStr = HttpRest.postRestStr(url, pairs, messageHandler);

			JSONObject obtained = new JSONObject(jsonStr);
			JSONArray objList = obtained.optJSONArray("list");
			for (int i = 0; i < objList.length(); i++) {
				JSONObject object = (JSONObject) objList.get(i);
				HashMap<String, String> mp = new HashMap<String, String>();
				mp.put("area", object.optString("area"));
				// The address joins buildNo and floor with no separator, so "3" and "2F" give
				// "32F".
				mp.put("dz",
						object.optString("buildNo") + object.optString("floor"));
				arraylist.add(mp);

			}
			return arraylist;
		} catch (Exception e) {

			Log.e(TAG, "e", e);
		}
		return null;
	}

	/**
	 * 根据编号获得导航信息
	 */
	public String getNavigationByNo(String No, Handler messageHandler) {
		// Returns the raw /getNavigationByNo reply for the given number, or null when HttpRest
		// yields nothing or throws.
		String url = Contants.DEFAULT_IP + "/getNavigationByNo";
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		BasicNameValuePair bnp = new BasicNameValuePair("No", No);
		pairs.add(bnp);
		String jsonStr = null;

		try {
			jsonStr = HttpRest.postRestStr(url, pairs, messageHandler);
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return jsonStr;
	}

	/***************************************************************************
	 * 获取短信验证码
	 ***************************************************************************/

	public HashMap<String, String> getCode(String phono) {
		// The request runs outside any try, so only JSON parsing errors are caught here. There are
		// three outcomes: a null reply gives a fixed failure message with msgcode "error"; a
		// parsed reply gives its msg and msgcode; and malformed JSON gives null.
		String url = Contants.DEFAULT_IP + "/addsmscode";
		BasicNameValuePair bnp = new BasicNameValuePair("mobile", phono);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp);
		HashMap<String, String> mp = new HashMap<String, String>();
		String jsonStr = HttpRest.postRestStr(url, pairs);

		if (jsonStr != null) {
			JSONObject obtained;
			try {
				obtained = new JSONObject(jsonStr);
				if (obtained != null) {
					mp.put("msg", obtained.optString("msg"));
					mp.put("msgcode", obtained.optString("msgcode"));
					return mp;
				}
			} catch (JSONException e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
		} else {
			String data = "短信发送失败,请重试！";
			mp.put("msg", data);
			mp.put("msgcode", "error");
			return mp;
		}
		return null;

	}

	/**
	 * Builds a LoginRegisterResult holding only the "token" field. For a null object it returns
	 * null.
	 */
	@Override
	protected LoginRegisterResult getBaseModel(JSONObject obj) {
		try {
			if (null != obj) {
				LoginRegisterResult result = new LoginRegisterResult();
				result.setToken(obj.optString("token"));
				return result;
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * 体检就诊人的列表
	 */
	public ArrayList<HashMap<String, String>> getTjBgListJzr(String xm,
			String sjhm, String curPage, String pageSize) {
		// Posts name, phone and paging to /getTjBgList and returns one map per report. bgrq gets
		// 体检报告 appended, so a date string "D" becomes "D体检报告". It returns null on any failure.
		String url = Contants.DEFAULT_IP + "/getTjBgList";
		BasicNameValuePair bnp1 = new BasicNameValuePair("xm", xm);
		BasicNameValuePair bnp2 = new BasicNameValuePair("sjhm", sjhm);
		BasicNameValuePair bnp3 = new BasicNameValuePair("curPage", curPage);
		BasicNameValuePair bnp4 = new BasicNameValuePair("pageSize", pageSize);

		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp1);
		pairs.add(bnp2);
		pairs.add(bnp3);
		pairs.add(bnp4);

		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);
			JSONArray objList = obtained.optJSONArray("list");
			for (int i = 0; i < objList.length(); i++) {
				JSONObject object = (JSONObject) objList.get(i);
				HashMap<String, String> mp = new HashMap<String, String>();
				mp.put("bgrq", object.optString("bgrq") + "体检报告");// 报告日期
				mp.put("tjbh",object.optString("tjbh"));// 体检编号
				arraylist.add(mp);
			}
			return arraylist;
		} catch (Exception e) {

			Log.e(TAG, "e", e);
		}
		return null;
	}

	/**
	 * 获取体检报告列表(身份证号)
	 * 
	 * @param sfzh
	 */
	public ArrayList<HashMap<String, String>> getTjBgListSfz(String sfzh,
			String sjhm, String code, String curPage, String pageSize) {
		// Same list and map shape as getTjBgListJzr, but the lookup is keyed by "sfzh" plus a
		// verification "code".
		String url = Contants.DEFAULT_IP + "/getTjBgList";
		BasicNameValuePair bnp1 = new BasicNameValuePair("sfzh", sfzh);
		BasicNameValuePair bnp2 = new BasicNameValuePair("sjhm", sjhm);
		BasicNameValuePair bnp3 = new BasicNameValuePair("code", code);
		BasicNameValuePair bnp4 = new BasicNameValuePair("curPage", curPage);
		BasicNameValuePair bnp5 = new BasicNameValuePair("pageSize", pageSize);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp1);
		pairs.add(bnp2);
		pairs.add(bnp3);
		pairs.add(bnp4);
		pairs.add(bnp5);

		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);
			JSONArray objList = obtained.optJSONArray("list");
			for (int i = 0; i < objList.length(); i++) {
				JSONObject object = (JSONObject) objList.get(i);
				HashMap<String, String> mp = new HashMap<String, String>();
				mp.put("bgrq", object.optString("bgrq") + "体检报告");// 报告日期
				mp.put("tjbh", object.optString("tjbh"));// 体检编号
				arraylist.add(mp);
			}
			return arraylist;
		} catch (Exception e) {

			Log.e(TAG, "e", e);
		}
		return null;

	}

	/**
	 * 报告验证码
	 * 
	 * @param xm
	 * @param sjhm
	 */
	public HashMap<String, String> getTjBgListJzrYz(String xm, String sjhm,
			String curPage, String pageSize) {
		// Hits the same /getTjBgList endpoint as getTjBgListJzr with the same pairs, but keeps
		// only the reply's msg and ret. This lets the caller check the reply before listing
		// reports. It returns null when the request or parsing fails.
		String url = Contants.DEFAULT_IP + "/getTjBgList";
		BasicNameValuePair bnp1 = new BasicNameValuePair("xm", xm);
		BasicNameValuePair bnp2 = new BasicNameValuePair("sjhm", sjhm);
		BasicNameValuePair bnp3 = new BasicNameValuePair("curPage", curPage);
		BasicNameValuePair bnp4 = new BasicNameValuePair("pageSize", pageSize);

		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp1);
		pairs.add(bnp2);
		pairs.add(bnp3);
		pairs.add(bnp4);

		HashMap<String, String> mp = null;
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);
			mp = new HashMap<String, String>();
			mp.put("msg", obtained.optString("msg"));
			mp.put("ret", obtained.optString("ret"));
			return mp;
		} catch (Exception e) {

			Log.e(TAG, "e", e);
		}
		return null;

	}

	/**
	 * 报告查询验证码
	 * 
	 * @param tjbh
	 * @param sjhm
	 */
	public HashMap<String, String> getTjBgListTjbhYz(String tjbh, String sjhm,
			String code, String curPage, String pageSize) {
		// Verification variant keyed by "tjbh", phone and "code". It returns just msg and ret, or
		// null.
		String url = Contants.DEFAULT_IP + "/getTjBgList";
		BasicNameValuePair bnp1 = new BasicNameValuePair("tjbh", tjbh);
		BasicNameValuePair bnp2 = new BasicNameValuePair("sjhm", sjhm);
		BasicNameValuePair bnp3 = new BasicNameValuePair("code", code);
		BasicNameValuePair bnp4 = new BasicNameValuePair("curPage", curPage);
		BasicNameValuePair bnp5 = new BasicNameValuePair("pageSize", pageSize);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp1);
		pairs.add(bnp2);
		pairs.add(bnp3);
		pairs.add(bnp4);
		pairs.add(bnp5);
		HashMap<String, String> mp = null;
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);
			mp = new HashMap<String, String>();
			mp.put("msg", obtained.optString("msg"));
			mp.put("ret", obtained.optString("ret"));

			return mp;
		} catch (Exception e) {

			Log.e(TAG, "e", e);
		}
		return null;
	}

	/**
	 * 根据体检编号获得体检报告列表信息
	 * 
	 * @param tjbh
	 * @param sjhm
	 */
	public ArrayList<HashMap<String, String>> getTjBgListTjbh(String tjbh,
			String sjhm, String code, String curPage, String pageSize) {
		// Lists reports keyed by "tjbh", phone and code, in the same map shape as the other report
		// lists. It returns null on any failure.
		String url = Contants.DEFAULT_IP + "/getTjBgList";
		BasicNameValuePair bnp1 = new BasicNameValuePair("tjbh", tjbh);
		BasicNameValuePair bnp2 = new BasicNameValuePair("sjhm", sjhm);
		BasicNameValuePair bnp3 = new BasicNameValuePair("code", code);
		BasicNameValuePair bnp4 = new BasicNameValuePair("curPage", curPage);
		BasicNameValuePair bnp5 = new BasicNameValuePair("pageSize", pageSize);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp1);
		pairs.add(bnp2);
		pairs.add(bnp3);
		pairs.add(bnp4);
		pairs.add(bnp5);
		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);
			JSONArray objList = obtained.optJSONArray("list");
			for (int i = 0; i < objList.length(); i++) {
				JSONObject object = (JSONObject) objList.get(i);
				HashMap<String, String> mp = new HashMap<String, String>();
				mp.put("bgrq", object.optString("bgrq") + "体检报告");// 报告日期
				mp.put("tjbh", object.optString("tjbh"));// 体检编号
				arraylist.add(mp);
			}
			return arraylist;
		} catch (Exception e) {

			Log.e(TAG, "e", e);
		}
		return null;
	}

	/**
	 * 获得体检专家解读
	 */
	public JSONObject getTjZjjl(String tjbh) {
		// Returns the parsed reply as a whole JSONObject, leaving field access to the caller. It
		// returns null when the reply is null or not valid JSON.
		String url = Contants.DEFAULT_IP + "/getTjZjjl";
		BasicNameValuePair bnp1 = new BasicNameValuePair("tjbh", tjbh);

		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp1);

		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);
			if (jsonStr != null) {
				JSONObject obtained = new JSONObject(jsonStr);

				return obtained;
			}
		} catch (Exception e) {

			Log.e(TAG, "e", e);
		}
		return null;

	}

	/**
	 * 获得体检报告详情
	 */
	public JSONObject getTjBgxq(String tjbh) {
		// Like getTjZjjl but without the explicit null check on the reply. A failure to parse is
		// caught, and the method returns null.
		String url = Contants.DEFAULT_IP + "/getTjBgxq";
		BasicNameValuePair bnp1 = new BasicNameValuePair("tjbh", tjbh);

		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp1);

		ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);

			JSONObject obtained = new JSONObject(jsonStr);
			if (obtained != null) {

				return obtained;
			}
		} catch (Exception e) {

			Log.e(TAG, "e", e);
		}
		return null;

	}

	/**
	 * 获取体检预约信息
	 */
	public JSONObject getTjYyjlList(String curPage, String pageSize,
			String token) {
		// The request runs before the try, so only JSONException from parsing is handled here.
		// Exceptions from the request call itself reach the caller.
		String url = Contants.DEFAULT_IP + "/getTjYyjlList";
		BasicNameValuePair bnp1 = new BasicNameValuePair("curPage", curPage);
		BasicNameValuePair bnp2 = new BasicNameValuePair("pageSize", pageSize);
		BasicNameValuePair bnp3 = new BasicNameValuePair("token", token);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp1);
		pairs.add(bnp2);
		pairs.add(bnp3);
		HashMap<String, String> mps = new HashMap<String, String>();
		String jsonStr = HttpRest.postRestStr(url, pairs);
		try {
			return new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 单个预约记录的详细信息
	 */
	public JSONObject getTjYyjl(String id, String token) {
		// Sends the id as "yyId" with the token and returns the parsed reply. As in getTjYyjlList,
		// only parsing errors are caught.
		String url = Contants.DEFAULT_IP + "/getTjYyjl";
		BasicNameValuePair bnp1 = new BasicNameValuePair("yyId", id);
		BasicNameValuePair bnp2 = new BasicNameValuePair("token", token);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp1);
		pairs.add(bnp2);
		HashMap<String, String> mps = new HashMap<String, String>();
		String jsonStr = HttpRest.postRestStr(url, pairs);
		try {
			return new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 取消预约信息
	 */
	public JSONObject execQxtj(String yyId, String token) {
		// Posts yyId and token to /execQxtj and returns the parsed reply, leaving the caller to
		// read its result fields.
		String url = Contants.DEFAULT_IP + "/execQxtj";
		BasicNameValuePair bnp1 = new BasicNameValuePair("yyId", yyId);
		BasicNameValuePair bnp2 = new BasicNameValuePair("token", token);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp1);
		pairs.add(bnp2);
		HashMap<String, String> mps = new HashMap<String, String>();
		String jsonStr = HttpRest.postRestStr(url, pairs);
		try {
			return new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}
	/**
	 * 首页图片接口
	 */
	public List<MainImageModel> getMainImage(){
		// Converts each element of "list" into a MainImageModel with Gson. A missing list, a null
		// reply or a non-object element ends in the catch and returns null.
		String url = Contants.DEFAULT_IP + "/getMainImage";
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		List<MainImageModel>  list = new ArrayList<MainImageModel>();
		try {
			JSONObject jsonResult = new JSONObject(HttpRest.postRestStr(url,
					pairs));
			String ret = jsonResult.optString("ret");
			String msg= jsonResult.optString("msg");
			JSONArray objList = jsonResult.optJSONArray("list");
			for (int i = 0; i < objList.length(); i++) {
				JSONObject dpObj = (JSONObject) objList.get(i);
				MainImageModel  mainImageModel=new Gson().fromJson(dpObj.toString(), MainImageModel.class);
				list.add(mainImageModel);
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, "e", e);
			return null;
		}
	}
	
	/**
	 * 微信登陆
	 * 
	 */
	public String weixinLogin(String wx_userid, String wx_token,
			String wx_nickname, String wx_headimgurl) {
		// Posts the openId, access_token, nickname and headImage values to /USER_LOGIN/wx through
		// a private client. It returns the body with line breaks removed, or null. The client is
		// shut down in the finally block.
		String url = Contants.DEFAULT_IP + "/USER_LOGIN/wx";
		BasicNameValuePair bnp2 = new BasicNameValuePair("openId", wx_userid);
		BasicNameValuePair bnp3 = new BasicNameValuePair("access_token",
				wx_token);
		BasicNameValuePair bnp4 = new BasicNameValuePair("nickname", wx_nickname);
		BasicNameValuePair bnp5 = new BasicNameValuePair("headImage", wx_headimgurl);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp2);
		pairs.add(bnp3);
		pairs.add(bnp4);
		pairs.add(bnp5);

		HttpClient client = new DefaultHttpClient();
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(pairs);
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(requestHttpEntity);
			HttpResponse response = client.execute(httppost);
			HttpEntity entity = response.getEntity();
			try {
				InputStream instream = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream));
				String Result = "";
				String line = "";
				while ((line = reader.readLine()) != null) {
					Result += line;
				}
				reader.close();
				return Result;
			} catch (Exception e) {
				e.printStackTrace();

			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}
	/**
	 * 获取意见箱标签
	 */
	public ArrayList<SuggestTagModel> getSuggestTag() {
		// Gson parses "suggestTag" only when "ret" equals STATUS_OK. A missing array throws inside
		// the try, so the method returns the initial empty list.
		String methodname = "/getSuggestTag";
		String url = Contants.DEFAULT_IP + methodname;
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		ArrayList<SuggestTagModel> list = new ArrayList<SuggestTagModel>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs);
			if (jsonStr != null) {
				Log.e(methodname, jsonStr);

				JSONObject obtained = new JSONObject(jsonStr);
				String ret = obtained.optString("ret");
				if (STATUS_OK.equals(ret)) {
					Gson gson = new Gson();
					list = gson
							.fromJson(obtained.optJSONArray("suggestTag")
									.toString(),
									new TypeToken<ArrayList<SuggestTagModel>>() {
									}.getType());
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return list;
	}

	/**
	 * 意见箱
	 */
	public BaseRetModel saveSuggestionBox(String tsdx, String lxdh,
			String content, String tagids, Handler messageHandler) {
		// Posts the four fields plus the saved token, which needs init. It then lets Gson map the
		// entire reply onto BaseRetModel. A null reply or any failure returns the
		// default-constructed model.
		String methodname = "/saveSuggestionBox";
		String url = Contants.DEFAULT_IP + methodname;
		BasicNameValuePair bnp1 = new BasicNameValuePair("tsdx", tsdx);
		BasicNameValuePair bnp2 = new BasicNameValuePair("lxdh", lxdh);
		BasicNameValuePair bnp3 = new BasicNameValuePair("content", content);
		BasicNameValuePair bnp4 = new BasicNameValuePair("tagids", tagids);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp1);
		pairs.add(bnp2);
		pairs.add(bnp3);
		pairs.add(bnp4);
		pairs.addAll(addCommonPairs());
		BaseRetModel bm = new BaseRetModel();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs, messageHandler);
			if (jsonStr != null) {
				Log.e(methodname, jsonStr);
				JSONObject obtained = new JSONObject(jsonStr);
				if (obtained != null) {
					Gson gson = new Gson();
					bm = gson.fromJson(obtained.toString(),
							new TypeToken<BaseRetModel>() {
							}.getType());
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return bm;
	}
	
	/**
	 * 关注或取消关注医生
	 * 
	 * @param docid  医生id
	 * @param type  关注类型
	 * @param messageHandler
	 */
	public BaseRetModel userFollowDoctor(String docid, String type, Handler messageHandler) {
		// Posts docid and type with the token and maps the full reply onto BaseRetModel, in the
		// same way as saveSuggestionBox.
		String methodname = "/userFollowDoctor";
		String url = Contants.DEFAULT_IP + methodname;
		BasicNameValuePair bnp1 = new BasicNameValuePair("docid", docid);
		BasicNameValuePair bnp4 = new BasicNameValuePair("type", type);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp1);
		pairs.add(bnp4);
		pairs.addAll(addCommonPairs());
		BaseRetModel bm = new BaseRetModel();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs, messageHandler);
			if (jsonStr != null) {
				Log.e(methodname, jsonStr);
				JSONObject obtained = new JSONObject(jsonStr);
				if (obtained != null) {
					Gson gson = new Gson();
					bm = gson.fromJson(obtained.toString(),
							new TypeToken<BaseRetModel>() {
							}.getType());
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return bm;
	}
	
	/**
	 * 检查是否关注某个医生
	 * 
	 * @param docid  医生id
	 */
	public String checkUserFollowDoctor(String docid) {
		// Posts docid with the token and returns the raw reply for the caller to parse, or null.
		String methodname = "/checkUserFollowDoctor";
		String url = Contants.DEFAULT_IP + methodname;
		BasicNameValuePair bnp1 = new BasicNameValuePair("docid", docid);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(bnp1);
		pairs.addAll(addCommonPairs());
		String jsonStr = null;
		try {
			jsonStr = HttpRest.postRestStr(url, pairs);
			if (jsonStr != null) {
				Log.e(methodname, jsonStr);
			}
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return jsonStr;
	}
	
	/**
	 * 获取该用户关注了哪些医生
	 */
	public ArrayList<DoctortListModel> getFollowDoctorByUserid(Handler messageHandler) {
		// Sends only the token and reads the "data" array, not "list", into DoctortListModel
		// objects. A missing array leaves the empty list.
		String methodname = "/getFollowDoctorByUserid";
		String url = Contants.DEFAULT_IP + methodname;
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.addAll(addCommonPairs());
		ArrayList<DoctortListModel> list = new ArrayList<DoctortListModel>();
		try {
			String jsonStr = HttpRest.postRestStr(url, pairs,messageHandler);
			if (jsonStr != null) {
				Log.e(methodname, jsonStr);

				JSONObject obtained = new JSONObject(jsonStr);
				if (obtained != null && obtained.optJSONArray("data") != null) {
					Gson gson = new Gson();
					list = gson.fromJson(obtained.optJSONArray("data").toString(),
							new TypeToken<ArrayList<DoctortListModel>>() {
							}.getType());
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "e", e);
		}
		return list;
	}
	
	
}
