/*
 * Converts dp to pixels and reports screen size. Display data is read from the SDK's application
 * context on first use and cached in static fields, where -1 marks a value not yet read.
 */
package com.lornetec.live800lib.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lornetec.live800lib.session.SdkManager;

public class DisplayUtils2 {


    private static float density = -1F;
    private static int screenWidth = -1;
    private static int screenHeight = -1;

    public static int dpToPx(float dp) {
        if(density < 0){
            density = getAppContext().getResources().getDisplayMetrics().density;
        }
        // Rounds to nearest: 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, which truncates to
        // 26.
        return (int) (dp * density + 0.5F);
    }


    public static int getScreenWidth() {
        if (screenWidth < 0) {
            initScreenSize();
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight < 0) {
            initScreenSize();
        }
        return screenHeight;
    }

    private static Context getAppContext() {
        return SdkManager.getInstance().getContext().getApplicationContext();
    }

    private static void initScreenSize() {
        WindowManager wm = (WindowManager) getAppContext().getSystemService(Context.WINDOW_SERVICE);
        // With no window manager the sizes stay -1, so the getters return -1 and retry on the next
        // call.
        if (wm == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
