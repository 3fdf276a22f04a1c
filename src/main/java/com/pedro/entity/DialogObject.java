package com.pedro.entity;

import java.io.Serializable;

/**
 * A notice shown in the MarketingPopup: an image and a text, the same pair a goods list's
 * limited campaign carries.
 */
public class DialogObject implements Serializable {
    private MarketingObject.GoodsListLimitMarketing dialogInfo;

    public MarketingObject.GoodsListLimitMarketing getDialogInfo() {
        return dialogInfo;
    }
}
