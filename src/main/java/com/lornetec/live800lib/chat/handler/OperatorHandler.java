/*
 * Updates the current operator from an incoming message. It builds an Operator from the photo URL
 * and operator id, saves it, and makes it current in SdkManager. Unlike ChattingHandler, it leaves
 * the conversation's message id and the chat status untouched.
 */
package com.lornetec.live800lib.chat.handler;

import com.lornetec.live800lib.live800sdk.db.bean.Conversation;
import com.lornetec.live800lib.live800sdk.db.bean.Operator;
import com.lornetec.live800lib.live800sdk.db.mudole.OperatorSQLModule;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.session.SdkManager;

import org.json.JSONObject;

public class OperatorHandler extends BaseChatHandler {

    @Override
    public void handle(JSONObject object) {
        String photoRemoteUrl = object.optString("operatorPhoto", "");
        String operatorServerId = object.optString("operatorId", "");
        Conversation conversation = SQLModule.getInstance().getConversationForDB();
        // Without a stored conversation the update is skipped entirely, and no operator is saved
        // or set.
        if (conversation == null) {
            return;
        }
        // The conversation is saved exactly as it was read, because no field is changed before
        // this call.
        SQLModule.getInstance().getConversationSQLModule().saveData(conversation);

        OperatorSQLModule operatorSQLModule = SQLModule.getInstance().getOperatorSQLModule();
        // Missing fields default to "", so the operator may carry an empty photo URL or id.
        Operator op = new Operator();
        op.setPhotoRemoteUrl(photoRemoteUrl);
        op.setOperatorServerId(operatorServerId);
        operatorSQLModule.saveData(op);
        SdkManager.getInstance().setOperator(op);
    }
}
