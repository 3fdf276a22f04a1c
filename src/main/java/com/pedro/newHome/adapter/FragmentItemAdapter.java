/*
 * Feeds a ViewPager with one page per home menu entry. Community menus get a
 * CommunityListFragment, and every other menu gets a HomeItemFragment that is given its MenuItem.
 * The page count and titles come from the menu list. The fragment currently shown is published to
 * callers through the public itemFragment field.
 */
package com.pedro.newHome.adapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pedro.community.fragment.CommunityListFragment;
import com.pedro.newHome.entity.HomeMenuObject;
import com.pedro.newHome.fragment.HomeItemFragment;

import java.util.List;

public class FragmentItemAdapter extends FragmentStatePagerAdapter {
    private List<HomeItemFragment> items;
    private List<HomeMenuObject.MenuItem> menus;
    public HomeItemFragment itemFragment;

    public FragmentItemAdapter(FragmentManager fm, List<HomeItemFragment> items,List<HomeMenuObject.MenuItem> menus) {
        super(fm);
        this.items = items;
        this.menus = menus;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created on every call, so the menu entry at this position decides the
        // page type.
        if(menus.get(position).isCommunity()){
            return new CommunityListFragment();
        }else{
            HomeItemFragment fragment = new HomeItemFragment();
            fragment.setMenuItem(menus.get(position));
            return fragment;
        }
    }

    @Override
    public int getCount() {
        // Uses menus rather than the items list, so the menus alone set how many pages exist.
        return menus.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return menus.get(position).getName();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不销毁页面
    }

    /**
     * setPrimaryItem
     *
     * 记录当前正在显示的Fragment
     *
     * */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Null when the shown page is a CommunityListFragment, so callers must check itemFragment
        // before using it.
        itemFragment = object instanceof HomeItemFragment ? (HomeItemFragment) object : null;
        super.setPrimaryItem(container, position, object);
    }
}
