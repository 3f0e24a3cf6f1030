/*
 * Shows the health self-check tools as a four-column grid and opens the chosen tool. onCreate
 * builds one map per tool under the keys "img" and "text". SimpleAdapter binds those keys, in
 * order, to the image and text views of the item layout. Every tile opens the same
 * JKXGJZCActivity, which learns the chosen tool only from the title extra.
 */
package com.galdalor.ehealth.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;

public class JKXGJAActivity extends BaseActivity {

	private TitleLayoutEx titleEx;
	private GridView gridView;
	/**
	 * Backs the grid and is read again in the click handler; the grid has no header, so a tile's
	 * position indexes this list directly.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_jkxgj);
		
		titleEx=(TitleLayoutEx) findViewById(R.id.jkxgj_head);
		titleEx.setTitle("健康小工具");
		titleEx.setBack();
		titleEx.setImageResource(titleEx.getRightImageView(), R.drawable.home);
		titleEx.setHome();
		
		gridView = (GridView) findViewById(R.id.service_jkxgj_list);
		// Four columns with four tools fit in a single row.
		gridView.setNumColumns(4);
		HashMap<String, Object> mp1 = new HashMap<String, Object>();
		mp1.put("img", R.drawable.jkxgj1);
		mp1.put("text", "BMI自测");
		list.add(mp1);
		HashMap<String, Object> mp2 = new HashMap<String, Object>();
		mp2.put("img", R.drawable.jkxgj2);
		mp2.put("text", "吸烟自测");
		list.add(mp2);
		HashMap<String, Object> mp3 = new HashMap<String, Object>();
		mp3.put("img", R.drawable.jkxgj3);
		mp3.put("text", "乙肝自测");
		list.add(mp3);
		
		HashMap<String, Object> mp4 = new HashMap<String, Object>();
		mp4.put("img", R.drawable.jkxgj4);
		mp4.put("text", "预产期自测");
		list.add(mp4);
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.service_jkxgj_item, new String[] { "img", "text" },
				new int[] { R.id.service_jkxgj_img, R.id.service_jkxgj_text });
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id)
			{ 
			   Intent intent=new Intent();
			   intent.setClass(JKXGJAActivity.this, JKXGJZCActivity.class);
			   // The label is the only thing that tells the tools apart. For example, tapping the
			   // third tile (position 2) sends that tool's label as the title.
			   intent.putExtra("title", list.get(position).get("text").toString());
			   // Any result from the tool comes back through onActivityResult tagged with request
			   // code 1.
			   startActivityForResult(intent, 1);
			}

		});
	}
}
