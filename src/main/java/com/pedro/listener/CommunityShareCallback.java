/*
 * Abstract callback whose run method simply delegates to register, which each subclass supplies.
 */
package com.pedro.listener;

/**
 * 社区分享的界面回调
 */
public abstract class CommunityShareCallback {

    public CommunityShareCallback() {
    }

    /**
     * 调用方法
     */
    public void run() {
        register();
    }

    /**
     * 需要子类实现的方法
     */
    public abstract void register();

}
