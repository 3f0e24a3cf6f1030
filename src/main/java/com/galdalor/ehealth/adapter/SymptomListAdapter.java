/*
 * Lists guide symptoms, inflating a new row for each call that shows the symptom name. Tapping a
 * row opens ZNFJDiagnoseActivity with that symptom's id and name as extras. The row's GuideSymptom
 * is kept as the view's tag, and the click handler reads it back from there.
 */
package com.galdalor.ehealth.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.service.ZNFJDiagnoseActivity;
import com.galdalor.ehealth.module.GuideSymptom;

import java.util.ArrayList;
import java.util.HashMap;

public class SymptomListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Context mContext;
	private ArrayList<GuideSymptom> symptomArray;
	public HashMap<Integer, RelativeLayout> views;
	
	public SymptomListAdapter(Context context, ArrayList<GuideSymptom> dataList) {
		this.symptomArray = dataList;
		this.mContext = context;
		views = new HashMap<Integer, RelativeLayout>();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return this.symptomArray != null ? this.symptomArray.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.symptomArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the symptom's own id rather than its position.
		return this.symptomArray.get(position).getId();
	}

	@TargetApi(16)
	@Override
	public View getView(int i, View reuseableView, ViewGroup viewGroup) {
		// reuseableView is ignored, so every call inflates a fresh list_child row.
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout returnView = (RelativeLayout) inflater.inflate(
				R.layout.list_child, null);

		if (symptomArray != null && symptomArray.size() > 0) {
			GuideSymptom bm = (GuideSymptom) this.symptomArray.get(i);
			TextView tv = (TextView) returnView.findViewById(R.id.item_name);
			tv.setText(bm.getSymptomName());

			// The click handler reads the symptom from the clicked view's tag rather than the loop
			// variable.
			returnView.setTag(bm);
			returnView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ZNFJDiagnoseActivity.class);
					GuideSymptom bm = (GuideSymptom) v.getTag();
					intent.putExtra("symptomId", bm.getId());
					intent.putExtra("symptomName", bm.getSymptomName());
					
					mContext.startActivity(intent);
				}
				
			});
		}
		return returnView;
	}

}
