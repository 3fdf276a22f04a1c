/*
 * Converts a stored robot text message into a chat list text item, with its content run through
 * EmojiManager.toSpannable. Direction 1 yields a send-side item holding only the text. Any other
 * direction yields a receive-side item that also carries the evaluation flag, related questions,
 * the operator hand-off tip and the evaluation code. Both kinds then get the routing info and the
 * related-question tips, and are marked as not a chat item.
 */
package com.lornetec.live800lib.message.convert;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.lib.imessage.config.DefaultConfig;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultTextMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextMessage;
import com.lornetec.live800lib.live800sdk.request.RoutingInfo;
import com.lornetec.live800lib.session2.EmojiManager;

import java.util.ArrayList;

class RobotTextConverter extends MessageConverter {

    @Override
    protected IMessage convertContent(@NonNull Message message) {
        LIVMessageContent content = message.getMessageContent();
        // Only LIVRobotTextMessage content is accepted. Anything else throws, because the cast
        // below depends on it.
        if (!(content instanceof LIVRobotTextMessage)) {
            throw new IllegalArgumentException("message content should be LIVRobotTextMessage.");
        }
        LIVRobotTextMessage robotMessage = (LIVRobotTextMessage)content;

        DefaultTextMessage1 iMessage;
        EmojiManager emojiManager = EmojiManager.getInstance();
        int direction = message.getDirection();
        // Direction 1 builds a send-side item, so none of the receive-side extras are set on it.
        if (direction == 1) {
            iMessage = new DefaultTextMessage1(
                    emojiManager.toSpannable(robotMessage.getContent()),
                    DefaultConfig.ITEM_SEND_TEXT_NEW
            );
        } else {
            DefaultTextMessage1 m = new DefaultTextMessage1(
                    emojiManager.toSpannable(robotMessage.getContent()),
                    DefaultConfig.ITEM_RECEIVE_TEXT_NEW
            );
            // Evaluation is turned on only for the exact string "1". null or any other value
            // leaves it off.
            if ("1".equals(robotMessage.getNeedEvaluate())) {
                m.setEvaluation(true);
            }
            ArrayList<String> relatedQuestions = robotMessage.getRelatedQuestions();
            // A null or empty related-questions list leaves the item's related-issues data unset.
            if (relatedQuestions != null && relatedQuestions.size() > 0) {
                m.setRelatedIssuesData(relatedQuestions);
            }
            String toOperatorTips = robotMessage.getToOperatorTips();
            // TextUtils.isEmpty treats both null and "" as absent, so an empty tip is not set.
            if (!TextUtils.isEmpty(toOperatorTips)){
                m.setToOperatorTips(toOperatorTips);
            }
            m.setEvaluationCode(message.getRobotEvaluationCode());
            iMessage = m;
        }
        // Routing info is applied after the branch, so items of either direction carry it when the
        // robot content has it.
        RoutingInfo routingInfo = robotMessage.getRoutingInfoBean();
        if (routingInfo != null) {
            iMessage.setRoutingInfo(routingInfo);
        }
        // Both directions are flagged as non-chat items, which keeps robot replies distinct from
        // items built by the other converters.
        iMessage.setChat(false);
        iMessage.setRelatedQuestionTips(robotMessage.getRelatedQuestionTips());
        return iMessage;
    }

}
