/*
 * Linear layout manager that wraps its RecyclerView around its content. onMeasure measures every
 * item through measureChild, which writes the item's width and height, margins included, into the
 * shared childSizes array. A vertical list takes the first item's width and the sum of all
 * heights. A horizontal list takes only the first item's size. The width is always the spec size,
 * and an EXACTLY height spec overrides the computed height.
 */
package com.valrivel.minyun.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class SyLinearLayoutManager extends LinearLayoutManager {

    private final int[] tempSize = new int[2];

    private int defaultCount = 100;

    /**
     * This array is reused for every item. When measureChild throws or gets no view, the previous
     * item's size is counted again.
     */
    private int[] childSizes = new int[2];

    public SyLinearLayoutManager(Context context) {
        super(context);
    }

    public SyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * The parent width spec is passed through unchanged, while the height is resolved against the
     * given spec minus vertical padding. The view is recycled immediately after its size is read.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] wh) {
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(widthSpec, childHeightSpec);
            wh[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            wh[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            recycler.recycleView(view);
        }
    }

    /**
     * Every item is measured on each pass, not only the visible ones, so the cost grows with the
     * item count.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                          int widthSpec, int heightSpec) {
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        Log.d("state:", state.toString());
        for (int i = 0; i < this.getItemCount(); ++i) {
            try {
                measureChild(recycler, i, widthSpec,
                        View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSizes);
            } catch (IndexOutOfBoundsException e) {
                // The exception is swallowed, so the loop goes on and still adds the stale
                // childSizes values.
                e.printStackTrace();
            }
            if(this.getOrientation() == RecyclerView.VERTICAL ) {
                if(i == 0) {
                    width = childSizes[0];
                }

                height += childSizes[1];
            } else {
                if(i == 0) {
                    width = childSizes[0];
                    height = childSizes[1];
                }
            }
        }

        // For example, vertical items of 50, 60 and 70 px under an AT_MOST 400 spec measure 180.
        // An EXACTLY 400 spec keeps 400.
        int measuredHeight = heightMode == View.MeasureSpec.EXACTLY ? heightSize : height;

        setMeasuredDimension(widthSize, measuredHeight);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }
}
