/*
 * Manages autoplay of videos in RecyclerView rows and reads facts about local video files.
 * Subclasses find a row's player through getVideoView. startCurrentVideo registers that player
 * with VideoViewManager under the tag "List" and starts it muted. setMute later unmutes it, and
 * releaseVideoView releases whatever holds the tag. addStateChangeListener releases a row's player
 * when the row leaves the window. The static helpers read a cover frame, duration and size through
 * MediaMetadataRetriever, and getProxyUrl sends remote URLs through one shared caching proxy.
 */
package com.pedro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;

import java.io.File;
import java.io.FileOutputStream;

public abstract class BaseVideoUtil {
    /**
     * Built on the first getProxyUrl call and kept for the whole process, so the context passed on
     * later calls is ignored.
     */
    private static HttpProxyCacheServer proxy;

    public void startCurrentVideo(RecyclerView.ViewHolder holder) {
        VideoView videoView = getVideoView(holder, true);
        // A player already registered as "List" is left alone, so calling this again for the row
        // that is playing does not restart it.
        if (videoView != null && videoView != VideoViewManager.instance().get("List")) {
            BaseVideoUtil.addTag(videoView);
            videoView.start();
            videoView.setMute(true);
        }
    }

    public static void releaseVideoView() {
        VideoViewManager.instance().releaseByTag("List");
    }

    public static void addTag(VideoView videoView) {
        // Skips re-registering a player that already holds the tag.
        if (VideoViewManager.instance().get("List") == videoView) return;
        VideoViewManager.instance().add(videoView, "List");
    }

    public static void setMute() {
        VideoView videoView = VideoViewManager.instance().get("List");
        // Unmutes only while the player is playing; a paused or idle player stays muted.
        if (videoView != null && videoView.getCurrentPlayState() == VideoView.STATE_PLAYING)
            videoView.setMute(false);
    }

    /**
     * startCurrentVideo passes true for isCreate and the detach listener passes false.
     */
    public abstract VideoView getVideoView(RecyclerView.ViewHolder holder, boolean isCreate);

    /**
     * Returns null when no file exists at the path. Otherwise it returns the path from
     * ImageUtil.getCropPath, even when writing the JPEG failed, because exceptions are only
     * printed.
     */
    public static String getVideoCover(String videoPath) {
        File file = new File(videoPath);
        if (!file.exists()) return null;
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(videoPath);
        Bitmap bitmap = media.getFrameAtTime();
        String coverPath = ImageUtil.getCropPath();
        try {
            // The frame has already been extracted, so the retriever can be released before the
            // file is written.
            media.release();
            FileOutputStream out = new FileOutputStream(coverPath);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coverPath;
    }

    public void addStateChangeListener(final RecyclerView recyclerView) {
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                VideoView videoView = getVideoView(holder, false);
                // Releasing on detach stops rows scrolled off screen from keeping their players
                // running.
                if (videoView != null) videoView.release();
            }
        });
    }

    public static String getProxyUrl(Context context, String url) {
        if (proxy == null)
            proxy = new HttpProxyCacheServer.Builder(context)
                    .cacheDirectory(new File(ImageUtil.videoPath))
                    .build();
        return proxy.getProxyUrl(url);
    }

    /**
     * Returns the duration metadata as a long, or 0 when reading fails or the value is missing or
     * not numeric; parseInt throws and the catch keeps the 0.
     */
    public static long getLocalVideoDuration(String url) {
        long duration = 0;
        try {
            MediaMetadataRetriever strd = new MediaMetadataRetriever();
            try {
                strd.setDataSource(url);
                duration = Integer.parseInt(strd.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } finally {
                strd.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Parses the width as an int and widens it to float; any failure leaves 0.
     */
    public static float getLocalVideoWidth(String url) {
        float width = 0;
        try {
            MediaMetadataRetriever strd = new MediaMetadataRetriever();
            try {
                strd.setDataSource(url);
                width = Integer.parseInt((strd.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            } finally {
                strd.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return width;
    }

    /**
     * Same as the width lookup but for the height key; 0 when reading or parsing fails.
     */
    public static float getLocalVideoHeight(String url) {
        float height = 0;
        try {
            MediaMetadataRetriever strd = new MediaMetadataRetriever();
            try {
                strd.setDataSource(url);
                height = Integer.parseInt((strd.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            } finally {
                strd.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

}
