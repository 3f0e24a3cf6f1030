/*
 * Fragment for the phone-consult tab: it inflates its layout once and wires the call button to
 * open the dialer with a fixed number.
 */
package com.galdalor.ehealth.activity.zxzx;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdalor.ehealth.R;

/**
 * 电话咨询页: 说明和拨打咨询电话
 */
public class ZXZXDHActivity extends Fragment {
	/**
	 * Kept across onCreateView calls, so the view and its click listener are built only once.
	 */
	private View parentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 切换标签时复用同一个界面
		if (parentView != null) {
			// A reused view may still be attached to its old container and must be detached first,
			// or adding it again throws.
			ViewGroup parent = (ViewGroup) parentView.getParent();
			if (parent != null) {
				parent.removeView(parentView);
			}
		} else {
			parentView = inflater.inflate(R.layout.activity_zxzxdh, null);
			parentView.findViewById(R.id.zxzxdh_call).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL only fills in the dialer, so the user still presses call and no
					// call permission is required.
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")));
				}
			});
		}
		return parentView;
	}
}
