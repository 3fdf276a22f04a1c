/* Stand-in for Umeng share's platform keys (not served here): a plain stand-in, the keys are not used since no platform can be reached. */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
