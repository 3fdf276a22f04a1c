/*
 * Lets the user rebind the account's phone number with an SMS code. Tapping send stores the typed
 * number in pStr and asks the server whether a slider check is needed. If one is, a SliderPopup is
 * shown and its result comes back through SendCodeHandler into sendCode; if not, sendCode runs at
 * once with empty captcha info. sendCode posts the number and starts a 60 second countdown on the
 * send button. Save is enabled only while both fields hold text; it posts the code and number,
 * clears the stored login and opens LoginActivity.
 */
package com.pedro.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.customview.SliderPopup;
import com.pedro.entity.UserObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.MyOnClickListener;
import com.pedro.user.LoginActivity;
import com.pedro.utils.CheckUtil;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 换绑手机界面
 */
public class ModifyPhoneActivity extends BaseActivity {

    private EditText phone, code;
    private TextView send;

    private SliderPopup sliderPopup;
    private CountDownTimer timer;
    /**
     * Phone number taken when send is tapped; sendCode and the slider popup use this value, so
     * editing the field afterwards does not change where the code goes.
     */
    private String pStr = "";
    /**
     * 输入结束时判断
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields share this watcher, so any edit rechecks both values and turns save on
            // only when TextUtil.isString accepts each of them.
            String phoneStr = phone.getText().toString();
            String codeStr = code.getText().toString();
            if (TextUtil.isString(phoneStr) && TextUtil.isString(codeStr)) {
                bar.setSaveEnabled(true);
            } else {
                bar.setSaveEnabled(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null until a code has been sent successfully; cancelling it stops further
        // ticks from touching the send button after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.modify_ph_action_bar);
        phone = findViewById(R.id.modify_ph_phone);
        code = findViewById(R.id.modify_ph_code);
        send = findViewById(R.id.modify_ph_send);
    }

    @Override
    protected void initData() {
        super.initData();
        // Save starts disabled and is turned on only by the watcher once both fields are filled.
        bar.setSave();
        bar.setSaveEnabled(false);
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        bar.setOnSaveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMobile();
            }
        });
        /*获取验证码*/
        send.setOnClickListener(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                pStr = phone.getText().toString();
                // The number must pass both the non-empty and the phone-format check before any
                // request is made; otherwise only a toast is shown.
                if (TextUtil.isString(pStr) && CheckUtil.isPhone(pStr)) {
                    keyBoardCancle();
                    isNeedCaptcha();
                } else {
                    MyToast.sendToast(ModifyPhoneActivity.this, getString(R.string.point_phone));
                }
            }
        });
        /*一些输入控件输入完成后的一些操作*/
        phone.addTextChangedListener(watcher);
        code.addTextChangedListener(watcher);
    }

    /**
     * 换绑手机
     */
    private void updateMobile() {
        // This local shadows the field, so the number saved is whatever the field holds now, which
        // may differ from the number the code was sent to.
        final String pStr = phone.getText().toString();
        String cStr = code.getText().toString();

        final JSONObject json = new JSONObject();
        try {
            json.put("captcha", cStr);
            json.put("mobile", pStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.updateMobile, json, new MyCallback(ModifyPhoneActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // portal comes from MyCallback and is read after the base onSuccess has run.
                if (portal.isOK()) {
                    UserObject user = MyApplication.getUser_2();
                    user.setMobile(pStr);
                    // The stored user keeps the new mobile but gets an empty token and user id
                    // before it is saved, so the next step is a fresh login.
                    user.setToken("");
                    user.setUserId("");
                    MyApplication.setUser(ModifyPhoneActivity.this, user);

                    StartUtil start = new StartUtil(ModifyPhoneActivity.this);
                    start.startForActivity(LoginActivity.class);
                } else {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                }
            }
        });
    }

    /**
     * 判断是否需要滑块验证
     */
    private void isNeedCaptcha() {
        HttpUtils.get(HttpPath.isNeedCaptcha, new MyCallback(ModifyPhoneActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (portal.isOK()) {
                    try {
                        // getBoolean throws when the key is missing or not boolean; the catch
                        // below then leaves the user with no popup and no code sent.
                        boolean bool = portal.getResultObject().getBoolean("isNeedCaptcha");
                        if (bool) {
                            // The handler holds this activity weakly and passes a what 0 message's
                            // text on to sendCode.
                            sliderPopup = new SliderPopup(pStr, new SendCodeHandler(ModifyPhoneActivity.this));
                            sliderPopup.showPopup(send);
                        } else {
                            // With no slider check required, the captcha info is sent as an empty
                            // string.
                            sendCode("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendCode(String captchaInfo) {
        // sliderPopup stays set after it is dismissed, so later sends dismiss it again, which is
        // harmless.
        if (sliderPopup != null) {
            sliderPopup.dismiss();
        }
        final JSONObject json = new JSONObject();
        try {
            json.put("mobile", pStr);
            json.put("captchaInfo", captchaInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils.post(HttpPath.send_authCode, json, new MyCallback(ModifyPhoneActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (portal.isOK()) {
                    MyToast.sendToast(ModifyPhoneActivity.this, getString(R.string.point_code));
                    send.setBackgroundResource(R.color.bg_check);
                    // 60000 ms total at 1000 ms steps; the label shows whole seconds left by
                    // integer division, for example 59400 ms shows 59.
                    timer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // CountDownTimer calls onTick right after start, so the button is
                            // disabled at once rather than after one second.
                            send.setEnabled(false);
                            send.setText(String.format(getString(R.string.retrieve_countdown), String.valueOf(millisUntilFinished / 1000)));
                        }

                        @Override
                        public void onFinish() {
                            // When the count ends the button is enabled again and its label and
                            // background are restored.
                            send.setEnabled(true);
                            send.setText(getString(R.string.retrieve_send));
                            send.setBackgroundResource(R.color.bg_black);
                        }
                    }.start();
                } else {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                }
            }
        });
    }

    /**
     * A static class with a weak reference keeps a pending message from holding the activity
     * alive; if the activity is already collected, the message is dropped.
     */
    private static class SendCodeHandler extends Handler {
        WeakReference<ModifyPhoneActivity> mActivity;

        public SendCodeHandler(ModifyPhoneActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ModifyPhoneActivity activity = mActivity.get();
            if (activity != null && msg.what == 0) {
                // Only messages with what 0 are acted on; msg.obj must be non-null, and its text
                // becomes the captcha info.
                String info = msg.obj.toString();
                activity.sendCode(info);
            }
        }
    }
}
