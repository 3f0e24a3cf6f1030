/*
 * Searches doctors by name as the user types and lists the matches; tapping a row opens a details
 * screen for that doctor. Each edit runs execDoctorInquiry, which starts a YYDoctorInquiryTask
 * that calls HomeService.getDocByName in the background. onPostExecute drops results whose query
 * no longer equals key, and otherwise replaces listName and builds a new adapter. listName, shared
 * by the task and the item click, is the source of the DoctorModel passed on. A search term from
 * the intent is applied after the listeners are attached, so it starts a search at once.
 */
package com.galdalor.ehealth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.home.FragmentDepartmentsDoctorMessageSubsribe;
import com.galdalor.ehealth.adapter.ListViewAdapter;
import com.galdalor.ehealth.adapter.ListViewRecommendDoctorAdapter;
import com.galdalor.ehealth.adapter.ListViewRecommendDoctorItem;
import com.galdalor.ehealth.module.DoctorModel;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.util.NetworkUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YYDoctorInquiry extends Activity{
	private EditText textKey;
	private Button btn;
	private ListView mListview;
	private ListViewAdapter listViewAdapter;
	private ListViewRecommendDoctorAdapter listViewRecommendDoctorAdapter;
	/**
	 * Rows keyed by doctorName, doctorCode and similar fields; the adapter is built from it in
	 * order, so a list position indexes the same row.
	 */
	private ArrayList<HashMap<String, String>> listName=new ArrayList<HashMap<String, String>>();
	/**
	 * Latest trimmed query, blank or not; running tasks compare against it to detect stale
	 * results.
	 */
	private String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_doctorinquiry);
		// Only warns: setup continues and searches are still attempted.
		if(!NetworkUtil.isNetworkAvailable(YYDoctorInquiry.this)){
			ToastUtil.showShortMessage(YYDoctorInquiry.this,"网络异常,请检查网络设置！");
		}
		
		mListview = (ListView)findViewById(R.id.yyDoctorInquryList);
		textKey= (EditText)findViewById(R.id.yyDoctorInquryKey);
		btn = (Button)findViewById(R.id.yyDoctorInquryBtn);
		
		// 顶部标题设置
		TitleLayoutEx titleLayoutEx = (TitleLayoutEx) findViewById(R.id.yishengchaxun_head);
		titleLayoutEx.setTitle("医生查询");
		titleLayoutEx.setBack();
		titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(),R.drawable.home);
		titleLayoutEx.setHome();
		
		//清除内容
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				textKey.setText("");			
			}
		});
		
		//顶部导航键键盘事件
		textKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false leaves the editor action to default handling.
				return false;
			}
		});
		/* 当输入框内容改变时触发此事件
		 * 这里包含了按钮显示和按内容查询医生
		 */
		textKey.addTextChangedListener(new TextWatcher() {
				
			// The clear button shows only when the trimmed text is non-empty, so input of just
			// spaces hides it.
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				//按钮显示
				if (textKey.getText().toString().trim().length() == 0){  
					//当输入框为空或者长度为0就把按钮隐藏  
					btn.setVisibility(View.INVISIBLE);  
				}else{  
					 //否则就显示  
					 btn.setVisibility(View.VISIBLE); 
				}  			
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			// Every change, including the clear button and the setText in getIntentValue, leads
			// here; blank text starts no task and leaves the previous results in place.
			@Override
			public void afterTextChanged(Editable arg0) {  
				//内容变化后查询医生
				execDoctorInquiry();
			}  
               
			});
		
		//设置点击事件
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,long id)
		{
			// Ignores taps when no results are held, including after a search returned null.
			if(listName == null || listName.size() == 0) {
				return;
			}
			
			// Copies the tapped row's fields into a DoctorModel passed as the "mDoctorModel"
			// extra.
			Intent intent=new Intent(YYDoctorInquiry.this,FragmentDepartmentsDoctorMessageSubsribe.class);//发送数据，显示医生信息
			DoctorModel mDoctorModel = new DoctorModel();
			mDoctorModel.setDoctorDes(listName.get(position).get("goodDisease"));
			mDoctorModel.setDoctorCode(listName.get(position).get("doctorCode"));
			mDoctorModel.setDoctorName(listName.get(position).get("doctorName"));
			mDoctorModel.setDoctorTitle(listName.get(position).get("doctorTitle"));
			mDoctorModel.setDoctorImage(listName.get(position).get("doctorImage"));
			mDoctorModel.setDepartmentName(listName.get(position).get("departmentName"));
			intent.putExtra("mDoctorModel", mDoctorModel);
			startActivity(intent);
		}

		});
		//获取上一个页面传来的数据
		getIntentValue();
	}
	
	//获取上一个页面传来的数据
	private void getIntentValue(){
		Intent i = getIntent();
		// Runs after the text listeners are attached, so setting the text also triggers a search.
		if(i.getStringExtra("YYRD_edt_search")!=null){
			textKey.setText(i.getStringExtra("YYRD_edt_search"));
		}
	}
	
	//顶部搜索医生
	private void execDoctorInquiry(){
		// key is updated even for blank input, so a task still running for an older term is
		// discarded when it completes.
		key=textKey.getText().toString().trim();
		if(!key.equals("")){
			YYDoctorInquiryTask doctorInquiryTask=new YYDoctorInquiryTask(key);
			doctorInquiryTask.execute();
		}
	}
	
	/**
	 * Each task keeps its own query in name so its result can be matched against the current key.
	 */
	private class YYDoctorInquiryTask extends AsyncTask<String, String, String> {
		private String name;
		private ArrayList<HashMap<String, String>> docs;
		public YYDoctorInquiryTask(String name) {
			this.name = name;
		}
		@Override
		protected String doInBackground(String... arg0) {
			docs=new HomeService().getDocByName(name);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// Example: typing "Li" then "Liu" starts two tasks; if the "Li" task finishes after
			// key has become "Liu", its result is dropped, so the list shows only matches for the
			// latest query.
			if(!name.equals(key)){
				return;
			}
			listName=docs;
			// On null results listName is now null, so a toast is shown, the old adapter stays,
			// and taps on its rows are ignored by the click guard.
			if(listName!=null){
				List<ListViewRecommendDoctorItem> data = new ArrayList<ListViewRecommendDoctorItem>();
				for(int i=0;i<listName.size();i++){
					ListViewRecommendDoctorItem listViewRecommendItemDoctorItem = new ListViewRecommendDoctorItem();
					listViewRecommendItemDoctorItem.setDoctorName(listName.get(i).get("doctorName"));
					listViewRecommendItemDoctorItem.setDoctorImage(listName.get(i).get("doctorImage"));
					listViewRecommendItemDoctorItem.setDoctorTitle(listName.get(i).get("doctorTitle"));
					listViewRecommendItemDoctorItem.setGoodDisease(listName.get(i).get("goodDisease"));
					listViewRecommendItemDoctorItem.setDepartmentName(listName.get(i).get("departmentName"));
					listViewRecommendItemDoctorItem.setHyzs(listName.get(i).get("hyzs"));
					data.add(listViewRecommendItemDoctorItem);
				}
				// A new adapter is built for each result, replacing the previous list rather than
				// adding to it.
				listViewRecommendDoctorAdapter = new ListViewRecommendDoctorAdapter(YYDoctorInquiry.this);
				listViewRecommendDoctorAdapter.addData(data);
				mListview.setAdapter(listViewRecommendDoctorAdapter);		
			}else{
				 Toast.makeText(YYDoctorInquiry.this, "目前没有医生！",Toast.LENGTH_LONG).show();
		      }
			}
		}
	}
