/*
 * A base configuration that maps thirteen built-in message type numbers to a row layout and a
 * holder, and leaves the user callbacks of IConfig to subclasses. createConfig fills a map owned
 * by this object and returns it. IMAdapter reads that map to register layouts and to pick a binder
 * for each row. The screen width is read once in the constructor and served from that cached value
 * afterwards.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.config;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.lib.imessage.holder.DefaultFileMessageHolder;
import com.lornetec.live800lib.live800sdk.lib.imessage.holder.DefaultReceiveImageHolderNew;
import com.lornetec.live800lib.live800sdk.lib.imessage.holder.DefaultReceiveTextAndImageHolderNew;
import com.lornetec.live800lib.live800sdk.lib.imessage.holder.DefaultReceiveTextAndMoreImageHolderNew;
import com.lornetec.live800lib.live800sdk.lib.imessage.holder.DefaultReceiveTextMessageHolderNew;
import com.lornetec.live800lib.live800sdk.lib.imessage.holder.DefaultReceiveVideoHolderNew;
import com.lornetec.live800lib.live800sdk.lib.imessage.holder.DefaultReceiveVoiceHolderNew;
import com.lornetec.live800lib.live800sdk.lib.imessage.holder.DefaultSendImageHolderNew;
import com.lornetec.live800lib.live800sdk.lib.imessage.holder.DefaultSendTextMessageHolderNew;
import com.lornetec.live800lib.live800sdk.lib.imessage.holder.DefaultSendVideoHolderNew;
import com.lornetec.live800lib.live800sdk.lib.imessage.holder.DefaultSendVoiceHolderNew;
import com.lornetec.live800lib.live800sdk.lib.imessage.holder.DefaultSystemMessageHolder;
import com.lornetec.live800lib.live800sdk.lib.imessage.holder.DefaultWebMessageHolder;
import com.lornetec.live800lib.live800sdk.lib.imessage.listener.EvaluationListener;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.SizeUtils;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.richtext.RichTextClickListener;
import com.lornetec.live800sdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 默认配置.其中还定义了若干默认消息类型，便于实现默认消息展示。
 * 自定义默认配置时，建议继承之。
 */

public abstract class DefaultConfig extends IConfig {

    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageType {
    }

    /**
     * Each value is a key in the map that createConfig returns, and a message's getItemType value
     * selects its layout and holder. SparseArray.put with an existing key replaces the earlier
     * entry, so two types sharing one number would end up with a single layout and holder.
     */
    public static final int ITEM_SYSTEM = 5;
    public static final int ITEM_RECEIVE_FILE = 6;
    //需要在继承于DefaultConfig后，不能定义相同的消息类型
    public static final int ITEM_SEND_TEXT_NEW = 8;
    public static final int ITEM_RECEIVE_TEXT_NEW = 9;
    public static final int ITEM_SEND_IMAGE_NEW = 10;
    public static final int ITEM_RECEIVE_IMAGE_NEW = 11;
    public static final int ITEM_RECEIVE_TEXT_IMAGE_NEW = 12;
    public static final int ITEM_RECEIVE_TEXT_MORE_IMAGE_NEW = 13;
    public static final int ITEM_RECEIVE_VOICE_NEW = 14;
    public static final int ITEM_SEND_VOICE_NEW = 15;
    public static final int ITEM_SEND_VIDEO_NEW = 16;
    public static final int ITEM_RECEIVE_VIDEO_NEW = 17;
    public static final int ITEM_WEB_NEW = 18;


    /**
     * Built once and reused by every createConfig call. The capacity of 19 is only an initial size
     * hint, and the array grows past it if needed.
     */
    private final SparseArray<Resources> itemMap;

    /**
     * Measured in the constructor, so a later rotation or window resize does not change what
     * getScreenWidth returns.
     */
    private final int screenWidth;

    public DefaultConfig(Context context,
                         String themColor,
                         Drawable BubbleColour,
                         Drawable BubbleColour2,
                         Drawable chatPlayWhite,
                         Drawable chatVoiceSuspendB,
                         EvaluationListener evaluationListener,
                         RichTextClickListener richTextClickListener) {
        // The superclass stores the theme colour, drawables and listeners; the map and width below
        // are this class's own state.
        super(context, themColor, BubbleColour, BubbleColour2, chatPlayWhite, chatVoiceSuspendB, evaluationListener, richTextClickListener);
        itemMap = new SparseArray<>(19);
        screenWidth = SizeUtils.getWidth(context);
    }

    /**
     * 创建默认消息类型的布局与解析器配置
     *
     * @return SparseArray<Resources>
     */
    @NonNull
    @Override
    public SparseArray<Resources> createConfig() {

        // Each call creates new holder instances and overwrites the same keys, so calling this
        // twice still leaves 13 entries, not 26. IMAdapter keeps whatever its constructor
        // received.
        itemMap.put(ITEM_SYSTEM, new Resources(R.layout.liv_item_system_message_type, new DefaultSystemMessageHolder()));
        itemMap.put(ITEM_RECEIVE_FILE, new Resources(R.layout.liv_item_file_receive_message_type, new DefaultFileMessageHolder()));
        itemMap.put(ITEM_SEND_TEXT_NEW, new Resources(R.layout.liv_item_text_send_message_type_sdk, new DefaultSendTextMessageHolderNew()));
        itemMap.put(ITEM_RECEIVE_TEXT_NEW, new Resources(R.layout.liv_item_text_receive_message_type_sdk, new DefaultReceiveTextMessageHolderNew()));
        itemMap.put(ITEM_SEND_IMAGE_NEW, new Resources(R.layout.liv_item_image_send_message_type_sdk, new DefaultSendImageHolderNew()));
        itemMap.put(ITEM_RECEIVE_IMAGE_NEW, new Resources(R.layout.liv_item_image_receive_message_type_sdk, new DefaultReceiveImageHolderNew()));
        itemMap.put(ITEM_RECEIVE_TEXT_IMAGE_NEW, new Resources(R.layout.liv_item_image_and_text_receive_message_type_sdk, new DefaultReceiveTextAndImageHolderNew()));
        itemMap.put(ITEM_RECEIVE_TEXT_MORE_IMAGE_NEW, new Resources(R.layout.liv_item_more_image_and_text_receive_message_type_sdk, new DefaultReceiveTextAndMoreImageHolderNew()));
        itemMap.put(ITEM_SEND_VOICE_NEW, new Resources(R.layout.liv_item_voice_send_message_type_sdk, new DefaultSendVoiceHolderNew()));
        itemMap.put(ITEM_RECEIVE_VOICE_NEW, new Resources(R.layout.liv_item_voice_receive_message_type_sdk, new DefaultReceiveVoiceHolderNew()));
        itemMap.put(ITEM_SEND_VIDEO_NEW, new Resources(R.layout.liv_item_send_video_message_type_sdk, new DefaultSendVideoHolderNew()));
        itemMap.put(ITEM_RECEIVE_VIDEO_NEW, new Resources(R.layout.liv_item_video_receive_message_type_sdk, new DefaultReceiveVideoHolderNew()));
        itemMap.put(ITEM_WEB_NEW, new Resources(R.layout.liv_item_web_message_type, new DefaultWebMessageHolder()));
        return itemMap;
    }

    /**
     * Replaces the IConfig version, which measures the screen on every call, with the value cached
     * at construction.
     */
    @Override
    public int getScreenWidth() {
        return screenWidth;
    }

}
