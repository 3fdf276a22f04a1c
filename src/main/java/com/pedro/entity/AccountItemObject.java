package com.pedro.entity;

import java.io.Serializable;

/**
 * One row of the account tab (AccountItemDelegate, type 215): icon is a drawable resource, state
 * the short status on the right (an unread count, a new version...). id -1 is the quit row and
 * id 2 shows an alarm dot instead of its state.
 */
public class AccountItemObject implements Serializable {
    private int id;
    private int icon;
    private String name;
    private String state;
    private String hint;

    public AccountItemObject(int id, int icon, String name, String hint) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.hint = hint;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getHint() {
        return hint;
    }
}
