/* Stand-in for the Alipay SDK's PayTask (billing, plain stand-in): no payment is ever made; pay
   answers at once with the "user cancelled" status 6001 in Alipay's result-string form. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={Payment not available};result={}";
    }
}
