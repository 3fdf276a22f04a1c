/*
 * Shows one shared loading dialog, using a counter to track it. Each showLoading raises index and
 * posts a show on the calling thread's looper. Each dismiss lowers it, and the dialog closes and
 * is cleared only at zero. For example, two shows and one dismiss keep the dialog up; a second
 * dismiss closes it. dismissAll forces the count to zero.
 */
package com.pedro.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pedro.widget.LoadingAlert;

public class LoadingUtil {
    private static LoadingUtil util;
    private LoadingAlert.Builder loading;
    public boolean isGet = true;

    public static LoadingUtil getInstance() {
        if (util == null) util = new LoadingUtil();
        return util;
    }

    private int index = 0;

    public void showLoading(Context context) {
        index++;
        // Posting delays the show until the calling thread's current message has finished.
        Handler mainThread = new Handler(Looper.myLooper());
        // The dialog keeps the context of the call that built it until dismiss clears it.
        if (loading == null)
            loading = new LoadingAlert.Builder(context);
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (loading == null) return;
                if (!loading.isShowing()) loading.show();
            }
        });
    }

    public void setSize(String text) {
        if (loading != null) {
            // Text is only applied to a dialog that is showing.
            if (loading.isShowing())
                loading.setSize(text);
        }
    }

    public void dismissAll() {
        index = 0;
        dismiss();
    }

    public void dismiss() {
        index--;
        // Clamping stops extra dismiss calls from leaving a negative count, which would otherwise
        // absorb later shows.
        if (index < 0) index = 0;
        if (index == 0 && loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            // Cleared so the next showLoading builds a new dialog with its own context, and so a
            // show still posted finds nothing to show.
            loading = null;
        }
    }
}
