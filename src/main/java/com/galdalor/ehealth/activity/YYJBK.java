/*
 * Disease library menu, made of a keyword search box and a fixed three-entry list. The search
 * button forwards the trimmed keyword to JBCXActivity. Each list position opens one browsing
 * screen, so the order in which entries are added to data must match the position checks in the
 * click listener.
 */
package com.galdalor.ehealth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.home.ABWCXActivity;
import com.galdalor.ehealth.activity.home.AZMCXActivity;
import com.galdalor.ehealth.activity.home.CJJBActivity;
import com.galdalor.ehealth.activity.home.JBCXActivity;
import com.galdalor.ehealth.util.NetworkUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;

public class YYJBK extends Activity {

	private String key;
	
	private EditText et_key;
	private Button bt_search;
	private ListView listView;
	private TitleLayoutEx titleLayoutEx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_jibingku);
		
		// Only a toast; the menu is built regardless.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.showShortMessage(this, "网络异常,请检查网络设置！");
		}
		
		
		titleLayoutEx=(TitleLayoutEx) this.findViewById(R.id.jibingku_head);
		titleLayoutEx.setTitle("疾病库");
		titleLayoutEx.setBack();
		titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(),R.drawable.home);
		titleLayoutEx.setHome();
		
		et_key=(EditText) findViewById(R.id.et_qingshuruguanjianzi);
		bt_search=(Button) findViewById(R.id.bt_search2);
		listView=(ListView) findViewById(R.id.listView6);
		

		
		bt_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				key=et_key.getText().toString().trim();
				// Reuses the intent that started this activity, so any extras it already carried
				// reach JBCXActivity along with key.
				Intent intent=getIntent();
				intent.putExtra("key", key);
				intent.setClass(YYJBK.this, JBCXActivity.class);
				startActivity(intent);
			}
		});
			
		ArrayList<HashMap<String,String>> data = new ArrayList<HashMap<String,String>>();
	
		HashMap<String,String> mp=new HashMap<String,String>();
		mp.put("text","常见疾病");
		data.add(mp);
		
		HashMap<String,String> mp1=new HashMap<String,String>();
		mp1.put("text","按部位查询");
		data.add(mp1);
		
		HashMap<String,String> mp2=new HashMap<String,String>();
		mp2.put("text","按字母查询");
		data.add(mp2);
		
		// Each map's "text" value is bound to the jbk_text view of one fragment_jbk_item row.
		SimpleAdapter adapter=new SimpleAdapter(this,data,R.layout.fragment_jbk_item, new String[]{"text"}, new int[]{R.id.jbk_text});
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the first entry added above (common diseases), 1 is search by body
				// part and 2 is search by letter; any other position does nothing.
				if(arg2==0){
					Intent intent=new Intent();
					intent.setClass(YYJBK.this, CJJBActivity.class);
					startActivity(intent);
				}
				if(arg2==1){
					Intent intent=new Intent();
					intent.setClass(YYJBK.this, ABWCXActivity.class);
					startActivity(intent);
				}
				if(arg2==2){
					Intent intent=new Intent();
					intent.setClass(YYJBK.this, AZMCXActivity.class);
					startActivity(intent);
				}
			}
		});
		
		
	}
	
}
