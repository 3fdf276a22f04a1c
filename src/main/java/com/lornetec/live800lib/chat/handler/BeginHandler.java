/*
 * Resets the stored conversation's message id, sent flag and evaluated flag when a chat begins,
 * then saves the conversation back to the database.
 */
package com.lornetec.live800lib.chat.handler;

import com.lornetec.live800lib.live800sdk.db.bean.Conversation;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;

import org.json.JSONObject;

public class BeginHandler extends BaseChatHandler {

    @Override
    public void handle(JSONObject object) {
        //获取当前会话数据
        Conversation conversation = SQLModule.getInstance().getConversationForDB();
        // With no stored conversation, nothing is reset or saved and the method returns silently.
        if (conversation != null) {
            //清空之前存的msgid
            conversation.setMsgId("");
            //把之前的hasSendMsg置为false
            conversation.setHasSendMsg(false);
            //把之前的hasEvaluated置为false
            conversation.setHasEvaluated(false);
            //保存到数据库
            SQLModule.getInstance().getConversationSQLModule().saveData(conversation);
        }
    }
}
