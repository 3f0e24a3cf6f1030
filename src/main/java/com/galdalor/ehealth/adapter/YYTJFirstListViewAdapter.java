/*
 * Shows checkup packages from the BasicAdapter's items, one row per package with a picture, name
 * and price, and opens YYTJDetailActivity on a tap. Each row keeps its TjtcListModel as the tag.
 * The click handler reads the package number, name and price from that tag and sends them as
 * string extras.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.home.YYTJDetailActivity;
import com.galdalor.ehealth.cache.NetImageCache;
import com.galdalor.ehealth.module.TjtcListModel;

import java.util.ArrayList;
import java.util.List;

public class YYTJFirstListViewAdapter extends BasicAdapter
{

	private LayoutInflater mInflater;
	private Context mContext;
	private List<View> viewList;
	private Handler handler;
	public YYTJFirstListViewAdapter(Context context)
	{
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		viewList = new ArrayList<View>();
	}
	

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A view stored in viewList for this position is returned as is. The size check keeps
		// get() in range, for example position 3 needs a size of at least 4.
		if (viewList.size() >= position + 1 && viewList.get(position) != null)
		{
			return viewList.get(position);
		}
		else
		{
			// Otherwise a new row is inflated, and the recycled convertView is not used.
			convertView = mInflater.inflate(R.layout.activity_yytj_item, null);			
			ImageView iv = (ImageView) convertView.findViewById(R.id.tj_pic);
			TextView tjName = (TextView) convertView.findViewById(R.id.tj_name);
			TextView tjPrice = (TextView) convertView.findViewById(R.id.tj_price);
			
			TjtcListModel tm = (TjtcListModel)getItem(position);
			tjName.setText(tm.getTcmc());
			// For example, a Jg of 120 gives a currency sign, a space, 120, a space and then a
			// unit character.
			tjPrice.setText("\u00A5 " + tm.getJg() + " \u5143");
			String sImg = tm.getTctp();
			// The picture loads asynchronously into the ImageView through the shared image cache.
			NetImageCache.getInstance().setAsynImage(sImg,iv);
			convertView.setTag(tm);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TjtcListModel tm = (TjtcListModel)v.getTag();
					
					String tcbh = tm.getTcbh();
					String tjName = tm.getTcmc();
					// Appending to an empty string turns the price into a String, so all three
					// extras are strings.
					String tjPrice =""+ tm.getJg();
					
					Intent intent = new Intent();
					intent.putExtra("tcbh",tcbh);
					intent.putExtra("tjName",tjName);
					intent.putExtra("tjPrice",tjPrice);
					intent.setClass(mContext, YYTJDetailActivity.class);
					mContext.startActivity(intent);					
				}
			});
			return convertView;
		}

	}

	
}
