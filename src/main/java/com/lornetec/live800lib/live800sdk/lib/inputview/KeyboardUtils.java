/*
 * Static helpers that hide or show the soft keyboard for a given EditText through
 * InputMethodManager. Each helper returns without effect when the service is unavailable.
 */
package com.lornetec.live800lib.live800sdk.lib.inputview;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyboardUtils {
    /**
     * Throwing here stops instances from being made, even through reflection.
     */
    private KeyboardUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void hideSoftInput(EditText et, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Uses the field's window token, so the field must be attached to a window for the
        // keyboard to close.
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    public static void openKeyboard(EditText et, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Focus is requested first so that the keyboard opens for this field.
        et.requestFocus();
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
    }
}
