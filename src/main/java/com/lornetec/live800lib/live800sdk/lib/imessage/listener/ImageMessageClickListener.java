/*
 * A single callback receives the path of the tapped image.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.listener;

/**
 * 图片消息点击
 */
public interface ImageMessageClickListener {

    void onImageMessageClick(String path);
}
