/*
 * Lets the user pick one of their bound patients and continue to the payment screen, DZFXActivity,
 * with that patient's details. On every resume, HomeRegistrationList loads the patients from
 * ProfileService in the background, then builds a fresh PatientAdapter for the list. Tapping a row
 * records its position through adapter.setIndex. The pay button reads adapter.index to choose the
 * patient it passes on. The add-patient link opens NewJZRBDActivity; the list reloads when this
 * screen resumes after it.
 */
package com.galdalor.ehealth.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.activity.profile.NewJZRBDActivity;
import com.galdalor.ehealth.adapter.PatientAdapter;
import com.galdalor.ehealth.module.DzfxBrxxModel;
import com.galdalor.ehealth.module.PatientModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.ProfileService;
import com.galdalor.ehealth.util.NetworkUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.HashMap;
import java.util.List;

public class WYFKActivity extends BaseActivity {

	private TitleLayoutEx titleLayoutEx;
	private EditText fragmentRegistrationName;
	private EditText fragmentPassword;
	private Button fragmentWoman;
	private Button fragmentMan;
	private Button fragmentSubscribeBtn;
	private TextView fragment_doctor_src;
	private ListView listView;
	private Button bt_fk;

	private ProgressDialog mDialog;
	// 就诊人信息列表
	private List<PatientModel> patients;
	private PatientAdapter adapter;
	private TextView tv_tjjzr;
	
	 private List<DzfxBrxxModel> brxxList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wyfk_activity);

		// Only warns when offline; the screen still loads and still attempts the request.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.showShortMessage(this, "网络异常,请检查网络设置！");
		}

		titleLayoutEx = (TitleLayoutEx) findViewById(R.id.wyfk_head);

		// 标题
		titleLayoutEx.setTitle("选择就诊人");
		// 返回按钮
		titleLayoutEx.setBack();

		titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(),
				R.drawable.home);
		titleLayoutEx.setHome();

		// 进度条初始化
		mDialog = new ProgressDialog(this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setTitle("添加就诊人列表中");
		mDialog.setMessage(getResources().getString(
				R.string.home_department_tip));
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(false);

		listView = (ListView) findViewById(R.id.wyfk_fk_list);
		bt_fk = (Button) findViewById(R.id.wyfk_fk);
		tv_tjjzr=(TextView) findViewById(R.id.wyfk_tjjzr);
		// Refuses to continue until patients have loaded and the list is non-empty.
		bt_fk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (patients == null || patients.size() == 0) {
					ToastUtil.showShortMessage(WYFKActivity.this,
							"请先选择就诊人!");
				} else {
					Intent intent = new Intent(WYFKActivity.this,
							DZFXActivity.class);
					HashMap<String, String> model=new HashMap<String, String>();
					// The selected patient is the row last tapped, as recorded in adapter.index by
					// listOnItemClick.
					model.put("brid", patients.get(adapter.index).getBrid());
					model.put("brxm", patients.get(adapter.index).getBrxm());
					model.put("brxz", patients.get(adapter.index).getBrxz());
					model.put("jzhm", patients.get(adapter.index).getJzhm());
					model.put("mzhm", patients.get(adapter.index).getMzhm());
					model.put("brxb", patients.get(adapter.index).getBrxb());

					model.put("brxz", patients.get(adapter.index).getBrxz());
					model.put("csny", patients.get(adapter.index).getCsny());
					// The map is passed as a Serializable extra under "mp"; DZFXActivity reads the
					// keys brid, brxm, brxz, jzhm, mzhm, brxb and csny.
					intent.putExtra("mp", model);
					startActivity(intent);
				}

			}
		});
		
		tv_tjjzr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent=new Intent(WYFKActivity.this,NewJZRBDActivity.class);
				// Opened for a result with request code 0; the new patient shows up because
				// onResume reloads the list on return.
				startActivityForResult(intent, 0);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the patient list every time the screen resumes, including after adding a
		// patient.
		HomeRegistrationList h = new HomeRegistrationList();
		h.execute();
		
		listView.setOnItemClickListener(new listOnItemClick());
		
		// Paired with onPageEnd in onPause, so statistics record the time this page is visible.
		StatService.onPageStart(this, "我要付款页面");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "我要付款页面");
	}

	/**
	 * 就诊人列表动态加载
	 * 
	 */
	private class HomeRegistrationList extends
			AsyncTask<String, String, String> {
		private String searchType = "";
		ProfileService service = new ProfileService();

		@Override
		protected String doInBackground(String... params) {

			// 获取就诊信息列表信息
			ResultModel<List<PatientModel>> tPatients = service
					.getRelMedBindList(this.searchType, handlerForRet);
			if (null != tPatients) {
				// Keeps whatever list the service returned, which may be empty; the empty case is
				// handled by the pay button's check.
				patients = tPatients.getData();
			}else {
				patients = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();
			// Each successful load creates a new adapter and attaches it, replacing the previous
			// one and its recorded selection.
			if (patients != null )
			{
				adapter = new PatientAdapter(WYFKActivity.this, 1);
				adapter.addData(patients);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new listOnItemClick());
			}
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.show();
		}
	}

	public class listOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int index,
				long id) {
			// Stores the tapped position in the adapter, and the pay button uses it as the index
			// into patients.
			adapter.setIndex(index);
		}

	}

}
