/*
 * Shows the health-information menu as a list of three fixed entries and opens each entry's target
 * screen on tap. onCreate sets up the title bar and then calls initListView. initListView builds
 * ListViewItem objects, hands them to a ListViewAdapter and registers this activity as the click
 * listener. onItemClick reads the tapped item back from the same adapter and passes its title and
 * type as extras.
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

public class JKZXActivity extends Activity implements AdapterView.OnItemClickListener {

	private TitleLayoutEx titleEx;

	private ListView listView;
	
	private ListViewAdapter listViewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_jkzx);

		TitleLayoutEx titleLayout = (TitleLayoutEx) findViewById(R.id.layout_head);
		titleLayout.setBack();
		titleLayout.setHome();
		titleLayout.setTitle("健康资讯");
	
		initListView();
	}

	
	
	/**
	 * Each entry targets InfoActivity and uses the same Chinese text for text, title and type, so
	 * the opened screen tells them apart only by the "type" extra. The order of additions here is
	 * the position order that onItemClick sees.
	 */
	private void initListView(){
		listView = (ListView) findViewById(R.id.lv_service_jkzx);
		List<ListViewItem> data = new ArrayList<ListViewItem>();
		
		ListViewItem mzztItem = new ListViewItem();
		mzztItem.setText("健康专题");
		mzztItem.setResource(R.drawable.icon_service_jkzx1);
		mzztItem.setTitle("健康专题");
		mzztItem.setActivity(InfoActivity.class);
		mzztItem.setType("健康专题");
		data.add(mzztItem);

		ListViewItem jbfzItem = new ListViewItem();
		jbfzItem.setText("疾病防治");
		jbfzItem.setResource(R.drawable.jibingfangzhi1);
		jbfzItem.setActivity(InfoActivity.class);
		jbfzItem.setTitle("疾病防治");
		jbfzItem.setType("疾病防治");
		data.add(jbfzItem);
		
		ListViewItem rdxwItem = new ListViewItem();
		rdxwItem.setText("热点新闻");
		rdxwItem.setTitle("热点新闻");
		rdxwItem.setType("热点新闻");
		rdxwItem.setActivity(InfoActivity.class);
		rdxwItem.setResource(R.drawable.redianxinwen1);
		data.add(rdxwItem);
		
		listViewAdapter = new ListViewAdapter(this);
		listViewAdapter.addData(data);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(this);		
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		ListViewItem lvItem = (ListViewItem)listViewAdapter.getItem(position);
		Intent intent = new Intent(this, lvItem.getActivity());
		// "".equals(null) is false, so a null title is still put as an extra; only an exact empty
		// string is left out. The same holds for type below.
		if (!"".equals(lvItem.getTitle())) {
			intent.putExtra("title", lvItem.getTitle());
		}
		if (!"".equals(lvItem.getType())) {
			intent.putExtra("type", lvItem.getType());
		}
		startActivity(intent);	
	}

}
