/*
 * Shows a list of floor and area rows for one navigation entry. onCreate reads the "title" extra,
 * shows it in the header, and starts a background task that passes that same string to
 * HomeService.getNavigationByNo. The task's JSON reply becomes two-string rows for
 * ListViewNavAdapter. A parse failure instead sends an error message to the inherited
 * handlerForRet. The header's back icon returns to FloorActivity and closes this screen.
 */
package com.galdalor.ehealth.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.adapter.ListViewNavAdapter;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 楼层导航活动
 */
public class FloorNavActivity extends BaseActivity {

	private TitleLayoutEx titlayoutEx;
	/**
	 * Filled from the launching intent's "title" extra before the task starts; doInBackground
	 * reads it as the lookup key, so it must be set first.
	 */
	private String title = "";
	private ListView listview;
	private ListViewNavAdapter mAdapter;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nav_content);
		titlayoutEx = ((TitleLayoutEx) findViewById(R.id.layout_head));
		title = getIntent().getExtras().getString("title");
		titlayoutEx.setTitle(title);
		titlayoutEx.setBack();
		// Set after setBack, so this listener replaces any click listener setBack attached to the
		// icon.
		titlayoutEx.getLeftImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FloorNavActivity.this, FloorActivity.class);
				startActivity(intent);
				finish();
			}
		});
		titlayoutEx.setHome();
		listview = (ListView) findViewById(R.id.listview);
		new getNavigationByNo().execute();
	}

	private class getNavigationByNo extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			HomeService service = new HomeService();
			// Runs off the main thread; a null return makes onPostExecute leave the list without
			// an adapter.
			return service.getNavigationByNo(title, handlerForRet);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					JSONObject jb = new JSONObject(result);
					JSONArray arr = jb.getJSONArray("list");
					mAdapter = new ListViewNavAdapter(FloorNavActivity.this);
					String[] str = null;
					List<String[]> list = new ArrayList<String[]>();
					for (int j = 0; j < arr.length(); j++) {
						// optString yields an empty string for a missing key, so {"floor":"3F"}
						// becomes the row {"3F", ""} rather than failing.
						str = new String[] { arr.getJSONObject(j).optString("floor"),
								arr.getJSONObject(j).optString("area") };
						list.add(str);
					}
					mAdapter.addData(list);
					listview.setAdapter(mAdapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, such as a reply without a "list" array, is reported as what=0 with
				// a user-facing text.
				Message msg = Message.obtain();
				msg.obj = "系统异常,请稍后再试!";
				msg.what = 0;
				handlerForRet.sendMessage(msg);
			}
		}
	}

}
