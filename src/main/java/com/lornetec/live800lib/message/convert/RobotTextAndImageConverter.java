/*
 * Converts a stored robot message that carries news items into the chat list's image-and-text
 * item. A single news item becomes a one-card item; several items become a headline card plus a
 * list of the remaining cards. Both branches copy the routing info, the evaluation flag, related
 * questions, the hand-off-to-operator tip, the evaluation code and the related-question tips from
 * the robot content. They differ in the initial status they set and in whether a tag URL is set.
 */
package com.lornetec.live800lib.message.convert;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.lib.imessage.config.DefaultConfig;
import com.lornetec.live800lib.live800sdk.lib.imessage.data.ImageAndTextBean;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultImageAndTextMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultMoreImageAndTextMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextAndImageMessage;
import com.lornetec.live800lib.live800sdk.request.RoutingInfo;

import java.util.ArrayList;
import java.util.List;

class RobotTextAndImageConverter extends MessageConverter {

    @Override
    protected IMessage convertContent(@NonNull Message message) {
        LIVMessageContent content = message.getMessageContent();
        // Any other content type is rejected with IllegalArgumentException. UIMessageFactory only
        // routes LIVRobotTextAndImageMessage content here, but a direct caller could pass
        // something else.
        if (!(content instanceof LIVRobotTextAndImageMessage)) {
            throw new IllegalArgumentException("message content should be LIVRobotTextAndImageMessage.");
        }
        LIVRobotTextAndImageMessage robotMessage = (LIVRobotTextAndImageMessage)content;

        int direction = message.getDirection();
        IMessage iMessage;
        // Only direction 1 is rejected. Every other direction value is converted as a received
        // item.
        if (direction == 1) {
            throw new RuntimeException("RobotTextAndImageMessage just support DIRECTION_VISITOR_TO_OPERATOR.");
        }

        List<LIVRobotTextAndImageMessage.NewsBean> newsList = robotMessage.getNews();
        // A null or empty news list produces no item at all, so callers must handle a null return.
        if (newsList == null || newsList.size() == 0) {
            return null;
        }

        // With exactly one news item, its URL, picture URL and title fill the single card.
        if (newsList.size() == 1) {
            //一条图文消息
            DefaultImageAndTextMessage1 m = new DefaultImageAndTextMessage1(
                    DefaultConfig.ITEM_RECEIVE_TEXT_IMAGE_NEW,
                    newsList.get(0).getUrl(),
                    newsList.get(0).getPicUrl(),
                    newsList.get(0).getTitle()
            );
            m.setMessageStatus(IMessage.RECEIVED_STATUS_SUCCESS);
            RoutingInfo routingInfo = robotMessage.getRoutingInfoBean();
            if (routingInfo != null) {
                m.setRoutingInfo(routingInfo);
            }
            // needEvaluate is compared as the string "1" from the constant side, so a null value
            // simply leaves evaluation off.
            if ("1".equals(robotMessage.getNeedEvaluate())) {
                m.setEvaluation(true);
            }
            ArrayList<String> relatedQuestions = robotMessage.getRelatedQuestions();
            // An empty related-questions list is treated like null and not set on the item.
            if (relatedQuestions != null && relatedQuestions.size() > 0) {
                m.setRelatedIssuesData(relatedQuestions);
            }
            String toOperatorTips = robotMessage.getToOperatorTips();
            if (!TextUtils.isEmpty(toOperatorTips)){
                m.setToOperatorTips(toOperatorTips);
            }
            // The tag URL is the same URL as the card link. The multi-item branch below sets no
            // tag URL.
            m.setTagUrl(newsList.get(0).getUrl());
            m.setEvaluationCode(message.getRobotEvaluationCode());
            m.setRelatedQuestionTips(robotMessage.getRelatedQuestionTips());
            iMessage = m;
        } else {
            //多条图文消息
            ArrayList<ImageAndTextBean> imageAndTextBeans = new ArrayList<>();
            // Index 0 is passed separately as the headline, so only the rest go into the list. For
            // example, three news items give headline news[0] and list [news[1], news[2]]. With
            // exactly two items, the list holds one card.
            for (int i = 1; i < newsList.size(); i++) {
                LIVRobotTextAndImageMessage.NewsBean bean = newsList.get(i);
                ImageAndTextBean imageAndTextBean = new ImageAndTextBean(bean.getPicUrl(), bean.getUrl(), bean.getTitle());
                imageAndTextBeans.add(imageAndTextBean);
            }
            DefaultMoreImageAndTextMessage1 m = new DefaultMoreImageAndTextMessage1(
                    DefaultConfig.ITEM_RECEIVE_TEXT_MORE_IMAGE_NEW,
                    newsList.get(0).getUrl(),
                    newsList.get(0).getPicUrl(),
                    newsList.get(0).getTitle(),
                    imageAndTextBeans
            );
            // Unlike the single-card branch, which starts at RECEIVED_STATUS_SUCCESS, this item
            // starts at RECEIVED_STATUS_DOWNLOAD.
            m.setMessageStatus(IMessage.RECEIVED_STATUS_DOWNLOAD);
            String needEvaluate = robotMessage.getNeedEvaluate();
            RoutingInfo routingInfo = robotMessage.getRoutingInfoBean();
            if (routingInfo != null) {
                m.setRoutingInfo(routingInfo);
            }
            if ("1".equals(needEvaluate)) {
                m.setEvaluation(true);
            }
            ArrayList<String> relatedQuestions = robotMessage.getRelatedQuestions();
            if (relatedQuestions != null && relatedQuestions.size() > 0) {
                m.setRelatedIssuesData(relatedQuestions);
            }
            String toOperatorTips = robotMessage.getToOperatorTips();
            if (!TextUtils.isEmpty(toOperatorTips)){
                m.setToOperatorTips(toOperatorTips);
            }
            m.setEvaluationCode(message.getRobotEvaluationCode());
            m.setRelatedQuestionTips(robotMessage.getRelatedQuestionTips());
            iMessage = m;
        }
        return iMessage;
    }
}
