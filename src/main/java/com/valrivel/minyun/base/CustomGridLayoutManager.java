/*
 * Grid layout manager whose vertical scrolling can be switched off by a flag.
 */
package com.valrivel.minyun.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 继承了GridLayoutManager，通过scrollEnabled控制RecyclerView是否可以滑动
 */
public class CustomGridLayoutManager extends GridLayoutManager {
    private boolean scrollEnabled = true;
    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        // Scrolls only when both the flag, which starts true, and the superclass allow it.
        return scrollEnabled && super.canScrollVertically();
    }
}
