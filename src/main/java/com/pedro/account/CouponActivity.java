/*
 * Shows the user's coupon codes as a paged list under three tabs (usable, used, expired), plus a
 * detail overlay with a barcode. initData sets up the list and starts CouponList, which requests
 * one page using the current filter flags; showView appends the results to values and builds or
 * refreshes the adapter. The scroll listener asks for further pages until a page comes back short.
 * values, pageNumber, mState and the swipe refreshing flag are shared by every path, and clearView
 * must run before any fresh load so paging restarts at page 1. deleteCoupon reloads from page 1
 * after a successful delete.
 */
package com.pedro.account;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.FooterState;
import com.pedro.constant.Recycler;
import com.pedro.customview.CouponFunctionBar;
import com.pedro.entity.CouponObject;
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.RecyclerScrollListener;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;
import com.pedro.zxing.encoding.EncodeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends BaseActivity {

    private RecyclerView recycler;
    private SwipeRefreshLayout swipe;
    private RecyclerAdapter adapter;
    /**
     * The adapter is built on this same list, so clearing or appending here changes what is shown
     * once notifyDataSetChanged runs.
     */
    private List<MainRecycler> values;

    /**
     * Mirrors the footer state; Loading marks a next-page request in flight, and only then does a
     * failed response roll pageNumber back.
     */
    private int mState = 0;

    private int pageSize = 20;
    /**
     * Last requested page; 0 means nothing has been requested since the last reset, and
     * onLoadNextPage ignores scrolls in that case.
     */
    private int pageNumber = 0;

    /**
     * The pair (isUsed, hasExpired) selects the tab: (false, false) is usable, (true, false) is
     * used and (false, true) is expired. The same pair also picks the empty-list message.
     */
    private boolean hasExpired = false;
    private boolean isUsed = false;

    private CouponFunctionBar function;
    /**
     * Set false by any network error and true only by an accepted response; while false, tab taps
     * just show a timeout toast, but pull-to-refresh still retries.
     */
    private boolean isNetConnect = true;

    private LinearLayout rule_layout;
    private ImageView rule_code;
    private TextView rule_name, rule_code_txt, rule_time, rule_local, rule_condition;
    private LinearLayout nothing;
    private TextView none_point;

    private LinearLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.coupon_action_bar);
        content = findViewById(R.id.coupon_content);
        function = findViewById(R.id.coupon_function_bar);
        recycler = findViewById(R.id.coupon_recycler);
        swipe = findViewById(R.id.coupon_swipe);
        rule_layout = findViewById(R.id.coupon_rule_layout);
        rule_name = findViewById(R.id.coupon_rule_name);
        rule_code = findViewById(R.id.coupon_rule_code);
        rule_code_txt = findViewById(R.id.coupon_rule_code_txt);
        rule_time = findViewById(R.id.coupon_rule_time);
        rule_local = findViewById(R.id.coupon_rule_local);
        rule_condition = findViewById(R.id.coupon_rule_condition);
        nothing = findViewById(R.id.coupon_nothing);
        none_point = findViewById(R.id.coupon_none_point);
    }

    @Override
    protected void initData() {
        super.initData();
        values = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.addOnScrollListener(mOnScrollListener);
        function.setDefalut();
        // Marking the swipe as refreshing before the first load makes functionBarClicked ignore
        // tab taps until a response or failure clears it.
        swipe.setRefreshing(true);
        CouponList();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging so the refresh asks for page 1 again.
                clearView();
                CouponList();
            }
        });
        function.setOnCanUse(function.new OnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                functionBarClicked(false, false);
            }
        });
        function.setOnAlreadyUse(function.new OnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                functionBarClicked(true, false);
            }
        });
        function.setOnFailed(function.new OnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                functionBarClicked(false, true);
            }
        });
        rule_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the overlay closes the detail view and brings the list back.
                content.setVisibility(View.VISIBLE);
                rule_layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 功能栏点击
     */
    private void functionBarClicked(boolean isUsed, boolean hasExpired) {
        if (!isNetConnect) {
            MyToast.sendToast(this, getString(R.string.er_overtime));
            return;
        }
        // A running refresh, first load or next-page load blocks tab switches, so pages for two
        // filters are never mixed into one list.
        if (!swipe.isRefreshing() && mState != FooterState.Loading) {
            // Clears paging before the new flags are stored, because CouponList reads those flags
            // when it builds the request.
            clearView();
            this.hasExpired = hasExpired;
            this.isUsed = isUsed;
            if (adapter != null)
                adapter.isMenu();
            CouponList();
        }
    }

    private void clearView() {
        values.clear();
        pageNumber = 0;
        swipe.setRefreshing(true);
        // Drops an earlier TheEnd footer so the new list can page again.
        setState(FooterState.Normal);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * @Description 优惠码列表请求
     */
    private void CouponList() {
        HttpParams params = new HttpParams();
        // Pre-increment: clearView() resets pageNumber to 0, so the first request asks for page 1
        // and each scroll load asks for the next page. A failed next-page load moves the counter
        // back.
        params.put("pageNumber", ++pageNumber);
        params.put("pageSize", pageSize);
        params.put("hasExpired", hasExpired);
        params.put("isUsed", isUsed);
        HttpUtils.get(HttpPath.couponList, params, new MyCallback(this, false) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    // After a failed first-page request pageNumber stays at 1 with an empty list,
                    // so a later scroll sees 0 < 20 and marks the end; only a refresh or tab
                    // switch restarts from page 1.
                    if (mState == FooterState.Loading) {
                        pageNumber--;
                        setState(FooterState.Normal);
                    }
                    if (swipe.isRefreshing())
                        swipe.setRefreshing(false);
                } else {
                    isNetConnect = true;
                    Gson gson = new Gson();
                    Type type = new TypeToken<CouponObject>() {
                    }.getType();
                    CouponObject couponObject = gson.fromJson(portal.getResultObject().toString(), type);
                    // On the first page the adapter does not exist yet, so this only records the
                    // state; showView then creates the adapter.
                    setState(FooterState.Normal);
                    showView(couponObject);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (mState == FooterState.Loading) {
                    pageNumber--;
                    setState(FooterState.Normal);
                }
                if (swipe.isRefreshing()) {
                    swipe.setRefreshing(false);
                }
                isNetConnect = false;
            }
        });
    }

    /**
     * @Description 展示视图
     * @Param couponObject 优惠码对象
     */
    private void showView(CouponObject couponObject) {
        List<MainRecycler> mapMainRecycler = new ArrayList<>();
        // Items are appended only when totalPages is nonzero and the returned page is within
        // range. For example, totalPages 3 with pageNumber 4 appends nothing.
        if (couponObject.getTotalPages() != 0 && couponObject.getPageNumber() <= couponObject.getTotalPages() && couponObject.getCouponCodes() != null) {
            for (int i = 0; i < couponObject.getCouponCodes().size(); i++) {
                CouponObject.Codes code = couponObject.getCouponCodes().get(i);
                MainRecycler mainRecycler = new MainRecycler();
                mainRecycler.setValue(code);
                mainRecycler.setType(Recycler.COUPON);
                mapMainRecycler.add(mainRecycler);
            }
        }
        values.addAll(mapMainRecycler);
        // Tests the whole accumulated list, so a short later page never shows the empty panel.
        if (values.size() == 0) {
            nothing.setVisibility(View.VISIBLE);
            //未使用优惠码
            if (!isUsed && !hasExpired) {
                none_point.setText(getString(R.string.point_c_u_n));
            }//已使用或已过期优惠码
            else {
                none_point.setText(getString(R.string.point_c_y_n));
            }
        } else
            nothing.setVisibility(View.GONE);
        //创建并设置Adapter
        if (adapter == null) {
            // Created on the first successful response and bound to values; later responses only
            // notify it.
            adapter = new RecyclerAdapter(values);
            adapter.isLoad(getString(R.string.load_end_coupon));
            recycler.setAdapter(adapter);
            //点击优惠码回调
            adapter.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CouponObject.Codes code = (CouponObject.Codes) v.getTag();
                    showRule(code);
                }
            };
        } else
            adapter.notifyDataSetChanged();
        if (swipe.isRefreshing()) {
            swipe.setRefreshing(false);
        }
    }

    private RecyclerScrollListener mOnScrollListener = new RecyclerScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // 1: 加载中
            if (mState == FooterState.Loading || pageNumber == 0) {
                return;
            }
            // A short page means the end. With pageNumber 2 and pageSize 20, 35 items is less than
            // 40, so the footer shows TheEnd. Exactly 40 requests page 3; if the server has only 2
            // pages, nothing is appended and the next scroll sees 40 < 60 and ends.
            if (values.size() < (pageNumber * pageSize)) {
                // 2: 已全部加载
                setState(FooterState.TheEnd);
            } else {
                // Loading is set before the request so further scroll events return early and a
                // failure knows to step pageNumber back.
                setState(FooterState.Loading);
                CouponList();
            }
        }
    };

    /**
     * 设置状态
     *
     * @param state 状态
     */
    protected void setState(int state) {
        // The state is kept even without an adapter; the footer view is updated only once
        // adapter.load exists.
        mState = state;
        if (adapter != null && adapter.load != null) {
            adapter.load.setData(state);
        }
    }

    /**
     * 显示优惠码具体规则
     *
     * @param code 优惠码对象
     */
    private void showRule(CouponObject.Codes code) {
        rule_name.setText(code.getName());
        rule_code_txt.setText(String.format(getString(R.string.rule_code_txt), code.getCode()));
        String beginDate = code.getBeginDate(),
                endDate = code.getEndDate(),
                rule = code.getIntroduction(),
                platform = code.getPlatform();
        // Values that TextUtil.isString rejects are shown as empty text inside the formatted
        // strings.
        beginDate = TextUtil.isString(beginDate) ? beginDate : "";
        endDate = TextUtil.isString(endDate) ? endDate : "";
        rule = TextUtil.isString(rule) ? rule : "";
        platform = TextUtil.isString(platform) ? platform : "";
        rule_time.setText(String.format(getString(R.string.rule_time), beginDate, endDate));
        rule_condition.setText(String.format(getString(R.string.rule_condition), rule));
        rule_local.setText(String.format(getString(R.string.rule_local), platform));
        //设置Code码
        Bitmap bitmap = EncodeUtil.creatBarcode(this, code.getCode(), false);
        if (bitmap == null)
            MyToast.sendToast(this, getString(R.string.er_code));
        else
            rule_code.setImageBitmap(bitmap);
        //设置展示布局
        rule_layout.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
        //绘制前回调的监听器
        rule_layout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        //首次绘制前移除监听器，并对内容做模糊背景
                        rule_layout.getViewTreeObserver().removeOnPreDrawListener(this);
                        blur(canvasView(content), rule_layout);
                        return true;
                    }
                });
    }

    /**
     * @Description 请求删除优惠码
     */
    public void deleteCoupon(CouponObject.Codes code) {
        JSONObject object = new JSONObject();
        try {
            // A JSONException is only logged, and the request is still sent.
            object.put("ids", code.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.coupondelete, object, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                } else {
                    // After a delete, the current tab is reloaded from page 1, with the refresh
                    // spinner shown by clearView.
                    clearView();
                    CouponList();
                }
            }
        });
    }
}
