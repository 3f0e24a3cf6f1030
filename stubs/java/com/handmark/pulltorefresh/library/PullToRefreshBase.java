// Stand-in for Android-PullToRefresh's PullToRefreshBase: a vertical layout around one refreshable view; a drag
// past its start or end (as the Mode allows) calls OnRefreshListener, until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final T refreshableView;
	private final TextView headerView;
	private final int touchSlop;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private CharSequence lastUpdatedLabel;
	private boolean refreshing;
	private boolean dragging;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = new TextView(context);
		headerView.setPadding(0, 8, 0, 8);
		headerView.setGravity(android.view.Gravity.CENTER);
		updateHeader();
		refreshableView = createRefreshableView(context, headerView);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 创建内部视图, header 为显示刷新状态的头部 */
	protected abstract T createRefreshableView(Context context, View header);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	/**
	 * This stub returns itself, so only the header's label text changes; the library's proxy sets
	 * the label on both its start and end loading layouts.
	 */
	public ILoadingLayout getLoadingLayoutProxy() {
		return this;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdatedLabel = label;
		updateHeader();
	}

	public void onRefreshComplete() {
		refreshing = false;
		updateHeader();
	}

	private void updateHeader() {
		String state = refreshing ? "正在加载..." : "下拉刷新";
		headerView.setText(lastUpdatedLabel == null ? state : state + "\n" + lastUpdatedLabel);
	}

	// 按方向判断是否开始拖动
	private boolean checkPull(float y) {
		float dy = y - downY;
		dragging = !refreshing
				&& (dy > touchSlop && mode != Mode.PULL_FROM_END && isReadyForPullStart()
				|| -dy > touchSlop && mode != Mode.PULL_FROM_START && isReadyForPullEnd());
		return dragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !dragging) {
			checkPull(ev.getY());
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging || checkPull(ev.getY())) {
				refreshableView.setTranslationY((ev.getY() - downY) / 2);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			refreshableView.setTranslationY(0);
			// Any drag past the touch slop starts a refresh here once released, while the library
			// refreshes only when the pull goes past the header's height and lets a shorter pull
			// spring back.
			if (dragging && ev.getAction() == MotionEvent.ACTION_UP) {
				refreshing = true;
				updateHeader();
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(this);
				}
			}
			dragging = false;
			return true;
		}
		return false;
	}
}
