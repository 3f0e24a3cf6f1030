package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.module.MessageModel;


/**
 * 消息列表适配器，复用列表项的视图
 */
public class ListViewMessageAdapter extends BasicAdapter<MessageModel> {

	private LayoutInflater mInflater;
	@SuppressWarnings("unused")
	private Context mContext;

	public ListViewMessageAdapter(Context context) {
		super(context);

		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
	}

	class Wrapper {
		TextView tv_title, tv_time, tv_desc;
		MessageModel mm;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Wrapper wrapper = null;
		View view = null;
		// A view is built only when no recycled view is offered; wrapper.mm is refreshed on
		// every call.
		if (convertView == null) {
			wrapper = new Wrapper();
			view = mInflater.inflate(R.layout.listview_message_item, null);
			wrapper.tv_title = (TextView) view.findViewById(R.id.tv_title);
			wrapper.tv_time = (TextView) view.findViewById(R.id.tv_time);
			wrapper.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
			view.setTag(wrapper);
		} else {
			view = convertView;
			wrapper = (Wrapper) convertView.getTag();
		}
		wrapper.mm = getItem(position);

		// Text is rebound on every call, so a recycled view always shows the current item's
		// data.
		wrapper.tv_title.setText(getItem(position).getTitle());
		wrapper.tv_time.setText(getItem(position).getSendDate());
		wrapper.tv_desc.setText(getItem(position).getContent());
		return view;
	}
}
