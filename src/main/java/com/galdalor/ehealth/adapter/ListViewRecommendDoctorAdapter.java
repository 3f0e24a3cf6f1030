/*
 * Shows doctor rows from ListViewRecommendDoctorItem objects held by BasicAdapter: photo, title,
 * name, department and a remaining count prefixed with "余:". Rows are recycled through a Wrapper
 * stored as the view's tag, so findViewById runs only for new views. Photos are fetched
 * asynchronously through the NetImageCache singleton, keyed by the URL also kept in the image's
 * tag.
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
 * 推荐医生Adapter
 * 
 * */
public class ListViewRecommendDoctorAdapter extends BasicAdapter {
	private Context mContext;
	private LayoutInflater mInflater;

	public ListViewRecommendDoctorAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Wrapper wrapper;
		// Only a new view is inflated and searched with findViewById; a recycled view reuses its
		// Wrapper.
		if (convertView == null) {
			wrapper = new Wrapper();
			convertView = mInflater.inflate(R.layout.yy_ningbomingyi_item,
					null);
			wrapper.recommendImage = (ImageView) convertView
					.findViewById(R.id.recommendImage);
			wrapper.recommendName = (TextView) convertView
					.findViewById(R.id.recommendName);
			wrapper.recommendTitle = (TextView) convertView
					.findViewById(R.id.recommendTitle);
			wrapper.recommenddepartment = (TextView) convertView
					.findViewById(R.id.recommenddepartment);
			wrapper.recommenHyzs = (TextView) convertView
					.findViewById(R.id.recommenHyzs);

			convertView.setTag(wrapper);
		} else {
			wrapper = (Wrapper) convertView.getTag();
		}
		// The image is requested only when the doctor has an image path. The URL is the image
		// domain followed by that path. Until it loads, the row shows the default avatar.
		wrapper.recommendImage.setImageResource(R.drawable.default_avatar);
		// the tag holds the URL, so a download asked for by this row's earlier doctor is not shown
		String url = MyApplication.getInstance().SYSPARAMS_IMG_DOMAIN+((ListViewRecommendDoctorItem) getItem(
				position)).getDoctorImage();
		wrapper.recommendImage.setTag(url);
		// With a null image path the joined URL ends in the text "null" and still goes into the
		// tag, but no download starts, so the default avatar stays.
		if(((ListViewRecommendDoctorItem) getItem(position)).getDoctorImage()!=null){
			NetImageCache.getInstance().setAsynImage(url, wrapper.recommendImage);
			
		}
		// Every item must be a ListViewRecommendDoctorItem, or these casts throw
		// ClassCastException.
		wrapper.recommendTitle
				.setText(((ListViewRecommendDoctorItem) getItem(position))
						.getDoctorTitle());
		wrapper.recommendName
				.setText(((ListViewRecommendDoctorItem) getItem(position))
						.getDoctorName());
		wrapper.recommenddepartment
				.setText(((ListViewRecommendDoctorItem) getItem(position))
						.getDepartmentName());
		// getHyzs is joined as text, so a value of 3 shows as "余:3".
		wrapper.recommenHyzs.setText("余:"+
				((ListViewRecommendDoctorItem) getItem(position)).getHyzs());
		return convertView;
	}

	class Wrapper {
		public ImageView recommendImage;
		public TextView recommendName;
		public TextView recommendTitle;
		public TextView recommenddepartment;
		public TextView recommenHyzs;
	}
}
