/*
 * Asks the server to send an invitation code to a phone number. A text watcher restyles the
 * confirm button as the number becomes valid or not, but only the click handler gates the request.
 * The click checks for empty input, then phone format via CheckUtil, then hides the keyboard and
 * sends a GET to sms_invitedCode. A successful reply shows a confirmation toast and finishes the
 * activity.
 */
package com.pedro.product;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.utils.CheckUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

public class GetCodeActivity extends BaseActivity {

    private EditText ver_edit;
    private TextView ver_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_code);
    }

    @Override
    protected void initViews() {
        super.initViews();

        ver_edit = findViewById(R.id.get_code_ver_edit);
        ver_confirm = findViewById(R.id.get_Code_ver_confirm);

    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();

        ver_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String mobile = s.toString();
                // Styling only: a non-empty number passing CheckUtil.isPhone gets bg_var_e_t with
                // white text, and anything else gets bg_var_e_f with black text. The button stays
                // clickable either way.
                if (TextUtil.isString(mobile) && CheckUtil.isPhone(mobile)) {
                    ver_confirm.setBackgroundResource(R.drawable.bg_var_e_t);
                    ver_confirm.setTextColor(getResources().getColor(R.color.bg_white));
                } else {
                    ver_confirm.setBackgroundResource(R.drawable.bg_var_e_f);
                    ver_confirm.setTextColor(getResources().getColor(R.color.bg_black));
                }

            }
        });

        ver_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = ver_edit.getText().toString();
                // Empty input and badly formed numbers get different toasts, point_get_code and
                // point_phone, so the emptiness test must come first.
                if (TextUtil.isString(mobile)) {
                    if (CheckUtil.isPhone(mobile)) {
                        keyBoardCancle();
                        invitedCode(mobile);
                    }else {
                        MyToast.sendToast(GetCodeActivity.this, getString(R.string.point_phone));
                    }
                } else {
                    MyToast.sendToast(GetCodeActivity.this, getString(R.string.point_get_code));
                }
            }
        });

    }

    private void invitedCode(String mobile) {

        HttpParams params = new HttpParams();
        // Sent as the mobile query parameter of the GET.
        params.put("mobile", mobile);
        HttpUtils.get(HttpPath.sms_invitedCode, params, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);

                // On failure the server's own message is shown and the screen stays open.
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                } else {
                    MyToast.sendToast(GetCodeActivity.this,getString(R.string.point_invited_code));
                    // No result is set before finishing, so a caller waiting for one receives
                    // RESULT_CANCELED.
                    finish();
                }
            }
        });

    }

}
