/* Stand-in for Baidu's location client (not served here): a plain stand-in for the location device.
   start() delivers one fix, the position in LocationClient.current, to the registered listeners on
   the main thread, unless stop() comes first. A test or the start run may set current; null means no
   fix. Defaults to Shanghai's city centre. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static BDLocation current = shanghai();

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        BDLocation fix = current;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started || fix == null) return;
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(fix);
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation shanghai() {
        BDLocation location = new BDLocation();
        location.setLatitude(31.2304);
        location.setLongitude(121.4737);
        location.setProvince("上海市");
        location.setCity("上海市");
        return location;
    }
}
