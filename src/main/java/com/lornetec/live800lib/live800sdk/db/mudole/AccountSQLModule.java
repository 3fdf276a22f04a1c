package com.lornetec.live800lib.live800sdk.db.mudole;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornetec.live800lib.live800sdk.db.bean.Account;

/**
 * The account table, one row per user account.
 */
public class AccountSQLModule {

    private static final String TABLE = "account";

    private final SQLModule sqlModule;

    AccountSQLModule(SQLModule sqlModule) {
        this.sqlModule = sqlModule;
    }

    /**
     * Updates the row of the same user account (keeping its id) or inserts a new one, and
     * returns the row id.
     */
    public synchronized long saveData(Account account) {
        Long id = account.getId();
        if (id == null) {
            Account stored = queryDataForUserAccount(account.getUserAccount());
            if (stored != null) {
                id = stored.getId();
            }
        }
        ContentValues values = new ContentValues();
        values.put("user_account", account.getUserAccount());
        values.put("token", account.getToken());
        long rowId = sqlModule.upsert(TABLE, id, values);
        if (rowId != -1) {
            account.setId(rowId);
        }
        return rowId;
    }

    /**
     * The account stored for this user account, or null.
     */
    public Account queryDataForUserAccount(String userAccount) {
        if (userAccount == null) {
            return null;
        }
        Cursor cursor = sqlModule.getDatabase().query(TABLE, null, "user_account = ?",
                new String[]{userAccount}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Account account = new Account();
            account.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            account.setUserAccount(cursor.getString(cursor.getColumnIndexOrThrow("user_account")));
            account.setToken(cursor.getString(cursor.getColumnIndexOrThrow("token")));
            return account;
        } finally {
            cursor.close();
        }
    }
}
