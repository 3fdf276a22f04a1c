/*
 * Shows an order's details and drives payment for it. Views are bound in initViews, the Alipay
 * result handler and the WeChat result receiver are built in initData, and initEventListeners
 * wires clicks that open selection screens for receiver, coupon, payment and shipping. The show
 * methods fill the views from the shared order, receiver, payment and shipping fields.
 * setOrderType sorts the items into kinds so that the two collapsible product sections can hide
 * each other. payRequest fetches payment parameters from the server, hands them to the Alipay or
 * WeChat SDK and reports the outcome to a notify endpoint; a failure opens the order list, and a
 * confirmed payment first fetches marketing data to pass along.
 */
package com.pedro.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pedro.account.CouponSelectActivity;
import com.pedro.account.ReceiverListActivity;
import com.pedro.adapter.OrderPdtAdapter;
import com.pedro.app.ArticleActivity;
import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.app.wxapi.WXPayEntryActivity;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.customview.OrderBottomView;
import com.pedro.customview.ScrollWebView;
import com.pedro.customview.ShownListView;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.MarketingObject;
import com.pedro.entity.OrderObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.AlertClickListener;
import com.pedro.product.ProductActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.utils.UmApiUtil;
import com.pedro.widget.MyAlert;
import com.pedro.widget.MyToast;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity {

    public TextView pdt_hide_arrow, pdt_hide_name;
    public TextView per_hide_arrow, per_shopping_content, per_shopping_number;
    public LinearLayout pdt_layout_edit, pdt_layout_show, pdt_layout_bottom,per_layout;

    public ShownListView per_list;
    public RelativeLayout per_payment_layout;
    public TextView per_payment_number;
    public RelativeLayout per_hide_layout;

    public RelativeLayout pdt_hide_layout;
    public OrderBottomView bottomView;

    public RelativeLayout receiver_layout;
    public RelativeLayout payment_layout;
    public RelativeLayout number_layout;

    public RelativeLayout shipping_show_layout;
    public TextView shipping_show_number, shipping_show_click, shipping_show_point;

    public RelativeLayout coupon_layout;
    public RelativeLayout pay_method_layout;
    public RelativeLayout shipping_layout;

    public RelativeLayout promotion_layout;

    public TextView receiver_name, receiver_phone, receiver_city, receiver_detail;
    public ImageView receiver_edit;

    public ImageView coupon_edit;
    public TextView coupon_content;

    public ImageView pay_method_edit;
    public TextView pay_method_hint;
    public ImageView pay_method_img;
    public ImageView shipping_edit;
    public TextView shipping_content;

    public ShownListView pdt_list;

    public TextView coupon_cost_content, shipping_cost_content;
    public TextView promotion_content;

    public RelativeLayout coupon_cost_layout;
    public TextView coupon_cost_number;
    public RelativeLayout vip_cost_layout;
    public TextView vip_cost_content, vip_cost_number;
    public TextView shipping_cost_number, promotion_number;

    public TextView payment_name, payment_number;

    public LinearLayout order_agreement;
    public CheckBox order_agreement_check;
    public TextView order_agreement_text;

    public TextView paymentAd_content;
    public LinearLayout paymentAd_layout;

    public TextView number_copy, number_txt;

    /**
     * Receives the WeChat pay result. weChatPay registers it under an action named by paySn, and
     * it unregisters itself on the first delivery or in onDestroy.
     */
    private BroadcastReceiver broadcast;
    /**
     * Carries the Alipay result string from the pay thread back to the thread that created the
     * handler, where handleMessage parses it.
     */
    private Handler handler;

    /**
     * When false, showOrder skips the coupon, shipping-method and inner-shipping labels and fills
     * only the amounts.
     */
    public boolean showCost = true;
    public boolean isNow = false;
    /**
     * When true, showOrder sets the coupon label to the point_pay_last text, built from the coupon
     * and deposit discounts, instead of the coupon name.
     */
    public boolean isPre = false;
    /**
     * When false, tapping the pay-method edit icon only toasts perPoint and does not open the
     * picker.
     */
    public boolean isPerPay = true;
    /**
     * Set just before the WeChat request is sent, so onResume opens the order list when the user
     * returns. gotoList clears it again.
     */
    public boolean isOutPay = false;

    public OrderObject order;
    /**
     * Message shown by the pay-method edit icon when isPerPay is false.
     */
    public String perPoint;

    /**
     * Order number sent to the payment parameter endpoint and included in the Alipay notify body.
     */
    public String sn = "";
    /**
     * Payment number read from the WeChat parameter response. It names the broadcast action and is
     * sent back as the WeChat notify body.
     */
    private String paySn;
    public int status = 0;
    /**
     * Set by setOrderType: -1 when there are no items, 0 for regular items only, 1 for innerSale
     * items only, 2 for both. pdtHide and perHide read it.
     */
    public int orderType = 0;

    public OrderObject.Receiver receiver;
    public OrderObject.Payment payment;
    public OrderObject.Shipping shipping;
    public OrderObject.Coupon coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout is set here. The overrides below bind views and set up listeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // bar is inherited. Its search button is reused below as the delete-order action, and
        // showPop anchors its popup to it.
        bar = findViewById(R.id.order_action_bar);
        pdt_hide_arrow = findViewById(R.id.order_pdt_hide_arrow);
        pdt_hide_name = findViewById(R.id.order_pdt_hide_name);
        per_hide_arrow = findViewById(R.id.order_per_hide_arrow);
        per_shopping_content = findViewById(R.id.order_per_shipping_content);
        per_shopping_number = findViewById(R.id.order_per_shipping_number);
        pdt_layout_edit = findViewById(R.id.order_pdt_layout_edit);
        pdt_layout_show = findViewById(R.id.order_pdt_layout_show);
        pdt_layout_bottom = findViewById(R.id.order_pdt_layout_bottom);
        per_layout = findViewById(R.id.order_per_layout);
        per_hide_layout = findViewById(R.id.order_per_hide_layout);
        per_list = findViewById(R.id.order_per_list);
        per_payment_layout = findViewById(R.id.order_per_payment_layout);
        per_payment_number = findViewById(R.id.order_per_payment_number);
        bottomView = findViewById(R.id.order_bottom_layout);
        pdt_hide_layout = findViewById(R.id.order_pdt_hide_layout);


        paymentAd_layout = findViewById(R.id.order_paymentAd_layout);
        paymentAd_content = findViewById(R.id.order_paymentAd_content);

        number_layout = findViewById(R.id.order_number_layout);
        number_copy = findViewById(R.id.order_number_copy);
        number_txt = findViewById(R.id.order_number);

        receiver_layout = findViewById(R.id.order_receiver_layout);
        receiver_name = findViewById(R.id.order_receiver_name);
        receiver_phone = findViewById(R.id.order_receiver_phone);
        receiver_city = findViewById(R.id.order_receiver_city);
        receiver_detail = findViewById(R.id.order_receiver_detail);
        receiver_edit = findViewById(R.id.order_receiver_edit);

        shipping_show_layout = findViewById(R.id.order_shipping_show_layout);
        shipping_show_number = findViewById(R.id.order_shipping_show_number);
        shipping_show_click = findViewById(R.id.order_shipping_show_click);
        shipping_show_point = findViewById(R.id.order_shipping_show_point);

        coupon_layout = findViewById(R.id.order_coupon_layout);
        coupon_content = findViewById(R.id.order_coupon_content);
        coupon_edit = findViewById(R.id.order_coupon_edit);

        pay_method_layout = findViewById(R.id.order_pay_method_layout);
        pay_method_img = findViewById(R.id.order_pay_method_img);
        pay_method_hint = findViewById(R.id.order_pay_method_hint);
        pay_method_edit = findViewById(R.id.order_pay_method_edit);

        shipping_layout = findViewById(R.id.order_shipping_layout);
        shipping_content = findViewById(R.id.order_shipping_content);
        shipping_edit = findViewById(R.id.order_shipping_edit);

        pdt_list = findViewById(R.id.order_pdt_list);

        shipping_cost_content = findViewById(R.id.order_shipping_cost_content);

        promotion_layout = findViewById(R.id.order_promotion_layout);
        promotion_content = findViewById(R.id.order_promotion_content);
        promotion_number = findViewById(R.id.order_promotion_number);

        coupon_cost_layout = findViewById(R.id.order_coupon_cost_layout);
        coupon_cost_content = findViewById(R.id.order_coupon_cost_content);
        coupon_cost_number = findViewById(R.id.order_coupon_cost_number);

        vip_cost_layout = findViewById(R.id.order_vip_cost_layout);
        vip_cost_content = findViewById(R.id.order_vip_cost_content);
        vip_cost_number = findViewById(R.id.order_vip_cost_number);

        shipping_cost_number = findViewById(R.id.order_shipping_cost_number);


        payment_layout = findViewById(R.id.order_payment_layout);
        payment_name = findViewById(R.id.order_payment_name);
        payment_number = findViewById(R.id.order_payment_number);


        order_agreement = findViewById(R.id.order_privacy_layout);
        order_agreement_check = findViewById(R.id.order_privacy_check);
        order_agreement_text = findViewById(R.id.order_privacy_text);
    }

    @Override
    protected void initData() {
        super.initData();



        // A Handler built with no arguments is bound to the looper of the thread that creates it,
        // so handleMessage runs there and not on the Alipay pay thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj is the raw result string that PayTask.pay returned in alipay.
                PayResult payResult = new PayResult(msg.obj.toString());
                // Status 9000 or 8000 is sent to the server with the order sn for confirmation.
                // Every other status shows a toast and opens the order list; 6001 gets the cancel
                // text, and everything else gets the generic pay error.
                if (payResult.getResultStatus().equals("9000") || payResult.getResultStatus().equals("8000")) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("sn", sn);
                        object.put("resultStatus", payResult.getResultStatus());
                        object.put("result", payResult.getResult());
                        object.put("memo", payResult.getMemo());
                        payNotify(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    String str;
                    if (payResult.getResultStatus().equals("6001")) {
                        str = getString(R.string.point_pay_cancel);
                    } else {
                        str = getString(R.string.er_pay);
                    }
                    MyToast.sendToast(getApplicationContext(), str);
                    gotoList(null);
                }
            }
        };

        broadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering first makes the receiver fire only once, so a repeated broadcast
                // cannot start a second notify. The catch in onDestroy allows for the receiver
                // already being gone.
                unregisterReceiver(broadcast);

                String str;
                // A missing extra reads as -1 and takes the generic error branch. Code 0 sends
                // paySn to the notify endpoint, and -2 shows the cancel text.
                int code = intent.getIntExtra("code", -1);
                if (code == 0) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("paySn", paySn);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    payNotify(object);
                } else {
                    if (code == -2) {
                        str = getString(R.string.point_pay_cancel);
                    } else {
                        str = getString(R.string.er_pay);
                    }
                    MyToast.sendToast(OrderActivity.this, str);
                    gotoList(null);
                }
            }
        };

        // arrow_up is the text both toggles use for a hidden list.
        pdt_hide_arrow.setText(String.format(getString(R.string.arrow_up), ""));
        per_hide_arrow.setText(String.format(getString(R.string.arrow_up), ""));
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();

        pdt_hide_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdtHide();
            }
        });

        per_hide_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                perHide();
            }
        });

        pdt_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter stores each row's OrderItem as the view tag. Tapping a gift row does
                // nothing; any other row opens the product screen for that item.
                OrderObject.OrderItem item = (OrderObject.OrderItem) view.getTag();
                if (item.isGift()) {
                    return;
                }
                StartUtil util = new StartUtil(OrderActivity.this);
                util.setSerializable(item);
                util.startForActivity(ProductActivity.class);
            }
        });

        per_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Inner-sale rows always open the product screen; there is no gift check here.
                OrderObject.OrderItem item = (OrderObject.OrderItem) view.getTag();
                StartUtil util = new StartUtil(OrderActivity.this);
                util.setSerializable(item);
                util.startForActivity(ProductActivity.class);
            }
        });

        receiver_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil util = new StartUtil(OrderActivity.this);
                // The current receiver is passed only when one is chosen. The RECEIVER request
                // code tags the result that comes back.
                util.setCheck();
                if (receiver != null) {
                    util.setSerializable(receiver);
                }
                util.setRequest(CkRequest.RECEIVER);
                util.startForActivity(ReceiverListActivity.class);
            }
        });

        coupon_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil util = new StartUtil(OrderActivity.this);
                util.setRequest(CkRequest.COUPON);
                // The whole order is passed, not just a coupon. The COUPON request code tags the
                // result.
                util.setSerializable(order);
                util.setCheck();
                util.startForActivity(CouponSelectActivity.class);
            }
        });

        pay_method_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPerPay) {
                    MyToast.sendToast(getApplicationContext(), perPoint);
                } else {
                    StartUtil util = new StartUtil(OrderActivity.this);
                    util.setRequest(CkRequest.PAYMENT);

                    // MainRecycler bundles all payment methods with the current choice, when there
                    // is one, into a single serializable extra. shipping_edit below does the same
                    // with shipping methods and the SHIPPING code.
                    MainRecycler<OrderObject.Payment> payments = new MainRecycler<>();
                    payments.setValues(order.getPaymentMethods());
                    if (payment != null) {
                        payments.setValue(payment);
                    }
                    util.setSerializable(payments);
                    util.startForActivity(PayMentAndShippingActivity.class);
                }
            }
        });

        shipping_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil util = new StartUtil(OrderActivity.this);
                util.setRequest(CkRequest.SHIPPING);

                MainRecycler<OrderObject.Shipping> shippings = new MainRecycler<>();
                shippings.setValues(order.getShippingMethods());
                if (shipping !=null) {
                    shippings.setValue(shipping);
                }
                util.setSerializable(shippings);
                util.startForActivity(PayMentAndShippingActivity.class);
            }
        });

        // The action bar's search button acts as delete. Only the alert's right button goes on to
        // orderDelete.
        bar.setOnSearchClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAlert.Builder builder = new MyAlert.Builder(OrderActivity.this);
                builder.setMsg(getString(R.string.point_order_delete)).setLeft(null).setRight(new AlertClickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        orderDelete();
                    }
                }).show();
            }
        });

        shipping_show_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty tracking list gets the er_ship toast and nothing else.
                if (order.getOrder().getTrackingNo() == null || order.getOrder().getTrackingNo().size() <= 0) {//未发货
                    MyToast.sendToast(OrderActivity.this, getString(R.string.er_ship));
                } else {
                    // Only the first tracking number is used, as in showOrder.
                    String tNo = order.getOrder().getTrackingNo().get(0);
                    //复制
                    ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                    // The tracking page opens only after a non-empty number has been copied, so
                    // the user can paste it there.
                    if (clipboard != null && TextUtil.isString(tNo)) {
                        ClipData clipData = ClipData.newPlainText("text", tNo);
                        clipboard.setPrimaryClip(clipData);
                        MyToast.sendToast(OrderActivity.this, getString(R.string.point_trackingNo_copy));

                        //跳转快递100
                        StartUtil util = new StartUtil(OrderActivity.this);
                        // Opens a fixed external tracking site in ArticleActivity, titled with the
                        // shipping_content string.
                        util.putExtra(Constant.STRING, "http://www.kuaidi100.com/");
                        util.putExtra("title", getString(R.string.shipping_content));
                        util.startForActivity(ArticleActivity.class);

                    }
                }
            }
        });

        order_agreement_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    MyToast.sendToast(OrderActivity.this, getString(R.string.order_not_agree_toast));
                }

                // Stored on every change, so the agreement choice carries over to later orders.
                // Unchecking also shows a warning toast.
                MyApplication.shared.edit().putBoolean(Constant.IS_ORDER_POLICY_CHECKED, isChecked).apply();
            }
        });

        order_agreement_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil util = new StartUtil(OrderActivity.this);
                // The same article that showPop loads into its web view.
                util.putExtra(Constant.STRING, HttpPath.articleContent(Constant.USER_INFO_ID));
                util.putExtra("title", getResources().getString(R.string.register_agreement_info_privacy_1));
                util.startForActivity(ArticleActivity.class);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the order list started by gotoList returns, its outcome is passed on through
        // StartUtil.setResult.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CkRequest.ORDER) {
            StartUtil util = new StartUtil(this);
            util.setResult();
        }
    }

    /**
     * colorId is a color resource id, not a color value; it is resolved through getResources here.
     */
    public void showCoupon(String cost, int colorId) {
        coupon_content.setText(cost);
        coupon_content.setTextColor(getResources().getColor(colorId));
    }

    /**
     * Fills the price rows, labels and bottom bar from item. The coupon, promotion and member-rank
     * discounts each get a leading '-' on the text getPrice returns, while the freight in
     * shipping_cost_number is shown raw.
     */
    public void showOrder(OrderObject.Order item) {
        String couponCost = TextUtil.getPrice(this, item.getCouponDiscount());
        couponCost = "-" + couponCost;
        String shippingCost = item.getFreight();
        String promotionCost = TextUtil.getPrice(this, item.getPromotionDiscount());
        promotionCost = "-" + promotionCost;

        String vipCost = TextUtil.getPrice(this, item.getMemberRankDiscount());
        vipCost = "-" + vipCost;

        if (TextUtil.isString(item.getShippingMethodName()) && TextUtil.isString(item.getFreight())) {
            String name = item.getShippingMethodName();
            String cost = item.getFreight();
            // Strips every minus sign from the freight before it goes into the shipping_cost_n
            // text; a freight of -8 is shown as 8. Without both a method name and a freight, the
            // select_shipping prompt is shown instead.
            if (cost.contains("-")) {
                cost = cost.replace("-", "");
            }
            name += String.format(getString(R.string.shipping_cost_n), cost);
            shipping_content.setText(name);
        } else {
            shipping_content.setText(getString(R.string.select_shipping));
        }

        String s = "";
        // Builds "  corp  number" from the first delivery company and the first tracking number.
        // If either list is empty, only the other part is shown; if both are empty, the text is
        // blank.
        if (item.getDeliveryCorp() != null && item.getDeliveryCorp().size() > 0) {
            s = "  " + item.getDeliveryCorp().get(0) + "  ";
        }
        if (item.getTrackingNo() != null && item.getTrackingNo().size() > 0) {
            s += item.getTrackingNo().get(0);
        }
        shipping_show_number.setText(s);

        number_txt.setText(item.getSn());

        coupon_cost_number.setText(couponCost);
        shipping_cost_number.setText(shippingCost);
        promotion_number.setText(promotionCost);
        //平邮运费
        per_shopping_number.setText(item.getInnerFreight());
        vip_cost_number.setText(vipCost);
        bottomView.setSum(item.getOrderAmount());
        // Labels change only while showCost is true. The amounts above are filled either way.
        if (showCost) {
            if (isPre) {
                // Reads the discounts from the order field rather than from item.
                coupon_cost_content.setText(String.format(getString(R.string.point_pay_last), String.valueOf(order.getOrder().getCouponDiscount()), String.valueOf(order.getOrder().getDepositDiscount())));
            } else {
                coupon_cost_content.setText(item.getCouponName());
            }
            shipping_cost_content.setText(item.getShippingMethodName());
            per_shopping_content.setText(item.getShippingMethodName());
        }
        // The same order amount fills the main payment row, the inner payment row and the bottom
        // bar.
        payment_number.setText(TextUtil.getPrice(this, item.getOrderAmount()));
        per_payment_number.setText(TextUtil.getPrice(this, item.getOrderAmount()));
    }

    /**
     * Asks the server for a tracking page URL for trackingNo and opens it in ArticleActivity. A
     * non-OK reply only shows a toast, and a reply without url is logged.
     */
    private void delivery(String trackingNo) {
        HttpParams params = new HttpParams();
        params.put("trackingNo", trackingNo);
        HttpUtils.get(HttpPath.shippingDelivery, params, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }

                try {
                    String url = portal.getResultObject().getString("url");
                    StartUtil util = new StartUtil(OrderActivity.this);
                    util.putExtra(Constant.STRING, url);
                    util.putExtra("title", getString(R.string.shipping_content));
                    util.startForActivity(ArticleActivity.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Compares the text of the first clipboard item with the order number. A match disables the
     * copy button and shows number_copy_r; any other non-empty text enables it again. An empty
     * clipboard leaves the button as it is.
     */
    private void showNumberCopy() {
        ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            String data = item.getText().toString();
            if (TextUtil.isString(data)) {
                if (TextUtil.isString(order.getOrder().getSn()) && order.getOrder().getSn().equals(data)) {
                    number_copy.setEnabled(false);
                    number_copy.setText(getString(R.string.number_copy_r));
                } else {
                    number_copy.setEnabled(true);
                    number_copy.setText(getString(R.string.number_copy));
                }
            }
        }
    }

    public void showPayment() {
        // payment must be set. An empty plugin id turns on the bottom bar's Cod mode, and any
        // other id turns it off.
        if (!TextUtil.isString(payment.getPaymentPluginId())) {
            bottomView.setCod(true);
        } else {
            bottomView.setCod(false);
        }

        // Once a method is chosen, its logo replaces the hint text.
        pay_method_hint.setVisibility(View.GONE);
        pay_method_img.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(payment.getLogo(), pay_method_img);
    }

    /**
     * Splits the order items by type: innerSale items go to per_list and all others to pdt_list,
     * and the optional extra item is added to pdt_list only. For example, items regular,
     * innerSale, regular plus a non-null item give pdt_list three rows and per_list one.
     */
    public void showPdtList(OrderObject.OrderItem item) {
        List<OrderObject.OrderItem> pdtList = new ArrayList<>();
        List<OrderObject.OrderItem> perList = new ArrayList<>();
        for (int i = 0; i < order.getOrderItems().size(); i++) {
            OrderObject.OrderItem orderItem = order.getOrderItems().get(i);
            if(orderItem.getType().equals("innerSale")){//平邮
                perList.add(orderItem);
            }else {
                pdtList.add(orderItem);
            }
        }
        if (item != null) {
            pdtList.add(item);
        }
        showPdt(pdtList);
        showPer(perList);
    }

    private void showPdt(List<OrderObject.OrderItem> list) {
        // Each call builds a new adapter, which replaces whatever the list showed before.
        OrderPdtAdapter adapter = new OrderPdtAdapter(this, list);
        pdt_list.setAdapter(adapter);
    }

    private void showPer(List<OrderObject.OrderItem> list) {
        OrderPdtAdapter adapter = new OrderPdtAdapter(this, list);
        per_list.setAdapter(adapter);
    }

    /**
     * The receiver block is always made visible. A null receiver puts the point_receiver prompt in
     * the name line and leaves phone, area and address as they were.
     */
    public void showReceiver(OrderObject.Receiver item) {
        receiver_layout.setVisibility(View.VISIBLE);

        String title;
        if (item != null) {
            title = String.format(getString(R.string.consignee), item.getConsignee());
            receiver_phone.setText(item.getPhone());
            receiver_city.setText(item.getAreaName());
            receiver_detail.setText(item.getAddress());
        } else {
            title = String.format(getString(R.string.consignee), getString(R.string.point_receiver));
        }
        receiver_name.setText(title);
    }

    /**
     * Folds the item types into orderType. The first item sets 0 or 1, and a later item of the
     * other kind moves it to 2, where it stays. For example, regular then innerSale goes -1, 0, 2;
     * two innerSale items give 1; no items leave -1.
     */
    public void setOrderType(){
        int type=-1;
        for (int i = 0; i < order.getOrderItems().size(); i++) {
            OrderObject.OrderItem orderItem = order.getOrderItems().get(i);
            if(orderItem.getType().equals("innerSale")){//平邮
                if(type==-1){
                    type = 1;
                }
                if(type==0){
                    type = 2;
                }
            }else {
                if(type==-1){
                    type = 0;
                }
                if(type==1){
                    type = 2;
                }
            }
        }
        orderType = type;
    }
    /**
     * Toggles pdt_list, showing the edit row while the list is hidden. For mixed orders (orderType
     * 2), opening the main list also hides the inner-sale section, and closing it shows that
     * section again.
     */
    private void pdtHide() {
        if (pdt_list.getVisibility() == View.VISIBLE) {
            pdt_list.setVisibility(View.GONE);
            pdt_hide_arrow.setText(String.format(getString(R.string.arrow_up), ""));
            pdt_layout_edit.setVisibility(View.VISIBLE);
            if(orderType == 2){
                per_layout.setVisibility(View.VISIBLE);
            }
        } else {
            pdt_list.setVisibility(View.VISIBLE);
            pdt_hide_arrow.setText(String.format(getString(R.string.arrow_down), ""));
            pdt_layout_edit.setVisibility(View.GONE);
            if(orderType == 2){
                per_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirror of pdtHide for per_list. Opening it hides the main edit row for orderType 1, and for
     * orderType 2 also the main show and bottom rows; closing it restores them.
     */
    private void perHide() {
        if (per_list.getVisibility() == View.VISIBLE) {
            per_list.setVisibility(View.GONE);
            per_hide_arrow.setText(String.format(getString(R.string.arrow_up), ""));

            if(orderType == 1){
                pdt_layout_edit.setVisibility(View.VISIBLE);
            }
            if(orderType == 2){
                pdt_layout_edit.setVisibility(View.VISIBLE);
                pdt_layout_show.setVisibility(View.VISIBLE);
                pdt_layout_bottom.setVisibility(View.VISIBLE);
            }
        } else {
            per_list.setVisibility(View.VISIBLE);
            per_hide_arrow.setText(String.format(getString(R.string.arrow_down), ""));
            if(orderType == 1){
                pdt_layout_edit.setVisibility(View.GONE);
            }
            if(orderType == 2){
                pdt_layout_edit.setVisibility(View.GONE);
                pdt_layout_show.setVisibility(View.GONE);
                pdt_layout_bottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks the parameter endpoint from the payment plugin id and requests it for sn with
     * tradeType app. The callback checks the same id again to read params as a string for alipay
     * or as an object for weChatPay.
     */
    public void payRequest() {
        HttpParams params = new HttpParams();
        params.put("sn", sn);
        String url = "";
        if (payment.getPaymentPluginId().equals("alipayDirectPaymentPlugin")) {
            url = HttpPath.alipay;
        }
        if (payment.getPaymentPluginId().equals("wxpayPaymentPlugin")) {
            url = HttpPath.weChatPay;
        }

        params.put("tradeType", "app");

        HttpUtils.get(url, params, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }

                try {
                    if (payment.getPaymentPluginId().equals("alipayDirectPaymentPlugin")) {
                        String str = portal.getResultObject().getString("params");
                        alipay(str);
                    }
                    if (payment.getPaymentPluginId().equals("wxpayPaymentPlugin")) {
                        JSONObject object = portal.getResultObject().getJSONObject("params");
                        // paySn must be stored before weChatPay runs, since that method names the
                        // broadcast action with it and the notify body carries it.
                        paySn = portal.getResultObject().getString("paySn");
                        weChatPay(object);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the order number to the delete endpoint. On success it hands off to
     * StartUtil.setResult; a non-OK reply only shows a toast.
     */
    private void orderDelete() {
        JSONObject object = new JSONObject();
        try {
            object.put("sn", order.getOrder().getSn());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.orderDelete, object, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }

                StartUtil util = new StartUtil(OrderActivity.this);
                util.setResult();
            }
        });
    }

    /**
     * Sends the SDK result to the notify endpoint chosen by plugin id: Alipay gets sn and the
     * result fields, WeChat gets paySn. A status of "true" goes on to marketingIndex; any other
     * status shows a toast and opens the order list.
     */
    private void payNotify(JSONObject object) {
        String url = "";
        if (payment.getPaymentPluginId().equals("alipayDirectPaymentPlugin")) {
            url = HttpPath.alipayNotify;
        }
        if (payment.getPaymentPluginId().equals("wxpayPaymentPlugin")) {
            url = HttpPath.weChatPayNotify;
        }

        HttpUtils.post(url, object, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }

                if (portal.getStatus().equals("true")) {
                    marketingIndex();
                } else {
                    MyToast.sendToast(getApplicationContext(), getString(R.string.er_pay));
                    gotoList(null);
                }
            }
        });
    }

    /**
     * Clears isOutPay first so onResume does not open the list a second time. It then opens
     * OrderListActivity with the ORDER request code, so the list's outcome comes back through
     * onActivityResult, passing the marketing object or null.
     */
    private void gotoList(Serializable serializable) {
        isOutPay = false;
        StartUtil util = new StartUtil(OrderActivity.this);
        util.setRequest(CkRequest.ORDER);
        util.setSerializable(serializable);
        util.setFlags();
        util.startForActivity(OrderListActivity.class);
    }

    /**
     * Requests marketing content for position "order" with ids 0 for the current user. The result
     * object is parsed with Gson into a MarketingObject and passed to the order list; a non-OK
     * reply only shows a toast.
     */
    public void marketingIndex() {
        HttpParams params = new HttpParams();
        params.put("userId", MyApplication.getUser_2().getUserId());
        params.put("ids", 0);
        params.put("position", "order");
        HttpUtils.get(HttpPath.marketingIndex, params, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }

                Gson gson = new Gson();
                Type type = new TypeToken<MarketingObject>() {
                }.getType();
                MarketingObject object = gson.fromJson(portal.getResultObject().toString(), type);
                gotoList(object);
            }
        });
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The result string
     * is posted to handler under PAY_FLAG.
     */
    private void alipay(String pStr) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderActivity.this);
                String result = alipay.pay(pStr, true);
                Message msg = new Message();
                msg.what = Constant.PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Runs only when WeChat is installed; otherwise it shows the er_insert_wx toast.
     * WXPayEntryActivity.PAY_FLAG is set to paySn and broadcast is registered for that action
     * before the request goes out, so a result sent under it can reach this screen.
     */
    private void weChatPay(JSONObject object) {
        boolean wxInstalled = UmApiUtil.isInstall(this, SHARE_MEDIA.WEIXIN, getString(R.string.er_login_wx));
        if (wxInstalled) {
            WXPayEntryActivity.PAY_FLAG = paySn;
            registerReceiver(broadcast, new IntentFilter(WXPayEntryActivity.PAY_FLAG));

            PayReq request = new PayReq();
            try {
                // Every field comes from the server's params object. A missing key stops the
                // filling at that point and is logged, and the request is still sent with the
                // fields filled so far.
                request.appId = object.getString("appid");
                request.partnerId = object.getString("partnerid");
                request.prepayId = object.getString("prepayid");
                request.packageValue = object.getString("package");
                request.nonceStr = object.getString("noncestr");
                request.timeStamp = object.getString("timestamp");
                request.sign = object.getString("sign");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Set before sending, so coming back to this screen opens the order list through
            // onResume.
            isOutPay = true;
            UmApiUtil.sendReq(request);
        } else {
            MyToast.sendToast(this, getString(R.string.er_insert_wx));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the user has left for WeChat, returning to this screen opens the order list;
        // gotoList then clears the flag.
        if (isOutPay) {
            gotoList(null);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(broadcast);
        } catch (IllegalArgumentException e) {
            // Not registered, or already unregistered in onReceive.
        }
        super.onDestroy();
    }

    /**
     * Shows the agreement article in a centred popup. Its button dismisses the popup and checks
     * the agreement box only after scrolling near the end has changed its text to order_agree_pay.
     */
    public void showPop(Activity activity){
        PopupWindow order_popup = new PopupWindow(this);
        RelativeLayout pLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.order_popup,null);
        ScrollWebView web = pLayout.findViewById(R.id.order_pop_web_view);
        TextView text = pLayout.findViewById(R.id.order_pop_button);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contentEquals compares against the button's current CharSequence, so taps before
                // the scroll switch do nothing.
                if (getResources().getString(R.string.order_agree_pay).contentEquals(text.getText())) {
                    order_popup.dismiss();
                    order_agreement_check.setChecked(true);
                }
            }
        });

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        WebSettings settings = web.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        web.setWebChromeClient(new WebChromeClient());
        web.setOnCustomScroolChangeListener(new ScrollWebView.ScrollInterface() {
            @Override
            @SuppressLint("UseCompatLoadingForDrawables")
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // Fires when the visible bottom is within 40 px of the scaled content end. For
                // example, content height 2000 at scale 1, view height 800 and scrollY 1170 leave
                // 30, which switches the button to its dark agree state.
                if (((web.getContentHeight() * web.getScale()) - (web.getHeight()+web.getScrollY()) )< 40) {
                    text.setBackground(getResources().getDrawable(R.drawable.bg_alert_button_black));
                    text.setText(getResources().getString(R.string.order_agree_pay));
                    text.setTextColor(Color.WHITE);
                }
            }
        });
        HttpUtils.get(HttpPath.articleContent(Constant.USER_INFO_ID), new MyCallback(OrderActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                try {
                    // The HTML is loaded with about:blank as the base URL, so relative links in
                    // the article resolve against no host.
                    web.loadDataWithBaseURL("about:blank", portal.getResultObject().getString("content"), "text/html", "utf-8", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        text.setVisibility(View.VISIBLE);
        // The popup takes 80% of the screen width and 70% of its height; a 1080 by 1920 screen
        // gives 864 by 1344.
        order_popup.setWidth((int) (MyApplication.dm.widthPixels * 0.8));
        order_popup.setHeight((int) (MyApplication.dm.heightPixels * 0.7));
        order_popup.setBackgroundDrawable(new BitmapDrawable());
        // Lowering the window alpha to 0.4 dims the screen behind the popup. onDismiss sets it
        // back to 1 on the activity passed in, not necessarily this one.
        WindowManager.LayoutParams l = getWindow().getAttributes();
        l.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(l);
        // Being focusable and touchable outside, with a background drawable set, lets back presses
        // and taps outside close the popup, which then runs onDismiss.
        order_popup.setFocusable(true);
        order_popup.setOutsideTouchable(true);
        order_popup.setContentView(pLayout);
        order_popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams l = activity.getWindow().getAttributes();
                l.alpha = 1f;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(l);
            }
        });
        // Measuring with 0, 0 (unspecified) lets the content work out its size before the popup is
        // shown at the centre of the window that holds bar.
        pLayout.measure(0, 0);
        order_popup.showAtLocation(this.bar, Gravity.CENTER, 0, 0);
        order_popup.update();
    }
}
