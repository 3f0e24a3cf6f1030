/*
 * Shows one checkup package and lets the user book it for a date. The package id, price, name and
 * memo arrive as intent extras. GetDataTask loads the package's items through TjtcService into the
 * shared list field and posts message 1. MyHandler then inflates one expandable row per item, and
 * onPostExecute fills the header from the first item. Expanding a row starts GetMemoTask, which
 * stores the item's text in changeMemoData, aims memoTV and memoTV2 at that row and posts message
 * 2 to fill them. The submit button reveals a calendar, and picking a valid weekday opens
 * YYTJOrderActivity.
 */
package com.galdalor.ehealth.activity.home;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calendar.CalendarView;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.service.TjtcService;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class YYTJDetailActivity extends BaseActivity{
	
	private Context mContext;
	
	private TitleLayoutEx titleEx;
	
	private LayoutInflater inflater;
	/**
	 * Assigned on GetDataTask's background thread. It is read by handler case 1 and by
	 * onPostExecute, each entry being one item keyed by service field names such as "xmbh" and
	 * "xmmc".
	 */
	private ArrayList<HashMap<String,String>>list;
	
	private String tcbh;
	private String tcPrice;
	private String tcName;
	
	private TextView tjName;//套餐名称
	private TextView tjPrice;//套餐价格
	private TextView tjMemo;//套餐介绍
	
	private String tcMemo;
	private Button tcSubmit;
	
	private LinearLayout listview;
	
	/**
	 * memoTV and memoTV2 point at the memo views of the most recently expanded row. A GetMemoTask
	 * constructor sets them and handler case 2 writes into them.
	 */
	private TextView memoTV;
	private TextView memoTV2;
	
	private ProgressDialog mDialog;
	/**
	 * Result of the latest memo fetch; case 2 reads its "xmnr" and "lcyy" values.
	 */
	private HashMap<String, String>changeMemoData;
	
	ProgressDialog mDialog2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yytj_detail);
		
		mContext=this;
		titleEx=(TitleLayoutEx)findViewById(R.id.yytj_head);
		titleEx.setTitle("体检套餐介绍");
		titleEx.setBack();
		titleEx.setHome();
		
		inflater=getLayoutInflater();
		Intent intent=getIntent();
		tcbh=intent.getStringExtra("tcbh");
		tcPrice=intent.getStringExtra("tjPrice");
		tcName=intent.getStringExtra("tjName");
		tcMemo=intent.getStringExtra("tcMemo");
		
		tcSubmit = (Button)findViewById(R.id.tc_submit);
		listview=(LinearLayout)findViewById(R.id.tc_list);
		tjName=(TextView)findViewById(R.id.tj_name);
		tjPrice=(TextView)findViewById(R.id.tj_price);
		tjMemo=(TextView)findViewById(R.id.tc_memo);
		
		mDialog = new ProgressDialog(mContext);
		mDialog.setProgress(0);
		mDialog.setTitle("获取信息");
		mDialog.setMessage("查询套餐信息中...");
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(false);
		
		mDialog2 = new ProgressDialog(mContext);
		mDialog2.setProgress(0);
		mDialog2.setTitle("提交预约");
		mDialog2.setMessage("正在发起预约操作...");
		mDialog2.setIndeterminate(false);
		mDialog2.setCancelable(false);
		
		// Bound to the main looper, so the row inflation in case 1 runs on the UI thread even
		// though the message is sent from doInBackground.
		MyHandler handler = new MyHandler(this.getMainLooper());
		new GetDataTask(handler).execute();
		
		
		initCalendar();
		
		tcSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only reveals the calendar overlay. Booking continues from the calendar's item
				// click.
				layoutCalendar.setVisibility(View.VISIBLE);
			}
		});
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public class MyHandler extends Handler{

			private MyHandler(Looper looper) {
				super(looper);
			}
		
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 1 means the item list is loaded; message 2 means a memo for one item is
				// loaded.
				switch (msg.what) {
				case 1:
					for(int i=0;i<list.size();i++){
						DetailItem di = new DetailItem();
						
						di.itemArea=(RelativeLayout)inflater.inflate(R.layout.tjtc_detail_child, null);
						di.item_main=(RelativeLayout)di.itemArea.findViewById(R.id.item_main);
						di.item_detail=(RelativeLayout)di.itemArea.findViewById(R.id.item_detail);
						di.item_name=(TextView)di.itemArea.findViewById(R.id.item_name);
						di.detail_memo=(TextView)di.itemArea.findViewById(R.id.detail_memo);
						di.detail_meaning_memo=(TextView)di.itemArea.findViewById(R.id.detail_meaning_memo);
						di.item_img=(ImageView)di.itemArea.findViewById(R.id.item_img);
						
						
						di.xmbh=list.get(i).get("xmbh");
						di.tcbh=list.get(i).get("tcbh");
						di.item_name.setText(list.get(i).get("xmmc"));
						
						// The tag carries the row's DetailItem, so the click listener reads and
						// flips that row's own state.
						di.item_main.setTag(di);
						
						di.item_main.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								DetailItem di=(DetailItem)v.getTag();
								// Toggles the row. Each time it expands, a new GetMemoTask fetches
								// the memo again for this package id and the row's xmbh.
								if(di.isChecked==false){
									di.isChecked=true;
									di.item_detail.setVisibility(View.VISIBLE);
									di.item_img.setImageResource(R.drawable.jiant);
									
									MyHandler myHandler=new MyHandler(MyHandler.this.getLooper());
									GetMemoTask tmk=new GetMemoTask(myHandler, tcbh, di.xmbh,di.detail_memo, di.detail_meaning_memo);
									tmk.execute();
								}else{
									di.isChecked=false;
									di.item_detail.setVisibility(View.GONE);
									di.item_img.setImageResource(R.drawable.jiantout);
								}
							}
						});
						listview.addView(di.itemArea);
					}
						break;
					case 2:
						// Skipped if no memo data was stored or the target view is unset.
						if( changeMemoData!= null ){
							if(memoTV != null)
								memoTV.setText(changeMemoData.get("xmnr"));

							if(memoTV2 != null)
								memoTV2.setText(changeMemoData.get("lcyy"));
						}
						break;
				}
			}
	}
	
	/**
	 * Per-row state: the row's views, its item and package ids, and isChecked, which is true while
	 * the detail area is expanded.
	 */
	public class DetailItem{
		public RelativeLayout itemArea;
		public RelativeLayout item_main;
		public RelativeLayout item_detail;
		public TextView item_name;
		public TextView detail_memo;
		public TextView detail_meaning_memo;
		public ImageView item_img;
		
		public boolean isChecked=false;
		public String xmbh;
		public String tcbh;
		
	}
	
	//获取体检套餐数据的异步类
	class GetDataTask extends AsyncTask<String, String, String> {
		Handler handler;
		
		public GetDataTask(Handler handler) {
			this.handler=handler;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The header uses only the first item's "tcmc", "jg" and "tcjs"; an empty list leaves
			// it unchanged. For example, jg "300" is shown as "¥ 300 元".
			if(list.size()!=0){
				tjName.setText(list.get(0).get("tcmc"));
				tjPrice.setText("¥ "+list.get(0).get("jg")+" 元");
				tjMemo.setText(list.get(0).get("tcjs"));
			}
		}

		@Override
		protected String doInBackground(String... params) {
			TjtcService ts=new TjtcService();
			list = ts.getTjDetail(tcbh);

			// Sent only after list is assigned, so case 1 iterates the loaded items.
			handler.sendEmptyMessage(1);
			mDialog.dismiss();

			return null;
		}

	}

	
	//获取每个项目改变会变化的内容的异步类
	class GetMemoTask extends AsyncTask<String, String, String> {
		Handler handler;

		String xmbh, tcbh;
		
		public GetMemoTask(Handler handler, String tcbh, String xmbh , TextView tv) {
			this.handler = handler;
			this.tcbh = tcbh;
			this.xmbh = xmbh;
			memoTV = tv;
		}

		/**
		 * Constructor used when a row is expanded. It writes the activity-level memoTV and
		 * memoTV2, so expanding another row redirects where case 2 puts its text.
		 */
		public GetMemoTask(Handler handler, String tcbh, String xmbh , TextView tv ,TextView tv2) {
			this.handler = handler;
			this.tcbh = tcbh;
			this.xmbh = xmbh;
			YYTJDetailActivity.this.memoTV = tv;
			memoTV2 = tv2;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			TjtcService ts=new TjtcService();
			changeMemoData = ts.getTjMemo(tcbh, xmbh);

			handler.sendEmptyMessage(2);
			mDialog.dismiss();

			return null;
		}

	}

	
	
	
	private ImageButton calendarLeft,calendarRight;
	private TextView calendarCenter;
	private SimpleDateFormat format;
	
	private CalendarView calendar;
	private RelativeLayout layoutCalendar;
	/**
	 * Sets up the calendar in single-date mode, so the item click takes the single-date branch. It
	 * shows the current month and wires the arrows to step back or forward one month and relabel
	 * the header.
	 */
	private void initCalendar() {
		
		
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CalendarView)findViewById(R.id.calendar);
		calendar.setSelectMore(false);
		layoutCalendar = (RelativeLayout)findViewById(R.id.layout_calendar);
		calendarLeft = (ImageButton)findViewById(R.id.calendarLeft);
		calendarCenter = (TextView)findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton)findViewById(R.id.calendarRight);
		
		try {
			Date date = new Date();
			calendar.setCalendarData(date);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		// The first two "-" separated parts of the returned string are shown as year (年) and month
		// (月).
		final String[] ya = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ya[0]+"年"+ya[1]+"月");
		
		calendarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String leftYearAndmonth = calendar.clickLeftMonth(); 
				String[] ya = leftYearAndmonth.split("-");
				calendarCenter.setText(ya[0]+"年"+ya[1]+"月");
			}
		});
		
		calendarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String rightYearAndmonth = calendar.clickRightMonth(); 
				String[] ya = rightYearAndmonth.split("-");
				calendarCenter.setText(ya[0]+"年"+ya[1]+"月");
			}
		});
		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(Date selectedStartDate,Date selectedEndDate, Date downDate) {
				// Checks run in order: a day before today is rejected, then Saturday or Sunday,
				// and only then is the order screen opened.
				if(calendar.isSelectMore()){
					Toast.makeText(getApplicationContext(), format.format(selectedStartDate)+"到"+format.format(selectedEndDate), Toast.LENGTH_SHORT).show();
				}else{
					// Compares whole days, so today itself passes this check.
					if(dateBeforeJudge(downDate, new Date())){
						Toast.makeText(getApplicationContext(), "不能预约以前的日期！", Toast.LENGTH_SHORT).show();
					}else{
						// In Calendar.DAY_OF_WEEK, 1 is Sunday and 7 is Saturday.
						if(getWeekDay(downDate)==1||getWeekDay(downDate)==7){
							Toast.makeText(getApplicationContext(), "周末不接受预约！", Toast.LENGTH_SHORT).show();
						}else{
							layoutCalendar.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), format.format(downDate), Toast.LENGTH_SHORT).show();
							// The receiving screen gets the extras "tcPrice" and "tcName", not the
							// "tjPrice" and "tjName" keys this activity read. The date is sent as
							// a yyyy-MM-dd string.
							Intent intent=new Intent();
							intent.putExtra("tcbh",tcbh);
							intent.putExtra("tcPrice", tcPrice);
							intent.putExtra("tcName", tcName);
							intent.putExtra("tjDate", format.format(downDate));
							intent.setClass(mContext,YYTJOrderActivity.class);
							mContext.startActivity(intent);
						}
					}
				}
			}
		});
	}
	/** 
     * 输出日期所在的星期数. 
     * 
     * @param d1 
     */  
    public int getWeekDay(Date d1) {  
        // Returns Calendar.DAY_OF_WEEK (1 is Sunday, 7 is Saturday) in the default time zone. It
        // also prints the number and the formatted date to standard output.
        Calendar calendar = Calendar.getInstance();  
        calendar.setTime(d1);  
        int number = calendar.get(Calendar.DAY_OF_WEEK);  
        System.out.println(number);  
  
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
        System.out.println(formatter.format(d1));  
        
        return number;
    }
    
    /**
     * Formats both dates as yyyy-MM-dd and parses them back, which drops the time of day, so the
     * result is true only when d1 falls on an earlier calendar day. For example, 08:00 and 17:00
     * on the same day both become midnight, and the result is false.
     */
    public boolean dateBeforeJudge(Date d1, Date d2) {
		Date d1_temp = null;
		Date d2_temp = null;
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
        String d1_str = formatter.format(d1);
        String d2_str = formatter.format(d2);

		try
		{
			DateFormat fmt =new SimpleDateFormat("yyyy-MM-dd");

			d1_temp = fmt.parse(d1_str);
			d2_temp = fmt.parse(d2_str);
		} catch (ParseException e)
		{
			e.printStackTrace();
		}

		return d1_temp.before(d2_temp);
	}
}
