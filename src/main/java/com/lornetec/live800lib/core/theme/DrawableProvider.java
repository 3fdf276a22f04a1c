/*
 * Builds themed drawables for the chat UI. The bubble and voice icons are loaded from SDK
 * resources through the SDK context and tinted with the configured theme colour string. The sent
 * and received corner bubbles are tinted with integer colours from the theme config instead. Each
 * call reads the current SdkManager configuration, so colour changes apply to drawables created
 * afterwards.
 */
package com.lornetec.live800lib.core.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.DrawableCompatUtil;
import com.lornetec.live800lib.util.DisplayUtils2;
import com.lornetec.live800sdk.R;

/**
 * 创建一些drawable的工具类
 */
public class DrawableProvider {

    public static String getThemeColor(){
        return SdkManager.getConfig().getThemeColor();
    }

    /**
     * 创建一个作为发送气泡的 Drawable
     */
    public static Drawable getSentBubble() {
        Drawable sendDrawable = getSdkContext().getResources()
                .getDrawable(R.drawable.liv_bubble_colour);
        DrawableCompatUtil.tintColor(sendDrawable, getThemeColor()).mutate();
        return sendDrawable;
    }

    public static Drawable getSentBubbleAlt() {
        Drawable sendDrawable = getSdkContext().getResources()
                .getDrawable(R.drawable.liv_bubble_colour_2);
        DrawableCompatUtil.tintColor(sendDrawable, getThemeColor()).mutate();
        return sendDrawable;
    }

    public static Drawable getSentRoundedCorners() {
        //获取发送气泡的背景色
        int cloudSentBubbleBackgroundColor = SdkManager.getConfig().getThemeConfig()
                .getLIVSentBubbleBackgroundColor();
        // Unlike getSentBubbleAlt, this uses the configured sent-bubble background, an int, rather
        // than the theme colour string.
        Drawable sendDrawable = DrawableCompatUtil.tintColor(R.drawable.liv_bubble_colour_2,
                cloudSentBubbleBackgroundColor).mutate();
        return sendDrawable;
    }

    public static Drawable getReceivedCornerDrawable() {
        //获取接收气泡的背景色
        int receivedBubbleBackgroundColor = SdkManager.getConfig().getThemeConfig()
                .getLIVReceivedBubbleBackgroundColor();
        Drawable receivedDrawable = DrawableCompatUtil.tintColor(R.drawable.liv_bubble_white_2,
                receivedBubbleBackgroundColor).mutate();
        return receivedDrawable;
    }


    /**
     * 语音播放
     */
    public static Drawable getPlayIcon() {
        Drawable sendDrawable = getSdkContext().getResources()
                .getDrawable(R.drawable.liv_chat_play_white);
        DrawableCompatUtil.tintColor(sendDrawable, getThemeColor()).mutate();
        return sendDrawable;
    }

    /**
     * 暂停播放
     */
    public static Drawable getSuspendIcon() {
        Drawable sendDrawable = getSdkContext().getResources()
                .getDrawable(R.drawable.liv_chat_voice_suspend_b);
        DrawableCompatUtil.tintColor(sendDrawable, getThemeColor()).mutate();
        return sendDrawable;
    }

    /**
     * 创建一个角度为dp（16）的圆角背景
     */
    public static GradientDrawable createRoundedBackground() {
        GradientDrawable gd = new GradientDrawable();
        //左上角和左下角为相同大小的圆角，右侧2个角保持0值
        int radiusDp = 16;
        int px = DisplayUtils2.dpToPx(radiusDp);
        // GradientDrawable takes x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the two left corners get the 16dp radius.
        float[] radius = new float[]{px,px,0,0,0,0, px,px};
        gd.setCornerRadii(radius);
        // A 1px stroke in the theme colour; Color.parseColor throws IllegalArgumentException if
        // the configured theme colour is not a parseable colour string.
        gd.setStroke(1, Color.parseColor(getThemeColor()));
        gd.setColor(Color.parseColor("#b397a5aa"));
        return gd;
    }

    /**
     *
     * @return 获取sdkContext
     */
    private static Context getSdkContext(){
        // Resources come from the SdkManager singleton's context rather than a caller's context,
        // so these helpers need no Context argument.
        return  SdkManager.getInstance().getContext();
    }

}
