/*
 * Loads the checkup notes from TjtcService on a background thread and hands the outcome to
 * MyHandler on the main looper. MyHandler either shows them in the ListView or shows a failure
 * toast. znArray is shared between the two threads. It is set before the message is posted, so the
 * handler always reads the value getTjxz returned.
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
import android.widget.Toast;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.adapter.TjznListAdapter;
import com.galdalor.ehealth.module.TJZNModel;
import com.galdalor.ehealth.service.TjtcService;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;

/**体检须知列表界面**/
public class TjznListSecondActivity extends Activity {

	private ListView lv;
	private TitleLayoutEx titleLayoutEx;
	@SuppressWarnings("unused")
	private int sex;
	@SuppressWarnings("unused")
	private int bodyId;
	@SuppressWarnings("unused")
	private TextView title;
	@SuppressWarnings("unused")
	private String bodyName;
	/**
	 * Assigned from getTjxz in doInBackground and read only by MyHandler case 1, after the message
	 * that follows the assignment.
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
	 * onPreExecute and onPostExecute do nothing beyond super. All output goes through MyHandler,
	 * and doInBackground returns null.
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
				// A new service instance is created for each task run.
				TjtcService ts = new TjtcService();
				znArray = ts.getTjxz();
				
				// Posting to the main looper moves setAdapter onto the UI thread. getTjxz gives
				// null when the notes could not be loaded.
				new MyHandler(getMainLooper()).sendEmptyMessage(znArray == null ? 2 : 1);
			} catch (Exception e) {
				// If getTjxz throws, no message is posted, so the user sees neither the list nor
				// the failure toast.
				e.printStackTrace();
			}

			return null;

		}
	}
	
	/**
	 * Bound to the main looper by its caller, so both cases touch views on the UI thread.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private class MyHandler extends Handler {

		private MyHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Any message code other than 1 or 2 is ignored.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Case 1 is only sent when znArray is non-null, so the adapter never receives null
				// from this path.
				lv.setAdapter(new TjznListAdapter(TjznListSecondActivity.this,znArray));
				break;
			case 2:
				Toast.makeText(TjznListSecondActivity.this, "体检指南加载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
	
}
