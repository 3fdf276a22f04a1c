/*
 * Holds a recorded voice message. It keeps the local path passed to the parent, the duration, read
 * and playing flags, and optional evaluation, related-question and playback objects. The
 * constructor sets itemType, duration and read state, and starts with isPlay false. Callers change
 * isPlay and isRead later through setters, and the class never ties the two together. mediaPlay
 * and the listeners stay null until they are set.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.message;

import com.lornetec.live800lib.live800sdk.lib.imessage.listener.EvaluationListener;
import com.lornetec.live800lib.live800sdk.lib.imessage.listener.RelatedIssuesListener;
import com.lornetec.live800lib.live800sdk.lib.imessage.listener.VoiceClickListener;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.MediaPlay;

import java.util.ArrayList;

public class DefaultVoiceMessage1 extends IFileMessage {
    /**
     * Stored exactly as passed to the constructor; this class fixes no unit for it.
     */
    private long durationTime; //录音持续时间
    private boolean isEvaluation; //是否有评价框
    /**
     * Has no initializer and is not set in the constructor, so it relies on the Java default of
     * false.
     */
    private boolean isForceDisplayTimestamp; //是否强制显示时间戳
    private boolean isPlay; //播放状态
    private boolean isRead; //已读标记
    private EvaluationListener evaluationListener; //评价消息点击响应事件
    private MediaPlay mediaPlay; //媒体播放类
    private ArrayList<String> relatedIssuesData; //相关问题数据
    private String relatedQuestionTips; //相关问题提示语
    private RelatedIssuesListener relatedIssuesListener; //相关问题数据点击响应事件
    private VoiceClickListener voiceClickListener; //语音消息点击响应事件

    public DefaultVoiceMessage1(int itemType, String path, long durationTime, boolean isRead) {
        // The remote url is not an argument here, so the parent always receives the same fixed value.
        super("", path);
        isEvaluation = false;
        setItemType(itemType);
        this.durationTime = durationTime;
        isPlay = false;
        // Taken from the caller, so each message can start either read or unread.
        this.isRead = isRead;
    }

    public long getDurationTime() {
        return durationTime;
    }

    public EvaluationListener getEvaluationListener() {
        return evaluationListener;
    }

    public MediaPlay getMediaPlay() {
        return mediaPlay;
    }

    public ArrayList<String> getRelatedIssuesData() {
        return relatedIssuesData;
    }

    public RelatedIssuesListener getRelatedIssuesListener() {
        return relatedIssuesListener;
    }

    public String getRelatedQuestionTips() {
        return relatedQuestionTips;
    }

    public boolean isEvaluation() {
        return isEvaluation;
    }

    public boolean isForceDisplayTimestamp() {
        return isForceDisplayTimestamp;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setDurationTime(long durationTime) {
        this.durationTime = durationTime;
    }

    public void setEvaluation(boolean evaluation) {
        isEvaluation = evaluation;
    }

    public void setEvaluationListener(EvaluationListener evaluationListener) {
        this.evaluationListener = evaluationListener;
    }

    public void setForceDisplayTimestamp(boolean forceDisplayTimestamp) {
        isForceDisplayTimestamp = forceDisplayTimestamp;
    }

    /**
     * Stores the player reference only; nothing in this class starts, stops or checks it.
     */
    public void setMediaPlay(MediaPlay mediaPlay) {
        this.mediaPlay = mediaPlay;
    }

    /**
     * Only records the flag; it does not control mediaPlay.
     */
    public void setPlay(boolean play) {
        isPlay = play;
    }

    public void setRead(boolean read) {
        this.isRead = read;
    }

    public void setRelatedIssuesData(ArrayList<String> relatedIssuesData) {
        this.relatedIssuesData = relatedIssuesData;
    }

    public void setRelatedIssuesListener(RelatedIssuesListener relatedIssuesListener) {
        this.relatedIssuesListener = relatedIssuesListener;
    }

    public void setRelatedQuestionTips(String relatedQuestionTips) {
        this.relatedQuestionTips = relatedQuestionTips;
    }
}
