package com.pedro.community.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pedro.app.BaseFragment;

import java.util.List;

/**
 * Pages of a ViewPager, one per fragment of the given list and in its order. The tabs above
 * carry their own views, so the pages have no titles. The pages are told when they become visible
 * through setUserVisibleHint.
 */
public class CommunityPostListAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> fragments;

    public CommunityPostListAdapter(List<BaseFragment> fragments, FragmentManager fm) {
        super(fm);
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
