/*
 * Custom month grid for the haibin CalendarView. Each day cell shows a day number with its lunar
 * text beneath it. A day with a scheme also gets a small colored dot and the scheme text at its
 * top-right corner, and a selected day gets a filled red circle. The constructor prepares the
 * paints and converts dp sizes to pixels once; each override then draws one cell from its top-left
 * x and y, using mItemWidth, mItemHeight, mTextBaseLine and the text paints inherited from
 * MonthView. Days earlier than the moment the view was created are drawn in gray.
 */
package com.valrivel.minyun.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.MonthView;
import com.valrivel.minyun.R;

import java.util.Calendar;

/**
 * 此项目中使用的月视图
 */
public class MyMonthView extends MonthView {

    /**
     * White, bold, 8dp text paint for the scheme label drawn over the dot.
     */
    private Paint whitePaint = new Paint();
    private float pointRadius; //标记圆点半径
    private Paint circlePaint = new Paint(); //标记圆点画笔
    private Paint textPaint = new Paint();
    private int pointMargin; //标记圆点边距
    private float textBaseline;//文字基线

    private Calendar today;

    private int circleRadius; //圆半径

    public MyMonthView(Context context) {
        super(context);
        whitePaint.setTextSize(dpToPx(context, 8));
        whitePaint.setColor(0xffffffff);
        whitePaint.setAntiAlias(true);
        whitePaint.setFakeBoldText(true);

        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setTextAlign(Paint.Align.CENTER);
        circlePaint.setFakeBoldText(true);
        pointRadius = dpToPx(getContext(), 7);
        pointMargin = dpToPx(getContext(), 4);
        Paint.FontMetrics fontMetrics = circlePaint.getFontMetrics();
        // The label baseline is an offset from the cell top: the dot radius, minus the descent,
        // plus half the line height taken from circlePaint's metrics, plus 1dp.
        textBaseline = pointRadius - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2 + dpToPx(getContext(), 1);

        // Captured once, so the gray cutoff stays at construction time for the life of the view.
        today = Calendar.getInstance();

        circleRadius = dpToPx(context, 18);
    }

    /**
     * dp转px
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 7dp at density 1.5 gives 10.5
        // + 0.5 = 11 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 绘制右上角的标记圆点和文字
     */
    @Override
    protected void onDrawScheme(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y) {
        circlePaint.setColor(calendar.getSchemeColor());
        // At density 2, pointRadius is 14 and pointMargin is 8. The dot's center then sits 15 px
        // left of the cell's right edge and 22 px below its top, and the label starts 22 px left
        // of that edge.
        canvas.drawCircle(x + mItemWidth - pointMargin - pointRadius / 2, y + pointMargin + pointRadius, pointRadius, circlePaint);
        canvas.drawText(calendar.getScheme(), x + mItemWidth - pointMargin - pointRadius, y + pointMargin + textBaseline, whitePaint);
    }

    /**
     * 绘制日期文字
     */
    @Override
    protected void onDrawText(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // The text rows sit mTextBaseLine below these offsets.
        int cx = x + mItemWidth / 2;
        // This raises the day number by a sixth of the cell height. With mItemHeight 120, the day
        // sits 20 px above mTextBaseLine + y and the lunar text 12 px below it.
        int cy = y - mItemHeight / 6;

        //今天之前的日期显示为灰色
        if (calendar.getTimeInMillis() < today.getTimeInMillis()) {
            mCurMonthTextPaint.setColor(getResources().getColor(R.color.graylight));
            mCurMonthLunarTextPaint.setColor(getResources().getColor(R.color.graylight));
        } else {
            mCurMonthTextPaint.setColor(getResources().getColor(R.color.black));
            mCurMonthLunarTextPaint.setColor(getResources().getColor(R.color.black));
        }

        if (isSelected) {
            // A selected cell uses the selection paints for both rows, so the gray or black set
            // above does not apply here.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + cy, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    mTextBaseLine + cy, calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, mCurMonthLunarTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    mTextBaseLine + cy, calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
        isSelected(calendar);
    }

    /**
     * 绘制红色圆形背景
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y, boolean hasScheme) {
        // The fill style and red color are applied on every call, replacing whatever was set on
        // mSelectedPaint before.
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(getResources().getColor(R.color.red));
        // Radius is half of mItemHeight minus pointMargin: mItemHeight = 120 and pointMargin = 12 give 54.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, (mItemHeight - pointMargin) / 2, mSelectedPaint);
        return true;
    }
}
