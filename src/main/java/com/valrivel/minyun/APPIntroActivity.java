/*
 * Shows a swipeable intro of full-size images with a row of dot indicators, and closes through a
 * start button that appears on the last page. onCreate wires the button, then setupPages builds
 * one ImageView per entry of imageIds and hands them to GuidePagerAdapter, then
 * createPointIndicators makes one dot per page. That order matters because the dot array is sized
 * from pageViews, which setupPages fills. The activity is its own page listener, and
 * onPageSelected keeps the highlighted dot and the button's visibility in step with the current
 * page.
 */
package com.valrivel.minyun;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class APPIntroActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private List<View> pageViews;
    private ImageView pointView;
    private ImageView[] pointViews;
    private ViewGroup pointContainer;
    private Button startButton;
    private int[] imageIds;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this call must stay above
        // it.
        supportRequestWindowFeature(1);
        setContentView(R.layout.activity_appintro);
        startButton = (Button) findViewById(R.id.btn_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition has to follow finish to apply to this exit; 0 means no
                // enter animation for the screen underneath, while zoom_out plays on this one.
                finish();
                overridePendingTransition(0, R.anim.zoom_out);
            }
        });
        // setupPages must run first, since createPointIndicators reads pageViews.size() and would
        // fail on a null list.
        setupPages();
        createPointIndicators();

    }

    private void setupPages() {
        viewPager = (ViewPager) findViewById(R.id.guide_vp);
        // The length of this array sets the page count, the dot count and which page counts as
        // last, so adding an image here is enough to add a page.
        imageIds = new int[] {R.mipmap.intro1,R.mipmap.intro2,R.mipmap.intro3,R.mipmap.intro4};
        // save the view into viewpager
        pageViews = new ArrayList<View>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        for(int id : imageIds) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(mParams);
            // The picture is set as the background, which stretches to the view's bounds;
            // CENTER_INSIDE only affects an image set with setImageResource, which is not done
            // here.
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setBackgroundResource(id);
            pageViews.add(imageView);
        }
        GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(guidePagerAdapter);
        // Registers this activity so onPageSelected runs on each page change; the other two
        // listener methods are left empty.
        viewPager.setOnPageChangeListener(this);
    }
    private void createPointIndicators() {
        pointContainer = (ViewGroup) findViewById(R.id.guide_ll_point);
        pointViews = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            pointView = new ImageView(APPIntroActivity.this);
            // Each dot gets a fixed 60 by 20 pixel box with 20 pixels of padding left and right,
            // leaving 20 pixels in the middle for the image.
            pointView.setLayoutParams(new ViewGroup.LayoutParams(60, 20));
            pointView.setPadding(20, 0, 20, 0);
            pointViews[i] = pointView;
            // Page 0 is shown first, so only its dot starts with the qidian image and every other
            // dot gets zhondian.
            if (i == 0) {
                pointViews[i].setImageResource(R.mipmap.qidian);
            } else {
                pointViews[i].setImageResource(R.mipmap.zhondian);
            }
            pointContainer.addView(pointViews[i]);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling the superclass means the activity's own back handling
        // never runs for this key.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class GuidePagerAdapter extends PagerAdapter {
        private List<View> views;
        public GuidePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the View itself, because instantiateItem returns the view it
            // adds, so an identity check is enough.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // Guards against a null list by reporting no pages instead of throwing.
            if (views != null) {
                return views.size();
            }
            return 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in the list, so instantiateItem can add the same
            // instance back when the page is reached again.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int length = imageIds.length;
        // Each pass sets the selected dot to qidian again and any other dot to zhondian; with
        // position 2 of 4, dots 0, 1 and 3 end as zhondian and dot 2 as qidian. The bound comes
        // from imageIds, which has the same length as pointViews because both follow the same
        // images.
        for (int i = 0; i < length; i++) {
            pointViews[position].setImageResource(R.mipmap.qidian);
            if (position != i) {
                pointViews[i].setImageResource(R.mipmap.zhondian);
            }
        }

        // Only the last page, index 3 of the four, shows the start button; swiping back hides it
        // with GONE, which also frees its layout space.
        if(position == imageIds.length -1) {
            startButton.setVisibility(View.VISIBLE);
        } else {
            startButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
