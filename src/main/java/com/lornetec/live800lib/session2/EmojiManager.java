/*
 * Process-wide emoticon helper. Its single instance is created when the class loads, picks a
 * parser by channel, then forwards conversion, lookup and board queries to it. insertEmoji and
 * deleteBackward edit an EditText directly; insertEmoji rebuilds the whole text as a spannable.
 */
package com.lornetec.live800lib.session2;

import android.text.SpannableString;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lornetec.live800lib.session.SdkConfig;
import com.lornetec.live800lib.emoticon.ConfigEmoticonParser;
import com.lornetec.live800lib.emoticon.EmoticonBean;
import com.lornetec.live800lib.emoticon.EmoticonParser;
import com.lornetec.live800lib.emoticon.LegacyEmoticonParser;

import java.util.List;
import java.util.Map;

public class EmojiManager {
    /**
     * Created eagerly at class load, so SdkConfig must already report the SaaS or KAB channel;
     * otherwise the constructor throws and the first use of EmojiManager fails.
     */
    private static EmojiManager instance = new EmojiManager();
    private EmoticonParser emojiHelper;

    private EmojiManager() {
        Class<? extends EmoticonParser> clz;
        // The SaaS check comes first, so if both flags are true the config-based parser is chosen.
        if (SdkConfig.getInstance().isSaasChannel()) {
            clz = ConfigEmoticonParser.class;
        } else if (SdkConfig.getInstance().isKabChannel()) {
            clz = LegacyEmoticonParser.class;
        } else {
            throw new RuntimeException("channel name error.");
        }
        emojiHelper = EmoticonParser.create(clz);
    }

    public static EmojiManager getInstance() {
        return instance;
    }

    public SpannableString toSpannable(String source) {
        return emojiHelper.toSpannable(source);
    }

    public void deleteBackward(EditText editText) {
        // Only a key-down DEL is dispatched, leaving the EditText to apply its own delete
        // handling.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        editText.dispatchKeyEvent(event);
    }

    public void insertEmoji(EditText editText, int pos) {
        int cursor = editText.getSelectionStart();
        // A negative selection start, which means no selection, is clamped to 0, so the emoticon
        // then goes at the start of the text.
        cursor = Math.max(cursor, 0);
        StringBuilder sb = new StringBuilder(editText.getText());
        String key = emojiHelper.getEmoticonKey(pos);
        Map<String, EmoticonBean> infoMap = emojiHelper.getEmoticonBeans();
        EmoticonBean emoticonBean = infoMap.get(key);
        // The text inserted is the key stored on the bean, found through the board key at pos.
        String newKey = emoticonBean.getKey();
        sb.insert(cursor, newKey);
        // The whole text is re-rendered so earlier emoticons are converted again, then the cursor
        // goes after the inserted key: cursor 3 and a 4-character key give 7.
        editText.setText(toSpannable(sb.toString()));
        editText.setSelection(cursor + newKey.length());
    }

    public List<String> getEmojiKeys() {
        return emojiHelper.getBoardKeys();
    }

    public boolean isBigEmoji(String key) {
        Map<String, EmoticonBean> infoMap = emojiHelper.getEmoticonBeans();
        EmoticonBean emoticonBean = infoMap.get(key);
        boolean isBig = false;
        // Keys with no bean count as not big.
        if (emoticonBean != null) {
            isBig = emoticonBean.isGif();
        }
        return isBig;
    }

    public Map<String, String> getEmojiMap() {
        return emojiHelper.getEmoticonUrls();
    }
}
