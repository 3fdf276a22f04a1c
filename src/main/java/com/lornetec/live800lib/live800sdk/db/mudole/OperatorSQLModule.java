/*
 * Keeps one operator row per server operator id. When the object has no id, saveData first looks
 * up a stored row by operatorServerId, so saving the same operator again updates that row's photo
 * instead of inserting. Both lookups read through queryOne.
 */
package com.lornetec.live800lib.live800sdk.db.mudole;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornetec.live800lib.live800sdk.db.bean.Operator;

/**
 * The operator table, one row per server operator id.
 */
public class OperatorSQLModule {

    private static final String TABLE = "operator";

    private final SQLModule sqlModule;

    OperatorSQLModule(SQLModule sqlModule) {
        this.sqlModule = sqlModule;
    }

    /**
     * Updates the row of the same server operator id (keeping its id) or inserts a new one, and
     * returns the row id.
     */
    public synchronized long saveData(Operator operator) {
        Long id = operator.getId();
        if (id == null) {
            // A null server id skips the lookup and always inserts; SQLite lets a UNIQUE column
            // hold several NULLs.
            Operator stored = queryDataByOId(operator.getOperatorServerId());
            if (stored != null) {
                id = stored.getId();
            }
        }
        ContentValues values = new ContentValues();
        values.put("operator_server_id", operator.getOperatorServerId());
        values.put("photo_remote_url", operator.getPhotoRemoteUrl());
        // An insert that clashes with the UNIQUE operator_server_id column makes upsert return -1,
        // and the object's id is then left as it was.
        long rowId = sqlModule.upsert(TABLE, id, values);
        if (rowId != -1) {
            operator.setId(rowId);
        }
        return rowId;
    }

    /**
     * The operator with this server id, or null.
     */
    public Operator queryDataByOId(String operatorServerId) {
        if (operatorServerId == null) {
            return null;
        }
        return queryOne("operator_server_id = ?", operatorServerId);
    }

    /**
     * Lets SQLModule.getOperatorUrlForDB turn a message's operator_id into that operator's photo
     * URL.
     */
    Operator queryDataById(long id) {
        return queryOne("_id = ?", String.valueOf(id));
    }

    private Operator queryOne(String selection, String arg) {
        // Reads only the first row; both selections test unique columns, so at most one row can
        // match.
        Cursor cursor = sqlModule.getDatabase().query(TABLE, null, selection, new String[]{arg},
                null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Operator operator = new Operator();
            operator.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            operator.setOperatorServerId(cursor.getString(cursor.getColumnIndexOrThrow("operator_server_id")));
            operator.setPhotoRemoteUrl(cursor.getString(cursor.getColumnIndexOrThrow("photo_remote_url")));
            return operator;
        } finally {
            cursor.close();
        }
    }
}
