/*
 * Shows one department's doctor schedule as a filterable list and opens a booking screen for a
 * chosen row. onCreate takes the department name and code from the launching Intent and starts
 * GCWKDoctotList, which fetches the schedule rows into listName and then fills the date spinner
 * and the half-day spinner. Spinner selections and the four category buttons all call btn(), which
 * filters listName into listNameThree and rebuilds the list adapter. A row click reads
 * listNameThree by position, fills ht and a DeptSchedueModel, and starts
 * FragmentDepartmentsDoctorSubsribeNumber.
 */
package com.galdalor.ehealth.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.home.FragmentDepartmentsDoctorSubsribeNumber;
import com.galdalor.ehealth.adapter.ListViewGCWKAdapter;
import com.galdalor.ehealth.adapter.ListViewGCWKItem;
import com.galdalor.ehealth.module.DeptSchedueModel;
import com.galdalor.ehealth.module.DoctorModel;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class YYGCWK extends BaseActivity {
	
	private TitleLayoutEx titleLayoutEx;
	private ImageView bt_right;
	private RelativeLayout layout_yy_right;
	// 请选择日期
	private Spinner	 tv_qbrq,tv_qt;
	/**
	 * True while the department description text is shown; flipped on each tap of layout_yy_right
	 * together with the arrow image.
	 */
	private boolean bt_rihgt_boolean = false;
	private ListView lv_list;
	// 科室简介
	private TextView tv_yy_ksjj; 
	/**
	 * Current text of the date spinner and the half-day spinner, re-read at the start of every
	 * btn() call.
	 */
	private String qbrq,qt;
	/**
	 * Static, so the last clicked row's zblb outlives this activity and is shared by every
	 * instance; it is set only in the row click handler.
	 */
	public static String sZblb=null;
	public static String getsZblb() {
		return sZblb;
	}

	public static void setsZblb(String sZblb) {
		YYGCWK.sZblb = sZblb;
	}

	private Button button1,button2,button3,button4;
	/**
	 * Category filter code set by the buttons: null until a button is tapped, then one of "0" to
	 * "3", where "3" and null both mean no category filter.
	 */
	private String btn=null;
	private ListViewGCWKAdapter listViewGCWKAdapter;
	/**
	 * Date spinner entries: "周排班" first, then at most one gzrq string per day for the next 14
	 * days.
	 */
	private ArrayList<String> spinnerList = new ArrayList<String>();
	private ArrayList<String> spinnerListTwo = new ArrayList<String>();
	private ArrayAdapter<String> spinnerAdapter,spinnerAdapterTwo; 
	// 传递参数保存
	private HashMap ht=new HashMap();
	private HomeService homeService;
	/**
	 * Raw schedule rows, one map per row keyed by field name, replaced wholesale by the background
	 * fetch; it may become null if the service returns null.
	 */
	private ArrayList<HashMap<String, String>> listName = new ArrayList<HashMap<String, String>>();
	// 加载对话框
	private ProgressDialog myDialog;

	/**
	 * Wires views and listeners, then starts the schedule fetch; the spinners stay empty until the
	 * fetch finishes, so btn() cannot run from them before listName is filled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_gcwkmz);
		Intent intent = getIntent();
		// ht is created once and reused, so values put by one row click stay until the next click
		// overwrites the same keys.
		ht.put("ksmc", intent.getStringExtra("ksmc"));
		titleLayoutEx = (TitleLayoutEx)findViewById(R.id.gcwkmz_head);
		titleLayoutEx.setTitle(intent.getStringExtra("ksmc"));
		titleLayoutEx.setBack();
		titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(),
				R.drawable.home);
		titleLayoutEx.setHome();
		
		// Shown in onPreExecute and dismissed in onPostExecute; not cancelable, so the screen is
		// blocked during the fetch.
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(R.string.home_doctor_title);
		myDialog.setMessage(getResources().getString(R.string.home_department_tip));
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(false);
		
		layout_yy_right = (RelativeLayout)findViewById(R.id.layout_yy_right);
		bt_right = (ImageView)findViewById(R.id.bt_yy_right);
		tv_qbrq = (Spinner)findViewById(R.id.tv_yy_qbrq);
		lv_list = (ListView)findViewById(R.id.lv_yy_list);
		tv_yy_ksjj = (TextView)findViewById(R.id.tv_yy_ksjj);
		tv_qt = (Spinner)findViewById(R.id.tv_yy_qt);
		button1 = (Button)findViewById(R.id.yy_btn1);
		button2 = (Button)findViewById(R.id.yy_btn2);
		button3 = (Button)findViewById(R.id.yy_btn3);
		button4 = (Button)findViewById(R.id.yy_btn4);
	
		// 用于加载科室信息
	    GCWKDoctotList gcwkDoctotList = new GCWKDoctotList(intent.getStringExtra("ksdm"));
		// The execute() call returns at once; the fetch result is handled in onPostExecute on the
		// UI thread.
		gcwkDoctotList.execute();
		
		button1.setOnClickListener(new onBtnClick());
		button2.setOnClickListener(new onBtnClick());
		button3.setOnClickListener(new onBtnClick());
		button4.setOnClickListener(new onBtnClick());
		
		tv_qbrq.setOnItemSelectedListener(new btnOnitemSelectedListener());
		tv_qt.setOnItemSelectedListener(new btnOnitemSelectedListener());
		
		// Toggles the department description on and off, swapping between the two arrow images to
		// match.
		layout_yy_right.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View arg0) {
				if(bt_rihgt_boolean){
					tv_yy_ksjj.setVisibility(View.GONE);
					bt_right.setBackgroundResource(R.drawable.jiant_1);
					bt_rihgt_boolean = false;
				}else{
					tv_yy_ksjj.setVisibility(View.VISIBLE);
					bt_right.setBackgroundResource(R.drawable.jiant_2);
					bt_rihgt_boolean = true;
				}
			}
		});
		
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Positions match listNameThree because btn() builds the adapter items and
				// listNameThree in the same order; a row whose allSyhygs is "0" shows a fully
				// booked toast instead of opening the booking screen.
				if(listNameThree.get(position).get("allSyhygs").equals("0")){
					Toast.makeText(YYGCWK.this, "该医生已约满", Toast.LENGTH_LONG).show();
				}else{
					Intent intent=new Intent(YYGCWK.this,FragmentDepartmentsDoctorSubsribeNumber.class);
					ht.put("gzrq", listNameThree.get(position).get("gzrq"));
					ht.put("ysxm",listNameThree.get(position).get("ysxm"));
					ht.put("hyks", listNameThree.get(position).get("hyks"));
					ht.put("ksdz", listNameThree.get(position).get("ksdz"));
					ht.put("zblb", listNameThree.get(position).get("zblb"));
					ht.put("ksmc", listNameThree.get(position).get("ksmc"));
					ht.put("kslb", listNameThree.get(position).get("kslb"));
					// Static copy of the row's zblb so code outside this activity can read it
					// through getsZblb().
					sZblb = listNameThree.get(position).get("zblb");
					DeptSchedueModel mDeptSchedueModel = new DeptSchedueModel();
					mDeptSchedueModel.setPbid(listNameThree.get(position).get("pbid"));
					mDeptSchedueModel.setGzrq(listNameThree.get(position).get("gzrq"));
					mDeptSchedueModel.setYsxm(listNameThree.get(position).get("ysxm"));
					mDeptSchedueModel.setKsmc(listNameThree.get(position).get("ksmc"));
					mDeptSchedueModel.setHyks(listNameThree.get(position).get("hyks"));
					mDeptSchedueModel.setKsdz(listNameThree.get(position).get("ksdz"));
					DoctorModel dm = new DoctorModel();
					dm.setDoctorDes(listNameThree.get(position).get("doctorDes"));
					mDeptSchedueModel.setDoctor(dm);
					// Sends the row both as a DeptSchedueModel and as the ht map, whose first ksmc
					// from the Intent has just been replaced by the row's own ksmc.
					intent.putExtra("mDeptSchedueModel", mDeptSchedueModel);
					intent.putExtra("ht", ht);
					startActivity(intent);
				}
				
			}
		});
		
	}
	
	
	/**
	 * Rows left after the date, category and half-day filters in btn(). The click handler reads row data
	 * from here by list position.
	 */
	ArrayList<HashMap<String, String>> listNameThree = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Applies three filters in turn, by date, then by category, then by half-day. Example: date
	 * "周排班", btn "1", half-day "上午" keeps every row whose kslb equals "1" and whose zblb contains
	 * "上午". A new adapter is built each time, so the list always shows only the latest result.
	 */
	public void btn(){
		List<ListViewGCWKItem>dataSeek = new ArrayList<ListViewGCWKItem>();
		// A fresh list is made rather than cleared, so the click handler never sees rows half-way
		// through being rebuilt.
		listNameThree = null;
		listNameThree = new ArrayList<HashMap<String,String>>();
		ArrayList<HashMap<String, String>> listNameTwo = new ArrayList<HashMap<String, String>>();
		qbrq = tv_qbrq.getSelectedItem().toString();
		qt = tv_qt.getSelectedItem().toString();
		// "周排班" keeps all rows; any other entry is a full gzrq string taken from the data, so a
		// substring match keeps the rows of that day.
		if (qbrq.equals("周排班")) {
			for (int i = 0; i < listName.size(); i++) {
				listNameTwo.add(listName.get(i));
			}
		}else{
			for (int i = 0; i < listName.size(); i++) {
				if(listName.get(i).get("gzrq").indexOf(qbrq)!=-1){
					listNameTwo.add(listName.get(i));
				}
			}
		}
		// kslb must equal btn exactly; btn "3" or no button yet keeps every row.
		if (btn!=null&&!btn.equals("3")) {
			for (int i = 0; i < listNameTwo.size(); i++) {
				if(listNameTwo.get(i).get("kslb").equals(btn)){
					listNameThree.add(listNameTwo.get(i));
				}
			}
		} else {
			for (int i = 0; i < listNameTwo.size(); i++) {
				listNameThree.add(listNameTwo.get(i));
			}
		}

		// "全天" adds every remaining row; "上午" or "下午" keeps only rows whose zblb contains that
		// text.
		if (qt.equals("全天")) {
			for (int i = 0; i < listNameThree.size(); i++) {
				ListViewGCWKItem listViewGCWKItem = new ListViewGCWKItem();
				listViewGCWKItem.setTv_gcwkmz_allSyhygs(listNameThree.get(i).get("allSyhygs"));
				listViewGCWKItem.setTv_gcwkmz_gzrq(listNameThree.get(i).get("gzrq"));
				listViewGCWKItem.setTv_gcwkmz_hyks(listNameThree.get(i).get("hyks"));
				listViewGCWKItem.setTv_gcwkmz_ksdm(listNameThree.get(i).get("ksdm"));
				listViewGCWKItem.setTv_gcwkmz_ksdz(listNameThree.get(i).get("ksdz"));
				listViewGCWKItem.setTv_gcwkmz_ksglbm(listNameThree.get(i).get("ksglbm"));
				listViewGCWKItem.setTv_gcwkmz_ksglmc(listNameThree.get(i).get("ksglmc"));
				listViewGCWKItem.setTv_gcwkmz_ksglpx(listNameThree.get(i).get("ksglpx"));
				listViewGCWKItem.setTv_gcwkmz_kslb(listNameThree.get(i).get("kslb"));
				listViewGCWKItem.setTv_gcwkmz_ksmc(listNameThree.get(i).get("ksmc"));
				listViewGCWKItem.setTv_gcwkmz_pbid(listNameThree.get(i).get("pbid"));
				listViewGCWKItem.setTv_gcwkmz_syhygs(listNameThree.get(i).get("syhygs"));
				listViewGCWKItem.setTv_gcwkmz_week(listNameThree.get(i).get("week"));
				listViewGCWKItem.setTv_gcwkmz_ysdm(listNameThree.get(i).get("ysdm"));
				listViewGCWKItem.setTv_gcwkmz_ysjb(listNameThree.get(i).get("ysjb"));
				listViewGCWKItem.setTv_gcwkmz_ysxb(listNameThree.get(i).get("ysxb"));
				listViewGCWKItem.setTv_gcwkmz_ysxm(listNameThree.get(i).get("ysxm"));
				listViewGCWKItem.setTv_gcwkmz_zblb(listNameThree.get(i).get("zblb"));
				dataSeek.add(listViewGCWKItem);
			}
		} else {
			// Collects the rows that pass the half-day filter in the same order as dataSeek.
			ArrayList<HashMap<String, String>> listNameHalf = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < listNameThree.size(); i++) {
				if (listNameThree.get(i).get("zblb").indexOf(qt) != -1) {
					listNameHalf.add(listNameThree.get(i));
					ListViewGCWKItem listViewGCWKItem = new ListViewGCWKItem();
					listViewGCWKItem.setTv_gcwkmz_allSyhygs(listNameThree.get(i).get("allSyhygs"));
					listViewGCWKItem.setTv_gcwkmz_gzrq(listNameThree.get(i).get("gzrq"));
					listViewGCWKItem.setTv_gcwkmz_hyks(listNameThree.get(i).get("hyks"));
					listViewGCWKItem.setTv_gcwkmz_ksdm(listNameThree.get(i).get("ksdm"));
					listViewGCWKItem.setTv_gcwkmz_ksdz(listNameThree.get(i).get("ksdz"));
					listViewGCWKItem.setTv_gcwkmz_ksglbm(listNameThree.get(i).get("ksglbm"));
					listViewGCWKItem.setTv_gcwkmz_ksglmc(listNameThree.get(i).get("ksglmc"));
					listViewGCWKItem.setTv_gcwkmz_ksglpx(listNameThree.get(i).get("ksglpx"));
					listViewGCWKItem.setTv_gcwkmz_kslb(listNameThree.get(i).get("kslb"));
					listViewGCWKItem.setTv_gcwkmz_ksmc(listNameThree.get(i).get("ksmc"));
					listViewGCWKItem.setTv_gcwkmz_pbid(listNameThree.get(i).get("pbid"));
					listViewGCWKItem.setTv_gcwkmz_syhygs(listNameThree.get(i).get("syhygs"));
					listViewGCWKItem.setTv_gcwkmz_week(listNameThree.get(i).get("week"));
					listViewGCWKItem.setTv_gcwkmz_ysdm(listNameThree.get(i).get("ysdm"));
					listViewGCWKItem.setTv_gcwkmz_ysjb(listNameThree.get(i).get("ysjb"));
					listViewGCWKItem.setTv_gcwkmz_ysxb(listNameThree.get(i).get("ysxb"));
					listViewGCWKItem.setTv_gcwkmz_ysxm(listNameThree.get(i).get("ysxm"));
					listViewGCWKItem.setTv_gcwkmz_zblb(listNameThree.get(i).get("zblb"));
					dataSeek.add(listViewGCWKItem);
				}
			}
			// Replaces listNameThree with the half-day subset so that list positions in the click
			// handler still line up with the displayed items.
			listNameThree = listNameHalf;

		}

		listViewGCWKAdapter = new ListViewGCWKAdapter(YYGCWK.this);
		listViewGCWKAdapter.addData(dataSeek);
		lv_list.setAdapter(listViewGCWKAdapter);
	}
	
	/**
	 * Shared by both spinners; any new selection re-runs the full filter with both current values.
	 */
	private class btnOnitemSelectedListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			btn();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
	}
	
	
	
	/**
	 * Resets all four buttons to grey, highlights the tapped one and maps it to a category code:
	 * button1 to "2", button2 to "1", button3 to "0" and button4 to "3".
	 */
	private class onBtnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			button1.setTextColor(getResources().getColorStateList(R.color.color_rgb_89_87_87));
			button2.setTextColor(getResources().getColorStateList(R.color.color_rgb_89_87_87));
			button3.setTextColor(getResources().getColorStateList(R.color.color_rgb_89_87_87));
			button4.setTextColor(getResources().getColorStateList(R.color.color_rgb_89_87_87));
			// If the fetch returned null, only the colours change; btn and the list are left as
			// they were.
			if (listName != null) {
				switch (v.getId()) {
				case R.id.yy_btn1:
					btn = "2";
					button1.setTextColor(getResources().getColorStateList(R.color.dodgerblue));
					break;
				case R.id.yy_btn2:
					btn = "1";
					button2.setTextColor(getResources().getColorStateList(R.color.dodgerblue));
					break;
				case R.id.yy_btn3:
					btn = "0";
					button3.setTextColor(getResources().getColorStateList(R.color.dodgerblue));
					break;
				case R.id.yy_btn4:
					btn = "3";
					button4.setTextColor(getResources().getColorStateList(R.color.dodgerblue));
					break;
				default:
					break;
				}
				
				btn();
			}

		}

	}
	
	// 显示科室排班 
	private class GCWKDoctotList extends AsyncTask<String, String, String> {

		/**
		 * Department code from the launching Intent, passed to the service call.
		 */
		String ksdm;
		public GCWKDoctotList(String ksdm) {
			this.ksdm=ksdm;
		}
		
		@Override
		protected String doInBackground(String... arg0) {
			homeService = new HomeService();
			// Runs off the UI thread and overwrites the shared listName field, which onPostExecute
			// then reads on the UI thread.
			listName = homeService.yyyishenglist(ksdm);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			myDialog.dismiss();
			if (listName != null) {
				// The department description is taken from the first row only.
				tv_yy_ksjj.setText("  "+listName.get(0).get("departmentDes"));
				Calendar c = Calendar.getInstance();
				// 记录天
				int mDay = Integer.parseInt(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
				// 记录月
				int mMonth = c.get(Calendar.MONTH) + 1;
				// 默认第一是周排班
				spinnerList.add("周排班");
				
				// 收集今后14天中有排班的日期
				for (int i = 0; i < 14; i++) {
					for (int j = 0; j < listName.size(); j++) {
						// Builds the date text as month, "月", two-digit day, "日", with the month
						// not padded. For example, March 5 gives "3月05日" and March 15 gives
						// "3月15日"; the first row whose gzrq contains it adds its whole gzrq
						// string, and break stops further rows adding the same day.
						if(mDay<10){
							if (listName.get(j).get("gzrq").indexOf(Integer.toString(mMonth) + "月"+"0"+ Integer.toString(mDay) + "日") != -1) {
								spinnerList.add(listName.get(j).get("gzrq"));
								break;
							}
						}else{
							if (listName.get(j).get("gzrq").indexOf(Integer.toString(mMonth) + "月"+ Integer.toString(mDay) + "日") != -1) {
								spinnerList.add(listName.get(j).get("gzrq"));
								break;
							}
						}
					}

					// 下一天
					c.add(Calendar.DATE, 1);
					// The Calendar rolls over month and year ends, so day 31 is followed by day 1
					// of the next month.
					mDay = c.get(Calendar.DAY_OF_MONTH);
					mMonth = c.get(Calendar.MONTH) + 1;
				}
				// Both adapters are set only after a successful fetch; once a spinner has an
				// adapter it can report a selection, which runs btn().
				spinnerAdapter = new ArrayAdapter<String>(YYGCWK.this,android.R.layout.simple_spinner_item,spinnerList);
		        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        tv_qbrq.setAdapter(spinnerAdapter);
		        
		        // These three texts must match the checks in btn(): "全天" skips the half-day
		        // filter, and the other two are matched against zblb.
		        spinnerListTwo.add("全天");
		        spinnerListTwo.add("上午");
		        spinnerListTwo.add("下午");
		        
				spinnerAdapterTwo = new ArrayAdapter<String>(YYGCWK.this,android.R.layout.simple_spinner_item,spinnerListTwo);
				spinnerAdapterTwo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				tv_qt.setAdapter(spinnerAdapterTwo);
			}else{
				Toast.makeText(YYGCWK.this, "目前没有医生！", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the blocking dialog on the UI thread before doInBackground starts.
			myDialog.show();
		}
	}
	
}
