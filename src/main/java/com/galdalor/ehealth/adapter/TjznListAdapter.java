/*
 * Renders a list of TJZNModel entries as rows that show the entry's name and react to taps.
 * getCount reports zero for a null list, and getItemId uses the model's own id. getView inflates a
 * row, fills in the name and stores the model as the row's tag. A tap on a model of type 1 opens
 * TjznListSecondActivity. A tap on any other type opens WebActivity with the URL and name read
 * back from that tag.
 */
package com.galdalor.ehealth.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.WebActivity;
import com.galdalor.ehealth.activity.service.TjznListSecondActivity;
import com.galdalor.ehealth.module.TJZNModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * desc  : 体检指南adapter
 */
public class TjznListAdapter extends BaseAdapter {
    private ArrayList<TJZNModel> tjArray;
    private Context mContext;
    private LayoutInflater inflater = null;
    public HashMap<Integer, RelativeLayout> views;
    private int type;

    public TjznListAdapter(Context mContext, ArrayList<TJZNModel> tjArray) {
        this.tjArray = tjArray;
        this.mContext = mContext;
        views = new HashMap<Integer, RelativeLayout>();
        this.type = type;

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of throwing.
        return tjArray != null ? tjArray.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return tjArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id comes from the model, so it stays stable when rows are reordered.
        return tjArray.get(position).getId();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
    public View getView(final int position, View reuseableView,
            ViewGroup viewGroup) {
        // Each call inflates a new row and ignores reuseableView, so no listener or tag carries
        // over from another position.
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout returnView = (RelativeLayout) inflater.inflate(
                    R.layout.list_child, null);
            // With an empty list the bare inflated row is returned, with no text and no click
            // handler.
            if (tjArray != null && tjArray.size() > 0) {
                TJZNModel bm = tjArray.get(position);
                TextView tv = (TextView) returnView
                        .findViewById(R.id.item_name);
                tv.setText(bm.getName());
                // The web-link listener below reads the model back from this tag.
                returnView.setTag(bm);
                if(bm.getType()==1){
                	returnView.setOnClickListener(new View.OnClickListener() {
                		@Override
                		public void onClick(View v) {
                			// Type 1 starts the second-level list with no extras, so that screen
                			// gets nothing from the tapped entry.
                			Intent intent = new Intent(mContext, TjznListSecondActivity.class);
                			mContext.startActivity(intent);
                		}
                	});
                }else{
                	returnView.setOnClickListener(new View.OnClickListener() {
                		@Override
                		public void onClick(View v) {
                			TJZNModel t1 = (TJZNModel) v.getTag();
                			Intent intent = new Intent();
                			intent.setClass(mContext, WebActivity.class);
                			// The "url" and "title" extras are the keys WebActivity receives.
                			intent.putExtra("url", t1.getUrl());
                			intent.putExtra("title",t1.getName());
                			mContext.startActivity(intent);
                		}
                	});
                }
            }
            return returnView;
    }
}
