/*
 * Holds a text chat message whose body is a SpannableString. It also keeps flags for chat and
 * evaluation display, related questions, routing info, hand-over text and a list of synchronized
 * product links. The constructor marks the message as chat, sets the evaluation state to default
 * and creates an empty link list. It then passes the text and itemType to the parent's setters.
 * The nested LinkSynchronizationBean carries one link's name, price, picture fields and material
 * as plain strings.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.message;

import android.text.SpannableString;

import com.lornetec.live800lib.live800sdk.request.RoutingInfo;

import java.util.ArrayList;

public class DefaultTextMessage1 extends ITextMessage {
    /**
     * Status values for evaluationCode. The constructor starts at 1, and setEvaluationCode stores
     * any int unchecked.
     */
    public static final int EVALUATION_VIEW_STATUS_DEFAULT = 1;
    public static final int EVALUATION_VIEW_STATUS_RESOLVED = 2;
    public static final int EVALUATION_VIEW_STATUS_UNRESOLVED = 3;

    private boolean isEvaluation; //是否有评价框
    /**
     * True from the constructor onward unless setChat(false) is called.
     */
    private boolean isChat; //是否为聊天消息
    private boolean isForceDisplayTimestamp = false; //是否强制显示时间戳
    private int evaluationCode; //评价状态
    private ArrayList<String> relatedIssuesData; //相关问题数据
    private String relatedQuestionTips; //相关问题提示语
    private ArrayList<LinkSynchronizationBean> linkSynchronizationList; //链接同步
    private RoutingInfo routingInfo; //每次对话的评价需要
    private String toOperatorTips;  // 转真人话术

    public DefaultTextMessage1(SpannableString string, int itemType) {
        evaluationCode = EVALUATION_VIEW_STATUS_DEFAULT;
        isEvaluation = false;
        isChat = true;
        // Created here so that getLinkSynchronizationList returns an empty list rather than null
        // for a new message. setLinkSynchronizationList can still replace it, including with null.
        linkSynchronizationList = new ArrayList<>();
        setMessageContent(string);
        setItemType(itemType);
    }

    public int getEvaluationCode() {
        return evaluationCode;
    }

    /**
     * Returns the live list, so a caller can add entries to it directly instead of replacing it.
     */
    public ArrayList<LinkSynchronizationBean> getLinkSynchronizationList() {
        return linkSynchronizationList;
    }

    /**
     * Unlike the link list, this starts null and stays null until setRelatedIssuesData is called.
     */
    public ArrayList<String> getRelatedIssuesData() {
        return relatedIssuesData;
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

    public boolean isChat() {
        return isChat;
    }

    public boolean isEvaluation() {
        return isEvaluation;
    }

    public boolean isForceDisplayTimestamp() {
        return isForceDisplayTimestamp;
    }

    public void setChat(boolean chat) {
        isChat = chat;
    }

    public void setEvaluation(boolean evaluation) {
        isEvaluation = evaluation;
    }

    public void setEvaluationCode(int evaluationCode) {
        this.evaluationCode = evaluationCode;
    }

    public void setForceDisplayTimestamp(boolean forceDisplayTimestamp) {
        isForceDisplayTimestamp = forceDisplayTimestamp;
    }

    public void setLinkSynchronizationList(ArrayList<LinkSynchronizationBean> linkSynchronizationList) {
        this.linkSynchronizationList = linkSynchronizationList;
    }

    public void setRelatedIssuesData(ArrayList<String> relatedIssuesData) {
        this.relatedIssuesData = relatedIssuesData;
    }

    public void setRelatedQuestionTips(String relatedQuestionTips) {
        this.relatedQuestionTips = relatedQuestionTips;
    }

    public void setRoutingInfo(RoutingInfo routingInfo) {
        this.routingInfo = routingInfo;
    }

    public void setToOperatorTips(String toOperatorTips) {
        this.toOperatorTips = toOperatorTips;
    }

    /**
     * Holds five strings with no checks, and every one of them may be null.
     */
    public static class LinkSynchronizationBean {
        private String material;
        private String name;
        private String pic;
        private String picUrl;
        private String price;

        /**
         * The parameter order (name, price, picUrl, material, pic) differs from the field order,
         * so callers must follow the parameter list when passing positionally.
         */
        public LinkSynchronizationBean(String name, String price, String picUrl, String material, String pic) {
            this.name = name;
            this.price = price;
            this.picUrl = picUrl;
            this.material = material;
            this.pic = pic;
        }

        public String getMaterial() {
            return material;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getPrice() {
            return price;
        }

        public void setMaterial(String material) {
            this.material = material;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
