/*
 * Read-only robot news answer: a list of news cards plus the follow-up fields the text answer also
 * carries, such as related questions, the rating flag, hand-over tips and routing. There are no
 * setters or constructor, so each field stays null unless the reply JSON fills it.
 */
package com.lornetec.live800lib.live800sdk.message.robot;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.request.RoutingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A robotNews answer, filled by Gson from the reply element.
 */
public class LIVRobotTextAndImageMessage extends LIVMessageContent {
    /**
     * Null, not empty, when the reply has no news element. An empty array gives an empty list.
     */
    private List<NewsBean> news;
    private ArrayList<String> relatedQuestions;
    private String relatedQuestionTips;
    /**
     * A string, not a boolean. The text answer's comment gives "1" for an answer that can be
     * rated.
     */
    private String needEvaluate;
    private String toOperatorTips;
    private RoutingInfo routingInfo;
    private String robotChatDetailId;
    private String answerId;
    private String other;

    public List<NewsBean> getNews() {
        return news;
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

    /**
     * One news card of three strings. Each is null when the reply leaves it out.
     */
    public static class NewsBean {
        private String title;
        private String url;
        private String picUrl;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getPicUrl() {
            return picUrl;
        }
    }
}
