/*
 * Holds the SDK's user-facing settings in one eagerly created instance, along with listeners
 * supplied by the host app. Most members are plain setters and getters. The derived values are
 * built on demand: a theme from the color, a title from a string resource through SdkManager's
 * context, and a stored guest id. The channel is fixed to "kab", so the KAB check always passes
 * and the standard and SaaS checks always fail. Nothing is synchronized.
 */
package com.lornetec.live800lib.session;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;

import com.lornetec.live800lib.core.config.SdkConstants;
import com.lornetec.live800lib.util.PrefsStore;
import com.lornetec.live800lib.live800sdk.request.LIVTheme;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.live800sdk.sdk.ClickProductLinkListener;
import com.lornetec.live800lib.live800sdk.sdk.ImageLoaderListener;
import com.lornetec.live800lib.live800sdk.sdk.TakeAlbumListener;
import com.lornetec.live800sdk.R;

import java.util.UUID;

public class SdkConfig {

    private static final SdkConfig instance = new SdkConfig();
    /**
     * Default color used when getThemeConfig builds a theme lazily.
     */
    private String themeColor = "#6199DE";
    private String title;
    private String extraInfo = "";
    private boolean enableNotifications = true;
    private boolean enableSound = true;
    private LIVTheme theme;
    private ImageLoaderListener imageLoaderListener;
    private ClickProductLinkListener clickProductLinkListener;
    /**
     * Starts unspecified; only setScreenOrientation changes it, and only to a value it accepts.
     */
    private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private TakeAlbumListener takeAlbumListener;
    private LIVUserInfo userInfo = null;
    private boolean sendVoiceEnable = true;
    private boolean sendVideoEnable = true;

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return instance;
    }

    private Context getAppContext() {
        // Throws if SdkManager has no context yet, so getTitle without a custom title fails before
        // init.
        return SdkManager.getInstance().getContext();
    }


    public void setScreenOrientation(int screenOrientation) {
        // Every listed case only breaks, so the switch acts as a whitelist. Any other value, e.g.
        // 99, reaches default and throws before the field changes.
        switch (screenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                break;
            case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:
                break;
            case ActivityInfo.SCREEN_ORIENTATION_USER:
                break;
            case ActivityInfo.SCREEN_ORIENTATION_BEHIND:
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
                break;
            case ActivityInfo.SCREEN_ORIENTATION_NOSENSOR:
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                break;
            case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR:
                break;
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                break;
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                break;
            case ActivityInfo.SCREEN_ORIENTATION_FULL_USER:
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LOCKED:
                break;
            default:
                throw new IllegalArgumentException("screenOrientation should be ActivityInfo.SCREEN_ORIENTATION_*.");
        }
        this.screenOrientation = screenOrientation;
    }

    public void setTheme(LIVTheme theme) {
        this.theme = theme;
    }


    public void setUserInfo(LIVUserInfo userInfo) {
        // A null argument throws, so once user info is set it can never be cleared back to null.
        if (userInfo == null) {
            throw new RuntimeException("userInfo is Empty.");
        }
        this.userInfo = userInfo;
    }

    public void setClickProductLinkListener(ClickProductLinkListener clickProductLinkListener) {
        this.clickProductLinkListener = clickProductLinkListener;
    }

    public void setImageLoaderListener(ImageLoaderListener imageLoaderListener) {
        this.imageLoaderListener = imageLoaderListener;
    }

    public void setTakeAlbumListener(TakeAlbumListener takeAlbumListener) {
        this.takeAlbumListener = takeAlbumListener;
    }

    public void setSendVoiceEnable(boolean sendVoiceEnable) {
        this.sendVoiceEnable = sendVoiceEnable;
    }

    /**
     * The second view of the input bar is the voice button.
     */
    public boolean isSecondViewEnabled() {
        return sendVoiceEnable;
    }

    public void setSendVideoEnable(boolean sendVideoEnable) {
        this.sendVideoEnable = sendVideoEnable;
    }

    public boolean isVideoRecordEnabled() {
        return sendVideoEnable;
    }

    /**
     * Resources resolve through the compiled com.lornetec.live800sdk.R, so the name is not needed.
     */
    public void setRPackageName(String rPackageName) {
    }

    public void setThemeColor(String themeColor) {
        // This only affects the theme if called before getThemeConfig first builds it, because the
        // cached theme keeps its original color.
        this.themeColor = themeColor;
    }

    public void setEnableNotifications(boolean enableNotifications) {
        this.enableNotifications = enableNotifications;
    }

    public int getOrientation() {
        return screenOrientation;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setEnableSound(boolean enableSound) {
        this.enableSound = enableSound;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setNavigationTitle(String title) {
        this.title = title;
    }

    public LIVTheme getThemeConfig() {
        // Built once and cached. A theme passed to setTheme is returned as it is and is never
        // recolored.
        if (theme == null) {
            theme = new LIVTheme();
            theme.setLIVThemeColor(getThemeColor());
        }
        return theme;
    }

    public boolean isEnableNotifications() {
        return enableNotifications;
    }

    public boolean isEnableSound() {
        return enableSound;
    }

    public String getTitle() {
        // A null or empty title falls back to the bundled string resource, which needs the
        // context.
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return getAppContext().getString(R.string.liv_chat_title);
    }


    public LIVUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 只有KAB渠道才有此功能
     */
    public String getGuestId() {
        // Because isKabChannel always returns true, this check never throws.
        if (!isKabChannel()) {
            throw new RuntimeException("Only KAB channel can call getGuestId() method.");
        }
        // When no id is stored, a random UUID is generated and saved under guest_id, so later
        // calls return that same value.
        String guestId = PrefsStore.get(SdkConstants.PREFS_NAME).getStringOrDefault("guest_id", null);
        if (TextUtils.isEmpty(guestId)) {
            guestId = UUID.randomUUID().toString();
            PrefsStore.get(SdkConstants.PREFS_NAME).putString("guest_id", guestId);
        }
        return guestId;
    }


    public ImageLoaderListener getImageLoaderListener() {
        return imageLoaderListener;
    }

    public TakeAlbumListener getTakeAlbumListener() {
        return takeAlbumListener;
    }

    public ClickProductLinkListener getProductLinkListener() {
        // A missing listener is only logged as an error and null is still returned, so callers
        // must handle null.
        if (clickProductLinkListener == null) {
            Log.e("Live800", "Please call LIVManager.setClickProductLinkListener() " +
                    "when your Application call onCreate() method.");
        }
        return clickProductLinkListener;
    }

    /**
     * KAB
     */
    public String getChannel() {
        return "kab";
    }

    // the channel of this build is fixed to "kab"
    public boolean isKabChannel() {
        // Compares two constants rather than calling getChannel, so it is always true.
        return "kab".equalsIgnoreCase("kab");
    }

    public boolean isStandardChannel() {
        // getChannel always returns "kab", so this is always false.
        return "standard".equalsIgnoreCase(getChannel());
    }

    public boolean isSaasChannel() {
        // Compares two differing constants, so it is always false.
        return "saas".equalsIgnoreCase("kab");
    }


}
