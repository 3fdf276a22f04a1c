/*
 * Holds the settings an input view is built from: three IconConfig values, an
 * AbstractMultiPanelConfig and an EmojiConfig. The constructor sets them once and getters read
 * them back, with no setters. Subclasses supply the behaviour through abstract methods that turn
 * text into a SpannableString, react to focus and text changes, and save and restore a first-view
 * position.
 */
package com.lornetec.live800lib.live800sdk.lib.inputview.config;

import android.text.SpannableString;

import com.lornetec.live800lib.live800sdk.lib.emoticon.EmojiConfig;
import com.lornetec.live800lib.live800sdk.lib.multipanel.AbstractMultiPanelConfig;

/**
 * 输入View配置文件
 * <br>需要配置表情面板{@link AbstractMultiPanelConfig}
 */
public abstract class InputViewConfig {

    private AbstractMultiPanelConfig abstractMultiPanelConfig;
    private IconConfig voiceIconConfig, emoticonIconConfig, moreIconConfig;
    private EmojiConfig emojiConfig;

    /**
     * No argument is checked, so a null passed here comes back unchanged from its getter.
     */
    public InputViewConfig(IconConfig voiceIconConfig, IconConfig emoticonIconConfig, IconConfig moreIconConfig, AbstractMultiPanelConfig abstractMultiPanelConfig, EmojiConfig emojiConfig) {
        this.emoticonIconConfig = emoticonIconConfig;
        this.moreIconConfig = moreIconConfig;
        this.voiceIconConfig = voiceIconConfig;
        this.abstractMultiPanelConfig = abstractMultiPanelConfig;
        this.emojiConfig = emojiConfig;
    }

    public abstract SpannableString onContent2Emoticon(String content);

    public abstract void onInputViewGetFocus();

    public abstract void onTextChange(String text);

    public abstract void saveFirstViewPosition();

    /**
     * Takes the scroll distance as an int; how it is used is left to each subclass.
     */
    public abstract void reductionFirstViewPosition(int firstViewScrollDistance);

    public AbstractMultiPanelConfig getAbstractMultiPanelConfig() {
        return abstractMultiPanelConfig;
    }

    public EmojiConfig getEmojiConfig() {
        return emojiConfig;
    }

    public IconConfig getEmoticonIconConfig() {
        return emoticonIconConfig;
    }

    public IconConfig getMoreIconConfig() {
        return moreIconConfig;
    }

    public IconConfig getVoiceIconConfig() {
        return voiceIconConfig;
    }
}
