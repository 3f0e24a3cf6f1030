/*
 * Shows patient records in one of three layouts fixed by the constructor's type: list (1), query
 * (2) or new list (3). In the list and query types, the row at index is shown pressed, and
 * setIndex moves that mark and redraws. Each row shows the name and a card line. An 18-character
 * card number is shortened to its first 4 and last 8 characters, and a missing number shows a
 * not-bound message. Depending on the type, a row also shows the phone, a default marker or the
 * card label.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.module.PatientModel;

public class PatientAdapter extends BasicAdapter<PatientModel> {

	public final static int TYPE_LIST = 1;
	public final static int TYPE_QUERY = 2;
	public final static int TYPE_NEW_LIST = 3;

	/**
	 * Starts at 0, so the first row is pressed until setIndex is called.
	 */
	public int index;
	private int mType;
	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Only the list type changes this, once per row before it is read; the other types leave it
	 * true.
	 */
	private boolean mFlag = true;

	public PatientAdapter(Context context, int type) {
		super(context);
		this.mContext = context;
		this.mType = type;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Wrapper mWrapper = null;
		if (null == convertView) {

			mWrapper = new Wrapper();
			// Recycled rows always come from the same type, because mType never changes after
			// construction.
			switch (mType) {
			case TYPE_LIST:
				convertView = mInflater.inflate(R.layout.item_jzr1, null);
				mWrapper.bt_selector = (Button) convertView
						.findViewById(R.id.bt_selector);
				mWrapper.tv_name_value = (TextView) convertView
						.findViewById(R.id.tv_name_value);
				mWrapper.tv_card_value = (TextView) convertView
						.findViewById(R.id.tv_card_value);
				// Each inflated row starts unpressed; the pressed state is set during binding
				// below.
				mWrapper.bt_selector.setPressed(false);
				mWrapper.tv_card = (TextView) convertView.findViewById(R.id.tv_card);
				break;

			case TYPE_QUERY:
				convertView = mInflater.inflate(R.layout.item_jzr, null);
				mWrapper.tv_phone_value = (TextView) convertView
						.findViewById(R.id.tv_phone_value);
				mWrapper.bt_selector = (Button) convertView
						.findViewById(R.id.bt_selector);
				mWrapper.tv_name_value = (TextView) convertView
						.findViewById(R.id.tv_name_value);
				mWrapper.tv_card_value = (TextView) convertView
						.findViewById(R.id.tv_card_value);
				mWrapper.bt_selector.setPressed(false);
				break;

			case TYPE_NEW_LIST:
				convertView = mInflater.inflate(R.layout.item_new_jzr1, null);
				mWrapper.tv_phone_value = (TextView) convertView
						.findViewById(R.id.new_jzr1_phone_value);
				mWrapper.tv_name_value = (TextView) convertView
						.findViewById(R.id.new_jzr1_name_value);
				mWrapper.tv_card_value = (TextView) convertView
						.findViewById(R.id.new_jzr1_card_value);
				mWrapper.tv_new_jzr1_mzjzr = (TextView) convertView
						.findViewById(R.id.new_jzr1_mzjzr);
				mWrapper.tv_card = (TextView) convertView.findViewById(R.id.tv_card);
				break;
			}
			convertView.setTag(mWrapper);
		} else {
			mWrapper = (Wrapper) convertView.getTag();
		}
		
		// Only these two layouts have a bt_selector, so the new-list type skips the selection
		// mark.
		if(mType == 1 || mType == 2){
			if (position == index) {
				mWrapper.bt_selector.setPressed(true);
	
			} else {
				mWrapper.bt_selector.setPressed(false);
			}
		}
		mWrapper.tv_name_value.setText(getItem(position).getBrxm());
		
		switch (mType) {
		case 1:
			mWrapper.tv_name_value.setText(getItem(position).getBrxm());
			// A patient without a card number gets the phone label, and mFlag makes the value line
			// show the phone instead.
			if(getItem(position).getJzhm() == null){
				mWrapper.tv_card.setText("手机号:");
				mFlag = false;
			}else{
				mWrapper.tv_card.setText("卡号:");
				mFlag = true;
			}
			break;
		case 2:
			String jzkh = getItem(position).getJzhm();
			String sjhh = getItem(position).getYldh();
			if (jzkh != null && jzkh.length() == 18  ) {
				String strBegin = jzkh.substring(0, 4);
				String strEnd = jzkh.substring(10);
				jzkh = strBegin + strEnd;
			}
			mWrapper.tv_phone_value.setText(sjhh);
			break;
		case 3:
			mWrapper.tv_phone_value.setText(getItem(position).getYldh());
			// getDefalutBind is compared without a null check; "1" shows the default-patient
			// marker.
			if(getItem(position).getDefalutBind().equals("1")){
				mWrapper.tv_new_jzr1_mzjzr.setVisibility(View.VISIBLE);
			}else{
				mWrapper.tv_new_jzr1_mzjzr.setVisibility(View.INVISIBLE);
			}
			if(getItem(position).getJzhm() == null){
				mWrapper.tv_card.setVisibility(View.GONE);;
			}else{
				mWrapper.tv_card.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
		
		String strJzkh = getItem(position).getJzhm();

		// A null or empty card number becomes the not-bound message, which is tested below to skip
		// the suffix.
		if (strJzkh == null || strJzkh.equals("")) {
			strJzkh = "尚未绑定就诊卡";
		}
		// For example, "123456789012345678" becomes "1234" plus "12345678", that is
		// "123412345678".
		if (strJzkh.length() == 18  ) {
			String strBegin = strJzkh.substring(0, 4);
			String strEnd = strJzkh.substring(10);
			strJzkh = strBegin + strEnd;
		}

		String xz = getItem(position).getBrxz();
		// When brxz is present it is added in parentheses after the number.
		if (strJzkh.equals("尚未绑定就诊卡")) {
			mWrapper.tv_card_value.setText(strJzkh);
		} else {
			if (xz != null && !xz.equals("")) {
				mWrapper.tv_card_value.setText(strJzkh + "(" + xz + ")");
			} else {
				mWrapper.tv_card_value.setText(strJzkh);
			}
		}
		
		// In the list type, a patient without a card number shows the phone here, replacing the
		// card text set above.
		if(!mFlag){
			mWrapper.tv_card_value.setText(getItem(position).getYldh());
		}
		return convertView;
	}

	/**
	 * Redraws every row so that only the newly chosen position shows as pressed.
	 */
	public void setIndex(int index) {
		this.index = index;
		notifyDataSetChanged();
	}

	class Wrapper {
		TextView tv_name_value;
		TextView tv_card_value;
		Button bt_selector;
		TextView tv_phone_value;
		TextView tv_new_jzr1_mzjzr;
		
		TextView tv_card;
	}

}
