/*
 * Stores chat messages in the message table and turns rows back into Message objects with typed
 * content. On save the content object is written as Gson JSON next to its simple class name. On
 * load, read fills every column and parseContent resolves that name through the content packages,
 * caching the result, before deserialising the JSON. queryMessagesById pages backward through the
 * current conversation taken from SQLModule, so loading older history means passing the id of the
 * oldest message already shown.
 */
package com.lornetec.live800lib.live800sdk.db.mudole;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.util.LogProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message table. Saving stores the content as Gson JSON with its simple class name; loading
 * rebuilds the content from them.
 */
public class MessageSQLModule {

    private static final String TABLE = "message";

    /**
     * Content classes live in message.chat, message.robot or message itself; a stored simple
     * name is looked up in that order.
     */
    private static final String[] CONTENT_PACKAGES;

    static {
        String name = LIVMessageContent.class.getName();
        // The base is the package of LIVMessageContent,
        // com.lornetec.live800lib.live800sdk.message; each entry ends in a dot so a stored simple
        // name can be appended directly.
        String base = name.substring(0, name.lastIndexOf('.'));
        CONTENT_PACKAGES = new String[]{base + ".chat.", base + ".robot.", base + "."};
    }

    private final SQLModule sqlModule;
    /**
     * One Gson instance serves both saving and loading, so content JSON is written and read with
     * the same field mapping.
     */
    private final Gson gson = new Gson();
    /**
     * Maps a simple name to its class, or to null when no package held a matching subclass, so
     * failed Class.forName searches are not repeated for every row of that type; only
     * findContentClass touches it, under its lock.
     */
    private final Map<String, Class<?>> contentClasses = new HashMap<>();

    MessageSQLModule(SQLModule sqlModule) {
        this.sqlModule = sqlModule;
    }

    /**
     * Inserts a new message (its id is then set) or updates the stored one. The current content
     * object is serialised again, so changes made to it are kept.
     */
    public synchronized long saveData(Message message) {
        LIVMessageContent messageContent = message.getMessageContent();
        // Without a content object, whatever content and contentType the message already carries
        // are stored unchanged.
        if (messageContent != null) {
            message.setContent(gson.toJson(messageContent));
            // Only the simple name is kept; loading resolves it through CONTENT_PACKAGES in order,
            // so a content class must sit in one of those packages to be rebuilt.
            message.setContentType(messageContent.getClass().getSimpleName());
        }
        ContentValues values = new ContentValues();
        values.put("direction", message.getDirection());
        values.put("sent_status", message.getSentStatus());
        values.put("received_status", message.getReceivedStatus());
        values.put("send_time", message.getSendTime());
        values.put("received_time", message.getReceivedTime());
        values.put("operator_id", message.getOperatorId());
        values.put("conversation_id", message.getConversationId());
        values.put("chat_msg_id", message.getChatMsgId());
        values.put("content", message.getContent());
        values.put("content_type", message.getContentType());
        values.put("progress", message.getProgress());
        values.put("robot_evaluation_code", message.getRobotEvaluationCode());
        // Same rules as the other tables: a null id inserts, a missing row is inserted again under
        // its id, and -1 leaves the id as it was.
        long id = sqlModule.upsert(TABLE, message.getId(), values);
        if (id != -1) {
            message.setId(id);
        }
        return id;
    }

    /**
     * The stored message with this id, or null.
     */
    public Message queryDataById(long id) {
        Cursor cursor = sqlModule.getDatabase().query(TABLE, null, "_id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * One page of the current conversation: the limit newest messages older than beforeId
     * (-1 for the newest page), oldest first. Without a conversation the page is empty.
     */
    public List<Message> queryMessagesById(int beforeId, int limit) {
        List<Message> messages = new ArrayList<>();
        Long conversationId = sqlModule.getConversationID();
        if (conversationId == null) {
            return messages;
        }
        String selection = "conversation_id = ?";
        String[] args = {String.valueOf(conversationId)};
        // Example: beforeId 120 with limit 20 selects the 20 highest ids below 120 in this
        // conversation; any negative beforeId drops the bound and gives the newest 20.
        if (beforeId >= 0) {
            selection += " AND _id < ?";
            args = new String[]{String.valueOf(conversationId), String.valueOf(beforeId)};
        }
        Cursor cursor = sqlModule.getDatabase().query(TABLE, null, selection, args,
                null, null, "_id DESC", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                messages.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        // The query sorts descending so that the limit keeps the newest rows; reversing puts them
        // in display order, oldest at index 0.
        Collections.reverse(messages);
        return messages;
    }

    public void deleteDataById(long id) {
        sqlModule.getDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The subquery covers every conversation of the account, so all of its messages go while the
     * conversation rows themselves stay.
     */
    void deleteDataByAccountId(long accountId) {
        sqlModule.getDatabase().delete(TABLE,
                "conversation_id IN (SELECT _id FROM conversation WHERE account_id = ?)",
                new String[]{String.valueOf(accountId)});
    }

    private Message read(Cursor cursor) {
        Message message = new Message();
        message.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        message.setDirection(cursor.getInt(cursor.getColumnIndexOrThrow("direction")));
        message.setSentStatus(cursor.getInt(cursor.getColumnIndexOrThrow("sent_status")));
        message.setReceivedStatus(cursor.getInt(cursor.getColumnIndexOrThrow("received_status")));
        message.setSendTime(cursor.getLong(cursor.getColumnIndexOrThrow("send_time")));
        message.setReceivedTime(cursor.getLong(cursor.getColumnIndexOrThrow("received_time")));
        // operator_id and conversation_id are checked with isNull first, so a NULL column becomes
        // null rather than a number.
        int operatorColumn = cursor.getColumnIndexOrThrow("operator_id");
        message.setOperatorId(cursor.isNull(operatorColumn) ? null : cursor.getLong(operatorColumn));
        int conversationColumn = cursor.getColumnIndexOrThrow("conversation_id");
        message.setConversationId(cursor.isNull(conversationColumn) ? null : cursor.getLong(conversationColumn));
        message.setChatMsgId(cursor.getString(cursor.getColumnIndexOrThrow("chat_msg_id")));
        message.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
        message.setContentType(cursor.getString(cursor.getColumnIndexOrThrow("content_type")));
        message.setProgress(cursor.getInt(cursor.getColumnIndexOrThrow("progress")));
        message.setRobotEvaluationCode(cursor.getInt(cursor.getColumnIndexOrThrow("robot_evaluation_code")));
        // Runs last because parseContent reads content and contentType from the message; a failed
        // parse leaves the content text in place and messageContent null.
        message.setMessageContent(parseContent(message.getContent(), message.getContentType()));
        return message;
    }

    /**
     * Null when the type is unknown or the JSON does not fit it.
     */
    private LIVMessageContent parseContent(String content, String contentType) {
        // Either one null or empty gives null at once, without logging.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(contentType)) {
            return null;
        }
        Class<?> contentClass = findContentClass(contentType);
        if (contentClass == null) {
            LogProxy.logError("MessageSQLModule", "unknown content type,contentType=" + contentType);
            return null;
        }
        try {
            // The cast holds because findContentClass only returns classes assignable to
            // LIVMessageContent; only JsonSyntaxException is caught, reported, and turned into
            // null.
            return (LIVMessageContent) gson.fromJson(content, contentClass);
        } catch (JsonSyntaxException e) {
            LogProxy.reportException(e);
            return null;
        }
    }

    private synchronized Class<?> findContentClass(String simpleName) {
        // Tested with containsKey rather than a null check, because a cached null records a name
        // already known to be missing.
        if (contentClasses.containsKey(simpleName)) {
            return contentClasses.get(simpleName);
        }
        Class<?> found = null;
        for (String contentPackage : CONTENT_PACKAGES) {
            try {
                // Loads and initialises the class through the class loader of LIVMessageContent,
                // so content classes must be visible to that loader.
                Class<?> candidate = Class.forName(contentPackage + simpleName, true,
                        LIVMessageContent.class.getClassLoader());
                // A class of that name which is not LIVMessageContent is passed over and the
                // search goes on to the next package.
                if (LIVMessageContent.class.isAssignableFrom(candidate)) {
                    found = candidate;
                    break;
                }
            } catch (ClassNotFoundException e) {
                // not in this package, try the next one
            }
        }
        // Cached even when null, so each unknown type is searched for only once per module
        // instance.
        contentClasses.put(simpleName, found);
        return found;
    }
}
