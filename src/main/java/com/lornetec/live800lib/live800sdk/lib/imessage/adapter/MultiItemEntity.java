package com.lornetec.live800lib.live800sdk.lib.imessage.adapter;

/**
 * An item of the chat list; its type picks the layout and holder that show it.
 */
public interface MultiItemEntity {

    int getItemType();
}
