/*
 * Turns a list of chat messages into list rows: a picture layout for type 2 and a text layout for
 * anything else, each in a sent or a received form. getView builds each row once per position
 * through createViewByMessage, stores it in viewMap, and rebinds it on every call through
 * handleImageMessage or handleTextMessage. A picture row opens ShowBigImage when tapped.
 * setMessageData must be called before the list asks for rows, and calling it again drops every
 * cached row.
 */
package com.galdalor.ehealth.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.MyApplication;
import com.easemob.chatui.activity.ShowBigImage;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.cache.NetImageCache;
import com.galdalor.ehealth.module.ZxzxMessageModel;
import com.galdalor.ehealth.sys.Contants;

import java.util.HashMap;
import java.util.List;

// 聊天信息显示适配器
public class MessageAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private List<ZxzxMessageModel> messageData;
	/**
	 * Taken from the constructor's context and used to start the big-image screen.
	 */
	private Activity activity;

	public void setMessageData(List<ZxzxMessageModel> messageData) {
		this.messageData = messageData;
		// a position may now hold another kind of message
		viewMap.clear();
	}

	/**
	 * The context is cast to Activity, so any other Context throws ClassCastException here.
	 */
	public MessageAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		activity = (Activity) context;
	}

	/**
	 * messageData is read without a null check, so setMessageData has to run before the adapter is
	 * attached.
	 */
	@Override
	public int getCount() {
		return messageData.size();
	}
	
	/**
	 * Cached rows are rebound with their current message, but a row keeps the layout it got when
	 * it was first built until setMessageData clears the cache.
	 */
	public void refresh(){
		this.notifyDataSetChanged();
	}
	
	
	@Override
	public ZxzxMessageModel getItem(int position) {
		return messageData.get(position);
	}

	/**
	 * The id is just the position, so it shifts when messages are inserted before a row.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getViewTypeCount() {
		return 16;
	}

	/**
	 * Caches one row view per position, keyed by the position as a string, until setMessageData
	 * gives a new list. convertView is never used.
	 */
	private HashMap viewMap = new HashMap();

	// type 2 is a picture message, anything else uses the text layout
	private View createViewByMessage(ZxzxMessageModel message, int position) {
		View view = null;
		// A doctor field equal to the empty string picks the sent layout and any other value picks
		// the received one; for example, type 2 with an empty doctor inflates
		// zxzx_wdty_sent_picture.
		switch (message.getType()) {
		case 2:
			view =	(message.getDoctor()
					.equals("")) ? inflater
					.inflate(R.layout.zxzx_wdty_sent_picture, null)
					: inflater.inflate(R.layout.zxzx_wdty_received_picture,
							null);
			break;

		default:
			view =	(message.getDoctor()
					.equals("")) ? inflater
					.inflate(R.layout.zxzx_wdty_sent_message, null)
					: inflater.inflate(R.layout.zxzx_wdty_received_message,
							null);
			break;

			}
		return view;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ZxzxMessageModel message = getItem(position);
		ViewHolder holder;
		View view;
		// On the first call for a position this builds the view and its holder; later calls take
		// the stored view and only rebind it.
		if (!viewMap.containsKey(position + "")) {
			holder = new ViewHolder();
			view = createViewByMessage(message, position);
			// Looks up the picture layout's views; any exception, such as a failed cast, is
			// swallowed, and the holder fields not yet assigned stay null.
			if(message.getType()==2){
				try {
				 
				holder.iv = ((ImageView) view
						.findViewById(R.id.iv_sendPicture));
				holder.head_iv = (ImageView) view
						.findViewById(R.id.iv_userhead);
				holder.tv = (TextView) view
						.findViewById(R.id.percentage);
				holder.pb = (ProgressBar) view
						.findViewById(R.id.progressBar);
				holder.staus_iv = (ImageView) view
						.findViewById(R.id.msg_status);
				holder.tv_userId = (TextView) view
						.findViewById(R.id.tv_userid);
				} catch (Exception e) {
				}
			}else if(message.getType() == 1){
				try {
				holder.pb = (ProgressBar) view
						.findViewById(R.id.pb_sending);
				holder.staus_iv = (ImageView) view
						.findViewById(R.id.msg_status);
				holder.head_iv = (ImageView) view
						.findViewById(R.id.iv_userhead);
				holder.tv = (TextView) view
						.findViewById(R.id.tv_chatcontent);
				holder.tv_userId = (TextView) view
						.findViewById(R.id.tv_userid);
				} catch (Exception e) {
				}
			}
				// The holder is kept as the view's tag so the cached branch can get it back.
				view.setTag(holder);
				viewMap.put(position + "",view);
		} else {
			view = (View) viewMap.get(position + "");
			holder = (ViewHolder) view.getTag();
		}
		// Content is rebound on every call; other message types skip straight to the timestamp.
		switch (message.getType()) {
		case 2:
			handleImageMessage(message, holder, position, view);
			break;

		case 1:
			handleTextMessage(message, holder, position);
			break;
		}

		// The timestamp view is found again on each call and used without a null check, so every
		// inflated layout needs a view with this id.
		TextView timestamp = (TextView) view.findViewById(R.id.timestamp);
		timestamp.setText(message.getDate());
		timestamp.setVisibility(View.VISIBLE);

		return view;
	}

	private void handleTextMessage(ZxzxMessageModel message,
			ViewHolder holder, final int position) {
		// Hides the progress bar only when the layout supplied one.
		if (holder.pb != null) {
		holder.pb.setVisibility(View.INVISIBLE);
		}
		holder.tv.setText(message.getContent());
	}

	private void handleImageMessage(final ZxzxMessageModel message,
			final ViewHolder holder, final int position, View convertView) {
		if (holder.pb != null) {
			holder.pb.setVisibility(View.INVISIBLE);
		}
		holder.tv.setVisibility(View.INVISIBLE);
		// The tag stores BASE_IP plus the content, while the image itself is loaded from
		// SYSPARAMS_IMG_DOMAIN plus the content; the click handler reads the tag value.
		holder.iv.setTag(Contants.BASE_IP+message.getContent());
		NetImageCache.getInstance().setAsynImage(MyApplication.getInstance().SYSPARAMS_IMG_DOMAIN + message.getContent(), holder.iv);
		// Each bind installs a new listener that replaces the previous one, and it passes the tag
		// as the "remotepath" extra.
		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ShowBigImage.class);
				String objectKey = (String) v.getTag();
				intent.putExtra("remotepath", objectKey);
				activity.startActivity(intent); 	
			}
		});
	}

	/**
	 * getView fills only iv, tv, pb, head_iv, tv_userId and staus_iv; the other fields stay null
	 * in this adapter.
	 */
	public static class ViewHolder {
		ImageView iv;
		TextView tv;
		ProgressBar pb;
		ImageView head_iv;
		TextView tv_userId;
		ImageView playBtn;
		TextView timeLength;
		TextView size;
		LinearLayout container_status_btn;
		LinearLayout ll_container;
		ImageView iv_read_status;
		// 显示已读回执状态
		TextView tv_ack;
		// 显示送达回执状态
		TextView tv_delivered;

		TextView tv_file_name;
		TextView tv_file_size;
		TextView tv_file_download_state;
		ImageView staus_iv;
	}
}
