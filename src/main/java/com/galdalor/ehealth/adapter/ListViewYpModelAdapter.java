/*
 * Shows each YpModel's getYpmc in a one-TextView row. Because it extends BasicAdapter<YpModel>,
 * getItem returns YpModel and needs no cast. getView reuses convertView with a Wrapper kept in the
 * view's tag, and LsitViewFyModelAdapter uses the same listview_lebel_item layout.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.module.YpModel;

/**
 * 药品类别适配器
 */

public class ListViewYpModelAdapter extends BasicAdapter<YpModel> {

	private Context mContext;
	private LayoutInflater mInflater;

	public ListViewYpModelAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Wrapper wrapper;
		// findViewById runs only when a view is first inflated; recycled views take the TextView
		// from their tag.
		if (convertView == null) {
			wrapper = new Wrapper();
			convertView = mInflater.inflate(R.layout.listview_lebel_item, null);
			wrapper.tv_lebel = (TextView) convertView
					.findViewById(R.id.tv_lebel);
			convertView.setTag(wrapper);
		} else {
			wrapper = (Wrapper) convertView.getTag();
		}
		wrapper.tv_lebel.setText(getItem(position).getYpmc());
		return convertView;
	}

	class Wrapper {
		TextView tv_lebel;
	}
}
