/*
 * Shows a list of department rows taken from the launching intent. The "xm" and "kh" extras go
 * straight into two text views, and the "dzd" extra is split into rows that a SimpleAdapter binds
 * to the item layout. When "dzd" is absent, two fixed sample rows are shown instead.
 */
package com.galdalor.ehealth.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;

public class ZfjgActivity extends BaseActivity{
	private ListView list;
	private TitleLayoutEx titleEx;
	private TextView xm_text,kh_text;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zfjg);
		titleEx = (TitleLayoutEx) findViewById(R.id.zfjg_head);
		titleEx.setTitle("导诊单");
		titleEx.setBack();
		titleEx.setImageResource(titleEx.getRightImageView(), R.drawable.home);
		titleEx.setHome();
		
		list = (ListView) findViewById(R.id.dzd_list);
		Intent it = getIntent();
		String xm = it.getStringExtra("xm");
		String kh = it.getStringExtra("kh");
		String dzd = it.getStringExtra("dzd");
		
		xm_text = (TextView) findViewById(R.id.zfjg_xm);		
		xm_text.setText(xm);
		
		kh_text = (TextView) findViewById(R.id.zfjg_kh);
		kh_text.setText(kh);
		
		ArrayList<HashMap<String, Object>> listData = new ArrayList();
		if(dzd!=null){
			// Each "##"-separated segment becomes one row, keeping only the text before the first
			// ":" as "ks" with "wz" left empty. For example, "A:1##B:2" gives two rows, "A" and
			// "B". An empty string still yields one row with an empty "ks".
			String[] dzdArray = dzd.split("##");
			for(int i=0;i<dzdArray.length;i++){
				String [] sps = dzdArray[i].split(":");
				
				HashMap hm = new HashMap<String, Object>();
				hm.put("ks", sps[0]);
				hm.put("wz", "");
				listData.add(hm);
			}
		}else{
			HashMap hm = new HashMap<String, Object>();
			hm.put("ks", "测试科室");
			hm.put("wz", "门诊大楼A2楼");
			listData.add(hm);
			
			HashMap hm1 = new HashMap<String, Object>();
			hm1.put("ks", "医技科室");
			hm1.put("wz", "医技大楼3楼");
			listData.add(hm1);
		}
    	
		
		
		// The key and view-id arrays are paired by position, so "ks" fills zfjg_item_ks and "wz"
		// fills zfjg_item_wz.
		SimpleAdapter adapter = new SimpleAdapter(this,
				  listData,
				  R.layout.activity_zfjg_item,                         
				  new String[]{"ks","wz"},                      
				  new int[]{R.id.zfjg_item_ks,R.id.zfjg_item_wz}
				);
		list.setAdapter(adapter);
	}
	

}
