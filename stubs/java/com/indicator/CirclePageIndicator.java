// Stand-in for ViewPagerIndicator's CirclePageIndicator: one dot per page of the ViewPager, the current page filled
// (drawn as the ViewFlow stand-in's dots are).
package com.indicator;

import org.taptwo.android.widget.CircleFlowIndicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CirclePageIndicator extends CircleFlowIndicator implements PageIndicator {

	private ViewPager viewPager;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		current = viewPager.getCurrentItem();
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	/**
	 * Empty here, so the filled dot jumps in onPageSelected instead of sliding with the scroll
	 * offset as in the library.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected int count() {
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}
}
