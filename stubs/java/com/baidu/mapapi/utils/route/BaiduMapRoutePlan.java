/* Stand-in for Baidu's route hand-off to the Baidu Map app (not served here): a plain stand-in. The
   map app is not installed on this device, so opening a route throws
   BaiduMapAppNotSupportNaviException; no web page is opened either. */
package com.baidu.mapapi.utils.route;

import android.content.Context;

import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;

public class BaiduMapRoutePlan {

    public static void setSupportWebRoute(boolean support) {
    }

    public static void openBaiduMapWalkingRoute(RouteParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("Baidu Map app is not installed");
    }

    public static void finish(Context context) {
    }
}
