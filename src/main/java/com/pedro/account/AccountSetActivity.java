/*
 * Shows the account settings screen. Most rows open another screen through StartUtil, some passing
 * a title and an article address as extras, and a switch mirrors the user's subscription state
 * held on the server. setSub links the two: initData calls it once with isFirst true to read the
 * current state, and every switch change calls it with false to send the new value. On a good
 * reply the switch, its label and the flag saved under Constant.IS_AGREE_SUB are all set from the
 * server's isSubscribe value, so the server's answer, not the tap, decides what is shown.
 */
package com.pedro.account;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.pedro.app.ArticleActivity;
import com.pedro.app.ArticleListActivity;
import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.community.CommunityUserInfoEditActivity;
import com.pedro.constant.Constant;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.utils.StartUtil;
import com.pedro.widget.MyToast;
import com.suke.widget.SwitchButton;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSetActivity extends BaseActivity {
    /**
     * Rows bound in initViews; they stay null until then, so initEventListeners and setSub need
     * initViews to have run first.
     */
    private RelativeLayout data,password,phone,address,event;
    private RelativeLayout private_privacy,service_privacy,info_privacy;
    private RelativeLayout logout;
    private SwitchButton sub_switch;
    private TextView text_switch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_set);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // bar is not declared in this class, so it is an inherited field that each screen points
        // at its own action bar.
        bar = findViewById(R.id.account_set_action_bar);
        data = findViewById(R.id.account_data);
        password = findViewById(R.id.account_change_password);
        phone = findViewById(R.id.account_change_phone);
        address = findViewById(R.id.account_address);
        event = findViewById(R.id.account_event);
        private_privacy = findViewById(R.id.private_privacy);
        service_privacy = findViewById(R.id.service_privacy);
        info_privacy = findViewById(R.id.info_privacy);
        logout = findViewById(R.id.logout);
        sub_switch = findViewById(R.id.switch_button);
        text_switch = findViewById(R.id.switch_text);
    }

    @Override
    protected void initData() {
        super.initData();
        // Passing true sends no isSubscribe value, so this first call only loads the stored state
        // into the switch; it relies on sub_switch having been found in initViews.
        setSub(true);
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil suu = new StartUtil(AccountSetActivity.this);
                suu.startForActivity(CommunityUserInfoEditActivity.class);
            }
        });
        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil suu = new StartUtil(AccountSetActivity.this);
                suu.startForActivity(ModifyPasswordActivity.class);
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil suu = new StartUtil(AccountSetActivity.this);
                suu.startForActivity(ModifyPhoneActivity.class);
            }
        });
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil suu = new StartUtil(AccountSetActivity.this);
                suu.startForActivity(ReceiverListActivity.class);
            }
        });
        event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil suu = new StartUtil(AccountSetActivity.this);
                // Unlike the agreement rows below, this row opens a list screen and passes a
                // relative path under "url" instead of a single article address under
                // Constant.STRING.
                suu.putExtra("title",getString(R.string.account_event));
                suu.putExtra("url","/article/list/8");
                suu.startForActivity(ArticleListActivity.class);
            }
        });
        private_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil suu = new StartUtil(AccountSetActivity.this);
                // The four agreement rows share one pattern: HttpPath.articleContent builds the
                // article address from a constant id, and a string resource supplies the title for
                // ArticleActivity.
                suu.putExtra(Constant.STRING, HttpPath.articleContent(Constant.PRIVACY_ID));
                suu.putExtra("title",getResources().getString(R.string.alert_agreement_context));
                suu.startForActivity(ArticleActivity.class);
            }
        });
        service_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil suu = new StartUtil(AccountSetActivity.this);
                suu.putExtra(Constant.STRING, HttpPath.articleContent(Constant.SERVICE_ID));
                suu.putExtra("title",getResources().getString(R.string.register_agreement_user));
                suu.startForActivity(ArticleActivity.class);
            }
        });
        info_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil suu = new StartUtil(AccountSetActivity.this);
                suu.putExtra(Constant.STRING, HttpPath.articleContent(Constant.USER_INFO_ID));
                suu.putExtra("title",getResources().getString(R.string.register_agreement_info_privacy_1));
                suu.startForActivity(ArticleActivity.class);
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil suu = new StartUtil(AccountSetActivity.this);
                suu.putExtra(Constant.STRING, HttpPath.articleContent(Constant.LOGOUT_ID));
                suu.putExtra("title",getResources().getString(R.string.register_logout));
                suu.startForActivity(ArticleActivity.class);
            }
        });
        sub_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The label follows the tapped state at once; setSub then sends that state, and
                // its reply may set both the switch and the label again.
                text_switch.setText(sub_switch.isChecked()?getResources().getString(R.string.yes_open):getResources().getString(R.string.not_open));
                setSub(false);
            }
        });
    }

    //设置订阅
    private void setSub(final boolean isFirst){
        // isFirst decides the request body: true leaves the object empty, false adds isSubscribe
        // from the switch's current checked state.
        JSONObject jsonObject = new JSONObject();
        if (!isFirst){
            try {
                jsonObject.put("isSubscribe",sub_switch.isChecked());
            } catch (JSONException e) {
                // A failed put only prints the trace, and the request still goes out with an empty
                // body, as on the first call.
                e.printStackTrace();
            }
        }
        HttpUtils.post(HttpPath.setSubscribe, jsonObject, new MyCallback(this,false) {
            @Override
            public void onSuccess(Response<String> response) {
                // portal comes from MyCallback and is read only after super.onSuccess has handled
                // the response.
                super.onSuccess(response);
                if (portal.isOK()){
                    try {
                        // The result must hold a boolean isSubscribe; if it is missing or not a
                        // boolean, getBoolean throws, and none of the switch, the preference or
                        // the label is changed.
                        JSONObject data = portal.getResultObject();
                        boolean isSub = data.getBoolean("isSubscribe");
                        sub_switch.setChecked(isSub);
                        // apply writes the preference in the background; the same value goes to
                        // the switch and the label, so all three agree after a good reply.
                        MyApplication.shared.edit().putBoolean(Constant.IS_AGREE_SUB,isSub).apply();
                        text_switch.setText(isSub?getResources().getString(R.string.yes_open):getResources().getString(R.string.not_open));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // On a refused request the switch keeps whatever the user last tapped, and
                    // only the server's message is shown.
                    MyToast.sendToast(getApplicationContext(),portal.getMsg());
                }
            }
        });
    }
}
