// Stand-in for the month CalendarView: draws the days of one month in a week grid; tapping a day reports it to
// OnItemClickListener (in select-more mode, a first tap gives the start and a second the end).
package com.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarView extends View {

	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// 当前显示月份的第一天
	private final Calendar month = Calendar.getInstance();
	private boolean selectMore;
	private Date selectedStartDate;
	private Date selectedEndDate;
	private OnItemClickListener onItemClickListener;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		setCalendarData(new Date());
	}

	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
	}

	public boolean isSelectMore() {
		return selectMore;
	}

	/** 显示 date 所在的月份 */
	public void setCalendarData(Date date) {
		month.setTime(date);
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		month.set(Calendar.SECOND, 0);
		month.set(Calendar.MILLISECOND, 0);
		invalidate();
	}

	/** 返回 "年-月", 月为 1..12 */
	public String getYearAndmonth() {
		return month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1);
	}

	public String clickLeftMonth() {
		month.add(Calendar.MONTH, -1);
		invalidate();
		return getYearAndmonth();
	}

	public String clickRightMonth() {
		month.add(Calendar.MONTH, 1);
		invalidate();
		return getYearAndmonth();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/** 点击某一天, 与触摸点击相同 (只取日期, 不含时间) */
	public void performDateClick(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		Date downDate = new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).getTime();
		if (!selectMore) {
			selectedStartDate = selectedEndDate = downDate;
		} else if (selectedStartDate == null || selectedEndDate != null) {
			selectedStartDate = downDate;
			selectedEndDate = null;
		} else if (downDate.before(selectedStartDate)) {
			selectedEndDate = selectedStartDate;
			selectedStartDate = downDate;
		} else {
			selectedEndDate = downDate;
		}
		invalidate();
		if (selectedEndDate != null && onItemClickListener != null) {
			onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
		}
	}

	private int firstColumn() {
		return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	private Date dayOf(int day) {
		Calendar c = (Calendar) month.clone();
		c.set(Calendar.DAY_OF_MONTH, day);
		return c.getTime();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (7 * 40 * getResources().getDisplayMetrics().density) : MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(w, resolveSize(w, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 第一行为星期, 下面最多六周
		float cw = getWidth() / 7f, ch = getHeight() / 7f;
		paint.setTextSize(ch / 3);
		paint.setColor(Color.GRAY);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cw * (i + 0.5f), ch * 0.6f, paint);
		}
		int first = firstColumn();
		for (int d = 1; d <= month.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
			int idx = first + d - 1;
			float cx = cw * (idx % 7 + 0.5f), cy = ch * (idx / 7 + 1.5f);
			Date date = dayOf(d);
			boolean selected = selectedStartDate != null && !date.before(selectedStartDate)
					&& !date.after(selectedEndDate != null ? selectedEndDate : selectedStartDate);
			if (selected) {
				paint.setColor(Color.rgb(0x33, 0x99, 0xff));
				canvas.drawCircle(cx, cy, Math.min(cw, ch) * 0.4f, paint);
			}
			paint.setColor(selected ? Color.WHITE : Color.BLACK);
			canvas.drawText(String.valueOf(d), cx, cy + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
			int col = (int) (event.getX() * 7 / getWidth());
			int row = (int) (event.getY() * 7 / getHeight()) - 1;
			int day = row * 7 + col - firstColumn() + 1;
			if (row >= 0 && day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				performDateClick(dayOf(day));
			}
		}
		return true;
	}
}
