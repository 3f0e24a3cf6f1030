/*
 * Binds rows of fragment_dzfx_item, using DZFXAdapterItem entries taken from the inherited
 * getItem, and wires two buttons on each row. Views are recycled through a Wrapper holder kept in
 * the row's tag. Each button's tag holds the row position, and the button's listener reads that
 * position back to find its item. ckxq starts ZFMXSActivity with the constructor values and the
 * item's details; qx sends the item's id as an empty message to the given handler.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.home.ZFMXSActivity;

public class DZFXAdapter extends BasicAdapter {
    private String xm;
    /**
     * brxz and jzhm default to empty strings so that the shorter constructor, which does not set
     * them, still puts a non-null jzhm extra.
     */
    private String brxz = "";
    private String kh;
    private String jzhm="";
    private Context mContext;
    private LayoutInflater mInflater;
    Handler handler;
    public int index;
    private Integer show;
    private String fph = "";


    /**
     * The shorter constructor leaves jzhm and brxz at their empty defaults; the longer one sets
     * both.
     */
    public DZFXAdapter(Context context, String xm, String kh,Integer show, Handler handler) {
        super(context);
        this.xm=xm;
        this.kh=kh;
        this.show=show;
        this.handler=handler;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public DZFXAdapter(Context context, String xm, String kh, String jzhm, String brxz,Integer show, Handler handler) {
        super(context);
        this.xm=xm;
        this.kh=kh;
        this.jzhm=jzhm;
        this.brxz=brxz;
        this.show=show;
        this.handler=handler;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Wrapper wrapper;

        // A new row inflates the layout and caches its child views in a Wrapper; a recycled row
        // takes the Wrapper back from its tag.
        if (convertView == null) {
            wrapper = new Wrapper();
            convertView = mInflater.inflate(R.layout.fragment_dzfx_item,
                    null);

            wrapper.fkzt = (TextView) convertView.findViewById(R.id.dzfx_item_fkzt);
            wrapper.ddh = (TextView) convertView.findViewById(R.id.dzfx_item_ddh);
            wrapper.cjrq = (TextView) convertView.findViewById(R.id.dzfx_item_cjrq);
            wrapper.ksys = (TextView) convertView.findViewById(R.id.dzfx_item_ksys);
            wrapper.jfje = (TextView) convertView.findViewById(R.id.dzfx_item_xfje);

            wrapper.ckxq=(Button)convertView.findViewById(R.id.dzfx_item_ckxq);
            // The position is stored on each button because a single click listener reads it back
            // with getTag, not from the captured argument.
            wrapper.ckxq.setTag(position);
            wrapper.qx=(Button)convertView.findViewById(R.id.dzfx_item_qx);
            wrapper.qx.setTag(position);
            convertView.setTag(wrapper);

        } else {
            wrapper = (Wrapper) convertView.getTag();
            // A recycled row must get the new position on both buttons, otherwise a click would
            // act on the item the row last showed.
            wrapper.ckxq.setTag(position);
            wrapper.qx.setTag(position);
        }
        wrapper.pos=position;
        // zfzt selects the status label; 1 to 6 each have their own text, and any other value
        // keeps the default set on the next line.
        int zfzt=((DZFXAdapterItem)getItem(position)).getZfzt();

        String zfztStr="待付款";
        // qx is hidden first and shown only for status 1, so a recycled row that last showed
        // status 1 does not keep the button visible.
        wrapper.qx.setVisibility(View.GONE);
        if(zfzt==1){
            zfztStr="待支付";
            wrapper.qx.setVisibility(View.VISIBLE);


        }else if (zfzt == 2) {
            zfztStr="支付成功";
        } else if (zfzt == 3) {
            zfztStr="待退款";
        } else if (zfzt == 4) {
            zfztStr="退款中";
        } else if (zfzt == 5) {
            zfztStr="退款成功";
        } else if (zfzt == 6) {
            zfztStr="退款失败";
        }
        // show equal to 1 picks one caption for the number field; any other value picks the other.
        if(show==1){
            ((TextView) convertView.findViewById(R.id.dzfx_item_ddh_text)).setText("发票号：");
        }else {
            ((TextView) convertView.findViewById(R.id.dzfx_item_ddh_text)).setText("虚拟发票：");
        }

        // An fph of two or more characters is shown; otherwise the item's id is shown. For example
        // "A1" is displayed, while "" or "A" falls back to the id.
        if(((DZFXAdapterItem)getItem(position)).getFph().length()>1){
            wrapper.ddh.setText(((DZFXAdapterItem) getItem(position)).getFph());

        }else {
            wrapper.ddh.setText(((DZFXAdapterItem)getItem(position)).getId());

        }
        wrapper.fkzt.setText(zfztStr);
        wrapper.cjrq.setText(((DZFXAdapterItem)getItem(position)).getCjrq());
        wrapper.ksys.setText(((DZFXAdapterItem)getItem(position)).getKsys());
        wrapper.jfje.setText(((DZFXAdapterItem)getItem(position)).getZfje());

        wrapper.ckxq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position comes from the button's tag, which was refreshed during the latest
                // bind.
                Integer clickPos = (Integer)v.getTag();

                Intent intent=new Intent();
                intent.putExtra("xm", xm);
                intent.putExtra("kh", kh);
                intent.putExtra("jzhm", jzhm);
                intent.putExtra("show", show);
                intent.putExtra("ddh", ((DZFXAdapterItem) getItem(clickPos)).getId());
                // fph is a field shared by every row and is overwritten on each click just before
                // it goes into the intent.
                fph = ((DZFXAdapterItem) getItem(clickPos)).getFph();

                // The item's list is passed under the "list" extra as it is.
                intent.putExtra("list", ((DZFXAdapterItem) getItem(clickPos)).getList());

                intent.putExtra("fph", fph);
                intent.setClass(mContext, ZFMXSActivity.class);
                mContext.startActivity(intent);
            }
        });
        wrapper.qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Integer clickPos = (Integer)v.getTag();
                // The item's id is parsed as an int and used as the message's what code, so an id
                // that is not numeric throws NumberFormatException here.
                handler.sendEmptyMessage(Integer.parseInt(((DZFXAdapterItem)getItem(clickPos)).getId()));
            }
        });
        return convertView;
    }
    public void setIndex(int index) {
        this.index=index;

    }
    public int getIndex() {
        return index;

    }

    /**
     * Holds the cached child views of a row; pos is set on every bind.
     */
    class Wrapper {
        public TextView fkzt;
        public TextView ddh;
        public TextView cjrq;
        public TextView ksys;
        public TextView jfje;
        public Button ckxq;
        public Button qx;
        public int pos;
    }
}
