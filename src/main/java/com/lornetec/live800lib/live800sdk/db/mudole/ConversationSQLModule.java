/*
 * Saves and loads rows of the conversation table through SQLModule, which supplies the open
 * database. saveData writes every field through SQLModule.upsert and stores the two flags as 1 or
 * 0. queryDataByAccountId reads the flags back, treating any nonzero value as true.
 */
package com.lornetec.live800lib.live800sdk.db.mudole;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornetec.live800lib.live800sdk.db.bean.Conversation;

/**
 * The conversation table.
 */
public class ConversationSQLModule {

    private static final String TABLE = "conversation";

    private final SQLModule sqlModule;

    ConversationSQLModule(SQLModule sqlModule) {
        this.sqlModule = sqlModule;
    }

    /**
     * Inserts a new conversation (its id is then set) or updates the stored one, and returns the
     * row id.
     */
    public synchronized long saveData(Conversation conversation) {
        ContentValues values = new ContentValues();
        values.put("account_id", conversation.getAccountId());
        values.put("target_id", conversation.getTargetId());
        values.put("msg_id", conversation.getMsgId());
        values.put("has_send_msg", conversation.getHasSendMsg() ? 1 : 0);
        values.put("has_evaluated", conversation.getHasEvaluated() ? 1 : 0);
        // A null id inserts a new row; an id whose row no longer exists is inserted again under
        // that same id, so the object keeps its id.
        long id = sqlModule.upsert(TABLE, conversation.getId(), values);
        // -1 means the insert failed; the object then keeps its previous id, which may still be
        // null.
        if (id != -1) {
            conversation.setId(id);
        }
        return id;
    }

    /**
     * The latest conversation of the account, or null.
     */
    Conversation queryDataByAccountId(long accountId) {
        // Newest first with a limit of one, so when an account has several conversations the one
        // with the highest _id is returned.
        Cursor cursor = sqlModule.getDatabase().query(TABLE, null, "account_id = ?",
                new String[]{String.valueOf(accountId)}, null, null, "_id DESC", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Conversation conversation = new Conversation();
            conversation.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            conversation.setAccountId(cursor.getLong(cursor.getColumnIndexOrThrow("account_id")));
            conversation.setTargetId(cursor.getString(cursor.getColumnIndexOrThrow("target_id")));
            conversation.setMsgId(cursor.getString(cursor.getColumnIndexOrThrow("msg_id")));
            conversation.setHasSendMsg(cursor.getInt(cursor.getColumnIndexOrThrow("has_send_msg")) != 0);
            conversation.setHasEvaluated(cursor.getInt(cursor.getColumnIndexOrThrow("has_evaluated")) != 0);
            return conversation;
        } finally {
            cursor.close();
        }
    }
}
