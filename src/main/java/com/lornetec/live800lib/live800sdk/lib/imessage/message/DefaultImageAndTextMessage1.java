/*
 * Holds one image-and-text chat message. It keeps the url and path handed to the parent, a text
 * body, and optional evaluation, related-question, routing and hand-over text. The constructor
 * sets itemType and content and switches evaluation off. Callers then fill the remaining fields
 * through setters that store their argument unchanged. Nothing is computed or checked, so each
 * getter returns exactly what was last stored, or null or false for fields never set.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.message;

import com.lornetec.live800lib.live800sdk.lib.imessage.listener.EvaluationListener;
import com.lornetec.live800lib.live800sdk.lib.imessage.listener.ImageMessageClickListener;
import com.lornetec.live800lib.live800sdk.lib.imessage.listener.RelatedIssuesListener;
import com.lornetec.live800lib.live800sdk.request.RoutingInfo;

import java.util.ArrayList;

public class DefaultImageAndTextMessage1 extends IImageMessage {
    /**
     * The three evaluation states stored in evaluationCode. A new message starts at 1 (default)
     * until setEvaluationCode moves it to 2 or 3. setEvaluationCode accepts any int, so keeping
     * the value within 1 to 3 is up to the caller.
     */
    public static final int EVALUATION_VIEW_STATUS_DEFAULT = 1;
    public static final int EVALUATION_VIEW_STATUS_RESOLVED = 2;
    public static final int EVALUATION_VIEW_STATUS_UNRESOLVED = 3;

    private String content; //发送的内容
    private int evaluationCode; //评价状态
    private EvaluationListener evaluationListener; //评价消息点击响应事件
    private ImageMessageClickListener imageMessageClickListener; //图文消息的点击触发事件
    private boolean isEvaluation; //是否有评价框
    /**
     * Only this field has an initializer. The other primitives get their values in the
     * constructor, and the reference fields stay null until set.
     */
    private boolean isForceDisplayTimestamp = false; //是否强制显示时间戳
    private String tagUrl; //转真人标记消息点击跳转外链
    private ArrayList<String> relatedIssuesData; //相关问题数据
    private RelatedIssuesListener relatedIssuesListener; //相关问题数据点击响应事件
    private String relatedQuestionTips; //相关问题提示语
    private RoutingInfo routingInfo; //每次对话的评价需要
    private String toOperatorTips; //转真人话术

    /**
     * The parent constructor takes only the url and path, so itemType is stored
     * afterwards through setItemType.
     */
    public DefaultImageAndTextMessage1(int itemType, String url, String path, String content) {
        super(url, path);
        // Assigned before any setter can run, so a message that is never evaluated still reports
        // status 1 rather than the int default 0.
        evaluationCode = EVALUATION_VIEW_STATUS_DEFAULT;
        isEvaluation = false;
        setItemType(itemType);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public int getEvaluationCode() {
        return evaluationCode;
    }

    public EvaluationListener getEvaluationListener() {
        return evaluationListener;
    }

    public ImageMessageClickListener getImageMessageClickListener() {
        return imageMessageClickListener;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this message. Returns
     * null when the list was never set.
     */
    public ArrayList<String> getRelatedIssuesData() {
        return relatedIssuesData;
    }

    public RelatedIssuesListener getRelatedIssuesListener() {
        return relatedIssuesListener;
    }

    public String getRelatedQuestionTips() {
        return relatedQuestionTips;
    }

    public RoutingInfo getRoutingInfo() {
        return routingInfo;
    }

    public String getTagUrl() {
        return tagUrl;
    }

    public String getToOperatorTips() {
        return toOperatorTips;
    }

    public boolean isEvaluation() {
        return isEvaluation;
    }

    public boolean isForceDisplayTimestamp() {
        return isForceDisplayTimestamp;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Only toggles whether an evaluation box is wanted; evaluationCode keeps its current value.
     */
    public void setEvaluation(boolean evaluation) {
        isEvaluation = evaluation;
    }

    public void setEvaluationCode(int evaluationCode) {
        this.evaluationCode = evaluationCode;
    }

    public void setEvaluationListener(EvaluationListener evaluationListener) {
        this.evaluationListener = evaluationListener;
    }

    public void setForceDisplayTimestamp(boolean forceDisplayTimestamp) {
        isForceDisplayTimestamp = forceDisplayTimestamp;
    }

    public void setImageMessageClickListener(ImageMessageClickListener imageMessageClickListener) {
        this.imageMessageClickListener = imageMessageClickListener;
    }

    /**
     * Keeps the reference it is given rather than a copy, so later edits to that list by the
     * caller are seen here.
     */
    public void setRelatedIssuesData(ArrayList<String> relatedIssuesData) {
        this.relatedIssuesData = relatedIssuesData;
    }

    public void setRelatedIssuesListener(RelatedIssuesListener relatedIssuesListener) {
        this.relatedIssuesListener = relatedIssuesListener;
    }

    public void setRelatedQuestionTips(String relatedQuestionTips) {
        this.relatedQuestionTips = relatedQuestionTips;
    }

    public void setRoutingInfo(RoutingInfo routingInfo) {
        this.routingInfo = routingInfo;
    }

    public void setTagUrl(String tagUrl) {
        this.tagUrl = tagUrl;
    }

    public void setToOperatorTips(String toOperatorTips) {
        this.toOperatorTips = toOperatorTips;
    }
}
