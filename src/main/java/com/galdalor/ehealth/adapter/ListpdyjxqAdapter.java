/*
 * Shows ListpdyjxqAdapter_item rows in the pdjh_jhyj_item layout, three strings per row. Rows are
 * recycled through a Wrapper kept in the view's tag.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdalor.ehealth.R;

/**
 * 排队领取预缴单列表Adapter
 */
public class ListpdyjxqAdapter extends BasicAdapter {
	private Context mContext;
	private LayoutInflater mInflater;

	public ListpdyjxqAdapter(Context mContext) {
		super(mContext);
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Wrapper wrapper;
		if (convertView == null) {
			wrapper = new Wrapper();
			convertView = mInflater.inflate(R.layout.pdjh_jhyj_item, null);
			// Holder names differ from the view ids: mzj holds tv_dlmc, mhmp holds tv_dqhm and
			// mddrs holds tv_ddrs.
			wrapper.mzj = (TextView) convertView.findViewById(R.id.tv_dlmc);
			wrapper.mhmp = (TextView) convertView.findViewById(R.id.tv_dqhm);
			wrapper.mddrs = (TextView) convertView.findViewById(R.id.tv_ddrs);
			convertView.setTag(wrapper);
		} else {
			wrapper = (Wrapper) convertView.getTag();
		}
		// Items must be ListpdyjxqAdapter_item, or the cast throws ClassCastException.
		wrapper.mzj.setText(((ListpdyjxqAdapter_item) getItem(position))
				.getMzj());
		wrapper.mhmp.setText(((ListpdyjxqAdapter_item) getItem(position))
				.getMhmp());
		wrapper.mddrs.setText(((ListpdyjxqAdapter_item) getItem(position))
				.getMddrs());
		return convertView;
	}

	class Wrapper {
		TextView mzj;
		TextView mhmp;
		TextView mddrs;

	}
}
