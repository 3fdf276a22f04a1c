/*
 * Adapts the emoticon panel to EmojiManager: it loads each panel cell's image from the emoticon
 * list and URL map, and sends content rendering, insertion and backspace on to EmojiManager. The
 * EditText is only held here, so getEditText returns whichever one setEditText stored last, or
 * null before that.
 */
package com.lornetec.live800lib.live800sdk.ui.activity;

import android.content.Context;
import android.text.SpannableString;
import android.widget.EditText;
import android.widget.ImageView;

import com.lornetec.live800lib.session2.EmojiManager;
import com.lornetec.live800lib.util.ImageUtils;
import com.lornetec.live800lib.live800sdk.lib.emoticon.EmojiConfig;

import java.util.List;
import java.util.Map;

public class EmojiConfigImpl extends EmojiConfig {

    private List<String> emoticonList;
    private Map<String, String> emoticonMap;
    private IChattingView iChattingView;
    private EditText editText;

    public EmojiConfigImpl(List<String> emoticonList, Map<String, String> emoticonMap, int onedemensionofScreen,
                           IChattingView iChattingView) {
        // The screen size is passed on with 3 and 7 to EmojiConfig, which defines what they mean.
        super(onedemensionofScreen, 3, 7);
        this.emoticonList = emoticonList;
        this.emoticonMap = emoticonMap;
        this.iChattingView = iChattingView;
    }


    /**直接将emoticonList中的lookcode传值，通过emoticonMap转换获得查询链接，在EmojiManager类中判断是否是大表情，求取得图片路径 */
    @Override
    public void LoadDisplayFile(Context context, ImageView view, int position) {
        // position must lie within emoticonList, and a code missing from emoticonMap passes null
        // as the image path.
        ImageUtils.loadImageWithGifFlag(view, emoticonMap.get(emoticonList.get(position)), -1, EmojiManager.getInstance().isBigEmoji(emoticonList.get(position)));
    }

    @Override
    public EditText getEditText() {
        return editText;
    }

    @Override
    public void setEditText(EditText editText) {
        this.editText = editText;
    }


    @Override
    public SpannableString onContent2Emoticon(String content) {
        return EmojiManager.getInstance().toSpannable(content);
    }


    @Override
    public void onEmotionDelete(EditText editText) {
        EmojiManager.getInstance().deleteBackward(editText);
    }


    @Override
    public void onEmotionSelected(EditText editText, int position) {
        // The same position indexes emoticonList for display and EmojiManager here, so the emoji
        // shown and the one inserted agree only if both orders match.
        EmojiManager.getInstance().insertEmoji(editText, position);
    }
}
