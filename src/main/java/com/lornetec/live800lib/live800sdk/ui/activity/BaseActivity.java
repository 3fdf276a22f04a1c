/*
 * Base for the SDK's screens: each one registers with SdkManager on create and unregisters on
 * destroy, so SdkManager's finish calls can close it. Every screen but MediaActivity is locked to
 * the configured orientation.
 */
package com.lornetec.live800lib.live800sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.third.StatusBar.StatusBarUtil;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkManager.getInstance().addActivity(this);
        // MediaActivity keeps its own orientation.
        if (this instanceof MediaActivity) {
        } else {
            setRequestedOrientation(SdkManager.getConfig().getOrientation());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //导航栏
        StatusBarUtil.setColor(this, SdkManager.getConfig().getThemeConfig().getLIVNavigationBarColor(), 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
