/*
 * Building list for hospital floor navigation. The names come from the floor_buildings string
 * array, and a tap opens FloorNavActivity with the chosen name as its "title" extra.
 * FloorGuideActivity reuses this screen unchanged.
 */
package com.galdalor.ehealth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.view.TitleLayoutEx;

/**
 * 楼层导航: 院内各楼, 点击进入FloorNavActivity查看各层科室
 */
public class FloorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_floor);
		TitleLayoutEx titleEx = (TitleLayoutEx) findViewById(R.id.floor_head);
		titleEx.setTitle("楼层导航");
		titleEx.setBack();
		titleEx.setHome();

		// Final so the click listener can read it; the position indexes the same array the adapter
		// shows, so the name matches the tapped row.
		final String[] lou = getResources().getStringArray(R.array.floor_buildings);
		ListView lv = (ListView) findViewById(R.id.floor_list);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lou));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FloorActivity.this, FloorNavActivity.class);
				intent.putExtra("title", lou[position]);
				startActivity(intent);
			}
		});
	}
}
