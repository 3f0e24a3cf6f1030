// Stand-in for TagListView's TagView: a checkable text tag drawn on a rounded background (blue when checked).
package com.x.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.CompoundButton;

public class TagView extends CompoundButton {

	private GradientDrawable bg;
	// 为 false 时点击不切换选中状态
	boolean checkEnable;

	public TagView(Context context) {
		super(context);
		float d = getResources().getDisplayMetrics().density;
		bg = new GradientDrawable();
		bg.setCornerRadius(4 * d);
		bg.setStroke((int) d, Color.LTGRAY);
		setBackground(bg);
		setPadding((int) (10 * d), (int) (5 * d), (int) (10 * d), (int) (5 * d));
		setGravity(Gravity.CENTER);
		setTextColor(0x8a000000);
		setChecked(isChecked());
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		if (bg != null) {
			bg.setColor(checked ? Color.rgb(0x33, 0x99, 0xff) : Color.WHITE);
		}
	}

	@Override
	public void toggle() {
		if (checkEnable) {
			super.toggle();
		}
	}
}
