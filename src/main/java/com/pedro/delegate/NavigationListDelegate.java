/*
 * Shows a navigation entry as a row with no title bar and no "more" button, using either a paged
 * banner or a video player sized by the entry's width and height. isForViewType picks rows of type
 * Recycler.NAVIGATIONLIST and onCreateViewHolder inflates holder_navigation_list. onBindViewHolder
 * stores the row in the shared recycler field just before setView reads it. Banner page clicks and
 * the last-page callback pass their HomeNavigationObject to setClick, which forwards it to the
 * application's link handler.
 */
package com.pedro.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.player.VideoView;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.banner.Banner;
import com.pedro.banner.listener.LastPageListener;
import com.pedro.banner.listener.OnBannerClickListener;
import com.pedro.constant.Recycler;
import com.pedro.customview.IVideoController;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.utils.TextUtil;

import java.util.List;

public class NavigationListDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * Row currently being bound, written just before setView and read only inside it.
     */
    private MainRecycler recycler;

    public NavigationListDelegate() {
    }

    /**
     * A matching row's value must be a HomeNavigationObject, because setView casts it.
     */
    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        // navigation item inside a list
        return items.get(position).getType() == Recycler.NAVIGATIONLIST;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new NavigationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_navigation_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // Must come before setView, which has no parameter and takes the row from this field.
        recycler = items.get(position);
        ((NavigationHolder) holder).setView();
    }

    /**
     * Inner class so it can read the delegate's recycler field. Holders are reused, so setView
     * sets the banner and video visibility in both branches.
     */
    public class NavigationHolder extends RecyclerView.ViewHolder {

        /**
         * True only after a visible bind whose link type is exactly "video". A hidden row leaves
         * it as it was.
         */
        public boolean isVideo = false;
        /**
         * Requires the row to be inflated inside a BaseActivity; setClick reaches the application
         * through it.
         */
        private BaseActivity context;
        private RelativeLayout layout;
        private Banner banner;
        private VideoView video;

        private NavigationHolder(View itemView) {
            super(itemView);
            context = (BaseActivity) itemView.getContext();
            banner = itemView.findViewById(R.id.home_page_banner);
            video = itemView.findViewById(R.id.home_page_video);
            layout = itemView.findViewById(R.id.home_page_layout);
        }

        public void setView() {

            final HomeNavigationObject navigationObject = (HomeNavigationObject) recycler.getValue();

            int width = navigationObject.getWidth();
            int height = navigationObject.getHeight();

            // The row is hidden only when width and height are both zero; a single zero still
            // shows it.
            if (width == 0 && height == 0) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                TextUtil.setImageViewParams(width, height, layout);

                // Case-sensitive match, so only the exact text "video" selects the player.
                isVideo = TextUtil.isString(navigationObject.getLinkType()) && navigationObject.getLinkType().equals("video");
                if (isVideo) {
                    banner.setVisibility(View.GONE);
                    video.setVisibility(View.VISIBLE);

                    // Each video bind builds a new controller for the reused VideoView.
                    IVideoController controller = new IVideoController(context);
                    controller.setVideoView(video);

                    video.setUrl(navigationObject.getVideoUrl());
                    video.setVideoController(controller);

                    // Uses the first image's source as the thumbnail, or an empty string when the
                    // image list is null or empty.
                    String bgImgUrl = (navigationObject.getImages() != null && navigationObject.getImages().size() > 0) ? ((HomeNavigationObject.ImageItem) navigationObject.getImages().get(0)).getSource() : "";
                    ImageLoader.getInstance().displayImage(bgImgUrl, controller.getThumb());

                } else {
                    banner.setVisibility(View.VISIBLE);
                    video.setVisibility(View.GONE);
                    // The banner's own tag holds the whole entry, while page clicks read a page's
                    // tag under R.id.banner_tag.
                    banner.setTag(navigationObject);
                    // The banner is sized with the same width and height used for the layout.
                    banner.setImages(navigationObject.getImages(), 2, width, height);
                    banner.start();
                    banner.setOnBannerClickListener(new OnBannerClickListener() {
                        @Override
                        public void OnBannerClick(View view, int position) {
                            HomeNavigationObject object = (HomeNavigationObject) view.getTag(R.id.banner_tag);
                            setClick(object);
                        }
                    });
                    // Scrolling past the last page opens the object that the banner passes in.
                    banner.setLastPageListener(new LastPageListener() {
                        @Override
                        public void run(Object object) {
                            setClick((HomeNavigationObject) object);
                        }
                    });
                    isVideo = false;
                }
            }
        }

        /**
         * Returns the player view; isVideo says whether the current entry uses it.
         */
        public VideoView getVideo() {
            return video;
        }

        /**
         * Every click ends here and forwards the entry with the activity to the application's
         * linkClick.
         */
        private void setClick(HomeNavigationObject object) {
            context.app.linkClick(context, object);
        }

    }

}
