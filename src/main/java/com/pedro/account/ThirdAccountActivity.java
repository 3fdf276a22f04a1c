/*
 * Shows and changes which QQ and WeChat accounts are linked to the user's account. The bound state
 * is fetched from the server when data is set up, kept in two flags and drawn into two labels by
 * setView. Tapping a row reads its flag. If the account is bound, a confirmation dialog leads to
 * an unbind request. If it is not bound, the platform app must be installed, and the platform SDK
 * then returns the user's openid, which is posted as a bind request. Each successful check, bind
 * or unbind response carries the fresh state, which goes back through setView, so flags and labels
 * stay in step.
 */
package com.pedro.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.AlertClickListener;
import com.pedro.utils.UmApiUtil;
import com.pedro.widget.MyAlert;
import com.pedro.widget.MyToast;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方账号绑定
 */
public class ThirdAccountActivity extends BaseActivity {
    /**
     * Clickable rows and their status labels are assigned in initViews, so initEventListeners and
     * setView need that to have run first.
     */
    private LinearLayout qq, wx;
    private TextView qq_state, wx_state;

    /**
     * Local copies of the server's bound state. They stay false until the first response arrives,
     * so a tap before then takes the bind path.
     */
    private boolean qqFlg = false;
    private boolean wxFlg = false;

    /**
     * Plugin ids sent as pluginId in the request body. The same id goes to both the bind and the
     * unbind request for that platform.
     */
    private String wxPlugin = "weixinLoginPlugin";
    private String qqPlugin = "qqLoginPlugin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_account);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.third_account_action_bar);
        qq = findViewById(R.id.third_account_qq);
        qq_state = findViewById(R.id.third_account_qq_state);
        wx = findViewById(R.id.third_account_wx);
        wx_state = findViewById(R.id.third_account_wx_state);
    }

    @Override
    protected void initData() {
        super.initData();
        thirdCheck();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A bound account is not bound again from here; the tap only offers unbinding.
                if(wxFlg) {
                    unBindAlert(wxPlugin);
                    return;
                }

                // Stops when isInstall reports the WeChat app as absent; the error string is
                // handed to it for that case.
                if(!UmApiUtil.isInstall(view.getContext(), SHARE_MEDIA.WEIXIN, getString(R.string.er_login_wx))) {
                    return;
                }

                UmApiUtil.getPlatformInfo(view.getContext(), SHARE_MEDIA.WEIXIN, new UmApiUtil.AuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        // Binds with the openid taken from the user data the platform returns on
                        // completion.
                        thirdBind(wxPlugin, data.get("openid"));
                    }
                });
            }
        });

        // Same flow as WeChat, using the QQ platform, the QQ error string and the QQ plugin id.
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(qqFlg) {
                    unBindAlert(qqPlugin);
                    return;
                }
                if(!UmApiUtil.isInstall(view.getContext(), SHARE_MEDIA.QQ, getString(R.string.er_login_qq))) {
                    return;
                }
                UmApiUtil.getPlatformInfo(view.getContext(), SHARE_MEDIA.QQ, new UmApiUtil.AuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        thirdBind(qqPlugin, data.get("openid"));
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 解绑确认
     */
    private void unBindAlert(final String plugin) {
        // Only the right button is given a listener that starts the unbind. The plugin parameter
        // is final so the anonymous listener can read it after this method returns.
        MyAlert.Builder builder = new MyAlert.Builder(this);
        builder.setLeft(null);
        builder.setRight(new AlertClickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                thirdUnBind(plugin);
            }
        });
        builder.setMsg(getString(R.string.point_unbind));
        builder.show();
    }

    /**
     * Reads both flags from the result object and then rewrites both labels. If a key is missing
     * or not a boolean, the exception is logged and the flags keep whatever was read before it. A
     * failing qqFlg leaves both flags unchanged, and a failing weixinFlg updates only QQ. Example:
     * {"qqFlg":true,"weixinFlg":false} makes QQ show bound and WeChat show not bound, and a later
     * QQ tap opens the unbind alert.
     */
    private void setView(JSONObject resultObject) {
        try {
            qqFlg = resultObject.getBoolean("qqFlg");
            wxFlg = resultObject.getBoolean("weixinFlg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(qqFlg) {
            qq_state.setText(getString(R.string.bound));
        } else {
            qq_state.setText(getString(R.string.not_bound));
        }

        if(wxFlg) {
            wx_state.setText(getString(R.string.bound));
        } else {
            wx_state.setText(getString(R.string.not_bound));
        }
    }

    /**
     * 获取第三方账号绑定状态
     */
    private void thirdCheck() {
        HttpUtils.get(HttpPath.thirdCheck, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // On a failed result the server message is shown and the labels keep their
                // previous state.
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                setView(portal.getResultObject());
            }
        });
    }

    /**
     * 第三方账号绑定
     */
    private void thirdBind(String pluginId, String openId) {
        // Request body is {pluginId, openId}. A JSONException here is only logged, and the request
        // is still sent.
        JSONObject object = new JSONObject();
        try {
            object.put("pluginId", pluginId);
            object.put("openId", openId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.thirdBind, object, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                // The bind response already holds the updated flags, so no separate status check
                // follows.
                setView(portal.getResultObject());
            }
        });
    }

    /**
     * 第三方账号解绑
     */
    private void thirdUnBind(String pluginId) {
        JSONObject object = new JSONObject();
        try {
            object.put("pluginId", pluginId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.thirdUnBind, object, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                // The local SDK authorization is deleted only after the server confirms the
                // unbind. A failed unbind returns above and leaves it in place.
                UmApiUtil.deleteOauth(ThirdAccountActivity.this);

                setView(portal.getResultObject());
            }
        });
    }
}
