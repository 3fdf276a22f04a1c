/*
 * Resets an account password by phone verification. The send button validates the phone, stores it
 * in pStr and asks the server whether a slider captcha is needed. The ticket then reaches sendCode
 * through SliderPopup and SendCodeHandler, or directly as an empty string, and a successful send
 * starts a 60-second resend countdown. Confirm is enabled once all fields are filled; its click
 * checks that both passwords match and fit the length limit, then setPassWord posts the change and
 * updates the locally saved user.
 */
package com.pedro.user;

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
import com.pedro.utils.CheckUtil;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveActivity extends BaseActivity {

    private TextView cancel, confirm, r_send;
    private EditText r_phone, r_code, r_new, r_check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve);
    }

    @Override
    protected void initViews() {
        super.initViews();
        cancel = findViewById(R.id.retrieve_cancel);
        confirm = findViewById(R.id.retrieve_confirm);
        r_phone = findViewById(R.id.retrieve_phone);
        r_code = findViewById(R.id.retrieve_code);
        r_send = findViewById(R.id.retrieve_send);
        r_new = findViewById(R.id.retrieve_new);
        r_check = findViewById(R.id.retrieve_check);
    }

    @Override
    protected void initData() {
        super.initData();
        // The limits 6 and 12 must match the length check in the confirm listener.
        r_new.setHint(String.format(getString(R.string.retrieve_new_txt), 6, 12));
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        r_send.setOnClickListener(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                // The captured number is what the captcha popup and sendCode use later.
                pStr = r_phone.getText().toString();
                if (TextUtil.isString(pStr) && CheckUtil.isPhone(pStr)) {
                    keyBoardCancle();
                    isNeedCaptcha();
                } else {
                    MyToast.sendToast(RetrieveActivity.this, getString(R.string.point_phone));
                }
            }
        });
        // One shared watcher re-evaluates the confirm button on any edit.
        r_code.addTextChangedListener(watcher);
        r_phone.addTextChangedListener(watcher);
        r_new.addTextChangedListener(watcher);
        r_check.addTextChangedListener(watcher);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nStr = r_new.getText().toString();
                String cStr = r_check.getText().toString();
                // The passwords must match, then the length must be 6 to 12 inclusive (12 passes,
                // 13 fails); unlike registration, there is no agreement check here.
                if (nStr.equals(cStr)) {
                    if (nStr.length() >= 6 && nStr.length() <= 12) {
                        setPassWord();
                    } else {
                        MyToast.sendToast(RetrieveActivity.this,
                                String.format(getString(R.string.point_pwd_limit), 6, 12));
                    }
                } else {
                    MyToast.sendToast(RetrieveActivity.this, getString(R.string.point_check));
                }
            }
        });
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit in any of the four watched fields.
            confirm.setEnabled(checkConfirm());
        }
    };

    /**
     * 设置按钮是否可点击
     *
     * @return true 可点击
     */
    private boolean checkConfirm() {
        // Requires a valid phone and non-empty code, password and repeat; matching and length are
        // checked on click.
        String p = r_phone.getText().toString();
        String c = r_code.getText().toString();
        String n = r_new.getText().toString();
        String ch = r_check.getText().toString();

        return TextUtil.isString(p) && CheckUtil.isPhone(p) && TextUtil.isString(c)
                && TextUtil.isString(n) && TextUtil.isString(ch);
    }

    /**
     * 设置密码
     */
    private void setPassWord() {
        // This local pStr shadows the field and reads the phone as it stands now, not the number
        // the code was sent to.
        String pStr = r_phone.getText().toString();
        final String nStr = r_new.getText().toString();
        String cStr = r_code.getText().toString();

        JSONObject object = new JSONObject();
        try {
            object.put("mobile", pStr);
            object.put("captcha", cStr);
            // The password is sent as the digest from HttpUtils.stringToMD5, while the plain nStr
            // is kept for the local user; isSubscribe is always sent as true.
            object.put("password", HttpUtils.stringToMD5(nStr));
            object.put("isSubscribe", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.setPassWord, object, new MyCallback(RetrieveActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                // Puts the new plain password on the stored user and saves it through
                // MyApplication, then sets a result via StartUtil.
                UserObject user = MyApplication.getUser_2();
                user.setPassword(nStr);
                MyApplication.setUser(RetrieveActivity.this, user);
                new StartUtil(RetrieveActivity.this).setResult();
            }
        });
    }

    /**
     * Created only when the server requires a captcha; sendCode dismisses it if present.
     */
    private SliderPopup sliderPopup;
    /**
     * Phone number from the last send tap, shared by isNeedCaptcha, SliderPopup and sendCode.
     */
    private String pStr = "";
    private CountDownTimer countDownTimer;

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer touches r_send after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 是否需要验证
     */
    private void isNeedCaptcha() {
        // A true isNeedCaptcha opens the slider, whose handler later calls sendCode with the
        // ticket; false calls sendCode with an empty ticket. Parse errors are logged and nothing
        // is sent.
        HttpUtils.get(HttpPath.isNeedCaptcha, new MyCallback(RetrieveActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                try {
                    if (portal.getResultObject().getBoolean("isNeedCaptcha")) {
                        sliderPopup = new SliderPopup(pStr, new SendCodeHandler(RetrieveActivity.this));
                        sliderPopup.showPopup(r_send);
                    } else {
                        sendCode("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param ticket 验证参数
     */
    private void sendCode(String ticket) {
        // Closes the slider once its ticket arrives; sliderPopup may be null when no captcha was
        // needed.
        if (sliderPopup != null) {
            sliderPopup.dismiss();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", pStr);
            object.put("captchaInfo", ticket);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts to the password-reset code endpoint HttpPath.sendCode, not the registration one.
        HttpUtils.post(HttpPath.sendCode, object, new MyCallback(RetrieveActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                r_send.setBackgroundResource(R.color.bg_check);
                MyToast.sendToast(RetrieveActivity.this, getString(R.string.point_code));

                // Cancels any earlier countdown so two timers never write the label at once.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Runs 60000 ms in 1000 ms ticks, shown as whole seconds (30500 ms left reads 30);
                // the button is disabled until onFinish restores it.
                countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        r_send.setEnabled(false);
                        r_send.setText(String.format(getString(R.string.retrieve_countdown), String.valueOf(millisUntilFinished / 1000)));
                    }

                    @Override
                    public void onFinish() {
                        r_send.setEnabled(true);
                        r_send.setText(getString(R.string.retrieve_send));
                        r_send.setBackgroundResource(R.color.bg_black);
                    }
                }.start();
            }
        });
    }

    /**
     * Holds the activity weakly so a late slider result cannot keep it alive, and ignores messages
     * once it is gone.
     */
    private static class SendCodeHandler extends Handler {
        WeakReference<RetrieveActivity> mActivity;

        public SendCodeHandler(RetrieveActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RetrieveActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // Only what 0 is handled; it carries the captcha ticket in obj.
            switch (msg.what) {
                case 0:
                    activity.sendCode(msg.obj.toString());
                    break;
            }
        }
    }
}
