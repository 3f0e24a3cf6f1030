/*
 * Base adapter holding items in a list; count, item and id all come from that list, so subclasses
 * only supply getView.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter基类, 子类只写getView
 */
public abstract class BasicAdapter<T> extends BaseAdapter {

	/**
	 * Starts empty, so getCount returns 0 before any data is added.
	 */
	protected List<T> list = new ArrayList<T>();

	public BasicAdapter(Context context) {
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the data changes.
		return position;
	}

	// 追加数据, 调用者自己notifyDataSetChanged
	public void addData(List<T> data) {
		if (data != null) {
			list.addAll(data);
		}
	}

	public void clear() {
		list.clear();
	}
}
