/*
 * Health encyclopedia menu with four fixed entries: disease library, drug library, fee items and
 * health tools. Each entry pairs an icon, a label and the activity it opens. initListView fills
 * the adapter field that onItemClick later reads by position. A tap starts the chosen entry's
 * activity with a plain Intent that expects no result.
 */
package com.galdalor.ehealth.activity.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.YYJBK;
import com.galdalor.ehealth.adapter.ListViewAdapter;
import com.galdalor.ehealth.adapter.ListViewItem;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.List;

public class JKBKActivity extends Activity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private ListViewAdapter listViewAdapter;
	private TitleLayoutEx titleLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_jkbk);
		TitleLayoutEx titleLayoutEx=(TitleLayoutEx) findViewById(R.id.layout_head);
		// 设置标题
		titleLayoutEx.setTitle("健康百科");
		titleLayoutEx.setBack();
		titleLayoutEx.setHome();
		initListView();
	}
	public void initListView() {
		listView=(ListView) findViewById(R.id.listView1);
		//将数据添加到List集合
		List<ListViewItem> data = new ArrayList<ListViewItem>();
		//疾病库
		ListViewItem ksysItem = new ListViewItem();
		ksysItem.setResource(R.drawable.icon_service_jkbk_jbk1);
		ksysItem.setText("疾病库");
		ksysItem.setActivity(YYJBK.class);
		data.add(ksysItem);	
		//药物库
		ListViewItem yyxwItem = new ListViewItem();
		yyxwItem.setResource(R.drawable.icon_service_jkbk_ywk1);
		yyxwItem.setText("药物库");
		yyxwItem.setActivity(YPCXActivity.class);
		data.add(yyxwItem);	
		//费用项目
		ListViewItem zxzxItem = new ListViewItem();
		zxzxItem.setResource(R.drawable.icon_service_jkbk_fyxm1);
		// Fee items opens the paged fee search screen, and the tools entry below opens the grid of
		// self-check tools.
		zxzxItem.setActivity(FYCXActivity.class);
		zxzxItem.setText("费用项目");
		data.add(zxzxItem);	
		//健康小工具
		ListViewItem jkbkItem = new ListViewItem();
		jkbkItem.setResource(R.drawable.icon_service_jkbc_jkxgj1);
		jkbkItem.setText("健康小工具");
		jkbkItem.setActivity(JKXGJAActivity.class);
		data.add(jkbkItem);	
		
		listViewAdapter = new ListViewAdapter(this);
		listViewAdapter.addData(data);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(this);
	}
	//列表项点击触发事件
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
			//获取当前选项
			ListViewItem lvItem = (ListViewItem) listViewAdapter.getItem(index);
			// An entry without a target class is ignored; each of the four entries built here sets
			// one.
			if (lvItem.getActivity() != null) {
				Intent intent = new Intent(this,lvItem.getActivity());
			//发起一个没有返回结果的Intent
				startActivity(intent);
			}
		}

}
