/*
 * Lists JZZNModel entries as numbered rows of list_child with the icon hidden, and opens
 * WebActivity with the entry's url and title when a row is tapped. Before the launch, the click
 * handler adds the entry's title to a comma-separated list stored in AppCfg under the entry's
 * type, adding each title only once. getView inflates a new row on every call, and the model is
 * carried to the listener through the row's tag.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.WebActivity;
import com.galdalor.ehealth.module.JZZNModel;
import com.galdalor.ehealth.sys.AppCfg;

import java.util.ArrayList;
import java.util.HashMap;

public class JZZNListAdapter extends BaseAdapter {
    private ArrayList<JZZNModel> jzznArray;
    private Context mContext;
    public HashMap<Integer, RelativeLayout> views;
    private LayoutInflater inflater = null;

    public JZZNListAdapter(Context context, ArrayList<JZZNModel> array_list) {
        this.jzznArray = array_list;
        this.mContext = context;

        views = new HashMap<Integer, RelativeLayout>();
    }

    @Override
    public int getCount() {
        return jzznArray != null ? jzznArray.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return jzznArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No recycling: a new row is inflated for every position, so the hidden icon and the tag
        // are set fresh each time.
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout returnView = (RelativeLayout) inflater.inflate(
                R.layout.list_child, null);

        if (jzznArray != null && jzznArray.size() > 0) {
            final JZZNModel bm = (JZZNModel) jzznArray.get(position);
            TextView tv = (TextView) returnView.findViewById(R.id.item_name);
            ImageView imageView = (ImageView) returnView
                    .findViewById(R.id.item_img);
            imageView.setVisibility(View.GONE);

            // Numbering is one-based: position 0 shows "1. " followed by the title.
            tv.setText(new StringBuilder(String.valueOf(position + 1))
                    .append(". ").append(bm.getInfoTitle()).toString());

            returnView.setTag(bm);
            returnView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    final JZZNModel bm = (JZZNModel) v.getTag();

                    intent.putExtra("url", bm.getUrl());
                    intent.putExtra("title", bm.getInfoTitle());

                    // The stored value for the entry's type is read with "" as the fallback, so a
                    // missing key starts a new list.
                    String yiduValue = AppCfg.getInstatce(mContext).getString(bm.getType(), "");
                    // Example: stored "A, B" and title "B" leaves the value unchanged because
                    // stored items are trimmed before comparing; title "C" gives "A, B,C".
                    if(!yiduValue.trim().equals("")){
                        String[] items = yiduValue.split(",");
                        boolean hasSame = false;
                        for (int j = 0; j < items.length; j++) {
                            if (items[j].trim().equals(bm.getInfoTitle())) {
                                hasSame = true;
                            }
                        }
                        if (!hasSame) {
                            yiduValue = new StringBuilder(String.valueOf(yiduValue)).append(",").append(bm.getInfoTitle()).toString();
                        }
                    } else {
                        // A blank or missing value is replaced by the title alone, with no leading
                        // comma.
                        yiduValue = bm.getInfoTitle();
                    }
                    // The list is written back before the activity starts, even when nothing
                    // changed.
                    AppCfg.getInstatce(mContext).setValue(bm.getType(), yiduValue);

                    mContext.startActivity(intent);
                }
            });
        }

        return returnView;
    }

}
