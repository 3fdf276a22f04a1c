/*
 * Holds optional chat-screen colour overrides as strings and turns each one into an Android colour
 * int when its getter is called. Every public setter checks its string with Color.parseColor
 * through checkColor before storing it, so getters can parse stored values with no further checks.
 * A getter whose field was never set falls back to one of three sources: a fixed hex literal, the
 * theme colour as it stands at call time, or a colour resource loaded through the SdkManager
 * context. Nothing is cached; each getter parses again on every call.
 */
package com.lornetec.live800lib.live800sdk.request;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;

import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800sdk.R;

public class LIVTheme {
    private String mLIVCurrentPageIndicatorColor;
    private String mLIVNavigationBarColor;
    private String mLIVNavigationTitleColor;
    private String mLIVPageIndicatorColor;
    private String mLIVReceivedBubbleBackgroundColor;
    private String mLIVReceivedTextMsgTextColor;
    private String mLIVReceivedTextMsgURLColor;
    private String mLIVReceivedVoiceMsgDurationColor;
    private String mLIVReceivedVoiceMsgPlayingColor;
    private String mLIVSendButtonBackgroundColor;
    private String mLIVSendButtonBorderColor;
    private String mLIVSendButtonTextColor;
    private String mLIVSentBubbleBackgroundColor;
    private String mLIVSentTextMsgTextColor;
    private String mLIVSentTextMsgURLColor;
    private String mLIVSentVoiceMsgDurationColor;
    private String mLIVSentVoiceMsgPlayingColor;
    private String mLIVThemeColor;

    /**
     * Only the theme colour has a default; every other field stays null, which the getters treat
     * as unset and replace with their fallback.
     */
    public LIVTheme() {
        this.mLIVThemeColor = "#6199DE";
    }

    /**
     * Turns any failure from Color.parseColor, including a null or empty string, into
     * IllegalArgumentException naming the rejected value; accepted forms are those parseColor
     * accepts, such as "#RRGGBB" or "#AARRGGBB". Because an empty string is rejected here, a field
     * can only be empty by never having been set.
     */
    private void checkColor(String color) {
        try {
            Color.parseColor(color);
        } catch (Exception e) {
            throw new IllegalArgumentException("Unknown color,color=" + color);
        }
    }

    /**
     * Needs SdkManager to hold a context already; used by the getters whose fallback is a colour
     * resource rather than a literal.
     */
    @ColorInt
    private int getColorIntByColorResource(int colorRes) {
        return SdkManager.getInstance().getContext().getResources().getColor(colorRes);
    }

    /**
     * Private, so callers outside this class cannot set the border colour, and
     * getLIVSendButtonBorderColor returns the theme colour unless this class assigns the field.
     */
    private void setLIVSendButtonBorderColor(String color) {
        checkColor(color);
        this.mLIVSendButtonBorderColor = color;
    }

    @ColorInt
    public int getLIVCurrentPageIndicatorColor() {
        // Example: unset, it parses "#515151"; after setLIVCurrentPageIndicatorColor("#FF0000") it
        // parses that string instead.
        return Color.parseColor(TextUtils.isEmpty(this.mLIVCurrentPageIndicatorColor) ? "#515151"
                : this.mLIVCurrentPageIndicatorColor);
    }

    @ColorInt
    public int getLIVNavigationBarColor() {
        // Reads the theme colour at call time, so with no override the bar follows later
        // setLIVThemeColor calls: the default theme gives "#6199DE", and after
        // setLIVThemeColor("#000000") this returns opaque black, 0xFF000000.
        if (TextUtils.isEmpty(this.mLIVNavigationBarColor)) {
            return getLIVThemeColor();
        }
        return Color.parseColor(this.mLIVNavigationBarColor);
    }

    @ColorInt
    public int getLIVNavigationTitleColor() {
        if (TextUtils.isEmpty(this.mLIVNavigationTitleColor)) {
            // Resource fallback; the colour comes from the app resources through the context held
            // by SdkManager.
            return getColorIntByColorResource(R.color.liv_navigation_title_color);
        }
        return Color.parseColor(this.mLIVNavigationTitleColor);
    }

    @ColorInt
    public int getLIVPageIndicatorColor() {
        return Color.parseColor(TextUtils.isEmpty(this.mLIVPageIndicatorColor) ? "#CCCCCC"
                : this.mLIVPageIndicatorColor);
    }

    @ColorInt
    public int getLIVReceivedBubbleBackgroundColor() {
        if (TextUtils.isEmpty(this.mLIVReceivedBubbleBackgroundColor)) {
            return getColorIntByColorResource(R.color.white);
        }
        return Color.parseColor(this.mLIVReceivedBubbleBackgroundColor);
    }

    @ColorInt
    public int getLIVReceivedTextMsgTextColor() {
        return Color.parseColor(TextUtils.isEmpty(this.mLIVReceivedTextMsgTextColor) ? "#666666"
                : this.mLIVReceivedTextMsgTextColor);
    }

    @ColorInt
    public int getLIVReceivedTextMsgURLColor() {
        return Color.parseColor(TextUtils.isEmpty(this.mLIVReceivedTextMsgURLColor) ? "#6199DE"
                : this.mLIVReceivedTextMsgURLColor);
    }

    @ColorInt
    public int getLIVReceivedVoiceMsgDurationColor() {
        return Color.parseColor(TextUtils.isEmpty(this.mLIVReceivedVoiceMsgDurationColor) ? "#999999"
                : this.mLIVReceivedVoiceMsgDurationColor);
    }

    @ColorInt
    public int getLIVReceivedVoiceMsgPlayingColor() {
        return Color.parseColor(TextUtils.isEmpty(this.mLIVReceivedVoiceMsgPlayingColor) ? "#6198DD"
                : this.mLIVReceivedVoiceMsgPlayingColor);
    }

    @ColorInt
    public int getLIVSendButtonBackgroundColor() {
        // Shares the theme fallback with the navigation bar, sent bubble and border colours, so
        // one setLIVThemeColor call recolours all four unless they are overridden.
        if (TextUtils.isEmpty(this.mLIVSendButtonBackgroundColor)) {
            return getLIVThemeColor();
        }
        return Color.parseColor(this.mLIVSendButtonBackgroundColor);
    }

    @ColorInt
    public int getLIVSendButtonBorderColor() {
        if (TextUtils.isEmpty(this.mLIVSendButtonBorderColor)) {
            return getLIVThemeColor();
        }
        return Color.parseColor(this.mLIVSendButtonBorderColor);
    }

    @ColorInt
    public int getLIVSendButtonTextColor() {
        if (TextUtils.isEmpty(this.mLIVSendButtonTextColor)) {
            return getColorIntByColorResource(R.color.white);
        }
        return Color.parseColor(this.mLIVSendButtonTextColor);
    }

    @ColorInt
    public int getLIVSentBubbleBackgroundColor() {
        if (TextUtils.isEmpty(this.mLIVSentBubbleBackgroundColor)) {
            return getLIVThemeColor();
        }
        return Color.parseColor(this.mLIVSentBubbleBackgroundColor);
    }

    @ColorInt
    public int getLIVSentTextMsgTextColor() {
        // Sent text falls back to the literal "#FFFFFF", whereas the sent voice duration and
        // playing colours fall back to the R.color.white resource instead of a literal.
        return Color.parseColor(TextUtils.isEmpty(this.mLIVSentTextMsgTextColor) ? "#FFFFFF"
                : this.mLIVSentTextMsgTextColor);
    }

    @ColorInt
    public int getLIVSentTextMsgURLColor() {
        return Color.parseColor(TextUtils.isEmpty(this.mLIVSentTextMsgURLColor) ? "#FFFFFF"
                : this.mLIVSentTextMsgURLColor);
    }

    @ColorInt
    public int getLIVSentVoiceMsgDurationColor() {
        if (TextUtils.isEmpty(this.mLIVSentVoiceMsgDurationColor)) {
            return getColorIntByColorResource(R.color.white);
        }
        return Color.parseColor(this.mLIVSentVoiceMsgDurationColor);
    }

    @ColorInt
    public int getLIVSentVoiceMsgPlayingColor() {
        if (TextUtils.isEmpty(this.mLIVSentVoiceMsgPlayingColor)) {
            return getColorIntByColorResource(R.color.white);
        }
        return Color.parseColor(this.mLIVSentVoiceMsgPlayingColor);
    }

    @ColorInt
    public int getLIVThemeColor() {
        // Has no empty check: the field starts at "#6199DE" and setLIVThemeColor only stores
        // strings that parse, so values set through this class do not make this parse fail.
        return Color.parseColor(this.mLIVThemeColor);
    }

    public void setLIVCurrentPageIndicatorColor(String color) {
        // Validation comes before assignment, so a rejected colour leaves the previous value in
        // place.
        checkColor(color);
        this.mLIVCurrentPageIndicatorColor = color;
    }

    public void setLIVNavigationBarColor(String color) {
        checkColor(color);
        this.mLIVNavigationBarColor = color;
    }

    public void setLIVNavigationTitleColor(String color) {
        checkColor(color);
        this.mLIVNavigationTitleColor = color;
    }

    public void setLIVPageIndicatorColor(String color) {
        checkColor(color);
        this.mLIVPageIndicatorColor = color;
    }

    public void setLIVReceivedBubbleBackgroundColor(String color) {
        checkColor(color);
        this.mLIVReceivedBubbleBackgroundColor = color;
    }

    public void setLIVReceivedTextMsgTextColor(String color) {
        checkColor(color);
        this.mLIVReceivedTextMsgTextColor = color;
    }

    public void setLIVReceivedTextMsgURLColor(String color) {
        checkColor(color);
        this.mLIVReceivedTextMsgURLColor = color;
    }

    public void setLIVReceivedVoiceMsgDurationColor(String color) {
        checkColor(color);
        this.mLIVReceivedVoiceMsgDurationColor = color;
    }

    public void setLIVReceivedVoiceMsgPlayingColor(String color) {
        checkColor(color);
        this.mLIVReceivedVoiceMsgPlayingColor = color;
    }

    public void setLIVSendButtonBackgroundColor(String color) {
        checkColor(color);
        this.mLIVSendButtonBackgroundColor = color;
    }

    public void setLIVSendButtonTextColor(String color) {
        checkColor(color);
        this.mLIVSendButtonTextColor = color;
    }

    public void setLIVSentBubbleBackgroundColor(String color) {
        checkColor(color);
        this.mLIVSentBubbleBackgroundColor = color;
    }

    public void setLIVSentTextMsgTextColor(String color) {
        checkColor(color);
        this.mLIVSentTextMsgTextColor = color;
    }

    public void setLIVSentTextMsgURLColor(String color) {
        checkColor(color);
        this.mLIVSentTextMsgURLColor = color;
    }

    public void setLIVSentVoiceMsgDurationColor(String color) {
        checkColor(color);
        this.mLIVSentVoiceMsgDurationColor = color;
    }

    public void setLIVSentVoiceMsgPlayingColor(String color) {
        checkColor(color);
        this.mLIVSentVoiceMsgPlayingColor = color;
    }

    /**
     * Changing this also changes every getter that falls back to the theme colour, because those
     * getters read it on each call.
     */
    public void setLIVThemeColor(String color) {
        checkColor(color);
        this.mLIVThemeColor = color;
    }
}
