/*
 * After a third-party login, binds or registers an account using a phone number, an SMS code and a
 * gender. openId and pluginId come from the intent, and the code request follows the same
 * captcha-then-send flow with a 60-second countdown. submit checks that all three fields are
 * filled, maps the chosen gender label to "male" or "female", and posts it with the device id. On
 * success the returned user is saved and the result is returned.
 */
package com.pedro.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.customview.ActionBar;
import com.pedro.customview.SliderPopup;
import com.pedro.customview.WheelPopup;
import com.pedro.entity.UserObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.MyOnClickListener;
import com.pedro.utils.CheckUtil;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录后用手机号和验证码绑定或注册账号
 * */
public class ThirdBindOrRegisterActivity extends BaseActivity {

    /**
     * gender shows the label picked from the wheel popup and is converted before it is sent.
     */
    private EditText phone, code, gender;
    private TextView send, submit;
    /**
     * Set at the send tap and used by the slider and sendCode. submit instead reads the phone box
     * afresh.
     */
    private String pStr = "";
    private String openId;      //第三方用户唯一标识
    private String pluginId;    //插件的Id
    private WheelPopup wPopup;
    private SliderPopup sliderPopup;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_bind_or_register);
    }

    @Override
    protected void onDestroy() {
        // Prevents countdown callbacks from touching the send button after the screen is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = (ActionBar) findViewById(R.id.third_bind_or_register_action_bar);
        phone = findViewById(R.id.third_bind_or_register_phone);
        send = findViewById(R.id.third_bind_or_register_send);
        code = findViewById(R.id.third_bind_or_register_code);
        submit = findViewById(R.id.third_bind_or_register_submit);
        gender = findViewById(R.id.gender);
    }

    @Override
    protected void initData() {
        super.initData();
        // Both are null when the caller did not supply the extras. Android's JSONObject.put
        // removes the key for a null value, so such a key is left out of the request.
        openId = getIntent().getStringExtra("openId");
        pluginId = getIntent().getStringExtra("pluginId");
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();

        send.setOnClickListener(new MyOnClickListener() {

            @Override
            public void ndClick(View arg0) {
                pStr = phone.getText().toString();
                // Only the send path applies CheckUtil.isPhone; submit checks just that the phone
                // is non-empty.
                if (TextUtil.isString(pStr) && CheckUtil.isPhone(pStr)) {
                    keyBoardCancle();
                    isNeedCaptcha();
                } else {
                    MyToast.sendToast(ThirdBindOrRegisterActivity.this,
                            getString(R.string.point_phone));
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String pStr = phone.getText().toString();
                String cStr = code.getText().toString();
                String gStr = gender.getText().toString();
                // The first empty field, checked in the order phone, code, gender, decides which
                // toast appears.
                if (TextUtil.isString(pStr)) {
                    if (TextUtil.isString(cStr)) {
                        if (TextUtil.isString(gStr)){
                            // Only the two labels offered by the wheel are mapped; any other text
                            // is sent unchanged.
                            if(gStr.equals("男")){
                                gStr = "male";
                            }else if(gStr.equals("女")){
                                gStr = "female";
                            }
                            thirdBindOrRegister(pStr, cStr, gStr);
                        }else {
                            MyToast.sendToast(ThirdBindOrRegisterActivity.this,
                                    getString(R.string.select_gender));
                        }
                    } else {
                        MyToast.sendToast(ThirdBindOrRegisterActivity.this,
                                getString(R.string.retrieve_code));
                    }
                } else {
                    MyToast.sendToast(ThirdBindOrRegisterActivity.this,
                            getString(R.string.point_phone));
                }

            }
        });
        gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two options are built fresh on each tap and handed to the wheel.
                List<String> plots = new ArrayList<>();
                plots.add("男");
                plots.add("女");
                keyBoardCancle();
                showWheelPopu(plots, v);
            }
        });
    }

    /**
     * 滚轮弹框
     */
    private void showWheelPopu(List<?> plots, final View anchor) {
        // A new popup replaces wPopup on every call. The listener reads the selection from wPopup,
        // and anchor must be an EditText because it is cast.
        wPopup = new WheelPopup(this, submit);
        wPopup.setNextText(getString(R.string.confirm));
        wPopup.setItems(plots);
        wPopup.setListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((EditText) anchor)
                        .setText(wPopup.getWheel().getSeletedItem().toString());
                wPopup.dismiss();
            }
        });
        wPopup.showPopup();
    }

    private void thirdBindOrRegister(String pStr, String cStr, String gStr) {
        JSONObject object = new JSONObject();
        try {
            // pluginId and openId identify the third-party account. deviceId comes from the app,
            // and appType is always "android".
            object.put("pluginId", pluginId);
            object.put("openId", openId);
            object.put("deviceId", app.DEVICE_ID);
            object.put("appType", "android");
            object.put("captcha", cStr);
            object.put("mobile", pStr);
            object.put("gender", gStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils.post(HttpPath.thirdBindOrRegister, object,
                new MyCallback(this) {

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (!portal.isOK()) {
                            MyToast.sendToast(getApplicationContext(),
                                    portal.getMsg());
                            return;
                        }
                        // The user is parsed from the result. Its mobile is then overwritten with
                        // the submitted number, and its password is copied from the currently
                        // cached user before saving.
                        UserObject user = new Gson().fromJson(portal
                                .getResultObject().toString(), UserObject.class);
                        user.setMobile(pStr);
                        user.setPassword(app.getUser_2().getPassword());
                        app.setUser(ThirdBindOrRegisterActivity.this, user);
                        new StartUtil(ThirdBindOrRegisterActivity.this).setResult();

                    }

                });
    }

    //是否需要图标验证
    private void isNeedCaptcha() {
        HttpUtils.get(HttpPath.isNeedCaptcha, new MyCallback(this) {

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                try {
                    // A missing or non-boolean key throws, and the catch only prints the trace, so
                    // no code is sent.
                    if (portal.getResultObject().getBoolean("isNeedCaptcha")) {
                        sliderPopup = new SliderPopup(pStr, new ThirdBindOrRegisterActivity.SendCodeHandler(ThirdBindOrRegisterActivity.this));
                        sliderPopup.showPopup(send);
                    } else {
                        // An empty captcha info is sent when no captcha is required.
                        sendCode("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //发送验证码
    private void sendCode(String captchaInfo) {
        // Closes the slider once its result has arrived; it is null if no captcha was ever shown.
        if (sliderPopup != null) {
            sliderPopup.dismiss();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", pStr);
            object.put("captchaInfo", captchaInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.sendCode, object, new MyCallback(this) {

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                MyToast.sendToast(ThirdBindOrRegisterActivity.this,
                        getString(R.string.point_code));
                // As in the set-password flow, the button is locked only after the server accepts
                // the send. It shows whole seconds left, for example 42500 ms as 42.
                send.setBackgroundResource(R.color.bg_check);
                timer = new CountDownTimer(60 * 1000, 1 * 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        send.setEnabled(false);
                        send.setText(String.format(getString(R.string.retrieve_countdown), millisUntilFinished / 1000 + ""));
                    }

                    @Override
                    public void onFinish() {
                        // Re-enables sending and restores the label and background when the 60
                        // seconds run out.
                        send.setEnabled(true);
                        send.setText(getString(R.string.retrieve_send));
                        send.setBackgroundResource(R.color.bg_black);
                    }
                };
                timer.start();
            }
        });
    }

    /**
     * Same weak-reference handler pattern. A what 0 message with captcha info in obj calls
     * sendCode on a live activity; anything else is ignored.
     */
    private static class SendCodeHandler extends Handler {
        WeakReference<ThirdBindOrRegisterActivity> mActivity;

        public SendCodeHandler(ThirdBindOrRegisterActivity activity) {
            mActivity = new WeakReference<ThirdBindOrRegisterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ThirdBindOrRegisterActivity activity = mActivity.get();
            if (activity != null && msg.what == 0) {
                activity.sendCode(msg.obj.toString());
            }
        }
    }
}
