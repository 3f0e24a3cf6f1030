/*
 * Shows the bookable slots of one schedule (pbid) and books the slot the user picks. getValue
 * reads a DeptSchedueModel from the Intent. HomeDoctorSubsriceNumber then fetches the slot maps
 * into listName and binds them to the grid. If that list is empty and the schedule date is today,
 * the grid shows a single "加号" cell instead. Either kind of tap runs SubsribeNumberTask, which
 * calls one of two HomeService booking methods. When the reply has ret "1", the booking data goes
 * to FragmentDepartmentsRegistration. The tasks and listeners coordinate through the shared fields
 * flagHyzt, selectedHyid, listName and ht.
 */
package com.galdalor.ehealth.activity.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.YYGCWK;
import com.galdalor.ehealth.module.DeptSchedueModel;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @ClassName: FragmentDepartmentsDoctorSubsribeNumber
 * @Description: 预约号源列表
 */
public class FragmentDepartmentsDoctorSubsribeNumber extends Activity
{
	private GridView DoctorSubsribeNumber;
	private TextView doctorTimeText;
	private TextView doctorDesText;
	private LinearLayout doctorDesBtn;
	private ImageView doctorDesImg;
	private String doctorTime;
	private String doctorName;
	private String ksmc;
	private String hyks;
	private String ksdz;
	
	//选择的号源在列表中的位置
	private int selectedHyid;
	/**
	 * Schedule id from the incoming model; passed to both the slot fetch and the "加号" booking
	 * path.
	 */
	private String pbid;
	//预约窗口类别
	private String zblb;
	/**
	 * True while doctorDesText is visible; each tap on doctorDesBtn flips it.
	 */
	private boolean btn = true;
	private ProgressDialog myDialog;
	private String doctorDes = "";
	private String goodDisease ="";
	/**
	 * Holds "yxhy" for a listed slot or "gqhy" for the "加号" path. It decides which source
	 * onPostExecute uses for hyid, jzxh and jzsj, and it is forwarded as the "flagHyzt" extra.
	 */
	private String flagHyzt ="";
	/**
	 * getValue fills ksmc, gzrq, ysxm, hyks and ksdz, a successful booking adds jzxh and jzsj, and
	 * the whole map is passed on as the "ht" extra.
	 */
	private HashMap<String, String> ht = new HashMap<String, String>();
	private TitleLayoutEx titleEx;
	private DeptSchedueModel mDeptSchedueModel = new DeptSchedueModel();
	/**
	 * Each map needs the keys "jzsj" and "jzxh" for the grid cells and "hyid" for booking.
	 */
	private ArrayList<HashMap<String, String>> listName = new ArrayList<HashMap<String, String>>();
	private HashMap<String, Object> mp;
	private HomeService homeService;
	/**
	 * @Fields handlerForRet : 网络回调用
	 */
	protected Handler handlerForRet = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_departments_doctor_subscribe_number);

		// Runs first because doctorTime and doctorName are shown below and pbid is handed to the
		// fetch task.
		getValue();
		// 获得预约窗口类别
		zblb = YYGCWK.getsZblb();

		// 获取组件ID
		DoctorSubsribeNumber = (GridView) findViewById(R.id.DoctorSubsribeNumber);
		doctorTimeText = (TextView) findViewById(R.id.doctorTimeText);
		doctorDesText = (TextView) findViewById(R.id.doctorDesText);
		doctorDesBtn = (LinearLayout) findViewById(R.id.doctorDesBtn);
		doctorDesImg = (ImageView) findViewById(R.id.doctorDesImg);
		// 显示时间
		doctorTimeText.setText(doctorTime);
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(R.string.home_doctor_subsribe_number_title);
		myDialog.setMessage(getResources().getString(
				R.string.home_doctor_subsribe_number_tip));
		myDialog.setIndeterminate(false);
		// 点击对话框以外的区域是否有效
		myDialog.setCancelable(false);
		
		// 设置头
		titleEx = (TitleLayoutEx) findViewById(R.id.layout_head);
		titleEx.setTitle(doctorName);
		titleEx.setBack();
		titleEx.setImageResource(titleEx.getRightImageView(),
				R.drawable.home);
	    titleEx.setHome();
		// 点击下拉图标，调整显示或隐藏医生简介
		doctorDesBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// btn starts true, so the first tap hides the description and swaps the arrow
				// image.
				if (btn)
				{
					// 点击后改变图片
					doctorDesImg.setBackgroundResource(R.drawable.jiantout);
					doctorDesText.setVisibility(View.GONE);
					btn = false;

				} else
				{
					// 点击后改变图片
					doctorDesImg.setBackgroundResource(R.drawable.jiant);
					doctorDesText.setVisibility(View.VISIBLE);
					btn = true;
				}
			}
		});
		// 由网络请求该医生的预约数据根据pbid
		HomeDoctorSubsriceNumber homeDoctorSubsriceNumber = new HomeDoctorSubsriceNumber(pbid);
		// pbid is null when the Intent had no "mDeptSchedueModel" extra.
		homeDoctorSubsriceNumber.execute();
	}

	private void getValue()
	{
		Intent intent = getIntent();
		if (intent.getSerializableExtra("mDeptSchedueModel") != null)
		{			
			mDeptSchedueModel = (DeptSchedueModel) intent
					.getSerializableExtra("mDeptSchedueModel");
			
			ht.put("ksmc", mDeptSchedueModel.getKsmc());
			ht.put("gzrq", mDeptSchedueModel.getGzrq());
			ht.put("ysxm", mDeptSchedueModel.getYsxm());
			ht.put("hyks", mDeptSchedueModel.getHyks());
			ht.put("ksdz", mDeptSchedueModel.getKsdz());
			
			pbid = mDeptSchedueModel.getPbid();
			// Reads the nested doctor model; the description is replaced later by
			// HomeService.getsDoctorDes() once the fetch completes.
			doctorDes = mDeptSchedueModel.getDoctor().getDoctorDes();
			doctorTime = mDeptSchedueModel.getGzrq();
			doctorName = mDeptSchedueModel.getYsxm();
			ksmc = mDeptSchedueModel.getKsmc();
			hyks= mDeptSchedueModel.getHyks();
			ksdz = mDeptSchedueModel.getKsdz();
		}
	}

	private class HomeDoctorSubsriceNumber extends
			AsyncTask<String, String, String>
	{
		private String pbid;
		
		public HomeDoctorSubsriceNumber(String pbid)
		{
			this.pbid = pbid;
		}

		@Override
		protected String doInBackground(String... arg0)
		{
			// 根据排班id请求号源数据
			HomeService hs = new HomeService();
			// Replaces the whole list on the background thread; onPostExecute reads this field
			// after the task finishes.
			listName = hs.subsribeDoctorNumber(pbid);
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			myDialog.dismiss();
			
			// 设置号源描述
			doctorDes = HomeService.getsDoctorDes();
			goodDisease = HomeService.getsGoodDisease();
			
			doctorDesText.setText(goodDisease);
			
			// 判断List是否为空，不为空则创建adapter
			if (listName.size() != 0)
			{			
				flagHyzt="yxhy";
				SimpleAdapter adapter = new SimpleAdapter(
						FragmentDepartmentsDoctorSubsribeNumber.this,
						listName,
						R.layout.fragment_departments_doctor_subsribe_number_item,
						new String[]
						{ "jzsj", "jzxh" },
						new int[]
						{ R.id.doctorNumberTime, R.id.doctorNumberID });
				DoctorSubsribeNumber.setAdapter(adapter);
				DoctorSubsribeNumber.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id)
					{
						selectedHyid = position;
						// This two-argument constructor leaves pbid null, which sends
						// doInBackground down the hyid and token path. The token comes from the
						// "pref_key_token" preference and defaults to "".
						SubsribeNumberTask subsribeNumberTask = new SubsribeNumberTask(
								listName.get(position).get("hyid"), 
								AppCfg.getInstatce(FragmentDepartmentsDoctorSubsribeNumber.this).getString("pref_key_token", ""));
						subsribeNumberTask.execute();
					}
				});

			} else if (listName.size() == 0 && CompareDate(doctorTime))
			{
				flagHyzt="gqhy";
				// 定义已过期的号源数据listAdd
				ArrayList<HashMap<String, String>> listAdd = new ArrayList<HashMap<String, String>>();
				// 定义已过期的号源数据mp
				HashMap<String, String> mp = new HashMap<String, String>();
				// The single cell shows "加号" in doctorNumberTime and the plus sign in
				// doctorNumberID, following the from/to arrays below.
				mp.put("add", "➕");
				mp.put("addName", "加号");
				listAdd.add(mp);
				// 定义listAdd相对应的adapter
				SimpleAdapter adapterAdd = new SimpleAdapter(
						FragmentDepartmentsDoctorSubsribeNumber.this,
						listAdd,
						R.layout.fragment_departments_doctor_subsribe_number_item,
						new String[]
						{ "addName", "add" },
						new int[]
						{ R.id.doctorNumberTime, R.id.doctorNumberID });
				// 绑定适配器
				DoctorSubsribeNumber.setAdapter(adapterAdd);
				DoctorSubsribeNumber.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id)
					{
						selectedHyid = position;
						// This one-argument constructor sets pbid, so doInBackground takes the
						// today-booking path, which needs no hyid or token.
						SubsribeNumberTask subsribeNumberTask = new SubsribeNumberTask(pbid);
						subsribeNumberTask.execute();
					}
				});
			}

		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			myDialog.show();
		}
	}

	// 判定选中日期是否是今天
	private boolean CompareDate(String doctorTime)
	{
		// The pattern has no year, so only month and day count. For example, "03月15日" is true on
		// any March 15. Date.getMonth and Calendar.MONTH are both zero-based, hence the +1 on each
		// side.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		Date dateSelect = null;
		try
		{
			dateSelect = sdf.parse(doctorTime);
		} catch (ParseException e1)
		{
			e1.printStackTrace();
		}
		boolean result = false;
		Calendar cal = Calendar.getInstance();
		int nowMonth = cal.get(Calendar.MONTH) + 1;
		int nowDay = cal.get(Calendar.DATE);
		int setMonth = dateSelect.getMonth()+1;
		int setDay = dateSelect.getDate();
		if (nowMonth == setMonth && nowDay == setDay)
		{
			result = true;
		}
		return result;
	}

	// 预约号源
	private class SubsribeNumberTask extends AsyncTask<String, String, String>
	{
		String hyid = null;
		String token = null;
		String pbid = null;

		public SubsribeNumberTask(String pbid)
		{
			this.pbid = pbid;
		}

		public SubsribeNumberTask(String hyid, String token)
		{
			this.hyid = hyid;
			this.token = token;
		}
		
		@Override
		protected String doInBackground(String... arg0)
		{
			homeService = new HomeService();
			String strHq = null;
			// The constructor that was used decides the path, and flagHyzt is reset to match it
			// before the reply is read.
			if(pbid==null){
				flagHyzt ="yxhy";
				strHq = homeService.subsribeDoctorRegistration(hyid, token, handlerForRet);
			}else {
				flagHyzt="gqhy";
				strHq = homeService.subsribeTodayDoctorRegistration(pbid,handlerForRet);
			}
			return strHq;
		}

		@Override
		protected void onPostExecute(String result)
		{
			if (result != null)
			{
				try
				{
					// The reply must be a JSON object: ret "1" means booked, and any other ret
					// shows its "msg" in a toast.
					JSONObject obj = new JSONObject(result);
					Intent intent = new Intent(
							FragmentDepartmentsDoctorSubsribeNumber.this,
							FragmentDepartmentsRegistration.class);
					// 判断是否可预约，如果可以跳转到确定信息页面，如果不可以显示提示信息
					if (obj.optString("ret").equals("1"))
					{					
						// A listed slot takes its values from listName at selectedHyid; the "加号"
						// path reads them from the reply's "hyxx" object.
						if(flagHyzt.equals("yxhy")){
							intent.putExtra("hyid", listName.get(selectedHyid)
									.get("hyid"));
							ht.put("jzxh", listName.get(selectedHyid)
									.get("jzxh"));
							ht.put("jzsj", listName.get(selectedHyid)
									.get("jzsj"));
						}else if(flagHyzt.equals("gqhy")){
							intent.putExtra("hyid", obj.optJSONObject("hyxx").optString("hyid"));	
							ht.put("jzxh", obj.optJSONObject("hyxx").optString("jzxh"));
							ht.put("jzsj", obj.optJSONObject("hyxx").optString("jzsj"));
						}
						
						intent.putExtra("ksmc", ksmc);
						intent.putExtra("hyks",hyks);
						intent.putExtra("ksdz", ksdz);
						intent.putExtra("doctorName", doctorName);
						intent.putExtra("doctorTime", doctorTime);	
						intent.putExtra("flagHyzt", flagHyzt);
						intent.putExtra("ht", ht);
							startActivity(intent);
					} else
					{
						Toast.makeText(FragmentDepartmentsDoctorSubsribeNumber.this,
								obj.optString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					Message message = Message.obtain();
					message.obj = "系统异常,请稍后再试!";
					message.what = 0;
					handlerForRet.sendMessage(message);
				}
			}
			// Reached for a null result as well, so the spinner always closes.
			myDialog.dismiss();
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			myDialog.show();
		}

	}

	/**
	 * 网络回调接口
	 * 
	 * @ClassName: MyHandler
	 */
	private class MyHandler extends Handler
	{
		/**
		 * A weak reference, so the handler does not keep the activity reachable after it is
		 * destroyed.
		 */
		private final WeakReference<FragmentDepartmentsDoctorSubsribeNumber> mActivity;

		public MyHandler(FragmentDepartmentsDoctorSubsribeNumber activity)
		{
			mActivity = new WeakReference<FragmentDepartmentsDoctorSubsribeNumber>(
					activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			FragmentDepartmentsDoctorSubsribeNumber theActivity = mActivity
					.get();
		}
	}
}
