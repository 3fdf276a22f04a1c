/*
 * Shows a contact screen with three rows. One starts an online chat, one opens an article chosen
 * by Constant.RETURN_ID, and one shows the hotline number in an alert whose right button dials it.
 * callPhone opens the dialler only when a SIM is ready and the call permission check passes. A
 * permission result for Constant.PERMISSION_PHONE, the code callPhone passes to checkPermission,
 * comes back through onRequestPermissionsResult, which retries with the same number or falls back
 * to the dialler.
 */
package com.pedro.account;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pedro.app.ArticleActivity;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.http.HttpPath;
import com.pedro.listener.AlertClickListener;
import com.pedro.utils.StartUtil;
import com.pedro.widget.MyAlert;
import com.pedro.widget.MyToast;

public class ContactServiceActivity extends BaseActivity {
    private TextView online,how,phone;
    /**
     * Number shown in the alert and dialled by callPhone; onRequestPermissionsResult reads it too,
     * so both paths use the same value.
     */
    private String pNumber = "400-0000-000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_service);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.contact_service_action_bar);
        online = findViewById(R.id.contact_service_online);
        how = findViewById(R.id.contact_service_return);
        phone = findViewById(R.id.contact_service_phone);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCustomerServiceChat();
            }
        });
        how.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil suu = new StartUtil(ContactServiceActivity.this);
                suu.putExtra(Constant.STRING, HttpPath.articleContent(Constant.RETURN_ID));
                suu.putExtra("title",getString(R.string.ac_return));
                suu.startForActivity(ArticleActivity.class);
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alert shows the number as its message, and the right button passes that same
                // number to callPhone.
                new MyAlert.Builder(ContactServiceActivity.this)
                        .setMsg(pNumber)
                        .setLeft(null)
                        .setRight(getString(R.string.call), new AlertClickListener() {
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                callPhone(pNumber);
                            }
                        }).show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the phone request code is handled here; when it is granted the call is retried with
        // the same number. When it is denied the dialler is opened directly, as dialling needs no permission.
        if (requestCode == Constant.PERMISSION_PHONE){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                callPhone(pNumber);
            }else {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + pNumber)));
            }
        }
    }

    //拨打电话
    public void callPhone(String phone){
        // Any SIM state other than SIM_STATE_READY, such as absent or locked, shows the er_call
        // toast and opens nothing.
        if(((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getSimState()== TelephonyManager.SIM_STATE_READY){
            // When checkPermission returns false nothing more happens here; a later result for
            // Constant.PERMISSION_PHONE is handled in onRequestPermissionsResult.
            if (checkPermission(Manifest.permission.CALL_PHONE,Constant.PERMISSION_PHONE)){
                Uri uri;
                // The tel: scheme is added only when it is missing, so "12345" becomes "tel:12345"
                // while "tel:12345" is kept as is.
                if (phone.startsWith("tel:")){
                    uri = Uri.parse(phone);
                }else {
                    uri = Uri.parse("tel:" + phone);
                }
                // ACTION_DIAL opens the dialler with the number filled in and does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }
        }else {
            MyToast.sendToast(ContactServiceActivity.this,getString(R.string.er_call));
        }

    }
}
