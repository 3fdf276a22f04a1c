/*
 * Runs the launch sequence: first-run consent, server configuration, an optional splash image and
 * the hand-off to MainActivity. The saved SELECTTYPE preference decides the path. When it is
 * absent, the agreement dialog appears, and systemInit runs after consent (via a storage
 * permission request) or after refusal; when it is present, systemInit runs at once. systemInit
 * stores the server configuration and, if the site is enabled, getSplashImage fetches an image
 * that loadImage displays. On a first start the splash-image paths end by revealing the selection
 * buttons, whose choice is saved and passed to MainActivity; on later starts the screen moves on
 * by itself with the saved type, after a timer or on failure.
 */
package com.pedro.app;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.leaf.library.StatusBarUtil;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pedro.constant.Constant;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.AlertClickListener;
import com.pedro.utils.StartUtil;
import com.pedro.widget.MyAlert;
import com.pedro.widget.MyToast;

import org.json.JSONObject;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SplashActivity extends BaseActivity {

    /**
     * Holds the two choice buttons, shown only when isFirstStart is true.
     */
    private LinearLayout select_layout;
    private Button men_btn, women_btn;
    private GifImageView img;
    private ImageView logo;
    /**
     * Image url from the splash response; loadImage displays it and checks it for ".gif".
     */
    private String path;
    /**
     * Stays true unless initData finds a saved choice; decides whether later steps wait for the
     * user's pick or navigate on their own.
     */
    private boolean isFirstStart = true;
    /**
     * Choice passed to MainActivity: 1 for the men button, 0 for the women button, and 1 by
     * default before any choice is saved.
     */
    private int type;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, otherwise Android
        // throws, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        StatusBarUtil.setTransparentForWindow(this);
    }

    @Override
    protected void initViews() {
        super.initViews();

        img = findViewById(R.id.splash_img);
        logo = findViewById(R.id.splash_logo);
        select_layout = findViewById(R.id.splash_select_layout);
        men_btn = findViewById(R.id.splash_men_btn);
        women_btn = findViewById(R.id.splash_women_btn);
    }

    @Override
    protected void initData() {
        super.initData();

        // -1 marks that no choice has been saved; any stored value, including 0, counts as a
        // returning start.
        type = MyApplication.shared.getInt(Constant.SELECTTYPE, -1);
        if (type == -1) {
            type = 1;
            firstLoad();
        }
        else{
            isFirstStart = false;
            systemInit();
        }
    }


    @Override
    protected void initEventListeners() {
        super.initEventListeners();

        men_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving the choice makes later launches skip the agreement dialog and the
                // selection step.
                MyApplication.shared.edit().putInt(Constant.SELECTTYPE, 1).apply();
                gotoMain(false, 1);
            }
        });

        women_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.shared.edit().putInt(Constant.SELECTTYPE, 0).apply();
                gotoMain(false, 0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Calls systemInit whatever grantResults hold, so a refused permission does not block
        // startup.
        if (requestCode == Constant.PERMISSION_WRITE)
            systemInit();
    }

    /**
     * Asks only for storage write access. When it is already granted, systemInit runs at once;
     * otherwise systemInit waits for onRequestPermissionsResult.
     */
    private void getPermissionsAfterUserAgree() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        if (checkPermissions(permissions)) {
            systemInit();
        }
        else{
            ActivityCompat.requestPermissions(this, permissions, Constant.PERMISSION_WRITE);
        }
    }

    public boolean checkPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    /**
     * In the agreement dialog, both buttons mark the first start as done, record the policy answer
     * and pass it to app.initAfterUserAgree. Only the agree path goes through the permission
     * request; refusing goes straight to systemInit.
     */
    private void firstLoad() {
        new MyAlert.Builder(this).setTop(getString(R.string.alert_yes_agree), new AlertClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                MyApplication.shared.edit().putBoolean(Constant.FIRST_START, false).apply();
                MyApplication.shared.edit().putBoolean(Constant.IS_AGREE_POLICY, true).apply();
                app.initAfterUserAgree(true);
                getPermissionsAfterUserAgree();
            }
        }).setBottom(getString(R.string.alert_not_agree), new AlertClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                MyApplication.shared.edit().putBoolean(Constant.FIRST_START, false).apply();
                MyApplication.shared.edit().putBoolean(Constant.IS_AGREE_POLICY, false).apply();
                app.initAfterUserAgree(false);
                systemInit();
            }
        }).showAgreement();
    }

    private void systemInit(){
        HttpParams params = new HttpParams();
        // Sends the value from app.appVersion(2) as the version parameter of the request.
        params.put("version", app.appVersion(2));
        HttpUtils.get(HttpPath.systemInit, params, new MyCallback(this, false) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);

                // A failed result, like a network error below, skips the splash image and goes to
                // MainActivity with isErr true and type 1, even on a first start where no choice
                // has been made.
                if (portal.isOK() == false){
                    MyToast.sendToast(getApplicationContext(), getString(R.string.er_sys));
                    gotoMain(true, 1);
                    return;
                }

                // The configuration JSON is saved before app.setSystemInit() runs, and
                // MyApplication.systemInit is read only after that call.
                MyApplication.shared.edit().putString(Constant.SYSTEM, portal.getResultObject().toString()).apply();
                app.setSystemInit();

                if (MyApplication.systemInit.isSiteEnabled()){
                    getSplashImage();
                }
                else{
                    // The close message is HTML; fromHtml(...).toString() reduces it to plain
                    // text. The alert's only button finishes the activity, so this path never
                    // reaches MainActivity.
                    String message = Html.fromHtml(MyApplication.systemInit.getSiteCloseMessage()).toString();
                    new MyAlert.Builder(SplashActivity.this).setMsg(message).hideLeft().setRight(new AlertClickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                            finish();
                        }
                    }).show();
                }


            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                gotoMain(true, 1);
            }
        });
    }

    private void getSplashImage(){
        HttpUtils.get(HttpPath.splashImage, new MyCallback(this, false) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);

                // Fallback rule repeated for every failure below: a returning user goes to
                // MainActivity with the saved type, and a first-time user is shown the selection
                // buttons instead.
                if (portal.isOK() == false){
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    if (!isFirstStart)
                        gotoMain(false, type);
                    else
                        select_layout.setVisibility(View.VISIBLE);
                    return;
                }

                JSONObject result = portal.getResultObject();
                // A response without an "image" key follows the same fallback as a failure.
                if (result.has("image")){
                    try {
                        // If reading the key throws, the exception is only printed, and neither
                        // navigation nor the selection step follows.
                        path = result.getString("image");
                        loadImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else{
                    if (!isFirstStart)
                        gotoMain(false, type);
                    else
                        select_layout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (!isFirstStart)
                    gotoMain(false, type);
                else
                    select_layout.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Shows path in the GifImageView through Universal Image Loader, then schedules navigation
     * once the image is displayed.
     */
    private void loadImage() {
        ImageLoader.getInstance().displayImage(path, img, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {}

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if (!isFirstStart)
                    gotoMain(false, type);
                else
                    select_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // The logo is hidden once the image shows. On a first start the selection buttons
                // are revealed and no timer is started, so only a button tap leaves the screen.
                logo.setVisibility(View.GONE);
                if (isFirstStart)
                    select_layout.setVisibility(View.VISIBLE);
                else
                    select_layout.setVisibility(View.GONE);
                try {

                    // A static image stays up for 2000 ms. For a GIF, the file already in the
                    // loader's disk cache is played once as a GifDrawable, and its total duration
                    // replaces the default, so a 3500 ms animation keeps the screen up for 3.5 s
                    // before navigation.
                    long duration = 2000;

                    if (path.contains(".gif")){
                        File file1 = ImageLoader.getInstance().getDiskCache().get(path);
                        GifDrawable gifDrawable = new GifDrawable(file1.getPath());
                        GifImageView img1 = (GifImageView) view;
                        img1.setImageDrawable(gifDrawable);
                        gifDrawable.setLoopCount(1);
                        gifDrawable.start();
                        duration = gifDrawable.getDuration();
                    }

                    if (!isFirstStart)
                        new CountDownTimer(duration, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {}

                            @Override
                            public void onFinish() {
                                gotoMain(false, type);
                            }
                        }.start();

                } catch (Exception e) {
                    // Any error while building the GIF or the timer is only printed, leaving the
                    // screen with no scheduled navigation.
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    /**
     * Passes isErr and type as extras and finishes this activity, so going back from MainActivity
     * does not return to the splash.
     */
    private void gotoMain(boolean isErr, int type) {
        StartUtil start = new StartUtil(this);
        start.putExtra("isErr", isErr);
        start.putExtra("type", type);
        start.startForActivity(MainActivity.class);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so the splash cannot be dismissed while startup is in progress.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
