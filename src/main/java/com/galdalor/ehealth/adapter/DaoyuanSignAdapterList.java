/*
 * Binds rows of daoyuan_sign_item from daoyuanSignAdapterList_item entries and turns button taps
 * into handler messages. Views are recycled through a Wrapper holder kept in the row's tag. On
 * each bind both buttons are tagged with the item's yyxh and given listeners. A tap sends what=1
 * for btnQiandao or what=2 for btnErweima, with yyxh in a Bundle under the same key, to the
 * handler from the constructor.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdalor.ehealth.R;

public class DaoyuanSignAdapterList extends BasicAdapter{
    private Context mContext;
    private LayoutInflater mInflater;
	private Handler handler;
    

    /**
     * The handler receives every button message built in getView, so it has to tell what codes 1
     * and 2 apart.
     */
    public DaoyuanSignAdapterList(Context context, Handler handler) {
        super(context);
        mContext = context;
		
		this.handler=handler;
        mInflater = LayoutInflater.from(mContext);
    }

  

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Wrapper wrapper;

        // Child views are found only when a row is first inflated; reused rows take them from the
        // Wrapper in the tag.
        if (convertView == null) {
            wrapper = new Wrapper();
            convertView = mInflater.inflate(R.layout.daoyuan_sign_item,
                    null);

            wrapper.ghks = (TextView) convertView.findViewById(R.id.ghks);
            wrapper.ghhm = (TextView) convertView.findViewById(R.id.ghhm);
			wrapper.ghsj = (TextView) convertView.findViewById(R.id.ghsj);
            wrapper.ghzt = (TextView) convertView.findViewById(R.id.ghzt);
			wrapper.btnArea = (LinearLayout) convertView.findViewById(R.id.btn_area);
			wrapper.btnQiandao = (Button) convertView.findViewById(R.id.btn_qiandao);
			wrapper.btnErweima = (Button) convertView.findViewById(R.id.btn_erweima);

            convertView.setTag(wrapper);

        } else {
            wrapper = (Wrapper) convertView.getTag();
        }
        
        
        // The first line joins ksmc and ysxm with a hyphen; the second appends a character to
        // jzxh.
        wrapper.ghks.setText(((daoyuanSignAdapterList_item)getItem(position)).getKsmc()+"-"+((daoyuanSignAdapterList_item)getItem(position)).getYsxm());
        wrapper.ghhm.setText(((daoyuanSignAdapterList_item)getItem(position)).getJzxh()+"号");
		wrapper.ghsj.setText(((daoyuanSignAdapterList_item)getItem(position)).getGhrq()+" "+((daoyuanSignAdapterList_item)getItem(position)).getZblb());
		// ghbz equal to 0 selects one label and any other value selects the other; the same test
		// decides whether the buttons are shown, below.
		wrapper.ghzt.setText(((daoyuanSignAdapterList_item)getItem(position)).getGhbz()==0?"未签到":"已签到");
		
		// yyxh is boxed into the tag, and the listeners unbox it with an Integer cast, so the tag
		// must be set on every bind for recycled rows to send the right value.
		wrapper.btnQiandao.setTag(((daoyuanSignAdapterList_item)getItem(position)).getYyxh());
		wrapper.btnErweima.setTag(((daoyuanSignAdapterList_item)getItem(position)).getYyxh());
		int status = ((daoyuanSignAdapterList_item)getItem(position)).getGhbz();
		// Rows with a non-zero ghbz hide the whole button area; rows with 0 show it again, which
		// matters when a row is recycled.
		if(status != 0){
			wrapper.btnArea.setVisibility(View.GONE);
		} else {
			wrapper.btnArea.setVisibility(View.VISIBLE);
		}
		wrapper.btnQiandao.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
            	//激活签到请求
				Message msg=new Message();
				// The value travels in the message's Bundle under "yyxh", and what=1 marks which
				// button sent it.
				Bundle bd=new Bundle();
				bd.putInt("yyxh", (Integer) v.getTag());
				msg.what=1;
				msg.setData(bd);
				handler.sendMessage(msg);
            }
			
		});

		wrapper.btnErweima.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
            	//添加二维码签到请求
				Message msg=new Message();
				Bundle bd=new Bundle();
				bd.putInt("yyxh", (Integer) v.getTag());
				// what=2 distinguishes this button from btnQiandao, which sends what=1 with the
				// same Bundle layout.
				msg.what=2;
				msg.setData(bd);
				handler.sendMessage(msg);
            }
			
		});
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    class Wrapper {
        TextView ghks;
        TextView ghsj;
        TextView ghhm;
        TextView ghzt;
		LinearLayout btnArea;
		Button btnQiandao;
		Button btnErweima;
    }

}
