/*
 * ViewPager that, besides normal paging, changes page when a touch is released beyond its left or
 * right edge. dispatchTouchEvent records the Y of down and move events. On release it asks
 * resolveTargetItem for a page, sets it, and then passes the event on to the normal handling.
 */
package com.valrivel.minyun.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 继承了ViewPager，手指在其左右两侧抬起时切换到相邻的页面
 */
public class CustomViewPager extends ViewPager {

    private float downY;

    private float moveY;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Compares the release point, shifted into the parent's coordinates, with this view's bounds.
     * Left of the view and within its height gives the previous page; right of it gives the next;
     * anything else keeps the current page. Example: with page 2 showing, a release left of the
     * view inside its height returns 1.
     */
    private int resolveTargetItem(MotionEvent event) {
        int currentItem = getCurrentItem();
        int top = getTop();
        int bottom = getBottom();
        int left = getLeft();
        int right = getLeft() + getWidth();
        // The touch in the parent's coordinates, as the bounds above are.
        float x = event.getX() + left;
        float y = event.getY() + top;
        if (x < left && (y > top && y < bottom)) {
            currentItem--;
        } else if (x > right && (y > top && y < bottom)) {
            currentItem++;
        }
        return currentItem;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                int item = resolveTargetItem(ev);
                // setCurrentItem runs on every release, even when the page is unchanged.
                setCurrentItem(item);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
    }
}
