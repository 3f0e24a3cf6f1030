/*
 * Shows ListpdxqAdapter_item rows, copying the item's four strings into four TextViews of the
 * pdjh_jhmz_item layout: mzj to tv_mzj, mxm to tv_mxm, mhmp to tv_mhmp and mddrs to tv_mddrs. A
 * Wrapper kept as the view's tag lets recycled views skip findViewById.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdalor.ehealth.R;

/**
 * 过号重排列表Adapter
 */
public class ListpdxqAdapter extends BasicAdapter {
	private Context mContext;
	private LayoutInflater mInflater;

	public ListpdxqAdapter(Context mContext) {
		super(mContext);
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Wrapper wrapper;
		if (convertView == null) {
			wrapper = new Wrapper();
			convertView = mInflater.inflate(R.layout.pdjh_jhmz_item, null);
			wrapper.mzj = (TextView) convertView.findViewById(R.id.tv_mzj);
			wrapper.mxm = (TextView) convertView.findViewById(R.id.tv_mxm);
			wrapper.mhmp = (TextView) convertView.findViewById(R.id.tv_mhmp);
			wrapper.mddrs = (TextView) convertView.findViewById(R.id.tv_mddrs);
			convertView.setTag(wrapper);
		} else {
			wrapper = (Wrapper) convertView.getTag();
		}
		// Items must be ListpdxqAdapter_item, or the cast throws ClassCastException; a null field
		// shows as empty text.
		wrapper.mzj.setText(((ListpdxqAdapter_item) getItem(position))
				.getMzj());
		wrapper.mxm.setText(((ListpdxqAdapter_item) getItem(position))
				.getMxm());
		wrapper.mhmp.setText(((ListpdxqAdapter_item) getItem(position))
				.getMhmp());
		wrapper.mddrs.setText(((ListpdxqAdapter_item) getItem(position))
				.getMddrs());
		return convertView;
	}

	class Wrapper {
		TextView mzj;
		TextView mxm;
		TextView mhmp;
		TextView mddrs;
	}
}
