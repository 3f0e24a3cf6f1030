/*
 * Binds doctor rows showing a photo, name, title and description, reusing recycled rows through a
 * Wrapper kept in the row's tag. Each call first resets the photo to the default avatar. It then
 * builds the image URL from the application's image domain plus the item's doctorImage and tags
 * the ImageView with that URL. When doctorImage is non-null, it hands both to NetImageCache to
 * load asynchronously.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.cache.NetImageCache;

/**
 * 医生列表适配器
 *
 */
public class ListViewDoctorAdapter extends BasicAdapter {
	private Context mContext;
	private LayoutInflater mInflater;

	public ListViewDoctorAdapter(Context context) {
		super(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Wrapper wrapper;
		if (convertView == null) {
			wrapper = new Wrapper();
			convertView = mInflater.inflate(R.layout.fragment_departments_doctor_item,
					null);
			wrapper.iv = (ImageView) convertView.findViewById(R.id.doctorImage);
			wrapper.doctorName = (TextView) convertView
					.findViewById(R.id.doctorName);
			wrapper.doctorTitle = (TextView) convertView
					.findViewById(R.id.doctorTitle);
			wrapper.doctorDes = (TextView) convertView
					.findViewById(R.id.doctorDes);
			convertView.setTag(wrapper);
		} else {
			wrapper = (Wrapper) convertView.getTag();
		}
		//加载ImageView
		wrapper.iv.setImageResource(R.drawable.default_avatar);
		// the tag holds the URL, so a download asked for by this row's earlier doctor is not shown
		String url = MyApplication.getInstance().SYSPARAMS_IMG_DOMAIN
				+ ((ListVIewDoctorItem) getItem(position)).getDoctorImage();
		wrapper.iv.setTag(url);
		// With a null doctorImage no download starts and the default avatar set above stays;
		// setting the avatar first also keeps a recycled row from showing the previous doctor's
		// photo.
		if (((ListVIewDoctorItem) getItem(position))
				.getDoctorImage() != null) {
		NetImageCache.getInstance().setAsynImage(url, wrapper.iv);
		}
		wrapper.doctorName.setText(((ListVIewDoctorItem) getItem(position))
				.getDoctorName());
		wrapper.doctorTitle.setText(((ListVIewDoctorItem) getItem(position))
				.getDoctorTitle());
		wrapper.doctorDes.setText(((ListVIewDoctorItem) getItem(position))
				.getDoctorDes());
		return convertView;
	}

	/**
	 * Holds the row's views, so findViewById runs only when a row is inflated.
	 */
	class Wrapper {
		public ImageView iv;
		public String doctorImage;
		public TextView doctorName;
		public TextView doctorTitle;
		public TextView doctorDes;
	}
	
	
}
