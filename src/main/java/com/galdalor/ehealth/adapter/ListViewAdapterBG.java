/*
 * Shows one row per patient entry with xingming, kahao and a radio button, and reports which row
 * the user picks. getView inflates every row fresh and tags its RadioButton with brid, or with
 * mzhm when brid is blank. It decides the button's first checked state from checkedTag. The attach
 * listener keeps rbs in step with the buttons on screen. The checked listener stores the new tag,
 * sends it to the handler and unchecks each attached button whose tag differs, comparing tags
 * through sameTag.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdalor.ehealth.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 检查检验 通知Adapter
 */

public class ListViewAdapterBG extends BasicAdapter {
	/*
	 * 上下文
	 */
	private Context mContext;

	/*
	 * 转化布局
	 */
	private LayoutInflater mInflater;

	/**
	 * Receives one Message per user selection, carrying the chosen tag in its Bundle under "mzhm";
	 * it must be non-null, because sendMessage is called on it without a check.
	 */
	private Handler handler;
	
	/**
	 * Every RadioButton currently attached to the window is kept here; the checked
	 * listener walks this list to clear the other rows.
	 */
	private List<RadioButton> rbs;

	/**
	 * Tag of the row the user last checked; while it is null, only position 0 starts checked.
	 */
	private String checkedTag;

	public ListViewAdapterBG(Context context, Handler handler1) {
		super(context);
		handler = handler1;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		rbs = new ArrayList<RadioButton>();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call makes a new button and never reuses convertView, so every row is inflated
		// again; earlier buttons leave rbs only once they are detached from the window.
		final RadioButton rb = new RadioButton(mContext);

		final ListViewAdapterBG.Wrapper wrapper;
			wrapper = new Wrapper();
			convertView = mInflater.inflate(R.layout.bgwdbg_item, null);
			wrapper.tv_wenben3 = (TextView) convertView.findViewById(R.id.tv_wenben3);// 患者姓名
			wrapper.tv_wenben4 = (TextView) convertView.findViewById(R.id.tv_wenben4);// 报告就诊卡号
			wrapper.radioArea = (RelativeLayout) convertView.findViewById(R.id.radio_area);// 选择
			
			// A blank brid counts as missing: brid "  " trims to "", so the tag falls back to
			// mzhm. Tags must be Strings, since sameTag and the checked listener both cast them.
			if (((ListViewAdapterBG_item) getItem(position)).getBrid() != null
					&& !((ListViewAdapterBG_item) getItem(position)).getBrid()
							.trim().equals("")) {
				rb.setTag(((ListViewAdapterBG_item) getItem(position))
						.getBrid());
				wrapper.mzhm = ((ListViewAdapterBG_item) getItem(position))
						.getBrid();
			} else {
				rb.setTag(((ListViewAdapterBG_item) getItem(position))
						.getMzhm());
				wrapper.mzhm = ((ListViewAdapterBG_item) getItem(position))
						.getKahao();
			}

			wrapper.radioArea.addView(rb);
			rb.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					// The contains check stops a button that is detached and then reattached from
					// being listed twice.
					if (!rbs.contains(v)) {
						rbs.add((RadioButton) v);
					}
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					rbs.remove(v);
				}
			});
			
			convertView.setTag(wrapper);

		// Row 0 starts checked until a row is chosen; after that rows with the chosen tag are
		// checked. The listener is attached after this, so the initial check sends no
		// message.
		if(checkedTag == null ? position == 0 : sameTag(rb.getTag(), checkedTag)){
			rb.setChecked(true);
		}
		rb.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking is ignored, so the setChecked(false) calls below re-enter this
				// listener without sending more messages.
				if(isChecked){
					checkedTag = (String) buttonView.getTag();
					// 通过一个消息对象与数据包的组合来实现信息传递
					Bundle bd = new Bundle();
					bd.putString("mzhm", (String) buttonView.getTag());
					Message ms = new Message();
					ms.setData(bd);
					handler.sendMessage(ms);
					
					//list中的radiobutton的checked设为false
					for(int i=0;i<rbs.size();i++){
						if(!sameTag(rbs.get(i).getTag(), buttonView.getTag())){
							rbs.get(i).setChecked(false);
						}
					}
				}
			}
			
		});

		wrapper.tv_wenben3.setText(((ListViewAdapterBG_item) getItem(position))
				.getXingming());
		wrapper.tv_wenben4.setText(((ListViewAdapterBG_item) getItem(position))
				.getKahao());

		return convertView;
	}

	/**
	 * Null equals only null; otherwise tags are compared after trimming, so "A1 " matches "A1".
	 */
	private static boolean sameTag(Object a, Object b) {
		if (a == null || b == null) {
			return a == b;
		}
		return ((String) a).trim().equals(((String) b).trim());
	}

	class Wrapper {

		TextView tv_wenben3, tv_wenben4;
		String mzhm;
		RelativeLayout radioArea;
	}

}
