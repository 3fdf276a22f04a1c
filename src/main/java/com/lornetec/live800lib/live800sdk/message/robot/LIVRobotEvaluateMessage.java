/*
 * Plain holder of four strings that name a robot answer and its rating. Each stays null until its
 * setter is called.
 */
package com.lornetec.live800lib.live800sdk.message.robot;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;

/**
 * Rates a robot answer.
 */
public class LIVRobotEvaluateMessage extends LIVMessageContent {
    /**
     * Per LIVRobotTextMessage, the answer's other JSON text goes back with a rating, and this
     * field holds it.
     */
    private String other;
    /**
     * robotChatDetailId and answerId match the same-named getters on the robot text and news
     * answers, so those values can be copied across.
     */
    private String robotChatDetailId;
    private String value;
    private String answerId;

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getRobotChatDetailId() {
        return robotChatDetailId;
    }

    public void setRobotChatDetailId(String robotChatDetailId) {
        this.robotChatDetailId = robotChatDetailId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }
}
