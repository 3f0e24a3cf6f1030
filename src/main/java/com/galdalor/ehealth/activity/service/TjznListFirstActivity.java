/*
 * Shows a fixed two-entry guide list. InitThread builds the entries on a background thread, and
 * MyHandler then binds them to the ListView on the main looper. The shared znArray is written by
 * the background task and read by the handler. The handler only reads it after the message is
 * sent, which happens once both entries are in the list.
 */
package com.galdalor.ehealth.activity.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.adapter.TjznListAdapter;
import com.galdalor.ehealth.module.TJZNModel;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;

/**体检指南界面**/
public class TjznListFirstActivity extends Activity {

	private ListView lv;
	private TitleLayoutEx titleLayoutEx;
	private int sex;
	private int bodyId;
	private TextView title;
	private String bodyName;
	/**
	 * Filled in doInBackground and read in MyHandler; it stays null if the background work throws
	 * before the list is created.
	 */
	private ArrayList<TJZNModel> znArray ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tjzn_list);
		lv = (ListView) findViewById(R.id.zn_list);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		titleLayoutEx = (TitleLayoutEx) findViewById(R.id.zn_head);
		titleLayoutEx.setTitle("体检指南");
		titleLayoutEx.setBack();
		titleLayoutEx.setHome();

		InitThread it = new InitThread();
		it.execute();
	}

	/**
	 * onPreExecute and onPostExecute only call super. Results reach the UI through MyHandler
	 * rather than onPostExecute, so the task's return value is always null.
	 */
	class InitThread extends AsyncTask<String, String, String> {

		protected void onPreExecute() {
			super.onPreExecute();

		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		protected String doInBackground(String... params) {
			try {
				// Entry type 1 carries an empty URL, while type 2 carries a page address built
				// from Contants.BASE_IP; both go to the adapter unchanged.
				znArray = new ArrayList<TJZNModel>();
				TJZNModel t1 = new TJZNModel();
				t1.setId(1);
				t1.setName("体检须知");
				t1.setType(1);
				t1.setUrl("");
				znArray.add(t1);
				
				TJZNModel t2 = new TJZNModel();
				t2.setId(2);
				t2.setName("体检流程");
				t2.setType(2);
				t2.setUrl(Contants.BASE_IP+"/wapPage/view?id=61");
				znArray.add(t2);
				// The message is sent only after both adds, so the adapter never sees a partly
				// built list; the main looper makes setAdapter run on the UI thread.
				new MyHandler(getMainLooper()).sendEmptyMessage(1);
			} catch (Exception e) {
				// On an exception no message is sent, so the ListView is left without an adapter.
				e.printStackTrace();
			}

			return null;

		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private class MyHandler extends Handler {

		private MyHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				lv.setAdapter(new TjznListAdapter(TjznListFirstActivity.this,znArray));
				break;
			}
		}
	}
	
}
