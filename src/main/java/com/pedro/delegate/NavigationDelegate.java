/*
 * Turns a navigation entry into one row that shows either a paged banner or a video player, sized
 * by the entry's width and height. The adapter framework asks isForViewType which rows belong here
 * and gets a NavigationHolder built from holder_navigation. On bind, the row is stored in the
 * delegate's recycler field and then setView reads that field, so the two steps must stay in that
 * order. The title bar follows the entry's name. Banner page clicks, the last-page callback and
 * the "more" button all route their HomeNavigationObject through setClick to the application's
 * link handler.
 */
package com.pedro.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class NavigationDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * Row being bound. onBindViewHolder writes it and NavigationHolder.setView reads it in the
     * same call, so it only means something during a bind.
     */
    private MainRecycler recycler;

    public NavigationDelegate() {
    }

    /**
     * A matching row's value must be a HomeNavigationObject, because setView casts it without a
     * check.
     */
    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        // navigation item with banner or video
        return items.get(position).getType() == Recycler.NAVIGATION;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false so that RecyclerView attaches and recycles the row
        // itself.
        return new NavigationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_navigation, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // Store the row first, because setView takes no argument and reads it from this field.
        recycler = items.get(position);
        ((NavigationHolder) holder).setView();
    }

    /**
     * Non-static so it can reach the delegate's recycler field. One holder serves many rows in
     * turn, so setView sets each visibility it touches in both branches.
     */
    public class NavigationHolder extends RecyclerView.ViewHolder {

        /**
         * Set on each bind that shows the row: true only for a "video" link type. The hidden
         * branch leaves it unchanged.
         */
        public boolean isVideo = false;
        /**
         * Cast from the inflating context, so the row must live inside a BaseActivity; setClick
         * uses its app field.
         */
        private BaseActivity context;

        private RelativeLayout title_layout;
        private RelativeLayout layout;
        private TextView more;
        private TextView title;
        private Banner banner;
        private VideoView video;

        private NavigationHolder(View itemView) {
            super(itemView);
            context = (BaseActivity) itemView.getContext();
            title_layout = itemView.findViewById(R.id.home_page_title_layout);
            title = itemView.findViewById(R.id.home_page_title);
            more = itemView.findViewById(R.id.home_page_more);
            banner = itemView.findViewById(R.id.home_page_banner);
            video = itemView.findViewById(R.id.home_page_video);
            layout = itemView.findViewById(R.id.home_page_layout);
        }

        public void setView() {

            final HomeNavigationObject navigationObject = (HomeNavigationObject) recycler.getValue();

            // A name that passes TextUtil.isString shows the title bar. Otherwise the bar is
            // hidden so a recycled row does not keep an old title.
            if (TextUtil.isString(navigationObject.getName())){
                title_layout.setVisibility(View.VISIBLE);
                title.setText(navigationObject.getName());
            }else{
                title_layout.setVisibility(View.GONE);
            }

            // The entry rides on the button as its tag, and the click listener reads it back from
            // the view.
            more.setTag(navigationObject);

            int width = navigationObject.getWidth();
            int height = navigationObject.getHeight();

            // Only both sizes being zero hides the row. Width 0 with height 300 still shows it and
            // passes those values on to size the layout.
            if (width == 0 && height == 0) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                TextUtil.setImageViewParams(width, height, layout);

                // The comparison is exact and case-sensitive: a link type of "Video" selects the
                // banner branch.
                isVideo = TextUtil.isString(navigationObject.getLinkType()) && navigationObject.getLinkType().equals("video");
                if (isVideo) {
                    banner.setVisibility(View.GONE);
                    video.setVisibility(View.VISIBLE);

                    // Each video bind builds a new controller and attaches it to the reused
                    // VideoView, so the controller matches the current entry.
                    IVideoController controller = new IVideoController(context);
                    controller.setVideoView(video);

                    video.setUrl(navigationObject.getVideoUrl());
                    video.setVideoController(controller);

                    // The thumbnail is the source of the first image. A null or empty image list
                    // falls back to an empty string.
                    String bgImgUrl = (navigationObject.getImages() != null && navigationObject.getImages().size() > 0) ? ((HomeNavigationObject.ImageItem) navigationObject.getImages().get(0)).getSource() : "";
                    ImageLoader.getInstance().displayImage(bgImgUrl, controller.getThumb());

                } else {
                    banner.setVisibility(View.VISIBLE);
                    video.setVisibility(View.GONE);
                    banner.setTag(navigationObject);
                    // The banner gets the same width and height that sized the layout above.
                    banner.setImages(navigationObject.getImages(), 2, width, height);
                    banner.start();
                    banner.setOnBannerClickListener(new OnBannerClickListener() {
                        @Override
                        public void OnBannerClick(View view, int position) {
                            // The clicked page carries its entry under the key R.id.banner_tag,
                            // which is separate from the plain tag set on the banner itself.
                            HomeNavigationObject object = (HomeNavigationObject) view.getTag(R.id.banner_tag);
                            setClick(object);
                        }
                    });
                    // Going past the last page also opens a link, using the object the banner
                    // passes to this callback.
                    banner.setLastPageListener(new LastPageListener() {
                        @Override
                        public void run(Object object) {
                            setClick((HomeNavigationObject) object);
                        }
                    });
                    isVideo = false;
                }

                // Installed only when the row is visible. The entry comes from the tag set
                // earlier, so the listener holds no reference to a previous bind's object.
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setClick((HomeNavigationObject) v.getTag());
                    }
                });
            }
        }

        /**
         * Exposes the player view; isVideo tells whether the current bind uses it.
         */
        public VideoView getVideo() {
            return video;
        }

        /**
         * Every click path ends here and hands the entry, together with the activity, to the
         * application's linkClick.
         */
        private void setClick(HomeNavigationObject object) {
            context.app.linkClick(context, object);
        }

    }

}
