/*
 * Shows the detail screen for an order opened from a list, reusing the order layout and fields
 * inherited from OrderActivity. initData reads the list entry passed in the intent, takes its
 * status code, serial number and pre-sale flag, and then calls orderDetail. When that request
 * succeeds, the full OrderObject is parsed into the inherited order field and showView switches
 * the layout to match the status. The buttons on the bottom bar cancel, pay, confirm receipt,
 * return or rebuy, each sending the order's sn to the server. Because those actions read
 * order.getOrder(), they rely on the detail load having finished.
 */
package com.pedro.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pedro.app.ArticleActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.entity.OrderListObject;
import com.pedro.entity.OrderObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.AlertClickListener;
import com.pedro.listener.MyOnClickListener;
import com.pedro.product.ShoppingBagActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyAlert;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/** 点击列表进入的详情页界面
 */

public class OrderOperationActivity extends OrderActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();

    }

    @Override
    protected void initData() {
        super.initData();
        // The caller must put the list item under Constant.OBJECT. This local shadows the
        // inherited order field, which stays unset until orderDetail succeeds, so only status, sn
        // and the title come from it.
        OrderListObject.Order order=(OrderListObject.Order) getIntent().getSerializableExtra(Constant.OBJECT);
        status=order.getOrderStatusNumber();
        sn=order.getSn();
        bar.setTitle(TextUtil.getOrderTitle(this,order));
        // isPre is true only when the type string is exactly "preSale"; bottomView and status 15
        // read it later in showView.
        isPre=order.getOrderType().equals("preSale");
        // For status 18 the current time is checked against the order's pay window. Before the
        // start or after the end, isPerPay is cleared and perPoint holds the matching hint; inside
        // the window both keep their inherited values. For example, with begin 1000, end 2000 and
        // now 2500, the time-out hint is chosen.
        if(status==18){
            long t=System.currentTimeMillis();
            if(t<order.getCouldPayTimeBegin()) {
                isPerPay = false;
                perPoint = getString(R.string.point_pre_pay_time);
            }
            else if(t>order.getCouldPayTimeEnd()) {
                isPerPay = false;
                perPoint = getString(R.string.point_pre_pay_time_out);
            }
        }
        // The detail request comes last because it sends the sn set above.
        orderDetail();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        bottomView.setCancel_confirm(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                orderCancel();
            }
        });
        bottomView.setPay_payment(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                // The policy popup appears on the first order ever (the flag defaults to true) or
                // whenever the agreement box is unchecked. For example, on a first click with the
                // box checked, the popup shows and the flag is cleared. A second click with the
                // box still checked then goes straight to payRequest.
                if (MyApplication.shared.getBoolean(Constant.IS_FIRST_ORDER,true)|| !order_agreement_check.isChecked() ){
                    showPop(OrderOperationActivity.this);
                    if(MyApplication.shared.getBoolean(Constant.IS_FIRST_ORDER,true)) MyApplication.shared.edit().putBoolean(Constant.IS_FIRST_ORDER,false).apply();
                }else {
                    payRequest();
                }

            }
        });
        bottomView.setPay_receipt(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                // Only the right button has a listener that calls confirmReceiveGoods; the left
                // button is given no action.
                new MyAlert.Builder(OrderOperationActivity.this).setMsg(getString(R.string.point_receive))
                        .setLeft(getString(R.string.alert_cancel),null)
                        .setRight(getString(R.string.alert_confirm),new AlertClickListener(){
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                confirmReceiveGoods();
                            }
                        }).show();
            }
        });
        bottomView.setCancel_return(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the return-policy article, passing a URL built from RETURN_ID and a title
                // under the "title" key.
                StartUtil compat = new StartUtil(OrderOperationActivity.this);
                compat.putExtra(Constant.STRING, HttpPath.articleContent(Constant.RETURN_ID));
                compat.putExtra("title",getString(R.string.ac_return));
                compat.startForActivity(ArticleActivity.class);
            }
        });
        bottomView.setPay_return(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                validate();
            }
        });
        bottomView.setPay_after(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                startCustomerServiceChat();
            }
        });
        bottomView.setPay_again(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                reBuy();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This handles the result of the payment chooser. A payment whose plugin id fails
        // TextUtil.isString is shown as cash on delivery. The picked method's logo replaces the
        // hint, and paying is enabled. This is the same display logic as showPayment, but without
        // its null check, so the result must carry a payment.
        if (resultCode == RESULT_OK && requestCode == CkRequest.PAYMENT) {
            payment = (OrderObject.Payment) data.getSerializableExtra(Constant.OBJECT);
            if (!TextUtil.isString(payment.getPaymentPluginId())) {
                bottomView.setCod(true);
            } else {
                bottomView.setCod(false);
            }
            pay_method_hint.setVisibility(View.GONE);
            pay_method_img.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(payment.getLogo(), pay_method_img);
            bottomView.setPayEnabled(true);
        }
        // Whenever the return or shopping-bag screens started from here come back, this screen
        // reports its result through StartUtil, whatever the result code. Cancel and confirm
        // receipt report the same way.
        if(requestCode==CkRequest.RETURN || requestCode==CkRequest.SHIPPING) new StartUtil(this).setResult();
    }
    /**
     * Posts the order's sn to the cart rebuy endpoint. On success it opens the shopping bag with
     * the SHIPPING request code, so coming back from it triggers the result in onActivityResult.
     */
    private void reBuy(){
        JSONObject jo=new JSONObject();
        try {
            jo.put("sn",order.getOrder().getSn());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.cartRebuy, jo, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // A failed response shows the server message as a toast, and nothing else happens.
                if(!portal.isOK()){
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                StartUtil compat = new StartUtil(OrderOperationActivity.this);
                compat.setRequest(CkRequest.SHIPPING);
                compat.startForActivity(ShoppingBagActivity.class);
            }
        });
    }
    /**
     * Fetches the full order with the sn as a query parameter. On failure, a one-button alert
     * closes the screen, because nothing can be shown without the detail. On success, Gson parses
     * the result object into the inherited order field, and showView runs.
     */
    private void orderDetail(){
        HttpParams params=new HttpParams();
        params.put("sn",sn);
        HttpUtils.get(HttpPath.orderDetail, params, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if(!portal.isOK()){
                    new MyAlert.Builder(OrderOperationActivity.this).hideLeft()
                            .setMsg(getString(R.string.er_order_callback))
                            .setRight(getString(R.string.know),new AlertClickListener(){
                                @Override
                                public void onClick(View v) {
                                    super.onClick(v);
                                    finish();
                                }
                            }).show();
                    return;
                }
                Gson gson=new Gson();
                Type type = new TypeToken<OrderObject>(){}.getType();
                order=gson.fromJson(portal.getResultObject().toString(), type);
                showView();
            }
        });
    }


    /**
     * 取消订单
     */
    public void orderCancel() {
        JSONObject jo=new JSONObject();
        try {
            // isReturn is sent as false next to the sn. On success the screen reports its result,
            // as confirm receipt does.
            jo.put("isReturn",false);
            jo.put("sn",order.getOrder().getSn());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.orderCancel, jo, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if(!portal.isOK()){
                    MyToast.sendToast(getApplicationContext(),portal.getMsg());
                    return;
                }
                new StartUtil(OrderOperationActivity.this).setResult();
            }
        });
    }

    /**
     * 申请退货
     */
    private void validate() {
        // Asks the server whether the order may be returned before opening OrderReturnActivity.
        // The whole order is passed to it with the RETURN request code, so coming back sets this
        // screen's result.
        HttpParams params=new HttpParams();
        params.put("sn",order.getOrder().getSn());
        HttpUtils.get(HttpPath.validate, params, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if(!portal.isOK()){
                    MyToast.sendToast(getApplicationContext(),portal.getMsg());
                    return;
                }
                StartUtil compat = new StartUtil(OrderOperationActivity.this);
                compat.setSerializable(order);
                compat.setRequest(CkRequest.RETURN);
                compat.startForActivity(OrderReturnActivity.class);
            }
        });
    }



    /**
     * 确定收货
     */
    private void confirmReceiveGoods(){
        JSONObject jo=new JSONObject();
        try {
            jo.put("sn",order.getOrder().getSn());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.confirmReceiveGoods, jo, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if(!portal.isOK()){
                    MyToast.sendToast(getApplicationContext(),portal.getMsg());
                    return;
                }
                new StartUtil(OrderOperationActivity.this).setResult();
            }
        });
    }
    private void showPayment(OrderObject.Payment payment){
        // A null payment leaves the stored payment and the pay views untouched. Otherwise the
        // method is kept in the inherited payment field, and the cash-on-delivery choice follows
        // the same plugin-id rule as onActivityResult.
        if(payment==null) return;
        this.payment=payment;
        if (!TextUtil.isString(payment.getPaymentPluginId())) {
            bottomView.setCod(true);
        } else {
            bottomView.setCod(false);
        }
        pay_method_hint.setVisibility(View.GONE);
        pay_method_img.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(payment.getLogo(), pay_method_img);
        bottomView.setPayEnabled(true);
    }
    /**
     * First sets every view shared by all statuses to read-only, then shows extra sections per
     * status code. showCost starts true and is cleared only for statuses 8 and 18.
     */
    private void showView(){
        setOrderType();
        showCost=true;
        bottomView.setPre(isPre);
        bottomView.setStatusNumber(status);
        receiver_edit.setVisibility(View.GONE);
        coupon_edit.setVisibility(View.GONE);
        shipping_edit.setVisibility(View.GONE);
        number_layout.setVisibility(View.VISIBLE);
        order_agreement.setVisibility(View.GONE);
        order_agreement_check.setChecked(MyApplication.shared.getBoolean(Constant.IS_ORDER_POLICY_CHECKED,false));
        // orderType comes from setOrderType: 0 shows the product sections and 1 shows the per
        // sections. Any other value shows neither.
        if(orderType==0) {
            pdt_layout_show.setVisibility(View.VISIBLE);
            pdt_layout_bottom.setVisibility(View.VISIBLE);
        }
        if(orderType==1){
            per_layout.setVisibility(View.VISIBLE);
            per_payment_layout.setVisibility(View.VISIBLE);
        }
        // Statuses 7, 13, 14 and 15 make the search button visible in the title bar.
        if(Arrays.asList(7,13,14,15).contains(status)) bar.setSearchVisible(true);
        switch (status){
            case 7:
            case 14:
                shipping_show_layout.setVisibility(View.VISIBLE);
                shipping_show_point.setVisibility(View.VISIBLE);
                break;
            // Status 8 is the payable layout. It shows the payment ad only when there is text. For
            // orderType 0 it shows the coupon row, with the coupon name or a placeholder. It also
            // shows payment-method selection and the agreement, and hides the number and payment
            // sections. The first payment method is preselected, so the list must not be empty.
            case 8:
                showCost=false;
                if(TextUtil.isString(order.getPaymentAd())){
                    paymentAd_layout.setVisibility(View.VISIBLE);
                    paymentAd_content.setText(order.getPaymentAd());
                }
                if(orderType == 0) {
                    coupon_layout.setVisibility(View.VISIBLE);
                    if (TextUtil.isString(order.getOrder().getCouponName())) {
                        showCoupon(order.getOrder().getCouponName(), R.color.bg_txt);
                    } else {
                        showCoupon(getString(R.string.point_coupon_u), R.color.bg_txt);
                    }
                }
                pay_method_layout.setVisibility(View.VISIBLE);
                pay_method_hint.setVisibility(View.VISIBLE);
                shipping_layout.setVisibility(View.VISIBLE);
                number_layout.setVisibility(View.GONE);
                payment_layout.setVisibility(View.GONE);
                order_agreement.setVisibility(View.VISIBLE);
                per_payment_layout.setVisibility(View.GONE);
                showPayment(order.getPaymentMethods().get(0));
                break;
            case 10:
            case 11:
            case 13:
                shipping_show_layout.setVisibility(View.VISIBLE);
                break;
            case 12:
                // For status 12, the inner part of the bottom bar is shown only for orderType 1.
                if(orderType==1) bottomView.showInner();
                shipping_show_layout.setVisibility(View.VISIBLE);
                break;
            case 15:
                // For status 15, pre-sale orders relabel the payment name with the pre-sale text.
                if(isPre) payment_name.setText(getString(R.string.order_pre));
                shipping_show_layout.setVisibility(View.VISIBLE);
                shipping_show_point.setVisibility(View.VISIBLE);
                break;
            // Status 18 reuses the coupon row to show the remaining-payment text, filled with the
            // coupon discount and the deposit discount as strings. Like status 8, it shows payment
            // selection and the agreement, and preselects the first payment method.
            case 18:
                showCost=false;
                coupon_layout.setVisibility(View.VISIBLE);
                showCoupon(String.format(getString(R.string.point_pay_last),
                        String.valueOf(order.getOrder().getCouponDiscount()),
                        String.valueOf(order.getOrder().getDepositDiscount())),R.color.bg_txt);
                pay_method_layout.setVisibility(View.VISIBLE);
                pay_method_hint.setVisibility(View.VISIBLE);
                payment_layout.setVisibility(View.GONE);
                order_agreement.setVisibility(View.VISIBLE);
                shipping_layout.setVisibility(View.VISIBLE);
                showPayment(order.getPaymentMethods().get(0));
                break;
        }
        // After the status-specific changes, the bottom bar is shown, and the receiver, order and
        // product sections are filled from the loaded order.
        bottomView.setVisibility(View.VISIBLE);
        showReceiver(order.getReceiver());
        showOrder(order.getOrder());
        showPdtList(null);
    }
}
