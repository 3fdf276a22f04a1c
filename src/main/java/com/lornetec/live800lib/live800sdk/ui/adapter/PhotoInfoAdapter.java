/*
 * Lays out each UserProfile as a square cell whose side is a fifth of the screen width. It loads
 * the image from the profile's path as a file URI and draws a check or uncheck icon over it. The
 * adapter keeps the given list itself rather than a copy, so each getView call reads the items'
 * current selected flags.
 */
package com.lornetec.live800lib.live800sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lornetec.live800lib.userinfo.UserProfile;
import com.lornetec.live800lib.util.DisplayUtils2;
import com.lornetec.live800lib.util.ImageUtils;
import com.lornetec.live800sdk.R;

import java.util.ArrayList;

/**
 * Grid adapter that shows each UserProfile's path as a local image, with a check overlay
 * that follows its selected flag.
 */
public class PhotoInfoAdapter extends BaseAdapter {
    private ArrayList<UserProfile> list;
    Context context;

    /**
     * Cells per screen width: each side is screenWidth / item, for example 1080 / 5 = 216 pixels,
     * with integer division dropping any remainder.
     */
    private int item = 5;

    public PhotoInfoAdapter(ArrayList<UserProfile> list, Context context) {
        super();
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        list.get(i).getName();
        // A view is inflated only when no recycled one is passed in. Sizes, icon and image are
        // reapplied on every call because a reused view still holds the previous item's state.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.liv_activity_photo_info_item,
                    null);
        }

        ImageView imageView = view.findViewById(R.id.liv_iv);
        ImageView iv = view.findViewById(R.id.liv_pitch_on_iv);
        int screenWidth = DisplayUtils2.getScreenWidth();
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.width = screenWidth / item;
        params.height = screenWidth / item;
        iv.setLayoutParams(params);
        // The overlay follows the item's selected flag at bind time, so a changed flag shows only
        // once this row is bound again.
        int selectedDrawable = list.get(i).getSelected() ? R.drawable.liv_icon_check
                : R.drawable.liv_icon_uncheck;
        iv.setImageResource(selectedDrawable);

        ViewGroup.LayoutParams params2 = imageView.getLayoutParams();
        params2.width = screenWidth/item;
        params2.height = screenWidth/item;
        imageView.setLayoutParams(params2);

        int placeholder = R.drawable.liv_error;

        // The path is prefixed with the file scheme so it is loaded as a local file, and liv_error
        // is passed as the placeholder drawable.
        ImageUtils.loadImage(imageView, "file://"+list.get(i).getPath(), placeholder);

        return view;
    }
}
