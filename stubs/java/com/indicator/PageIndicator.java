// Stand-in for ViewPagerIndicator's PageIndicator: an indicator that follows a support-v4 ViewPager.
package com.indicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	void setViewPager(ViewPager view);

	void notifyDataSetChanged();
}
