/*
 * Shows a floating coupon image whose data comes from the server and lets the user claim the
 * coupon by tapping it. getLimitedCouponInfo requests the coupon and parses the result into
 * object. When that result has an image URL, showLimitedCouponView sizes the image to 40dp wide,
 * keeping the server's aspect ratio, and wires its click. Logged-in taps call getCouponById; other
 * taps start the product list screen with a coupon request code.
 */
package com.pedro.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.CkRequest;
import com.pedro.entity.LimitedCouponObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.product.ProductListActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;

public class LimitedCouponView extends RelativeLayout {

    private BaseActivity context;
    private MediaView coupon;
    private LimitedCouponObject object;

    public LimitedCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires the view to be inflated with a BaseActivity context; any other context
        // throws ClassCastException here.
        this.context = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.limited_coupon_view, this, true);
        coupon = findViewById(R.id.limited_coupon);
    }

    public void getLimitedCouponInfo() {
        HttpUtils.get(HttpPath.limitedCoupon, new MyCallback(context, false) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // On a failed response the server message is shown and the previously loaded
                // object is left in place.
                if (!portal.isOK()) {
                    MyToast.sendToast(LimitedCouponView.this.context, portal.getMsg());
                    return;
                }

                Gson gson = new Gson();
                Type type = new TypeToken<LimitedCouponObject>() {
                }.getType();
                // The object is replaced even when it has no image URL, so a later getCouponById
                // uses the new coupon id although nothing is shown.
                LimitedCouponView.this.object = gson.fromJson(portal.getResultObject().toString(), type);
                if (TextUtil.isString(LimitedCouponView.this.object.getImageUrl())) {
                    showLimitedCouponView();
                }
            }
        });
    }

    private void showLimitedCouponView() {
        // Skipped when either dimension is 0: a zero width would make the float ratio infinite or
        // NaN, and a zero height would give an image 0dp tall.
        if (object.getHeight() == 0 || object.getWidth() == 0) {
            return;
        }
        // Height in dp for a 40dp width at the server's ratio, truncated by the int cast: 300x200
        // gives 40*1.5 = 60, and 300x700 gives 17.14, truncated to 17.
        int temp = (int) (40.0f * ((float) object.getHeight() / (float) object.getWidth()));
        coupon.setVisibility(VISIBLE);
        LayoutParams params = new LayoutParams(TextUtil.dp2px(context, 40), TextUtil.dp2px(context, temp));
        params.setMargins(0, 0, 0, TextUtil.dp2px(context, 20));
        coupon.setLayoutParams(params);
        coupon.showImg(object.getImageUrl(), false, ImageView.ScaleType.CENTER_INSIDE);
        coupon.setOnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The global login flag decides between claiming the coupon now and sending the
                // user to the product list.
                if (MyApplication.loginStatus) {
                    getCouponById();
                } else {
                    StartUtil startUtil = new StartUtil(context);
                    startUtil.setRequest(CkRequest.GOODS_LIST_COUPON);
                    startUtil.startForActivity(ProductListActivity.class);
                }
            }
        });
    }

    public void getCouponById() {
        // Does nothing before coupon info has loaded or when the coupon has no id.
        if (object == null || !TextUtil.isString(object.getCouponId())) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("couponId", object.getCouponId());
        HttpUtils.get(HttpPath.getCouponById, params, new MyCallback(context, false) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // Only a successful claim shows the server message; a failed claim gives no
                // feedback here.
                if (portal.isOK()) {
                    //领取成功
                    MyToast.sendToast(LimitedCouponView.this.context, portal.getMsg());
                }
            }
        });
    }
}
