/*
 * Renders a sent voice-message row in the chat list and drives its playback. bind sizes the
 * waveform from the duration and sizes the bubble around its content. It restores the playing or
 * stopped look from the message's play flag and wires a click that starts or stops a MediaPlay
 * stored on the message. The player callbacks and the click both flip that flag.
 * playAudioAnimation runs a Timer whose task reads the flag every 45 ms and posts frame numbers to
 * AudioAnimationHandler, which draws them on the thread that created it. Once the flag is false,
 * the task cancels its own timer and posts a reset. The timer, task, handler and frame index live
 * on the holder, so starting one animation stops the holder's previous one.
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

public class DefaultSendVoiceHolderNew implements IHolder<DefaultVoiceMessage1> {
    private TextView voiceDurationTv;
    private Context context;
    /**
     * Time in ms of the last accepted bubble click on this holder; the click handler ignores
     * clicks within 1000 ms of it.
     */
    private long lastTime = 0;
    private MediaPlay mediaPlay;
    /**
     * Handler of the animation currently running. stopTimer and the next playAudioAnimation use it
     * to post a frame-reset message.
     */
    AudioAnimationHandler audioAnimationHandler = null;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Current animation frame, advanced modulo 18 by the timer task. Nothing resets it, so a new
     * animation continues from where the last one stopped.
     */
    private int index = 0;
    /**
     * Bubble container assigned in bind and read later by initThemeColor and by the nested size
     * callback.
     */
    private ViewGroup mBubbleView;

    /**
     * Turns frame numbers posted from the timer thread into waveform images. It holds the
     * ImageView through a WeakReference, so queued messages do not keep the view from being
     * collected, and it skips drawing once the view is gone. The no-argument Handler constructor
     * binds it to the looper of the thread that creates it.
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
                int rid;
                // Values 2 to 18 pick that frame. Anything else, including the 0 sent to stop,
                // shows frame 1, the same idle waveform that getVoiceFrequencyDrawable returns.
                switch (msg.what){
                    case 2:
                        rid = R.drawable.liv_audio_playing_1_2;
                        break;
                    case 3:
                        rid = R.drawable.liv_audio_playing_1_3;
                        break;
                    case 4:
                        rid = R.drawable.liv_audio_playing_1_4;
                        break;
                    case 5:
                        rid = R.drawable.liv_audio_playing_1_5;
                        break;
                    case 6:
                        rid = R.drawable.liv_audio_playing_1_6;
                        break;
                    case 7:
                        rid = R.drawable.liv_audio_playing_1_7;
                        break;
                    case 8:
                        rid = R.drawable.liv_audio_playing_1_8;
                        break;
                    case 9:
                        rid = R.drawable.liv__audio_playing_1_9;
                        break;
                    case 10:
                        rid = R.drawable.liv_audio_playing_1_10;
                        break;
                    case 11:
                        rid = R.drawable.liv_audio_playing_1_11;
                        break;
                    case 12:
                        rid = R.drawable.liv_audio_playing_1_12;
                        break;
                    case 13:
                        rid = R.drawable.liv_audio_playing_1_13;
                        break;
                    case 14:
                        rid = R.drawable.liv_audio_playing_1_14;
                        break;
                    case 15:
                        rid = R.drawable.liv_audio_playing_1_15;
                        break;
                    case 16:
                        rid = R.drawable.liv_audio_playing_1_16;
                        break;
                    case 17:
                        rid = R.drawable.liv_audio_playing_1_17;
                        break;
                    case 18:
                        rid = R.drawable.liv_audio_playing_1_18;
                        break;
                    default:
                        rid = R.drawable.liv_audio_playing_1_1;
                        break;
                }
                imageView.setImageResource(rid);
                // Tints the frame just set with the playing color. mutate keeps the tint from
                // reaching other drawables that share this resource's state.
                Drawable drawable = DrawableCompatUtil.tintColor(imageView.getDrawable(), SdkManager
                        .getConfig().getThemeConfig().getLIVSentVoiceMsgPlayingColor()).mutate();
                imageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Idle waveform: frame 1 tinted with the sent playing color and mutated, so the tint stays off
     * the shared resource state.
     */
    private Drawable getVoiceFrequencyDrawable() {
        return DrawableCompatUtil.tintColor(R.drawable.liv_audio_playing_1_1, SdkManager
                .getConfig().getThemeConfig().getLIVSentVoiceMsgPlayingColor()).mutate();
    }

    /**
     * Shown while audio plays: the suspend icon, not a play icon.
     */
    private Drawable getVoicePlayingDrawable() {
        return DrawableCompatUtil.tintColor(R.drawable.liv_chat_voice_suspend, SdkManager
                .getConfig().getThemeConfig().getLIVSentVoiceMsgPlayingColor()).mutate();
    }

    /**
     * Shown while stopped: the play icon.
     */
    private Drawable getVoicePauseDrawable() {
        return DrawableCompatUtil.tintColor(R.drawable.liv_chat_voice_play, SdkManager
                .getConfig().getThemeConfig().getLIVSentVoiceMsgPlayingColor()).mutate();
    }

    /**
     * Applies theme colors to the duration text, the rounded-corner image and the bubble
     * background. It reads voiceDurationTv and mBubbleView, so they must already hold this row's
     * views.
     */
    private void initThemeColor(BaseViewHolder viewHolder) {
        voiceDurationTv.setTextColor(SdkManager.getConfig().getThemeConfig()
                .getLIVSentVoiceMsgDurationColor());

        ImageView roundedCornersImageView = viewHolder.getView(R.id.rounded_corners);
        roundedCornersImageView.setBackground(DrawableProvider.getSentRoundedCorners());


        Drawable drawable = DrawableCompatUtil.tintColor(mBubbleView.getBackground(), SdkManager
                .getConfig().getThemeConfig().getLIVSentBubbleBackgroundColor()).mutate();
        mBubbleView.setBackground(drawable);
    }

    /**
     * Fills the row for this message. The listeners and timer created below share the fields
     * assigned here.
     */
    @Override
    public void bind(BaseViewHolder helper, final DefaultVoiceMessage1 message, final IConfig
            iConfig, List<IMessage> messageList) {
        context = helper.convertView.getContext();
        final ImageView audioFrequencyIv = helper.getView(R.id.audioFrequencyIv);
        audioFrequencyIv.setImageDrawable(getVoiceFrequencyDrawable());
        final View contentView = helper.getView(R.id.voice_rl);
        // Duration in whole seconds, truncated: 2500 ms becomes 2 and is shown as 2'. The same
        // value sets the waveform length and is passed on resend.
        final long time = message.getDurationTime() / 1000;
        voiceDurationTv = helper.getView(R.id.time_tv_1);
        voiceDurationTv.setText(String.format(Locale.US, "%d'", time));

        mBubbleView = helper.getView(R.id.constraintLayout);

        // The waveform width depends on the measured width of the duration label, so the layout
        // math waits for that size.
        SizeUtils.forceGetViewSize(voiceDurationTv, new SizeUtils.GetSizeListener() {
            @Override
            public void onGetSize(int textWidth, int textHeight) {
                // Cap for the row content: 60% of the screen width. It is also passed to the
                // related-issues list.
                int displayFileMaxWidth = (int) (iConfig.getScreenWidth() / 100.0 * 60.0);
                int scrviewMaxWidth = displayFileMaxWidth - (SizeUtils.dp2px(contentView.getContext(), 33) + textWidth);
                int startWidth = SizeUtils.dp2px(contentView.getContext(), 52);
                int usedWidth = scrviewMaxWidth - startWidth;
                int unitWidth = (int) ((usedWidth) / (60 * 1.0));
                ImageView audioFrequencyIv = helper.getView(R.id.audioFrequencyIv);
                ViewGroup.LayoutParams svLayoutParams = audioFrequencyIv.getLayoutParams();
                // Example with 33 dp = 99 px and 52 dp = 156 px: a 1080 px screen gives a 648 px
                // cap, and a 60 px label leaves 489 px. Subtracting 156 leaves 333 px, which over
                // 60 seconds truncates to 5 px per second. A 10-second message is then 5*10 + 156
                // = 206 px wide, and 60 seconds or more takes the full 489 px.
                svLayoutParams.width = time < 60 ? (unitWidth * (int) time + startWidth) : (scrviewMaxWidth);
                audioFrequencyIv.setLayoutParams(svLayoutParams);
                audioFrequencyIv.setImageDrawable(getVoiceFrequencyDrawable());


                boolean isEvaluationMsg = message.isEvaluation();
                EvaluationView evaluationView = helper.getView(R.id.evaluation_view);
                if (isEvaluationMsg) {
                    evaluationView.setVisibility(View.VISIBLE);
                } else {
                    evaluationView.setVisibility(View.GONE);
                }

                //设置监听事件
                if (message.getEvaluationListener() != null) {
                    evaluationView.setEvaluationListener(message.getEvaluationListener());
                }

                ArrayList<String> displayNameData = message.getRelatedIssuesData();
                final RelatedIssuesView relatedIssuesView = helper.getView(R.id.related_issues_view);
                final RelatedIssuesListener relatedIssuesListener = message.getRelatedIssuesListener();
                // The related-issues list needs both its data and its listener; if either is null,
                // the view is hidden.
                if (displayNameData != null && relatedIssuesListener != null) {
                    //有相关问题
                    relatedIssuesView.initRelatedIssuesAdapter(displayNameData, relatedIssuesListener, message.getRelatedQuestionTips(), displayFileMaxWidth);

                } else {
                    //没有相关问题
                    relatedIssuesView.setVisibility(View.GONE);
                }

                View bubble_view = helper.getView(R.id.content_view);
                // This size is requested only after the waveform width and the related-issues list
                // are set. The bubble and content_rl then take content_view's size plus 22 dp
                // horizontally and 24 dp vertically.
                SizeUtils.forceGetViewSize(bubble_view, new SizeUtils.GetSizeListener() {
                    @Override
                    public void onGetSize(int width, int height) {
                        ViewGroup.LayoutParams layoutParams = mBubbleView.getLayoutParams();
                        layoutParams.width = width + SizeUtils.dp2px(mBubbleView.getContext(), 22);
                        layoutParams.height = height + SizeUtils.dp2px(mBubbleView.getContext(), 24);
                        mBubbleView.setLayoutParams(layoutParams);

                        RelativeLayout rl_bg = helper.getView(R.id.content_rl);
                        ViewGroup.LayoutParams rl_layoutParams = rl_bg.getLayoutParams();
                        rl_layoutParams.width = width + SizeUtils.dp2px(rl_bg.getContext(), 22);
                        rl_layoutParams.height = height + SizeUtils.dp2px(rl_bg.getContext(), 24);
                        rl_bg.setLayoutParams(rl_layoutParams);
                    }
                });

            }
        });

        // The player's callbacks update the row that shows the message now: a player made in an
        // earlier bind is handed this row's listener.
        final MediaPlay.Mp3Listener mp3Listener = new MediaPlay.Mp3Listener() {
            @Override
            public void onMp3Start() {

                ImageView play_iv = helper.getView(R.id.play_iv);
                play_iv.setImageDrawable(getVoicePlayingDrawable());


                message.setPlay(true);
                playAudioAnimation(audioFrequencyIv, message);


            }

            @Override
            public void onMp3Stop() {

                ImageView play_iv = helper.getView(R.id.play_iv);
                play_iv.setImageDrawable(getVoicePauseDrawable());


                audioFrequencyIv.setImageDrawable(getVoiceFrequencyDrawable().mutate());
                message.setPlay(false);


            }
        };
        if (message.getMediaPlay() != null) {
            message.getMediaPlay().setListener(mp3Listener);
        }
        //点击气泡，开始音频播放
        helper.setOnClickListener(R.id.bubble_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Debounce with clicks at 0, 600 and 1200 ms: 600 is rejected (600 - 0 is not over
                // 1000), and 1200 is accepted. lastTime starts at 0, so the first click always
                // passes.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastTime > 1000) {
                    lastTime = currentTime;
                } else {
                    return;
                }
                // The message is marked read and the red dot hidden before the path check, so a
                // click counts as a read even when there is no file to play.
                message.setRead(true);
                helper.setVisible(R.id.liv_red_dot, false);
                String path = message.getPath();
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                // MediaPlay is kept on the message, so later clicks and rebinds reuse it. Each bind
                // hands it the listener of the row it binds.
                mediaPlay = message.getMediaPlay();
                if (mediaPlay == null) {
                    mediaPlay = new MediaPlay(v.getContext(), mp3Listener);
                    message.setMediaPlay(mediaPlay);
                }

                // Toggles playback and updates the flag before the call. The timer task reads that
                // flag, so setting it to false makes a running animation cancel itself on its next
                // tick.
                if (!mediaPlay.isPlaying()) {

                    message.setPlay(true);
                    mediaPlay.startMp3(path);
                } else {
                    message.setPlay(false);
                    mediaPlay.stopMp3();
                }
            }
        });

        // Sets the spinner and resend icon from the send status: only uploading shows the spinner,
        // and only error shows the resend icon. A status matching none of these leaves both views
        // as they were.
        int messageStatus = message.getMessageStatus();
        if (messageStatus == IMessage.SEND_STATUS_SUCCESS) {
            helper.setVisible(R.id.progressBar, false)
                    .setVisible(R.id.resend_iv, false);
        }
        if (messageStatus == IMessage.SEND_STATUS_SUCCESS) {
            helper.setVisible(R.id.progressBar, false)
                    .setVisible(R.id.resend_iv, false);
        } else if (messageStatus == IMessage.SEND_STATUS_ERROR) {
            helper.setVisible(R.id.progressBar, false)
                    .setVisible(R.id.resend_iv, true);
        } else if (messageStatus == IMessage.SEND_STATUS_UPLOAD) {
            helper.setVisible(R.id.progressBar, true)
                    .setVisible(R.id.resend_iv, false);
        } else if (messageStatus == IMessage.SEND_STATUS_READY) {
            helper.setVisible(R.id.progressBar, false)
                    .setVisible(R.id.resend_iv, false);
        }

        // Restores the look from the play flag: a row rebound while its audio plays resumes the
        // animation, and a stopped row shows the idle waveform and play icon. stopTimer here
        // cancels whatever animation this holder was running.
        ImageView play_iv = helper.getView(R.id.play_iv);
        if (message.isPlay()) {
            playAudioAnimation(audioFrequencyIv, message);


            play_iv.setImageDrawable(getVoicePlayingDrawable());
        } else {
            stopTimer();
            audioFrequencyIv.setImageDrawable(getVoiceFrequencyDrawable());


            play_iv.setImageDrawable(getVoicePauseDrawable());
        }

        // A timestamp header shows on the first row, when more than 60,000 ms separate this
        // message from the previous one, or when the message forces it. A gap of exactly 60,000 ms
        // hides it. The adapter position is used as an index into messageList.
        int position = helper.getPosition();
        final MessageTimeView timeView = helper.getView(R.id.time_view);
        if (position != 0) {
            IMessage lastMessage = messageList.get(position - 1);
            if (message.getCreateTime() - lastMessage.getCreateTime() > 1000L * 60) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setTime(TimeUtil.getFriendlyTimeSpanByNow(message.getCreateTime()));
            } else {
                if (message.isForceDisplayTimestamp()) {
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setTime(TimeUtil.getFriendlyTimeSpanByNow(message.getCreateTime()));
                } else {
                    timeView.setVisibility(View.GONE);
                }
            }
        } else {
            timeView.setVisibility(View.VISIBLE);
            timeView.setTime(TimeUtil.getFriendlyTimeSpanByNow(message.getCreateTime()));
        }

        boolean isRead = message.isRead();
        if (isRead) {
            helper.setVisible(R.id.liv_red_dot, false);
        } else {
            helper.setVisible(R.id.liv_red_dot, false);
        }

        iConfig.loadDisplayFile((ImageView) helper.getView(R.id.photo_iv), message.getAvatarResources(), R.drawable.liv_chat_head_visitor);
        View root = helper.getView(R.id.root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iConfig.onClickBlank();
            }
        });
        // Resend removes this message from the list passed to bind, then hands its id, path and
        // duration in whole seconds to iConfig.
        helper.setOnClickListener(R.id.resend_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageList.remove(message);
                iConfig.reSendVoiceMessage(message.getId(), message.getPath(), time, message);
            }
        });

        // Runs last, once voiceDurationTv and mBubbleView point at this row's views.
        initThemeColor(helper);
    }

    /**
     * Starts the waveform animation on imageView for msg. It calls stopTimer first, so the holder
     * keeps only one live timer.
     */
    private void playAudioAnimation(final ImageView imageView, final DefaultVoiceMessage1 msg) {
        stopTimer();
        mTimer = new Timer();

        if (audioAnimationHandler != null) {
            Message message = new Message();
            message.what = 0;
            audioAnimationHandler.sendMessage(message);
        }

        // A new handler for this row's view, created on the calling thread, so this method must
        // run on a thread with a looper.
        audioAnimationHandler = new AudioAnimationHandler(imageView);
        // The task captures these locals, not the fields. It therefore cancels its own timer and
        // signals its own handler even after a later call replaces mTimer and
        // audioAnimationHandler.
        final Timer timer = mTimer;
        final AudioAnimationHandler handler = audioAnimationHandler;

        mTimerTask = new TimerTask() {


            @Override
            public void run() {
                if (msg.isPlay()) {
                    // index cycles 0 to 17: from 17 it wraps to 0, which the handler draws as
                    // frame 1.
                    index = (index + 1) % 18;
                    Message message = new Message();
                    message.what = index;
                    handler.sendMessage(message);
                } else {
                    // Playback has ended or was stopped. Cancelling the timer ends further runs,
                    // and the posted 0 restores the idle frame.
                    msg.setPlay(false);
                    timer.cancel();
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                }
            }
        };
        // No initial delay and one tick every 45 ms, so a full 18-step cycle takes 810 ms.
        mTimer.schedule(mTimerTask, 0, 45);
    }

    /**
     * Posts the idle frame to the current handler, then cancels and clears the timer and task. The
     * handler field is left set.
     */
    private void stopTimer() {
        if (audioAnimationHandler != null) {
            Message message = new Message();
            message.what = 0;
            audioAnimationHandler.sendMessage(message);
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
}
