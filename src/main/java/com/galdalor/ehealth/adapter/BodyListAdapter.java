/*
 * Shows a list of BodyModel entries as rows of the list_child layout, each labelled with the body
 * name, and opens ZNFJSymptomActivity when a row is tapped. getView inflates a new row on every
 * call, attaches the model as the row's tag and reads it back in the click listener. The sex value
 * given to the constructor is passed along with every launch.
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
import com.galdalor.ehealth.activity.service.ZNFJSymptomActivity;
import com.galdalor.ehealth.module.BodyModel;

import java.util.ArrayList;
import java.util.HashMap;

public class BodyListAdapter extends BaseAdapter {
    private ArrayList<BodyModel> bodyArray;
    private Context mContext;
    public HashMap<Integer, RelativeLayout> views;
    private LayoutInflater inflater = null;
    private int sex;

    /**
     * The list is kept by reference, not copied, so changes made to it by the caller show up after
     * the adapter is notified.
     */
    public BodyListAdapter(Context context, ArrayList<BodyModel> array_list,
                           int sex) {
        this.sex = sex;
        this.bodyArray = array_list;
        this.mContext = context;

        views = new HashMap<Integer, RelativeLayout>();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing, so the adapter can be built before data
        // arrives.
        return bodyArray != null ? bodyArray.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return bodyArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the model's own id, not its position.
        return bodyArray.get(position).getId();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored: each call inflates a fresh row, so no state from an earlier row
        // carries over into the tag or the listener.
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout returnView = (RelativeLayout) inflater.inflate(
                R.layout.list_child, null);

        // The guard only checks for null or empty; the position itself is trusted to be in range,
        // as the list view guarantees against getCount.
        if (bodyArray != null && bodyArray.size() > 0) {
            final BodyModel bm = (BodyModel) bodyArray.get(position);
            TextView tv = (TextView) returnView.findViewById(R.id.item_name);
            tv.setText(bm.getBodyName());

            // The model is stored on the row so the listener can read it back from the clicked
            // view rather than capture the loop-local reference.
            returnView.setTag(bm);
            returnView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ZNFJSymptomActivity.class);
                    final BodyModel bm = (BodyModel) v.getTag();


                    // The target activity receives three extras: bodyId and bodyName from the
                    // tagged model, and the sex given to this adapter.
                    intent.putExtra("bodyId", bm.getId());
                    intent.putExtra("bodyName", bm.getBodyName());
                    intent.putExtra("sex", sex);
                    mContext.startActivity(intent);
                }
            });
        }


        return returnView;
    }

}
