/*
 * Runs phone-number sign-up with a server-defined set of extra fields. At start-up, indexRegister
 * fetches the form description, and addIndex turns each required attribute into a RegisterLayout
 * that RegisterUtils keeps. The send button stores the phone in pStr and asks the server whether a
 * slider captcha is needed. The ticket reaches sendCode either through SliderPopup and
 * SendCodeHandler or directly as an empty string, and a successful send starts a 60-second
 * countdown. Confirm checks the passwords and the agreement box, then submit builds the request
 * from utils, posts it and saves the returned user.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.pedro.app.ArticleActivity;
import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.customview.RegisterLayout;
import com.pedro.customview.SliderPopup;
import com.pedro.customview.WheelPopup;
import com.pedro.entity.RegisterObject;
import com.pedro.entity.UserObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.MyOnClickListener;
import com.pedro.utils.CheckUtil;
import com.pedro.utils.RegisterUtils;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    private TextView r_cancel, r_confirm, r_send;
    private EditText r_phone, r_code, r_new, r_check;
    private CheckBox r_agreement, r_msg;
    private TextView agreement, agreement_privacy, vip_privacy;

    private LinearLayout r_layout;

    /**
     * Holds the form description parsed from the indexRegister response; it stays null until that
     * request succeeds, and addIndex reads it.
     */
    private RegisterObject register;
    /**
     * Collects one RegisterLayout per required attribute so submit can build request fields from
     * them; while null, submit does nothing.
     */
    private RegisterUtils utils;

    /**
     * Phone number captured when the send button was tapped; isNeedCaptcha, SliderPopup and
     * sendCode all use this copy rather than the live field text.
     */
    private String pStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its ticks stop updating r_send after the screen is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        super.initViews();
        r_cancel = findViewById(R.id.register_cancel);
        r_confirm = findViewById(R.id.register_confirm);
        r_phone = findViewById(R.id.register_phone);
        r_code = findViewById(R.id.register_code);
        r_new = findViewById(R.id.register_new);
        r_check = findViewById(R.id.register_check);
        r_send = findViewById(R.id.register_send);
        agreement = findViewById(R.id.register_agreement);
        agreement_privacy = findViewById(R.id.register_agreement_privacy);
        vip_privacy = findViewById(R.id.register_vip_privacy);
        r_agreement = findViewById(R.id.register_agreement_check);
        r_msg = findViewById(R.id.register_msg);

        r_layout = findViewById(R.id.register_layout);
    }

    @Override
    protected void initData() {
        super.initData();
        indexRegister();

        // The limits 6 and 12 in the hint must match the length check in the confirm listener.
        r_new.setHint(String.format(getString(R.string.retrieve_new_txt), 6, 12));
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();

        // All four fields share one watcher, so any edit re-evaluates whether confirm is enabled.
        r_code.addTextChangedListener(watcher);
        r_phone.addTextChangedListener(watcher);
        r_new.addTextChangedListener(watcher);
        r_check.addTextChangedListener(watcher);

        r_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        r_send.setOnClickListener(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                pStr = r_phone.getText().toString();
                // Only a non-empty, valid phone moves on; the keyboard is closed before the
                // captcha popup or code request appears.
                if (TextUtil.isString(pStr) && CheckUtil.isPhone(pStr)) {
                    keyBoardCancle();
                    isNeedCaptcha();
                } else {
                    MyToast.sendToast(RegisterActivity.this, getString(R.string.point_phone));
                }
            }
        });

        r_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nStr = r_new.getText().toString();
                String cStr = r_check.getText().toString();
                TextUtil.hideInput(RegisterActivity.this);
                // Checks run in this order: both password entries equal, length 6 to 12 inclusive
                // (5 or 13 characters fail), agreement box ticked. Only then is submit called, and
                // each failure shows its own toast.
                if (nStr.equals(cStr)) {
                    if (nStr.length() >= 6 && nStr.length() <= 12) {
                        if (r_agreement.isChecked()) {
                            submit();
                        } else {
                            MyToast.sendToast(RegisterActivity.this, getString(R.string.point_agreement));
                        }
                    } else {
                        MyToast.sendToast(RegisterActivity.this,
                                String.format(getString(R.string.point_pwd_limit), 6, 12));
                    }
                } else {
                    MyToast.sendToast(RegisterActivity.this, getString(R.string.point_check));
                }
            }
        });


        // The three links differ only in article id and title; each opens ArticleActivity with the
        // URL from HttpPath.articleContent.
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil util = new StartUtil(RegisterActivity.this);
                util.putExtra(Constant.STRING, HttpPath.articleContent(Constant.SERVICE_ID));
                util.putExtra("title", getResources().getString(R.string.register_agreement_user));
                util.startForActivity(ArticleActivity.class);
            }
        });

        agreement_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil util = new StartUtil(RegisterActivity.this);
                util.putExtra(Constant.STRING, HttpPath.articleContent(Constant.PRIVACY_ID));
                util.putExtra("title", getResources().getString(R.string.register_agreement_privacy));
                util.startForActivity(ArticleActivity.class);
            }
        });

        vip_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil util = new StartUtil(RegisterActivity.this);
                util.putExtra(Constant.STRING, HttpPath.articleContent(Constant.VIP_RULE_ID));
                util.putExtra("title", getResources().getString(R.string.register_vip_privacy));
                util.startForActivity(ArticleActivity.class);
            }
        });
    }

    /**
     * 设置按钮是否可点击
     *
     * @return true 可点击
     */
    private boolean checkConfirm() {
        // Enables confirm only for a valid phone with the other three fields non-empty; matching
        // and length are left to the click handler.
        String p = r_phone.getText().toString();
        String c = r_code.getText().toString();
        String n = r_new.getText().toString();
        String ch = r_check.getText().toString();

        return TextUtil.isString(p) && CheckUtil.isPhone(p) && TextUtil.isString(c)
                && TextUtil.isString(n) && TextUtil.isString(ch);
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
            r_confirm.setEnabled(checkConfirm());
        }
    };

    /**
     * 自定义参数获取
     */
    private void indexRegister() {
        // Requests the form description; on a failed result the server message is toasted and no
        // extra fields are built.
        HttpUtils.get(HttpPath.indexRegister, new MyCallback(RegisterActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                // Called before portal is read below.
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                Gson gson = new Gson();
                Type type = new TypeToken<RegisterObject>() {
                }.getType();
                // Parses the result object into RegisterObject, then builds the fields from it.
                register = gson.fromJson(portal.getResultObject().toString(), type);
                addIndex();
            }
        });
    }

    /**
     * 添加控件到视图中
     */
    private void addIndex() {
        utils = new RegisterUtils();
        // Optional attributes are skipped entirely, so they get neither a view nor an entry in
        // utils.
        for (int i = 0; i < register.getMemberAttributes().size(); i++) {
            RegisterObject.Attributes attributes = register.getMemberAttributes().get(i);
            if (attributes.isRequired()) {
                RegisterLayout layout = new RegisterLayout(this);
                // Gender fields open a wheel with the two gender labels instead of taking typed
                // input.
                if (attributes.getType().equals("gender")) {
                    layout.setGenderListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<String> list = new ArrayList<>();
                            list.add("男");
                            list.add("女");
                            keyBoardCancle();
                            showWheelPopu(list, v);
                        }
                    });
                }
                // A mobile attribute still goes into utils with its value set, but no view is
                // added to r_layout for it.
                if (!attributes.getType().equals("mobile")) {
                    r_layout.addView(layout);
                }
                layout.setValue(attributes);
                utils.add(layout);
            }
        }
    }

    private WheelPopup wPopup;

    /**
     * 显示滚轮PopupWindow
     *
     * @param list 展示的集合
     * @param v    点击的布局
     */
    private void showWheelPopu(List<?> list, final View v) {
        // A new popup anchored to r_confirm is built on each call and kept in wPopup so the
        // listener can read its wheel.
        wPopup = new WheelPopup(this, r_confirm);
        wPopup.setNextText(getString(R.string.confirm));
        wPopup.setItems(list);
        wPopup.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                ((EditText) v).setText(wPopup.getWheel().getSeletedItem().toString());
                wPopup.dismiss();
            }
        });
        wPopup.showPopup();
    }

    /**
     * 提交注册内容
     */
    private void submit() {
        // utils is null until indexRegister succeeds, so taps before then do nothing.
        if (utils == null) {
            return;
        }
        // Reads the phone field again instead of using pStr, so the number posted is whatever the
        // field holds at submit time.
        String pStr = r_phone.getText().toString();
        String nStr = r_new.getText().toString();
        String cStr = r_code.getText().toString();

        // Passes the phone, code, password, device id and subscription choice to RegisterUtils,
        // which adds the dynamic fields and reports unfilled items under an errorInfo key.
        JSONObject params = utils.getParams(pStr, cStr, nStr, app.DEVICE_ID, r_msg.isChecked());
        try {
            // A non-empty errorInfo names what is missing and stops the submit; otherwise the key
            // is removed before posting. If the key is absent, getString throws, the exception is
            // logged and the request is still sent.
            if (TextUtil.isString(params.getString("errorInfo"))) {
                MyToast.sendToast(RegisterActivity.this,
                        String.format(getString(R.string.required_param), params.getString("errorInfo")));
                return;
            } else
                params.remove("errorInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.register, params, new MyCallback(RegisterActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }

                MyToast.sendToast(RegisterActivity.this, getString(R.string.point_register));
                // Stores the subscription choice and marks the policy as agreed, since the
                // agreement box had to be ticked to reach submit.
                MyApplication.shared.edit().putBoolean(Constant.IS_AGREE_SUB, r_msg.isChecked()).apply();
                MyApplication.shared.edit().putBoolean(Constant.IS_AGREE_POLICY, true).apply();
                Gson gson = new Gson();
                UserObject user = gson.fromJson(portal.getResultObject().toString(), UserObject.class);
                // The returned user gets the phone as username and mobile plus the typed password,
                // is saved through MyApplication, and a result is then set via StartUtil.
                user.setUsername(pStr);
                user.setPassword(nStr);
                user.setMobile(pStr);
                MyApplication.setUser(RegisterActivity.this, user);
                new StartUtil(RegisterActivity.this).setResult();
            }
        });

    }

    /**
     * Created only when the server asks for a captcha; sendCode dismisses it if present.
     */
    private SliderPopup sliderPopup;

    /**
     * Started after each successful code request and cancelled in onDestroy.
     */
    private CountDownTimer timer;

    /**
     * 是否需要验证
     */
    private void isNeedCaptcha() {
        // If isNeedCaptcha is true, SliderPopup gets pStr and a handler that later calls sendCode
        // with the ticket; otherwise sendCode runs with an empty ticket. A missing or non-boolean
        // field is caught and logged, and no code is sent.
        HttpUtils.get(HttpPath.isNeedCaptcha, new MyCallback(RegisterActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                try {
                    if (portal.getResultObject().getBoolean("isNeedCaptcha")) {
                        sliderPopup = new SliderPopup(pStr, new SendCodeHandler(RegisterActivity.this));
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
     * @param ticket 验证返回的ticket
     */
    private void sendCode(String ticket) {
        // Closes the slider once a ticket arrives; when no captcha was needed, sliderPopup may
        // still be null.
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
        HttpUtils.post(HttpPath.registerSendCode, object, new MyCallback(RegisterActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                r_send.setBackgroundResource(R.color.bg_check);
                MyToast.sendToast(RegisterActivity.this, getString(R.string.point_code));

                // Counts down 60000 ms in 1000 ms ticks; the label shows whole seconds, so 59999
                // ms left reads as 59. The button stays disabled while ticking, and onFinish
                // restores its text, background and enabled state.
                timer = new CountDownTimer(60 * 1000, 1000) {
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
     * Static, with a weak reference, so a pending slider result does not keep a destroyed activity
     * alive; messages arriving after the activity is collected are dropped.
     */
    private static class SendCodeHandler extends Handler {
        WeakReference<RegisterActivity> mActivity;

        public SendCodeHandler(RegisterActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisterActivity activity = mActivity.get();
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
