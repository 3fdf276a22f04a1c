/*
 * A single callback receives the url of the tapped entry.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.listener;

/**
 * 链接同步中某个商品的点击
 */
public interface LinkSynchronizationListener {

    void onClickItem(String url);
}
