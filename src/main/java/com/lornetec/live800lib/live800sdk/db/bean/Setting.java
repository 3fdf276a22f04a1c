/*
 * Maps a setting row; SettingSQLModule.saveData reuses the stored row of the same accountId when
 * id is null, then sets id.
 */
package com.lornetec.live800lib.live800sdk.db.bean;

/**
 * The settings row of one account.
 */
public class Setting {
    private Long id;
    private long accountId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }
}
