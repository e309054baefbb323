/*
 * Serves fragments to a ViewPager by returning the fragment at the requested index of the supplied
 * list.
 */
package com.fentavik.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter
{

    private FragmentManager fragmentManager;
    private List<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments)
    {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    /**
     * 获取对应位置的Fragment
     */
    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public int getCount()
    {
        // The count is fixed at 3, so the list needs at least three fragments. A shorter list
        // makes getItem throw IndexOutOfBoundsException, and fragments past the third are never
        // shown.
        return 3;
    }
}
