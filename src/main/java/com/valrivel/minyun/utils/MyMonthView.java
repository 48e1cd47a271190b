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
     * Used only for the label drawn inside the corner point: 8dp, white, bold.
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
        // Baseline offset from the top of the point area: pointRadius, plus half the font's
        // top-to-bottom height, minus its descent, plus 1dp.
        textBaseline = pointRadius - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2 + dpToPx(getContext(), 1);

        // Taken once, so the gray cutoff stays at this view's construction time for its whole
        // life.
        today = Calendar.getInstance();

        circleRadius = dpToPx(context, 18);
    }

    /**
     * dp转px
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 7dp at density 1.5 is 10.5, giving 11px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 绘制右上角的标记圆点和文字
     */
    @Override
    protected void a(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y) {
        circlePaint.setColor(calendar.h());
        // The point sits pointMargin below the cell top, with its centre one radius lower still.
        canvas.drawCircle(x + w - pointMargin - pointRadius / 2, y + pointMargin + pointRadius, pointRadius, circlePaint);
        canvas.drawText(calendar.g(), x + w - pointMargin - pointRadius, y + pointMargin + textBaseline, whitePaint);
    }

    /**
     * 绘制日期文字
     */
    @Override
    protected void a(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Later draws add the field this.x, not the parameter x, which shadows it inside this
        // method.
        int cx = x + w / 2;
        int cy = y - v / 6;

        //今天之前的日期显示为灰色
        if (calendar.m() < today.getTimeInMillis()) {
            h.setColor(getResources().getColor(R.color.graylight));
            j.setColor(getResources().getColor(R.color.graylight));
        } else {
            h.setColor(getResources().getColor(R.color.black));
            j.setColor(getResources().getColor(R.color.black));
        }

        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.c()), cx, this.x + cy, q);
            canvas.drawText(calendar.f(), cx, this.x + y + v / 10, k);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.c()), cx,
                    this.x + cy, calendar.d() ? p : i);
            canvas.drawText(calendar.f(), cx, this.x + y + v / 10, j);
        } else {
            canvas.drawText(String.valueOf(calendar.c()), cx,
                    this.x + cy, calendar.e() ? r :
                            calendar.d() ? h : i);
            canvas.drawText(calendar.f(), cx, this.x + y + v / 10, calendar.e() ? s :
                    calendar.d() ? j : l);
        }
        b(calendar);
    }

    /**
     * 绘制红色圆形背景
     */
    @Override
    protected boolean a(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y, boolean hasScheme) {
        o.setStyle(Paint.Style.FILL);
        o.setColor(getResources().getColor(R.color.red));
        // Radius is half of v minus pointMargin: v = 120 and pointMargin = 12 give 54.
        canvas.drawCircle(x + w / 2, y + v / 2, (v - pointMargin) / 2, o);
        return true;
    }
}
