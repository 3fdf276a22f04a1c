/*
 * Shows a paged product grid whose request path and title come from the object passed in the
 * launching intent, and lets the user refresh, load further pages, sort, filter, switch the column
 * count and, for some entries, unlock the list with a verification code. Data flows from setValue
 * into pdtParams, then goodsList fetches a page, stores the parsed PdtListObject back in
 * pdtParams, and showView renders pdtParams' items through a single RecyclerAdapter.
 * Pull-to-refresh, the sort popup and the filter popup all go through notifyDataSetChange, which
 * clears pdtParams before requesting again. mState tracks the footer and blocks overlapping page
 * requests, and a failed request sets a flag that makes the function bar refuse clicks until a
 * later load succeeds.
 */
package com.pedro.product;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.ArticleListActivity;
import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.ArticleList;
import com.pedro.constant.Constant;
import com.pedro.constant.FooterState;
import com.pedro.constant.Recycler;
import com.pedro.customview.ProductFunctionBar;
import com.pedro.entity.AcMsgItemObject;
import com.pedro.entity.BannerObject;
import com.pedro.entity.FavoriteObject;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.MarketingObject;
import com.pedro.entity.MenuObject;
import com.pedro.entity.NavigationObject;
import com.pedro.entity.PdtListObject;
import com.pedro.entity.PdtParamsObject;
import com.pedro.entity.ProductObject;
import com.pedro.entity.RecommendObject;
import com.pedro.entity.SearchObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.MyOnClickListener;
import com.pedro.listener.RecyclerScrollListener;
import com.pedro.newHome.entity.CategoryObject;
import com.pedro.newHome.entity.ClassificationListObject;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the list screen's shared state in fields so the scroll listener, popups and network
 * callbacks all read and change the same request parameters, adapter and footer state.
 */
public class ProductListActivity extends BaseActivity {

    /**
     * Its isHead flag switches both the grid layout (see the span lookup) and the initial app bar
     * scroll flags; it also receives the checked or unchecked state of the sort, filter and mode
     * buttons.
     */
    private ProductFunctionBar functionBar;
    private AppBarLayout appBar;
    private RecyclerView recycler;
    private SwipeRefreshLayout swipe;

    private TextView size, total, service;
    private LinearLayout ver_layout, size_layout;
    private EditText ver_edit;
    private TextView ver_in, ver_reg;
    private TextView ver_label, ver_btn;
    private TextView p_filter_none;

    /**
     * Stays null until the first successful load in showView, so every use checks for null first.
     */
    private RecyclerAdapter adapter;
    /**
     * Its span count is kept equal to spanSize; the mode button changes both together.
     */
    private GridLayoutManager manager;
    /**
     * Both are built anew each time they are opened and stay null until then, so every check tests
     * for null before isShowing.
     */
    private PopupWindow filterPopup, orderPopup;
    /**
     * Layout params of the app bar's first child; setAppBarParams changes their scroll flags in
     * place and hands the same object to functionBar.
     */
    private AppBarLayout.LayoutParams params;

    /**
     * Holds the request path, keyword, order, filters and the loaded pages; it is created in
     * initData before any request is made.
     */
    private PdtParamsObject pdtParams;

    /**
     * 列表状态 0：默认，1：加载中，2：加载完毕
     */
    private int mState = 0;

    /**
     * 商品列表样式
     */
    private int spanSize = 2;

    //其他
    private boolean isNetConnect = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.p_list_actionbar);
        functionBar = findViewById(R.id.p_list_function_bar);
        appBar = findViewById(R.id.p_list_appbar_layout);
        recycler = findViewById(R.id.p_list_recycler);
        swipe = findViewById(R.id.p_list_swipe);
        size = findViewById(R.id.p_list_size);
        total = findViewById(R.id.p_list_total);
        service = findViewById(R.id.p_list_service);
        ver_layout = findViewById(R.id.p_list_ver_layout);
        ver_edit = findViewById(R.id.p_list_ver_edit);
        ver_in = findViewById(R.id.p_list_ver_in);
        ver_reg = findViewById(R.id.p_list_ver_reg);
        ver_label = findViewById(R.id.p_list_ver_label);
        ver_btn = findViewById(R.id.p_list_ver_btn);
        p_filter_none = findViewById(R.id.p_filter_none);
        size_layout = findViewById(R.id.p_list_size_layout);

        // The cast holds only if the app bar's first child sits directly in an AppBarLayout.
        params = (AppBarLayout.LayoutParams) appBar.getChildAt(0).getLayoutParams();
        // A head-style function bar starts with the header pinned and expanded; any other style
        // gets plain scrolling.
        if (functionBar.isHead) {
            params.setScrollFlags(0);
            appBar.setExpanded(true);
        } else {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        }
        // Applies scroll plus enter-always to the same params, so for both styles the header
        // starts out hiding on scroll-down and returning on scroll-up.
        setAppBarParams(true);
    }

    @Override
    protected void initData() {
        super.initData();
        // The same call the filter popup's default button makes before applying filters, done here
        // before the first request.
        app.initFilters();
        pdtParams = new PdtParamsObject();

        recycler.setHasFixedSize(true);
        manager = new GridLayoutManager(this, spanSize);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Picks how many of the spanSize columns an item spans. Before the adapter exists
            // every item spans 1. The last position is the footer and always spans the full row.
            // When the function bar is not head-style, every item spans the full row, giving one
            // item per row. For head-style, navigation and search items span the row, and a goods
            // item with image type "big" spans 2 columns (all of them at spanSize 2, half of them
            // at spanSize 4). Any other item spans 1, giving 2 or 4 items per row.
            @Override
            public int getSpanSize(int position) {
                if (adapter == null) {
                    return 1;
                }
                boolean isEnd = position == adapter.getItemCount() - 1;
                if (isEnd) {
                    return spanSize;
                }
                if (!functionBar.isHead) {
                    return spanSize;
                }
                Serializable object = adapter.list.get(position).getValue();
                if (object instanceof NavigationObject) {
                    return spanSize;
                }
                if (object instanceof SearchObject) {
                    // Laying out a search item also sets the app bar's layout height to 0 as a
                    // side effect.
                    appBar.getLayoutParams().height = 0;
                    return spanSize;
                }
                if (object instanceof PdtListObject.GoodsItem) {
                    PdtListObject.GoodsItem goods = (PdtListObject.GoodsItem) object;
                    if (TextUtil.isString(goods.getImageType())) {
                        if (goods.getImageType().equals("big")) {
                            if (spanSize == 2) {
                                return spanSize;
                            } else {
                                return spanSize / 2;
                            }
                        }
                    }
                }
                return 1;
            }
        });
        manager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(manager);
        recycler.addOnScrollListener(mOnScrollListener);

        // The extra may be any of the types below. Each test is a separate if, not else-if; when
        // none matches, setValue is never called, so the title is left unset and the request uses
        // whatever path a fresh PdtParamsObject holds.
        Serializable object = getIntent().getSerializableExtra(Constant.OBJECT);

        if (object instanceof RecommendObject) {
            RecommendObject obj = ((RecommendObject) object);
            setValue(obj.getUrl(), obj.getTitle());
        }

        if (object instanceof NavigationObject) {
            NavigationObject obj = ((NavigationObject) object);
            setValue(obj.getUrl(), obj.getName());
            if (obj.isNeedVerificationCode()) {
                // Entries that need a code open the verification panel; showInnerSale runs after
                // setValue, so its title replaces the entry's name.
                showInnerSale(obj.getId(), obj.getLabel(), obj.getButtonText(), obj.isNeedVerificationCode());
            }
        }

        if (object instanceof NavigationObject.child) {
            NavigationObject.child obj = ((NavigationObject.child) object);
            setValue(obj.getUrl(), obj.getName());
            if (obj.isNeedVerificationCode()) {
                showInnerSale(obj.getId(), obj.getLabel(), obj.getButtonText(), obj.isNeedVerificationCode());
            }
        }

        if (object instanceof MenuObject) {
            MenuObject obj = ((MenuObject) object);
            setValue(obj.getUrl(), obj.getName());
        }

        if (object instanceof MenuObject.menuItem) {
            MenuObject.menuItem obj = ((MenuObject.menuItem) object);
            setValue(obj.getUrl(), obj.getName());
        }

        if (object instanceof BannerObject.BannerItem) {
            BannerObject.BannerItem obj = ((BannerObject.BannerItem) object);
            setValue(obj.getUrl(), obj.getTitle());
        }

        if (object instanceof AcMsgItemObject) {
            AcMsgItemObject obj = ((AcMsgItemObject) object);
            // For this type the button template id is what gets turned into the request path.
            setValue(obj.getButtonTempId(), obj.getButtonText());
        }

        if (object instanceof SearchObject) {
            SearchObject obj = ((SearchObject) object);
            // Only the search entry sets a keyword, and it does so before setValue sets the path.
            pdtParams.setKeyWord(obj.getKeyWord());
            setValue(obj.getPath(), obj.getTitle());
        }

        if (object instanceof MarketingObject.Button) {
            MarketingObject.Button obj = ((MarketingObject.Button) object);
            setValue(obj.getValue(), obj.getName());
        }

        if (object instanceof FavoriteObject) {
            FavoriteObject obj = ((FavoriteObject) object);
            setValue(obj.getUrl(), obj.getTitle());
        }

        if (object instanceof ClassificationListObject.ClassificationItem) {
            ClassificationListObject.ClassificationItem obj = ((ClassificationListObject.ClassificationItem) object);
            setValue(obj.getUrl(), obj.getName());
        }

        if (object instanceof HomeNavigationObject) {
            HomeNavigationObject obj = ((HomeNavigationObject) object);
            setValue(obj.getUrl(), obj.getName());
            if (obj.isNeedVerificationCode()) {
                showInnerSale(obj.getId(), obj.getLabel(), obj.getButtonText(), obj.isNeedVerificationCode());
            }
        }

        if (object instanceof HomeNavigationObject.child) {
            HomeNavigationObject.child obj = ((HomeNavigationObject.child) object);
            // A non-empty sub-name is preferred over the name as the title.
            if (TextUtil.isString(obj.getSubName())) {
                setValue(obj.getUrl(), obj.getSubName());
            } else {
                setValue(obj.getUrl(), obj.getName());
            }
            if (obj.isNeedVerificationCode()) {
                showInnerSale(obj.getId(), obj.getLabel(), obj.getButtonText(), obj.isNeedVerificationCode());
            }
        }

        if (object instanceof HomeNavigationObject.Banner) {
            HomeNavigationObject.Banner obj = (HomeNavigationObject.Banner) object;
            setValue(obj.getUrl(), obj.getName());
        }

        if (object instanceof CategoryObject) {
            CategoryObject obj = (CategoryObject) object;
            setValue(obj.getUrl(), obj.getName());
        }

        if (object instanceof CategoryObject.menuItem) {
            CategoryObject.menuItem obj = (CategoryObject.menuItem) object;
            setValue(obj.getUrl(), obj.getName());
        }

        if (object instanceof ProductObject) {
            ProductObject obj = (ProductObject) object;
            setValue(obj.getCategoryUrl(), obj.getGoodsName());
        }

        // Shows the spinner before the first request; showView or either failure path turns it off
        // again.
        swipe.setRefreshing(true);
        goodsList();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down reload clears the loaded pages and starts again from the first page.
                notifyDataSetChange();
            }
        });

        functionBar.setOnClickListener(functionBar.new Click() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored while a load is in flight, so a popup cannot change the
                // parameters mid-request.
                if (swipe.isRefreshing()) {
                    return;
                }
                // After a failed request, isNetConnect stays false until a later load succeeds, so
                // each function bar button only shows a timeout toast until then.
                if (!isNetConnect) {
                    MyToast.sendToast(ProductListActivity.this, getString(R.string.er_overtime));
                    return;
                }
                super.onClick(view);
                // Becomes the checked state passed to functionBar.setCheck at the end; closing a
                // popup or switching mode leaves it false.
                boolean isCheck = false;
                int id = view.getId();
                switch (id) {
                    case R.id.p_function_filter:
                        if (filterPopup != null && filterPopup.isShowing()) {
                            filterPopup.dismiss();
                            // Closing the filter popup lets the header scroll again; opening it
                            // (in the else branch) pins the header with flags 0 so the popup's
                            // anchor does not move away.
                            setAppBarParams(true);
                        } else {
                            if (orderPopup != null && orderPopup.isShowing()) {
                                orderPopup.dismiss();
                            }
                            setAppBarParams(false);
                            // filterPopup returns false, and so leaves the button unchecked, when
                            // nothing is loaded yet or there are no filters to show.
                            isCheck = filterPopup(view);
                        }
                        break;
                    case R.id.p_function_order:
                        if (orderPopup != null && orderPopup.isShowing()) {
                            orderPopup.dismiss();
                            setAppBarParams(true);
                        } else {
                            if (filterPopup != null && filterPopup.isShowing()) {
                                filterPopup.dismiss();
                            }
                            setAppBarParams(false);
                            // Opening the sort popup always succeeds, so the button is always
                            // marked checked here.
                            orderPopup(view);
                            isCheck = true;
                        }
                        break;
                    case R.id.p_function_mode:
                        if (filterPopup != null && filterPopup.isShowing()) {
                            filterPopup.dismiss();
                        }
                        if (orderPopup != null && orderPopup.isShowing()) {
                            orderPopup.dismiss();
                        }
                        setAppBarParams(true);
                        // Toggles between 2 and 4 columns. Updating the manager's span count and
                        // then redrawing the whole list makes the span lookup run again with the
                        // new spanSize; for example a "big" goods item moves from spanning 2 of 2
                        // to spanning 2 of 4.
                        if (spanSize == 2) {
                            spanSize = 4;
                        } else {
                            spanSize = 2;
                        }
                        manager.setSpanCount(spanSize);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }

                functionBar.setCheck(view, isCheck);
            }
        });

        service.setOnClickListener(new MyOnClickListener() {
            @Override
            public void ndClick(View view) {
                startCustomerServiceChat();
            }
        });

        ver_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirm button looks active only while the code field has text, matching the
                // check in the confirm handler.
                if (TextUtil.isString(s.toString())) {
                    ver_in.setBackgroundResource(R.drawable.bg_var_e_t);
                    ver_in.setTextColor(getResources().getColor(R.color.bg_white));
                } else {
                    ver_in.setBackgroundResource(R.drawable.bg_var_e_f);
                    ver_in.setTextColor(getResources().getColor(R.color.bg_black));
                }
            }
        });

        ver_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input only shows a prompt toast; the keyboard is hidden before sending so
                // it does not stay over the result.
                String text = ver_edit.getText().toString();
                if (TextUtil.isString(text)) {
                    keyBoardCancle();
                    // The tag is the navigation id stored by showInnerSale; the cast unboxes it to
                    // an int.
                    int tag = (int) view.getTag();
                    verify(text, tag);
                } else {
                    MyToast.sendToast(ProductListActivity.this, getString(R.string.point_ver_number));
                }
            }
        });

        ver_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取验证码
                new StartUtil(ProductListActivity.this).startForActivity(GetCodeActivity.class);
            }
        });

        ver_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //内购规则
                StartUtil startUtil = new StartUtil(ProductListActivity.this);
                // Opens the internal-rules article list with a fixed article path and a title from
                // resources.
                startUtil.setType(ArticleList.INTERNAL);
                startUtil.putExtra("title", getString(R.string.internal_rules));
                startUtil.putExtra("url", "article/list/18");
                startUtil.startForActivity(ArticleListActivity.class);
            }
        });
    }

    private void setAppBarParams(boolean isSet) {
        // true lets the header scroll away and come back on any upward scroll; false (flags 0)
        // pins it, which is used while a popup is open.
        if (isSet) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            params.setScrollFlags(0);
        }
        functionBar.setLayoutParams(params);
    }

    /**
     * Fills the verification panel for navigation id "id" and decides whether to show it. The
     * stored verification value is a JSON object whose keys are ids that already passed; for
     * example with {"12":12} stored, id 12 keeps the panel hidden and id 7 shows it. Nothing
     * stored shows the panel. Stored text that fails to parse is only printed, and the panel stays
     * hidden.
     */
    private void showInnerSale(int id, String label, String button, boolean isNeed) {
        bar.setTitle(getString(R.string.inner_sale));
        ver_label.setText(label);
        ver_btn.setText(TextUtil.getUnderLineString(button));
        // The id rides on the confirm button so its click handler can send it with the code.
        ver_in.setTag(id);
        if (isNeed) {
            service.setVisibility(View.GONE);
            String verification = MyApplication.shared.getString(Constant.VERIFICATION, "");
            if (TextUtil.isString(verification)) {
                try {
                    JSONObject object = new JSONObject(verification);
                    if (!object.has(String.valueOf(id))) {
                        ver_layout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ver_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setValue(String value, String title) {
        // The entry's value is turned into a request path by HttpPath.getHttpPath; only the path
        // and the title are set here.
        pdtParams.setHttpPath(HttpPath.getHttpPath(value));
        bar.setTitle(title);
    }

    /**
     * Sends the code and navigation id to the verify endpoint. On success it adds the id as both
     * key and value to the stored JSON object, so showInnerSale skips the panel next time; for
     * example {"12":12} plus id 7 is saved as {"12":12,"7":7}. If the stored text fails to parse,
     * the put is skipped and an empty object is saved. A rejected code only shows the server's
     * message.
     */
    private void verify(String value, final int navigationId) {
        HttpParams params = new HttpParams();
        params.put("code", value);
        params.put("navigationId", navigationId);
        HttpUtils.get(HttpPath.verify, params, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                //保存验证信息
                String verification = MyApplication.shared.getString(Constant.VERIFICATION, "");
                JSONObject object = new JSONObject();
                try {
                    if (TextUtil.isString(verification)) {
                        object = new JSONObject(verification);
                    }
                    object.put(String.valueOf(navigationId), navigationId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // apply() writes the preference asynchronously; the in-memory value is updated at
                // once for later reads.
                MyApplication.shared.edit().putString(Constant.VERIFICATION, object.toString()).apply();

                ver_layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 商品列表
     */
    private void goodsList() {
        // Fetches one page with whatever path, keyword, order and filters pdtParams currently
        // holds. The server-error branch resets the spinner and footer but leaves isNetConnect as
        // it was; only onError sets it to false.
        HttpUtils.get(pdtParams.getHttpPath(), pdtParams.getParams(this), new MyCallback(this, false) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    if (swipe.isRefreshing()) {
                        swipe.setRefreshing(false);
                    }
                    setState(FooterState.Normal);
                    return;
                }
                isNetConnect = true;
                Gson gson = new Gson();
                Type type = new TypeToken<PdtListObject>() {
                }.getType();
                // Parses the result object as a PdtListObject and stores it in pdtParams, which
                // then supplies the items, totals and whether more pages remain.
                PdtListObject object = gson.fromJson(portal.getResultObject().toString(), type);
                pdtParams.setPdtList(object);
                // The counters are refreshed straight away only for the first page; later pages
                // update them through onScrolled.
                if (object.getPageNumber() == 1) {
                    showTotal();
                }
                // Setting the footer back to Normal lets the scroll listener request the next page
                // again.
                setState(FooterState.Normal);
                showView();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (swipe.isRefreshing()) {
                    swipe.setRefreshing(false);
                }
                // Marks the network as down, which makes function bar clicks show a timeout toast
                // until a later load succeeds.
                isNetConnect = false;
                setState(FooterState.Normal);
            }
        });
    }

    private void showView() {
        List<MainRecycler> list = pdtParams.getPdtItems();
        recycler.setVisibility(View.VISIBLE);
        // A list holding only a single navigation item counts as empty too, so the empty message
        // replaces the grid in that case as well.
        if (list.size() == 0 || (list.size() == 1 && list.get(0).getValue() instanceof NavigationObject)) {
            recycler.setVisibility(View.GONE);
            p_filter_none.setVisibility(View.VISIBLE);
            // The message differs when filters are active, telling the user that the filters, not
            // the category, produced no results.
            if (pdtParams.isFilters()) {
                p_filter_none.setText(getString(R.string.point_filter_none));
            } else {
                p_filter_none.setText(getString(R.string.point_product_none));
            }
        } else {
            p_filter_none.setVisibility(View.GONE);
        }
        if (pdtParams.isHideTotal()) {
            size_layout.setVisibility(View.GONE);
        } else {
            size_layout.setVisibility(View.VISIBLE);
        }

        // The adapter is built once around the list it gets first; later loads only notify it, so
        // it keeps showing that list object.
        if (adapter == null) {
            adapter = new RecyclerAdapter(list);
            adapter.isLoad(getString(R.string.load_end_pdt));
            recycler.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        if (swipe.isRefreshing()) {
            swipe.setRefreshing(false);
        }
    }

    /**
     * Clears the loaded items, redraws the now empty list, then requests from the start. The
     * redraw is skipped until the first successful load creates the adapter.
     */
    private void notifyDataSetChange() {
        // Resetting the footer first keeps a leftover Loading state from blocking the next-page
        // request and clears a TheEnd footer from the earlier list.
        setState(FooterState.Normal);
        pdtParams.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        goodsList();
    }

    private RecyclerScrollListener mOnScrollListener = new RecyclerScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Every scroll refreshes the shown-count label to match the last visible position.
            showTotal();
        }

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // Skips the call while a page request is already in flight, which stops repeated
            // scroll events from sending duplicate requests.
            if (ProductListActivity.this.mState == FooterState.Loading) {
                return;
            }
            // When pdtParams reports more pages, the footer shows Loading and the next page is
            // requested; otherwise the footer shows TheEnd and no request is made.
            if (pdtParams.isLoading()) {
                setState(FooterState.Loading);
                goodsList();
            } else {
                setState(FooterState.TheEnd);
            }
        }
    };

    /**
     * Updates the "shown / total" counters. index is the number of positions up to and including
     * the last visible one, or 0 when none is visible. The shown count is capped at the total; for
     * example if getShowSize returns 26 while the total is 24, the label reads 24. Nothing changes
     * before the first page is stored.
     */
    private void showTotal() {
        int index = manager.findLastVisibleItemPosition() + 1;
        if (pdtParams.getPdtList() != null) {
            int totalSize = pdtParams.getTotalSize();
            total.setText(String.valueOf(totalSize));
            int scrollSize = pdtParams.getShowSize(index);
            if (scrollSize > totalSize) {
                scrollSize = totalSize;
            }
            size.setText(String.valueOf(scrollSize));
        }
    }

    protected void setState(int state) {
        // mState is kept even before the adapter exists, so the next-page guard works from the
        // first request; the footer view is updated only once the adapter has one.
        mState = state;
        if (adapter != null && adapter.load != null) {
            adapter.load.setData(state);
        }
    }

    /**
     * 排序弹框
     */
    private void orderPopup(View anchor) {
        RelativeLayout popuLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.popu_order, null);
        TextView popup_order_default = popuLayout.findViewById(R.id.popup_order_default);
        TextView popup_order_down = popuLayout.findViewById(R.id.popup_order_down);
        TextView popup_order_up = popuLayout.findViewById(R.id.popup_order_up);
        TextView popup_order_sales = popuLayout.findViewById(R.id.popup_order_sales);
        TextView popup_order_date = popuLayout.findViewById(R.id.popup_order_date);

        // Each option's tag is the order value it sets, so the current order is found by its tag
        // and drawn in the highlight colour; with no order set, the default option is highlighted.
        if (TextUtil.isString(pdtParams.getOrder())) {
            TextView text = popuLayout.findViewWithTag(pdtParams.getOrder());
            text.setTextColor(getResources().getColor(R.color.bg_price_n));
        } else {
            popup_order_default.setTextColor(getResources().getColor(R.color.bg_price_n));
        }

        View.OnClickListener mListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag of the tapped option becomes the order. The list is then cleared and
                // reloaded with the spinner showing, the popup is closed, the header scrolls again
                // and the bar button is reset.
                String tag = v.getTag().toString();
                pdtParams.setOrder(tag);
                swipe.setRefreshing(true);
                notifyDataSetChange();
                orderPopup.dismiss();
                setAppBarParams(true);
                functionBar.setBack();
            }
        };
        popup_order_default.setOnClickListener(mListener);
        popup_order_down.setOnClickListener(mListener);
        popup_order_up.setOnClickListener(mListener);
        popup_order_sales.setOnClickListener(mListener);
        popup_order_date.setOnClickListener(mListener);

        // A new window is created on every open and replaces the previous one in the field, so the
        // dismiss calls elsewhere act on the latest popup.
        orderPopup = new PopupWindow(this);
        orderPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        orderPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        orderPopup.setAnimationStyle(R.style.FilterPopupAnimation);
        orderPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        orderPopup.setContentView(popuLayout);
        orderPopup.showAsDropDown(anchor);
    }

    /**
     * 筛选弹框
     */
    private boolean filterPopup(View anchor) {
        // Filters come from the loaded page, so before any successful load there is nothing to
        // show; the toast and setBack leave the button unchecked.
        if (pdtParams.getPdtList() == null) {
            MyToast.sendToast(this, getString(R.string.point_filter));
            functionBar.setBack();
            return false;
        }
        RelativeLayout popuLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.popu_filter, null);
        TextView filter_default = popuLayout.findViewById(R.id.filter_default);
        TextView filter_confirm = popuLayout.findViewById(R.id.filter_confirm);
        RecyclerView filter_recycler = popuLayout.findViewById(R.id.filter_recycler);

        LinearLayoutManager popuManager = new LinearLayoutManager(this);
        popuManager.setOrientation(RecyclerView.VERTICAL);
        filter_recycler.setLayoutManager(popuManager);

        //分类
        List<MainRecycler> list = new ArrayList<>();
        // Category filters go first and attribute filters after them, each wrapped as a FILTER row
        // for the shared RecyclerAdapter; this local adapter is separate from the product list's
        // adapter field.
        for (int i = 0; i < pdtParams.getPdtList().getCategoryFilters().size(); i++) {
            Serializable serializable = (Serializable) pdtParams.getPdtList().getCategoryFilters().get(i);
            MainRecycler mainRecycler = new MainRecycler();
            mainRecycler.setType(Recycler.FILTER);
            mainRecycler.setValue(serializable);
            list.add(mainRecycler);
        }
        //属性
        for (int i = 0; i < pdtParams.getPdtList().getFilters().size(); i++) {
            Serializable serializable = (Serializable) pdtParams.getPdtList().getFilters().get(i);
            MainRecycler mainRecycler = new MainRecycler();
            mainRecycler.setType(Recycler.FILTER);
            mainRecycler.setValue(serializable);
            list.add(mainRecycler);
        }

        RecyclerAdapter adapter = new RecyclerAdapter(list);
        filter_recycler.setAdapter(adapter);

        View.OnClickListener mListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default button first resets the application's filter choices; both buttons
                // then copy the current choices from app into pdtParams and reload.
                if (v.getId() == R.id.filter_default) {
                    app.initFilters();
                }
                pdtParams.setFilters(app.filters, app.categoryFilters);
                // Sends one analytics event per selected filter string; when a user is logged in,
                // a string s is sent as s + "," + that user's id.
                List<String> umengList = pdtParams.getUmengFilters();
                for (int i = 0; i < umengList.size(); i++) {
                    String umeng = umengList.get(i);
                    if (MyApplication.loginStatus) {
                        umeng = umeng + "," + MyApplication.getUser_2().getUserId();
                    }
                    MobclickAgent.onEvent(ProductListActivity.this, "goods_filter_id", umeng);
                }
                swipe.setRefreshing(true);
                notifyDataSetChange();
                filterPopup.dismiss();
                setAppBarParams(true);
                functionBar.setBack();
            }
        };
        filter_default.setOnClickListener(mListener);
        filter_confirm.setOnClickListener(mListener);

        // The listener is already attached, but with no rows the popup is never shown, and the
        // result is false as in the no-data case.
        if (list.size() == 0) {
            MyToast.sendToast(this, getString(R.string.point_filter));
            functionBar.setBack();
            return false;
        }

        // Same window setup as the sort popup: full width, content height and drops down just
        // under the tapped button.
        filterPopup = new PopupWindow(this);
        filterPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        filterPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        filterPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        filterPopup.setAnimationStyle(R.style.FilterPopupAnimation);
        filterPopup.setContentView(popuLayout);
        filterPopup.showAsDropDown(anchor);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open filter or sort popup and resets the bar button, consuming the key so
        // the screen stays open; with no popup showing, the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (filterPopup != null && filterPopup.isShowing()) {
                filterPopup.dismiss();
                functionBar.setBack();
                return true;
            }
            if (orderPopup != null && orderPopup.isShowing()) {
                orderPopup.dismiss();
                functionBar.setBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
