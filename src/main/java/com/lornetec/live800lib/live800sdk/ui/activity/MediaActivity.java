/*
 * Records a short portrait video from the back camera, lets the user replay it, and returns the
 * file with a thumbnail and duration to the caller. The field type moves through READY, RECORDING
 * and END, and the one record button acts by that state: start the MediaRecorder, stop and keep or
 * discard the take, or toggle MediaPlayer playback. Timer tasks tick on background threads and
 * post messages to two handlers, which update the time label and end an over-long take on the main
 * thread. The surface callbacks open the camera preview when the surface appears and release
 * camera, recorder, player and timers when it goes.
 */
package com.lornetec.live800lib.live800sdk.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lornetec.live800lib.session.FeatureFlags;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.SizeUtils;
import com.lornetec.live800lib.live800sdk.ui.view.mediaprogressbar.MediaProgressbar;
import com.lornetec.live800lib.util.CacheFileManager;
import com.lornetec.live800lib.util.DisplayUtils2;
import com.lornetec.live800lib.util.FileUtils;
import com.lornetec.live800lib.util.ImageUtils;
import com.lornetec.live800lib.util.LogProxy;
import com.lornetec.live800sdk.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MediaActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback {

    private static final String TAG = "MediaActivity";
    /**
     * Message codes: TASK_OVER goes to WidgetHandler to end recording, and the other two go to
     * RefreshTimeHandler to redraw the label from taskTime or playTime.
     */
    private static final int TASK_OVER = 0;
    private static final int REFRESH_TIME_UI_CODE = 1;
    private static final int PLAY_TIME_UI_CODE = 2;

    private ImageView playIv;
    private SurfaceView mSurfaceView;
    private MediaRecorder mMediaRecorder;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    private MediaPlayer player;
    private String filePath;
    /**
     * Playback offset in ms kept when the user pauses playback, so the next play seeks to it; -1
     * means start from the beginning, and back, cancel, ok, surfaceCreated and onCompletion all
     * set it back to -1.
     */
    private int position = -1;
    private TextView timeTv;
    /**
     * Recorded frame size, also used as the aspect ratio of the preview frame in initView and as
     * the fixed surface size.
     */
    private int videoWidth = 640;
    private int videoHeight = 480;
    private FrameLayout fl;
    private LinearLayout operationPanel;
    private MediaProgressbar recordingBtn;
    /**
     * True only after MediaRecorder.start succeeded; both stop methods do nothing while it is
     * false.
     */
    private boolean isRecording;
    private boolean isZoomIn = false;
    private GestureDetector mDetector;
    /**
     * Pixel size of the preview frame, passed swapped to getBestPreviewSize because the preview is
     * turned 90 degrees.
     */
    private int videoViewWidth;
    private int videoViewHeight;
    private ImageView cancel = null;
    private ImageView success = null;
    private ImageView back = null;

    private String thumbnailPhotoPath;

    /**
     * Instance constants for the recording states; WidgetHandler compares against them through the
     * activity reference.
     */
    public final int READY = 0;
    public final int RECORDING = 1;
    public final int END = 2;
    //当前录制状态
    public int type = READY;
    private Timer timer;
    private Timer playTimer;
    //需要更新的间隔时间
    private long refreshUITime = 1000;
    //录制的时间
    private long taskTime;
    //录制的最短的时间
    private long timeAnimationMinMillisecond = 1 * 1000;
    /**
     * Elapsed playback in ms shown in the label, advanced in refreshUITime steps and capped at
     * taskTime.
     */
    private int playTime;
    //录制的最长时间
    private long timeAnimationMillisecond = 8100;
    //是否正在播放录制的视频
    private boolean isPlay = false;
    //防止重复点击
    private boolean isPlayed = false;

    /**
     * Both handlers are created here on the thread that builds the activity and hold it only
     * through a WeakReference, so queued messages do not keep it reachable.
     */
    private Handler mRefreshTimeHandler = new RefreshTimeHandler(this);
    private Handler mWidgetHandler = new WidgetHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, which the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.liv_activity_media);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Returns the supported preview size with the largest area that fits within width by height,
     * or null if none fits; on equal area the earlier size stays. Example: bounds 1440 x 1080
     * reject 1920x1080, then keep 1280x720 (921600) over 640x480 (307200).
     */
    private Camera.Size getBestPreviewSize(int width, int height, Camera.Parameters parameters) {
        Camera.Size result = null;

        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width <= width && size.height <= height) {
                if (result == null) {
                    result = size;
                } else {
                    int resultArea = result.width * result.height;
                    int newArea = size.width * size.height;
                    if (newArea > resultArea) {
                        result = size;
                    }
                }
            }
        }

        return result;
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        fl = findViewById(R.id.fl);
        timeTv = findViewById(R.id.timeTv);
        playIv = findViewById(R.id.play_iv);
        mSurfaceView = findViewById(R.id.main_surface_view);
        recordingBtn = findViewById(R.id.liv_recording);
        operationPanel = findViewById(R.id.operation_panel_ll);
        operationPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself at the first layout pass and does nothing else.
                operationPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        recordingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click meaning depends on the current state: start recording, stop it, or
                // toggle playback of the finished take.
                switch (type) {
                    case READY:
                        type = RECORDING;
                        cancel.setVisibility(View.GONE);
                        success.setVisibility(View.GONE);
                        // Each take counts from zero; the task below adds one interval per tick.
                        taskTime = 0;
                        // Runs on the Timer thread every refreshUITime ms, the first time one
                        // interval after scheduling.
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                //当任务超过指定时间 停止录制
                                if (taskTime + refreshUITime >= timeAnimationMillisecond) {
                                    taskTime = timeAnimationMillisecond;
                                    // Views, the recorder and the camera may only be touched on
                                    // the main thread, so the end of recording is handled through
                                    // the handler rather than from this Timer thread.
                                    mWidgetHandler.sendMessage(mWidgetHandler.obtainMessage(TASK_OVER));
                                    // Cancelling this task from inside its own run lets this run
                                    // finish and ensures it is the last one.
                                    cancel();
                                } else {
                                    taskTime = taskTime + refreshUITime;
                                }
                                // Runs also after the last tick so the label shows the capped
                                // value.
                                refreshTimeUI();
                            }
                        };
                        // Recording starts before the tick timer so the first tick measures time
                        // since the recorder started.
                        startRecord();
                        // The button gets 0 when recording starts, 1 when back in READY and 2 when
                        // a take is kept.
                        recordingBtn.show(0);
                        timer = new Timer();
                        timer.schedule(task, refreshUITime, refreshUITime);
                        break;
                    case RECORDING:
                        // 未满足最短时间 取消任务并删除文件
                        resetTimer();
                        // taskTime grows only in whole ticks, so a stop before the first tick
                        // leaves 0 and is rejected, while one completed tick (1000) already
                        // passes.
                        if (taskTime < timeAnimationMinMillisecond) {
                            showToast(getString(R.string.media_time_too_short));
                            type = READY;
                            timeTv.setText(getString(R.string.record_time_00_00));
                            cancel.setVisibility(View.GONE);
                            success.setVisibility(View.GONE);
                            playIv.setBackgroundResource(R.drawable.liv_playback);
                            playIv.setVisibility(View.GONE);
                            recordingBtn.show(1);
                            // The recorder is released and the file deleted, then preview
                            // restarts; startPreView creates a fresh MediaRecorder because this
                            // one was set to null.
                            stopRecordUnSave();
                            startPreView(mSurfaceHolder);
                        } else {
                            type = END;
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setBackgroundResource(R.drawable.liv_playback);
                            cancel.setVisibility(View.VISIBLE);
                            success.setVisibility(View.VISIBLE);
                            recordingBtn.show(2);
                            // The file is kept and the camera released, leaving the surface free
                            // for MediaPlayer playback.
                            stopRecordSave();
                            stopPreView();
                        }
                        break;
                    case END:
                        //重复点击
                        if (isPlayed) {
                            return;
                        }
                        isPlayed = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isPlayed = false;
                            }
                        }, 500);
                        //播放
                        if (!isPlay) {
                            // If the file cannot be played, the cancel handler deletes it and
                            // returns to the READY preview.
                            if (!startPlayer(filePath)) {
                                showToast(getString(R.string.file_error));
                                cancel.callOnClick();
                                return;
                            }
                            isPlay = true;
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setBackgroundResource(R.drawable.liv_pause);
                            // When resuming, the label jumps forward to the saved offset if it is
                            // behind: position 3400 with playTime 3000 gives 3400, shown as 00:03;
                            // a fresh play starts at 0.
                            if (position != -1) {
                                if (playTime <= position) {
                                    playTime = position;
                                }
                            } else {
                                playTime = 0;
                            }
                            mRefreshTimeHandler.sendMessage(mRefreshTimeHandler.obtainMessage(PLAY_TIME_UI_CODE));
                            TimerTask task2 = new TimerTask() {
                                @Override
                                public void run() {
                                    // Ticks only count while the take is still in END, so a tick
                                    // that fires after cancel has set READY changes nothing.
                                    if (type == MediaActivity.this.END) {
                                        // Caps at the recorded length: taskTime 8100 and playTime
                                        // 8000 give 9000 > 8100, so playTime becomes 8100 and the
                                        // label stays 00:08.
                                        if (playTime + refreshUITime > taskTime) {
                                            playTime = (int) taskTime;
                                        } else {
                                            playTime = (int) (playTime + refreshUITime);
                                        }
                                        mRefreshTimeHandler.sendMessage(mRefreshTimeHandler.obtainMessage(PLAY_TIME_UI_CODE));
                                    }
                                }
                            };
                            playTimer = new Timer();
                            playTimer.schedule(task2, refreshUITime, refreshUITime);
                        } else {
                            // Pausing: the offset is read before stopPlayer releases the player,
                            // and the next play seeks back to it.
                            restPlayTimer();
                            if (player != null) {
                                position = player.getCurrentPosition();
                            }
                            stopPlayer();
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setBackgroundResource(R.drawable.liv_playback);
                        }
                        break;
                    default:
                        break;

                }
            }

        });
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置位置
                position = -1;
                finish();
            }
        });

        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to READY: stops playback, reopens the camera preview, stops the play
                // timer, resets the controls and deletes the recorded file; the play-failure path
                // in END reuses this handler.
                position = -1;
                type = READY;
                stopPlayer();
                startPreView(mSurfaceHolder);
                restPlayTimer();
                timeTv.setText(getString(R.string.record_time_00_00));
                playIv.setBackgroundResource(R.drawable.liv_playback);
                playIv.setVisibility(View.GONE);
                recordingBtn.show(1);
                cancel.setVisibility(View.GONE);
                success.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        });
        success = findViewById(R.id.ok);
        success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置位置
                position = -1;
                // Playback is stopped before the file is read to build the thumbnail.
                if (player != null && player.isPlaying()) {
                    stopPlayer();
                }
                Intent intent = new Intent();
                // The result is sent only when a thumbnail can be made, saved as PNG and measured;
                // if any step fails a toast is shown and the activity stays open.
                Bitmap videoThumbnail = getVideoThumbnail(filePath);
                if (videoThumbnail != null) {
                    thumbnailPhotoPath = ImageUtils.saveBitmapAsPng(videoThumbnail);
                    ImageUtils.ImageSize imageSize = ImageUtils.getImageSize(thumbnailPhotoPath);
                    if (imageSize == null) {
                        Toast.makeText(MediaActivity.this, getString(R.string.take_video_failed), Toast.LENGTH_SHORT).show();
                    } else {
                        intent.putExtra("SendVideoManager", filePath);
                        intent.putExtra("SendVideoManagerThumbnail", thumbnailPhotoPath);
                        intent.putExtra("thumbnail_photo_width", imageSize.getWidth());
                        intent.putExtra("thumbnail_photo_height", imageSize.getHeight());
                        // Duration in whole seconds, at least 1, sent as a string: taskTime 8100
                        // gives "8", and a take under 1000 ms would give "1".
                        int time = (int) (taskTime / 1000);
                        intent.putExtra("SendVideoManagerTime", time < 1 ? "" + 1 : "" + time);
                        // Result code 2 carries the video path, the thumbnail path, its width and
                        // height, and the duration.
                        setResult(2, intent);
                        MediaActivity.this.finish();
                    }
                } else {
                    Toast.makeText(MediaActivity.this, getString(R.string.take_video_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout.LayoutParams fl1 = (LinearLayout.LayoutParams) fl.getLayoutParams();
        videoViewWidth = DisplayUtils2.getScreenWidth();
        fl1.width = videoViewWidth;
        // The frame fills the screen width and is taller by 640/480: a 1080 px wide screen gives
        // 1080 * 640 / 480 = 1440 px, matching a 4:3 frame shown turned to portrait.
        videoViewHeight = (int) (videoViewWidth * 1.0 * videoWidth / videoHeight);
        fl1.height = videoViewHeight;

        fl.setLayoutParams(fl1);
        //如果屏幕高度小于1800 按钮 尺寸缩放
        if (DisplayUtils2.getScreenHeight() <= 1800) {
            // Posted so it runs once the button has layout params; the button is then set to 59 dp
            // square.
            recordingBtn.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = recordingBtn.getLayoutParams();
                    layoutParams.width = SizeUtils.dp2px(MediaActivity.this, 59);
                    layoutParams.height = SizeUtils.dp2px(MediaActivity.this, 59);
                    recordingBtn.setLayoutParams(layoutParams);
                }
            });
        }
        //设置缩放手势
        mDetector = new GestureDetector(this, new ZoomGestureListener());

        // Every touch is consumed and passed to the detector so it sees whole gesture sequences,
        // which double-tap detection needs.
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDetector.onTouchEvent(event);
                return true;
            }
        });

        mSurfaceHolder = mSurfaceView.getHolder();
        // PUSH_BUFFERS is the surface type camera preview needed on older Android releases; later
        // releases set it automatically and ignore this call.
        mSurfaceHolder.setFixedSize(videoWidth, videoHeight);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Preview starts from surfaceCreated once the surface exists, not from onCreate.
        mSurfaceHolder.addCallback(this);
        mMediaRecorder = new MediaRecorder();

    }

    private void pausePlayer() {
        if (player != null && player.isPlaying()) {
            player.pause();
            isPlay = false;
        }
    }

    /**
     * Called from the Timer thread; the label is changed only when the handler runs the message on
     * the main thread.
     */
    private void refreshTimeUI() {
        mRefreshTimeHandler.sendMessage(mRefreshTimeHandler.obtainMessage(REFRESH_TIME_UI_CODE));
    }


    /**
     * A cancelled Timer cannot schedule again, so the field is cleared and the next recording
     * creates a new one.
     */
    private void resetTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void restPlayTimer() {
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
        }
    }

    /**
     * Releases any earlier player, then creates one for the file; MediaPlayer.create returns null
     * when the file cannot be opened, which is reported as false. create returns a prepared
     * player, and the stop below moves it to the stopped state, from which prepare is needed
     * before start. Seeks to the saved offset if one exists, then starts. Only IOException from
     * prepare is caught and reported as false.
     */
    private boolean startPlayer(String filePath) {
        File file = new File(filePath);
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
        player = MediaPlayer.create(this, Uri.fromFile(file));
        if (player == null) {
            return false;
        }
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnPreparedListener(this);
        player.setOnSeekCompleteListener(this);
        if (mSurfaceHolder != null) {
            player.setDisplay(mSurfaceHolder);
        }
        // 重置多媒体
        player.stop();
        try {
            player.prepare();
            if (!player.isPlaying()) {
                if (position != -1) {
                    player.seekTo(position);
                }
                player.start();
                isPlay = true;
            }
        } catch (IOException e) {
            LogProxy.reportException(e);
            return false;
        }
        return true;
    }

    private void startPreView(SurfaceHolder surfaceHolder) {
        // The back camera is opened only when none is held; if opening throws, the permission
        // message is shown and the activity finishes.
        if (mCamera == null) {
            try {
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            } catch (Exception e) {
                // 打开摄像头失败
                Toast.makeText(this, getString(R.string.dialog_permissions_always_deny_content), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        // The recorder is released after each take, so a new one is made for the next recording.
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }
        if (mCamera != null) {
            // The preview is rotated 90 degrees to show the landscape sensor in portrait.
            mCamera.setDisplayOrientation(90);
            try {
                mCamera.setPreviewDisplay(surfaceHolder);
                Camera.Parameters params = mCamera.getParameters();
                // 预览旋转了90度 宽高互换后选取预览尺寸
                Camera.Size size = getBestPreviewSize(videoViewHeight, videoViewWidth, params);
                params.setPreviewSize(size.width, size.height);

                // Parameters are applied twice, once for the preview size and again after the
                // focus mode is added.
                mCamera.setParameters(params);

                List<String> focusModes = params.getSupportedFocusModes();
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    // 连续对焦模式
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                mCamera.setParameters(params);
                mCamera.startPreview();
            } catch (IOException e) {
                LogProxy.reportException(e);
            }
        }
    }

    private void startRecord() {
        if (mMediaRecorder != null) {
            String state = Environment.getExternalStorageState();
            // Without mounted external storage it returns before anything is set up and
            // isRecording stays false.
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
            try {

                // The camera is unlocked so the recorder can take it over; MediaRecorder requires
                // its setters in this order, sources before output format, format before encoders
                // and sizes, and the output file before prepare.
                mCamera.unlock();
                mMediaRecorder.setCamera(mCamera);
                // 设置 用于记录 的视频源
                mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                // 设置媒体的输出格式
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                // 设置音频编码器
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // 设置视频编码器
                mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                // 设置录制视频的尺寸
                mMediaRecorder.setVideoSize(videoWidth, videoHeight);
                // 设置录制视频的帧速率
                mMediaRecorder.setVideoFrameRate(15);
                // 设置此 设置录制的视频编码比特率
                mMediaRecorder.setVideoEncodingBitRate(1024 * 1500);
                // 设置录制的视频拍摄方向
                mMediaRecorder.setOrientationHint(90);
                // 设置视频文件的预期输出文件路径。它应该包括文件应该被存储的格式
                filePath = CacheFileManager.getInstance().createTempFilePath(".mp4");
                // Any existing file at the new temp path is removed and the parent folders are
                // created before the recorder writes to it.
                FileUtils.deleteFile(filePath);
                FileUtils.createFileWithParents(filePath);
                mMediaRecorder.setOutputFile(filePath);
                // 设置的设置 预览显示
                mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
                // 准备录制媒体进程
                mMediaRecorder.prepare();
                // 开始录制媒体
                mMediaRecorder.start();
                isRecording = true;
            } catch (Exception e) {
                // On any failure the partial file is removed and isRecording stays false.
                LogProxy.reportException(e);
                FileUtils.deleteFile(filePath);
            }
        }
    }

    /**
     * Acts only while playing; a paused or finished player is kept and released later by
     * startPlayer or surfaceDestroyed.
     */
    private void stopPlayer() {
        if (player != null && player.isPlaying()) {
            player.stop();
            player.reset();
            player.release();
            player = null;
            isPlay = false;
        }
    }

    /**
     * The camera field is cleared so the next startPreView opens the camera again.
     */
    private void stopPreView() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }


    /**
     * The error listener and preview are cleared before stop; stop throws a RuntimeException when
     * no valid data was recorded, and these catches only log it. The finally block always releases
     * the recorder and clears isRecording, while the output file is kept.
     */
    private void stopRecordSave() {
        if (isRecording) {
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.setPreviewDisplay(null);
            try {
                mMediaRecorder.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "stop异常IllegalStateException", e);
            } catch (RuntimeException e) {
                Log.e(TAG, "stop异常RuntimeException", e);
            } catch (Exception e) {
                Log.e(TAG, "stop异常Exception", e);
            } finally {
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
                isRecording = false;
            }
        }
    }


    /**
     * 停止录制并不保存
     */
    private void stopRecordUnSave() {
        // Same release as stopRecordSave, but the file at filePath is deleted afterwards.
        if (isRecording) {
            if (mMediaRecorder != null) {
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setPreviewDisplay(null);
                try {
                    mMediaRecorder.stop();
                } catch (Exception e) {
                    LogProxy.reportException(e);
                } finally {
                    mMediaRecorder.reset();
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                }
            }
            isRecording = false;
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    @Nullable
    public Bitmap getVideoThumbnail(String path) {
        // May return null, which the ok handler treats as a failed take.
        return ImageUtils.createVideoThumbnail(path);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set while this screen is in use and cleared again when it is
        // destroyed.
        FeatureFlags.setMediaPageOpen(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FeatureFlags.setMediaPageOpen(false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Every new surface restarts in READY with a reset label and buttons, since
        // surfaceDestroyed discards any recording and playback.
        position = -1;
        timeTv.setText(getString(R.string.record_time_00_00));
        playIv.setBackgroundResource(R.drawable.liv_playback);
        playIv.setVisibility(View.GONE);
        recordingBtn.show(1);
        type = READY;
        cancel.setVisibility(View.GONE);
        success.setVisibility(View.GONE);
        mSurfaceHolder = surfaceHolder;
        startPreView(surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Keeps the latest holder, which startRecord, startPlayer and the cancel path use.
        mSurfaceHolder = surfaceHolder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        //摧毁界面 停止录制并不保存文件
        taskTime = 0;
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        stopRecordUnSave();
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }

        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
        }
        isPlay = false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The player is released and playback is rebuilt from filePath. A released player no
        // longer calls onCompletion, so if that fails it is called here to restore the play icon.
        boolean restarted = false;
        try {
            if (mp != null) {
                mp.release();
                if (mp == player) {
                    player = null;
                }
            }
            restarted = startPlayer(filePath);
        } catch (Exception e) {
            LogProxy.reportException(e);
        }
        if (!restarted) {
            onCompletion(mp);
        }
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Seeks to the saved offset and starts only if the player is not already running.
        if (!player.isPlaying()) {
            if (position != -1) {
                player.seekTo(position);
            }
            player.start();
            isPlay = true;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback ended: the offset and play time are reset and the play icon returns, while type
        // stays END so the take can be played again.
        position = -1;
        isPlay = false;
        if (playTimer != null) {
            playTime = 0;
            playTimer.cancel();
            playTimer = null;
        }
        playIv.setVisibility(View.VISIBLE);
        playIv.setBackgroundResource(R.drawable.liv_playback);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returning false leaves every info event unhandled.
        return false;
    }


    /**
     * Renders the label on the main thread from the activity's current taskTime or playTime.
     */
    private static class RefreshTimeHandler extends Handler {

        private WeakReference<MediaActivity> mediaActivityWeakReference;

        private RefreshTimeHandler(MediaActivity mediaActivity) {
            mediaActivityWeakReference = new WeakReference<>(mediaActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mediaActivityWeakReference == null || mediaActivityWeakReference.get() == null) {
                return;
            }
            String time = null;
            switch (msg.what) {
                case REFRESH_TIME_UI_CODE:
                    // Whole seconds after a fixed "00:0" prefix; both times stay at most 8100 ms,
                    // so the value is a single digit, e.g. 8100 / 1000 = 8 gives "00:08".
                    time = "00:0" + mediaActivityWeakReference.get().taskTime / 1000;
                    break;
                case PLAY_TIME_UI_CODE:
                    time = "00:0" + mediaActivityWeakReference.get().playTime / 1000;
                    break;
                default:
                    // Unknown codes leave the label unchanged.
                    return;
            }
            mediaActivityWeakReference.get().timeTv.setText(time);
        }
    }

    /**
     * Ends recording on the main thread when the tick task reports the maximum length.
     */
    private static class WidgetHandler extends Handler {
        private WeakReference<MediaActivity> mediaActivityWeakReference;

        private WidgetHandler(MediaActivity mediaActivity) {
            mediaActivityWeakReference = new WeakReference<>(mediaActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mediaActivityWeakReference == null || mediaActivityWeakReference.get() == null) {
                return;
            }
            // If the user already stopped the take, type is no longer RECORDING and the message is
            // ignored; otherwise it does what a manual stop over the minimum does.
            if (msg.what == TASK_OVER
                    && mediaActivityWeakReference.get().type == mediaActivityWeakReference.get().RECORDING) {
                mediaActivityWeakReference.get().resetTimer();
                mediaActivityWeakReference.get().type = mediaActivityWeakReference.get().END;
                mediaActivityWeakReference.get().stopRecordSave();
                mediaActivityWeakReference.get().stopPreView();
                mediaActivityWeakReference.get().playIv.setVisibility(View.VISIBLE);
                mediaActivityWeakReference.get().playIv.setBackgroundResource(R.drawable.liv_playback);
                mediaActivityWeakReference.get().cancel.setVisibility(View.VISIBLE);
                mediaActivityWeakReference.get().success.setVisibility(View.VISIBLE);
                mediaActivityWeakReference.get().recordingBtn.show(2);
            }
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }


    /**
     * Double tap toggles between zoom 20 and 0 only while a recorder object exists, so in END
     * after stopRecordSave cleared it, taps do nothing.
     */
    class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            super.onDoubleTap(e);
            if (mMediaRecorder != null) {
                if (!isZoomIn) {
                    setZoom(20);
                    isZoomIn = true;
                } else {
                    setZoom(0);
                    isZoomIn = false;
                }
            }
            return true;
        }
    }

    /**
     * Zoom values are indices from 0 to getMaxZoom; larger requests are clamped, so with max 10 a
     * request of 20 sets 10, and a max of 0 means no zoom steps.
     */
    public void setZoom(int zoomValue) {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.isZoomSupported()) {
                int maxZoom = parameters.getMaxZoom();
                if (maxZoom == 0) {
                    return;
                }
                if (zoomValue > maxZoom) {
                    zoomValue = maxZoom;
                }
                parameters.setZoom(zoomValue);
                mCamera.setParameters(parameters);
            }
        }
    }

}
