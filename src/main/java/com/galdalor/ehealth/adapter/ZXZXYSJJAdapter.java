/*
 * Shows doctor reviews from the BasicAdapter's items, each with a user name, time, star rating and
 * evaluation text. Each row keeps a holder of its child views in the view's tag, so recycled rows
 * skip findViewById and only rebind the text and rating.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galdalor.ehealth.R;

public class ZXZXYSJJAdapter extends BasicAdapter
{
	
	private LayoutInflater mInflater;
	private Context mContext;


	public ZXZXYSJJAdapter(Context context)
	{
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Holds the four child views of one row.
	 */
	private class Wrapper
	{
		TextView tv_xm;
		TextView tv_bt;
		TextView tv_jl;
		RatingBar rb;
	}
	@Override
	public View getView(int position, View converView, ViewGroup parent)
	{
		Wrapper wrapper=null;
		if (converView==null)
		{
			wrapper=new Wrapper();
			converView=mInflater.inflate(R.layout.zxzx_ysjj_item, null);
			wrapper.tv_jl=(TextView)converView.findViewById(R.id.tv_jl_ysjj);
			wrapper.tv_xm=(TextView)converView.findViewById(R.id.tv_xm_ysjj);
			wrapper.tv_bt=(TextView)converView.findViewById(R.id.tv_bt_ysjj);
			wrapper.rb=(RatingBar)converView.findViewById(R.id.rb_ysjj);
			converView.setTag(wrapper);
			// The bar is disabled once, when the row is created, so it shows the score but takes
			// no touch input; recycled rows keep that state.
			wrapper.rb.setEnabled(false);
		}
		else
		{
			wrapper=(Wrapper)converView.getTag();
		}
		
		wrapper.tv_xm.setText(((ZXZXYSJJAdapterItem)getItem(position)).getUserName());
		wrapper.tv_bt.setText(((ZXZXYSJJAdapterItem)getItem(position)).getTime());
		// The score must be an integer string: "4" shows 4 stars, while "4.5" or "" makes parseInt
		// throw NumberFormatException.
		wrapper.rb.setRating(Integer.parseInt(((ZXZXYSJJAdapterItem)getItem(position)).getScore()));
		wrapper.tv_jl.setText(((ZXZXYSJJAdapterItem)getItem(position)).getEvaluation());
		
		return converView;
	}

}
