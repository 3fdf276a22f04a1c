/*
 * Binds one HOMEADLISTITEM ad entry as text, an image or a video, chosen by the item's type string
 * and by whether it has a video URL. onBindViewHolder stores the entry in the delegate's main
 * field and then calls showView. showView first hides every view and then reveals only the ones
 * its case needs. For video, a new IVideoController is wired to the VideoView and the item's path
 * is loaded as the thumbnail; images are sized from the item's width and height before display.
 * The public isVideo flag and getVideo let outside code find and control the player.
 */
package com.pedro.newHome.delegate;

import android.content.Context;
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
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.customview.IVideoController;
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.HomeAdListObject;
import com.pedro.utils.TextUtil;

import java.util.List;

/**
 * 二级页内容
 */

public class HomeAdContentItemDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Overwritten by each bind just before showView reads it.
     */
    private MainRecycler main;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType()==Recycler.HOMEADLISTITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HomeAdContentItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_ad_item_content_item,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        //对布局进行数据填充
        main = items.get(position);
        ((HomeAdContentItemHolder) holder).showView();
    }

    /**
     * 自定义类
     */
    public class HomeAdContentItemHolder extends RecyclerView.ViewHolder {
        private Context context;
        private TextView textView;
        private MediaView mediaView;
        private HomeAdListObject.adItem object;
        public boolean isVideo = false;
        private RelativeLayout rootView;
        private VideoView video;

        private HomeAdContentItemHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            textView = itemView.findViewById(R.id.home_ad_content_item_text);
            rootView = itemView.findViewById(R.id.home_ad_content_item_image_layout);
            mediaView = itemView.findViewById(R.id.home_ad_content_item_media);
            video = itemView.findViewById(R.id.home_ad_content_item_video);
        }

        /**
         * 初始化
         */
        public void showView(){
            // Holders are recycled, so every view is hidden first; a type matching none of the
            // cases leaves all four hidden.
            textView.setVisibility(View.GONE);
            rootView.setVisibility(View.GONE);
            mediaView.setVisibility(View.GONE);
            video.setVisibility(View.GONE);
            object = (HomeAdListObject.adItem) main.getValue();
            // True when TextUtil.isString accepts the video URL; an "image" item with such a URL
            // is then played as a video instead of shown as a still.
            isVideo = TextUtil.isString(object.getVideoUrl());
            switch (object.getType()){
                case "text":
                    textView.setVisibility(View.VISIBLE);
                    // The text is only replaced when TextUtil.isString accepts the content.
                    if(TextUtil.isString(object.getContent())){
                        textView.setText(object.getContent());
                    }
                    break;
                case "image":
                    if(isVideo){
                        rootView.setVisibility(View.VISIBLE);
                        // The container is sized from the item's width and height before the
                        // player is shown inside it.
                        TextUtil.setImageViewParams(object.getWidth(),object.getHeight(),rootView);
                        video.setVisibility(View.VISIBLE);
                        //控制器
                        IVideoController controller = new IVideoController(context);
                        controller.setVideoView(video);
                        video.setUrl(object.getVideoUrl());
                        video.setVideoController(controller);
                        //显示缩略图
                        ImageLoader.getInstance().displayImage(object.getPath(),
                                controller.getThumb());
                    }else{
                        // Example: w = 300 and h = 700 pass the size check, and since 700 > 600,
                        // showImg receives true; h = 500 would pass false. A zero width or height
                        // leaves the whole image block hidden.
                        int w = object.getWidth();
                        int h = object.getHeight();

                        if(w != 0 && h !=0){
                            rootView.setVisibility(View.VISIBLE);
                            TextUtil.setImageViewParams(w,h,rootView);
                            if(TextUtil.isString(object.getPath())){
                                mediaView.setVisibility(View.VISIBLE);
                                // 高度超过宽度两倍时传true
                                mediaView.showImg(object.getPath(),(h>w*2?true:false));
                            }
                        }

                    }
                    break;
                case "video":
                    // Unlike the image case, the container is shown and sized even when there is
                    // no video URL.
                    rootView.setVisibility(View.VISIBLE);
                    TextUtil.setImageViewParams(object.getWidth(),object.getHeight(),rootView);
                    if(isVideo){
                        video.setVisibility(View.VISIBLE);
                        //控制器
                        IVideoController controller = new IVideoController(context);
                        controller.setVideoView(video);
                        video.setUrl(object.getVideoUrl());
                        video.setVideoController(controller);
                        //显示缩略图
                        ImageLoader.getInstance().displayImage(object.getPath(),
                                controller.getThumb());
                    }
                    break;
            }
        }

        /**
         * Exposes the player to code that holds this holder.
         */
        public VideoView getVideo(){
            return video;
        }
    }
}
