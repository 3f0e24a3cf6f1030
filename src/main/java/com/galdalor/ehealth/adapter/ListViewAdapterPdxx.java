/*
 * Binds PdxxModel entries to the listview_pdxx_item layout, with seven TextViews per row. The
 * adapter is typed with PdxxModel, so getItem returns the model directly and no cast is needed. A
 * row is inflated and its views looked up only when convertView is null; recycled rows reuse the
 * Wrapper stored in their tag.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.module.PdxxModel;

public class ListViewAdapterPdxx extends BasicAdapter<PdxxModel> {
	private Context mContext;
	private LayoutInflater mInflater;

	public ListViewAdapterPdxx(Context context) {
		super(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Wrapper wrapper;
		if (convertView == null) {
			wrapper = new Wrapper();
			convertView = mInflater.inflate(R.layout.listview_pdxx_item, null);
			wrapper.tv_title_part2 = (TextView) convertView.findViewById(R.id.tv_title_part2);
			wrapper.tv_num_value = (TextView) convertView.findViewById(R.id.tv_num_value);
			wrapper.tv_person_value = (TextView) convertView.findViewById(R.id.tv_person_value);
			wrapper.tv_department_value = (TextView) convertView.findViewById(R.id.tv_department_value);
			wrapper.tv_addr_value = (TextView) convertView.findViewById(R.id.tv_addr_value);
			wrapper.tv_my_num_value = (TextView) convertView.findViewById(R.id.tv_my_num_value);
			wrapper.tv_sex_value = (TextView) convertView.findViewById(R.id.tv_sex_value);
			convertView.setTag(wrapper);
		} else {
			wrapper = (Wrapper) convertView.getTag();
		}
		
		// All seven views are overwritten on every call, so a recycled row keeps none of its
		// previous entry's values; each value comes from a separate getItem call on the same
		// position.
		wrapper.tv_title_part2.setText(getItem(position).getDhrs());
		wrapper.tv_num_value.setText(getItem(position).getDqhm());
		wrapper.tv_person_value.setText(getItem(position).getBrxm());
		wrapper.tv_department_value.setText(getItem(position).getDlmc());
		wrapper.tv_addr_value.setText(getItem(position).getJzqy());
		wrapper.tv_my_num_value.setText(getItem(position).getPdhm());
		wrapper.tv_sex_value.setText(getItem(position).getBrxb());
		
		return convertView;
	}

	/**
	 * One field per displayed value, filled once when the row is inflated.
	 */
	class Wrapper {
		TextView tv_title_part2;
		TextView tv_num_value;
		TextView tv_person_value;
		TextView tv_department_value;
		TextView tv_addr_value;
		TextView tv_my_num_value;
		TextView tv_sex_value;
	}
}
