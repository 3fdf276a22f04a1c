/*
 * Hosts a product list whose width the caller fixes. initLinkSynchronizationAdapter builds a new
 * LinkSynchronizationAdapter over LinkSynchronizationBean entries, sizes the ListView to maxWidth
 * and sends each tapped row's picUrl to the listener. setBackgroundRes styles the inner container
 * found in the inflated layout, not this outer view.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.lornetec.live800lib.live800sdk.lib.imessage.config.IConfig;
import com.lornetec.live800lib.live800sdk.lib.imessage.listener.LinkSynchronizationListener;
import com.lornetec.live800sdk.R;

import java.util.ArrayList;

public class LinkSynchronizationView extends LinearLayout {
    private ListView listView;
    private LinearLayout ll;

    public LinkSynchronizationView(Context context) {
        super(context);
        initView(context);
    }

    public LinkSynchronizationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LinkSynchronizationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with this as root attaches the layout directly. Both lookups must succeed before
     * initLinkSynchronizationAdapter or setBackgroundRes can run, and every constructor calls this
     * first.
     */
    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.liv_view_link_synchronization, this);
        listView = rootView.findViewById(R.id.link_sync_lv);
        ll = rootView.findViewById(R.id.link_sync_ll);
    }

    /**
     * 初始化适配器并绑定数据
     */
    public void initLinkSynchronizationAdapter(ArrayList<LinkSynchronizationBean> data,
                                               final LinkSynchronizationListener linkSynchronizationListener,
                                               int maxWidth,
                                               IConfig iConfig) {
        // Each call creates a new adapter and a new click listener, so calling again rebinds the
        // list to the new data rather than adding to it.
        final LinkSynchronizationAdapter linkSynchronizationAdapter = new LinkSynchronizationAdapter(getContext(), data, maxWidth,iConfig);
        //根据最大宽度设置ListView的宽度
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // LayoutParams width is in pixels; maxWidth is also handed to the adapter so the rows can
        // size to the same limit.
        layoutParams.width = maxWidth;
        listView.setLayoutParams(layoutParams);
        listView.setAdapter(linkSynchronizationAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a null listener, taps are silently ignored.
                if (linkSynchronizationListener != null) {
                    // Sends picUrl, the large-image field, not pic, the thumbnail, for the row at
                    // the clicked adapter position.
                    linkSynchronizationListener.onClickItem(linkSynchronizationAdapter.getItem(position).getPicUrl());
                }
            }
        });
    }

    /**
     * Applies to ll, the inner container, so the list's surroundings change while this view's own
     * background stays as set elsewhere.
     */
    public void setBackgroundRes(@DrawableRes int id) {
        ll.setBackgroundResource(id);
    }

    /**
     * 商品信息 Bean
     */
    public static class LinkSynchronizationBean {

        private String name;            //  商品名称
        private String price;           //  商品价格
        private String picUrl;          //  大图信息
        private String material;        //  材料
        private String pic;             //  缩略图

        /**
         * All five arguments are Strings in the order name, price, picUrl, material, pic, so
         * swapping picUrl and pic compiles but sends the thumbnail on click.
         */
        public LinkSynchronizationBean(String name, String price, String picUrl, String material, String pic) {
            this.name = name;
            this.price = price;
            this.picUrl = picUrl;
            this.material = material;
            this.pic = pic;
        }

        public String getMaterial() {
            return material;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getPrice() {
            return price;
        }

        public void setMaterial(String material) {
            this.material = material;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
