/*
 * Fragment that shows one doctor's profile and the ratings left for them, using the "id" extra
 * from the hosting activity's intent. The first onCreateView inflates the layout, looks up the
 * header views and the list, and starts getAdviceDocTask with that id and the stored token. Later
 * calls hand back the same cached view, so the layout is built and the request sent only once per
 * fragment instance. The task fetches the response in the background into the data field. It then
 * fills the name, title, specialty text, a read-only rating bar and the photo, and binds each
 * entry of "list" to the review list.
 */
package com.galdalor.ehealth.activity.zxzx;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.MyApplication;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.adapter.ZXZXYSJJAdapter;
import com.galdalor.ehealth.adapter.ZXZXYSJJAdapterItem;
import com.galdalor.ehealth.cache.NetImageCache;
import com.galdalor.ehealth.service.ZXZXService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZXZXJJActivity extends Fragment {
	private JSONObject data;
	private ZXZXService service;
	private ZXZXYSJJAdapter adapter;
	private ListView listView;
	private List<ZXZXYSJJAdapterItem> patients;
	private ZXZXYSJJAdapterItem item;
	private ImageView iv_tx;
	private TextView tv_xm;
	private TextView tv_zw;
	private TextView tv_sc;
	private RatingBar rb;
	/**
	 * Cached root view; once it is non-null, onCreateView skips both inflation and loading.
	 */
	private View parentView;

	private String id;

	private TitleLayoutEx titleEx;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read on every call, but only used when the view is first built.
		id = getActivity().getIntent().getStringExtra("id");
		if (parentView != null) {
			// Reuse the cached view; detach it from its previous parent first
			ViewGroup parent = (ViewGroup) parentView.getParent();
			if (parent != null) {
				parent.removeView(parentView);
			}
		} else {
			parentView = inflater.inflate(R.layout.zxzx_ysjj_activity, null);
			iv_tx = (ImageView) parentView.findViewById(R.id.iv_tx_zxzx);
			tv_xm = (TextView) parentView.findViewById(R.id.tv_xm_zxzx);
			tv_zw = (TextView) parentView.findViewById(R.id.tv_zw_zxzx);
			tv_sc = (TextView) parentView.findViewById(R.id.tv_sc_zxzx);
			rb = (RatingBar) parentView.findViewById(R.id.rb_zxzx);

			listView = (ListView) parentView.findViewById(R.id.list_zxzx);

			getAdviceDocTask t = new getAdviceDocTask(
					id,
					AppCfg.getInstatce(
							MyApplication.getInstance()
									.getApplicationContext()).getString(
							"pref_key_token", ""));
			t.execute();
		}
		return parentView;

	}

	private class getAdviceDocTask extends AsyncTask<String, String, String> {
		private String doctorId;
		private String token;

		public getAdviceDocTask(String doctorId, String token) {
			this.doctorId = doctorId;
			this.token = token;
		}

		@Override
		protected String doInBackground(String... arg0) {
			service = new ZXZXService();
			// Runs off the UI thread; onPostExecute reads data only after this returns.
			data = service.getAdviceDoc(doctorId, token);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a "ret" of "1" fills the views; otherwise the layout keeps its initial
			// contents.
			if (data.optString("ret").equals("1")) {
				JSONObject doctorObj = data.optJSONObject("doctor");
				tv_xm.setText(doctorObj.optString("doctorName"));
				tv_zw.setText(doctorObj.optString("doctorTitle"));
				tv_sc.setText("    " + doctorObj.optString("goodDisease"));
				// The score is truncated to whole stars, so 4.7 shows as 4; a missing or
				// non-numeric score gives 0.
				rb.setRating((int) doctorObj.optDouble("score", 0));
				rb.setEnabled(false);

				// An empty image path shows the bundled head_home drawable instead of loading
				// anything.
				if (doctorObj.optString("doctorImage").equals("")) {
					iv_tx.setBackgroundResource(R.drawable.head_home);
				} else {
					// A path containing "http" anywhere is loaded as given. Any other path is
					// prefixed with Contants.DEFAULT_IP, so "/img/a.jpg" becomes DEFAULT_IP +
					// "/img/a.jpg".
					if (doctorObj.optString("doctorImage").indexOf("http") != -1) {
						NetImageCache.getInstance().setAsynImage(
								doctorObj.optString("doctorImage"),
								iv_tx);
					} else {
						NetImageCache.getInstance().setAsynImage(
								Contants.DEFAULT_IP
										+ doctorObj.optString("doctorImage"),
								iv_tx);
					}
				}

				JSONArray listObj = data.optJSONArray("list");
				patients = new ArrayList<ZXZXYSJJAdapterItem>();
				// With no reviews the adapter is never created, so the list stays empty.
				if(listObj.length()>0){

				for (int i = 0; i < listObj.length(); i++) {
					JSONObject dpObj = listObj.optJSONObject(i);
					item = new ZXZXYSJJAdapterItem();

					item.setEvaluation(dpObj.optString("evaluation"));
					item.setScore(dpObj.optString("score"));
					item.setTime(dpObj.optString("time"));
					item.setUserName(dpObj.optString("userName"));
					patients.add(item);

				}

				adapter = new ZXZXYSJJAdapter(getActivity());
				adapter.addData(patients);
				listView.setAdapter(adapter);
				}

			}
			super.onPostExecute(result);
		}
	}

}
