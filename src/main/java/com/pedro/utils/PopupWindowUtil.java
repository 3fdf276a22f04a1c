/*
 * Shows a popup below an anchor view; on Android N and later it first sets the popup height to the
 * space between the anchor's visible bottom and the screen bottom, e.g. 1920 - 400 = 1520 px.
 */
package com.pedro.utils;

import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class PopupWindowUtil {

	public static void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Rect rect = new Rect();
			anchor.getGlobalVisibleRect(rect);
			int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
			popupWindow.setHeight(h);
			popupWindow.showAsDropDown(anchor, xoff, yoff, Gravity.BOTTOM);
		} else {
			popupWindow.showAsDropDown(anchor, xoff, yoff, Gravity.BOTTOM);
		}
	}

}
