/*
 * Turns press-and-hold on a view into a voice message. A press checks the microphone permission
 * and starts recording, and sliding up marks the recording as cancelled. Releasing stops it and
 * then discards it, rejects it as too short, or passes the file and its length in whole seconds to
 * the send listener. A timer ticking every 16 ms counts the length, and at 60 seconds it stops and
 * sends the recording itself. The flags isVoice, isLongVoice and isCancel are shared by the touch
 * handler, the timer task and actionUp, and the timer's work is posted to the UI thread.
 */
package com.lornetec.live800lib.live800sdk.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.lornetec.live800lib.session.FeatureFlags;
import com.lornetec.live800lib.live800sdk.ui.mode.voice.MediaRecord;
import com.lornetec.live800lib.live800sdk.ui.view.VoiceInfoView;
import com.lornetec.live800lib.util.LogProxy;
import com.lornetec.live800lib.permission.PermissionCallback;
import com.lornetec.live800lib.permission.PermissionRequest;
import com.lornetec.live800lib.permission.PermissionUtils;
import com.lornetec.live800sdk.R;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceTouch implements View.OnTouchListener {

  public interface SendMessageVoiceListener {
    /**
     * 发送语音文件
     *
     * @param file 语音文件
     * @param voiceTime 语音时长
     */
    void sendVoiceMessage(File file, int voiceTime);
  }

  VoiceInfoView voiceInfoView;

  /**
   * This is set when the 60-second limit has already sent the recording, so the release that
   * follows sends nothing.
   */
  private boolean isLongVoice = false;

  public MediaRecord record = null;

  public static final int MILLISECONDS_1000 = 1000;

  public boolean isCancel = false; // 是否取消录音

  private int voiceTimeInt = 0;

  /**
   * This is false while a recording runs; startRecording begins a new one only when it is true, so
   * presses cannot overlap recordings.
   */
  private boolean isVoice = true; // 是否可以开始新的录音

  public float downY = 0;

  /**
   * Elapsed recording time in milliseconds, grown by 16 on each timer tick rather than read from a
   * clock.
   */
  private Long voiceTimeLong = 0L;

  /**
   * Time of the last accepted press, used to ignore presses that come less than one second after
   * it.
   */
  private long lastTime = 0;

  private Timer timer;

  private TimerTask task;

  private Activity activity;

  private SendMessageVoiceListener sendMessageVoiceListener;

  public VoiceTouch(Activity activity, VoiceInfoView voiceInfoView, SendMessageVoiceListener sendMessageVoiceListener) {
    super();

    this.activity = activity;
    this.voiceInfoView = voiceInfoView;
    this.sendMessageVoiceListener = sendMessageVoiceListener;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        long curTime = System.currentTimeMillis();

        // For example, presses at 10,000 ms and 10,600 ms are 600 ms apart, so the second is
        // consumed without recording; lastTime only moves on a press that is accepted.
        if (curTime - lastTime < MILLISECONDS_1000) {
          return true;
        }

        lastTime = curTime;

        // Without the permission, the press only requests it; recording is not started even if the
        // user grants it, so they must press again.
        if (!PermissionRequest.hasPermission((Context) activity, Manifest.permission.RECORD_AUDIO)) {
          PermissionRequest.of(activity).permission(Manifest.permission.RECORD_AUDIO)
              .request(new PermissionCallback() {
                @Override
                public void hasPermission(List<String> granted, boolean isAll) {

                }

                @Override
                public void noPermission(List<String> denied, List<String> quick, boolean everNeverAsked) {
                  PermissionUtils.showPermissionDeniedDialog(activity, false);
                }
              });
          break;
        }

        // Below API 23, permissions are granted at install time, so a separate check on whether
        // recording works is used instead.
        if (Build.VERSION.SDK_INT < 23 && !PermissionUtils.haveRecordPermission()) {
          PermissionUtils.showPermissionDeniedDialog(activity, false);
          break;
        }

        startRecording(event, view);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        actionUp();
        break;
      case MotionEvent.ACTION_MOVE:
        float moveY = event.getY();

        // Moves are ignored when no recording is running or when the time limit has already sent
        // it.
        if (isLongVoice || isVoice) {
          break;
        }

        // 上滑超过阈值提示取消发送
        if (downY - moveY > 200) {
          // For example, a press at y 800 and a move to 550 gives 250 > 200, so the release will
          // discard the recording; moving back to 760 gives 40 < 50 and restores sending. Between
          // 50 and 200 the previous state holds.
          isCancel = true;
          voiceInfoView.setVisibility(View.VISIBLE);
          voiceInfoView.setCode(1);
        }

        // 回到阈值内恢复录音提示
        if (downY - moveY < 50) {
          isCancel = false;
          voiceInfoView.setVisibility(View.VISIBLE);
          voiceInfoView.setCode(0);
        }

        break;
      default:
        break;
    }
    return true;
  }

  private void actionUp() {
    // The global recording flag and the prompt are cleared on every release, before any early
    // return.
    FeatureFlags.setRecordingVoice(false);
    voiceInfoView.setVisibility(View.GONE);

    if (timer != null) {
      timer.cancel();
      timer = null;
    }

    if (isLongVoice) {
      return;
    }

    if (record == null) {
      return;
    }

    // A failed stop or a cancelled gesture discards the recording and frees isVoice for the next
    // press.
    if (!record.stopRecord() || isCancel) {
      isVoice = true;
      return;
    }

    // voiceTimeInt counts whole seconds, so fewer than 1000 ms of ticks is rejected as too short.
    if (voiceTimeInt < 1) {
      Toast.makeText(activity, activity.getString(R.string.recording_time_too_short), Toast.LENGTH_SHORT).show();
      Handler handler = new Handler();
      handler.post(new Runnable() {
        @Override
        public void run() {
          isVoice = true;
        }
      });
    } else {
      sendMessageVoiceListener.sendVoiceMessage(new File(record.getFilePath()), voiceTimeInt);
      isVoice = true;
    }
  }

  public void startRecording(MotionEvent me, View v) {
    // The recorder setup and the view updates run on the UI thread, in order with the touch
    // events.
    activity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        // A leftover timer is cancelled so that two timers never advance the same counter.
        if (timer != null) {
          timer.cancel();
        }

        if (isVoice) {
          try {
            record = new MediaRecord();
            record.startRecording(activity);

            isLongVoice = false;
            isVoice = false;
            isCancel = false;

            voiceInfoView.setVisibility(View.GONE);
            voiceTimeLong = 0L;
            voiceTimeInt = 0;
            downY = me.getY();
          } catch (Exception e) {
            // After a failed start, isVoice stays true, so the next press can try again.
            LogProxy.reportException(e);

            record = null;
            Toast.makeText(
                    v.getContext(), activity.getResources().getString(R.string.dialog_permissions_always_deny_content),
                    Toast.LENGTH_SHORT)
                .show();

            return;
          }

          voiceInfoView.setVisibility(View.VISIBLE);
          voiceInfoView.setCode(0);

          task =
              new TimerTask() {
                @Override
                public void run() {
                  voiceInfoView.post(
                      new Runnable() {
                        @Override
                        public void run() {
                          // 录音满 60 秒自动停止并发送
                          if (!isVoice && voiceTimeLong >= 1000 * 60) {
                            // At 16 ms per tick, 60,000 ms is reached after 3,750 ticks;
                            // isLongVoice makes the later release skip sending a second time.
                            isLongVoice = true;
                            isVoice = true;
                            timer.cancel();
                            timer.purge();
                            timer = null;
                            voiceInfoView.setVisibility(View.GONE);
                            if (record.stopRecord()) {
                              sendMessageVoiceListener.sendVoiceMessage(new File(record.getFilePath()), voiceTimeInt);
                            }
                          } else {
                            if (!isVoice) {
                              // This assumes each tick runs on schedule; delays in posting are not
                              // added to the count.
                              voiceTimeLong += 16;

                              // Integer division floors the value; for example, 1,584 ms gives 1
                              // second.
                              int tempInt = (int) (voiceTimeLong / 1000);

                              if (tempInt > voiceTimeInt) {
                                voiceTimeInt = tempInt;
                              }
                            }
                          }
                        }
                      });
                }
              };

          // The timer is a daemon, so it does not keep the process alive; the first tick comes
          // after 16 ms and then every 16 ms.
          timer = new Timer(true);
          timer.schedule(task, 16, 16);
        }
      }
    });
  }
}
