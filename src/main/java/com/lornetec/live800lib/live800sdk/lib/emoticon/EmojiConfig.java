/*
 * Abstract description of an emoji set and the actions on it. It holds the emoji count and the
 * grid's rows and columns, which the adapters use for paging. It also holds the EditText that the
 * pager's click listener passes to onEmotionSelected and onEmotionDelete, so setEditText should
 * run before cells are tapped. Subclasses supply image loading, insertion, deletion and
 * text-to-emoji conversion.
 */
package com.lornetec.live800lib.live800sdk.lib.emoticon;

import android.content.Context;
import android.text.SpannableString;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 表情配置
 */

public abstract class EmojiConfig { // 数据
    /**
     * Stays null until setEditText is called, and the click callbacks receive whatever value it
     * holds at that moment.
     */
    private EditText editText;
    private int emojiCount;
    private int rows;//行数
    private int columns;//列数

    /**
     * Rows × columns must exceed one, since one cell per page is kept for delete by the adapters.
     */
    public EmojiConfig(int emojiCount, int rows, int columns) {
        this.emojiCount = emojiCount;
        this.rows = rows;
        this.columns = columns;
    }

    public int getColumns() {
        return columns;
    }

    public EditText getEditText() {
        return editText;
    }

    public int getEmojiCount() {
        return emojiCount;
    }

    public int getRows() {
        return rows;
    }

    /**
     * 表情资源加载
     */
    public abstract void LoadDisplayFile(Context mContext, ImageView imgView, int position);

    /**
     * 删除文本表情
     */
    public abstract void onEmotionDelete(EditText et);

    /**
     * 选择其他表情
     */
    public abstract void onEmotionSelected(EditText et, int position);

    /**
     * 将文本内容转换为表情
     */
    public abstract SpannableString onContent2Emoticon(String driContent);

    public void setEditText(EditText editText) {
        this.editText = editText;
    }
}
