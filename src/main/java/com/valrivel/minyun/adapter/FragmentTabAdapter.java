/*
 * Serves a list of fragments to a view pager, taking page titles from a parallel list given at
 * construction.
 */
package com.valrivel.minyun.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;


    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragmentList,List<String> titles) {
        super(fm);
        fragments=fragmentList;
        this.titles=titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The titles list decides how many pages exist, so fragments needs at least as many
        // entries.
        return titles.size();
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE for a fragment no longer in the list makes the pager drop its page on
        // notifyDataSetChanged. A fragment still in the list reports its current index.
        int index = fragments.indexOf(object);

        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
