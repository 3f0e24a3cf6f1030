/*
 * Shows a list of visit-evaluation records, inflating a fresh row for each call with the record's
 * department and visit date. A record whose pjzt is 1 gets a gray "已评价" label, and tapping any row
 * opens RatingActivity with the record's fields as extras. The inner AsyncTask passes a record id
 * and the stored token to PJQuestionListService.getMzpj off the main thread.
 */
package com.galdalor.ehealth.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.service.RatingActivity;
import com.galdalor.ehealth.module.PjListModel;
import com.galdalor.ehealth.service.PJQuestionListService;
import com.galdalor.ehealth.sys.AppCfg;

import java.util.ArrayList;
import java.util.HashMap;

public class MyddcListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Context mContext;
	private int sex;
	private ArrayList<PjListModel> pjList;
	public HashMap<Integer, RelativeLayout> views;
	
	public MyddcListAdapter(Context context, ArrayList<PjListModel> dataList) {
		this.pjList = dataList;
		this.mContext = context;
		views = new HashMap<Integer, RelativeLayout>();
	}

	/**
	 * A null list counts as zero rows.
	 */
	@Override
	public int getCount() {
		return this.pjList != null ? this.pjList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.pjList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the record's jlid rather than its position.
		return this.pjList.get(position).getJlid();
	}

	@TargetApi(16)
	@Override
	public View getView(int i, View reuseableView, ViewGroup viewGroup) {
		// reuseableView is ignored: every call inflates a new row, so scrolling creates a new view
		// for each row shown.
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout returnView = (RelativeLayout) inflater.inflate(
				R.layout.myddc_list_child, null);

		if (pjList != null && pjList.size() > 0) {
			PjListModel bm = (PjListModel) this.pjList.get(i);
			TextView itemName = (TextView) returnView.findViewById(R.id.item_name);
			TextView itemDate= (TextView) returnView.findViewById(R.id.item_date);
			TextView btn= (TextView) returnView.findViewById(R.id.pjbtn);
			itemName.setText(bm.getDepartment());
			itemDate.setText(bm.getJzrq());
			// Only pjzt 1 changes the label and color; for any other value the button keeps the
			// text and color from the layout.
			if(bm.getPjzt() == 1){
				btn.setText("已评价");
				btn.setTextColor(Color.GRAY);
			}
			// The record is stored on the row so the click handler reads it from the clicked view.
			returnView.setTag(bm);
			returnView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, RatingActivity.class);
					PjListModel bm = (PjListModel) v.getTag();
					intent.putExtra("department", bm.getDepartment());
					intent.putExtra("doctor", bm.getDoctor());
					intent.putExtra("jzrq", bm.getJzrq());
					intent.putExtra("pjzt", bm.getPjzt());
					// The receiving screen gets the same six fields under these keys.
					intent.putExtra("jlid", bm.getJlid());
					intent.putExtra("ztpj", bm.getZtpj());

					
					mContext.startActivity(intent);
				}
				
			});
		}
		return returnView;
	}
	/**
	 * Takes the record id in its constructor; pre- and post-execute only call the superclass.
	 */
	class TestThread extends AsyncTask<String, String, String> {

		private int jlId;
		
		public TestThread(int jlId) {
			this.jlId =     jlId;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			PJQuestionListService service;
			try {
				// Reads the token from the "pref_key_token" setting and hands the service a
				// Handler made on this background thread; any exception is printed and the task
				// returns null.
				service = new PJQuestionListService();
				service.getMzpj(jlId, AppCfg.getInstatce(mContext).getString(
						"pref_key_token", ""), new Handler());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}


}
