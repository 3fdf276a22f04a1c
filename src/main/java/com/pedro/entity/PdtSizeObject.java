package com.pedro.entity;

import java.io.Serializable;

/**
 * One size offered for quick shopping, and whether it can be chosen.
 */
public class PdtSizeObject implements Serializable {
    private String size;
    private boolean isEnabled;

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }
}
