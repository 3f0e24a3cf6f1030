/*
 * Binds rows of listview_item from ListViewItem entries, setting an icon from getResource and a
 * title from getText. Child views are cached in a Wrapper stored as the row's tag, so recycled
 * rows skip the lookups.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalor.ehealth.R;

public class ListViewAdapter extends BasicAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	public ListViewAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Wrapper wrapper;

		// A new row inflates the layout and caches its views; a reused row takes them from the
		// Wrapper in its tag.
		if (convertView == null) {
			wrapper = new Wrapper();
			convertView = mInflater.inflate(R.layout.listview_item, null);

			wrapper.iv = (ImageView) convertView.findViewById(R.id.iv_icon);
			wrapper.tv = (TextView) convertView.findViewById(R.id.tv_title);

			convertView.setTag(wrapper);

		} else {
			wrapper = (Wrapper) convertView.getTag();
		}
		// The icon and the text are both reset on every bind, so nothing from the row's earlier
		// item is left behind.
		wrapper.iv
				.setImageResource(((ListViewItem) getItem(position))
						.getResource());
		
		wrapper.tv.setText(((ListViewItem) getItem(position))
				.getText());
		return convertView;
	}

	class Wrapper {
		ImageView iv;
		TextView tv;
	}

}
