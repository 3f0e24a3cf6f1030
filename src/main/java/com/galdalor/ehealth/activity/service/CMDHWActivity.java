/*
 * Shows a fixed, read-only detail page for one medicine. onCreate inflates the layout, sets the
 * title bar with a back button, then calls initListView. initListView fills a ListView with six
 * text rows: name, unit, specification, dose, price and origin. It also creates the adapter that
 * onItemClick later reads by position.
 */
package com.galdalor.ehealth.activity.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.adapter.ListViewAdapter;
import com.galdalor.ehealth.adapter.ListViewItem;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.List;

public class CMDHWActivity extends Activity implements AdapterView.OnItemClickListener {
	private TitleLayoutEx titleLayout;
	private ListView listView;
	private ListViewAdapter listViewAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_cmdhw);		
		TitleLayoutEx titleLayout=(TitleLayoutEx) findViewById(R.id.cmdhw_head);
		titleLayout.setTitle("参麦地黄丸");
		titleLayout.setBack();
		initListView();	
	}
	//初始化列表
		public void initListView() {
			listView=(ListView) findViewById(R.id.listView3);
			//将数据添加到List集合
			List<ListViewItem> data = new ArrayList<ListViewItem>();
			// Rows appear in the order they are added, so moving these add calls reorders the
			// screen; none of these rows sets an icon or a target activity.
			ListViewItem jrztItem=new ListViewItem();
			jrztItem.setText("药瓶名称：参麦地黄丸");
			data.add(jrztItem);	
			ListViewItem gmItem=new ListViewItem();
			gmItem.setText("药品单位：盒");
			data.add(gmItem);	
			ListViewItem gxyItem=new ListViewItem();
			gxyItem.setText("药品规格：9g*6袋");
			data.add(gxyItem);	
			ListViewItem tnbItem=new ListViewItem();
			tnbItem.setText("药品剂量：9");
			data.add(tnbItem);	
			ListViewItem xhbnItem=new ListViewItem();
			xhbnItem.setText("药品价格：36元");
			data.add(xhbnItem);	
			ListViewItem zxyItem = new ListViewItem();
			zxyItem.setText("药品产地：福州海王金象中药制药有限公司");
			data.add(zxyItem);
			// Kept in a field because onItemClick looks up the tapped row through this same
			// adapter instance.
			listViewAdapter = new ListViewAdapter(this);
			listViewAdapter.addData(data);
			listView.setAdapter(listViewAdapter);
			listView.setOnItemClickListener(this);
		}
		//列表选项点击
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
			//获取当前选项
			ListViewItem lvItem = (ListViewItem) listViewAdapter.getItem(index);
			// Rows without a target class are display-only, so tapping one builds no Intent and
			// nothing happens.
			if (lvItem.getActivity() != null) {
				Intent intent = new Intent(this,lvItem.getActivity());
				//发起一个没有返回结果的Intent
				startActivity(intent);
			}
		}

}
