/*
 * Pages through products by creating a new ProductFragment for each position and passing the list
 * entry to it in the arguments Bundle under Constant.OBJECT.
 */
package com.pedro.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pedro.constant.Constant;
import com.pedro.product.ProductFragment;

import java.io.Serializable;
import java.util.List;

public class ProductPagerAdapter extends FragmentStatePagerAdapter {

    private List<?> mDatas;

    public ProductPagerAdapter(FragmentManager fm, List<?> mDatas) {
        super(fm);
        this.mDatas = mDatas;
    }

    @Override
    public Fragment getItem(int position) {

        ProductFragment fragment = new ProductFragment();

        Bundle bundle = new Bundle();
        // The entry is cast to Serializable, so any entry that is not Serializable throws a
        // ClassCastException here.
        bundle.putSerializable(Constant.OBJECT, (Serializable) mDatas.get(position));
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }
}
