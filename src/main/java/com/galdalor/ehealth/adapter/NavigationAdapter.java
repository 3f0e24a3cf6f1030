/*
 * Supplies four intro pages to NavigationActivity, each showing one drawable from ids as its
 * background. Rows are recycled through a Wrapper kept in the view's tag. Only the last page shows
 * a start button: on the first showing it opens MainTabActivity and then calls delayFinish,
 * otherwise it only calls delayFinish.
 */
package com.galdalor.ehealth.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.MainTabActivity;
import com.galdalor.ehealth.activity.welcome.NavigationActivity;

public class NavigationAdapter extends BaseAdapter {

	private static String TAG = NavigationAdapter.class.getSimpleName() ;
	// 定义Inflater,加载我们自定义的布局。
	private LayoutInflater mInflater;
	private NavigationActivity navigationActivity;

	/**
	 * The page count and order follow this array.
	 */
	private static final int[] ids = {R.drawable.navigation_bg_00, R.drawable.navigation_bg_01,R.drawable.navigation_bg_02, R.drawable.navigation_bg_03};

	public NavigationAdapter(NavigationActivity mainActivity) {
		navigationActivity = mainActivity;
		mInflater = LayoutInflater.from(navigationActivity);
	}

	@Override
	public int getCount() {
		return ids.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is its own position; there is no model object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Wrapper {
		ImageView navigation_adapter_iv_intro;
		Button navigation_adapter_ibtn_intro;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any exception is logged and null is returned instead of a view.
		try{
			Wrapper holder;
			if (convertView == null) {
				holder = new Wrapper();
				convertView = mInflater.inflate(R.layout.navigation_adapter, null);
				convertView.setTag(holder);
			} else {
				holder = (Wrapper) convertView.getTag();
			}
	
			// The child views are looked up again even when the row is recycled, so the holder
			// gives no lookup savings.
			holder.navigation_adapter_iv_intro = (ImageView) convertView.findViewById(R.id.navigation_adapter_iv_intro);
			holder.navigation_adapter_iv_intro.setBackgroundResource(ids[position]);
			holder.navigation_adapter_ibtn_intro = (Button) convertView
					.findViewById(R.id.navigation_adapter_ibtn_intro);
			//如果显示到最后一页的时候显示开始使用按钮
			if (getCount() == position + 1) {
				holder.navigation_adapter_ibtn_intro
						.setVisibility(View.VISIBLE);
				holder.navigation_adapter_ibtn_intro
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 跳转到主界面activity.
								if (navigationActivity.isFirstShow()) {
									Intent intent = new Intent(
											navigationActivity,
											MainTabActivity.class);
									navigationActivity.startActivity(intent);
									navigationActivity.delayFinish();
								}else{
									navigationActivity.delayFinish();
								}
							}
						});
			} else {
				// Recycled pages can come from the last page, so the button is hidden explicitly
				// here.
				holder.navigation_adapter_ibtn_intro.setVisibility(View.GONE);
			}
			
			return convertView;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}
}
