/*
 * Shows departments in two lists: a left list of departments and a right list of the entries for
 * the selected left item. When the screen is created, it starts one task for the left list and
 * another for the right list at index 0, without waiting for either. Tapping a left row marks it
 * in the custom adapter and loads the right list for that position. Tapping a right row opens
 * FragmentDepartmentsDoctor with that row's departmentCode and departmentName.
 */
package com.galdalor.ehealth.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.adapter.ListViewDepartmentAdapter;
import com.galdalor.ehealth.adapter.ListViewDepartmentsItem;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 科室列表
public class FragmentDepartments extends BaseActivity{
	private ListView listViewOne;
	private ListView listViewTwo;
	/**
	 * Raw left-list rows, replaced as a whole by HomesubjectList.
	 */
	private ArrayList<HashMap<String, String>> listName;
	/**
	 * Rows behind the right list, replaced after each right-side load; the right-row click handler
	 * reads from it.
	 */
	private ArrayList<HashMap<String, String>> listNametwo;
	private HomeService homeService;
	private ArrayList<HashMap<String, String>> listOne = new ArrayList<HashMap<String,String>>();	
	/**
	 * Only the left-list task shows and dismisses it; right-side loads run without a dialog.
	 */
	private ProgressDialog myDialog;
	
	//自定义的适配器实现左边
	private ListViewDepartmentAdapter listViewDepartmentAdapter;	
	/**
	 * Left-list items built from listName, appended in HomesubjectList.onPostExecute and then
	 * handed to the adapter.
	 */
	List<ListViewDepartmentsItem> data = new ArrayList<ListViewDepartmentsItem>();
	
	//title
	private TitleLayoutEx titleEx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_departments_list);
		
		titleEx = (TitleLayoutEx)findViewById(R.id.layout_head);
		titleEx.setTitle("科室列表");
		titleEx.setBack();
		titleEx.setHome();
		
		listViewTwo = (ListView)findViewById(R.id.subjectListtwo);
		listViewOne = (ListView)findViewById(R.id.subjectListone);
		
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(R.string.home_department_title);
		myDialog.setMessage(getResources().getString(R.string.home_department_tip));
		myDialog.setIndeterminate(false); 
		myDialog.setCancelable(false);
		//请求左边科室列表
		HomesubjectList homesubjectList = new HomesubjectList();
		homesubjectList.execute(new String[0]);
		//默认加载左边科室列表第一个对应的右边列表
		HomesubjectListTwo homesubjectListTwo = new HomesubjectListTwo(0); 
		homesubjectListTwo.execute(new String[0]);
		
		//点击科室列表（左边）请求右边相对应的科室
		listViewOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//记录选中项
				listViewDepartmentAdapter.setCurrentPosition(position);
				//刷新适配器
				listViewDepartmentAdapter.notifyDataSetChanged();
				
				// Each click starts a new task, and the right list shows whichever task finishes
				// last.
				HomesubjectListTwo homesubjectListTwo = new HomesubjectListTwo(position); 
				homesubjectListTwo.execute(new String[0]);
			}
		});
		
		listViewTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();//跳转传值
				// The right adapter keeps listNametwo's order, so the tapped position indexes
				// listNametwo directly.
				intent.putExtra("departmentCode", listNametwo.get(position).get("departmentCode"));
				intent.putExtra("departmentName", listNametwo.get(position).get("departmentName"));
				intent.setClass(FragmentDepartments.this,FragmentDepartmentsDoctor.class);
				startActivity(intent);			
			}
		});
	}
	//请求左边科室列表
	private class HomesubjectList extends AsyncTask<String, String, String>{
		public HomesubjectList(){}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread; the result is read only in onPostExecute.
			homeService = new HomeService();
			listName = homeService.subjectList();
			return null;
		}		

		@Override
		protected void onPostExecute(String result) {
			myDialog.dismiss();
			// If reading a row throws, the loop stops there, so that row and every row after it
			// are left out of the left list.
			for(int i = 0; i < listName.size(); ++i){
				ListViewDepartmentsItem listViewDepartmentsItem = new ListViewDepartmentsItem();
				try{
					listViewDepartmentsItem.setSubjectListItem(listName.get(i).get("departmentName"));
				}catch (Exception e) {
					break;
				}				
				
				data.add(listViewDepartmentsItem);
			}
			//自定义适配器 左边列表
			listViewDepartmentAdapter = new ListViewDepartmentAdapter(FragmentDepartments.this);
			// Each completed load gives the new adapter the whole data list.
			listViewDepartmentAdapter.addData(data);
			//数据适配器
			listViewOne.setAdapter(listViewDepartmentAdapter);
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog.show();
		}		
	}
  //请求右边科室列表
	private class HomesubjectListTwo extends AsyncTask<String, String, String>{
		/**
		 * Index of the left row whose entries are requested; 0 for the first load.
		 */
		private int position; //左边列表被选中的位置
		private ArrayList<HashMap<String, String>> resultTwo;
		
		public HomesubjectListTwo(int position){
			this.position = position;
		}
		@Override
		protected String doInBackground(String... params) {
			homeService = new HomeService();
			resultTwo = homeService.subjectListTwo(position);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// Set on the main thread together with the new adapter, so clicks always index the
			// list that is on screen.
			listNametwo = resultTwo;
			//右边ListView适配
			ArrayList<HashMap<String, Object>> listTwo = new ArrayList<HashMap<String, Object>>();
			// As on the left, a row whose lookup throws ends the loop and later rows are left out.
			for(int i = 0; i < listNametwo.size(); ++i){
				HashMap<String, Object> mp = new HashMap<String, Object>();
				try {
					mp.put("subjectListItem", listNametwo.get(i).get("departmentName"));
				} catch (Exception e) {
					break;
				}
				listTwo.add(mp);
			}
			// Each entry's "subjectListItem" value fills the subjectListItemTwo text view of one
			// row.
			SimpleAdapter simpleAdapter = new SimpleAdapter(FragmentDepartments.this,
					listTwo,R.layout.fragment_departments_item_two,
					new String[]{"subjectListItem"},
					new int[]{R.id.subjectListItemTwo});
			listViewTwo.setAdapter(simpleAdapter);
		}

		/**
		 * No dialog is shown for right-side loads.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}
}
