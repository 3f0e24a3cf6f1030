/*
 * Binds each DeptSchedueModel item from the base adapter's list to a row of the department doctor
 * booking list, showing the work date, week and shift, two department names and a remaining-count
 * badge. A row is inflated only when no recycled view is offered. Its text views are cached in a
 * Wrapper stored as the view's tag, so later calls only rebind text.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.module.DeptSchedueModel;

/**
* 科室医生预约
*/
public class ListViewDoctorSubsribeAdapter extends BasicAdapter {

	@SuppressWarnings("unused")
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds the row's text views so a recycled row skips the findViewById lookups.
	 */
	class Wrapper {
		private TextView doctorSubscribe;
		private TextView doctorTime;
		private TextView doctorTimezblb;
		private TextView ksmcTv;
		private TextView hyksTv;
	}

	public ListViewDoctorSubsribeAdapter(Context context) {
		super(context);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@SuppressWarnings({ "unused", "deprecation" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Wrapper viewHolder = null;
		if (convertView == null) {
			viewHolder = new Wrapper();
			convertView = mInflater.inflate(R.layout.fragment_departments_doctor_subscribe_item, null);
			viewHolder.doctorSubscribe = (TextView) convertView.findViewById(R.id.doctorSubscribe);
			viewHolder.doctorTime = (TextView) convertView.findViewById(R.id.doctorTime);
			viewHolder.doctorTimezblb = (TextView) convertView.findViewById(R.id.doctorTimezblb);
			viewHolder.ksmcTv=(TextView) convertView.findViewById(R.id.ksmcTv);
			viewHolder.hyksTv=(TextView) convertView.findViewById(R.id.hyksTv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (Wrapper) convertView.getTag();
		}
		DeptSchedueModel dsm = (DeptSchedueModel) getItem(position);
		viewHolder.doctorTime.setText(dsm.getGzrq());
		// Week and shift are joined with a slash, so "A" and "B" are shown as "A/B".
		viewHolder.doctorTimezblb.setText(dsm.getWeek()+ "/" + dsm.getZblb());
		viewHolder.ksmcTv.setText(dsm.getKsmc());
		viewHolder.hyksTv.setText(dsm.getHyks());
		// A remaining count of exactly "0" shows the full marker instead of the number; any other
		// string, such as "3", is shown as is.
		if(dsm.getSyhygs().equals("0")){
			viewHolder.doctorSubscribe.setText("满");
		}else{
			viewHolder.doctorSubscribe.setText(dsm.getSyhygs());
		}

		return convertView;
	}

}
