/*
 * Draws the letters of the adapter's SECTIONS string down a 20 dp strip along the right edge, each
 * letter in an equal slice of the view height. A touch inside that strip asks the adapter's
 * SectionIndexer for the matching group and selects it. Touches outside the strip, or with an
 * adapter that is not a SectionIndexer, go to normal list handling.
 */
package com.galdalor.ehealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.SectionIndexer;

import com.galdalor.ehealth.adapter.IndexExpandableListViewAdapter;

/**
 * 右侧带A-Z索引条的ExpandableListView, 点字母跳到该字母的分组
 */
public class IndexExpandableListView extends ExpandableListView {

	private static final String SECTIONS = IndexExpandableListViewAdapter.SECTIONS;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float stripWidth;

	public IndexExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		stripWidth = 20 * density;
		paint.setColor(Color.GRAY);
		paint.setTextSize(12 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float h = (float) getHeight() / SECTIONS.length();
		for (int i = 0; i < SECTIONS.length(); i++) {
			// The baseline sits half the text size below the slice centre, which roughly centres
			// the glyph vertically.
			canvas.drawText(SECTIONS.substring(i, i + 1), getWidth() - stripWidth / 2, h * i + h / 2 + paint.getTextSize() / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getX() > getWidth() - stripWidth && getExpandableListAdapter() instanceof SectionIndexer) {
			// Example: with 26 letters and a height of 520 px, a touch at y 45 gives 45 * 26 / 520
			// = 2, the third letter. The clamp keeps touches above the top or below the bottom in
			// range.
			int section = (int) (ev.getY() * SECTIONS.length() / getHeight());
			section = Math.max(0, Math.min(SECTIONS.length() - 1, section));
			int group = ((SectionIndexer) getExpandableListAdapter()).getPositionForSection(section);
			// A negative position leaves the current selection unchanged.
			if (group >= 0) {
				setSelectedGroup(group);
			}
			// Touches in the strip are consumed even when no group matches, so they never scroll
			// the list.
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
