/*
 * Shows consultation entries, each with the doctor, the evaluation text and a star rating. A
 * holder kept in the row's tag lets recycled rows skip the view lookups and only rebind the
 * values.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galdalor.ehealth.R;

public class ZXZXZXWZAdapter extends BasicAdapter
{
	
	private LayoutInflater mInflater;
	private Context mContext;


	public ZXZXZXWZAdapter(Context context)
	{
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	private class Wrapper
	{
		TextView tv_xm;
		TextView tv_nr;
		RatingBar rb;
	}
	@Override
	public View getView(int position, View converView, ViewGroup parent)
	{
		Wrapper wrapper=null;
		if (converView==null)
		{
			wrapper=new Wrapper();
			converView=mInflater.inflate(R.layout.zxzx_zxwz_item, null);
			wrapper.tv_xm=(TextView)converView.findViewById(R.id.tv_zxwz_item_xm);
			wrapper.tv_nr=(TextView)converView.findViewById(R.id.tv_zxwz_item_nr);
			wrapper.rb=(RatingBar)converView.findViewById(R.id.rb_zxwz_item);


			converView.setTag(wrapper);
			
			
		}
		else
		{
			wrapper=(Wrapper)converView.getTag();
		}
		// toString is called on the doctor and the evaluation, so a null value in either one
		// throws.
		wrapper.tv_xm.setText(((ZXZXZXWZItem)getItem(position)).getDoctor().toString());
		wrapper.tv_nr.setText(((ZXZXZXWZItem)getItem(position)).getEvaluation().toString());
		// The score is parsed as a float and truncated, so "3.7" shows 3 stars. An empty score
		// throws NumberFormatException, and a null score throws NullPointerException.
		wrapper.rb.setRating((int) Float.parseFloat(((ZXZXZXWZItem) getItem(position)).getScore()));
		// The bar is made non-focusable and disabled on every bind, so it only displays the score.
		wrapper.rb.setFocusable(false);
		wrapper.rb.setEnabled(false);
		wrapper.rb.setFocusableInTouchMode(false);
		
		return converView;
	}

}
