/*
 * Plain holder for unread coupon and message counts plus two flags, a newer app version and a VIP
 * upgrade. Every field starts at zero or false, so an object never filled reports nothing pending.
 */
package com.pedro.entity;

public class UnreadMessageCountObject {
    private int couponCount = 0;
    private boolean isAppVersionNew = false;
    private boolean isVipUp = false;
    private int messageCount = 0;

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public boolean isAppVersionNew() {
        return isAppVersionNew;
    }

    public void setAppVersionNew(boolean appVersionNew) {
        isAppVersionNew = appVersionNew;
    }

    public boolean isVipUp() {
        return isVipUp;
    }

    public void setVipUp(boolean vipUp) {
        isVipUp = vipUp;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }
}
