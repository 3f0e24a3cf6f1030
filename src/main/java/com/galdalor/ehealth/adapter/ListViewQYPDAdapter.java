/*
 * Shows one line of text per row, taken from ListViewQYPDAdapter_item objects held by
 * BasicAdapter. getView reuses convertView when it gets one and keeps the TextView in a Wrapper
 * stored as the view's tag, so findViewById runs only when a row is first inflated.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdalor.ehealth.R;

/**
 * 全部排队Adapter
 */
public class ListViewQYPDAdapter extends BasicAdapter {
	private Context mContext;
	private LayoutInflater mInflater;

	public ListViewQYPDAdapter(Context mContext) {
		super(mContext);
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Wrapper wrapper;
		if (convertView == null) {
			wrapper = new Wrapper();
			convertView = mInflater.inflate(R.layout.pd_pdjh_item, null);
			wrapper.tv = (TextView) convertView.findViewById(R.id.tv_massage);
			convertView.setTag(wrapper);
		} else {
			wrapper = (Wrapper) convertView.getTag();
		}
		// Each item must be a ListViewQYPDAdapter_item, or this cast throws ClassCastException.
		wrapper.tv.setText(((ListViewQYPDAdapter_item) getItem(position))
				.getText());
		return convertView;
	}

	class Wrapper {
		TextView tv;
	}
}
