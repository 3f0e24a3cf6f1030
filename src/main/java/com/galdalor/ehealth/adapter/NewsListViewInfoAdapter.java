/*
 * Lists health-news items from BasicAdapter's data, alternating between a large-picture layout and
 * a small-picture layout. getItemViewType marks every fourth position, starting at 0, as large,
 * and getView inflates the matching layout on every call. The title, date and description are
 * always bound, while the picture is requested from NetImageCache only when the item has an image
 * address.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.cache.NetImageCache;
import com.galdalor.ehealth.module.InfoModel;

/** 咨询服务资讯内容信息适配器 **/
public class NewsListViewInfoAdapter extends BasicAdapter<InfoModel> {
	private Context mContext;
	private LayoutInflater mInflater;
	
	public final static int FLAG_SMALL = 0 ;//小图展示
	public final static int FLAG_BIG = 1 ;//大图展示
	
	public NewsListViewInfoAdapter(Context context){
		super(context);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("NewsPosition", position+"");
		Wrapper mWrapper = null;
		// a fresh view is always inflated; the item layouts differ by position
		convertView = null;
		// Because convertView was just set to null, this branch always runs and the else branch
		// never does.
		if (null == convertView) {
			mWrapper = new Wrapper();

			// Both layouts use the same child ids, so the two cases differ only in which layout
			// they inflate.
			switch (getItemViewType(position)) {
			case FLAG_SMALL:
				convertView = mInflater.inflate(
						R.layout.listview_service_info_item_small, null);
				mWrapper.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				mWrapper.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				mWrapper.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				mWrapper.tv_desc = (TextView) convertView
						.findViewById(R.id.tv_desc);
				break;

			case FLAG_BIG:
				convertView = mInflater.inflate(
						R.layout.listview_service_info_item_big, null);
				mWrapper.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				mWrapper.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				mWrapper.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				mWrapper.tv_desc = (TextView) convertView
						.findViewById(R.id.tv_desc);
				break;
			}
			convertView.setTag(mWrapper);
		} else {
			mWrapper = (Wrapper) convertView.getTag();
		}
		
		// An item with a null or empty image address leaves the picture view as the layout defines
		// it.
		if(null != getItem(position).getImage() && !getItem(position).getImage().equals("")){
			NetImageCache.getInstance().setAsynImage(getItem(position).getImage(),mWrapper.iv_pic);
		}
		mWrapper.tv_title.setText(getItem(position).getInfoTitle());
		mWrapper.tv_time.setText(getItem(position).getInfoDate());
		mWrapper.tv_desc.setText(getItem(position).getDes());

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Position % 4 is 0 for positions 0, 4, 8 and so on, which use the large layout; positions
		// 1 to 3 and 5 to 7 use the small one.
		return (position % 4 == 0 ? FLAG_BIG : FLAG_SMALL);
	}
	
	class Wrapper {
		ImageView iv_pic;
		TextView tv_title;
		TextView tv_time;
		TextView tv_desc;
	}
}
