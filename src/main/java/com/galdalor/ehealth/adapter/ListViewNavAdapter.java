/*
 * Shows each String[] item as a two-column row of the guide list, with the floor text from index 0
 * and the function text from index 1. Recycled rows are reused through a Wrapper kept in the view
 * tag.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdalor.ehealth.R;

/** 
* @Description: 导诊ListView显示适配器； 
*/
public class ListViewNavAdapter extends BasicAdapter<String[]> {

	private Context mContext;
	private LayoutInflater mInflater;

	public ListViewNavAdapter(Context context) {
		super(context);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
	}

	class Wrapper {
		TextView tv_floor, tv_func;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Wrapper wrapper = null;

		if (convertView == null) {
			wrapper = new Wrapper();
			convertView = mInflater.inflate(R.layout.listview_nav_item, null);
			wrapper.tv_floor = (TextView) convertView.findViewById(R.id.tv_floor);
			wrapper.tv_func = (TextView) convertView.findViewById(R.id.tv_func);
			convertView.setTag(wrapper);
		} else {
			wrapper = (Wrapper) convertView.getTag();
		}
		// Each item array needs at least two elements; a shorter one throws
		// ArrayIndexOutOfBoundsException here.
		wrapper.tv_floor.setText(getItem(position)[0]);
		wrapper.tv_func.setText(getItem(position)[1]);
		return convertView;
	}
}
