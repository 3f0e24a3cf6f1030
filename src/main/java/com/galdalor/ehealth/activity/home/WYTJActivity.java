/*
 * Shows a menu of four entries, each an icon and a label, and opens a different activity when one
 * is tapped. The entries are built as maps and bound to the list through a SimpleAdapter. The
 * click listener reads the tapped row's label back and picks the target activity by matching that
 * text. The title bar's left icon returns to MainTabActivity. Page start and end are reported to
 * StatService in onResume and onPause.
 */
package com.galdalor.ehealth.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.mobstat.StatService;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.activity.MainTabActivity;
import com.galdalor.ehealth.activity.service.TjznListFirstActivity;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;

public class WYTJActivity extends BaseActivity {
	
	private ListView lv_wytj;
	private Context mContext;
	
	private TitleLayoutEx titleEx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wytj);
		
		titleEx = (TitleLayoutEx) findViewById(R.id.layout_head);
		titleEx.setTitle("体检服务");
		titleEx.setBack();
		// Clears any activities above an existing MainTabActivity in the task with
		// FLAG_ACTIVITY_CLEAR_TOP, then finishes this screen.
		titleEx.getLeftImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WYTJActivity.this, MainTabActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				WYTJActivity.this.finish();
			}
		});
		
		titleEx.setImageResource(titleEx.getRightImageView(), R.drawable.home);
		titleEx.setHome();
		
		mContext = this;
		lv_wytj = (ListView)findViewById(R.id.list_wytj);
		// Each map is one row, and rows appear in the order they are added. The keys "img" and
		// "tv" must match the from-array passed to the adapter below.
		ArrayList<HashMap<String,Object>>list = new ArrayList<HashMap<String,Object>>();
		
		HashMap<String,Object>map = new HashMap<String,Object>();
		map.put("img", R.drawable.yytj);
		map.put("tv", "预约体检");
		
		list.add(map);
		
		map = new HashMap<String,Object>();
		map.put("img", R.drawable.yyjl);
		map.put("tv", "体检记录");
		list.add(map);
		
		map = new HashMap<String,Object>();
		map.put("img", R.drawable.bgcx);
		map.put("tv", "报告查询");
		list.add(map);
		
		map = new HashMap<String,Object>();
		map.put("img", R.drawable.tjzn);
		map.put("tv", "体检指南");
		list.add(map);
		
		// Binds by position: the "img" drawable id goes to the ImageView and the "tv" string goes
		// to the TextView.
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.wytj_item, 
				new String[]{"img", "tv"}, new int[]{R.id.img_ywtj_item, R.id.tv_wytj_item});
		lv_wytj.setAdapter(adapter);
		
		lv_wytj.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
				String tv = (String)map.get("tv");
				
				if(tv.trim().equals("预约体检")){
					Intent intent = new Intent();
					intent.setClass(mContext, YYTJFirstActivity.class);
					startActivity(intent);
				}else if(tv.trim().equals("体检指南")){
					Intent intent = new Intent();
					intent.setClass(mContext, TjznListFirstActivity.class);
					startActivity(intent);
				}else if(tv.trim().equals("报告查询")){
					Intent intent = new Intent();
					intent.setClass(WYTJActivity.this, TJBGActivity.class);
					startActivity(intent);
					
				}else if(tv.trim().equals("体检记录")){
					Intent intent = new Intent();
					intent.setClass(WYTJActivity.this, TJJLActivity.class);
					startActivity(intent);
				}
				
				
			}
		});
	}

	@Override
	protected void onResume() {
	
		super.onResume();
		
		// Uses the same page name as onPageEnd so StatService can pair the two calls and time the
		// visit.
		StatService.onPageStart(this, "我要体检");
	}
	@Override
	protected void onPause() {
	
		super.onPause();
		
		StatService.onPageEnd(this, "我要体检");
	}	
}
