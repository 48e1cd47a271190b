/*
 * Linear layout manager whose vertical scrolling can be switched off by a flag.
 */
package com.valrivel.minyun.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 继承了LinearLayoutManager，通过scrollEnabled控制RecyclerView是否可以滑动
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        // Scrolls only when both the flag, true by default, and the superclass allow it.
        return scrollEnabled && super.canScrollVertically();
    }
}
