/*
 * Builds rows of an information list from InfoModel items, inflating a fresh layout on every call.
 * getItemViewType picks a big layout for every fourth position and a small one otherwise. getView
 * then fills the same five views in either layout: picture, title, time, description and a dot.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.cache.NetImageCache;
import com.galdalor.ehealth.module.InfoModel;

public class ListViewInfoAdapter extends BasicAdapter<InfoModel> {

	public static final int FLAG_SMALL = 0;
	public static final int FLAG_BIG = 1;

	private Context mContext;
	private LayoutInflater mInflater;


	public ListViewInfoAdapter(Context context) {
		super(context);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
	}

	class Wrapper {
		ImageView iv_pic;
		ImageView iv_point;
		TextView tv_title, tv_time, tv_desc;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Wrapper wrapper = null;
		View view = null;

		Log.e("NewsPosition",String.valueOf(position));
		// 每次都重新加载布局，不复用convertView
		wrapper = new Wrapper();
		// Both cases fill identical fields, so only the inflated layout differs; view gets a value
		// because getItemViewType returns nothing but these two flags.
		switch (getItemViewType(position)) {
		case FLAG_SMALL:
			view = mInflater.inflate(R.layout.listview_service_info_item_small, null);
			wrapper.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			wrapper.tv_title = (TextView) view.findViewById(R.id.tv_title);
			wrapper.tv_time = (TextView) view.findViewById(R.id.tv_time);
			wrapper.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
			wrapper.iv_point = (ImageView) view.findViewById(R.id.iv_point);
			break;
			
		case FLAG_BIG:
			view = mInflater.inflate(R.layout.listview_service_info_item_big, null);
			wrapper.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			wrapper.tv_title = (TextView) view.findViewById(R.id.tv_title);
			wrapper.tv_time = (TextView) view.findViewById(R.id.tv_time);
			wrapper.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
			wrapper.iv_point = (ImageView) view.findViewById(R.id.iv_point);
			break;
		}
		view.setTag(wrapper);
		// The picture is fetched asynchronously from the configured image domain plus the item's
		// relative path, and only when that path is non-null and non-empty.
		if(getItem(position).getImage()!= null&&!getItem(position).getImage().equals("")){
			NetImageCache.getInstance().setAsynImage(MyApplication.getInstance().SYSPARAMS_IMG_DOMAIN + getItem(position).getImage(),wrapper.iv_pic);
		}
		wrapper.tv_title.setText(getItem(position).getInfoTitle());
		wrapper.tv_time.setText(getItem(position).getInfoDate());
		wrapper.tv_desc.setText(getItem(position).getDes());
		// The dot is only ever made visible here; since each row is freshly inflated, items with
		// an empty date keep the layout's initial visibility.
		if(getItem(position).getInfoDate().length()>0){//当时间存在时，显示小圆点
			wrapper.iv_point.setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0, 4, 8 and so on use FLAG_BIG; positions 1, 2, 3 and 5 use FLAG_SMALL.
		return position % 4 == 0 ? FLAG_BIG : FLAG_SMALL;
	}
}
