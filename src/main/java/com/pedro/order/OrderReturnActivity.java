/*
 * Runs both sides of a return or exchange on one screen: a new application is built in the shared
 * OrderReturnUtil, and an existing request is loaded from the server into that same util. The
 * ReturnBottomView's state number drives what the bar offers, from -1 for selection, through 0 for
 * confirmation, to the order status for a request that is already open. The bar's clicks start
 * server calls: create, cancel, address and ship. All of these calls close the screen through
 * closeWhenDone except the address call, which instead moves the bar to state 3. Results from
 * WhyReturnActivity and ProductActivity write choices into the util, and the list and bar are then
 * redrawn from it.
 */
package com.pedro.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.ReturnPdtAdapter;
import com.pedro.app.ArticleActivity;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.customview.ReturnBottomView;
import com.pedro.entity.OrderListObject;
import com.pedro.entity.OrderObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.AlertClickListener;
import com.pedro.listener.MyOnClickListener;
import com.pedro.utils.OrderReturnUtil;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyAlert;
import com.pedro.widget.MyToast;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退换货
 * Opened with an OrderObject (req RETURN) to apply for a return or exchange: items are checked,
 * each marked refund (WhyReturnActivity) or change (ProductActivity in exchange mode), then
 * confirmed and sent to refundCreate. Opened with an OrderListObject.Order (status 0-6) it shows
 * that request from refundDetail; the order status is the ReturnBottomView state.
 */
public class OrderReturnActivity extends BaseActivity {

    private ListView list;
    private TextView point, address;
    private View ship_layout;
    private EditText delivery_corp, tracking_no;
    private ReturnBottomView bottom;

    /**
     * Comes from OrderReturnUtil.getInstance() in initData. It holds the items, their refund or
     * change marks, the sn and the fail reason that this screen reads and writes.
     */
    private OrderReturnUtil util;
    /**
     * Built only in showList. A new application builds it at once, while an existing request
     * builds it only after refundDetail succeeds.
     */
    private ReturnPdtAdapter adapter;
    /*新申请还是查看已有的申请*/
    private boolean isNew;
    /**
     * Set only when an existing request is opened; a new application leaves it null.
     */
    private OrderListObject.Order order;
    /*勾选全部是代码设置的时候不处理*/
    private boolean isAuto = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_return);
    }

    /**
     * The bar field is assigned here and not declared in this class.
     */
    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.order_return_action_bar);
        list = findViewById(R.id.order_return_list);
        point = findViewById(R.id.order_return_point);
        address = findViewById(R.id.order_return_address);
        ship_layout = findViewById(R.id.order_return_ship_layout);
        delivery_corp = findViewById(R.id.order_return_delivery_corp);
        tracking_no = findViewById(R.id.order_return_tracking_no);
        bottom = findViewById(R.id.order_return_bottom);
    }

    @Override
    protected void initData() {
        super.initData();
        util = OrderReturnUtil.getInstance();
        // Only an OrderObject starts a new application. Any other extra, including null, takes the
        // else branch and is cast to OrderListObject.Order.
        Serializable object = getIntent().getSerializableExtra(Constant.OBJECT);
        if (object instanceof OrderObject) {
            isNew = true;
            bar.setTitle(getString(R.string.return_apply));
            util.setOrderReturn((OrderObject) object);
            showList();
            // State -1 is the selection bar: select all, refund all and next.
            bottom.setStatusNumber(-1);
            showBottom();
        } else {
            order = (OrderListObject.Order) object;
            bar.setTitle(TextUtil.getOrderTitle(this, order));
            refundDetail();
        }
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        bottom.setOnCheckedChange(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Skips changes that showBottom makes itself, so syncing the box never selects or
                // clears every item.
                if (isAuto) return;
                if (isChecked) {
                    util.selectAll();
                } else {
                    util.removeAll();
                }
                // The adapter shares the util's list, so a redraw is enough to show the new
                // checks.
                adapter.notifyDataSetChanged();
                showBottom();
            }
        });
        bottom.setonAllRefundClick(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                StartUtil u = new StartUtil(OrderReturnActivity.this);
                // The reason screen is expected to return isAll, which onActivityResult reads to
                // choose allRefund over setRefund.
                u.putExtra("isAll", true);
                u.setRequest(CkRequest.RETURN);
                u.startForActivity(WhyReturnActivity.class);
            }
        });
        bottom.setOnReturnPolicyClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil u = new StartUtil(OrderReturnActivity.this);
                // The policy article is loaded by the URL built from the return article id.
                u.putExtra(Constant.STRING, HttpPath.articleContent(Constant.RETURN_ID));
                u.putExtra("title", getString(R.string.ac_return));
                u.startForActivity(ArticleActivity.class);
            }
        });
        bottom.setOnNextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next is only enabled once every checked item is marked refund or change.
                bottom.setStatusNumber(0);
            }
        });
        bottom.setOnConfirmClick(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                // canNext is checked again here, so a tap can't send an application with an
                // unmarked checked item.
                if (isNew && util.canNext()) refundCreate();
            }
        });
        bottom.setOnCancelClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new application is just dropped; an existing request is cancelled on the server.
                if (isNew) {
                    finish();
                    return;
                }
                // Asks before cancelling, and only the right button runs refundCancel.
                new MyAlert.Builder(OrderReturnActivity.this)
                        .setMsg(getString(R.string.point_return_cancel))
                        .setLeft(null)
                        .setRight(new AlertClickListener() {
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                refundCancel();
                            }
                        }).show();
            }
        });
        bottom.setOnShowAddressClick(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                // Passing true makes the address reply switch the bar to state 3 and open the
                // tracking fields.
                refundAddress(true);
            }
        });
        bottom.setOnSubmitClick(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                updateShip();
            }
        });
        bottom.setOnAfterClick(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                startCustomerServiceChat();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the items as they were.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == CkRequest.RETURN) {
            // The reason goes to every checked item after "refund all", else to the tapped one.
            String reason = data.getStringExtra(Constant.STRING);
            if (data.getBooleanExtra("isAll", false)) {
                util.allRefund(reason);
            } else {
                util.setRefund(reason);
            }
        } else if (requestCode == CkRequest.CHANGE) {
            // The product screen has written the new sku into the item when a size was picked.
            if (TextUtil.isString(util.getCheckItem().getChangeSku())) util.setChange();
        } else {
            // Other request codes return before the redraw, since they changed nothing here.
            return;
        }
        adapter.notifyDataSetChanged();
        showBottom();
    }

    private void showList() {
        // The adapter's row taps call showBottom, so ticking one item updates select-all,
        // refund-all and next in step.
        adapter = new ReturnPdtAdapter(this, util.getShowList());
        adapter.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottom();
            }
        });
        list.setAdapter(adapter);
    }

    /**
     * Brings the selection bar (state -1) in line with the checked items.
     */
    private void showBottom() {
        // An existing request's bar is set by showStatus instead, so this sync would only disturb
        // it.
        if (!isNew) return;
        // The flag is raised only around setAllChecked, because that is the one call that can fire
        // the check listener.
        isAuto = true;
        bottom.setAllChecked(util.isSelectAll());
        isAuto = false;
        bottom.showAllRefund(util.isRefundAll());
        // For example, with two checked items where one is marked refund and the other unmarked,
        // next stays disabled until the second is marked.
        bottom.setNextEnabled(util.canNext());
    }

    /**
     * Shows an existing request in the state given by the order status.
     */
    private void showStatus(int status) {
        bottom.setStatusNumber(status);
        // The fail reason is shown only when the detail loaded items and the reason is non-empty.
        if (!util.getShowList().isEmpty() && TextUtil.isString(util.getFailReason())) {
            point.setVisibility(View.VISIBLE);
            point.setText(util.getFailReason());
        }
        switch (status) {
            case 1:
            case 2:
            case 5:
            case 6:
                break;
            case 3:
                // State 3 means the parcel must be sent. The address is fetched first, and its
                // reply sets state 3 again and shows the tracking fields.
                refundAddress(true);
                break;
            default:
                // A pending request (0) can only be cancelled; other states offer no action.
                bottom.setNextEnabled(false);
                break;
        }
    }

    /**
     * 退货申请详情
     */
    private void refundDetail() {
        HttpParams params = new HttpParams();
        // This lookup is keyed by the order's sn; every later call uses util.getSn() from the
        // loaded detail.
        params.put("sn", order.getSn());
        HttpUtils.get(HttpPath.refundDetail, params, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                // The util parses the result from its JSON text, and later calls read items, sn
                // and fail reason from it.
                util.setOrderReturn(portal.getResultObject().toString());
                showList();
                // The state comes from the order passed in, not from the detail reply.
                showStatus(order.getOrderStatusNumber());
            }
        });
    }

    /**
     * 提交退换货申请
     */
    private void refundCreate() {
        // The util builds the request body from the checked items, their reasons and changed skus.
        HttpUtils.post(HttpPath.refundCreate, util.getParams(), closeWhenDone());
    }

    /**
     * 取消退货申请
     */
    private void refundCancel() {
        JSONObject jo = new JSONObject();
        // A JSON error is only printed, and the request is still sent.
        try {
            jo.put("sn", util.getSn());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.refundCancel, jo, closeWhenDone());
    }

    /**
     * 获取退货地址. With toShip the screen then asks for the parcel's tracking details (state 3).
     */
    private void refundAddress(final boolean toShip) {
        HttpParams params = new HttpParams();
        params.put("sn", util.getSn());
        HttpUtils.get(HttpPath.refundAddress, params, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                JSONObject result = portal.getResultObject();
                address.setVisibility(View.VISIBLE);
                // The address shows as consignee, two spaces and phone on one line, then the
                // address below. optString gives an empty string for any missing key.
                address.setText(result.optString("consignee") + "  " + result.optString("phone")
                        + "\n" + result.optString("address"));
                if (toShip) {
                    bottom.setStatusNumber(3);
                    ship_layout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 提交退货物流信息
     */
    private void updateShip() {
        String corp = delivery_corp.getText().toString().trim();
        String number = tracking_no.getText().toString().trim();
        // Both fields must be non-empty after trimming, else nothing is sent.
        if (!TextUtil.isString(corp) || !TextUtil.isString(number)) {
            MyToast.sendToast(this, getString(R.string.point_return_ship));
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("sn", util.getSn());
            jo.put("deliveryCorp", corp);
            jo.put("trackingNo", number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.updateShip, jo, closeWhenDone());
    }

    /** Once the server takes the request, hands the change back to the order screen; else tells its message. */
    private MyCallback closeWhenDone() {
        // Shared by create, cancel and ship, so each of them ends the screen the same way on
        // success.
        return new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                new StartUtil(OrderReturnActivity.this).setResult();
            }
        };
    }
}
