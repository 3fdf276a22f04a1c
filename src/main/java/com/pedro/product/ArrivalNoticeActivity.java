/*
 * Collects a phone number and an optional email for a product and asks the server to notify the
 * user when it arrives. The confirm click requires a non-empty phone. It then posts the request
 * through pdtNotify, or shows the policy popup instead if the stored policy-agreement flag is
 * false. The product comes from the intent's Constant.OBJECT extra and supplies productId, and a
 * successful reply reveals the complete view.
 */
package com.pedro.product;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.entity.ProductObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ArrivalNoticeActivity extends BaseActivity {

    private EditText email, phone;
    private TextView confirm, complete;

    private ProductObject.product.item product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrival_notice);
    }

    @Override
    protected void initViews() {
        super.initViews();

        bar = findViewById(R.id.arrival_notice_action_bar);
        email = findViewById(R.id.arrival_notice_email);
        phone = findViewById(R.id.arrival_notice_phone);
        confirm = findViewById(R.id.arrival_notice_confirm);
        complete = findViewById(R.id.arrival_notice_complete);

    }

    @Override
    protected void initData() {
        super.initData();

        product = (ProductObject.product.item) getIntent().getSerializableExtra(Constant.OBJECT);

    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone is required; the email is sent as typed, even when empty.
                final String mobile = phone.getText().toString();
                if (!TextUtil.isString(mobile)){
                    MyToast.sendToast(getApplicationContext(),getString(R.string.point_phone));
                }else {
                    if (MyApplication.shared.getBoolean(Constant.IS_AGREE_POLICY,false)){
                        pdtNotify();
                    }else {
                        showPolicyPopup();
                    }
                }
            }
        });

    }

    private void pdtNotify(){
        final String mobile = phone.getText().toString();
        final String emailInput = email.getText().toString();
        JSONObject params = new JSONObject();
        String url = "";
        try {
            // Logged-in users go to the mPdtNotify endpoint with their userId added; guests go to
            // pdtNotify with the same remaining fields.
            if (MyApplication.loginStatus) {
                url = HttpPath.mPdtNotify;
                params.put("userId", MyApplication.getUser_2().getUserId());
            }else {
                url = HttpPath.pdtNotify;
            }
            params.put("mobile",mobile);
            params.put("email",emailInput);
            params.put("productId",product.getProductId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(url, params, new MyCallback(this){
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // portal is read after the superclass handling of the response. A failed result
                // shows the server's message; a good one only makes complete visible.
                if (!portal.isOK()){
                    MyToast.sendToast(getApplicationContext(),portal.getMsg());
                }else {
                    complete.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
