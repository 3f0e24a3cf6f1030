/*
 * Binds report list rows, each showing a report type and a time, to the bgbg_item layout. A row is
 * inflated only when no recycled row is given, and its two TextViews are cached in a Wrapper
 * stored as the row's tag.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdalor.ehealth.R;

/*
 * 报告记录列表
 */
public class ListViewAdapterBgList extends BasicAdapter {
	/*
	 * 上下文
	 */
	private Context mContext;

	/*
	 * 转化布局
	 */
	private LayoutInflater mInflater;

	public ListViewAdapterBgList(Context context) {
		super(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewAdapterBgList.Wrapper wrapper;
		if (convertView == null) {
			wrapper = new Wrapper();
			convertView = mInflater.inflate(R.layout.bgbg_item, null);
			// The report type is read into the view with id tv_bw, matching the item's getTv_bw
			// field.
			wrapper.bz = (TextView) convertView.findViewById(R.id.tv_bw);// 报告类型
			wrapper.sj = (TextView) convertView.findViewById(R.id.tv_sj);// 时间

			convertView.setTag(wrapper);
		} else {
			wrapper = (Wrapper) convertView.getTag();
		}

		wrapper.bz
				.setText(((ListViewAdapterBgList_item) getItem(position))
						.getTv_bw());
		wrapper.sj
				.setText(((ListViewAdapterBgList_item) getItem(position))
						.getTv_sj());

		return convertView;
	}

	class Wrapper {

		TextView bz, sj;

	}

}
