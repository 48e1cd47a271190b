/*
 * Grid layout manager that sizes its RecyclerView to content, capped at the view's own measured
 * height. After the normal grid measure, onMeasure measures the first item of each group of four
 * and sums their heights with margins. The RecyclerView given to the constructor is read during
 * measuring, so it must be the one this manager is attached to.
 */
package com.valrivel.minyun.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class MyGridLayoutManger extends GridLayoutManager {

    private RecyclerView recyclerView;

    public MyGridLayoutManger(Context context, int spanCount, RecyclerView recyclerView) {
        super(context, spanCount);
        this.recyclerView = recyclerView;
    }

    /**
     * The base measure runs first, so the RecyclerView sizes read below are the ones it has just
     * set.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);

        //得到recyclerView的可现实区域的尺寸
        int sumMeasuredHeight = 0;
        int viewWidth = recyclerView.getMeasuredWidth();
        int viewHeight = recyclerView.getMeasuredHeight();
        int len = state.getItemCount();

        for (int i = 0; i < len; i ++){
            View view = recycler.getViewForPosition(i);

            if (view != null){
                // Only positions 0, 4, 8 and so on are measured, each taken as one row's height.
                // With 10 items, three heights are summed, and none are added once the total
                // reaches the visible height.
                if (sumMeasuredHeight < viewHeight && i % 4 == 0){
                    //得到view的layoutParams
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams)view.getLayoutParams();
                    //通过父元素设定view的size
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    //累加上viewBottom值
                    sumMeasuredHeight += view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                }
                // Every fetched view goes back to the recycler, measured or not, so measuring
                // leaves no views detached.
                recycler.recycleView(view);
            }
        }
        setMeasuredDimension(viewWidth, Math.min(viewHeight, sumMeasuredHeight));
    }
}
