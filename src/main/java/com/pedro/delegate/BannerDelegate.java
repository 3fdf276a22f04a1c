/*
 * Shows a banner carousel sized to the largest ad image. onBindViewHolder stores the item in the
 * shared recycler field and setView reads it at once: getSize picks the size, the image list is
 * built with the limited-marketing entry first when present and the ads after it, and the banner
 * is started. A tap maps the banner position back to a list entry and passes it to the hosting
 * activity's app.linkClick.
 */
package com.pedro.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.banner.Banner;
import com.pedro.banner.listener.OnBannerClickListener;
import com.pedro.constant.Recycler;
import com.pedro.entity.BannerObject;
import com.pedro.entity.MainRecycler;
import com.pedro.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * Item being bound; read by setView immediately after it is set.
     */
    private MainRecycler recycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.BANNER;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new BannerHolder(inflater.inflate(R.layout.holder_banner, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        recycler = items.get(position);
        BannerHolder bannerHolder = (BannerHolder) holder;
        bannerHolder.setView();
    }

    private class BannerHolder extends RecyclerView.ViewHolder {

        /**
         * The cast requires the list to sit inside a BaseActivity; its app field handles banner
         * taps.
         */
        private BaseActivity context;
        public  Banner       banner;

        public BannerHolder(View view) {
            super(view);
            context = (BaseActivity) view.getContext();
            banner = view.findViewById(R.id.holder_banner);
        }

        public void setView() {
            BannerObject object = (BannerObject) recycler.getValue();
            // Width and height are maximised separately, e.g. ads of 750 by 300 and 640 by 400
            // give 750 by 400.
            Map<String, Integer> map = getSize(object);
            TextUtil.setImageViewParams(map.get("w"), map.get("h"), banner);
            List list = new ArrayList<>();
            if (object.isLimitedMarketing())
                list.add(object.getLimitedMarketing());
            list.addAll(object.getAdList());
            // Images are set before start so the carousel runs over this bind's list.
            banner.setImages(list);
            banner.start();
            banner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(View view, int position) {
                    // The listener's position is treated as one-based, so position 1 maps to the
                    // first entry of the image list.
                    Serializable item = (Serializable) banner.getImages().get(position - 1);
                    context.app.linkClick(context, item);
                }
            });
        }

        private Map<String, Integer> getSize(BannerObject object) {
            Map<String, Integer> map = new HashMap<>();
            int w = 0, h = 0;
            // Only the ad list is measured, not the limited-marketing entry; an empty ad list
            // gives 0 by 0, and every entry must be a BannerItem for the cast.
            for (int i = 0; i < object.getAdList().size(); i++) {
                BannerObject.BannerItem item = (BannerObject.BannerItem) object.getAdList().get(i);
                if (item.getWidth() > w)
                    w = item.getWidth();
                if (item.getHeight() > h)
                    h = item.getHeight();
            }
            map.put("w", w);
            map.put("h", h);
            return map;
        }
    }

}
