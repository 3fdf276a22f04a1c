/*
 * Binds HOMEBANNER rows to a Banner view under an optional title. The navigation object's type
 * string picks the mode: exactly "banner" gives an auto-playing, cycling banner fed from
 * getBanner(). Any other type gives a manual, non-cycling banner fed from getImages(), plus a
 * "more" link. A tap maps the banner position back to the image list and passes either the image
 * or the whole navigation object to app.linkClick. The delegate field `main` is written in
 * onBindViewHolder and read by showView.
 */
package com.pedro.newHome.delegate;

import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.banner.Banner;
import com.pedro.banner.listener.OnBannerClickListener;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.utils.TextUtil;

import java.io.Serializable;
import java.util.List;

public class HomeBannerDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Last bound row, shared by all holders; valid only for the showView call that follows the
     * store.
     */
    private MainRecycler main;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> list, int i) {
        return list.get(i).getType() == Recycler.HOMEBANNER;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new HomeBannerHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_home_banner, viewGroup,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> list, int i, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> list1) {
        main = list.get(i);
        ((HomeBannerHolder)viewHolder).showView();
    }

    private class HomeBannerHolder extends RecyclerView.ViewHolder{
        private BaseActivity context;
        private RelativeLayout title_layout;
        private LinearLayout rootView;
        private Banner banner;
        private TextView title;
        private TextView more;

        private HomeNavigationObject item;

        private HomeBannerHolder(@NonNull View view) {
            super(view);
            // The view's context is assumed to be a BaseActivity, since clicks go through its
            // app.linkClick.
            context = (BaseActivity)view.getContext();
            title_layout = view.findViewById(R.id.home_banner_title_layout);
            banner = view.findViewById(R.id.home_banner);
            title = view.findViewById(R.id.home_banner_title);
            more = view.findViewById(R.id.home_banner_more);
            rootView = view.findViewById(R.id.home_banner_root);
        }

        private void showView() {
            item = (HomeNavigationObject) main.getValue();
            int width = item.getWidth();
            int height = item.getHeight();

            if (TextUtil.isString(item.getName())){
                title_layout.setVisibility(View.VISIBLE);
                title.setText(item.getName());
                title.setSelected(true);
            }else {
                title_layout.setVisibility(View.GONE);
            }

            // The paint is fetched once so each branch can set fake bold; both branches set size
            // and weight because a recycled holder may still carry the other mode's style (12sp
            // plain versus 14sp bold).
            TextPaint tp = title.getPaint();
            /**
             * "banner" type: auto-playing, cycling banner without the "more" link
             * other types: manually swiped images without cycling, with the "more" link
             */
            if (item.getType().equals("banner")){
                if (item.getBanner() != null && item.getBanner().size() > 0){
                    rootView.setVisibility(View.VISIBLE);
                    more.setVisibility(View.GONE);
                    title.setTextSize(12);
                    tp.setFakeBoldText(false);

                    TextUtil.setImageViewParams(width, height, banner);
                    banner.setImages(item.getBanner());
                    banner.isAutoPlay(true);
                    banner.isCycle(true);
                    banner.setPageMargin(item.getBanner().size(),0,0);
                }else {
                    // With no banner images, the whole row is collapsed, title included.
                    rootView.setVisibility(View.GONE);
                }
            }else {
                if (item.getImages() != null && item.getImages().size() > 0){
                    rootView.setVisibility(View.VISIBLE);

                    banner.setImages(item.getImages());
                    banner.isAutoPlay(false);
                    banner.isCycle(false);
                    TextUtil.setImageViewParams(width, height, banner);

                    more.setVisibility(View.VISIBLE);
                    title.setTextSize(14);
                    tp.setFakeBoldText(true);

                    banner.setPageMargin(item.getImages().size(),0,0);
                    // The "more" link opens the whole navigation object rather than any one image.
                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.app.linkClick(v.getContext(), item);
                        }
                    });
                }else {
                    rootView.setVisibility(View.GONE);
                }
            }

            // Set on every bind whatever the branch; the handler reads banner.getImages() at tap
            // time, so it sees the list from the latest setImages call.
            banner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(View view, int position) {
                    Serializable serializable;
                    // The click position is treated as 1-based: position 1 maps to list index 0.
                    Serializable image = (Serializable) banner.getImages().get(position - 1);
                    // ImageItem entries, which come from the getImages() path, open the whole
                    // navigation object; any other entry is passed on as its own link target.
                    if (image instanceof HomeNavigationObject.ImageItem){
                        serializable = item;
                    }else {
                        serializable = image;
                    }
                    context.app.linkClick(view.getContext(), serializable);
                }
            });
            // Started only after images, play mode and click listener are in place for this bind.
            banner.start();

            // The indicator is switched on only for type "bannerMg"; no other path in this method
            // calls showIndicator.
            if (item.getType().equals("bannerMg")){
                banner.showIndicator(true);
            }
        }
    }
}
