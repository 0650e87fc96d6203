/*
 * Supplies bill-page fragments to a ViewPager from a list set through setFragments; getItem and
 * getCount read whichever list was set last.
 */
package com.tortebex.team.ui.fragment.zhangdan;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单页的分页适配器，标题由 AllTongzhiActivity 在还款计划返回后写到各个 tab 上
 */
public class TongzhiFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public TongzhiFragmentAdapter(FragmentManager fm) {
        // With this behavior only the visible page reaches RESUMED, and the other pages stay at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setFragments(List<Fragment> fragments) {
        // Stores the caller's list itself, not a copy, and doesn't notify the pager.
        this.fragments = fragments;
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
