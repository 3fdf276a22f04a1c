package com.lornetec.live800lib.live800sdk.lib.imessage.util;

import android.content.Context;
import android.view.View;

/**
 * Sizes for the chat list, taken from the given context's display metrics on every call.
 */
public class SizeUtils {

    /**
     * Rounds to the nearest pixel, e.g. 22 dp at density 3 gives 66 px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Reports the view's size once its pending layout has run. The report is posted to the view's
     * queue, so it comes after the layout that a change made just before this call requests.
     */
    public static void forceGetViewSize(final View view, final GetSizeListener listener) {
        view.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSize(view.getWidth(), view.getHeight());
                }
            }
        });
    }

    public interface GetSizeListener {
        void onGetSize(int width, int height);
    }
}
