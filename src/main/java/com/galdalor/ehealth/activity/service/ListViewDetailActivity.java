/*
 * Turns each extra of the starting intent into one label/value row, except "title", which becomes
 * the header text, and hands the rows to ListViewDetailAdapter.
 */
package com.galdalor.ehealth.activity.service;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.adapter.ListViewDetailAdapter;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询结果详情: extra "title"为标题, 其余每个extra是一行 标签:值
 */
public class ListViewDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listviewdetail);
		Bundle bd = getIntent().getExtras();
		TitleLayoutEx titleEx = (TitleLayoutEx) findViewById(R.id.listviewdetail_head);
		titleEx.setTitle(bd.getString("title"));
		titleEx.setBack();
		titleEx.setHome();

		List<Map> rows = new ArrayList<Map>();
		// Rows follow the Bundle's key-set order, which need not match the order the extras were
		// put in.
		for (String key : bd.keySet()) {
			if (!key.equals("title")) {
				Map<String, String> mp = new HashMap<String, String>();
				mp.put("key", key);
				// A missing or non-string value shows as an empty string instead of null.
				mp.put("value", bd.getString(key) == null ? "" : bd.getString(key));
				rows.add(mp);
			}
		}
		ListViewDetailAdapter adapter = new ListViewDetailAdapter(this);
		// addData does not notify, and none is needed here because the adapter is attached right
		// after.
		adapter.addData(rows);
		((ListView) findViewById(R.id.listviewdetail_list)).setAdapter(adapter);
	}
}
