/*
 * Shows one patient's pending payment items or payment history in a single list, and cur together
 * with two tab buttons switches between them. The patient map arrives as the "mp" intent extra,
 * and its brid plus the saved token drive every load. DZFXTask fetches both the item list and the
 * patient's header info. ZFLSTask fetches only the history list and reuses the header fields the
 * last DZFXTask set. Order ids posted through handler start QXDZFXTask, which sends the id to
 * HomeService.QxDzfx and then reloads the pending list.
 */
package com.galdalor.ehealth.activity.home;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.os.AsyncTask;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.adapter.DZFXAdapter;
import com.galdalor.ehealth.adapter.DZFXAdapterItem;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.DateGetAge;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DZFXActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so the value is shared by every instance and outlives it; onCreate overwrites this
	 * and stMzhm from the "mp" map each time the screen is created.
	 */
	public static  String stBrxz="";
	public static String stMzhm="";
	private TextView zwjl;
	private Button bt_dzfx,bt_zfls;
	private DZFXAdapter adapter;
	private ListView list;
	/**
	 * Map from the "mp" extra; it must hold brid, mzhm and brxz, because their toString() calls
	 * run with no null check.
	 */
	private HashMap patientMap;
	/**
	 * Replaced in doInBackground by every DZFXTask and ZFLSTask; QXDZFXTask calls whichever
	 * instance was set last.
	 */
	private HomeService homeService;
	private ArrayList<Object> data;
	List<DZFXAdapterItem> listData;
	private TextView xm_text;
	private RelativeLayout qh_btn;
	private TextView kh_text;
	Handler handler;
	/**
	 * Name line built by flashBrxxView: for example brxm "A", brxb "男" and age 30 give "A(男 30岁)".
	 * It is passed to every adapter, including the history one.
	 */
	String xm = "";
	String mToken = "";
	/**
	 * After flashBrxxView runs this holds the shortened card number, and that shortened form is
	 * what the adapters receive.
	 */
	String jzhm = "";
	String brxb = "";
	String brxm = "";
	String brxz = "";
	String csny = "";
	String mzhm = "";
	/**当前页: 1 待支付项, 2 支付历史*/
	private int cur = 1;
	/**标题栏*/
	private TitleLayoutEx titleEx;
	private ProgressDialog myDialog;
	
	public static String getStBrxz() {
		return stBrxz;
	}

	public static void setStBrxz(String stBrxz) {
		DZFXActivity.stBrxz = stBrxz;
	}

	public static String getStMzhm() {
		return stMzhm;
	}

	public static void setStMzhm(String stMzhm) {
		DZFXActivity.stMzhm = stMzhm;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_dzfx);
		
		// 实例化进度对话框
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(R.string.loading_title);
		myDialog.setMessage(getResources().getString(R.string.loading_tip));
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(false);
				
		titleEx = (TitleLayoutEx)findViewById(R.id.dzfx_head);
		titleEx.setTitle("待支付项");
		titleEx.setBack();		
		titleEx.setImageResource(titleEx.getRightImageView(),R.drawable.home);
		titleEx.setHome();	
		
		bt_dzfx=(Button) findViewById(R.id.bt_dzfx);
		bt_zfls=(Button) findViewById(R.id.bt_zfls);
		bt_dzfx.setOnClickListener(this);
		bt_zfls.setOnClickListener(this);
		zwjl = (TextView) findViewById(R.id.dzfx_zwjl);
		xm_text = (TextView) findViewById(R.id.dzfx_xm);
		qh_btn = (RelativeLayout) findViewById(R.id.dzfx_qh);
		kh_text = (TextView) findViewById(R.id.dzfx_kh);
		list = (ListView) findViewById(R.id.dzfx_list);
		patientMap=(HashMap) getIntent().getSerializableExtra("mp");
		stMzhm=patientMap.get("mzhm").toString();
        mToken = AppCfg.getInstatce(this).getString("pref_key_token", "");
	    stBrxz = patientMap.get("brxz").toString();
		// Each message's what is taken as an order id, turned into a string and handed to a new
		// QXDZFXTask; this handler is given to every DZFXAdapter built here.
		handler= new Handler() {
        	@Override
        	public void handleMessage(Message msg) {
        		Integer ddid = msg.what;
        		
        		new QXDZFXTask(ddid+"").execute();
        	}
        };
	}
	
	@Override
	protected void onResume() {
		// Reloads the tab that was showing whenever the activity comes to the foreground, so the
		// list is fetched on first display and again after returning from another screen.
		if(cur == 1){
			new DZFXTask(patientMap.get("brid").toString(),AppCfg.getInstatce(this).getString("pref_key_token", "")).execute();
		}
		else{
			new ZFLSTask(patientMap.get("brid").toString(),AppCfg.getInstatce(this).getString("pref_key_token", "")).execute();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// A load starts only when switching from the other tab; tapping the tab already shown just
		// reapplies the same button styles.
		if (v == bt_dzfx ){
			if(cur == 2){
				new DZFXTask(patientMap.get("brid").toString(),AppCfg.getInstatce(this).getString("pref_key_token", "")).execute();
			}
			cur = 1;
			bt_dzfx.setBackgroundResource(R.drawable.jkxgjzc_yg_zuo);
			bt_zfls.setBackgroundResource(0);
			bt_zfls.setTextColor(bt_zfls.getResources().getColor(R.color.tjbg));
			bt_dzfx.setTextColor(bt_dzfx.getResources().getColor(R.color.white));
		}else if(v == bt_zfls){
			if(cur == 1){
				new ZFLSTask(patientMap.get("brid").toString(),AppCfg.getInstatce(this).getString("pref_key_token", "")).execute();
			}
			cur = 2;
			bt_dzfx.setBackgroundResource(0);
			bt_zfls.setBackgroundResource(R.drawable.jkxgjzc_yg_you);
			bt_dzfx.setTextColor(bt_dzfx.getResources().getColor(R.color.tjbg));
			bt_zfls.setTextColor(bt_zfls.getResources().getColor(R.color.white));
		}
	}

	/**
	 * Loads the pending items (adapter mode 1) plus the patient header data. Its listData and data
	 * shadow the activity fields of the same names, so each run builds its own list.
	 */
	private class DZFXTask extends AsyncTask<String, String, String> {

		private List<DZFXAdapterItem> listData;
		private ArrayList<Object> data;

		String brid,token;

		/**
		 * Runs on the UI thread, so each load starts from its own empty listData before the
		 * background work begins.
		 */
		public DZFXTask(String string, String string2) {
			listData = new ArrayList<DZFXAdapterItem>();
			brid=string;
			token=string2;
		}

		@Override
		protected String doInBackground(String... arg0) {
			// A fresh service on each run; this also sets the instance that QXDZFXTask will use.
			homeService = new HomeService();
			data = homeService.getDzfx(brid,token,handlerForRet);
			// The list call runs first and its result stays in data; the patient-info JSON string
			// becomes the task result for onPostExecute.
			String jsonData = homeService.getDzfxBrxx(brid,token,handlerForRet);
			return jsonData;
		}

		@Override
		protected void onPostExecute(String result) {

			JSONObject objBrxx=null;
			// If the string isn't valid JSON, objBrxx stays null, the header fields keep their
			// earlier values and flashBrxxView still runs on them.
			try {
				objBrxx = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(objBrxx != null){
				jzhm=objBrxx.optString("jzhm");
				brxb=objBrxx.optString("brxb");
				brxm=objBrxx.optString("brxm");
				brxz=objBrxx.optString("brxz");
				csny=objBrxx.optString("csny");
				mzhm=objBrxx.optString("mzhm");
			}
			flashBrxxView();
			
			if(data != null && data.size() != 0){
				zwjl.setVisibility(View.GONE);
				// Only the first element's ret is checked, and it decides for the whole list. When
				// it isn't "1", its value is shown as a toast and the adapter already on the list
				// stays in place.
				if(((HashMap)data.get(0)).get("ret").toString().equals("1")){
					// Every element must carry cjrq, id, fph, ksys, zfje, zfzt (an Integer) and
					// zfmxs, since a missing key fails at toString() or at the cast; key is the
					// position 0, 1, 2 and so on.
					for (int i = 0; i<data.size(); i++){
						
						DZFXAdapterItem dzfxAdapterItem = new DZFXAdapterItem();
						dzfxAdapterItem.setKey(i);
						dzfxAdapterItem.setCjrq(((HashMap)data.get(i)).get("cjrq").toString());
						dzfxAdapterItem.setId(((HashMap)data.get(i)).get("id").toString());
						dzfxAdapterItem.setFph(((HashMap)data.get(i)).get("fph").toString());
						dzfxAdapterItem.setKsys(((HashMap)data.get(i)).get("ksys").toString());
						dzfxAdapterItem.setZfje(((HashMap)data.get(i)).get("zfje").toString());
						dzfxAdapterItem.setZfzt((Integer)((HashMap)data.get(i)).get("zfzt"));
						dzfxAdapterItem.setList((ArrayList) ((HashMap)data.get(i)).get("zfmxs"));
						listData.add(dzfxAdapterItem);
					}
					adapter = new DZFXAdapter(DZFXActivity.this, xm, jzhm, 1,handler);
					adapter.addData(listData);
					list.setAdapter(adapter);
				}else{
					Toast.makeText(DZFXActivity.this, ((HashMap)data.get(0)).get("ret").toString(), Toast.LENGTH_LONG).show();
				}
				
			}else{

				// With null or empty data, the empty-record text is shown and an adapter over the
				// still-empty listData replaces any rows left from the other tab.
				zwjl.setVisibility(View.VISIBLE);
			
				adapter = new DZFXAdapter(DZFXActivity.this, xm, jzhm, 1,handler);
				adapter.addData(listData);
				list.setAdapter(adapter);
			}
		}

		private void flashBrxxView() {
			// 18位卡号只显示前4位和第10位之后的部分
			if(jzhm.length()==18){
				String jzhmBegin = jzhm.substring(0, 4);
				String jzhmEnd = jzhm.substring(10);
				jzhm = jzhmBegin + jzhmEnd;
			}
			kh_text.setText(jzhm+"("+brxz+")");
			Date date = null;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
			// csny must be yyyy-MM-dd. If it doesn't parse, or DateGetAge.getAge throws, the error
			// is only printed and the age shown stays 0.
			try {
				date = sdf.parse(csny);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			int nAge = 0;
			
			try {
				nAge = DateGetAge.getAge(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			xm=brxm+"("+brxb+" "+nAge+"岁)";
			xm_text.setText(xm);
		}
	}
	
	/**
	 * Sends one order id to HomeService.QxDzfx. A JSON reply has its msg shown and the pending
	 * list reloaded, while a null reply does nothing.
	 */
	private class QXDZFXTask extends AsyncTask<String, String, String>{

		String ddid = "";
		public QXDZFXTask(String ddh){
			ddid = ddh;
		}
		@Override
		protected String doInBackground(String... params) {
			// Needs homeService to have been set by an earlier DZFXTask or ZFLSTask.
			return homeService.QxDzfx(ddid,handlerForRet);
		}
		
		@Override
        protected void onPostExecute(String result) {
			if(result != null){
				JSONObject json ;
				try {
					json = new JSONObject(result);
					ToastUtil.showShortMessage(DZFXActivity.this, json.optString("msg"));

					// Reloads the pending list whatever cur is, so afterwards pending items are
					// shown even if the history tab was selected.
					DZFXTask task = new DZFXTask(patientMap.get("brid").toString(),AppCfg.getInstatce(DZFXActivity.this).getString("pref_key_token", ""));
					task.execute();
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that fails to parse is reported by posting what 0 with the error
					// text to handlerForRet.
					Message message = Message.obtain();
		            message.obj = "系统异常,请稍后再试!";
		            message.what = 0;
		            handlerForRet.sendMessage(message);
				}
			}
		}
	}
	
	/**
	 * Loads payment history (adapter mode 0). It fetches no patient info, so the header and the xm
	 * and jzhm it passes come from the last DZFXTask.
	 */
	private class ZFLSTask extends AsyncTask<String, String, String> {

		private List<DZFXAdapterItem> listData;
		private ArrayList<Object> data;

		String brid,token;

		public ZFLSTask(String string, String string2) {
			listData = new ArrayList<DZFXAdapterItem>();
			brid=string;
			token=string2;
		}

		@Override
		protected String doInBackground(String... arg0) {
			homeService = new HomeService();
			data = homeService.getZfjl(brid,token,handlerForRet);
			// No result is needed, because onPostExecute reads the data field instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
			// Same branching as DZFXTask: the first element's ret decides, and empty or null data
			// shows the empty-record text.
			if(data != null && data.size() != 0){
				zwjl.setVisibility(View.GONE);
				if(((HashMap)data.get(0)).get("ret").toString().equals("1")){
					for (int i = 0; i<data.size(); i++){
						
						DZFXAdapterItem dzfxAdapterItem = new DZFXAdapterItem();
						dzfxAdapterItem.setKey(i);
						dzfxAdapterItem.setCjrq(((HashMap)data.get(i)).get("cjrq").toString());
						dzfxAdapterItem.setId(((HashMap)data.get(i)).get("id").toString());
						dzfxAdapterItem.setFph(((HashMap)data.get(i)).get("fph").toString());
						dzfxAdapterItem.setKsys(((HashMap)data.get(i)).get("ksys").toString());
						dzfxAdapterItem.setZfje(((HashMap)data.get(i)).get("zfje").toString());
						dzfxAdapterItem.setZfzt((Integer)((HashMap)data.get(i)).get("zfzt"));
						dzfxAdapterItem.setList((ArrayList) ((HashMap)data.get(i)).get("zfmxs"));
						listData.add(dzfxAdapterItem);
					}
					adapter = new DZFXAdapter(DZFXActivity.this, xm, jzhm, 0,handler);
					adapter.addData(listData);
					list.setAdapter(adapter);
				}else{
					Toast.makeText(DZFXActivity.this, ((HashMap)data.get(0)).get("ret").toString(), Toast.LENGTH_LONG).show();
				}
				
			}else{

				zwjl.setVisibility(View.VISIBLE);
			
				adapter = new DZFXAdapter(DZFXActivity.this, xm, jzhm, 0,handler);
				adapter.addData(listData);
				list.setAdapter(adapter);
			}
		}
	}
	
}
