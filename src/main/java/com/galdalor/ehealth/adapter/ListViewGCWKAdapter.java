/*
 * Binds ListViewGCWKItem objects to rows of a doctor schedule list, where each row shows a doctor
 * or, when the doctor name is empty, a department name. Rows are inflated once and reused through
 * a Wrapper stored as the view tag. getView then sets the text, background, text colour and
 * visibility of the parts it changes on every call, so a recycled row does not keep the look of
 * the item it showed before. The remaining-slot badge is chosen by testing the total count first
 * and the remaining count second.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdalor.ehealth.R;

public class ListViewGCWKAdapter extends BasicAdapter {
	@SuppressWarnings("unused")
	private Context mContext;
	private LayoutInflater mInflater;

	class Wrapper {
		
		public TextView tv_gcwkmz_ysxm;
		
		public TextView tv_gcwkmz_ysxb;
		
		public TextView tv_gcwkmz_ysjb;
		
		public TextView tv_gcwkmz_gzrq;
		
		public TextView tv_gcwkmz_zblb;
		
		public TextView tv_gcwkmz_week;
		
		public TextView tv_gcwkmz_syhygs;
		
		public View tv_gcwkmz_view;
		
		public LinearLayout ll_gcwkmz;
		
		/**
		 * The name view's original text colours, captured once at inflation so they can be
		 * restored on a row that earlier showed a department entry in black.
		 */
		public ColorStateList tv_gcwkmz_ysxm_colors;
	}

	public ListViewGCWKAdapter(Context context) {
		super(context);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Wrapper viewHolder = null;

		if (convertView == null) {
			viewHolder = new Wrapper();
			convertView = mInflater.inflate(R.layout.yy_gcwkmz_item_new, null);
			viewHolder.tv_gcwkmz_ysxm = (TextView) convertView.findViewById(R.id.tv_gcwkmz_ysxm1);
			viewHolder.tv_gcwkmz_ysxb = (TextView) convertView.findViewById(R.id.tv_gcwkmz_ysxb1);
			viewHolder.tv_gcwkmz_ysjb = (TextView) convertView.findViewById(R.id.tv_gcwkmz_ysjb1);
			viewHolder.tv_gcwkmz_gzrq = (TextView) convertView.findViewById(R.id.tv_gcwkmz_gzrq1);
			viewHolder.tv_gcwkmz_zblb = (TextView) convertView.findViewById(R.id.tv_gcwkmz_zblb1);
			viewHolder.tv_gcwkmz_week = (TextView) convertView.findViewById(R.id.tv_gcwkmz_week1);
			viewHolder.tv_gcwkmz_syhygs = (TextView) convertView.findViewById(R.id.tv_gcwkmz_syhygs1);
			viewHolder.tv_gcwkmz_view = (View) convertView.findViewById(R.id.tv_gcwkmz_view1);
			viewHolder.ll_gcwkmz=(LinearLayout) convertView.findViewById(R.id.ll_gcwkmz1);
			// Runs right after inflation, before any setTextColor call on this view, so the saved
			// colours are the layout's own.
			viewHolder.tv_gcwkmz_ysxm_colors = viewHolder.tv_gcwkmz_ysxm.getTextColors();
				convertView.setTag(viewHolder);
		} else {
			viewHolder = (Wrapper) convertView.getTag();
		}
		
		//设置科室类别的背景颜色，由不同的kslb值去判断
		if(((ListViewGCWKItem) getItem(position)).getTv_gcwkmz_kslb().equals("0")){
			viewHolder.tv_gcwkmz_view.setBackgroundResource(R.drawable.view_pt);
		}else if(((ListViewGCWKItem) getItem(position)).getTv_gcwkmz_kslb().equals("1")){
			viewHolder.tv_gcwkmz_view.setBackgroundResource(R.drawable.view_zj);
		}else if(((ListViewGCWKItem) getItem(position)).getTv_gcwkmz_kslb().equals("2")){
			viewHolder.tv_gcwkmz_view.setBackgroundResource(R.drawable.view_tx);
		}else if(((ListViewGCWKItem) getItem(position)).getTv_gcwkmz_kslb().equals("3")){
			// Only kslb "0" to "3" set a background. Any other value clears it, so a recycled row
			// does not keep the earlier item's.
			viewHolder.tv_gcwkmz_view.setBackgroundResource(R.color.kslbQB);
		}else{
			viewHolder.tv_gcwkmz_view.setBackgroundResource(0);
		}
		
		// A non-empty doctor name is shown with the saved colours and makes ll_gcwkmz visible (0
		// is View.VISIBLE); an empty name shows the department name in black and hides that
		// layout.
		if(((ListViewGCWKItem) getItem(position)).getTv_gcwkmz_ysxm().length()!=0){
			viewHolder.tv_gcwkmz_ysxm.setText(((ListViewGCWKItem) getItem(position)).getTv_gcwkmz_ysxm());
			viewHolder.tv_gcwkmz_ysxm.setTextColor(viewHolder.tv_gcwkmz_ysxm_colors);
			viewHolder.ll_gcwkmz.setVisibility(0);
		}else{
			viewHolder.tv_gcwkmz_ysxm.setText(((ListViewGCWKItem) getItem(position)).getTv_gcwkmz_hyks());
			viewHolder.tv_gcwkmz_ysxm.setTextColor(Color.rgb(0, 0, 0));
			viewHolder.ll_gcwkmz.setVisibility(View.GONE);
		}
		viewHolder.tv_gcwkmz_gzrq.setText(((ListViewGCWKItem) getItem(position)).getTv_gcwkmz_gzrq());
		// Badge order: a total of "0" means full and is checked first; otherwise a remaining count
		// other than "0" is shown as "余:" plus the count, so "4" gives "余:4".
		if(((ListViewGCWKItem) getItem(position)).getTv_gcwkmz_allSyhygs().equals("0")){//总号源数为0，则说明挂号已经挂满
			viewHolder.tv_gcwkmz_syhygs.setText("已满");
			viewHolder.tv_gcwkmz_syhygs.setBackgroundResource(R.drawable.btn_red_corner_state);
		}else{
			if(!((ListViewGCWKItem) getItem(position)).getTv_gcwkmz_syhygs().equals("0")){//剩余号源不为0就直接显示剩余号源
				viewHolder.tv_gcwkmz_syhygs.setText("余:"+((ListViewGCWKItem) getItem(position)).getTv_gcwkmz_syhygs());
				viewHolder.tv_gcwkmz_syhygs.setBackgroundResource(R.drawable.btn_login_state_2);
			}else{
				// Reached only when the remaining count is "0", so this test always holds and
				// residue is 0; with a total of "12" the text becomes "＋:12". A total that is not
				// a decimal integer makes parseInt throw NumberFormatException.
				if(((ListViewGCWKItem) getItem(position)).getTv_gcwkmz_syhygs().equals("0")){//剩余号源为0，就先将两个值int化，然后做减法显示差值
					int total = Integer.parseInt(((ListViewGCWKItem) getItem(position)).getTv_gcwkmz_allSyhygs());
					int residue = Integer.parseInt(((ListViewGCWKItem) getItem(position)).getTv_gcwkmz_syhygs());
					int sum = total - residue;
					viewHolder.tv_gcwkmz_syhygs.setText("＋:"+Integer.toString(sum));
					viewHolder.tv_gcwkmz_syhygs.setBackgroundResource(R.drawable.btn_login_state_2);
				}
			}
		}
		viewHolder.tv_gcwkmz_ysjb.setText(((ListViewGCWKItem) getItem(position)).getTv_gcwkmz_ysjb());
		viewHolder.tv_gcwkmz_ysxb.setText(((ListViewGCWKItem) getItem(position)).getTv_gcwkmz_ysxb());
		
		viewHolder.tv_gcwkmz_zblb.setText(((ListViewGCWKItem) getItem(position)).getTv_gcwkmz_zblb());
		viewHolder.tv_gcwkmz_week.setText(((ListViewGCWKItem) getItem(position)).getTv_gcwkmz_week());
		
		return convertView;
	}
}
