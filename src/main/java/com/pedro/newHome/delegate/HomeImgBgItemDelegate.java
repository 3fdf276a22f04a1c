/*
 * Draws a home-feed row as a sized box that holds either a video player or a single-page image
 * banner, with a name, a subname and an optional countdown to an end time on top. onBindViewHolder
 * stores the bound row in a field that the whole delegate shares, then calls the holder's setView,
 * which reads that field, so the two steps must run together and in that order. The holder keeps
 * the current child item and its CountDownTimer. showTitle cancels any running timer before it
 * starts a new one, and the attach listener restarts or cancels the timer as the row enters or
 * leaves the window.
 */
package com.pedro.newHome.delegate;

import android.os.CountDownTimer;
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
import com.pedro.banner.listener.OnBannerClickListener;
import com.pedro.constant.Recycler;
import com.pedro.customview.IVideoController;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.utils.TextUtil;

import java.io.Serializable;
import java.util.List;

public class HomeImgBgItemDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Last row passed to onBindViewHolder. Every holder this delegate creates shares this one
     * field, and setView reads it straight after it is assigned.
     */
    private MainRecycler recycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> MainRecycleres, int i) {
        // Claims only rows whose type equals Recycler.HOMEIMGBGITEM.
        return MainRecycleres.get(i).getType() == Recycler.HOMEIMGBGITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new HomeFullBgItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_home_img_bg_item_layout, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> MainRecycleres, int pos, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        recycler = MainRecycleres.get(pos);
        HomeFullBgItemHolder holder = (HomeFullBgItemHolder) viewHolder;
        holder.setView();
    }

    public class HomeFullBgItemHolder extends RecyclerView.ViewHolder {
        private RelativeLayout root_layout;
        private Banner banner;
        private VideoView video;
        private TextView time, title, subtitle;
        /**
         * Child entry shown now. It is null until the first setView, which is why the attach
         * listener checks it before calling showTitle.
         */
        private HomeNavigationObject.child item;
        /**
         * Countdown for the item's end date. resetText and the detach listener cancel it.
         */
        private CountDownTimer timer;
        /**
         * Public so code outside the holder can tell whether this row carries a player, together
         * with getVideo.
         */
        public boolean isVideo = false;

        private HomeFullBgItemHolder(View view) {
            super(view);
            root_layout = view.findViewById(R.id.home_full_bg_item_root_layout);
            banner = view.findViewById(R.id.home_full_bg_item_banner);
            video = view.findViewById(R.id.home_full_bg_item_video);
            time = view.findViewById(R.id.home_full_bg_item_text_time);
            title = view.findViewById(R.id.home_full_bg_item_text_title);
            subtitle = view.findViewById(R.id.home_full_bg_item_text_subtitle);
            // The countdown stops while the row is off screen or the page is closed, and starts
            // again when the row is shown.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // showTitle dereferences item, so it is skipped until setView has stored one.
                    // When it runs, it also rebuilds the countdown from the current time.
                    if (item != null) {
                        showTitle();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            });
        }

        public void setView() {
            // The row value must be a HomeNavigationObject.child, or this cast throws.
            item = (HomeNavigationObject.child) recycler.getValue();
            int width = item.getWidth();
            int height = item.getHeight();
            // A zero in either dimension hides the whole box. For example, width 750 and height 0
            // gives GONE, but the content below is still bound.
            if (width != 0 && height != 0) {
                root_layout.setVisibility(View.VISIBLE);
                TextUtil.setImageViewParams(width, height, root_layout);
            } else {
                root_layout.setVisibility(View.GONE);
            }
            // Both media views are hidden first so a recycled holder never keeps the previous
            // item's banner or player. Only the branch below turns one of them back on.
            banner.setVisibility(View.GONE);
            video.setVisibility(View.GONE);
            showTitle();
            // Only a link type of exactly "video" selects the player. Any other value, or none,
            // falls through to the banner.
            isVideo = TextUtil.isString(item.getLinkType()) && "video".equals(item.getLinkType());
            if (isVideo) {
                // A video item with no URL shows neither player nor banner, only the texts.
                if (TextUtil.isString(item.getVideoUrl())) {
                    video.setVisibility(View.VISIBLE);
                    IVideoController controller = new IVideoController(itemView.getContext());
                    controller.setVideoView(video);
                    video.setUrl(item.getVideoUrl());
                    video.setVideoController(controller);
                    // The thumbnail uses the first image's source when the item has images.
                    String imgUrl = "";
                    if (item.getImages() != null && item.getImages().size() > 0) {
                        imgUrl = item.getImages().get(0).getSource();
                    }
                    ImageLoader.getInstance().displayImage(imgUrl, controller.getThumb());
                }
            } else {
                if (item.getImages() != null && item.getImages().size() > 0) {
                    banner.setVisibility(View.VISIBLE);
                    // The banner gets the item's own size. Auto play and cycling are switched off,
                    // so it stays on the first page until the user moves it.
                    banner.setImages(item.getImages(), 0, item.getWidth(), item.getHeight());
                    banner.isAutoPlay(false);
                    banner.isCycle(false);
                    banner.setTag(item);
                    banner.setOnBannerClickListener(new OnBannerClickListener() {
                        @Override
                        public void OnBannerClick(View itemView, int position) {
                            // The click reads the tag stored under R.id.banner_tag on the clicked
                            // page view, not the tag set on the banner above. The inner local
                            // named item hides the holder field. Only a HomeNavigationObject.child
                            // tag is forwarded to linkClick, and the host must be a BaseActivity.
                            BaseActivity context = (BaseActivity) itemView.getContext();
                            Serializable item = (Serializable) itemView.getTag(R.id.banner_tag);
                            if (item instanceof HomeNavigationObject.child) {
                                context.app.linkClick(itemView.getContext(), item);
                            }
                        }
                    });
                    banner.start();
                }
            }
        }

        /**
         * Clears and hides all three texts and stops the timer, so a recycled row never shows
         * stale text or keeps ticking for the old item.
         */
        private void resetText() {
            time.setText("");
            time.setVisibility(View.GONE);
            title.setText("");
            title.setVisibility(View.GONE);
            subtitle.setText("");
            subtitle.setVisibility(View.GONE);
            if (timer != null) {
                timer.cancel();
            }
        }

        private void showTitle() {
            resetText();
            if (TextUtil.isString(item.getName())) {
                title.setVisibility(View.VISIBLE);
                title.setText(item.getName());
            }
            if (TextUtil.isString(item.getSubName())) {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(item.getSubName());
            }
            // The end date must be a numeric string of epoch milliseconds, or Long.valueOf throws.
            // tick is the time left. For example, an end 10000 ms ahead updates the text about
            // every second through formatTime. If the end has already passed, tick is zero or
            // negative and CountDownTimer calls onFinish at once, which clears the text.
            if (TextUtil.isString(item.getEndDate())) {
                time.setVisibility(View.VISIBLE);
                long tick = Long.valueOf(item.getEndDate()) - System.currentTimeMillis();
                // The timer is replaced without a cancel here because resetText, at the top of
                // this method, has already cancelled the old one.
                timer = new CountDownTimer(tick, 1000) {
                    @Override
                    public void onTick(long l) {
                        time.setText(TextUtil.formatTime(l, 2));
                    }

                    @Override
                    public void onFinish() {
                        time.setText("");
                    }
                }.start();
            }
        }

        public VideoView getVideo() {
            return video;
        }
    }
}
