/*
 * Serves a fixed list of fragments to a pager, one page per list entry in the same order; a null
 * list becomes an empty one, so getCount then returns 0.
 */
package com.cybelio.iodomn.translate.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cybelio.iodomn.translate.base.BaseFragment;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> fragments;
    /**
     * Titles come from here only when it is non-null and has one entry per fragment.
     */
    private ArrayList<String> titles;

    public TabPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        }
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null || titles.size() != fragments.size()) {
            // With no titles or a count mismatch, the superclass default title is used.
            return super.getPageTitle(position);
        }
        return titles.get(position);
    }
}
