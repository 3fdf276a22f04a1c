package com.lornetec.live800lib.live800sdk.message.robot;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.request.RoutingInfo;

import java.util.ArrayList;

/**
 * A question sent to the robot, or its robotText answer (filled by Gson from the reply element).
 */
public class LIVRobotTextMessage extends LIVMessageContent {
    private String content;
    private ArrayList<String> relatedQuestions;
    private String relatedQuestionTips;
    /**
     * "1" when the answer can be rated.
     */
    private String needEvaluate;
    private String toOperatorTips;
    private RoutingInfo routingInfo;
    private String robotChatDetailId;
    private String answerId;
    /**
     * A JSON text whose solved/unsolved values go back with a rating.
     */
    private String other;

    public LIVRobotTextMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getRelatedQuestions() {
        return relatedQuestions;
    }

    public String getRelatedQuestionTips() {
        return relatedQuestionTips;
    }

    public String getNeedEvaluate() {
        return needEvaluate;
    }

    public String getToOperatorTips() {
        return toOperatorTips;
    }

    public RoutingInfo getRoutingInfoBean() {
        return routingInfo;
    }

    public String getRobotChatDetailId() {
        return robotChatDetailId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getOther() {
        return other;
    }
}
