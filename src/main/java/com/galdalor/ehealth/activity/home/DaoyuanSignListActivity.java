/*
 * Shows the patient's current bookings for the id passed in the launching intent and lets them
 * check in on one, either by location or by scanning a code. On create, ChaxunThread fetches the
 * bookings in the background and builds the list adapter with a MyHandler. Row actions reach
 * MyHandler as messages carrying the booking number, which is stored in yyxh. MyHandler then
 * starts either a location fix or the scanner. A location fix within 1000 m of a fixed point, or a
 * scan matching a resource string, runs QiandaoThread, which submits the check-in for yyxh and
 * reloads the list.
 */
package com.galdalor.ehealth.activity.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.adapter.DaoyuanSignAdapterList;
import com.galdalor.ehealth.adapter.daoyuanSignAdapterList_item;
import com.galdalor.ehealth.service.QiandaoService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.view.TitleLayoutEx;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 到院签到界面
 */
public class DaoyuanSignListActivity extends Activity {
	private ListView listView;
	private DaoyuanSignAdapterList daoyuanSignAdapterList;
	private TitleLayoutEx titleLayoutEx;
	private ProgressDialog mDialog;
	/**
	 * Holds the most recent query result; both background tasks overwrite it, and the adapter is
	 * built from it.
	 */
	ArrayList<HashMap<String, String>> listname = new ArrayList<HashMap<String, String>>();
	private String brid;
	private QiandaoService qiandaoService;
	private Button ditu, erweicode;
	/**
	 * Booking number taken from the last MyHandler message and sent by QiandaoThread as the
	 * check-in key.
	 */
	private Integer yyxh;
	private Context mContext;

	/**
	 * Constants used only by GetShortDistance; DEF_R is in metres, so that method returns metres.
	 */
	static double DEF_PI = 3.14159265359; // PI
	static double DEF_2PI = 6.28318530712; // 2*PI
	static double DEF_PI180 = 0.01745329252; // PI/180.0
	static double DEF_R = 6370693.5; // radius of earth
	/**
	 * Rebuilt on every location fix; nothing in this class reads it back.
	 */
	private StringBuffer sb;
	// 百度
	public LocationClient locationclient;
	public LocationClientOption option;
	/**
	 * Interval in milliseconds passed to setScanSpan; the listener stops the client after the
	 * first fix anyway.
	 */
	private int UPDATE_TIME = 5000;

	private double latitude;
	private double lontitude;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daoyuan_sign_list);
		mContext = this;
		// Patient id that both ChaxunThread and QiandaoThread use to query bookings.
		brid = getIntent().getStringExtra("brid");

		titleLayoutEx = (TitleLayoutEx) findViewById(R.id.daoyuan_head);
		titleLayoutEx.setTitle("预约信息");
		titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(),
				R.drawable.home);
		titleLayoutEx.setHome();
		titleLayoutEx.setBack();

		// 提示信息
		mDialog = new ProgressDialog(this);
		mDialog.setProgress(0);
		mDialog.setTitle("搜索预约信息中");
		mDialog.setMessage(getResources().getString(R.string.home_department_tip));
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(false);

		listView = (ListView) findViewById(R.id.lst_dyqd);
		listView.setVerticalScrollBarEnabled(false);
		ditu = (Button) findViewById(R.id.ditu);
		erweicode = (Button) findViewById(R.id.erweicode);

		// Token read from preferences, defaulting to an empty string; the task shows the progress
		// dialog before querying.
		ChaxunThread mjcbg = new ChaxunThread(AppCfg.getInstatce(this)
				.getString("pref_key_token", ""),brid);
		mjcbg.execute();
		// 百度
		locationclient = new LocationClient(getApplicationContext());
		// 设置定位条件
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度,默认值gcj02
		option.setScanSpan(UPDATE_TIME); // 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向
		locationclient.setLocOption(option);
		// 注册位置监听器
		locationclient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation arg0) {
				if (arg0 != null) {
					sb = new StringBuffer();
					sb.append("time:" + arg0.getTime() + "\n");
					sb.append("error code:" + arg0.getLocType() + "\n");
					sb.append("latitude:" + arg0.getLatitude() + "\n");
					sb.append("lontitude:" + arg0.getLongitude() + "\n");
					sb.append("Radius:" + arg0.getRadius() + "\n");// 获取定位精准度
					sb.append("address:" + arg0.getAddrStr() + "\n");
					sb.append("distance:"
							+ GetShortDistance(arg0.getLongitude(),
									arg0.getLatitude(), 121.543802, 29.812793) + "\n");
					// Location type 62 or a missing time counts as a failed fix, so a toast is
					// shown and no distance check is made.
					if (arg0.getLocType() == 62 || arg0.getTime() == null) {
						// 根据错误代码 获取定位失败信息
						Toast.makeText(DaoyuanSignListActivity.this, "位置定位失败，请开启网络后重试！",
								Toast.LENGTH_LONG).show();
					} else {
						// 判断是否在医院的范围内，距离要小于1000米才可以签到
						if (GetShortDistance(arg0.getLongitude(),
								arg0.getLatitude(), 121.543802, 29.812793) < 1000) {
							QiandaoThread qt = new QiandaoThread(AppCfg
									.getInstatce(DaoyuanSignListActivity.this)
									.getString("pref_key_token", ""),
									brid);
							qt.execute();
						} else {
							Toast.makeText(DaoyuanSignListActivity.this, "您目前位置不在医院范围内，请到达医院后重新签到！",
									Toast.LENGTH_LONG).show();
						}
					}
					// 关闭定位功能
					locationclient.stop();
				}
			}
		});

		ditu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// start() must come before requestLocation(); the result arrives in the listener
				// registered above.
				if (locationclient != null) {
					locationclient.start();
					locationclient.requestLocation();
				}
			}
		});

		erweicode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(mContext,
						CaptureActivity.class);
				// Request code 0; onActivityResult does not check the code, so any OK result from
				// this activity is treated as a scan.
				startActivityForResult(openCameraIntent, 0);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops location updates so no fix arrives after the activity is destroyed.
		if (locationclient != null) {
			locationclient.stop();
		}
		super.onDestroy();
	}

	/**
	 * 二维码扫描
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Check-in happens only when the trimmed scan text equals the erweima_key resource string
		// exactly; any other text is silently ignored.
		if (resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			String scanResult = extras.getString("result");

			if (scanResult.trim().equals(
					getResources().getString(R.string.erweima_key))) {
				QiandaoThread qt = new QiandaoThread(AppCfg.getInstatce(DaoyuanSignListActivity.this).getString("pref_key_token", ""),
						brid);
				qt.execute();
			}
		}
	}

	/**
	 * 距离计算.
	 */
	public static double GetShortDistance(double lon1, double lat1,
			double lon2, double lat2) {
		// Flat-earth approximation that treats the east-west and north-south offsets as the legs
		// of a right triangle; it suits only short distances.
		double ew1, ns1, ew2, ns2;
		double dx, dy, dew;
		double distance;
		// 角度转换为弧度
		ew1 = lon1 * DEF_PI180;
		ns1 = lat1 * DEF_PI180;
		ew2 = lon2 * DEF_PI180;
		ns2 = lat2 * DEF_PI180;
		// 经度差
		dew = ew1 - ew2;
		// 若跨东经和西经180 度，进行调整
		if (dew > DEF_PI)
			dew = DEF_2PI - dew;
		else if (dew < -DEF_PI)
			dew = DEF_2PI + dew;
		// Uses the first point's latitude to shrink the east-west length; at latitude 29.8° cos is
		// about 0.87.
		dx = DEF_R * Math.cos(ns1) * dew; // 东西方向长度(在纬度圈上的投影长度)
		dy = DEF_R * (ns1 - ns2); // 南北方向长度(在经度圈上的投影长度)
		// 勾股定理求斜边长
		distance = Math.sqrt(dx * dx + dy * dy);
		return distance;
	}

	/**
	 * Initial booking query started from onCreate; the progress dialog is shown before it and
	 * dismissed after it.
	 */
	private class ChaxunThread extends AsyncTask<String, String, String> {

		String token, brid;

		public ChaxunThread(String token,String brid) {
			this.token = token;
			this.brid=brid;
		}

		@Override
		protected String doInBackground(String... arg0) {
			qiandaoService = new QiandaoService();
			// Network call made off the UI thread; its result is shared through the listname
			// field, not the return value.
			listname = qiandaoService.getYyxxByNow(token,brid);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();
			// With no bookings, only a toast is shown, and the list keeps whatever adapter it had.
			if (listname == null || listname.size() < 1) {
				Toast.makeText(DaoyuanSignListActivity.this, "目前没有预约信息", Toast.LENGTH_LONG).show();
				return;
			} else {
				List<daoyuanSignAdapterList_item> data = new ArrayList<daoyuanSignAdapterList_item>();
				for (int i = 0; i < listname.size(); i++) {
					daoyuanSignAdapterList_item listViewAdapter_item = new daoyuanSignAdapterList_item();
					// Integer.parseInt throws if dxtz, ghbz, jzxh or yyxh is missing or not
					// numeric.
					listViewAdapter_item.setDxtz(Integer.parseInt(listname
							.get(i).get("dxtz")));
					listViewAdapter_item.setGhbz(Integer.parseInt(listname
							.get(i).get("ghbz")));
					listViewAdapter_item.setGhrq(listname.get(i).get("ghrq"));
					listViewAdapter_item.setJzxh(Integer.parseInt(listname
							.get(i).get("jzxh")));
					listViewAdapter_item.setKsmc(listname.get(i).get("ksmc"));
					listViewAdapter_item.setYsxm(listname.get(i).get("ysxm"));
					listViewAdapter_item.setYyxh(Integer.parseInt(listname
							.get(i).get("yyxh")));
					listViewAdapter_item.setZblb(listname.get(i).get("zblb"));
					data.add(listViewAdapter_item);
				}
				// Bound to the main looper so the adapter's messages are handled on the UI thread.
				MyHandler handler = new MyHandler(getMainLooper());
				daoyuanSignAdapterList = new DaoyuanSignAdapterList(DaoyuanSignListActivity.this,
						handler);
				daoyuanSignAdapterList.addData(data);
				listView.setAdapter(daoyuanSignAdapterList);
			}
		}

		@Override
		protected void onPreExecute() {
			mDialog.show();
			super.onPreExecute();
		}
	}

	/**
	 * Message codes: 2 opens the scanner, 1 starts a location fix, 0 and -1 report check-in
	 * success or failure, and 4 reports no bookings.
	 */
	@TargetApi(16)
	public class MyHandler extends Handler {

		private MyHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bd = msg.getData();
			// Reads yyxh from the message bundle before dispatching on the code, so the later
			// check-in uses the row that sent it.
			yyxh = bd.getInt("yyxh");
			if (msg.what == 2) {
				Intent openCameraIntent = new Intent(mContext,
						CaptureActivity.class);
				startActivityForResult(openCameraIntent, 0);
			} else if (msg.what == 1) {
				if (locationclient != null) {
					locationclient.start();
					locationclient.requestLocation();
				}
			}else if(msg.what==0){
				Toast.makeText(DaoyuanSignListActivity.this, "签到成功！", Toast.LENGTH_LONG).show();
			}else if(msg.what==-1){
				Toast.makeText(DaoyuanSignListActivity.this, "签到失败！", Toast.LENGTH_LONG).show();
			}else if(msg.what==4){
				Toast.makeText(DaoyuanSignListActivity.this, "目前没有预约信息", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Submits the check-in for yyxh and, on success, reloads the bookings and rebuilds the list.
	 */
	private class QiandaoThread extends AsyncTask<String, String, String> {

		String token, brid, result;

		public QiandaoThread(String token, String brid) {
			this.token = token;
			this.brid = brid;
		}

		@Override
		protected String doInBackground(String... arg0) {
			final MyHandler handler = new MyHandler(getMainLooper());
			QiandaoService qs = new QiandaoService();
			// The service reply counts as success only when its trimmed text is exactly "1".
			result = qs.execSign(AppCfg.getInstatce(DaoyuanSignListActivity.this).getString("pref_key_token", ""),"" + String.valueOf(yyxh));
			if(result!=null&&result.trim().equals("1")){
				qiandaoService = new QiandaoService();
				listname = qiandaoService.getYyxxByNow(token,brid);
				// The success toast is posted before the emptiness check, so a check-in that
				// leaves no bookings shows both message 0 and message 4.
				handler.sendEmptyMessage(0);
				if (listname == null || listname.size() < 1) {
					handler.sendEmptyMessage(4);
					return null;
				} else {
					final List<daoyuanSignAdapterList_item> data = new ArrayList<daoyuanSignAdapterList_item>();
					for (int i = 0; i < listname.size(); i++) {
						daoyuanSignAdapterList_item listViewAdapter_item = new daoyuanSignAdapterList_item();
						listViewAdapter_item.setDxtz(Integer.parseInt(listname
								.get(i).get("dxtz")));
						listViewAdapter_item.setGhbz(Integer.parseInt(listname
								.get(i).get("ghbz")));
						listViewAdapter_item.setGhrq(listname.get(i).get("ghrq"));
						listViewAdapter_item.setJzxh(Integer.parseInt(listname
								.get(i).get("jzxh")));
						listViewAdapter_item.setKsmc(listname.get(i).get("ksmc"));
						listViewAdapter_item.setYsxm(listname.get(i).get("ysxm"));
						listViewAdapter_item.setYyxh(Integer.parseInt(listname
								.get(i).get("yyxh")));
						listViewAdapter_item.setZblb(listname.get(i).get("zblb"));
						data.add(listViewAdapter_item);
					}
					// 界面只能在主线程中更新
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							daoyuanSignAdapterList = new DaoyuanSignAdapterList(DaoyuanSignListActivity.this,
									handler);
							daoyuanSignAdapterList.addData(data);
							listView.setAdapter(daoyuanSignAdapterList);
						}
					});
				}
			}else{
				// Any other reply, including null, is reported as a failure and the list is left
				// unchanged.
				handler.sendEmptyMessage(-1);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// Runs on the UI thread after either branch, so the dialog closes whether or not the
			// check-in succeeded.
			mDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			mDialog.show();
			super.onPreExecute();
		}
	}

}
