package com.pedro.banner.loader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.pedro.app.R;
import com.pedro.community.entity.CommunityObject;
import com.pedro.community.view.TagLayout;
import com.pedro.entity.BannerObject;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.PdtListObject;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.utils.TextUtil;

/**
 * Builds and fills the pages of a Banner. Every page is a TagLayout (R.id.item_banner_tag): a
 * post's image (CommunityObject.ImageItem) is shown with its goods tags, any other element only as
 * its picture.
 */
public class BannerViewLoader {
    /**
     * The TagLayout tag type for post images: 0 hidden, 1 editing, 2 shown and clickable.
     */
    private int tagType = 0;
    /**
     * The size the post images are fitted into, the banner's own size.
     */
    private int width, height;

    public void setSide(int tagType, int width, int height) {
        this.tagType = tagType;
        this.width = width;
        this.height = height;
    }

    public View getChildView(Context context, ViewPager pager) {
        return LayoutInflater.from(context).inflate(R.layout.item_banner, pager, false);
    }

    /**
     * The page keeps its element as its tag, which the banner's users read on a click. The page
     * looks the same in both orientations.
     */
    public void loadView(Object url, View view, int orientation) {
        view.setTag(url);
        TagLayout page = view.findViewById(R.id.item_banner_tag);
        Object value = url instanceof MainRecycler ? ((MainRecycler) url).getValue() : url;
        if (value instanceof CommunityObject.ImageItem) {
            page.showValue((CommunityObject.ImageItem) value, tagType, width, height);
        } else {
            page.showMedia(getPath(value), false);
        }
    }

    private String getPath(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof HomeNavigationObject.ImageItem) {
            return ((HomeNavigationObject.ImageItem) value).getSource();
        }
        if (value instanceof HomeNavigationObject.Banner) {
            return ((HomeNavigationObject.Banner) value).getPath();
        }
        if (value instanceof HomeNavigationObject.child) {
            return ((HomeNavigationObject.child) value).getImageUrl();
        }
        if (value instanceof BannerObject.BannerItem) {
            return ((BannerObject.BannerItem) value).getPath();
        }
        if (value instanceof PdtListObject.GoodsItem) {
            return TextUtil.getImageUrl(((PdtListObject.GoodsItem) value).getHeadImage(), TextUtil.IMG.large);
        }
        return "";
    }
}
