/*
 * Feeds the theme ViewPager one new ThemeListFragment per title. The number of titles sets the
 * page count, while each fragment's list type depends only on its position.
 */
package com.android.launcher3.theme.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.launcher3.theme.ThemeListFragment;

import java.util.List;

/**
 * One theme list page per tab title: page 0 lists the newest themes, page 1 the most downloaded.
 */
public class ThemePagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;

    public ThemePagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 1 gets TYPE_HOT; position 0, and any position past 1, gets TYPE_NEW.
        return ThemeListFragment.newInstance(position == 1 ? ThemeListFragment.TYPE_HOT : ThemeListFragment.TYPE_NEW);
    }

    @Override
    public int getCount() {
        return titles.size();
    }
}
