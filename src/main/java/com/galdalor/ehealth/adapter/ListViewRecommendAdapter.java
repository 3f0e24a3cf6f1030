/*
 * Lists DeptListModel entries by getLbmc and marks one row as current: that row gets a white
 * background and all the others the licelle color.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.module.DeptListModel;

/**
 * 推荐医生Adapter
 * */
public class ListViewRecommendAdapter extends BasicAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Starts at 0, so the first row is highlighted until setCurrentPosition is called; a new value
	 * only shows once the rows are drawn again.
	 */
	private int currentPosition = 0;

	public ListViewRecommendAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);

	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		Wrapper wrapper;
		if (v == null) {
			wrapper = new Wrapper();
			v = mInflater.inflate(R.layout.fragment_departments_item_one, null);
			wrapper.lbmc = (TextView) v
					.findViewById(R.id.subjectListItemOne);
			v.setTag(wrapper);
		} else {
			wrapper = (Wrapper) v.getTag();
		}
		// Both branches set a background, so a recycled view never keeps the highlight of the row
		// it showed before.
		if (position == currentPosition) {
			v.setBackgroundResource(R.color.white);
		} else {
			v.setBackgroundResource(R.color.licelle);
		}
		wrapper.lbmc.setText(((DeptListModel) getItem(position)).getLbmc());
		return v;
	}

	class Wrapper {
		public TextView lbmc;
	}
}
