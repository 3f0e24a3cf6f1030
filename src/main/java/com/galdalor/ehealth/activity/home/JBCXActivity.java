/*
 * Searches diseases by keyword and lists their names; tapping a row opens CjjbMsgActivity with
 * that disease's jbid and jbmc. onCreate starts a search straight away with the "key" extra, and
 * the search button starts another with the trimmed input text. YYJBKTask queries HomeService off
 * the main thread into its own field. On the main thread it then swaps dataKey and sets a new
 * adapter built from it, so list positions and dataKey indexes stay aligned. All searches share
 * one non-cancelable progress dialog.
 */
package com.galdalor.ehealth.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.adapter.ListViewAdapter;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JBCXActivity extends BaseActivity {
	
	List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * Backs the current adapter; the item click listener indexes into it by position, so it must
	 * change together with the adapter.
	 */
	List<HashMap<String, String>> dataKey= new ArrayList<HashMap<String, String>>();
	private HomeService homeService;
	private ListViewAdapter listViewAdapter;
	private ListView listView;
	private Button bt_search;
	private EditText et_key;
	private String key;
	private TitleLayoutEx titleLayoutEx;
	private ProgressDialog myDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_jibingku);
		TitleLayoutEx titleLayoutEx = (TitleLayoutEx) findViewById(R.id.jibingku_head);
		titleLayoutEx.setTitle("疾病查询");
		titleLayoutEx.setBack();
		titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(),
				R.drawable.home);
		titleLayoutEx.setHome();
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(R.string.home_department_title);
		myDialog.setMessage(getResources().getString(
				R.string.home_department_tip));
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(false);
		Intent intent = getIntent();
		key=intent.getStringExtra("key");
		// myDialog must already exist here, because execute() calls onPreExecute at once and that
		// shows the dialog.
		YYJBKTask yyjbkTask=new YYJBKTask(key);
		yyjbkTask.execute();
		et_key = (EditText) findViewById(R.id.et_qingshuruguanjianzi);
		listView = (ListView) findViewById(R.id.listView6);
		et_key.setText(key);
		bt_search = (Button) findViewById(R.id.bt_search2);
		bt_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Trimmed text is passed as is, so an empty box still runs a search with "".
				key = et_key.getText().toString().trim();
				YYJBKTask yyjbkTask=new YYJBKTask(key);
				yyjbkTask.execute();
			}
		});
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// arg2 is the row position, which matches the dataKey index because the adapter
				// was built from this same list.
				intent.putExtra("jbid", dataKey.get(arg2).get("jbid"));
				intent.putExtra("jbmc", dataKey.get(arg2).get("jbmc"));
				intent.setClass(JBCXActivity.this, CjjbMsgActivity.class);
				startActivity(intent);
			}
		});
	}
	private class YYJBKTask extends AsyncTask<String, String, String> {
		String key;
		/**
		 * Written on the background thread and read in onPostExecute; null keeps the previous list
		 * and adapter while still dismissing the dialog.
		 */
		List<HashMap<String, String>> found;
		public YYJBKTask(String key){
			this.key=key;
		}
		

		@Override
		protected String doInBackground(String... args) {
			// A new service is created on each search and stored in the activity field.
			homeService = new HomeService();
			// Each successful search replaces dataKey with a new list rather than adding to it.
			found = homeService.getJbByPy(key);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			myDialog.dismiss();
			if (found != null) {
				dataKey = found;
				// Maps each row's "jbmc" value into the cjjbItem text view of jbk_common_item.
				SimpleAdapter adapter = new SimpleAdapter(JBCXActivity.this,
						dataKey, R.layout.jbk_common_item,
						new String[] { "jbmc" },
						new int[] { R.id.cjjbItem });

				if (adapter != null) {

					listView.setAdapter(adapter);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			myDialog.show();
			super.onPreExecute();
		}

	}

}
