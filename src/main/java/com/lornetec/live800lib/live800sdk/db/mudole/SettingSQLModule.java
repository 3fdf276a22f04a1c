package com.lornetec.live800lib.live800sdk.db.mudole;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornetec.live800lib.live800sdk.db.bean.Setting;

/**
 * The setting table, one row per account.
 */
public class SettingSQLModule {

    private static final String TABLE = "setting";

    private final SQLModule sqlModule;

    SettingSQLModule(SQLModule sqlModule) {
        this.sqlModule = sqlModule;
    }

    /**
     * Updates the row of the same account (keeping its id) or inserts a new one, and returns the
     * row id.
     */
    public synchronized long saveData(Setting setting) {
        Long id = setting.getId();
        if (id == null) {
            Cursor cursor = sqlModule.getDatabase().query(TABLE, new String[]{"_id"}, "account_id = ?",
                    new String[]{String.valueOf(setting.getAccountId())}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    id = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put("account_id", setting.getAccountId());
        long rowId = sqlModule.upsert(TABLE, id, values);
        if (rowId != -1) {
            setting.setId(rowId);
        }
        return rowId;
    }
}
