package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.cache.NetImageCache;
import com.galdalor.ehealth.sys.Contants;

public class ZXZXYSLBAdapter extends BasicAdapter
{

	private LayoutInflater mInflater;
	private Context mContext;

	public ZXZXYSLBAdapter(Context context)
	{
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	private class Wrapper
	{
		TextView tv_xm;
		TextView tv_bt;
		TextView tv_tc;
		RatingBar rb;
		ImageView iv_tx;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent)
	{
		Wrapper wrapper = null;
		if (converView == null)
		{
			wrapper = new Wrapper();
			converView = mInflater.inflate(R.layout.zxzx_yslb_item, null);
			wrapper.tv_xm = (TextView) converView.findViewById(R.id.tv_xm);
			wrapper.tv_bt = (TextView) converView.findViewById(R.id.tv_bt);
			wrapper.tv_tc = (TextView) converView.findViewById(R.id.tv_tc);
			wrapper.iv_tx = (ImageView) converView.findViewById(R.id.iv_tx);
			wrapper.rb = (RatingBar) converView.findViewById(R.id.rb_pj);
			converView.setTag(wrapper);
		}
		else
		{
			wrapper = (Wrapper) converView.getTag();
		}
		wrapper.tv_xm.setText(((ZXZXYSLBAdapterItem) getItem(position)).getDepartmentName());
		wrapper.tv_bt.setText(((ZXZXYSLBAdapterItem) getItem(position)).getDoctorTitle());
		// The leading spaces and 特长 label are part of the shown text.
		wrapper.tv_tc.setText("     特长:"+((ZXZXYSLBAdapterItem) getItem(position)).getGoodDisease());
		// The score is parsed as a float and truncated, e.g. "4.8" shows 4 stars; a doctor with
		// no score shows none.
		String score = ((ZXZXYSLBAdapterItem) getItem(position)).getScore();
		wrapper.rb.setRating(score == null || score.length() == 0 ? 0 : (int) Float.parseFloat(score));
		// Reapplied on every bind so the bar stays display-only and takes no focus away from the
		// row.
		wrapper.rb.setEnabled(false);
		wrapper.rb.setFocusable(false);
		wrapper.rb.setFocusableInTouchMode(false);
		// A recycled row drops the previous doctor's photo.
		wrapper.iv_tx.setImageDrawable(null);
		// An empty image name shows the head_home placeholder; equals() means a null name throws.
		if (((ZXZXYSLBAdapterItem) getItem(position)).getDoctorImage().equals(""))
		{
			wrapper.iv_tx.setBackgroundResource(R.drawable.head_home);
			// a download still due for this recycled row no longer matches the tag
			wrapper.iv_tx.setTag("");

		}
		else
		{
			// A value containing "http" anywhere is used as-is; anything else is prefixed with
			// Contants.DEFAULT_IP, e.g. "/img/a.jpg" becomes DEFAULT_IP + "/img/a.jpg".
			// The tag holds the URL, so only its own download is shown on the row.
			String url = ((ZXZXYSLBAdapterItem) getItem(position)).getDoctorImage();
			if(url.indexOf("http")==-1){
				url = Contants.DEFAULT_IP+url;
			}
			wrapper.iv_tx.setTag(url);
			NetImageCache.getInstance().setAsynImage(url,wrapper.iv_tx);
		}

		return converView;
	}

}
