// Stand-in for android-viewflow's CircleFlowIndicator: one dot per page of the ViewFlow, the current page filled.
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View implements FlowIndicator {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewFlow viewFlow;
	protected int current;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius and dot colours are fixed in this stub, while the library reads them from the
		// view's XML attributes.
		radius = 4 * getResources().getDisplayMetrics().density;
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(int position) {
		current = position;
		invalidate();
	}

	protected int count() {
		return viewFlow == null || viewFlow.getAdapter() == null ? 0 : viewFlow.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) (count() * radius * 4) + getPaddingLeft() + getPaddingRight();
		int h = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = count();
		float left = (getWidth() - n * radius * 4) / 2 + radius * 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < n; i++) {
			paint.setColor(i == current ? Color.rgb(0x33, 0x99, 0xff) : Color.LTGRAY);
			canvas.drawCircle(left + i * radius * 4, cy, radius, paint);
		}
	}
}
