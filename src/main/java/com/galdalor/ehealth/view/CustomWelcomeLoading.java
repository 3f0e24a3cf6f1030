/*
 * Draws a horizontal row of five dot images as a welcome-screen loading indicator, and swaps dots
 * between two drawables as progress values arrive.
 */
package com.galdalor.ehealth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galdalor.ehealth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎界面 滚动条
 * 
 */
public class CustomWelcomeLoading extends LinearLayout {
	
	private Context mContext;
	private List<ImageView> mLsvImagev;

	/**
	 * This constructor builds no dots, so UpdateLoading works only on a view inflated from XML,
	 * whose constructor calls initView.
	 */
	public CustomWelcomeLoading(Context context) {
		super(context);
		mContext = context;
	}

	public CustomWelcomeLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		setOrientation(HORIZONTAL);
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 16;
		mLsvImagev = new ArrayList<ImageView>();
		for(int i=0;i<5;i++){
			ImageView imgbg = new ImageView(mContext);
			imgbg.setImageResource(R.drawable.welcome_point);
			mLsvImagev.add(imgbg);
			addView(imgbg,lp);
		}
	}
	
	/**
	 * A value from 0 to 5 sets that many leading dots to welcome_point_bg, so 3 changes dots 0 to
	 * 2. A value from 6 to 10 resets the first values-5 dots, so 7 resets dots 0 and 1. Values
	 * must stay within 0 to 10 because there are only five dots.
	 */
	public void UpdateLoading(int values){
		if(values<6){
			for(int i=0 ;i<values;i++){
				mLsvImagev.get(i).setImageResource(R.drawable.welcome_point_bg);
			}
		}else {
			for(int i=0 ;i<values-5;i++){
				mLsvImagev.get(i).setImageResource(R.drawable.welcome_point);
			}
		}		
	}
}
