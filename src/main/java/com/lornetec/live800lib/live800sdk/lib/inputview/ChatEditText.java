/*
 * A text field that takes over the paste menu action so that clipboard text goes through an
 * emoticon converter before it is inserted. Every other menu action, and any paste whose clip is
 * unreadable, goes to the platform handler. The converter is supplied through setEmoticonConfig,
 * which InputView1.setConfig calls, and it is read each time a paste happens.
 */
package com.lornetec.live800lib.live800sdk.lib.inputview;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lornetec.live800lib.live800sdk.lib.inputview.config.EmoticonConfig;

@SuppressLint("AppCompatCustomView")
public class ChatEditText extends EditText {

    /**
     * Stays null until setEmoticonConfig is called, and a text paste dereferences it.
     */
    private EmoticonConfig emoticonConfig;

    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmoticonConfig getEmoticonConfig() {
        return emoticonConfig;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Only paste is handled here. Cut, copy, select-all and every other id keep the default
        // behaviour.
        if (id != android.R.id.paste) {
            return super.onTextContextMenuItem(id);
        }
        ClipboardManager clipboardManager = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return super.onTextContextMenuItem(id);
        }
        ClipData clipData = clipboardManager.getPrimaryClip();
        // An absent or empty clip is handed to the default handler, so the widget's usual response
        // applies.
        if (clipData == null || clipData.getItemCount() <= 0) {
            return super.onTextContextMenuItem(id);
        }
        // Only the first clip item is used. An item without text gives null and falls back to the
        // default paste.
        CharSequence charSequence = clipData.getItemAt(0).getText();
        if (charSequence == null) {
            return super.onTextContextMenuItem(id);
        }
        // The first clip item is converted through the emoticon config and replaces the
        // current selection. Returning true keeps the default
        // paste from inserting it a second time. setEmoticonConfig must have been called before a
        // text paste can arrive.
        int min = Math.min(getSelectionStart(), getSelectionEnd());
        // The two ends are ordered because a selection dragged backwards has start greater than
        // end, for example start 7 and end 3 gives replace(3, 7, …). With no selection both ends
        // equal the cursor, so the text is inserted at the cursor.
        int max = Math.max(getSelectionStart(), getSelectionEnd());
        getEditableText().replace(min, max, emoticonConfig.onContent2Emoticon(charSequence.toString()));
        return true;
    }

    public void setEmoticonConfig(EmoticonConfig emoticonConfig) {
        this.emoticonConfig = emoticonConfig;
    }
}
