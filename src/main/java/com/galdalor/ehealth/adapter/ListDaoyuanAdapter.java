/*
 * Binds rows of bgbg_item from ListViewAdapterBgList_item entries, showing the values of getTv_bw
 * and getTv_sj in two text views. Child views are cached in a Wrapper stored as the row's tag, so
 * recycled rows skip the lookups.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdalor.ehealth.R;

public class ListDaoyuanAdapter extends BasicAdapter{

    	
    private Context mContext;
    private LayoutInflater mInflater;

    public ListDaoyuanAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

  

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Wrapper wrapper;

        // Only a newly inflated row runs findViewById; a reused row takes the cached views from
        // its tag.
        if (convertView == null) {
            wrapper = new Wrapper();
            convertView = mInflater.inflate(R.layout.bgbg_item,
                    null);
            


            wrapper.bz = (TextView) convertView.findViewById(R.id.tv_bw);
            wrapper.sj = (TextView) convertView.findViewById(R.id.tv_sj);

            convertView.setTag(wrapper);

        } else {
            wrapper = (Wrapper) convertView.getTag();
        }
        
        
        // Both texts are set on every bind, so a recycled row always shows the current item.
        wrapper.bz.setText(((ListViewAdapterBgList_item)getItem(position)).getTv_bw());
        wrapper.sj.setText(((ListViewAdapterBgList_item)getItem(position)).getTv_sj());

        return convertView;
    }

    class Wrapper {
        TextView bz; 
        TextView sj;
    }

    
}
