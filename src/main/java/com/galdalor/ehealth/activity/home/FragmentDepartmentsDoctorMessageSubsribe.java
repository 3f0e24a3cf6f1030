/*
 * Shows one doctor's details and the list of that doctor's schedules, fetched in the background by
 * doctor code. getValue copies the DoctorModel from the launching Intent into fields. initView
 * puts those fields into the header views, then starts HomeDoctorSubsribe, which shows a spinner
 * while the list loads. When it finishes, the list fills the adapter, and tapping a row opens
 * FragmentDepartmentsDoctorSubsribeNumber with that row's DeptSchedueModel. The fetched list is
 * handed over through the shared mDeptSchedueList field, not through the task's result.
 */
package com.galdalor.ehealth.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MyApplication;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.adapter.ListViewDoctorSubsribeAdapter;
import com.galdalor.ehealth.cache.NetImageCache;
import com.galdalor.ehealth.module.DeptSchedueModel;
import com.galdalor.ehealth.module.DoctorModel;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;

/**
 * @ClassName: FragmentDepartmentsDoctorMessageSubsribe
 * @Description: 预约挂号医生剩余预约号数详情
 */
public class FragmentDepartmentsDoctorMessageSubsribe extends BaseActivity
{
	private ListView mListView;
	private ImageView doctorMessageHead;
	private TextView doctorNameTv;
	private TextView doctorTitleTv;
	private TextView doctorPlaceTv;
	private TextView doctorOutDeptTv;
	private ProgressDialog myDialog;
	/**
	 * The doctor fields below are set only by getValue and stay null when the Intent carries no
	 * "mDoctorModel" extra.
	 */
	private String doctorCode;
	private String doctorName;
	private String doctorDes;
	private String doctorTitle;
	private String doctorImage;
	private String doctorOutDept;
	private TextView doctorDesSubscribe;
	private ListViewDoctorSubsribeAdapter mListViewDoctorSubsribeAdapter;
	private TitleLayoutEx titleEx;

	private DoctorModel mDoctorModel = new DoctorModel();

	/**
	 * Replaced as a whole by the background fetch, so it may become null, which onPostExecute
	 * checks for.
	 */
	private ArrayList<DeptSchedueModel> mDeptSchedueList = new ArrayList<DeptSchedueModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_departments_doctor_subscribe);
		// getValue must run before initView, because initView copies these fields into views and
		// passes doctorCode to the task.
		getValue();
		initView();
	}

	private void initView()
	{
		doctorMessageHead = (ImageView) findViewById(R.id.doctorMessageHead);
		doctorNameTv = (TextView) findViewById(R.id.doctorNameTv);
		doctorTitleTv = (TextView) findViewById(R.id.doctorTitle);
		doctorPlaceTv = (TextView) findViewById(R.id.doctorPlace);
		doctorOutDeptTv = (TextView) findViewById(R.id.doctorOutDept);
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(R.string.home_doctor_subsribe_number_title);
		myDialog.setMessage(getResources().getString(R.string.home_doctor_subsribe_number_tip));
		myDialog.setIndeterminate(false);
		// 点击对话框以外的区域是否有效
		myDialog.setCancelable(false);
		titleEx = (TitleLayoutEx) findViewById(R.id.layout_head);
		titleEx.setTitle(getResources().getString(R.string.yygh));
		titleEx.setBack();
		titleEx.setImageResource(titleEx.getRightImageView(),
				R.drawable.home);
		titleEx.setHome();
		mListView = (ListView) findViewById(R.id.listDoctorSubsribe);
		mListViewDoctorSubsribeAdapter = new ListViewDoctorSubsribeAdapter(this);
		mListView.setAdapter(mListViewDoctorSubsribeAdapter);
		doctorDesSubscribe = (TextView) findViewById(R.id.doctorDesSubscribe);
		doctorDesSubscribe.setText(doctorDes);
		doctorNameTv.setText(doctorName);
		doctorTitleTv.setText(doctorTitle);
		doctorOutDeptTv.setText(doctorOutDept);
		// The photo URL is SYSPARAMS_IMG_DOMAIN with doctorImage appended as it is, so doctorImage
		// is expected to be a path relative to that domain.
		NetImageCache
				.getInstance()
				.setAsynImage(
						MyApplication.getInstance().SYSPARAMS_IMG_DOMAIN
								+ doctorImage, doctorMessageHead);
		// Started last so that myDialog already exists when onPreExecute calls show().
		HomeDoctorSubsribe homeDoctorSubsribe = new HomeDoctorSubsribe(
				doctorCode);
		homeDoctorSubsribe.execute();
	}

	/**
	 * The String type parameters are unused: doInBackground returns null and stores its data in
	 * the outer mDeptSchedueList instead.
	 */
	private class HomeDoctorSubsribe extends AsyncTask<String, String, String>
	{
		String doctorCode;

		public HomeDoctorSubsribe(String doctorCode)
		{
			this.doctorCode = doctorCode;
		}

		@Override
		protected String doInBackground(String... arg0)
		{
			HomeService hs = new HomeService();
			// 根据医生id请求数据
			mDeptSchedueList = hs.yyyishenglistByYsdm(doctorCode);
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Dismissed before the null check, so the spinner closes even when the fetch yields no
			// list.
			myDialog.dismiss();
			// On a null list the adapter stays empty and no item click listener is installed.
			if (mDeptSchedueList != null)
			{
				// addData may add to rows the adapter already holds; the task runs once per
				// onCreate, so the adapter starts empty.
				mListViewDoctorSubsribeAdapter.addData(mDeptSchedueList);
				mListViewDoctorSubsribeAdapter.notifyDataSetChanged();
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id)
					{
						Intent intent = new Intent(
								FragmentDepartmentsDoctorMessageSubsribe.this,
								FragmentDepartmentsDoctorSubsribeNumber.class);
						// The row model is read back from the adapter by position, so it matches
						// what the list displays.
						DeptSchedueModel mDeptSchedueModel = (DeptSchedueModel) mListViewDoctorSubsribeAdapter
								.getItem(position);
						//判断当前号源是否可用
						if(!"0".equals(mDeptSchedueModel.getSyhygs())){
							intent.putExtra("mDeptSchedueModel",
									mDeptSchedueModel);
							startActivity(intent);
						}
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

	private void getValue()
	{
		Intent intent = getIntent();
		// The cast assumes the extra is a DoctorModel; when it is absent, every doctor field stays
		// null and the task runs with a null code.
		if (intent.getSerializableExtra("mDoctorModel") != null)
		{
			mDoctorModel = (DoctorModel) intent
					.getSerializableExtra("mDoctorModel");
			doctorCode = mDoctorModel.getDoctorCode();
			doctorName = mDoctorModel.getDoctorName();
			doctorDes = mDoctorModel.getDoctorDes();
			doctorTitle = mDoctorModel.getDoctorTitle();
			doctorImage = mDoctorModel.getDoctorImage();
			doctorOutDept = mDoctorModel.getDepartmentName();
		}
	}
}
