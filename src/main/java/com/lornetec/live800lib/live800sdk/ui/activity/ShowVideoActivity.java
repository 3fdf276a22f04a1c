/*
 * Plays a local video file whose path and size arrive as intent extras. The surface is sized to
 * the screen width at the video's aspect ratio, and playback starts only once the surface callback
 * reports the surface created. When the video ends, the player is rebuilt, so the video loops. A
 * touch on the surface closes the activity, and surface destruction or a player error releases the
 * player. The player field is shared across these callbacks and is null whenever no player is
 * live.
 */
package com.lornetec.live800lib.live800sdk.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lornetec.live800lib.live800sdk.ui.view.actionbar.ActionbarView1;
import com.lornetec.live800lib.util.DisplayUtils2;
import com.lornetec.live800lib.util.LogProxy;
import com.lornetec.live800sdk.R;

import java.io.File;

public class ShowVideoActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
    MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener {
  private static final String TAG = "ShowVideoActivity";

  private MediaPlayer player;

  private SurfaceView surView;
  private SurfaceHolder mSurfaceHolder;

  private ActionbarView1 actionbarView = null;

  private LinearLayout ll;

  String path;

  /**
   * These defaults are overwritten in onCreate by the intent extras, which fall back to 0 when
   * they are absent.
   */
  private int videoWidth = 240;

  private int videoHeight = 320;

  private boolean isPlay = false;

  /** 为指定路径的视频文件创建 player 并开始准备播放 */
  private boolean startPlayer(String path) {
    File file = new File(path);

    // Any previous player is released first, so a restart from onCompletion does not leave the old
    // one holding its resources.
    if (player != null) {
      player.stop();
      player.reset();
      player.release();
      player = null;
    }
    // MediaPlayer.create returns null when the file cannot be opened; the method then reports
    // false, and no listeners are attached.
    player = MediaPlayer.create(this, Uri.fromFile(file));
    if (player != null) {
      player.setOnCompletionListener(this);
      player.setOnErrorListener(this);
      player.setOnInfoListener(this);
      player.setOnPreparedListener(this);
      player.setOnSeekCompleteListener(this);

      // When called from surfaceCreated, the holder has just been set, so the new player draws
      // into the live surface.
      if (mSurfaceHolder != null) player.setDisplay(mSurfaceHolder);

      player.stop();
      // Playback itself begins in onPrepared, once the asynchronous preparation finishes.
      player.prepareAsync();
    } else {
      return false;
    }

    return true;
  }

  /** 停止 */
  private void stopPlayer() {
    // This only acts while the player is playing; a paused or preparing player is left for
    // surfaceDestroyed to release.
    if (player != null && player.isPlaying()) {
      player.stop();
      player.reset();
      player.release();
      player = null;
      isPlay = false;
    }
  }

  /** MediaPlayer 完成播放 */
  @Override
  public void onCompletion(MediaPlayer mp) {
    // A fresh player is created each time the video ends, which makes it repeat until the activity
    // closes.
    startPlayer(path);
  }

  /** 对activity层事件的 响应 */
  @Override
  public void onClick(View v) {}

  /** 对activity层事件的 响应 */
  @Override
  @SuppressLint("ClickableViewAccessibility")
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    Intent intent = getIntent();
    path = intent.getStringExtra("path");
    // Callers must put the width under the key "with" exactly.
    videoWidth = intent.getIntExtra("with", 0);
    videoHeight = intent.getIntExtra("height", 0);

    setContentView(R.layout.liv_activity_show_video);

    actionbarView = new ActionbarView1(this);

    actionbarView.titleTv.setText(getString(R.string.short_video));
    actionbarView.userBtn.setVisibility(View.GONE);

    ll = findViewById(R.id.ll);
    ll.addView(actionbarView, 0);

    surView = findViewById(R.id.sur_view);

    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) surView.getLayoutParams();
    param.width = DisplayUtils2.getScreenWidth();
    // The height keeps the video's aspect ratio at full screen width. For example, a
    // 1080-pixel-wide screen with a 240×320 video gives 1080 × 320 / 240 = 1440. The 1.0 makes the
    // arithmetic floating-point before the result is truncated.
    param.height = (int) (param.width * 1.0 * videoHeight / videoWidth);

    surView.setLayoutParams(param);

    surView.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            finish();
            return true;
          }
        });

    mSurfaceHolder = surView.getHolder();
    // The buffer gets the video's own pixel size, and the layout size set above scales it on
    // screen.
    mSurfaceHolder.setFixedSize(videoWidth, videoHeight);

    mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    mSurfaceHolder.addCallback(this);
  }

  /**
   * MediaPlayer错误事件的响应：释放播放器。A released player calls no onCompletion, so playback is
   * not restarted on it.
   */
  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    if (mp != null) {
      try {
        mp.release();
      } catch (Exception e) {
        LogProxy.reportException(e);
      }
      // The field is cleared only when the failing player is the current one, so later callbacks
      // do not touch a released player.
      if (mp == player) {
        player = null;
      }
    }
    return false;
  }

  /**
   * MediaPlayer补充信息事件的响应 For example on buffered track information to start and stop and other events
   */
  @Override
  public boolean onInfo(MediaPlayer mp, int what, int extra) {
    return false;
  }

  /** 播放器已准备完毕 */
  @Override
  public void onPrepared(MediaPlayer mp) {
    // This uses the field rather than mp; the two are the same object while a single player is
    // live.
    player.start();
    isPlay = true;
  }

  @Override
  public void onSeekComplete(MediaPlayer mp) {}

  @Override
  public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {}

  @Override
  public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
    mSurfaceHolder = surfaceholder;
  }

  @Override
  public void surfaceCreated(SurfaceHolder surfaceholder) {
    mSurfaceHolder = surfaceholder;
    // Playback starts here rather than in onCreate because the player is given the surface's
    // holder to draw into.
    startPlayer(path);
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder surfaceholder) {
    // Releasing on surface loss frees the player; if the surface is created again, surfaceCreated
    // builds a new one.
    if (player != null) {
      if (player.isPlaying()) {
        player.stop();
      }
      player.reset();
      player.release();
      player = null;
    }
  }
}
