// Stand-in for ConvenientBanner 2.0.x (com.bigkoo.convenientbanner), which no registry here serves:
// the members this app calls, written from its callers.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A paging banner: one page per data item, made by the holder the creator gives, with a row of
 * indicator dots, turning to the next page on a timer and round to the first after the last.
 */
public class ConvenientBanner<T> extends FrameLayout {
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final ViewPager pager;
    private final LinearLayout indicators;
    private List<T> datas = new ArrayList<T>();
    private CBViewHolderCreator creator;
    private int[] indicatorIds;
    private OnItemClickListener onItemClickListener;
    private boolean manualPageable = true;
    private boolean turning;
    private long turningTime;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (turning && datas.size() > 1) {
                // Past the last page this sets the pager back to page 0, and a swipe stops at
                // either end; the library's looping mode instead wraps the pages endlessly both
                // ways.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % datas.size());
                postDelayed(this, turningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return manualPageable && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return manualPageable && super.onTouchEvent(ev);
            }
        };
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(context);
        addView(indicators, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markIndicator(position);
            }
        });
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.creator = holderCreator;
        this.datas = datas;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ConvenientBanner.this.datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                Holder<T> holder = (Holder<T>) creator.createHolder();
                View view = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, ConvenientBanner.this.datas.get(position));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position);
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (indicatorIds != null) {
            setPageIndicator(indicatorIds);
        }
        return this;
    }

    /** Two drawables: the dot of another page, the dot of the current one. */
    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorIds) {
        indicatorIds = pageIndicatorIds;
        indicators.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(6, 0, 6, 12);
            indicators.addView(dot);
        }
        markIndicator(pager.getCurrentItem());
        return this;
    }

    private void markIndicator(int position) {
        for (int i = 0; indicatorIds != null && i < indicators.getChildCount(); i++) {
            ((ImageView) indicators.getChildAt(i)).setImageResource(indicatorIds[i == position ? 1 : 0]);
        }
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicators.getLayoutParams();
        params.gravity = Gravity.BOTTOM | (align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? Gravity.LEFT
                : align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
        indicators.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public void setManualPageable(boolean manualPageable) {
        this.manualPageable = manualPageable;
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        stopTurning();
        turning = true;
        turningTime = autoTurningTime;
        postDelayed(turn, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turn);
    }
}
