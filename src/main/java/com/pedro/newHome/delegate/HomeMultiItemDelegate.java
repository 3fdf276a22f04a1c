/*
 * Binds home-list rows of type HOMEMULTIITEM to a layout that holds both a video view and an image
 * view, and shows exactly one of them per row. onBindViewHolder stores the row in the delegate
 * field main and then calls showView on the holder, which reads main at once, so the two steps
 * must stay in that order. The row value is cast to HomeNavigationObject.child. A row with a video
 * url gets a player with a click-through controller, and any other row gets its first image. Taps
 * in either mode pass the bound child to the application's linkClick.
 */
package com.pedro.newHome.delegate;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.player.VideoView;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.customview.IVideoController;
import com.pedro.customview.IVideoView;
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.utils.TextUtil;

import java.util.List;

public class HomeMultiItemDelegate extends AdapterDelegate<List<MainRecycler>> {

    private int count = 0;
    /**
     * Holds the row being bound. It is shared by every holder of this delegate and only describes
     * the current bind.
     */
    private MainRecycler main;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.HOMEMULTIITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_multi_item, parent, false);
        return new HomeMultiItemHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        main = items.get(position);
        count = items.size();
        ((HomeMultiItemHolder)holder).showView();
    }

    public class HomeMultiItemHolder extends RecyclerView.ViewHolder{

        private MediaView media;
        private IVideoView video;
        private HomeNavigationObject.child item;
        /**
         * True after a bind that took the video branch, false after one that took the image
         * branch.
         */
        public boolean isVideo = false;


        private HomeMultiItemHolder(View view) {
            super(view);
            media = view.findViewById(R.id.holder_multi_item_media);
            video = view.findViewById(R.id.holder_multi_item_video);
        }

        public void showView(){
            item = (HomeNavigationObject.child) main.getValue();

            if (TextUtil.isString(item.getVideoUrl())){
                isVideo = true;
                video.setVisibility(View.VISIBLE);
                media.setVisibility(View.GONE);

                // A new controller is built on every bind and attached to the video view, so it
                // replaces whatever controller a recycled holder had. Its click listener sends the
                // child to linkClick.
                IVideoController controller = new IVideoController(itemView.getContext());
                controller.setVideoView(video);
                controller.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity)itemView.getContext()).app.linkClick(itemView.getContext(),item);
                    }
                });
                video.setUrl(item.getVideoUrl());
                video.setVideoController(controller);

                // The thumbnail source comes from the first image, but only when the image list is
                // non-null and non-empty.
                String url = "";
                if (item.getImages() != null && item.getImages().size() > 0){
                    url = item.getImages().get(0).getSource();
                }
                // CENTER_INSIDE scales the thumbnail down to fit the player area without cropping
                // it.
                controller.getThumb().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.getInstance().displayImage(url,controller.getThumb());
            } else {
                isVideo = false;
                video.setVisibility(View.GONE);
                media.setVisibility(View.VISIBLE);
                if (item.getImages() != null && item.getImages().size() > 0){
                    media.showImg(item.getImages().get(0).getSource(), TextUtil.IMG.medium);
                    media.setOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((BaseActivity)itemView.getContext()).app.linkClick(itemView.getContext(),item);
                        }
                    });
                }else {
                    // With no images, the picture is cleared and the click listener is removed, so
                    // a recycled holder keeps neither the previous row's image nor its click.
                    media.showImg((Bitmap) null);
                    media.setOnClick(null);
                }
            }
        }

        /**
         * Returns the player view whatever mode the last bind chose. IVideoView is assignable to
         * VideoView, so the same object is handed out.
         */
        public VideoView getVideo(){
            return video;
        }

    }

}
