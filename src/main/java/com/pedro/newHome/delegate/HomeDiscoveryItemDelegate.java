/*
 * Binds one discovery entry inside a nested list: a media area holding either a video player or an
 * image banner, then an optional name and subname, with the whole row opening a link.
 * onBindViewHolder puts the row in the delegate's shared field, and setView reads it right away as
 * a HomeNavigationObject.child. The media area is sized from the child's width and height, and
 * then one branch is chosen. A video URL wins; otherwise images fill the banner; otherwise the row
 * collapses. Clicks on the row and on banner pages go to the hosting BaseActivity's app.linkClick.
 */
package com.pedro.newHome.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.player.VideoView;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.banner.Banner;
import com.pedro.banner.listener.OnBannerClickListener;
import com.pedro.constant.Recycler;
import com.pedro.customview.IVideoController;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.utils.TextUtil;

import java.io.Serializable;
import java.util.List;

public class HomeDiscoveryItemDelegate extends AdapterDelegate<List<MainRecycler>> {
    private MainRecycler mainRecycler;
    private RecyclerAdapter adapter;

    public HomeDiscoveryItemDelegate(RecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.HOMEDISCOVERYITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new HomeDiscoveryItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_home_discovery_item, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int i, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> list) {
        mainRecycler = items.get(i);
        HomeDiscoveryItemHolder holder = (HomeDiscoveryItemHolder) viewHolder;
        holder.setView();
    }

    public class HomeDiscoveryItemHolder extends RecyclerView.ViewHolder{
        private BaseActivity context;
        private LinearLayout root_layout;
        private RelativeLayout content_layout;
        private Banner banner;
        private VideoView video;
        private TextView name;
        private TextView subName;

        /**
         * Public and recomputed on each bind from whether the child has a video URL; getVideo
         * exposes the matching player.
         */
        public boolean isVideo = false;

        private HomeDiscoveryItemHolder(@NonNull View itemView) {
            super(itemView);
            // The cast requires the list to be inflated from a BaseActivity context; any other
            // context throws ClassCastException here.
            this.context = (BaseActivity) itemView.getContext();
            this.root_layout = itemView.findViewById(R.id.home_discovery_item_root_layout);
            this.content_layout = itemView.findViewById(R.id.home_discovery_item_layout);
            this.banner = itemView.findViewById(R.id.home_discovery_item_banner);
            this.video = itemView.findViewById(R.id.home_discovery_item_video);
            this.name = itemView.findViewById(R.id.home_discovery_item_text_name);
            this.subName = itemView.findViewById(R.id.home_discovery_item_text_subname);
        }

        public void setView(){
            HomeNavigationObject.child item = (HomeNavigationObject.child) mainRecycler.getValue();
            // Sizing happens before the branch, so even a row that later collapses has its layout
            // params set.
            TextUtil.setImageViewParams(item.getWidth(), item.getHeight(), content_layout);

            isVideo = TextUtil.isString(item.getVideoUrl()) ? true : false;

            if (isVideo) {
                // Each branch sets the content, banner and video visibility itself, because a
                // recycled holder may come from a row that hid the content or showed the other
                // media type.
                content_layout.setVisibility(View.VISIBLE);
                banner.setVisibility(View.GONE);
                video.setVisibility(View.VISIBLE);

                IVideoController controller = new IVideoController(context);
                controller.setVideoView(video);
                video.setUrl(item.getVideoUrl());
                video.setVideoController(controller);
                String imgUrl = "";
                // Only the first image's source, when there is one, is loaded as the video
                // thumbnail.
                if(item.getImages() != null && item.getImages().size() > 0){
                    imgUrl = item.getImages().get(0).getSource();
                }
                ImageLoader.getInstance().displayImage(imgUrl, controller.getThumb());

            } else {
                if (item.getImages() != null && item.getImages().size() > 0) {
                    content_layout.setVisibility(View.VISIBLE);
                    video.setVisibility(View.GONE);
                    banner.setVisibility(View.VISIBLE);
                    banner.setTag(item);
                    banner.setImages(item.getImages());
                    banner.setOnBannerClickListener(new OnBannerClickListener() {
                        @Override
                        public void OnBannerClick(View view, int position) {
                            // The clicked page's object comes from its tag keyed by
                            // R.id.banner_tag, not from the banner's plain tag set above, and is
                            // handed to linkClick as is.
                            Serializable object = (Serializable) view.getTag(R.id.banner_tag);
                            context.app.linkClick(view.getContext(), object);
                        }
                    });
                    banner.start();
                } else {
                    // With no video and no images, the content, the name and the subname are
                    // hidden, the row click is cleared, and the method returns early.
                    content_layout.setVisibility(View.GONE);
                    name.setVisibility(View.GONE);
                    subName.setVisibility(View.GONE);
                    // Clearing the tag and listener stops a recycled holder from opening the link
                    // of the item it showed before.
                    root_layout.setTag(null);
                    root_layout.setOnClickListener(null);
                    return;
                }
            }

            // Name and subname are shown only when TextUtil.isString accepts them, and are hidden
            // otherwise so text from an earlier bind is not left visible.
            if(TextUtil.isString(item.getName())){
                name.setVisibility(View.VISIBLE);
                name.setText(item.getName());
            } else {
                name.setVisibility(View.GONE);
            }

            if(TextUtil.isString(item.getSubName())){
                subName.setVisibility(View.VISIBLE);
                subName.setText(item.getSubName());
            } else {
                subName.setVisibility(View.GONE);
            }

            // The click handler reads the child back from this tag, so it acts on the item last
            // bound to this row rather than on the delegate's shared field.
            root_layout.setTag(item);
            root_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Serializable object = (Serializable) v.getTag();
                    context.app.linkClick(v.getContext(), object);
                }
            });

        }

        public VideoView getVideo(){
            return video;
        }

    }


}
