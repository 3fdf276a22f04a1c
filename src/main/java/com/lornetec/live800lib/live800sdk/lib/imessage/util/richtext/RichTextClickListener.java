/*
 * Callbacks through which rich-text spans pass taps on URLs, phone numbers and <a> tags back to
 * the caller.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.util.richtext;

import android.view.View;

public interface RichTextClickListener {

    /**
     * URL点击事件
     */
    void onURLClick(View view, String url);

    /**
     * 电话号码点击事件
     */
    void onPhoneNumberClick(View view,String phoneNumber);

    /**
     * <a>标签点击事件
     */
    void onALabelClick(View view,String aLabel,String href,String content);
}
