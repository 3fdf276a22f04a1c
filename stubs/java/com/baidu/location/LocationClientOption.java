/* Stand-in for Baidu location's options (not served here): accepted and not used, since the stand-in
   LocationClient always reports one fix with an address. */
package com.baidu.location;

public class LocationClientOption {

    public void setOpenGps(boolean open) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setCoorType(String type) {
    }

    public void setScanSpan(int millis) {
    }

    public void disableCache(boolean disable) {
    }
}
