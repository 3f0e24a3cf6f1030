// Stand-in for Android-PullToRefresh's ILoadingLayout: the header text the app can set.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);
}
