/*
 * Puts a styled text on the system clipboard as a plain-text clip labelled "Label", rejecting null
 * arguments.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;

public class ClipboardUtil {

    public static void copy(SpannableString textToCopy, Context context) {
        if (context == null || textToCopy == null) {
            throw new IllegalArgumentException("param is null");
        }

        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", textToCopy);
        // When the clipboard service is unavailable, the copy is skipped without any error.
        if (null != clipboardManager) {
            clipboardManager.setPrimaryClip(clipData);
        }
    }

}
