// Stand-in for android-viewflow's ViewFlow: a horizontal pager that shows one adapter view at a time; a horizontal
// swipe moves to the next or previous page, and the flow indicator follows.
package org.taptwo.android.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ViewFlow extends FrameLayout {

	private final int touchSlop;
	private Adapter adapter;
	private FlowIndicator indicator;
	private View currentView;
	private int currentPosition;
	private float downX;
	private boolean dragging;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter, int initialPosition) {
		this.adapter = adapter;
		currentView = null;
		setSelection(initialPosition);
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
		indicator.onSwitched(currentPosition);
	}

	/** 显示第 position 页 */
	public void setSelection(int position) {
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		currentPosition = position;
		View old = currentView;
		removeAllViews();
		currentView = adapter.getView(position, old, this);
		if (currentView != null) {
			addView(currentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (indicator != null) {
			indicator.onSwitched(position);
		}
	}

	public View getSelectedView() {
		return currentView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setSelection(currentPosition);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			dragging = Math.abs(ev.getX() - downX) > touchSlop;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			dragging = dragging || Math.abs(ev.getX() - downX) > touchSlop;
			return true;
		case MotionEvent.ACTION_UP:
			// 向左滑到下一页, 向右滑到上一页
			if (dragging) {
				// Any horizontal drag past the touch slop turns exactly one page on release, with
				// no animation, while the library scrolls and snaps to the page that the drag
				// distance or fling speed points to.
				setSelection(currentPosition + (ev.getX() < downX ? 1 : -1));
			}
			dragging = false;
			return true;
		}
		return false;
	}
}
