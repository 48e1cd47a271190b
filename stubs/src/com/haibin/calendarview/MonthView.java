// Stand-in for CalendarView (com.haibin.calendarview), which no registry here serves: the members
// this app calls, written from its callers.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A month as a grid of 6 weeks by 7 days (Sunday first). A subclass draws each day through the
 * three hooks; a tap on a day of the month selects it unless the calendar view intercepts it.
 */
public abstract class MonthView extends View {
    /**
     * Colours and text sizes are fixed in this stub; the library takes them from the calendar
     * view's XML attributes.
     */
    protected Paint mCurMonthTextPaint = paint(0xFF111111);
    protected Paint mOtherMonthTextPaint = paint(0xFFE1E1E1);
    protected Paint mCurMonthLunarTextPaint = paint(0xFF999999);
    protected Paint mSelectedLunarTextPaint = paint(Color.WHITE);
    protected Paint mOtherMonthLunarTextPaint = paint(0xFFE1E1E1);
    protected Paint mSchemeTextPaint = paint(0xFF111111);
    protected Paint mSelectTextPaint = paint(Color.WHITE);
    protected Paint mCurDayTextPaint = paint(0xFFE42833);
    protected Paint mCurDayLunarTextPaint = paint(0xFFE42833);
    protected Paint mSelectedPaint = paint(0xFFE42833);
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    CalendarView calendarView;
    private final List<Calendar> items = new ArrayList<Calendar>();

    public MonthView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint}) {
            paint.setTextSize(16 * density);
        }
        for (Paint paint : new Paint[]{mCurMonthLunarTextPaint, mSelectedLunarTextPaint, mOtherMonthLunarTextPaint, mCurDayLunarTextPaint}) {
            paint.setTextSize(10 * density);
        }
    }

    private static Paint paint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    protected boolean isSelected(Calendar calendar) {
        return calendar.sameDay(calendarView.selected);
    }

    /** The 42 days shown for the calendar view's month. */
    void setup(int year, int month) {
        items.clear();
        java.util.Calendar today = java.util.Calendar.getInstance();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.clear();
        day.set(year, month - 1, 1);
        day.add(java.util.Calendar.DAY_OF_MONTH, 1 - day.get(java.util.Calendar.DAY_OF_WEEK));
        for (int i = 0; i < 42; i++) {
            int y = day.get(java.util.Calendar.YEAR);
            int m = day.get(java.util.Calendar.MONTH) + 1;
            int d = day.get(java.util.Calendar.DAY_OF_MONTH);
            items.add(new Calendar(y, m, d, m == month,
                    y == today.get(java.util.Calendar.YEAR) && day.get(java.util.Calendar.DAY_OF_YEAR) == today.get(java.util.Calendar.DAY_OF_YEAR)));
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        invalidate();
    }

    List<Calendar> getItems() {
        return items;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Cells come out square in this stub, six rows from the width; the library takes the row
        // height from the calendar_height attribute, 56dp by default.
        setMeasuredDimension(width, width * 6 / 7);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        mItemHeight = getHeight() / 6;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        for (int i = 0; i < items.size(); i++) {
            Calendar calendar = items.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean selected = calendar.isCurrentMonth() && isSelected(calendar);
            boolean hasScheme = calendar.hasScheme();
            if (selected) {
                selected = onDrawSelected(canvas, calendar, x, y, hasScheme);
            }
            if (hasScheme) {
                onDrawScheme(canvas, calendar, x, y);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0 && mItemHeight > 0) {
            int index = (int) (event.getY() / mItemHeight) * 7 + (int) (event.getX() / mItemWidth);
            if (index >= 0 && index < items.size()) {
                calendarView.click(items.get(index));
            }
        }
        return true;
    }
}
