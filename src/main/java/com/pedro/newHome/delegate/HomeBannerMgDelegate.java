/*
 * Binds HOMEBANNERMG rows to the same layout as HomeBannerDelegate, but feeds the Banner from the
 * navigation object's children. The banner cycles but does not auto-play, and its pages are inset
 * with dp-based margins. The indicator is always shown and the "more" link always hidden. A tap
 * maps the 1-based banner position to a child and passes that child to app.linkClick. As in the
 * other delegates, onBindViewHolder stores the row in the shared field `main` before showView
 * reads it.
 */
package com.pedro.newHome.delegate;

import android.content.Context;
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

public class HomeBannerMgDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Last bound row, shared by all holders and read by showView right after it is stored.
     */
    private MainRecycler main;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> list, int i) {
        return list.get(i).getType() == Recycler.HOMEBANNERMG;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new HomeBannerMgHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_home_banner, viewGroup,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> list, int i, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> list1) {
        main = list.get(i);
        ((HomeBannerMgHolder)viewHolder).showView();
    }

    private class HomeBannerMgHolder extends RecyclerView.ViewHolder{
        private Context context;
        private RelativeLayout title_layout;
        private LinearLayout rootView;
        private Banner banner;
        private TextView title;
        private TextView more;

        private HomeNavigationObject item;

        private HomeBannerMgHolder(@NonNull View view) {
            super(view);
            // A plain Context is enough here because it is only used for dp-to-pixel conversion;
            // the click handler casts its own view's context to BaseActivity.
            context = view.getContext();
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

            // Hidden on every bind, since this mode never offers a "more" link.
            more.setVisibility(View.GONE);
            if (TextUtil.isString(item.getName())){
                title_layout.setVisibility(View.VISIBLE);
                title.setText(item.getName());
                title.setSelected(true);
            }else {
                title_layout.setVisibility(View.GONE);
            }

            TextPaint tp = title.getPaint();

            if (item.getChildren() != null && item.getChildren().size() > 0){
                rootView.setVisibility(View.VISIBLE);

                banner.setImages(item.getChildren());
                banner.isAutoPlay(false);
                banner.isCycle(true);
                TextUtil.setImageViewParams(width, height, 80, true, banner);

                title.setTextSize(14);
                // 14sp bold is set on each bind so a recycled title keeps one style.
                tp.setFakeBoldText(true);

                // The two margins are given in dp and converted to pixels with the holder's
                // context, after the child count.
                banner.setPageMargin(item.getChildren().size(), TextUtil.dp2px(context, 40),TextUtil.dp2px(context, 20));
            }else {
                // With no children, the whole row, title included, is collapsed.
                rootView.setVisibility(View.GONE);
            }

            banner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(View view, int position) {
                    BaseActivity context = (BaseActivity)view.getContext();
                    // Position 1 maps to children index 0; item is read at tap time, so the lookup
                    // uses this holder's latest bound navigation object.
                    Serializable child = (Serializable) item.getChildren().get(position - 1);
                    context.app.linkClick(view.getContext(), child);
                }
            });
            banner.start();

            // Unlike HomeBannerDelegate, the indicator is turned on for every row of this type.
            banner.showIndicator(true);
        }
    }
}
