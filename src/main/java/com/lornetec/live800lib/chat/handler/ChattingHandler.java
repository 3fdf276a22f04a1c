/*
 * Records that a chat has started. It stores the incoming msgId on the current conversation, saves
 * a new operator record, makes that operator current in SdkManager and sets the chat status.
 */
package com.lornetec.live800lib.chat.handler;

import com.lornetec.live800lib.live800sdk.db.bean.Conversation;
import com.lornetec.live800lib.live800sdk.db.bean.Operator;
import com.lornetec.live800lib.live800sdk.db.mudole.OperatorSQLModule;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.session.SdkManager;

import org.json.JSONObject;

public class ChattingHandler extends BaseChatHandler {

    @Override
    public void handle(JSONObject object) {
        // optString without a default yields an empty string when the key is missing, so an absent
        // field is stored as "" and not as null.
        String chatMsgId = object.optString("msgId");
        String photoRemoteUrl = object.optString("operatorPhoto");
        String operatorServerId = object.optString("operatorId");

        Conversation conversation = SQLModule.getInstance().getConversationForDB();
        if (conversation == null) {
            // Unlike BeginHandler and OperatorHandler, a missing conversation here is treated as
            // an error and aborts the whole update.
            throw new RuntimeException("conversation is null.");
        }
        conversation.setMsgId(chatMsgId);
        SQLModule.getInstance().getConversationSQLModule().saveData(conversation);

        OperatorSQLModule operatorSQLModule = SQLModule.getInstance().getOperatorSQLModule();
        // The new Operator carries only a photo URL and a server id, and it replaces the current
        // operator in both the database and SdkManager.
        Operator op = new Operator();
        op.setPhotoRemoteUrl(photoRemoteUrl);
        op.setOperatorServerId(operatorServerId);
        operatorSQLModule.saveData(op);
        SdkManager.getInstance().setOperator(op);
        SdkManager.getChatStatus().setStatus(2);
    }
}
