/*
 * Binds lab-result rows to the bgjybgxq_item layout, reusing recycled rows through a Wrapper kept
 * in each row's tag. Each call writes the item name, result, unit and reference range. It then
 * drives two markers from jgts and jgts1: a blank value hides the marker and any other value shows
 * it.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdalor.ehealth.R;

/*
 * 检验报告详情 列表Adapter
 */
public class ListViewAdapterBGJYBGXQ extends BasicAdapter {
	/*
	 * 上下文
	 */
	private Context mContext;

	/*
	 * 转化布局
	 */
	private LayoutInflater mInflater;

	public ListViewAdapterBGJYBGXQ(Context context) {
		super(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewAdapterBGJYBGXQ.Wrapper wrapper;
		if (convertView == null){
			
			wrapper = new Wrapper();
			convertView = mInflater.inflate(R.layout.bgjybgxq_item, null);
			wrapper.tv_yichang=(TextView) convertView.findViewById(R.id.tv_yichang);//第一个异常数据结果
			wrapper.tv_jyxm=(TextView) convertView.findViewById(R.id.tv_jyxm);//检验项目
			wrapper.tv_yichang1=(TextView) convertView.findViewById(R.id.tv_yichang1);//第二个异常数据结果
			wrapper.tv_jieguo=(TextView) convertView.findViewById(R.id.tv_jieguo);//结果
			wrapper.tv_danwei=(TextView) convertView.findViewById(R.id.tv_danwei);//单位
			wrapper.tv_cankao=(TextView) convertView.findViewById(R.id.tv_cankao);//参考值与范围
			
			convertView.setTag(wrapper);
		} else {
			wrapper = (Wrapper) convertView.getTag();
		}
		wrapper.tv_jyxm.setText(((ListViewAdapterBGJYBGXQ_item) getItem(position))
				.getJyxm());
		wrapper.tv_jieguo.setText(((ListViewAdapterBGJYBGXQ_item) getItem(position))
				.getJyjg());
		// The unit text always starts with a space, so "mmol/L" is shown as " mmol/L"; a null unit
		// shows as " null" through string concatenation.
		wrapper.tv_danwei.setText(" "+((ListViewAdapterBGJYBGXQ_item) getItem(position))
				.getXmdw());
		wrapper.tv_cankao.setText(((ListViewAdapterBGJYBGXQ_item) getItem(position))
				.getCkfw());
		// jgts must be non-null, because it is trimmed without a check; a whitespace-only value
		// counts as blank. Both branches set visibility, so a recycled row never keeps the marker
		// state of its previous item, and INVISIBLE keeps the marker's space in the layout.
		if(((ListViewAdapterBGJYBGXQ_item) getItem(position))
				.getJgts().trim().equals("")){
			wrapper.tv_yichang.setBackgroundColor(Color.WHITE);
			wrapper.tv_yichang.setVisibility(View.INVISIBLE);
		}else{
			wrapper.tv_yichang.setBackgroundColor(Color.RED);
			wrapper.tv_yichang.setVisibility(View.VISIBLE);
		}
		
		if(((ListViewAdapterBGJYBGXQ_item) getItem(position))
				.getJgts1().trim().equals("")){
			wrapper.tv_yichang1.setBackgroundColor(Color.WHITE);
			wrapper.tv_yichang1.setVisibility(View.INVISIBLE);
		}else{
			// Unlike the first marker, the second one displays the jgts1 text itself.
			wrapper.tv_yichang1.setText(((ListViewAdapterBGJYBGXQ_item) getItem(position))
					.getJgts1());
			wrapper.tv_yichang1.setVisibility(View.VISIBLE);
		}
		

		return convertView;
	}
	
	class Wrapper{
		TextView tv_yichang,tv_jyxm,tv_yichang1,tv_jieguo,tv_danwei,tv_cankao;
	}
	
}
