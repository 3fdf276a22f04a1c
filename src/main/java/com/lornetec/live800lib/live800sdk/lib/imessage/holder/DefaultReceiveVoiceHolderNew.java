/*
 * Binds a received voice message into a chat row. It sizes the waveform image by the clip length,
 * fits the bubble to its content, shows download, read and timestamp state, and starts or stops
 * playback on tap. Playback goes through a MediaPlay stored on the message, so a later bind of the
 * same message reuses that player and gives it this row's listener. While a message plays,
 * playAudioAnimation runs a Timer that posts frame numbers every 45 ms to an
 * AudioAnimationHandler, which swaps the waveform image; stopTimer tears this down. The timer,
 * task, handler, frame index and last tap time are fields, so every row this instance binds shares
 * them.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetec.live800lib.core.theme.DrawableProvider;
import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.live800sdk.lib.imessage.adapter.BaseViewHolder;
import com.lornetec.live800lib.live800sdk.lib.imessage.config.IConfig;
import com.lornetec.live800lib.live800sdk.lib.imessage.listener.RelatedIssuesListener;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultVoiceMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.DrawableCompatUtil;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.MediaPlay;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.SizeUtils;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.TimeUtil;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.EvaluationView;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.MessageTimeView;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.RelatedIssuesView;
import com.lornetec.live800sdk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DefaultReceiveVoiceHolderNew implements IHolder<DefaultVoiceMessage1> {
    private Context context;
    private ViewGroup mBubbleView;
    /**
     * Player of the last tapped message, taken from the message or created on the first tap that
     * has a path.
     */
    private MediaPlay mediaPlay = null;
    private DefaultReceiveVoiceHolderNew.AudioAnimationHandler audioAnimationHandler = null;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Frame counter advanced by the timer task; it is never reset, so a restarted animation
     * continues from the frame where the last one stopped.
     */
    private int index = 0;
    /**
     * Time in ms of the last tap that was acted on, used to ignore taps less than one second
     * apart.
     */
    private long lastTime = 0;
    private TextView voiceDurationTv;

    /**
     * First waveform frame tinted with the theme's playing color; it is the image shown whenever
     * the clip is idle.
     */
    private Drawable getVoiceFrequencyDrawable() {
        return DrawableCompatUtil.tintColor(R.drawable.liv_audio_playing_1_1,
                SdkManager.getConfig().getThemeConfig().getLIVReceivedVoiceMsgPlayingColor()).mutate();

    }

    /**
     * Tinted icon that bind and onMp3Stop put on play_iv when the message is not playing.
     */
    private Drawable getVoicePauseDrawable() {
        return DrawableCompatUtil.tintColor(R.drawable.liv_chat_play_white,
                SdkManager.getConfig().getThemeConfig().getLIVReceivedVoiceMsgPlayingColor()).mutate();
    }

    /**
     * Tinted icon put on play_iv while the message plays.
     */
    private Drawable getVoicePlayingDrawable() {
        return DrawableCompatUtil.tintColor(R.drawable.liv_chat_voice_suspend_b,
                SdkManager.getConfig().getThemeConfig().getLIVReceivedVoiceMsgPlayingColor()).mutate();
    }

    /**
     * Reads voiceDurationTv and mBubbleView, so it only works after bind has assigned both; bind
     * calls it last.
     */
    private void initThemeColor(BaseViewHolder holder) {
        voiceDurationTv.setTextColor(SdkManager.getConfig().getThemeConfig().getLIVReceivedVoiceMsgDurationColor());
        ImageView corner = holder.getView(R.id.rounded_corners);
        corner.setBackground(DrawableProvider.getReceivedCornerDrawable());
        Drawable drawable = mBubbleView.getBackground();
        drawable = DrawableCompatUtil.tintColor(drawable, SdkManager.getConfig().getThemeConfig().getLIVReceivedBubbleBackgroundColor()).mutate();
        mBubbleView.setBackground(drawable);
    }

    @Override

    public void bind(final BaseViewHolder helper, final DefaultVoiceMessage1 message, final IConfig iConfig, final List<IMessage> messages) {

        context = helper.convertView.getContext();
        final ImageView audioFrequencyIv = helper.getView(R.id.audioFrequencyIv);
        audioFrequencyIv.setImageResource(R.drawable.liv_audio_playing_1_1);
        audioFrequencyIv.setImageDrawable(getVoiceFrequencyDrawable());

        final View contentView = helper.getView(R.id.voice_rl);
        // Whole seconds, truncated: 2500 ms gives 2.
        final long time = message.getDurationTime() / 1000;

        voiceDurationTv = helper.getView(R.id.time_tv_1);
        voiceDurationTv.setText(String.format(Locale.US, "%d'", time));
        mBubbleView = helper.getView(R.id.constraintLayout);
        // The waveform width depends on the measured width of the duration text, so sizing waits
        // until that text has a size.
        SizeUtils.forceGetViewSize(voiceDurationTv, new SizeUtils.GetSizeListener() {
            @Override
            public void onGetSize(int width, int height) {
                // Example at 1080 px screen width, density 3 and a text width of 40 px:
                // contentWidth 648, tmpWidth 648 - 40 - 99 = 509, minWidth 156, itemWidth (509 -
                // 156) / 60 = 5, so a 10 s clip is 156 + 50 = 206 px wide.
                int contentWidth = (int) (iConfig.getScreenWidth() / 100.0 * 60.0);
                int tmpWidth = contentWidth - width - SizeUtils.dp2px(contentView.getContext(), 33);
                int minWidth = SizeUtils.dp2px(contentView.getContext(), 52);
                ImageView audioFrequencyIv = helper.getView(R.id.audioFrequencyIv);
                ViewGroup.LayoutParams audioFrequencyIvLayoutParams = audioFrequencyIv.getLayoutParams();
                if (time < 60) {
                    int itemWidth = (int) ((tmpWidth - minWidth) / 60.0);
                    audioFrequencyIvLayoutParams.width = minWidth + (int) (time * itemWidth);
                } else {
                    // Clips of 60 s or longer take all the width left after the text and padding.
                    audioFrequencyIvLayoutParams.width = tmpWidth;
                }
                audioFrequencyIv.setLayoutParams(audioFrequencyIvLayoutParams);
                audioFrequencyIv.setImageDrawable(getVoiceFrequencyDrawable());
                boolean isEvaluation = message.isEvaluation();
                EvaluationView evaluationView = helper.getView(R.id.evaluation_view);
                if (isEvaluation) {
                    evaluationView.setVisibility(View.VISIBLE);
                } else {
                    evaluationView.setVisibility(View.GONE);
                }
                if (message.getEvaluationListener() != null) {
                    evaluationView.setEvaluationListener(message.getEvaluationListener());
                }
                ArrayList<String> relatedIssues = message.getRelatedIssuesData();
                RelatedIssuesView relatedIssuesView = helper.getView(R.id.related_issues_view);
                RelatedIssuesListener listener = message.getRelatedIssuesListener();
                // Related questions need both data and a listener; without either, the view is
                // hidden.
                if (relatedIssues != null && listener != null) {
                    relatedIssuesView.initRelatedIssuesAdapter(relatedIssues, listener, message.getRelatedQuestionTips(), contentWidth);
                } else {
                    relatedIssuesView.setVisibility(View.GONE);
                }
                // Runs once the waveform width and optional views are set. It measures the whole
                // content view and sizes the bubble and content_rl to that size plus 22dp wide and
                // 24dp tall.
                SizeUtils.forceGetViewSize(helper.getView(R.id.content_view), new SizeUtils.GetSizeListener() {
                    @Override
                    public void onGetSize(int width, int height) {
                        ViewGroup.LayoutParams layoutParams = mBubbleView.getLayoutParams();
                        layoutParams.width = width + SizeUtils.dp2px(mBubbleView.getContext(), 22.0f);
                        layoutParams.height = height + SizeUtils.dp2px(mBubbleView.getContext(), 24.0f);
                        mBubbleView.setLayoutParams(layoutParams);

                        RelativeLayout contentRl = helper.getView(R.id.content_rl);
                        ViewGroup.LayoutParams contentLayoutParams = contentRl.getLayoutParams();
                        contentLayoutParams.width = width + SizeUtils.dp2px(contentRl.getContext(), 22.0f);
                        contentLayoutParams.height = height + SizeUtils.dp2px(contentRl.getContext(), 24.0f);
                        contentRl.setLayoutParams(contentLayoutParams);
                    }
                });
            }
        });

        // The player's callbacks update the row that shows the message now: a player made in an
        // earlier bind is handed this row's listener.
        final MediaPlay.Mp3Listener mp3Listener = new MediaPlay.Mp3Listener() {
            @Override
            public void onMp3Start() {
                ((ImageView) helper.getView(R.id.play_iv)).setImageDrawable(getVoicePlayingDrawable());
                message.setPlay(true);
                playAudioAnimation(audioFrequencyIv, message);
            }

            @Override
            public void onMp3Stop() {
                ((ImageView) helper.getView(R.id.play_iv)).setImageDrawable(getVoicePauseDrawable());
                audioFrequencyIv.setImageDrawable(getVoiceFrequencyDrawable());
                message.setPlay(false);
            }
        };
        if (message.getMediaPlay() != null) {
            message.getMediaPlay().setListener(mp3Listener);
        }
        helper.setOnClickListener(R.id.bubble_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // Taps within 1000 ms of the last accepted one are ignored. lastTime is a field,
                // so this also covers taps on other rows bound by this instance.
                if (currentTime - lastTime > 1000) {
                    lastTime = currentTime;
                    // The message is marked read and the red dot hidden before the path check, so
                    // this happens even when there is nothing to play.
                    message.setRead(true);
                    helper.setVisible(R.id.liv_red_dot, false);
                    String uri = message.getPath();
                    if (TextUtils.isEmpty(uri)) {
                        return;
                    }
                    // Created once and stored on the message, so a second tap finds the same
                    // player and stops it.
                    mediaPlay = message.getMediaPlay();
                    if (mediaPlay == null) {
                        mediaPlay = new MediaPlay(v.getContext(), mp3Listener);
                        message.setMediaPlay(mediaPlay);
                    }
                    if (mediaPlay.isPlaying()) {
                        message.setPlay(false);
                        mediaPlay.stopMp3();
                    } else {
                        message.setPlay(true);
                        mediaPlay.startMp3(uri);
                        playAudioAnimation((ImageView) helper.getView(R.id.audioFrequencyIv), message);
                    }
                }
            }
        });
        // Status values other than these four leave progressBar and resend_iv as they were.
        int status = message.getMessageStatus();
        switch (status) {
            case IMessage.RECEIVED_STATUS_SUCCESS:
                helper.setVisible(R.id.progressBar, false).setVisible(R.id.resend_iv, false);
                break;

            case IMessage.RECEIVED_STATUS_ERROR:
                helper.setVisible(R.id.progressBar, false).setVisible(R.id.resend_iv, true);
                break;

            case IMessage.RECEIVED_STATUS_READY:
                helper.setVisible(R.id.progressBar, false).setVisible(R.id.resend_iv, false);
                break;

            case IMessage.RECEIVED_STATUS_DOWNLOAD:
                helper.setVisible(R.id.progressBar, true).setVisible(R.id.resend_iv, false);
                break;
        }

        // A row bound while its message is still playing restarts the animation on this row's
        // waveform. Otherwise any running animation is stopped and the idle frame shown.
        if (message.isPlay()) {
            playAudioAnimation(audioFrequencyIv, message);
            ((ImageView) helper.getView(R.id.play_iv)).setImageDrawable(getVoicePlayingDrawable());

        } else {
            ((ImageView) helper.getView(R.id.play_iv)).setImageDrawable(getVoicePauseDrawable());
            stopTimer();
            audioFrequencyIv.setImageDrawable(getVoiceFrequencyDrawable());

        }
        //时间戳
        int position = helper.getPosition();
        MessageTimeView timeView = helper.getView(R.id.time_view);
        // Shown on the first row, after a gap of more than 60 000 ms from the previous message, or
        // when forced. Position 0 short-circuits, so get(-1) never runs.
        if (position == 0 || message.getCreateTime() - messages.get(position - 1).getCreateTime() > 60 * 1000 || message.isForceDisplayTimestamp()) {
            timeView.setVisibility(View.VISIBLE);
            String friendlyTime = TimeUtil.getFriendlyTimeSpanByNow(message.getCreateTime());
            timeView.setTime(friendlyTime);
        } else {
            timeView.setVisibility(View.GONE);
        }
        // 是否已读
        if (message.isRead()) {
            helper.setVisible(R.id.liv_red_dot, false);
        } else {
            helper.setVisible(R.id.liv_red_dot, true);
        }

        // The position is read when the tap happens, not at bind time.
        helper.setOnClickListener(R.id.resend_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // re-receive the media message
                iConfig.reReceiveMediaMessage(helper.getPosition(), message);
            }
        });
        // 头像
        iConfig.loadDisplayFile(((ImageView) helper.getView(R.id.photo_iv)), message.getAvatarResources(), R.drawable.liv_chat_head_service);

        // Taps on empty parts of the row go to IConfig.onClickBlank.
        helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iConfig.onClickBlank();
            }
        });
        initThemeColor(helper);
    }

    /**
     * Drives the waveform frames of imageView while voiceMessage reports it is playing, replacing
     * any animation already running.
     */
    private void playAudioAnimation(final ImageView imageView, final DefaultVoiceMessage1 voiceMessage) {

        // Cancels any running timer first, so only one task drives the frames.
        stopTimer();
        mTimer = new Timer();
        // A local copy lets the task cancel its own timer even after mTimer has been replaced or
        // set to null.
        final Timer timer = mTimer;
        // The previous handler receives frame 0 before it is replaced by one bound to the given
        // image view.
        if (audioAnimationHandler != null) {
            Message msg = new Message();
            msg.what = 0;
            audioAnimationHandler.sendMessage(msg);

        }
        audioAnimationHandler = new DefaultReceiveVoiceHolderNew.AudioAnimationHandler(imageView);
        final DefaultReceiveVoiceHolderNew.AudioAnimationHandler handler = audioAnimationHandler;
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so it only posts frame numbers; the handler changes
                // the view on the thread whose looper it was created on.
                if (voiceMessage.isPlay()) {
                    // index cycles 0 to 17, so at 45 ms per tick one cycle takes 810 ms.
                    index = (index + 1) % 18;
                    Message msg = new Message();
                    msg.what = index;
                    handler.sendMessage(msg);
                } else {
                    // Once the message stops playing, the task stops the player, resets the view
                    // to the idle frame, and cancels itself and its timer.
                    voiceMessage.setPlay(false);
                    MediaPlay player = voiceMessage.getMediaPlay();
                    if (player != null) {
                        player.stopMp3();
                    }
                    handler.sendEmptyMessage(0);
                    cancel();
                    timer.cancel();
                }
            }
        };
        // The first frame comes at once, then one every 45 ms.
        mTimer.schedule(mTimerTask, 0, 45);
    }

    /**
     * Resets the current handler's view to frame 0, then cancels the timer and task and clears
     * both fields; each step is skipped when its field is null.
     */
    private void stopTimer() {
        if (audioAnimationHandler != null) {
            Message msg = new Message();
            msg.what = 0;
            audioAnimationHandler.sendMessage(msg);
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;

        }
    }

    /**
     * Maps frame numbers to waveform drawables and sets them on its image view. It holds the view
     * through a WeakReference, so a queued message does not keep the view alive and is dropped
     * once the view is gone.
     */
    private static class AudioAnimationHandler extends Handler {
        private WeakReference<ImageView> imageViewWeakReference;

        private AudioAnimationHandler(ImageView imageView) {
            imageViewWeakReference = new WeakReference<>(imageView);
        }

        @Override
        public void handleMessage(Message msg) {

            if (imageViewWeakReference != null && imageViewWeakReference.get() != null) {
                ImageView imageView = imageViewWeakReference.get();
                // Values without a case, including 0 and 1, show the first frame.
                int id = R.drawable.liv_audio_playing_1_1;
                switch (msg.what) {
                    case 2:
                        id = R.drawable.liv_audio_playing_1_2;
                        break;
                    case 3:
                        id = R.drawable.liv_audio_playing_1_3;
                        break;
                    case 4:
                        id = R.drawable.liv_audio_playing_1_4;
                        break;
                    case 5:
                        id = R.drawable.liv_audio_playing_1_5;
                        break;
                    case 6:
                        id = R.drawable.liv_audio_playing_1_6;
                        break;
                    case 7:
                        id = R.drawable.liv_audio_playing_1_7;
                        break;
                    case 8:
                        id = R.drawable.liv_audio_playing_1_8;
                        break;
                    case 9:
                        id = R.drawable.liv__audio_playing_1_9;
                        break;
                    case 10:
                        id = R.drawable.liv_audio_playing_1_10;
                        break;
                    case 11:
                        id = R.drawable.liv_audio_playing_1_11;
                        break;
                    case 12:
                        id = R.drawable.liv_audio_playing_1_12;
                        break;
                    case 13:
                        id = R.drawable.liv_audio_playing_1_13;
                        break;
                    case 14:
                        id = R.drawable.liv_audio_playing_1_14;
                        break;
                    case 15:
                        id = R.drawable.liv_audio_playing_1_15;
                        break;
                    case 16:
                        id = R.drawable.liv_audio_playing_1_16;
                        break;
                    case 17:
                        id = R.drawable.liv_audio_playing_1_17;
                        break;
                    case 18:
                        id = R.drawable.liv_audio_playing_1_18;
                        break;
                }
                // Sets the frame resource, then re-tints the resulting drawable with the theme's
                // playing color.
                imageView.setImageResource(id);
                imageView.setImageDrawable(DrawableCompatUtil.tintColor(imageView.getDrawable(),
                        SdkManager.getConfig().getThemeConfig().getLIVReceivedVoiceMsgPlayingColor()).mutate());
            }
        }
    }
}
