/*
 * Confirms which patient an appointment is for, then hands the choice to NewGHQRActivity. onCreate
 * reads hyid, flagHyzt and the map ht from the launching intent, builds the spinner dialog and
 * wires the bind link, the gender toggles and the confirm button. Each onResume with a stored
 * token runs HomeRegistrationList, which loads the bound patients in the background and fills the
 * list and the form from the adapter's current row. A row tap copies that patient into the form
 * and the select fields; confirm checks the form, fills ht and the intent, and starts the next
 * screen.
 */
package com.galdalor.ehealth.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.activity.profile.NewJZRBDActivity;
import com.galdalor.ehealth.adapter.PatientAdapter;
import com.galdalor.ehealth.module.PatientModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.ProfileService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 挂号人确认
 */
public class FragmentDepartmentsRegistration extends BaseActivity{

	//Android
	private ListView mListView;
	private PatientAdapter adapter;
	private ProgressDialog myDialog;
	//View
	private TitleLayoutEx titleEx;
	private EditText fragmentRegistrationName;// 就诊人编辑框
	private EditText phoneEt;//联系电话
	private EditText addressEt;//家庭住址编辑框
	private Button fragmentMan,fragmentWoman;
	private Button fragmentSubscribeBtn;
	private TextView fragment_doctor_src;
	//Model
	private List<PatientModel>patients;
	private String hyid=null;
	private String brxm=null;//编辑框上的名字
	private String lxdh=null;//编辑框上的联系方式
	private String brid=null;//就诊人id
	/**
	 * Starts as "男" and becomes "1" or "2" once a gender toggle or a list row sets it. Whichever
	 * value is current when confirm is pressed is sent on.
	 */
	private String brxb="男";
	private String address;//家庭住址
	private String token=null;
	
	/**
	 * These three are set only by a row tap. Confirm compares them with the form to decide the
	 * jzkh value.
	 */
	private String selectedCard="";
	private String selectName="";
	private String selectTel="";
	private String flagHyzt="";
	/**
	 * Replaced in onCreate by the "ht" map from the launching intent. Confirm adds keys to it and
	 * passes it on.
	 */
	private HashMap<String, String >ht=new HashMap<String, String>();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.del_fragment_departments_registration);
        Intent intent=getIntent();
        hyid=intent.getStringExtra("hyid");
        flagHyzt=intent.getStringExtra("flagHyzt");
        ht=(HashMap<String, String>) intent.getSerializableExtra("ht");
        //进度条
      	myDialog = new ProgressDialog(this);
      	myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//圆圈
      	myDialog.setTitle(R.string.home_doctor_subsribe_number_title);
      	myDialog.setMessage(getResources().getString(R.string.home_doctor_subsribe_number_tip));
      	myDialog.setIndeterminate(false);
      	// Not cancelable, so the spinner blocks input until onPostExecute dismisses it.
      	myDialog.setCancelable(false);
      
        init();
        titleEx = (TitleLayoutEx) findViewById(R.id.layout_head);
		titleEx.setTitle("挂号人确认");
		titleEx.setBack();
		titleEx.setImageResource(titleEx.getRightImageView(),R.drawable.home);
		titleEx.setHome();
        //带下划线的链接,打开就诊人绑定页面
        fragment_doctor_src.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        fragment_doctor_src.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(FragmentDepartmentsRegistration.this,NewJZRBDActivity.class);
				// No result is handled here. The list is reloaded in onResume when this screen
				// returns, so a newly bound patient appears.
				startActivityForResult(intent,0);
			}
		});
        fragmentSubscribeBtn.setOnClickListener(new onBtnClick());
        
        //性别的点击
        fragmentMan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fragmentMan.setText("男");
				fragmentWoman.setText("");
				// The chosen button shows its label at width 40, and the other is blanked at width
				// 45. The row click handler repeats this same styling.
				fragmentMan.setWidth(40);
				fragmentWoman.setWidth(45);
				fragmentMan.setBackgroundResource(R.drawable.switch_bluebg);
				fragmentWoman.setBackgroundResource(R.drawable.switch_thumb);
				// This toggle stores "1" and the female toggle stores "2".
				brxb="1";
			}
		});
        fragmentWoman.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fragmentMan.setText("");
				fragmentWoman.setText("女");
				fragmentMan.setWidth(45);
				fragmentWoman.setWidth(40);
				fragmentWoman.setBackgroundResource(R.drawable.switch_offplain);
				fragmentMan.setBackgroundResource(R.drawable.switch_thumb);
				brxb="2";
			}
		});
    }
	@Override
	protected void onResume() {
		HomeRegistrationList rl=new HomeRegistrationList();
		// The list loads only when a token is stored. Otherwise the list and form keep their
		// current content.
		if(!AppCfg.getInstatce(MyApplication.getInstance().getBaseContext()).getString("pref_key_token", "").equals("")){
			// A new task is built on every resume because an AsyncTask instance can execute only
			// once.
			rl.execute();
		}
		super.onResume();	 
	}
    private void init() {
    	fragmentRegistrationName = (EditText) findViewById(R.id.fragmentRegistrationName);
    	fragmentMan =(Button) findViewById(R.id.fragmentMan);
    	fragmentWoman =(Button) findViewById(R.id.fragmentWoman);
    	phoneEt = (EditText) findViewById(R.id.fragmentPhoneEt);
    	addressEt=(EditText) findViewById(R.id.fragmentAddressEt);
        fragmentSubscribeBtn = (Button) findViewById(R.id.fragmentSubscribeBtn);
        mListView = (ListView) findViewById(R.id.fragmentregistrationList);
        fragment_doctor_src=(TextView) findViewById(R.id.fragment_doctor_src);
    }
	 
    
    //加载已绑定的就诊人列表
    private class HomeRegistrationList extends AsyncTask<String, String, String> {
    	 ProfileService service = new ProfileService(); 
    	 /**
    	  * Passed unchanged to getRelMedBindList as its first argument.
    	  */
    	 private String searchType="1";
    	 public HomeRegistrationList() {
 		}
    	@Override
    	protected String doInBackground(String... params) {
    		ResultModel<List<PatientModel>> tPatients = service.getRelMedBindList(searchType,handlerForRet);
    		 if(tPatients!=null){
				// Written on the background thread and read on the UI thread in onPostExecute, the
				// row click and confirm.
				patients=tPatients.getData();
			}else{
				patients=null;
			}
    		return null;
    	}
    		
    	@Override
    	protected void onPostExecute(String result) {
    		myDialog.dismiss();
    		// On a null or empty result the list is cleared, the adapter is null and the form keeps
    		// whatever the user typed. The confirm button guards its adapter access with the same check.
    		if(patients==null||patients.size()==0){
    			mListView.setOnItemClickListener(null);
    			mListView.setAdapter(null);
    			adapter=null;
    			return;
    		}		
    		adapter = new PatientAdapter(FragmentDepartmentsRegistration.this,1);
    		adapter.addData(patients);
    		mListView.setAdapter(adapter);
    		mListView.setOnItemClickListener(new listOnItemClick());
    		// Fills name, phone and address from the adapter's current row, with a null address
    		// shown as empty. Unlike a row tap, this does not touch the gender toggles,
    		// selectedCard or the select fields.
    		fragmentRegistrationName.setText(patients.get(adapter.index).getBrxm());
    		phoneEt.setText(patients.get(adapter.index).getYldh());
    		addressEt.setText(patients.get(adapter.index).getHkdz()==null?"":patients.get(adapter.index).getHkdz());
    	}
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		myDialog.show();
    	}
    }
    /**
     * Holds the activity only through a WeakReference. handleMessage reads the reference but acts
     * on no message.
     */
    private class MyHandler extends Handler{
    	private final WeakReference<FragmentDepartmentsRegistration> mActivity;
    	public MyHandler(FragmentDepartmentsRegistration activity) {
    		mActivity = new WeakReference<FragmentDepartmentsRegistration>(activity);
    	}
    	@Override
    	public void handleMessage(Message msg) {
    		@SuppressWarnings("unused")
			FragmentDepartmentsRegistration activity = mActivity.get();
    	}

    };
    /**
     * Built during field initialisation, so the Handler binds to the looper of the thread that
     * creates the activity. It is passed into the service call in HomeRegistrationList.
     */
    protected Handler handlerForRet = new MyHandler(this);
    private class listOnItemClick implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Records the tapped position in the adapter, so confirm later reads brid from this
			// same row.
			adapter.setIndex(position);
			fragmentRegistrationName.setText(patients.get(adapter.index).getBrxm());
    		phoneEt.setText(patients.get(adapter.index).getYldh());
			selectedCard=patients.get(adapter.index).getJzhm();
    		addressEt.setText(patients.get(adapter.index).getHkdz()==null?"":patients.get(adapter.index).getHkdz());
    		// When the row has no gender, the toggles and brxb keep their previous state.
    		if(patients.get(adapter.index).getBrxb()!=null){
    			// Any value other than "男" is treated as female.
    			if(patients.get(adapter.index).getBrxb().equals("男")){
    				fragmentMan.setText("男");
    				fragmentWoman.setText("");
    				fragmentMan.setWidth(40);
    				fragmentWoman.setWidth(45);
    				fragmentMan.setBackgroundResource(R.drawable.switch_bluebg);
    				fragmentWoman.setBackgroundResource(R.drawable.switch_thumb);
    				brxb="1";
    			}else{
    				fragmentMan.setText("");
    				fragmentWoman.setText("女");
    				fragmentMan.setWidth(45);
    				fragmentWoman.setWidth(40);
    				fragmentWoman.setBackgroundResource(R.drawable.switch_offplain);
    				fragmentMan.setBackgroundResource(R.drawable.switch_thumb);
    				brxb="2";
    			}
    		}
    		selectName=patients.get(adapter.index).getBrxm();
    		selectTel=patients.get(adapter.index).getYldh();
    		brid=patients.get(adapter.index).getBrid();
		}
    }
	//确认按钮的点击事件
	private class onBtnClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			brxm=fragmentRegistrationName.getText().toString().trim();
        	lxdh=phoneEt.getText().toString().trim();
        	address=addressEt.getText().toString().trim();
        	token=AppCfg.getInstatce(FragmentDepartmentsRegistration.this).getString("pref_key_token", "");
        	// Requires a non-empty trimmed name and a phone of exactly 11 characters. A
        	// 7-character number such as "1380000" shows the toast and nothing is sent.
        	if(brxm.equals("")||lxdh.length()!=11){
        		Toast.makeText(FragmentDepartmentsRegistration.this, "请输入就诊人姓名或者手机号码", Toast.LENGTH_LONG).show();
        	}
        	else{
        		Intent intent=new Intent(FragmentDepartmentsRegistration.this,NewGHQRActivity.class);
        		intent.putExtra("hyid", hyid);
        		// With a loaded list, brid always comes from the adapter's current row, even if
        		// the form was edited. With no list, brid keeps its last row-tap value or null.
        		if(patients!=null&&patients.size()!=0){
        			brid=patients.get(adapter.index).getBrid();
        		}
        		intent.putExtra("brid", brid);
        		intent.putExtra("brxb", brxb);
        		intent.putExtra("flagHyzt", flagHyzt);
        		ht.put("hyid", hyid);
        		ht.put("brid", brid);
        		ht.put("brxb", brxb);
        		ht.put("flagHyzt", flagHyzt);
        		ht.put("jzrxm", fragmentRegistrationName.getText().toString().trim());
        		
        		ht.put("jzrdh", phoneEt.getText().toString().trim());
        		ht.put("hkdz", address);
        		// The card from the row is sent only while the trimmed name and phone still equal
        		// the tapped row. If no row was tapped, selectName is "" and never equals a
        		// non-empty name, so "无卡预约" is sent. Editing a tapped row's phone also falls back
        		// to "无卡预约".
        		if(selectName.equals(fragmentRegistrationName.getText().toString().trim())&&selectTel.equals(phoneEt.getText().toString().trim())){
        			// selectedCard is null here when the tapped row's getJzhm returned null.
        			if(selectedCard==null){
        				ht.put("jzkh", "无卡预约");
        			}else{
        				ht.put("jzkh", selectedCard);
        			}
        		}else{
        			ht.put("jzkh", "无卡预约");
        		}

        		// ht repeats hyid, brid, brxb and flagHyzt from the separate extras. It also
        		// carries the name, phone, address and jzkh.
        		intent.putExtra("ht", ht);
        		startActivity(intent);
        	}
		}
	}
}
