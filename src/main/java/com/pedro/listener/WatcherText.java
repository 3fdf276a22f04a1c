/*
 * Text watcher that caps an EditText at maxLen bytes in GB2312. When an edit overflows, it shows a
 * toast, cuts the byte array to maxLen and decodes it back. It then drops any half character left
 * at the end, writes the text back and restores the cursor.
 */
package com.pedro.listener;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.pedro.widget.MyToast;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 按gb2312字节数限制输入长度
 */
public class WatcherText implements TextWatcher {
    /**
     * The limit is counted in GB2312 bytes, where an ASCII character takes one byte and a Chinese
     * character two.
     */
    private int maxLen = 0;
    private EditText editText = null;

    public WatcherText(int maxLen, EditText editText) {
        this.maxLen = maxLen;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            Editable editable = editText.getText();
            // Example: with maxLen 4, "ab中" is 4 bytes and passes, while "abc中" is 5 bytes and
            // gets cut.
            int len = editText.getText().toString().getBytes("gb2312").length;
            if (len > maxLen) {

                MyToast.sendToast(editText.getContext(), "输入字符数超过限制");
                // The cursor is read before setText replaces the text, so it can be put back
                // afterwards.
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                byte[] bytes = str.getBytes("gb2312");
                // 截取新字符串
                byte[] newBytes = subBytes(bytes, 0, maxLen);
                String newStr = gbToString(newBytes);
                // A split 2-byte character decodes to a replacement character, which the else
                // branch drops; any other trailing character is kept.
                String lastStr = String.valueOf(newStr.charAt(newStr.length() - 1));
                boolean isContainChinese = isContainChinese(lastStr);
                boolean isContainLetters = isContainLetters(lastStr);
                if (isContainChinese || isContainLetters || !"\uFFFD".equals(lastStr)) {
                    // The new text fits in maxLen bytes, so the onTextChanged call that this
                    // setText triggers does not enter the trimming branch again.
                    editText.setText(newStr);
                } else {
                    newStr = newStr.substring(0, newStr.length() - 1);
                    editText.setText(newStr);
                }
                // Re-read so that the selection is set on the text the view now holds.
                editable = editText.getText();
                // 新字符串的长度
                int newLen = editable.length();
                // 旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                // 设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 判断是否包含中文
     *
     * @param string
     * @return
     */
    private boolean isContainChinese(String string) {
        Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher matcher = pattern.matcher(string);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否包含字母
     *
     * @param string
     * @return
     */
    private boolean isContainLetters(String string) {
        // Checks the ASCII range A to Z and then a to z.
        for (char i = 65; i <= 90; i++) {
            if (string.contains(String.valueOf(i))) {
                return true;
            }
        }
        for (char i = 97; i <= 122; i++) {
            if (string.contains(String.valueOf(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 按字节截取字符串
     *
     * @param orignal
     * @param off
     * @param count
     * @return
     */
    private byte[] subBytes(byte[] orignal, int off, int count) {
        // Count must not exceed the source length; this holds here because the caller cuts only
        // when the byte length is larger than maxLen.
        byte[] newBytes = new byte[count];
        System.arraycopy(orignal, off, newBytes, 0, count);
        return newBytes;

    }

    private String gbToString(byte[] orignal) {
        String result = null;
        try {
            result = new String(orignal, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;

    }

}
