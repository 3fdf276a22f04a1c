package com.lornetec.live800lib.live800sdk.db.mudole;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lornetec.live800lib.live800sdk.db.bean.Account;
import com.lornetec.live800lib.live800sdk.db.bean.Conversation;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.bean.Operator;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.live800sdk.sdk.CompletionCallback;
import com.lornetec.live800lib.session.SdkManager;

/**
 * Process-wide access to the SDK's SQLite database (file live800_sdk.db in the app context that
 * SdkManager holds) and its five tables. The current conversation is the one of the account of
 * the user in SdkConfig, so each user sees only their own chat.
 */
public class SQLModule {

    private static final SQLModule instance = new SQLModule();

    private final MessageSQLModule messageSQLModule = new MessageSQLModule(this);
    private final AccountSQLModule accountSQLModule = new AccountSQLModule(this);
    private final ConversationSQLModule conversationSQLModule = new ConversationSQLModule(this);
    private final SettingSQLModule settingSQLModule = new SettingSQLModule(this);
    private final OperatorSQLModule operatorSQLModule = new OperatorSQLModule(this);

    private DatabaseHelper helper;
    private Context helperContext;
    private Conversation current;

    private SQLModule() {
    }

    public static SQLModule getInstance() {
        return instance;
    }

    public MessageSQLModule getMessageSQLModule() {
        return messageSQLModule;
    }

    public AccountSQLModule getAccountSQLModule() {
        return accountSQLModule;
    }

    public ConversationSQLModule getConversationSQLModule() {
        return conversationSQLModule;
    }

    public SettingSQLModule getSettingSQLModule() {
        return settingSQLModule;
    }

    public OperatorSQLModule getOperatorSQLModule() {
        return operatorSQLModule;
    }

    /**
     * Opened on first use. A new context given to SdkManager (a new application) opens the
     * database again through it.
     */
    synchronized SQLiteDatabase getDatabase() {
        Context context = SdkManager.getInstance().getContext();
        if (helper == null || helperContext != context) {
            if (helper != null) {
                helper.close();
            }
            helper = new DatabaseHelper(context);
            helperContext = context;
            current = null;
        }
        return helper.getWritableDatabase();
    }

    /**
     * Updates the row with the given id, or inserts one (with that id, if given). Returns the row
     * id, or -1 when the insert failed.
     */
    long upsert(String table, Long id, ContentValues values) {
        SQLiteDatabase db = getDatabase();
        if (id != null) {
            int rows = db.update(table, values, "_id = ?", new String[]{String.valueOf(id)});
            if (rows > 0) {
                return id;
            }
            values.put("_id", id);
        }
        return db.insert(table, null, values);
    }

    /**
     * The conversation of the current user's account, or null when there is no user, account or
     * conversation yet. One object stands for it while the database stays open, so a flag set on
     * it (as MessageSender sets hasSendMsg) is seen by every later reader.
     */
    public Conversation getConversationForDB() {
        LIVUserInfo userInfo = SdkManager.getConfig().getUserInfo();
        if (userInfo == null) {
            return null;
        }
        Account account = getAccountForDB(userInfo.getUserId());
        if (account == null) {
            return null;
        }
        if (current == null || current.getAccountId() != account.getId()) {
            current = conversationSQLModule.queryDataByAccountId(account.getId());
        }
        return current;
    }

    public Long getConversationID() {
        Conversation conversation = getConversationForDB();
        return conversation == null ? null : conversation.getId();
    }

    public Account getAccountForDB(String userId) {
        return accountSQLModule.queryDataForUserAccount(userId);
    }

    /**
     * The photo of the operator who sent the message, or "" when it is unknown.
     */
    public String getOperatorUrlForDB(Message message) {
        if (message == null || message.getOperatorId() == null) {
            return "";
        }
        Operator operator = operatorSQLModule.queryDataById(message.getOperatorId());
        if (operator == null || operator.getPhotoRemoteUrl() == null) {
            return "";
        }
        return operator.getPhotoRemoteUrl();
    }

    /**
     * Deletes every message of the user's conversations. A null or empty userId means the guest.
     * The callback, if any, is told when the deletion is done.
     */
    public void deleteMessageForUser(String userId, CompletionCallback callback) {
        String userAccount = TextUtils.isEmpty(userId) ? SdkManager.getConfig().getGuestId() : userId;
        Account account = getAccountForDB(userAccount);
        if (account != null) {
            messageSQLModule.deleteDataByAccountId(account.getId());
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context.getApplicationContext(), "live800_sdk.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE account (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " user_account TEXT UNIQUE, token TEXT)");
            db.execSQL("CREATE TABLE conversation (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " account_id INTEGER, target_id TEXT, msg_id TEXT,"
                    + " has_send_msg INTEGER, has_evaluated INTEGER)");
            db.execSQL("CREATE TABLE setting (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " account_id INTEGER UNIQUE)");
            db.execSQL("CREATE TABLE operator (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " operator_server_id TEXT UNIQUE, photo_remote_url TEXT)");
            db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " direction INTEGER, sent_status INTEGER, received_status INTEGER,"
                    + " send_time INTEGER, received_time INTEGER, operator_id INTEGER,"
                    + " conversation_id INTEGER, chat_msg_id TEXT, content TEXT, content_type TEXT,"
                    + " progress INTEGER, robot_evaluation_code INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists.
        }
    }
}
