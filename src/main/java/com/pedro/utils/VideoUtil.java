/*
 * Drives embedded video players inside RecyclerView rows and extracts a cover frame from a local
 * video file. Each of the four public video methods passes an action code to videoCurrent, which
 * walks the visible positions of a LinearLayoutManager and hands each row's ViewHolder to
 * videoHandle. videoHandle recognises a fixed set of holder types; most expose an isVideo flag and
 * a VideoView that setVideoType drives, while two holder types run their own start, stop and
 * release methods. No state is kept in the class, and everything is read from the list at call
 * time.
 */
package com.pedro.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.player.VideoView;
import com.pedro.community.delegate.ComDetailDelegate;
import com.pedro.community.delegate.CommunityDelegate;
import com.pedro.delegate.AdItemDelegate;
import com.pedro.delegate.NavigationDelegate;
import com.pedro.delegate.NavigationListDelegate;
import com.pedro.newHome.delegate.HomeAdContentItemDelegate;
import com.pedro.newHome.delegate.HomeDiscoveryItemDelegate;
import com.pedro.newHome.delegate.HomeGoodsGroupDelegate;
import com.pedro.newHome.delegate.HomeImgBgDelegate;
import com.pedro.newHome.delegate.HomeImgBgItemDelegate;
import com.pedro.newHome.delegate.HomeMultiDelegate;
import com.pedro.newHome.delegate.HomeMultiItemDelegate;

import java.io.File;
import java.io.FileOutputStream;

public class VideoUtil {

    /**
     * Registers a listener that pauses a row's video as its view leaves the window; each call adds
     * another listener, so it belongs once per RecyclerView.
     */
    public static void setRecyclerViewChildAttachedListener(RecyclerView recyclerView){
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            // Attaching does nothing, so a video paused on scroll-out is not restarted when its
            // row comes back; startCurrentVideo or resumeCurrentVideo has to be called for that.
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // The view is still a child at this point, so getChildViewHolder can map it back
                // to its holder; action 2 pauses the player rather than releasing it.
                videoHandle(2,recyclerView.getChildViewHolder(view));
            }
        });
    }

    public static void startCurrentVideo(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        videoCurrent(1,layoutManager,recyclerView);
    }

    public static void stopCurrentVideo(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        videoCurrent(2,layoutManager,recyclerView);
    }

    public static void releaseCurrentVideo(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        videoCurrent(3,layoutManager,recyclerView);
    }

    public static void resumeCurrentVideo(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        videoCurrent(4,layoutManager,recyclerView);
    }

    /**
     * A null layoutManager returns quietly; recyclerView must be the view this manager lays out,
     * or getChildViewHolder rejects views that are not its children.
     */
    private static void videoCurrent(int action,LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        if (layoutManager == null)
            return;
        int first = layoutManager.findFirstVisibleItemPosition();
        // size is the distance from the first to the last visible position, so the loop visits
        // size + 1 rows; for first 3 and last 5, size is 2 and positions 3, 4 and 5 are handled.
        // With an empty list both positions are -1, size is 0, and the single pass finds no view.
        int size = layoutManager.findLastVisibleItemPosition() - first;
        int position;
        View view;
        RecyclerView.ViewHolder viewHolder;
        for (int i = 0; i <= size; i++) {
            position = first + i;
            view = layoutManager.findViewByPosition(position);
            // A missing view ends the whole walk, so any positions after the first gap are skipped
            // as well.
            if (view == null) break;
            viewHolder = recyclerView.getChildViewHolder(view);
            videoHandle(action,viewHolder);
        }
    }

    /**
     * Holder types are tested in order and at most one branch runs; a holder of any other type, or
     * a matching holder whose isVideo is false, is left alone.
     */
    private static void videoHandle(int action,RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof NavigationDelegate.NavigationHolder) {
            NavigationDelegate.NavigationHolder navigationHolder = (NavigationDelegate.NavigationHolder) viewHolder;
            if (navigationHolder.isVideo) {
                setVideoType(action, navigationHolder.getVideo());
            }
        } else if (viewHolder instanceof CommunityDelegate.CommunityHolder) {
            CommunityDelegate.CommunityHolder communityHolder = (CommunityDelegate.CommunityHolder) viewHolder;
            if (communityHolder.isVideo) {
                setVideoType(action, communityHolder.getVideo());
            }
        } else if (viewHolder instanceof ComDetailDelegate.ComDetailHolder) {
            ComDetailDelegate.ComDetailHolder communityHolder = (ComDetailDelegate.ComDetailHolder) viewHolder;
            if (communityHolder.isVideo) {
                setVideoType(action, communityHolder.getVideo());
            }
        } else if (viewHolder instanceof HomeDiscoveryItemDelegate.HomeDiscoveryItemHolder) {
            HomeDiscoveryItemDelegate.HomeDiscoveryItemHolder communityHolder = (HomeDiscoveryItemDelegate.HomeDiscoveryItemHolder) viewHolder;
            if (communityHolder.isVideo) {
                setVideoType(action, communityHolder.getVideo());
            }
        } else if (viewHolder instanceof HomeGoodsGroupDelegate.HomeGoodsGroupHolder) {
            HomeGoodsGroupDelegate.HomeGoodsGroupHolder navigationHolder = (HomeGoodsGroupDelegate.HomeGoodsGroupHolder) viewHolder;
            if (navigationHolder.isVideo) {
                setVideoType(action, navigationHolder.getVideo());
            }
        } else if (viewHolder instanceof HomeAdContentItemDelegate.HomeAdContentItemHolder) {
            HomeAdContentItemDelegate.HomeAdContentItemHolder navigationHolder = (HomeAdContentItemDelegate.HomeAdContentItemHolder) viewHolder;
            if (navigationHolder.isVideo) {
                setVideoType(action, navigationHolder.getVideo());
            }
        } else if (viewHolder instanceof AdItemDelegate.AdItemHolder) {
            AdItemDelegate.AdItemHolder navigationHolder = (AdItemDelegate.AdItemHolder) viewHolder;
            if (navigationHolder.isVideo) {
                setVideoType(action, navigationHolder.getVideo());
            }
        } else if (viewHolder instanceof HomeImgBgDelegate.HomeFullBgHolder) {
            HomeImgBgDelegate.HomeFullBgHolder navigationHolder = (HomeImgBgDelegate.HomeFullBgHolder) viewHolder;
            // This holder and HomeMultiHolder handle actions 1 to 3 through their own methods;
            // action 4 has no case, so resumeCurrentVideo leaves these rows unchanged.
            switch (action) {
                case 1:
                    navigationHolder.startCurrentVideo();
                    break;
                case 2:
                    navigationHolder.stopCurrentVideo();
                    break;
                case 3:
                    navigationHolder.releaseCurrentVideo();
                    break;
            }
        } else if (viewHolder instanceof HomeImgBgItemDelegate.HomeFullBgItemHolder) {
            HomeImgBgItemDelegate.HomeFullBgItemHolder navigationHolder = (HomeImgBgItemDelegate.HomeFullBgItemHolder) viewHolder;
            if (navigationHolder.isVideo) {
                setVideoType(action, navigationHolder.getVideo());
            }
        } else if (viewHolder instanceof NavigationListDelegate.NavigationHolder) {
            NavigationListDelegate.NavigationHolder navigationHolder = (NavigationListDelegate.NavigationHolder) viewHolder;
            if (navigationHolder.isVideo) {
                setVideoType(action, navigationHolder.getVideo());
            }
        } else if (viewHolder instanceof HomeMultiDelegate.HomeMultiHolder) {
            HomeMultiDelegate.HomeMultiHolder navigationHolder = (HomeMultiDelegate.HomeMultiHolder) viewHolder;
            switch (action) {
                case 1:
                    navigationHolder.startCurrentVideo();
                    break;
                case 2:
                    navigationHolder.stopCurrentVideo();
                    break;
                case 3:
                    navigationHolder.releaseCurrentVideo();
                    break;
            }
        } else if (viewHolder instanceof HomeMultiItemDelegate.HomeMultiItemHolder) {
            HomeMultiItemDelegate.HomeMultiItemHolder navigationHolder = (HomeMultiItemDelegate.HomeMultiItemHolder) viewHolder;
            if (navigationHolder.isVideo) {
                setVideoType(action, navigationHolder.getVideo());
            }
        }
    }

    // action: 1 start (muted), 2 pause, 3 release, 4 resume
    private static void setVideoType(int action, VideoView video) {
        // Action codes outside 1 to 4 fall through the switch and do nothing.
        switch (action) {
            case 1:
                video.start();
                // Mute is applied right after start, so a row started here plays muted until
                // something else changes it.
                video.setMute(true);
                break;
            case 2:
                video.pause();
                break;
            case 3:
                video.release();
                break;
            case 4:
                video.resume();
                break;
        }
    }

    /**
     * Returns the path of a JPEG made from one frame of a local video, or null when no file exists
     * at videoPath; a null videoPath makes the File constructor throw.
     */
    public static String getVideoCover(String videoPath){
        if (new File(videoPath).exists()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // setDataSource and getFrameAtTime run outside the try, so their exceptions reach the
            // caller rather than being caught below.
            retriever.setDataSource(videoPath);
            // With no time argument the retriever picks a frame on its own; it can return null,
            // and a null bitmap then fails inside the try below.
            Bitmap bitmap = retriever.getFrameAtTime();
            String thumbPath = ImageUtil.getCropPath();
            try {
                // The retriever is released before writing, since the Bitmap it returned is no
                // longer read through it.
                retriever.release();
                // try-with-resources closes the stream even if compress throws; quality 100 is the
                // highest JPEG quality setting.
                try (FileOutputStream fileOutputStream = new FileOutputStream(thumbPath)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                }
            } catch (Exception e) {
                // Write failures are only printed, and execution continues to the return below.
                e.printStackTrace();
            }
            // thumbPath comes back even when writing failed, so a caller may receive a path with
            // no complete image behind it.
            return thumbPath;
        }
        return null;
    }
}
