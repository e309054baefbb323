/*
 * Backs a ViewPager with a fixed list of fragments. The constructor copies the given list, and a
 * null list gives an empty pager. getItem returns the fragment at a position and getCount returns
 * the list size.
 */
package com.velmetia.multivideo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 生成Fragment的Adapter
 */
public class FragmentListAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public FragmentListAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // The elements are copied into this adapter's own list, so later changes to the caller's
        // list do not change the pages.
        if (fragments != null)
            this.fragments.addAll(fragments);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
