/*
 * Shows each FyModel's getFymc in the listview_lebel_item row layout, the same one
 * ListViewYpModelAdapter uses. The typed BasicAdapter<FyModel> makes getItem return FyModel, so no
 * cast is needed.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.module.FyModel;

/**
 * 费用类别适配器
 */

public class LsitViewFyModelAdapter extends BasicAdapter<FyModel> {

	private Context mContext;
	private LayoutInflater mInflater;

	public LsitViewFyModelAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Wrapper wrapper;
		// A new view is inflated only when the list offers none to reuse; otherwise the Wrapper in
		// its tag supplies the TextView.
		if (convertView == null) {
			wrapper = new Wrapper();
			convertView = mInflater.inflate(R.layout.listview_lebel_item, null);
			wrapper.tv_lebel = (TextView) convertView
					.findViewById(R.id.tv_lebel);
			convertView.setTag(wrapper);
		} else {
			wrapper = (Wrapper) convertView.getTag();
		}
		wrapper.tv_lebel.setText(getItem(position).getFymc());
		return convertView;
	}

	class Wrapper {
		TextView tv_lebel;
	}
}
