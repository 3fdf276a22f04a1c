package com.lornetec.live800lib.live800sdk.lib.inputview.config;

import android.text.SpannableString;

/**
 * 关键词与表情之间的转换
 */
public interface EmoticonConfig {
    /**
     * 输入框内容转换成对应的表情
     */
    SpannableString onContent2Emoticon(String content);
}
