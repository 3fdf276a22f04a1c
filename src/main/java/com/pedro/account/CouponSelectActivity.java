/*
 * Lets the user pick or redeem a coupon for an order passed in as a Serializable OrderObject, and
 * returns the choice to the caller through StartUtil. initData lists the order's coupons, or shows
 * a placeholder when there are none. Tapping a coupon swaps the list for a detail panel with its
 * dates, platform, condition and a barcode of its code, and tapping the panel swaps back.
 * Confirming a typed code posts it with the order's items to the exchange endpoint; on success a
 * coupon carrying only that code is returned, while the not-use row returns with no coupon.
 */
package com.pedro.account;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.OrderObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;
import com.pedro.zxing.encoding.EncodeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponSelectActivity extends BaseActivity {
    /**
     * Set once in initData from the intent extra; initData and getProducts dereference it, so the
     * caller must pass an OrderObject under Constant.OBJECT.
     */
    private OrderObject order;
    private TextView not_use;
    private RecyclerView recycler;
    private LinearLayout content;
    private LinearLayout rule_layout;
    private TextView rule_name,rule_code_txt,rule_time,rule_local,rule_condition;
    private EditText c_edit;
    private TextView c_edit_confirm;
    private LinearLayout nothing;
    private ImageView rule_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_select);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.c_s_action_bar);
        not_use = findViewById(R.id.c_s_not_use);
        recycler = findViewById(R.id.c_s_recycler);
        content = findViewById(R.id.c_s_content);
        rule_layout = findViewById(R.id.c_s_rule_layout);
        rule_name = findViewById(R.id.c_s_rule_name);
        rule_code = findViewById(R.id.c_s_rule_code);
        rule_code_txt = findViewById(R.id.c_s_rule_code_txt);
        rule_time = findViewById(R.id.c_s_rule_time);
        rule_local = findViewById(R.id.c_s_rule_local);
        rule_condition = findViewById(R.id.c_s_rule_condition);
        c_edit = findViewById(R.id.c_s_edit);
        c_edit_confirm = findViewById(R.id.c_s_confirm);
        nothing = findViewById(R.id.c_s_nothing);
    }

    @Override
    protected void initData() {
        super.initData();
        order = (OrderObject) getIntent().getSerializableExtra(Constant.OBJECT);

        // A null list and an empty one both lead to the placeholder, and no adapter is set in that
        // case.
        if ((order.getCouponCodes() == null)||(order.getCouponCodes().size()==0)){
            recycler.setVisibility(View.GONE);
            nothing.setVisibility(View.VISIBLE);
        }else {
            List<MainRecycler> recyclers = new ArrayList<>();
            recycler.setVisibility(View.VISIBLE);
            nothing.setVisibility(View.GONE);

            // Each coupon is wrapped as a Recycler.COUPON row, in the same order as the order's
            // coupon list.
            for (int i = 0;i<order.getCouponCodes().size();i++){
                OrderObject.Coupon coupon = order.getCouponCodes().get(i);
                MainRecycler r = new MainRecycler();
                r.setValue(coupon);
                r.setType(Recycler.COUPON);
                recyclers.add(r);
            }

            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(RecyclerView.VERTICAL);
            recycler.setLayoutManager(manager);
            RecyclerAdapter adapter = new RecyclerAdapter(recyclers);
            adapter.listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked view's tag is cast straight to a Coupon, so this relies on the
                    // adapter tagging each coupon row with its Coupon.
                    OrderObject.Coupon coupon = (OrderObject.Coupon) view.getTag();
                    showRule(coupon);
                }
            };
            recycler.setAdapter(adapter);
        }
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        rule_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                content.setVisibility(View.VISIBLE);
                rule_layout.setVisibility(View.GONE);
            }
        });
        not_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartUtil suu = new StartUtil(CouponSelectActivity.this);
                // Returns to the caller without calling setSerializable, so no coupon comes back,
                // unlike exchange, which attaches one.
                suu.setResult();
            }
        });
        c_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is handled; a blank code is dropped silently here,
                // whereas the confirm button shows the coupon_edit_hint toast.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    keyBoardCancle();
                    String con = textView.getText().toString();
                    if (TextUtil.isString(con)){
                        exchange(con);
                    }
                }
                // Returning false leaves the event to the default handling even when the search
                // was handled.
                return false;
            }
        });
        c_edit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtil.isString(c_edit.getText().toString())){
                    MyToast.sendToast(CouponSelectActivity.this,getString(R.string.coupon_edit_hint));
                    return;
                }
                keyBoardCancle();
                exchange(c_edit.getText().toString());
            }
        });
    }

    //兑换
    private void exchange(String code){
        // The body pairs the typed code with the full product list from getProducts; a failed put
        // only prints the trace, and the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("couponCode",code);
            jsonObject.put("products",getProducts());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils.post(HttpPath.couponExchange, jsonObject, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (portal.isOK()){
                    // The returned coupon is built locally: the typed code fills both code and
                    // name, and no dates, platform or condition are set.
                    OrderObject.Coupon coupon = new OrderObject.Coupon();
                    coupon.setCode(code);
                    coupon.setName(code);
                    StartUtil suu = new StartUtil(CouponSelectActivity.this);
                    suu.setSerializable(coupon);
                    suu.setResult();
                }else {
                    MyToast.sendToast(getApplicationContext(),portal.getMsg());
                }
            }
        });
    }

    //获取产品列表
    private JSONArray getProducts(){
        // Builds one JSON object per order item, in item order; for two items the array has two
        // entries, each holding quantity, sku from getProductSn and type. A JSONException leaves
        // that item's object partly filled but still appends it.
        JSONArray array = new JSONArray();
        for (int i = 0;i<order.getOrderItems().size();i++){
            OrderObject.OrderItem orderItems = order.getOrderItems().get(i);
            JSONObject object = new JSONObject();
            try {
                object.put("quantity",orderItems.getQuantity());
                object.put("sku",orderItems.getProductSn());
                object.put("type",orderItems.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        return array;
    }

    //显示券规则
    private void showRule(OrderObject.Coupon coupon){
        rule_name.setText(coupon.getName());
        rule_code_txt.setText(String.format(getString(R.string.rule_code_txt),coupon.getCode()));
        String star = coupon.getBeginDate();
        String end = coupon.getEndDate();
        String condition = coupon.getIntroduction();
        String local = coupon.getPlatform();
        // Missing fields become empty strings, because String.format would otherwise print "null"
        // into the rule text.
        if (!TextUtil.isString(star)){
            star = "";
        }
        if (!TextUtil.isString(end)){
            end = "";
        }
        if (!TextUtil.isString(condition)){
            condition = "";
        }
        if (!TextUtil.isString(local)){
            local = "";
        }
        rule_time.setText(String.format(getString(R.string.rule_time),star,end));
        rule_condition.setText(String.format(getString(R.string.rule_condition),condition));
        rule_local.setText(String.format(getString(R.string.rule_local),local));
        // The barcode encodes the coupon's code. When it cannot be made, the toast is shown and
        // rule_code keeps its previous image, while the panel still opens.
        Bitmap image = EncodeUtil.creatBarcode(this,coupon.getCode(),false);
        if (image == null){
            MyToast.sendToast(CouponSelectActivity.this,getString(R.string.er_code));
        }else {
            rule_code.setImageBitmap(image);
        }
        rule_layout.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
        // The listener removes itself first so it runs only once, at the first draw after the
        // swap, when rule_layout has been laid out; returning true lets that draw go ahead.
        rule_layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                rule_layout.getViewTreeObserver().removeOnPreDrawListener(this);
                blur(canvasView(content),rule_layout);
                return true;
            }
        });
    }
}
