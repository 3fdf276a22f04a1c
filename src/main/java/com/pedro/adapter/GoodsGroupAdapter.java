/*
 * Shows a grid of product images from a list that may hold NavigationObject.GoodsItem or
 * HomeNavigationObject.GoodsItem entries. getView sizes each image cell, tags the row with its
 * entry and loads the medium-size image for whichever of the two types the entry is.
 */
package com.pedro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.customview.MediaView;
import com.pedro.entity.NavigationObject;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.utils.TextUtil;

import java.util.List;

/**
 * 精品组合
 */
public class GoodsGroupAdapter extends BaseAdapter {

    private Context context;
    private List<?> list;

    public GoodsGroupAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.holder_recommend_item, parent, false);
        }
        MediaView gallery_img = view.findViewById(R.id.gallery_img);
        // The cell width is the screen width minus 60dp, split three ways. For example, on a
        // 1080px screen where 60dp is 180px, each image gets 300px.
        TextUtil.setProductViewParams((MyApplication.dm.widthPixels - TextUtil.dp2px(context, 60)) / 3, gallery_img);
        // An entry of any other type gets the size applied but no new tag or image, so a recycled
        // view keeps its old picture.
        if (list.get(position) instanceof NavigationObject.GoodsItem) {
            NavigationObject.GoodsItem object = (NavigationObject.GoodsItem) list.get(position);
            view.setTag(object);
            gallery_img.showImg(object.getImage(), TextUtil.IMG.medium);
        } else if (list.get(position)instanceof HomeNavigationObject.GoodsItem){
            HomeNavigationObject.GoodsItem object= (HomeNavigationObject.GoodsItem) list.get(position);
            view.setTag(object);
            gallery_img.showImg(object.getImage(), TextUtil.IMG.medium);
        }
        return view;
    }

}
