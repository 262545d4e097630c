/*
 * Feeds a ViewPager from a list of fragments and a parallel list of titles matched by position.
 * The page count comes from the fragment list, so titles needs at least as many entries.
 */
package com.example.administrator.whhuimin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 页面适配器：每页一个Fragment和一个标题
 */
public class Home_MessageAdapter extends FragmentPagerAdapter {

    /**
     * Both lists are stored as passed, so the caller's lists back the adapter.
     */
    private List<Fragment> mFragments;
    private List<String> mTitles;

    public Home_MessageAdapter(FragmentActivity activity, List<Fragment> fragments, List<String> titles) {
        super(activity.getSupportFragmentManager());
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes mTitles by the same position as getItem, which is how each tab gets its
        // fragment's title.
        return mTitles.get(position);
    }
}
