package com.pedro.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pedro.app.R;
import com.pedro.glideUtil.GlideApp;
import com.pedro.utils.TextUtil;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MediaView extends RelativeLayout {
    private PinchImageView pinch;
    private GifImageView gif;
    private SubsamplingScaleImageView subImg;
    private ImageView img;
    private String gifPath;

    /**
     * Only the XML constructor exists. The layout is inflated into this view and all four children
     * are looked up at once, so every other method can rely on them.
     */
    public MediaView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.media_view,this,true);
        this.pinch =findViewById(R.id.media_view_pinch);
        this.gif =findViewById(R.id.media_view_gif);
        this.subImg= findViewById(R.id.share_banner_picture);
        this.img= findViewById(R.id.share_list_image);
    }

    /**
     * An empty path shows the bundled default head resource through showActionTab.
     */
    public void showHead(String path){
        if(TextUtil.isString(path)){
            showImg(path,false);
        }else {
            showActionTab(R.mipmap.bbs_default_head);
        }
    }

    /**
     * Loads through Glide without local-path handling. The GIF test matches only the spellings gif
     * and GIF, so a URL ending in .Gif goes to the plain image view.
     */
    public void showImg(String url) {
        if(!TextUtil.isString(url)) return;
        this.resetAll();
        if(url.contains("gif")||url.contains("GIF")){
            showGifImage(url);
        }else {
            img.setVisibility(VISIBLE);
            // A child's own tag is written only while it is null, so the first path, or a tag set
            // through setTag, is kept across later loads.
            if (this.img.getTag() == null) {
                this.img.setTag(url);
            }
            GlideApp.with(this).load(url).into(this.img);
        }
    }

    public void showImg(Bitmap bitmap) {
        this.resetAll();
        this.img.setVisibility(VISIBLE);
        this.img.setImageBitmap(bitmap);
    }

    public void showImg(String path, TextUtil.IMG img, ImageView.ScaleType scaleType){
        this.showImg(TextUtil.getImageUrl(path,img),false,scaleType);
    }

    public void showImg(String path, TextUtil.IMG img){
        this.showImg(TextUtil.getImageUrl(path,img),false);
    }

    public void showImg(String path,boolean isSub){
        this.showImg(path,isSub,ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Routes a path. Anything containing lowercase gif after getPath goes to the GIF view,
     * including a match in a folder name. isSub picks the subsampling view, and the rest loads
     * through Universal Image Loader with the given scale type.
     */
    public void showImg(String path, boolean isSub, ImageView.ScaleType scaleType) {
        if(!TextUtil.isString(path)) return;
        this.resetAll();
        path=getPath(path);
        if(path.contains("gif")){
            showGifImage(path);
        }else if(isSub){
            showImage(path);
        } else {
            img.setVisibility(VISIBLE);
            img.setScaleType(scaleType);
            if (this.img.getTag() == null) {
                this.img.setTag(path);
            }
            ImageLoader.getInstance().displayImage(path, this.img);
        }
    }

    /**
     * The literal text path shows the default head instead of loading anything.
     */
    public void showPinch(String path) {
        if(!TextUtil.isString(path)) return;
        this.resetAll();
        if("path".equals(path)){
            showHead("");
        }else {
            path=getPath(path);
            if (path.contains("gif")) {
                showGifImage(path);
            } else{
                pinch.setVisibility(VISIBLE);
                if (this.pinch.getTag() == null) {
                    this.pinch.setTag(path);
                }
                ImageLoader.getInstance().displayImage(path, this.pinch);
            }
        }
    }

    /**
     * Tries the resource as an animated GIF that loops without end. A resource that cannot be
     * decoded as a GIF throws and is shown as a static image instead.
     */
    public void showActionTab(int id) {
        this.resetAll();
        try {
           GifDrawable gifDrawable = new GifDrawable(getContext().getResources(), id);
            gifDrawable.setLoopCount(0);
            this.gif.setImageDrawable(gifDrawable);
            gifDrawable.start();
            this.gif.setVisibility(VISIBLE);
        } catch (Exception e) {
            this.img.setImageResource(id);
            img.setVisibility(VISIBLE);
        }
    }

    public void showActionTab(String path) {
        this.showImg(path,false);
    }

    private void resetAll() {
        subImg.setVisibility(GONE);
        gif.setVisibility(GONE);
        img.setVisibility(GONE);
        pinch.setVisibility(GONE);
    }

    /**
     * Universal Image Loader fetches the image so that it lands in its disk cache, and the
     * subsampling view then reads it from that cached file. A failed load leaves the view empty.
     */
    private void showImage(String path) {
        subImg.setVisibility(VISIBLE);
        if(subImg.getTag()==null){
            subImg.setTag(path);
        }
        ImageLoader.getInstance().loadImage(path, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                File file = ImageLoader.getInstance().getDiskCache().get(s);
                String path = file.getPath();
                subImg.setImage(ImageSource.uri(path));
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    private void showGifImage(final String path) {
        gifPath = path;
        gif.setVisibility(VISIBLE);
        if(gif.getTag()==null){
            gif.setTag(path);
        }
        ImageLoader.getInstance().loadImage(path, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // gifPath holds the latest request, so an earlier download that finishes later is
                // ignored instead of replacing the newer GIF.
                if (!path.equals(gifPath)) return;
                File file = ImageLoader.getInstance().getDiskCache().get(s);
                try {
                    // The drawable is decoded from the disk-cache file, because the Bitmap passed
                    // in holds only a single still frame.
                    GifDrawable gifDrawable = new GifDrawable(file.getPath());
                    gifDrawable.setLoopCount(0);
                    gif.setImageDrawable(gifDrawable);
                    gifDrawable.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Overridden to tag the four children instead of this view, so this method leaves the
     * MediaView's own tag unchanged.
     */
    @Override
    public void setTag(Object o) {
        gif.setTag(o);
        pinch.setTag(o);
        subImg.setTag(o);
        img.setTag(o);
    }

    private String getPath(String path){
        if(TextUtil.isString(path)){
            if(!path.contains("http")&&!path.contains("file://")){
                return "file://"+path;
            }
        }
        return path;
    }

    /**
     * The listener goes to every child, since any of them may be the visible one.
     */
    public void setOnClick(OnClickListener listener){
        img.setOnClickListener(listener);
        subImg.setOnClickListener(listener);
        pinch.setOnClickListener(listener);
        gif.setOnClickListener(listener);
    }

    public void setOnLongClick(OnLongClickListener listener){
        img.setOnLongClickListener(listener);
        subImg.setOnLongClickListener(listener);
        pinch.setOnLongClickListener(listener);
        gif.setOnLongClickListener(listener);
    }
}
