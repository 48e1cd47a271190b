// Stand-in for MultiStateView 1.x (com.kennyc.view), which no registry here serves: the members
// this app calls, written from its callers.
package com.kennyc.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows one of four states over the same space: the content (the child given in the layout),
 * loading, empty or error. The error view is what a tap retries on.
 */
public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private final View[] views = new View[4];
    private int viewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub ignores the layout's attributes and makes its own fixed error and empty labels
        // and a plain ProgressBar, where MultiStateView inflates the views named in its msv_
        // attributes.
        views[VIEW_STATE_ERROR] = label(context, "加载失败，点击重试");
        views[VIEW_STATE_EMPTY] = label(context, "暂无数据");
        ProgressBar loading = new ProgressBar(context);
        views[VIEW_STATE_LOADING] = loading;
        for (int state = VIEW_STATE_ERROR; state <= VIEW_STATE_LOADING; state++) {
            views[state].setVisibility(GONE);
            addView(views[state], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.DKGRAY);
        view.setPadding(32, 32, 32, 32);
        return view;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (views[VIEW_STATE_CONTENT] == null && child != views[VIEW_STATE_ERROR] && child != views[VIEW_STATE_EMPTY]
                && child != views[VIEW_STATE_LOADING] && views[VIEW_STATE_LOADING] != null) {
            views[VIEW_STATE_CONTENT] = child;
            child.setVisibility(viewState == VIEW_STATE_CONTENT ? VISIBLE : GONE);
        }
    }

    public View getView(int state) {
        return views[state];
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int state) {
        viewState = state;
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null) {
                views[i].setVisibility(i == state ? VISIBLE : GONE);
            }
        }
    }
}
