/*
 * A ListView that draws a copy of the current section header over its top edge while scrolling.
 * After normal drawing, dispatchDraw walks back from the first visible row to the nearest row
 * whose view type the adapter marks as pinned. It builds and measures that header view once per
 * header change, then draws it at the top, shifted upward as the next visible header reaches it.
 * setAdapter clears the cached header position.
 */
package com.galdalor.ehealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题行滑动时停在顶部的ListView
 */
public class PinnedSectionListView extends ListView {

	// adapter说明哪种行是分组标题
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View pinnedView;
	private int pinnedPosition = -1;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean isPinned(int position) {
		ListAdapter adapter = getAdapter();
		return adapter instanceof PinnedSectionListAdapter
				&& ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int first = getFirstVisiblePosition();
		// Nothing is drawn without rows, or when the first visible position is beyond what the
		// adapter holds.
		if (getAdapter() == null || getChildCount() == 0 || first >= getAdapter().getCount()) {
			return;
		}
		// 第一行之上最近的分组标题
		int section = first;
		while (section >= 0 && !isPinned(section)) {
			section--;
		}
		// 标题行本身在顶部且未被滑出时不用画
		if (section < 0 || (section == first && getChildAt(0).getTop() >= 0)) {
			return;
		}
		if (section != pinnedPosition) {
			// The header is rebuilt only when its position changes. Data that changes under the
			// same position keeps the old view.
			pinnedView = getAdapter().getView(section, null, this);
			pinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
			pinnedPosition = section;
		}
		// 下一个分组标题把它顶上去
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (isPinned(first + i)) {
				// Example: with a 40 px header and the next header's top at 25 px, the offset is
				// -15, pushing the copy up. Once that top is at 40 or lower down the list, the
				// offset stays 0.
				offset = Math.min(0, getChildAt(i).getTop() - pinnedView.getHeight());
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		pinnedView.draw(canvas);
		canvas.restore();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Forgets the cached header so that a new adapter's row at the same position is built
		// afresh.
		pinnedPosition = -1;
		super.setAdapter(adapter);
	}
}
