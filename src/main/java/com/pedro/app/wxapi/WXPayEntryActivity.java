/*
 * Receives a WeChat SDK result: onCreate hands the launch intent and this handler to
 * UmApiUtil.handleIntent, and onResp rebroadcasts the response's errCode under the PAY_FLAG action
 * and then closes the activity.
 */
package com.pedro.app.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.pedro.app.BaseActivity;
import com.pedro.utils.UmApiUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    public static String PAY_FLAG = "CK_PAY_FLAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmApiUtil.handleIntent(getIntent(), this);
    }

    /**
     * Incoming requests are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent();
        intent.setAction(PAY_FLAG);
        // Receivers registered for PAY_FLAG read the status from the "code" extra.
        intent.putExtra("code", resp.errCode);
        sendBroadcast(intent);
        finish();
    }
}
