package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.module.MessageModel;

import java.util.HashMap;

/**
 * 消息列表适配器，按位置缓存每一项的视图
 */
public class ListViewMessageAdapter extends BasicAdapter<MessageModel> {

	private LayoutInflater mInflater;
	/**
	 * One view per position, never cleared, so memory grows with the number of positions shown.
	 * convertView is ignored.
	 */
	private HashMap<Integer, View> cacheViews;

	@SuppressWarnings("unused")
	private Context mContext;

	public ListViewMessageAdapter(Context context) {
		super(context);

		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.cacheViews = new HashMap<Integer, View>();
	}

	class Wrapper {
		TextView tv_title, tv_time, tv_desc;
		MessageModel mm;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Wrapper wrapper = null;
		View view = null;
		// A view is built once per position and kept. wrapper.mm keeps the item from that first
		// build and is not refreshed later.
		if (cacheViews.get(position) == null) {
			wrapper = new Wrapper();
			view = mInflater.inflate(R.layout.listview_message_item, null);
			wrapper.tv_title = (TextView) view.findViewById(R.id.tv_title);
			wrapper.tv_time = (TextView) view.findViewById(R.id.tv_time);
			wrapper.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
			wrapper.mm = getItem(position);
			view.setTag(wrapper);
			cacheViews.put(position, view);
		} else {
			view = cacheViews.get(position);
			wrapper = (Wrapper) cacheViews.get(position).getTag();
		}

		// Text is rebound on every call, so a changed item at a cached position still shows
		// current data.
		wrapper.tv_title.setText(getItem(position).getTitle());
		wrapper.tv_time.setText(getItem(position).getSendDate());
		wrapper.tv_desc.setText(getItem(position).getContent());
		return view;
	}
}
