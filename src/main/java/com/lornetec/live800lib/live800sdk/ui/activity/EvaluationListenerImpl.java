/*
 * Handles a user's resolved or unresolved rating of a robot answer. onResolved and onUnresolved
 * pass a code and a JSON key to requestServerAndRefreshUI, which loads the stored message and gets
 * that key's value from the answer's JSON other field through getOther. evaluate then saves the
 * rating locally, builds an evaluation message carrying the answer's ids and sends it as a robot
 * message. The list is redrawn at once, and again when the server replies.
 */
package com.lornetec.live800lib.live800sdk.ui.activity;

import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.message.convert.MessageFactory;
import com.lornetec.live800lib.util.LogProxy;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.mudole.MessageSQLModule;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.lib.imessage.listener.EvaluationListener;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.listener.LIVSendRobotMessageListener;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotEvaluateMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextAndImageMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextMessage;
import com.lornetec.live800lib.live800sdk.sdk.LIVHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 评价的监听处理类
 */
public class EvaluationListenerImpl implements EvaluationListener {

    /**
     * Chat screen that is redrawn after a rating and that receives the server's reply message.
     */
    IChattingView iChattingView;

    /**
     * Taken from the SQLModule singleton when the listener is built; used both to load the rated
     * message and to save its new rating code.
     */
    MessageSQLModule messageSQLModule = SQLModule.getInstance().getMessageSQLModule();

    public EvaluationListenerImpl(IChattingView iChattingView) {
        this.iChattingView = iChattingView;
    }

    /**
     * Only robot text and text-and-image answers supply the other field. If the key is absent the
     * result is "". If parsing fails, the exception is reported and null is returned, which makes
     * the caller drop the rating. A null message or null content throws instead of returning.
     */
    private String getOther(Message message, String contentName) {
        if (message == null) {
            throw new RuntimeException("EvaluationListenerImpl:message is null");
        }

        LIVMessageContent messageContent = message.getMessageContent();

        if (messageContent == null) {
            throw new RuntimeException("EvaluationListenerImpl:messageContent is null");
        }

        String other = null;

        if (messageContent instanceof LIVRobotTextMessage) {
            other = ((LIVRobotTextMessage) messageContent).getOther();
        } else if (messageContent instanceof LIVRobotTextAndImageMessage) {
            other = ((LIVRobotTextAndImageMessage) messageContent).getOther();
        }

        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(other);
        } catch (JSONException e) {
            LogProxy.reportException(e);
        }

        if (jsonObject == null) {
            return null;
        }

        return jsonObject.optString(contentName, "");
    }

    /**
     * getOther must succeed before anything is saved or sent. A message whose JSON can't be read
     * keeps its stored rating, and the list is not refreshed.
     */
    private void requestServerAndRefreshUI(long messageId, int evaluationCode, String contentName) {
        Message message = messageSQLModule.queryDataById(messageId);

        String other = getOther(message, contentName);

        if (other == null) {
            return;
        }

        evaluate(other, evaluationCode, message);

        iChattingView.notifyDataSetChanged();
    }

    /**
     * The rating code is written to the local message before the request goes out, so the list
     * shows the choice whether or not sending succeeds.
     */
    public void evaluate(String other, int evaluationCode, Message message) {
        message.setRobotEvaluationCode(evaluationCode);
        messageSQLModule.saveData(message);

        LIVRobotEvaluateMessage sendMessageContent = new LIVRobotEvaluateMessage();
        sendMessageContent.setOther(other);

        LIVMessageContent receiveMessageContent = message.getMessageContent();

        String robotChatDetailId = "";
        String answerId = "";
        String value;

        // 2 = solved
        if (evaluationCode == 2) {
            // The server value is the reverse of the code: 2 from onResolved sends "0", and any
            // other code, such as 3 from onUnresolved, sends "1".
            value = "0";
        } else {
            value = "1";
        }

        // The ids come from the same two content types that getOther reads; for any other type
        // both stay empty strings.
        if (receiveMessageContent instanceof LIVRobotTextMessage) {
            LIVRobotTextMessage robotTextMessage = (LIVRobotTextMessage) receiveMessageContent;
            robotChatDetailId = robotTextMessage.getRobotChatDetailId();
            answerId = robotTextMessage.getAnswerId();
        } else if (receiveMessageContent instanceof LIVRobotTextAndImageMessage) {
            LIVRobotTextAndImageMessage robotTextAndImageMessage = (LIVRobotTextAndImageMessage) receiveMessageContent;
            robotChatDetailId = robotTextAndImageMessage.getRobotChatDetailId();
            answerId = robotTextAndImageMessage.getAnswerId();
        }

        sendMessageContent.setRobotChatDetailId(robotChatDetailId);

        sendMessageContent.setValue(value);

        sendMessageContent.setAnswerId(answerId);

        Message messageToServer = MessageFactory.createMessage(sendMessageContent, 2, System.currentTimeMillis(), "");
        LIVHelper.sendRobotMessage(messageToServer, new LIVSendRobotMessageListener() {
            @Override
            public void onSendMessageStart(Message message) {

            }

            @Override
            public void onSendMessageSuccess(Message message, Message responseMessage) {
                // On success the session is told that a robot message was sent. A non-null reply
                // is converted to a UI message and added to the list with status -1.
                SdkManager.getInstance().onRobotMessageSent();
                if (responseMessage != null) {
                    IMessage messagesToUi = MessageFactory.convert(responseMessage);
                    iChattingView.notifyDataSetChangedByUiMessage(messagesToUi, -1);
                }
            }

            @Override
            public void onSendMessageError(Message message, LIVError error) {

            }
        });
    }

    @Override
    public void onResolved(long messageId) {
        // Code 2 is stored on the message, and the "solved" key selects the payload that is sent
        // back.
        requestServerAndRefreshUI(messageId, 2, "solved");
    }

    @Override
    public void onUnresolved(long messageId) {
        requestServerAndRefreshUI(messageId, 3, "unsolved");
    }
}
