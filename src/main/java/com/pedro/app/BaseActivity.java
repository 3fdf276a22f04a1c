/*
 * Shared base for the app's activities. When a subclass calls setContentView, the layout is
 * inflated and then init runs the initViews, initData and initEventListeners hooks in that order,
 * so views exist before data is bound. The resume and pause callbacks report page analytics,
 * release video, and on resume check the clipboard for a product link that opens ProductActivity.
 * It also offers helpers that subclasses call: login and profile checks, permission requests, view
 * snapshots and blur, hiding the keyboard, location updates, and customer-service chat, which is
 * gated on an agreed-policy flag in shared preferences.
 */
package com.pedro.app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lornetec.live800lib.live800sdk.request.RequestInfo;
import com.lornetec.live800lib.live800sdk.sdk.LIVManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.leaf.library.StatusBarUtil;
import com.lzy.okgo.model.Response;
import com.pedro.community.CommunityUserInfoEditActivity;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.customview.ActionBar;
import com.pedro.entity.AreaObject;
import com.pedro.entity.RecommendObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.AlertClickListener;
import com.pedro.product.ProductActivity;
import com.pedro.user.LoginActivity;
import com.pedro.utils.BaseVideoUtil;
import com.pedro.utils.LoadingUtil;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.utils.UmApiUtil;
import com.pedro.utils.UmengNameUtil;
import com.pedro.widget.MyAlert;
import com.pedro.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

public class BaseActivity extends AppCompatActivity {
    /**
     * Log tag shared by subclasses.
     */
    public static String TAG = "===ck===";
    public MyApplication app;
    /**
     * Assigned by each subclass in initViews; onResume checks it for null because some screens
     * have no bar.
     */
    public ActionBar bar;
    /**
     * Holds the client started by the latest getLocation call so that closeLocation can stop it.
     */
    private LocationClient client;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means the framework restores no saved
        // fragment or view state when the activity is recreated.
        super.onCreate(null);
        app = (MyApplication) getApplication();
        // Display metrics are refreshed on every activity creation and stored statically on
        // MyApplication.
        MyApplication.dm=getResources().getDisplayMetrics();
    }
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // init runs right after inflation, so every findViewById in initViews can resolve; a
        // subclass that never calls this setContentView never gets its hooks called.
        init();
        StatusBarUtil.setColor(this, Color.WHITE);
        StatusBarUtil.setDarkMode(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(UmengNameUtil.getName(this));
        // showSize is called on the bar on every resume, not just the first.
        if (bar != null) bar.showSize();
        /**获取剪切板内容*/
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData cd = cm.getPrimaryClip();
        if (cd != null && cd.getItemCount() > 0) {
            ClipData.Item item = cd.getItemAt(0);
            if (item != null && item.getText() != null) {
                String word = item.getText().toString();
                // Blank clipboard text ends the check here.
                if (!TextUtil.isString(word)) return;
                // Example: "com/goods/content/123.html" splits on "/" into "com", "goods",
                // "content" and "123.html". The last segment containing "html" wins, and its part
                // before the first "." gives id 123.
                if (word.contains("com/goods/content/") && word.contains("html")) {
                    String[] values = word.split("/");
                    String id = null;
                    for (String s : values) {
                        if (s.contains("html")) {
                            id = s.split("\\.")[0];
                        }
                    }
                    RecommendObject.goodsItem item_obj = new RecommendObject.goodsItem();
                    try {
                        item_obj.setId(Integer.valueOf(id));
                    } catch (NumberFormatException e) {
                        return;
                    }
                    item_obj.setImageSpecification("");
                    StartUtil startUtil = new StartUtil(this);
                    startUtil.setSerializable(item_obj);
                    startUtil.startForActivity(ProductActivity.class);
                    /**清除剪切板*/
                    cm.setPrimaryClip(ClipData.newPlainText("text", ""));
                }
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UmApiUtil.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(UmengNameUtil.getName(this));
        // Playing video is released whenever any activity leaves the foreground.
        BaseVideoUtil.releaseVideoView();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
            BaseVideoUtil.setMute();
        }
        // The key is still passed on, so the system changes the volume as usual after the video is
        // muted.
        return super.onKeyDown(keyCode, event);
    }
    protected void init() {
        initViews();
        initData();
        initEventListeners();
    }

    /**========================================================================================定义一些子布局和数据需要统一初始化的方法*/
    protected void initViews() {}

    protected void initData() {}

    protected void initEventListeners() {}

    /**
     * Asynchronous: app.areas stays unchanged until a successful reply is parsed with Gson into an
     * AreaObject.
     */
    public void areaList() {
        HttpUtils.get(HttpPath.areaList, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                Gson gson = new Gson();
                Type type = new TypeToken<AreaObject>() {}.getType();
                app.areas = gson.fromJson(portal.getResultObject().toString(), type);
            }
        });
    }

    /**==============================================================================判断用户是否登陆并且信息是否完整*/
    public boolean checkUser() {
        // Returns true only when the user is logged in and getUser_2().isValid() holds. Otherwise
        // it starts the profile edit screen or the login screen with request code COMMUNITY and
        // extra back=true, and returns false.
        boolean login_state = true;
        StartUtil util = new StartUtil(this);
        util.setRequest(CkRequest.COMMUNITY);
        util.putExtra("back", true);
        if (MyApplication.loginStatus) {
            if (MyApplication.getUser_2().isValid()){
                login_state = true;
            }else {
                login_state = false;
                util.startForActivity(CommunityUserInfoEditActivity.class);
            }
        } else {
            login_state = false;
            util.startForActivity(LoginActivity.class);
        }
        return login_state;
    }

    /**==============================================================================权限管理==============================================================================*/
    public boolean checkPermission(String permission, int requestCode) {
        // True only when the permission is already granted; otherwise a request is made and false
        // is returned, so the caller learns the outcome later through onRequestPermissionsResult
        // with the same requestCode.
        boolean permission_state = false;
        int result = ContextCompat.checkSelfPermission(this, permission);
        if (result != PackageManager.PERMISSION_GRANTED) {
            /**没有权限去请求*/
            requestPermission(permission, requestCode);
        } else {
            /**有权限*/
            permission_state = true;
        }
        return permission_state;
    }
    public void requestPermission(String permission, int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }
    public Intent getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets the intent be started from a non-activity context as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }
    public Bitmap canvasView(View v) {
        // The view must already be laid out: createBitmap throws IllegalArgumentException for a
        // zero width or height. ARGB_4444 uses 2 bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }
    /**
     * The bitmap passed in is overwritten with the blurred result and then set as the view's
     * background, so the caller should not expect the original pixels afterwards.
     */
    public void blur(Bitmap bitmap, View view) {
        // RenderScript创建的上下文
        RenderScript rs = RenderScript.create(this);
        // 模糊处理直接在原bitmap的内存上进行
        Allocation allocation = Allocation.createFromBitmap(rs, bitmap);
        // 创建高斯模糊对象
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, allocation.getElement());
        // 设置将要被模糊的源数据
        blurScript.setInput(allocation);
        // 设置模糊半径，范围0f<radius<=25f
        blurScript.setRadius(25f);
        // 开始模糊处理
        blurScript.forEach(allocation);
        // 将结果拷贝回bitmap
        allocation.copyTo(bitmap);
        view.setBackground(new BitmapDrawable(getResources(), bitmap));
        // 销毁RenderScript对象
        rs.destroy();
    }
    /**==============================================================================键盘取消*/
    public void keyBoardCancle() {
        View view = getWindow().peekDecorView();
        //强制隐藏键盘
        if (view != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        view.getWindowToken(), 0);
            }
        }
    }
    /**==============================================================================定位*/
    public void getLocation(BDLocationListener listener) {
        // The loading dialog stays up until closeLocation dismisses it.
        LoadingUtil.getInstance().showLoading(this);
        // Each call creates a new client and replaces the field, so closeLocation stops only the
        // client from the latest call.
        client = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        // A 5000 ms scan span asks for repeated fixes, so the listener keeps firing until
        // closeLocation stops the client.
        option.setScanSpan(5000);
        option.disableCache(true);
        client.setLocOption(option);
        client.registerLocationListener(listener);
        client.start();
    }
    public void closeLocation() {
        LoadingUtil.getInstance().dismiss();
        // Must follow a getLocation call, since client is only assigned there.
        client.stop();
    }

    /**==============================================================================客服*/
    public void startCustomerServiceChat(){
        startCustomerServiceChat(null);
    }
    public void startCustomerServiceChat(RequestInfo requestInfo){
        // The chat starts only if the policy flag is stored as true; the default false shows the
        // agreement popup instead.
        boolean is = MyApplication.shared.getBoolean(Constant.IS_AGREE_POLICY,false);
        if (is){
            LIVManager.startService(this,app.getLIVUserInfo(requestInfo));
        }else {
            showPolicyPopup();
        }
    }
    public void showPolicyPopup(){
        new MyAlert.Builder(this)
                .setTop(getString(R.string.alert_yes_agree), new AlertClickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        // Agreeing saves the flag and runs the app's post-agreement init, but does
                        // not start the chat; the user has to request it again.
                        MyApplication.shared.edit().putBoolean(Constant.IS_AGREE_POLICY,true).apply();
                        app.initAfterUserAgree(true);
                    }
                }).setBottom(getString(R.string.alert_not_agree), new AlertClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }
        }).showAgreement();
    }
}
