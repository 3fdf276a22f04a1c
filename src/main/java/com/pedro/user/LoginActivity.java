/*
 * Logs a user in with an account and password, or with a WeChat or QQ authorization, and then
 * sends the app to a screen chosen from the extras this activity was opened with. initData
 * pre-fills the form from the stored user and reads those extras (shopping bag flag, a serialized
 * object, an item and product pair, pre-sale flag, back flag). Each login button first checks the
 * policy consent preference; without it, showPolicyPopup asks for consent, saves it and replays
 * the same action by number. A successful response is parsed with Gson into UserObject and saved
 * through MyApplication.setUser. gotoMain then returns a result, opens the shopping bag or product
 * page, creates a pre-sale order, or opens the main screen.
 */
package com.pedro.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.pedro.app.BaseActivity;
import com.pedro.app.MainActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.app.RepairActivity;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.customview.ActionBar;
import com.pedro.entity.OrderObject;
import com.pedro.entity.PdtListObject;
import com.pedro.entity.ProductObject;
import com.pedro.entity.UserObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.AlertClickListener;
import com.pedro.listener.MyOnClickListener;
import com.pedro.order.OrderCreateActivity;
import com.pedro.product.ProductActivity;
import com.pedro.product.ShoppingBagActivity;
import com.pedro.utils.CartUtil;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.utils.UmApiUtil;
import com.pedro.widget.MyAlert;
import com.pedro.widget.MyToast;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * Read from the "shoppingbag" extra. When true, the action bar back button behaves like system
     * back, and gotoMain opens ShoppingBagActivity.
     */
    private boolean mIsFromShoppingBag = false;
    /**
     * Read from the "isPre" extra. preSaleGenerate uses it to choose the "preSale" or "general"
     * order type, and it is forwarded to order creation.
     */
    private boolean mIsPre = false;

    private EditText user_account;
    private EditText user_password;
    private TextView login_version;
    private TextView login_confirm;
    private TextView lose_password;
    private LinearLayout set_password;
    private TextView user_create;
    private LinearLayout login_wx;
    private LinearLayout login_qq;
    private LinearLayout login_repair;



    /**
     * Extra stored under Constant.OBJECT. In gotoMain a PdtListObject.GoodsItem only sets a
     * result, while any other non-null object reopens ProductActivity with "fromLogin". While it
     * is non-null, the back key does not jump to gotoMain.
     */
    private Serializable ser;
    /**
     * Used only together with serProduct. When both are non-null, gotoMain casts them to
     * ProductObject.product.item and ProductObject for preSaleGenerate, so other types would throw
     * ClassCastException.
     */
    private Serializable serItem;
    private Serializable serProduct;
    /**
     * Starts as the stored user and is replaced by the parsed login response. gotoMain calls
     * equals on its usertype, so that value must be non-null when routing.
     */
    private UserObject user;
    /**
     * From the "back" extra. When true, gotoMain only sets a result and skips both the routing and
     * the user type check.
     */
    private boolean isBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = (ActionBar) findViewById(R.id.login_title);
        user_account = findViewById(R.id.login_name);
        user_password = findViewById(R.id.login_password);
        login_version = findViewById(R.id.login_version);
        login_confirm = findViewById(R.id.login_confirm);
        lose_password = findViewById(R.id.login_lose_password);
        set_password = findViewById(R.id.login_set_password);
        user_create = findViewById(R.id.login_create_user);
        login_wx = findViewById(R.id.login_weixin);
        login_qq = findViewById(R.id.login_qq);
        login_repair = findViewById(R.id.login_repair);
    }

    @Override
    protected void initData() {
        super.initData();
        // Pre-fill source: the mobile number wins over the username, so a stored user with both
        // shows the mobile. The password field is filled only when a stored password is present.
        user = MyApplication.getUser_2();
        mIsFromShoppingBag = getIntent().getBooleanExtra("shoppingbag", false);
        mIsPre = getIntent().getBooleanExtra("isPre", false);

        ser = getIntent().getSerializableExtra(Constant.OBJECT);
        serItem = getIntent().getSerializableExtra("item");
        serProduct = getIntent().getSerializableExtra("product");
        isBack = getIntent().getBooleanExtra("back", false);

        if (TextUtil.isString(user.getMobile())) {
            user_account.setText(user.getMobile());
        } else if(TextUtil.isString(user.getUsername())) {
            user_account.setText(user.getUsername());
        }
        if(TextUtil.isString(user.getPassword())){
            user_password.setText(user.getPassword());
        }

        // The value of appVersion(2) is inserted into the R.string.version format and shown under
        // the form.
        String name = app.appVersion(2);
        String version = String.format(getString(R.string.version),name);
        login_version.setText(version);
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();

        bar.setOnBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any routing extra means this screen was opened from somewhere, so back returns
                // there. Otherwise gotoMain picks a destination. The system back key in onKeyDown
                // checks only ser and serItem, not the shopping bag flag.
                if(mIsFromShoppingBag || ser != null || serItem != null){

                    onBackPressed();
                }else{
                    gotoMain();
                }
            }
        });
        lose_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartUtil startUtil = new StartUtil(LoginActivity.this);
                // The request code lets onActivityResult tell results apart. Only REGISTER is
                // routed to gotoMain; RETRIEVE and SETPASSWORD results refill the form.
                startUtil.setRequest(CkRequest.RETRIEVE);
                startUtil.startForActivity(RetrieveActivity.class);
            }
        });
        user_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartUtil startUtil = new StartUtil(LoginActivity.this);
                startUtil.setRequest(CkRequest.REGISTER);
                startUtil.startForActivity(RegisterActivity.class);
            }
        });
        login_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consent is kept in shared preferences under Constant.IS_AGREE_POLICY and
                // defaults to false. The first tap therefore shows the policy popup with code 1,
                // which calls login() after the user agrees.
                if(MyApplication.shared.getBoolean(Constant.IS_AGREE_POLICY, false)){
                    login();
                }else{
                    showPolicyPopup(1);
                }
            }
        });
        set_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil util = new StartUtil(LoginActivity.this);
                util.setRequest(CkRequest.SETPASSWORD);
                util.startForActivity(SetPasswordActivity.class);
            }
        });
        login_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(MyApplication.shared.getBoolean(Constant.IS_AGREE_POLICY, false)){
                    // The WeChat error string is passed to isInstall. When it returns false,
                    // nothing more happens here.
                    if(UmApiUtil.isInstall(v.getContext(), SHARE_MEDIA.WEIXIN, getString(R.string.er_login_wx))){
                        UmApiUtil.getPlatformInfo(v.getContext(), SHARE_MEDIA.WEIXIN, new UmApiUtil.AuthListener() {
                            @Override
                            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                                // The openid from the authorization map is sent with the plugin
                                // id. A missing "openid" key sends null.
                                thirdLogin("weixinLoginPlugin", map.get("openid"));
                            }
                        });
                    }
                }else{
                    // Code 2 makes showPolicyPopup replay the WeChat flow after the user agrees.
                    // QQ below uses code 3.
                    showPolicyPopup(2);
                }
            }
        });
        login_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(MyApplication.shared.getBoolean(Constant.IS_AGREE_POLICY, false)){
                    if(UmApiUtil.isInstall(v.getContext(), SHARE_MEDIA.QQ, getString(R.string.er_login_qq))){
                        UmApiUtil.getPlatformInfo(v.getContext(), SHARE_MEDIA.QQ, new UmApiUtil.AuthListener() {
                            @Override
                            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                                thirdLogin("qqLoginPlugin", map.get("openid"));
                            }
                        });
                    }
                }else{
                    showPolicyPopup(3);
                }
            }
        });
        login_repair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new StartUtil(LoginActivity.this)
                        .startForActivity(RepairActivity.class);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. REGISTER, which is also the request code for the third-party
        // bind or register screen, goes straight to gotoMain. Other codes re-run initData so the
        // fields pick up the newly stored user.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == CkRequest.REGISTER){
                gotoMain();
            }else{
                initData();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back only when neither ser nor serItem was supplied, sending the user to
        // gotoMain. Otherwise the normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && ser == null && serItem == null) {
            gotoMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void gotoMain() {
        // With the back flag set, the caller gets a result and nothing else happens here, not even
        // the user type check.
        if(isBack){
            new StartUtil(this).setResult();
        }else{
            // Only the exact string "normal" is routed. Any other type has its id and token
            // blanked, its third-party authorization removed and is saved again, and an error
            // toast shows while the screen stays open.
            if (user.getUsertype().equals("normal")) {
                StartUtil startUtil = new StartUtil(this);
                // setFlags is applied before any branch starts an activity, so every start below
                // uses the same flags.
                startUtil.setFlags();
                if(mIsFromShoppingBag){
                    startUtil.startForActivity(ShoppingBagActivity.class);
                    finish();
                }else if (ser != null) {
                    // A GoodsItem came from a list screen that expects a result back. Other
                    // serialized objects reopen the product page, and this activity finishes.
                    if (ser instanceof PdtListObject.GoodsItem) {
                        startUtil.setResult();
                    } else {
                        startUtil.putExtra("fromLogin", true);
                        startUtil.setSerializable(ser);
                        startUtil.startForActivity(ProductActivity.class);
                        finish();
                    }
                } else if(serItem != null && serProduct != null){
                    // preSaleGenerate finishes this activity only after the order request
                    // succeeds. On failure the screen stays with a toast.
                    preSaleGenerate((ProductObject.product.item) serItem,
                            (ProductObject) serProduct, mIsPre);
                }else {
                    startUtil.startForActivity(MainActivity.class);
                    finish();
                }
            } else {
                user.setUserId("");
                user.setToken("");
                UmApiUtil.deleteOauth(this);
                MyApplication.setUser(this,user);
                MyToast.sendToast(this, getString(R.string.er_login_type));
            }
        }
    }

    private void preSaleGenerate(ProductObject.product.item item,
                                 ProductObject pdtObject, final boolean isPre){
        // Builds a one-element array for the order request: the item's sn as sku, quantity 1, and
        // a type.
        JSONArray arr = new JSONArray();
        try {
            JSONObject j = new JSONObject();
            j.put("sku",item.getSn());
            j.put("quantity",1);
            String type = pdtObject.getType();
            // The product type "innerSale" is kept as it is. Any other type becomes "preSale" when
            // isPre is true, else "general"; for example, "group" with isPre false is sent as
            // "general". getType() must be non-null, because equals is called on it.
            if(!type.equals("innerSale")){
                if(isPre){
                    type = "preSale";
                }else{
                    type = "general";
                }
            }
            j.put("type",type);
            arr.put(j);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.preSaleGenerate, arr, new MyCallback(this){
            @Override
            public void onSuccess(Response<String> dataResponse) {
                super.onSuccess(dataResponse);
                // super.onSuccess runs first, and portal is then read for status, result and
                // message.
                if(portal.isOK()){
                    Gson gson = new Gson();
                    Type type = new TypeToken<OrderObject>(){}.getType();
                    // The result object is turned back into a string and parsed into an
                    // OrderObject. It is passed to OrderCreateActivity with isNow true and the
                    // same isPre flag.
                    OrderObject orderObject = gson.fromJson(portal.getResultObject().toString(), type);
                    StartUtil util = new StartUtil(LoginActivity.this);
                    util.setSerializable(orderObject);
                    util.putExtra("isNow",true);
                    util.putExtra("isPre", isPre);
                    util.startForActivity(OrderCreateActivity.class);
                    finish();
                }else{
                    MyToast.sendToast(LoginActivity.this, portal.getMsg());
                }
            }
        });
    }

    //第三方登录
    private void thirdLogin(final String pluginId, final String openId){
        // The request carries the plugin id, the openid, the device id, a fixed "android" app type
        // and an empty captcha, plus the cart's items.
        JSONObject j = new JSONObject();

        try {
            j.put("pluginId",pluginId);
            j.put("openId",openId);
            j.put("deviceId",app.DEVICE_ID);
            j.put("appType","android");
            j.put("captcha","");

            // CartUtil supplies "productIds" and "quantities". With org.json, putting a null value
            // removes the key, so an empty cart sends neither field.
            Map<String,String> map = CartUtil.getInstance().getParamsMap();
            j.put("productIds",map.get("productIds"));
            j.put("quantities",map.get("quantities"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.thirdLogin, j, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> dataResponse) {
                super.onSuccess(dataResponse);
                if(portal.isOK()){
                    try {
                        // The "root" value selects the next step. "bindOrRegister" opens the bind
                        // or register screen with request code REGISTER, so an OK result reaches
                        // gotoMain through onActivityResult. "login" signs in directly. A missing
                        // key or any other value does nothing.
                        if(portal.getResultObject().has("root")){
                            String root = portal.getResultObject().getString("root");
                            if(root.equals("bindOrRegister")){
                                StartUtil startUtil = new StartUtil(LoginActivity.this);
                                startUtil.putExtra("openId", openId);
                                startUtil.putExtra("pluginId", pluginId);
                                startUtil.setRequest(CkRequest.REGISTER);
                                startUtil.startForActivity(ThirdBindOrRegisterActivity.class);
                            }
                            if(root.equals("login")){
                                Gson gson = new Gson();
                                user = gson.fromJson(portal.getResultObject().toString(), UserObject.class);
                                // A third-party login carries no typed password, so the previously
                                // stored one is copied over and initData can still pre-fill it.
                                user.setPassword(MyApplication.getUser_2().getPassword());
                                MyApplication.setUser(LoginActivity.this, user);
                                gotoMain();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    MyToast.sendToast(getApplicationContext(),portal.getMsg());
                }
            }
        });
    }

    //登录

    private void login(){
        final String username = user_account.getText().toString();
        final String pass = user_password.getText().toString();
        // The username is checked first, so when both fields are empty only the username prompt
        // appears.
        if(TextUtil.isString(username)){
            if(TextUtil.isString(pass)){
                JSONObject j = new JSONObject();
                try {
                    j.put("username",username);
                    // The server receives HttpUtils.stringToMD5 of the typed text. On success the
                    // typed text itself is set on the user, so initData refills the field as it
                    // was typed.
                    j.put("password", HttpUtils.stringToMD5(pass));
                    j.put("appType","android");
                    j.put("captcha","");  //为空
                    j.put("deviceId",app.DEVICE_ID);

                    Map<String,String> map = CartUtil.getInstance().getParamsMap();
                    j.put("productIds",map.get("productIds"));
                    j.put("quantities",map.get("quantities"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HttpUtils.post(HttpPath.login, j, new MyCallback(this) {

                    @Override
                    public void onSuccess(Response<String> dataResponse) {
                        super.onSuccess(dataResponse);
                        if(portal.isOK()){
                            Gson gson = new Gson();
                            // The whole result object is parsed into the user and saved before
                            // gotoMain reads its usertype.
                            user = gson.fromJson(portal.getResultObject().toString(), UserObject.class);
                            user.setPassword(pass);
                            MyApplication.setUser(LoginActivity.this,user);
                            gotoMain();
                        }else {
                            MyToast.sendToast(getApplicationContext(),portal.getMsg());
                        }
                    }
                });

            }else{
                MyToast.sendToast(this,getString(R.string.point_password));
            }
        }else{
            MyToast.sendToast(this,getString(R.string.point_username));
        }
    }

    /**
     * The type argument says what to replay after consent: 1 is password login, 2 is WeChat, 3 is
     * QQ, and any other value only records consent.
     */
    private void showPolicyPopup(final int type){
        new MyAlert.Builder(LoginActivity.this)
                .setTop(getString(R.string.alert_yes_agree), new AlertClickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        // Consent is written with apply before the action is replayed, so later
                        // taps go straight to login without the popup.
                        MyApplication.shared.edit().putBoolean(Constant.IS_AGREE_POLICY,true).apply();
                        // initAfterUserAgree(true) is called on the application object at the
                        // moment consent is given, before any login request is sent.
                        app.initAfterUserAgree(true);
                        switch (type){
                            case 1:
                                login();
                                break;
                            case 2:
                                if(UmApiUtil.isInstall(v.getContext(), SHARE_MEDIA.WEIXIN, getString(R.string.er_login_wx))){
                                    UmApiUtil.getPlatformInfo(v.getContext(), SHARE_MEDIA.WEIXIN, new UmApiUtil.AuthListener() {
                                        @Override
                                        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                                            thirdLogin("weixinLoginPlugin", map.get("openid"));
                                        }
                                    });
                                }
                                break;
                            case 3:
                                if(UmApiUtil.isInstall(v.getContext(), SHARE_MEDIA.QQ, getString(R.string.er_login_qq))){
                                    UmApiUtil.getPlatformInfo(v.getContext(), SHARE_MEDIA.QQ, new UmApiUtil.AuthListener() {
                                        @Override
                                        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                                            thirdLogin("qqLoginPlugin", map.get("openid"));
                                        }
                                    });
                                }
                                break;
                            default:break;
                        }
                    }
                })
                .setBottom(getString(R.string.alert_not_agree), new AlertClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining only runs the base click handling. The preference stays false,
                        // so the next login tap shows this popup again.
                        super.onClick(v);
                    }
                })
                .showAgreement();
    }



    private PopupWindow popup;
    private EditText code,p_check,p_new;//验证码
    private TextView send,p_confirm,p_cancel;
    private void createPopup(String s){
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(LoginActivity.this).inflate(R.layout.popu_retrieve, null);

        code = root.findViewById(R.id.popup_code);
        send = root.findViewById(R.id.popup_send);
        p_new = root.findViewById(R.id.popup_new);
        p_check = root.findViewById(R.id.popup_check);
        p_confirm = root.findViewById(R.id.popup_confirm);
        p_cancel = root.findViewById(R.id.popup_cancel);
        p_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        send.setOnClickListener(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                new CountDownTimer(60000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        send.setEnabled(false);
                        String time = millisUntilFinished/1000 + "";
                        send.setText(String.format(getString(R.string.retrieve_countdown),time));
                    }

                    @Override
                    public void onFinish() {
                        send.setEnabled(true);
                        send.setText(getString(R.string.retrieve_send));
                    }
                }.start();
            }
        });
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()>=4){
                    p_confirm.setEnabled(true);
                }else {
                    p_confirm.setEnabled(false);
                }
            }
        });

        popup = new PopupWindow(LoginActivity.this);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setFocusable(true);
        popup.setOutsideTouchable(false);
        popup.setAnimationStyle(R.style.PopupAnimation);
        popup.setContentView(root);
        popup.showAtLocation((View) findViewById(R.id.login_title), Gravity.BOTTOM, 0, 0);
        popup.update();
    }
}
