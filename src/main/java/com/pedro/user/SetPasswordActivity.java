/*
 * Lets a user set a new password for a phone number once an SMS code proves they own it. Tapping
 * send stores the number in pStr and asks the server whether a slider captcha is needed. It then
 * either shows a SliderPopup, whose result comes back through SendCodeHandler, or calls sendCode
 * directly. A successful send starts a 60-second countdown on the send button. A shared
 * TextWatcher enables confirm only while all four fields are filled and the phone is valid. The
 * confirm click checks the passwords before submit posts them, and success updates preferences and
 * the cached user.
 */
package com.pedro.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.pedro.app.ArticleActivity;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.customview.SliderPopup;
import com.pedro.entity.RegisterObject;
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
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity {

    private TextView r_cancel, r_confirm;
    private EditText r_phone, r_code, r_new, r_check;
    private TextView r_send, agreement, agreement_privacy, vip_privacy;
    private CheckBox r_agreement, r_msg;

    /**
     * Holds the number read at the last send tap. isNeedCaptcha, the slider and sendCode all use
     * it, so a code goes to that number even if the field is edited afterwards.
     */
    private String pStr = "";
    /**
     * Kept in a field so that sendCode can dismiss the popup once the captcha result has arrived.
     */
    private SliderPopup sliderPopup;
    /**
     * The countdown from the last successful send, kept so onDestroy can cancel it.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpassword);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from changing the send button after the screen is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        super.initViews();
        r_cancel = findViewById(R.id.set_password_cancel);
        r_confirm = findViewById(R.id.set_password_confirm);
        r_phone = findViewById(R.id.set_password_phone);
        r_code = findViewById(R.id.set_password_code);
        r_new = findViewById(R.id.set_password_new);
        r_check = findViewById(R.id.set_password_check);
        r_send = findViewById(R.id.set_password_send);
        agreement = findViewById(R.id.set_password_agreement);
        agreement_privacy = findViewById(R.id.set_password_agreement_privacy);
        vip_privacy = findViewById(R.id.set_password_vip_privacy);
        r_agreement = findViewById(R.id.set_password_agreement_check);
        r_msg = findViewById(R.id.set_password_msg);
    }

    @Override
    protected void initData() {
        super.initData();
        // The hint shows the same 6 and 12 bounds that the confirm click enforces.
        r_new.setHint(String.format(getString(R.string.retrieve_new_txt), 6, 12));
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        // One watcher serves all four fields, so an edit to any of them re-evaluates whether
        // confirm is enabled.
        r_code.addTextChangedListener(watcher);
        r_phone.addTextChangedListener(watcher);
        r_new.addTextChangedListener(watcher);
        r_check.addTextChangedListener(watcher);

        r_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        r_send.setOnClickListener(new MyOnClickListener() {

            @Override
            public void ndClick(View arg0) {
                pStr = r_phone.getText().toString();
                // The number must be non-empty and pass CheckUtil.isPhone before any request is
                // made; otherwise only a toast is shown.
                if (TextUtil.isString(pStr) && CheckUtil.isPhone(pStr)) {
                    keyBoardCancle();
                    isNeedCaptcha();
                } else {
                    MyToast.sendToast(SetPasswordActivity.this,
                            getString(R.string.point_phone));
                }
            }
        });

        r_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String nStr = r_new.getText().toString();
                String cStr = r_check.getText().toString();
                TextUtil.hideInput(SetPasswordActivity.this);
                // Checks run in a fixed order: match, then length, then agreement. For example,
                // "12345" typed twice passes the match but fails because 5 < 6, so the limit toast
                // is filled with 6 and 12.
                if (nStr.equals(cStr)) {
                    if (nStr.length() >= 6 && nStr.length() <= 12) {
                        if (r_agreement.isChecked()){
                            submit();
                        }else{
                            MyToast.sendToast(SetPasswordActivity.this,
                                    getString(R.string.point_agreement));
                        }
                    } else {
                        MyToast.sendToast(SetPasswordActivity.this, String
                                .format(getString(R.string.point_pwd_limit), 6,
                                        12));
                    }
                } else {
                    MyToast.sendToast(SetPasswordActivity.this,
                            getString(R.string.point_check));
                }
            }
        });

        // Each of the three links opens ArticleActivity the same way: the article address built
        // from its id goes under Constant.STRING, and a title string goes under "title".
        agreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StartUtil start = new StartUtil(SetPasswordActivity.this);
                start.putExtra(
                        Constant.STRING,
                        HttpPath.articleContent(Constant.SERVICE_ID));
                start.putExtra("title", getResources().getString(R.string.register_agreement_user));
                start.startForActivity(ArticleActivity.class);

            }
        });

        agreement_privacy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StartUtil start = new StartUtil(SetPasswordActivity.this);
                start.putExtra(
                        Constant.STRING,
                        HttpPath.articleContent(Constant.PRIVACY_ID));
                start.putExtra("title", getResources().getString(R.string.register_agreement_privacy));
                start.startForActivity(ArticleActivity.class);

            }
        });

        vip_privacy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StartUtil start = new StartUtil(SetPasswordActivity.this);
                start.putExtra(Constant.STRING, HttpPath.articleContent(Constant.VIP_RULE_ID));
                start.putExtra("title", getResources().getString(R.string.register_vip_privacy));
                start.startForActivity(ArticleActivity.class);

            }
        });
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Recomputed after every edit, so the button tracks the current contents of the
            // fields.
            r_confirm.setEnabled(checkConfirm());
        }
    };

    /**
     * Tests only presence and phone format; length and equality are left to the confirm click. For
     * example, a valid phone, code "1", new "abc" and check "abd" enable the button, and the click
     * then shows the point_check toast.
     */
    private boolean checkConfirm() {
        String p = r_phone.getText().toString();
        String c = r_code.getText().toString();
        String n = r_new.getText().toString();
        String a = r_check.getText().toString();
        return TextUtil.isString(p) && CheckUtil.isPhone(p)
                && TextUtil.isString(c) && TextUtil.isString(n)
                && TextUtil.isString(a);
    }

    private void indexRegister() {
        HttpUtils.get(HttpPath.indexRegister, new MyCallback(this) {

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }

                Gson gson = new Gson();
                Type type = new TypeToken<RegisterObject>() {
                }.getType();
                RegisterObject object = gson.fromJson(portal.getResultObject()
                        .toString(), type);
                StartUtil util = new StartUtil(SetPasswordActivity.this);
                util.setSerializable(object);
                util.startForActivity(ArticleActivity.class);

            }
        });
    }

    private void submit() {
        // This local pStr shadows the field and reads the phone box afresh, so the submitted
        // number is whatever the box holds now.
        final String pStr = r_phone.getText().toString();
        final String nStr = r_new.getText().toString();
        String cStr = r_code.getText().toString();
        JSONObject object = new JSONObject();
        // If a put throws, the trace is printed and the request is still posted with the keys
        // added before it.
        try {
            object.put("mobile", pStr);
            object.put("captcha", cStr);
            // The server receives the value of HttpUtils.stringToMD5 rather than the typed text.
            // The typed text in nStr is kept for the cached user.
            object.put("password", HttpUtils.stringToMD5(nStr));
            object.put("isSubscribe", r_msg.isChecked());   // 交给后台记录用户是否同意订阅
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils.post(HttpPath.setPassWord, object, new MyCallback(this) {

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // portal, inherited from MyCallback, is read only after the super call. A not-OK
                // result shows the server message and leaves preferences and the cached user
                // untouched.
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                app.shared.edit().putBoolean(Constant.IS_AGREE_SUB, r_msg.isChecked()).apply();
                // Stored as true without a check because submit can only be reached while
                // r_agreement is ticked.
                app.shared.edit().putBoolean(Constant.IS_AGREE_POLICY, true).apply();
                MyToast.sendToast(SetPasswordActivity.this,
                        getString(R.string.point_change));
                // The cached user receives the typed new password and the submitted number. It is
                // saved through app.setUser before StartUtil returns the result.
                UserObject user = app.getUser_2();
                user.setPassword(nStr);
                user.setMobile(pStr);
                app.setUser(SetPasswordActivity.this, user);
                new StartUtil(SetPasswordActivity.this).setResult();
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
                    // getBoolean throws if the key is missing or not a boolean. The catch only
                    // prints the trace, so in that case no popup is shown and no code is sent.
                    if (portal.getResultObject().getBoolean("isNeedCaptcha")) {
                        // The handler is given this activity so that the popup's result can later
                        // call sendCode with the captcha info.
                        sliderPopup = new SliderPopup(pStr, new SendCodeHandler(SetPasswordActivity.this));
                        sliderPopup.showPopup(r_send);
                    } else {
                        // An empty string is sent as captcha info when the server reports that no
                        // captcha is needed.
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
        // Dismisses the slider if one was created. On the no-captcha path it is null unless an
        // earlier attempt created one.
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
                MyToast.sendToast(SetPasswordActivity.this,
                        getString(R.string.point_code));
                // The button changes only after the server accepts the send; a failed send leaves
                // it usable.
                r_send.setBackgroundResource(R.color.bg_check);
                // Runs for 60000 ms and ticks every 1000 ms.
                timer = new CountDownTimer(60 * 1000, 1 * 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // CountDownTimer calls onTick right after start, so the button is disabled
                        // immediately rather than one second later.
                        r_send.setEnabled(false);
                        // Integer division drops the fraction: 42500 ms remaining gives 42, which
                        // is passed as a string into the countdown text.
                        r_send.setText(String.format(getString(R.string.retrieve_countdown), millisUntilFinished / 1000 + ""));
                    }

                    @Override
                    public void onFinish() {
                        // Restores the send text and the bg_black background so the user can
                        // request a new code.
                        r_send.setEnabled(true);
                        r_send.setText(getString(R.string.retrieve_send));
                        r_send.setBackgroundResource(R.color.bg_black);
                    }
                };
                timer.start();
            }
        });
    }

    /**
     * A static handler holding the activity through a weak reference, so pending messages do not
     * keep a destroyed activity reachable. A message with what 0 carries the captcha info in obj
     * and triggers sendCode; other values are ignored.
     */
    private static class SendCodeHandler extends Handler {
        WeakReference<SetPasswordActivity> mActivity;

        public SendCodeHandler(SetPasswordActivity activity) {
            mActivity = new WeakReference<SetPasswordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SetPasswordActivity activity = mActivity.get();
            // A null referent means the activity has been collected, and the message is dropped.
            if (activity != null && msg.what == 0) {
                activity.sendCode(msg.obj.toString());
            }
        }
    }
}
