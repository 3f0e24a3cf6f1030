/*
 * Shows key/value pairs, one row per Map, in the listview_detail_item layout, reusing recycled
 * rows through a Wrapper held in the row's tag.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdalor.ehealth.R;

import java.util.Map;

public class ListViewDetailAdapter extends BasicAdapter<Map> {
	/*
	 * 上下文
	 */
	private Context mContext;

	/*
	 * 转化布局
	 */
	private LayoutInflater mInflater;

	public ListViewDetailAdapter(Context context) {
		super(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		Wrapper wrapper;
		if (convertView == null) {
			wrapper = new Wrapper();
			convertView = mInflater.inflate(R.layout.listview_detail_item, null);
			wrapper.tv_key = (TextView) convertView.findViewById(R.id.tv_key);
			wrapper.tv_value = (TextView) convertView.findViewById(R.id.tv_value);

			convertView.setTag(wrapper);
		} else {
			wrapper = (Wrapper) convertView.getTag();
		}

			// Each Map needs non-null "key" and "value" entries, since toString is called on them
			// without a check; non-String values appear as their toString text, so an Integer 5
			// shows as "5".
			wrapper.tv_key.setText(getItem(position).get("key").toString());
			wrapper.tv_value.setText(getItem(position).get("value").toString());
		
		return convertView;
	}

	class Wrapper {
		TextView tv_key , tv_value ;
	}
}
