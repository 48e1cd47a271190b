/*
 * Drives the intro guide under Robolectric. The pager holds four pages with one indicator dot per
 * page, and the start button stays hidden until the last page (index 3) is current. Clicking the
 * button finishes the activity.
 */
package com.valrivel.minyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class APPIntroActivityTest {

    @Test
    public void lastPageShowsStartButtonThatClosesTheGuide() {
        APPIntroActivity activity = Robolectric.buildActivity(APPIntroActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.guide_vp);
        View start = activity.findViewById(R.id.btn_start);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.guide_ll_point)).getChildCount());
        assertEquals(View.GONE, start.getVisibility());

        // Index 2 is the second-to-last page, so the button must still be hidden here.
        pager.setCurrentItem(2);
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        assertTrue(activity.isFinishing());
    }
}
