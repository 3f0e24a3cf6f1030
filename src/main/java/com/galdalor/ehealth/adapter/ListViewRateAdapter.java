/*
 * Lists satisfaction questions from PjQuestionModel items, each with a RatingBar and a label
 * naming the band the rating falls in. With status 1 the bars show each question's stored result
 * and are disabled. With any other status they are editable and start at 5 or at the score chosen
 * earlier. Chosen scores live in mPjmx, one string per position, written both by getView and by
 * onRatingChanged, which finds the row through the bar's id and the label through the bar's tag;
 * getPjmx then joins them into one string.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.module.PjQuestionModel;

/**
 * 满意度评价问题列表适配器
 */

public class ListViewRateAdapter extends BasicAdapter<PjQuestionModel> implements RatingBar.OnRatingBarChangeListener {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * 1 gives a read-only display of stored results; any other value lets the user rate.
	 */
	private int  mStatus;
	/**
	 * Score per row position, as an integer string; created with getCount() slots the first time
	 * it is needed.
	 */
	private String[] mPjmx;
	public ListViewRateAdapter(Context context,int status) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mStatus=status;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Wrapper wrapper;
		if (convertView == null) {
			wrapper = new Wrapper();
			convertView = mInflater.inflate(R.layout.listview_rate_item, null);//该界面是一个ListView 然后为每个Item添加一个TextView和RatingBar
			wrapper.tv_question = (TextView) convertView
					.findViewById(R.id.tv_question);
			wrapper.rb_ratingbar=(RatingBar) convertView.findViewById(R.id.rb_ratingbar);
			wrapper.tv_rating_lebel=(TextView) convertView.findViewById(R.id.tv_rating_lebel);
			convertView.setTag(wrapper);
		} else {
			wrapper = (Wrapper) convertView.getTag();
		}
		// The bar's id carries its row position and is set before setRating, so a listener left on
		// a recycled bar records into this row's slot.
		wrapper.rb_ratingbar.setId(position);
		wrapper.tv_question.setText(getItem(position).getXmmc());
		if(mStatus==1){
			wrapper.rb_ratingbar.setRating(getItem(position).getPjjg());
			wrapper.rb_ratingbar.setEnabled(false);
		}else{
			// With no stored score the bar starts at 5; a stored "3" brings back 3 stars when the
			// row is scrolled into view again.
			wrapper.rb_ratingbar.setRating(mPjmx == null || mPjmx[position] == null ? 5 : Integer.parseInt(mPjmx[position]));
			wrapper.rb_ratingbar.setEnabled(true);
		}
		
		// Bands: below 2 is dissatisfied in red, from 2 up to 4 is average in green, and from 4 up
		// to 6 is satisfied in orange; 3.5, for example, falls in the middle band, and 6 or more
		// leaves the label as it was.
		if(wrapper.rb_ratingbar.getRating()<2){
			wrapper.tv_rating_lebel.setText("不满意");
			wrapper.tv_rating_lebel.setTextColor(Color.parseColor("#ff0000"));
		}else if(wrapper.rb_ratingbar.getRating()>=2&&wrapper.rb_ratingbar.getRating()<4){
			wrapper.tv_rating_lebel.setText("一般");
			wrapper.tv_rating_lebel.setTextColor(Color.parseColor("#00ff00"));
		}else if(wrapper.rb_ratingbar.getRating()>=4&&wrapper.rb_ratingbar.getRating()<6){
			wrapper.tv_rating_lebel.setText("满意");
			wrapper.tv_rating_lebel.setTextColor(Color.parseColor("#FF9912"));
		}
		//初始化评价模型
		if(mPjmx==null){
			mPjmx=new String[getCount()];
		}
		// Records the shown score even if the user never touches the bar, so getPjmx reports it;
		// the int cast drops any fraction, so 4.5 is stored as "4".
		mPjmx[position]=String.valueOf((int)wrapper.rb_ratingbar.getRating());
		// The listener is attached after the first setRating, so on a new view that call fires no
		// callback.
		wrapper.rb_ratingbar.setOnRatingBarChangeListener(this);
		// The tag lets onRatingChanged reach this row's label without the Wrapper.
		wrapper.rb_ratingbar.setTag(wrapper.tv_rating_lebel);
		return convertView;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			 // Same bands as in getView, applied to the new rating.
			 TextView tv_rating_lebel=(TextView) ratingBar.getTag();
			 if(rating<2){
					tv_rating_lebel.setText("不满意");
					tv_rating_lebel.setTextColor(Color.parseColor("#ff0000"));
				}else if(rating>=2&&rating<4){
					tv_rating_lebel.setText("一般");
					tv_rating_lebel.setTextColor(Color.parseColor("#00ff00"));
				}else if(rating>=4&&rating<6){
					tv_rating_lebel.setText("满意");
					tv_rating_lebel.setTextColor(Color.parseColor("#FF9912"));
				}
		 if(mPjmx==null){
				mPjmx=new String[getCount()];
			}
			// Stored under the bar's id, which getView set to the row position.
			mPjmx[ratingBar.getId()]=String.valueOf((int)ratingBar.getRating());
	}

	class Wrapper {
		TextView tv_question;
		RatingBar rb_ratingbar;
		TextView tv_rating_lebel;
	}
	//获取评价模型
	public String  getPjmx(){
		// Builds "mxId,score" pairs joined by ";" with no trailing separator, for example
		// "12,5;13,3". mPjmx must already be created by getView; rows never shown count as 5.
		StringBuilder sb=new StringBuilder();
		for (int i = 0; i < mPjmx.length; i++) {
			int jlid=getItem(i).getMxId();
			sb.append(jlid).append(",").append(mPjmx[i] == null ? "5" : mPjmx[i]);
			if(i!=mPjmx.length-1){
				sb.append(";");
			}
		}
		return sb.toString();
	}
}
