/*
 * Feeds a PinnedSectionListView from its own list of ListViewRecommendDoctorItem rows, where type
 * 0 marks a section header and any other type marks a doctor row. getCount, getItem and
 * getItemViewType all read that list, so refresh, which calls setList and then
 * notifyDataSetChanged, is how new data reaches the screen. getView inflates a new header or
 * doctor layout on each call. Doctor photos are requested through ImageLoader only while the busy
 * flag set by setFlagBusy is false.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication;
import com.torleren.imageloader.cache.ImageLoader;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.view.PinnedSectionListView;

import java.util.ArrayList;

/**
 * 
 * 推荐医生Adapter
 */
public  class ListViewNnlbAdapter extends BasicAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {

	/**
	 * Backing rows for every overridden accessor; it starts empty, so getCount returns 0 before
	 * any refresh.
	 */
	private ArrayList<ListViewRecommendDoctorItem> list = new ArrayList<ListViewRecommendDoctorItem>();
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/**
	 * When true, getView still fills a doctor row's text but requests no photo.
	 */
	public boolean mBusy = false;

	public ListViewNnlbAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mImageLoader = new ImageLoader(context);
	}
	 /** 设置滑动状态的标志 */
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}
	public boolean isBusy(){
		return mBusy;
	}
	public ArrayList<ListViewRecommendDoctorItem> getList() {
		return list;
	}

	public void setList(ArrayList<ListViewRecommendDoctorItem> list) {
		// Only a non-null list replaces the current rows.
		if (list != null) {
			this.list = list;
		} else {
			list = new ArrayList<ListViewRecommendDoctorItem>();
		}
	}

	// 获取数据arraylist总个数
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ListViewRecommendDoctorItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so after the list changes the same id names a different item.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Both branches below, and getItemViewType, go by bean.type: 0 is a header and any other
		// value is a doctor row.
		ListViewRecommendDoctorItem bean = getItem(position);

		Wrapper wrapper = new Wrapper();
		if (bean.type == 0) {
			// 分组
			view = mInflater.inflate(R.layout.item_psl_tag, null);
			wrapper.tvTag = (TextView) view.findViewById(R.id.tv_psl_tag);
		} else {
			// 详细内容
			view = mInflater.inflate(R.layout.fragment_nnyb, null);
			wrapper.recommendImage = (ImageView) view
					.findViewById(R.id.recommendImage);
			wrapper.recommendName = (TextView) view
					.findViewById(R.id.recommendName);
			wrapper.recommendTitle = (TextView) view
					.findViewById(R.id.recommendTitle);
			wrapper.recommenddepartment = (TextView) view
					.findViewById(R.id.recommenddepartment);
			wrapper.doctorDes = (TextView) view.findViewById(R.id.doctorDes);
		}

		if (bean.type == 0) {
			// A header row shows only the item's department name.
			wrapper.tvTag.setText(getItem(position).getDepartmentName());// 设置项目名称
		} else {
			wrapper.recommendTitle.setText(getItem(position).getDoctorTitle());
			wrapper.recommendName.setText(getItem(position).getDoctorName());
			wrapper.recommenddepartment.setText(getItem(position)
					.getDepartmentName());// 设置科室
			wrapper.doctorDes.setText(getItem(position).getDoctorDes());
			// The tag and url are both the image domain joined directly to the doctor's image
			// path, with no separator added.
			wrapper.recommendImage.setTag(MyApplication.getInstance().SYSPARAMS_IMG_DOMAIN+getItem(position).getDoctorImage());
			String url=MyApplication.getInstance().SYSPARAMS_IMG_DOMAIN+getItem(position).getDoctorImage();
			// While the list is flagged busy no photo is requested, so the row keeps what the
			// freshly inflated layout shows.
			if (!mBusy) {
				// 加载图片
				mImageLoader.DisplayImage(url,wrapper.recommendImage,false);
			}
		}
		return view;
	}

	class Wrapper {
		public ImageView recommendImage;
		public TextView recommendName;
		public TextView recommendTitle;
		public TextView recommenddepartment;
		public TextView doctorDes;
		public TextView tvTag;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Header rows, type 0, are the ones reported as pinned.
		return viewType == 0;
	}

	@Override
	public int getViewTypeCount() {
		// Item types must stay at 0 or 1, because the Android adapter contract needs each view
		// type to be below getViewTypeCount.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	/**
	 * 刷新数据
	 * 
	 * @param arr
	 */
	public void refresh(ArrayList<ListViewRecommendDoctorItem> arr) {
		// When arr is null setList keeps the old rows, but the list is still told to redraw.
		setList(arr);
		this.notifyDataSetChanged();
	}
}
