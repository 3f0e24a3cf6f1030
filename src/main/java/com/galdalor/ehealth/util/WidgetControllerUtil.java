/*
 * Measures, locates and positions views. getWHOncreate measures with unconstrained specs, so it
 * gives a size before layout, while getWidth and getHeight return 0 until the view has been laid
 * out. setListViewHeightBasedOnChildren adds up every row's height so that a ListView inside a
 * ScrollView shows all of its rows without scrolling itself.
 */
package com.galdalor.ehealth.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 控件尺寸、位置工具类
 */
public class WidgetControllerUtil {

	/**
	 * 布局前测量控件的宽高{宽,高}
	 */
	public static int[] getWHOncreate(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
	}

	/**
	 * 控件在屏幕上的位置{x,y}
	 */
	public static int[] getXY(View view) {
		int[] xy = new int[2];
		view.getLocationOnScreen(xy);
		return xy;
	}

	/**
	 * 布局后的宽度
	 */
	public static int getWidth(View view) {
		return view.getWidth();
	}

	/**
	 * 布局后的高度
	 */
	public static int getHeight(View view) {
		return view.getHeight();
	}

	/**
	 * 用左、上边距把控件放到父容器的(x,y)处
	 */
	public static void setLayout(View view, int x, int y) {
		// The parent must use margin-based layout params. Any other type throws
		// ClassCastException.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
	}

	/**
	 * 按全部子项的高度设置ListView的高度（ScrollView中使用）
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// 已布局时按列表宽度测量，文字换行的高度才准确
		int w = listView.getWidth();
		// Before layout the width is 0, so rows are measured unconstrained, and wrapped text may
		// then report fewer lines than it will show.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(w, w > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// No view is offered for reuse, so every row is built anew only for measuring.
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, heightSpec);
			total += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: 3 rows of 100 px with 2 px dividers give 300 + 2 * 2 = 304. An empty adapter
		// gives 0, because max stops a negative divider count.
		params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
