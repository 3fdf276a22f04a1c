/*
 * Holds a chat message that carries a list of image-and-text entries, plus the url and path passed
 * to the parent, a text body, and optional evaluation, related-question, routing and hand-over
 * text. The constructor fixes itemType, content and the entry list, and starts evaluation in the
 * default state. Everything else is filled in later through setters that store their argument as
 * given. No method reads another field or validates input, so a getter returns null, false or 0
 * for anything never set.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.message;

import com.lornetec.live800lib.live800sdk.lib.imessage.data.ImageAndTextBean;
import com.lornetec.live800lib.live800sdk.lib.imessage.listener.EvaluationListener;
import com.lornetec.live800lib.live800sdk.lib.imessage.listener.ImageMessageClickListener;
import com.lornetec.live800lib.live800sdk.lib.imessage.listener.RelatedIssuesListener;
import com.lornetec.live800lib.live800sdk.request.RoutingInfo;

import java.util.ArrayList;

public class DefaultMoreImageAndTextMessage1 extends IImageMessage {
    /**
     * Evaluation states for evaluationCode: 1 is default, 2 resolved, 3 unresolved. A fresh
     * message holds 1, and setEvaluationCode stores any int without checking the range.
     */
    public static final int EVALUATION_VIEW_STATUS_DEFAULT = 1;
    public static final int EVALUATION_VIEW_STATUS_RESOLVED = 2;
    public static final int EVALUATION_VIEW_STATUS_UNRESOLVED = 3;

    private String content; //发送的内容
    private int evaluationCode; //评价状态
    private EvaluationListener evaluationListener; //评价消息点击响应事件
    private ImageMessageClickListener imageMessageClickListener; //图文消息的点击触发事件
    private ArrayList<ImageAndTextBean> imageAndTextData; //图文消息数据
    private boolean isEvaluation; //是否有评价框
    /**
     * Defaults to false here, while isEvaluation and evaluationCode are assigned in the
     * constructor instead.
     */
    private boolean isForceDisplayTimestamp = false; //是否强制显示时间戳
    private ArrayList<String> relatedIssuesData; //相关问题数据
    private RelatedIssuesListener relatedIssuesListener; //相关问题数据点击响应事件
    private String relatedQuestionTips; //相关问题提示语
    private RoutingInfo routingInfo; //每次对话的评价需要
    private String toOperatorTips; //转真人话术

    /**
     * imageAndTextData is kept as the caller's own list and may be null. itemType goes through
     * setItemType because the parent takes only the url and path.
     */
    public DefaultMoreImageAndTextMessage1(int itemType, String url, String path, String content, ArrayList<ImageAndTextBean> imageAndTextData) {
        super(url, path);
        // Assigned explicitly because an int field would otherwise start at 0, which matches none
        // of the three status constants.
        evaluationCode = EVALUATION_VIEW_STATUS_DEFAULT;
        isEvaluation = false;
        setItemType(itemType);
        this.content = content;
        this.imageAndTextData = imageAndTextData;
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

    /**
     * Hands back the same list the constructor or setter received, so edits made through it change
     * this message. The result may be null.
     */
    public ArrayList<ImageAndTextBean> getImageAndTextData() {
        return imageAndTextData;
    }

    public ImageMessageClickListener getImageMessageClickListener() {
        return imageMessageClickListener;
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

    public RoutingInfo getRoutingInfo() {
        return routingInfo;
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
     * Changes only the evaluation flag; the status code is kept.
     */
    public void setEvaluation(boolean evaluation) {
        isEvaluation = evaluation;
    }

    /**
     * Stores the value unchecked. For example, passing 4 leaves a code that equals none of the
     * constants.
     */
    public void setEvaluationCode(int evaluationCode) {
        this.evaluationCode = evaluationCode;
    }

    public void setEvaluationListener(EvaluationListener evaluationListener) {
        this.evaluationListener = evaluationListener;
    }

    public void setForceDisplayTimestamp(boolean forceDisplayTimestamp) {
        isForceDisplayTimestamp = forceDisplayTimestamp;
    }

    public void setImageAndTextData(ArrayList<ImageAndTextBean> imageAndTextData) {
        this.imageAndTextData = imageAndTextData;
    }

    public void setImageMessageClickListener(ImageMessageClickListener imageMessageClickListener) {
        this.imageMessageClickListener = imageMessageClickListener;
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

    /**
     * Replaces the routing info that the field note ties to per-conversation evaluation; passing
     * null clears it.
     */
    public void setRoutingInfo(RoutingInfo routingInfo) {
        this.routingInfo = routingInfo;
    }

    public void setToOperatorTips(String toOperatorTips) {
        this.toOperatorTips = toOperatorTips;
    }
}
