/*
 * Binds check-report detail rows to the bgjcbgxq_item layout. A row is inflated only when
 * convertView is null, and its five TextViews are cached in a Wrapper stored as the row's tag.
 * Each later call rebinds those views from the ListViewAdapterBGJCBGXQ_item at the given position.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdalor.ehealth.R;

/*
 * 检查报告详情 列表Adapter
 */
public class ListViewAdapterBGJCBGXQ extends BasicAdapter {
	/*
	 * 上下文
	 */
	private Context mContext;

	/*
	 * 转化布局
	 */
	private LayoutInflater mInflater;

	public ListViewAdapterBGJCBGXQ(Context context) {
		super(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewAdapterBGJCBGXQ.Wrapper wrapper;
		// A recycled row already carries its Wrapper in its tag, so findViewById runs only once
		// per inflated row.
		if (convertView == null) {
			wrapper = new Wrapper();
			convertView = mInflater.inflate(R.layout.bgjcbgxq_item, null);
			wrapper.tv_bw = (TextView) convertView.findViewById(R.id.tv_bw);// 部位
			wrapper.tv_sj = (TextView) convertView.findViewById(R.id.tv_sj);// 报告时间
			wrapper.tv_jzrxm = (TextView) convertView.findViewById(R.id.tv_jzrxm);// 就诊人姓名
			wrapper.tv_zdmx1 = (TextView) convertView.findViewById(R.id.tv_zdmx1);// 诊断描述
			wrapper.tv_zdjg1 = (TextView) convertView.findViewById(R.id.tv_zdjg1);// 诊断结果

			convertView.setTag(wrapper);
		} else {
			wrapper = (Wrapper) convertView.getTag();
		}

		// All five fields are written on every call, because a recycled row still shows its
		// previous item's text; items must be ListViewAdapterBGJCBGXQ_item, or the cast throws
		// ClassCastException.
		wrapper.tv_bw.setText(((ListViewAdapterBGJCBGXQ_item) getItem(position))
				.getTv_bw());
		wrapper.tv_sj.setText(((ListViewAdapterBGJCBGXQ_item) getItem(position))
				.getTv_sj());
		wrapper.tv_jzrxm
				.setText(((ListViewAdapterBGJCBGXQ_item) getItem(position))
						.getTv_jzrxm());
		wrapper.tv_zdjg1
				.setText(((ListViewAdapterBGJCBGXQ_item) getItem(position))
						.getTv_zdjg1());
		wrapper.tv_zdmx1
				.setText(((ListViewAdapterBGJCBGXQ_item) getItem(position))
						.getTv_zdmx1());

		return convertView;
	}

	class Wrapper {

		TextView tv_bw, tv_sj,tv_jzrxm,tv_zdmx1,tv_zdjg1;

	}

}
