// Stand-in for TagListView: lays its tags out in rows that wrap; a tap toggles a tag (when checking is enabled)
// and reports it to the click and checked-change listeners.
package com.x.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.util.List;

public class TagListView extends ViewGroup {

	public interface OnTagClickListener {
		void onTagClick(TagView tagView, Tag tag);
	}

	public interface OnTagCheckedChangedListener {
		void onTagCheckedChanged(TagView tagView, Tag tag);
	}

	private final int gap;
	private OnTagClickListener onTagClickListener;
	private OnTagCheckedChangedListener onTagCheckedChangedListener;

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = (int) (8 * getResources().getDisplayMetrics().density);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		onTagClickListener = listener;
	}

	public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener listener) {
		onTagCheckedChangedListener = listener;
	}

	/** 用 tags 替换显示的标签, 设置时不触发选中监听 */
	public void setTags(List<? extends Tag> tags, boolean checkEnable) {
		removeAllViews();
		for (final Tag tag : tags) {
			final TagView v = new TagView(getContext());
			v.setText(tag.getTitle());
			v.setChecked(tag.isChecked());
			v.checkEnable = checkEnable;
			v.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					tag.setChecked(isChecked);
					if (onTagCheckedChangedListener != null) {
						onTagCheckedChangedListener.onTagCheckedChanged(v, tag);
					}
				}
			});
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onTagClickListener != null) {
						onTagClickListener.onTagClick(v, tag);
					}
				}
			});
			addView(v);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxW = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowH = 0, usedW = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			measureChild(c, widthMeasureSpec, heightMeasureSpec);
			if (x > 0 && x + c.getMeasuredWidth() > maxW) {
				x = 0;
				y += rowH + gap;
				rowH = 0;
			}
			x += c.getMeasuredWidth() + gap;
			rowH = Math.max(rowH, c.getMeasuredHeight());
			usedW = Math.max(usedW, x - gap);
		}
		setMeasuredDimension(resolveSize(usedW + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + rowH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxW = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowH = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			int w = c.getMeasuredWidth(), h = c.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxW) {
				x = getPaddingLeft();
				y += rowH + gap;
				rowH = 0;
			}
			c.layout(x, y, x + w, y + h);
			x += w + gap;
			rowH = Math.max(rowH, h);
		}
	}
}
