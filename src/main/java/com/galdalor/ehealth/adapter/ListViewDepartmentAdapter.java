/*
 * Lists department names and highlights one of them: the row whose position equals currentPosition
 * gets the white background, and every other row gets the licelle colour.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdalor.ehealth.R;

/**
 * 科室列表适配器
 *
 */
public class ListViewDepartmentAdapter extends BasicAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Index of the highlighted row, 0 by default; a value outside the list range, such as -1,
	 * leaves every row unhighlighted. A new value only shows when rows are next bound by getView.
	 */
	private int currentPosition=0;

	public ListViewDepartmentAdapter(Context context) {
		super(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	//记录选中的position
	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}



	public View getView(int position, View convertView, ViewGroup parent) {
		Wrapper wrapper;
		if (convertView == null) {
			wrapper = new Wrapper();
			convertView = mInflater.inflate(R.layout.fragment_departments_item,
					null);
			wrapper.subjectListItem = (TextView) convertView
					.findViewById(R.id.subjectListItem);
			convertView.setTag(wrapper);
		} else {
			wrapper = (Wrapper) convertView.getTag();
		}
		// Both branches set the background, so a recycled row drops a highlight left over from an
		// earlier position.
		if(position==currentPosition){
			convertView.setBackgroundResource(R.color.white);
		}else{
			convertView.setBackgroundResource(R.color.licelle);
		}
		wrapper.subjectListItem.setText(((ListViewDepartmentsItem) getItem(position))
				.getSubjectListItem());
		return convertView;
	}

	class Wrapper {
		public TextView subjectListItem;
	}
}
