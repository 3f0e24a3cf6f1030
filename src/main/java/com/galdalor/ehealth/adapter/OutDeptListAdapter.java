/*
 * Adapter for the outpatient department list: each row shows one OutDeptListModel's ksmc text, and
 * storage and adding come from BasicAdapter.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.module.OutDeptListModel;

/**
 * 门诊科室Adapter(右侧列表)
 * */
public class OutDeptListAdapter extends BasicAdapter<OutDeptListModel> {

	private LayoutInflater mInflater;

	public OutDeptListAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A new row inflates the layout and stores its TextView in a Wrapper tag; recycled rows
		// reuse that tag, so findViewById runs once per row view.
		Wrapper wrapper;
		if (v == null) {
			wrapper = new Wrapper();
			// Inflated with a null parent, so the layout params of the item layout's root are not
			// applied.
			v = mInflater.inflate(R.layout.fragment_departments_item_two, null);
			wrapper.ksmc = (TextView) v.findViewById(R.id.subjectListItemTwo);
			v.setTag(wrapper);
		} else {
			wrapper = (Wrapper) v.getTag();
		}
		wrapper.ksmc.setText(getItem(position).getKsmc());
		return v;
	}

	class Wrapper {
		public TextView ksmc;
	}
}
