/*
 * Shows the shopping cart and lets the user select items, delete them or move them to favorites in
 * an edit mode, and start checkout. Cart state lives in the shared CartUtil singleton. A load
 * (getCart, which picks its endpoint by MyApplication.loginStatus) stores the server JSON with
 * util.setCart. showView then binds util.getShowList() to the adapter, and showTotal redraws the
 * bottom bar from util.getSelectList(). When logged in, local edits are pushed to the cartEdit
 * endpoint before the page closes or checkout begins. Checkout runs sync, then orderCheck, then
 * orderGenerate, each step started from the previous step's success callback.
 */
package com.pedro.product;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.CkRequest;
import com.pedro.customview.ActionBar;
import com.pedro.entity.CartObject;
import com.pedro.entity.OrderObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.MyOnClickListener;
import com.pedro.listener.RecyclerScrollListener;
import com.pedro.order.OrderCreateActivity;
import com.pedro.user.LoginActivity;
import com.pedro.utils.CartUtil;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingBagActivity extends BaseActivity {
    //nothing
    private LinearLayout nothing_layout;
    /**
     * Empty-cart link that opens the product list with the cart's recommendation; the CART request
     * code makes the cart reload when the user comes back.
     */
    private TextView nothing_link;

    /**
     * Bottom summary bar, made visible by showTotal once the first load has rendered.
     */
    private RelativeLayout bottom_layout;

    //bag
    private RecyclerView recycler;
    /**
     * Created once by showView over util.getShowList(); every later load only calls
     * notifyDataSetChanged on it.
     */
    private RecyclerAdapter adapter;

    //swipe
    private SwipeRefreshLayout swipe;

    //event
    private LinearLayout event_layout;
    /**
     * Promotion banner views filled by showEvent; event_link_date shows the countdown text and is
     * hidden when it ends.
     */
    private TextView event_title;
    private TextView event_content;
    private LinearLayout event_link;
    private TextView event_link_txt;
    private TextView event_link_date;

    //編輯欄
    private LinearLayout edit_layout;
    /**
     * Edit-bar actions, shown only while the action bar is in its save (edit) mode.
     */
    private TextView edit_move;
    private TextView edit_delete;

    //底部欄
    private CheckBox bag_all;
    /**
     * Selected-quantity and selected-total labels, rewritten by showTotal on every redraw.
     */
    private TextView bag_size;
    private TextView bag_num;
    /**
     * Checkout button, enabled only outside edit mode and only while at least one item is
     * selected.
     */
    private RelativeLayout bag_next;
    private TextView bag_next_txt;

    /**
     * Shared cart state: the same singleton holds the shown list, the selection and the edit flag
     * that every method here reads or writes.
     */
    private CartUtil util;

    /**
     * Promotion countdown started by showEvent; kept in a field so onDestroy can cancel it and
     * stop ticks writing to the views of a destroyed activity.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_bag);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // bar is not declared in this class, and it must be set here because the listeners,
        // showView and showTotal all read its save state or toggle it.
        bar = (ActionBar) findViewById(R.id.shopping_bag_action_bar);

        nothing_layout = findViewById(R.id.shopping_bag_nothing_layout);
        bottom_layout = findViewById(R.id.shopping_bag_bottom_layout);
        nothing_link = findViewById(R.id.shopping_bag_add);

        //bag
        recycler = findViewById(R.id.shopping_bag_recycler);

        //下拉
        swipe = findViewById(R.id.shopping_bag_swipe);

        //event
        event_layout = findViewById(R.id.shopping_bag_event_layout);
        event_title = findViewById(R.id.shopping_bag_event_title);
        event_content = findViewById(R.id.shopping_bag_event_content);
        event_link = findViewById(R.id.shopping_bag_event_link);
        event_link_txt = findViewById(R.id.shopping_bag_event_link_txt);
        event_link_date = findViewById(R.id.shopping_bag_event_link_date);

        //編輯欄
        edit_layout = findViewById(R.id.shopping_bag_edit_layout);
        edit_move = findViewById(R.id.shopping_bag_edit_move);
        edit_delete = findViewById(R.id.shopping_bag_edit_delete);

        //底部
        bag_all = findViewById(R.id.shopping_bag_select_all);
        bag_size = findViewById(R.id.shopping_bag_select_size);
        bag_num = findViewById(R.id.shopping_bag_select_num);
        bag_next = findViewById(R.id.shopping_bag_select_next);
        bag_next_txt = findViewById(R.id.shopping_bag_select_next_txt);
    }

    @Override
    protected void initData() {
        super.initData();

        // Must be assigned before getCart runs, because the load callbacks write the result into
        // it.
        util = CartUtil.getInstance();

        // recycler comes from initViews, so this step needs initViews to have run first.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);

        // The first load passes true as MyCallback's isShown flag; orderCheck also calls initData
        // to reload the cart after a failed stock check.
        getCart(true);
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();

        bar.setOnBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action-bar back button takes the same sync-then-finish path as the hardware
                // back key.
                synchronyCart(true);
            }
        });

        bar.setOnSaveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the bar between normal and edit mode, and the new state is copied into
                // util right away so rendering and showTotal see it.
                bar.setCartComplete();
                util.setSave(bar.isSave());
                // Any toggle hides the promotion banner for good, because only the first adapter
                // creation in showView ever shows it.
                if (event_layout.isShown()) {
                    event_layout.setVisibility(View.GONE);
                }
                if (bar.isSave()) {
                    // Edit mode starts with nothing selected. Unchecking a checked bag_all also
                    // fires checkedListener, which calls util.selectAll(false) and showView.
                    util.getSelectList().clear();
                    bag_all.setChecked(false);
                    edit_layout.setVisibility(View.VISIBLE);
                } else {
                    edit_layout.setVisibility(View.GONE);
                }
                showView();
            }
        });

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The shown list is cleared and the adapter notified first, so the old rows vanish
                // while the reload runs.
                util.getShowList().clear();
                adapter.notifyDataSetChanged();
                // When logged in, local edits are pushed first and swipeCallback then reloads; a
                // guest queries only the guest endpoint, with false for isShown.
                if (MyApplication.loginStatus) {
                    synchronyCart(swipeCallback);
                } else {
                    cartListBeforeLogin(false);
                }
            }
        });

        nothing_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local StartUtil shadows the util field, hence the explicit
                // ShoppingBagActivity.this.util on the next lines.
                StartUtil util = new StartUtil(ShoppingBagActivity.this);
                util.setRequest(CkRequest.CART);
                util.setSerializable(ShoppingBagActivity.this.util.getRecommend());
                util.startForActivity(com.pedro.product.ProductListActivity.class);
            }
        });

        bag_all.setOnCheckedChangeListener(checkedListener);

        edit_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty selection nothing happens. A logged-in user deletes on the server
                // first; a guest's cart is changed only locally through util.delete and then
                // redrawn.
                if (util.getSelectList().size() > 0) {
                    if (MyApplication.loginStatus) {
                        deleteItems();
                    } else {
                        util.delete(util.getSelectList());
                        showView();
                    }
                }
            }
        });

        edit_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving to favorites needs an account: guests get a toast and their selection is
                // kept.
                if (util.getSelectList().size() > 0) {
                    if (MyApplication.loginStatus) {
                        moveFavorite();
                    } else {
                        MyToast.sendToast(getApplicationContext(), getString(R.string.point_unLogin));
                    }
                }
            }
        });

        recycler.addOnScrollListener(new RecyclerScrollListener() {
            // Set once the list scrolls by more than 5 px with a negative dy, and never cleared,
            // so after one such scroll every later idle state hides a visible banner.
            private boolean isDown = false;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (Math.abs(dy) > 5) {
                    if (dy < 0) {
                        isDown = true;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Slides the banner by animating its Y property from 0 to its own height (for
                // example 0 to 120 px over 200 ms), then sets it GONE in onAnimationEnd so the
                // layout frees its space.
                if (isDown && newState == RecyclerView.SCROLL_STATE_IDLE && event_layout.isShown()) {
                    //以动画方式隐藏活动栏
                    ObjectAnimator startAnimator = ObjectAnimator.ofFloat(event_layout, "Y", new float[]{0, event_layout.getHeight()});
                    startAnimator.setDuration(200);
                    startAnimator.start();
                    startAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            event_layout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                }
            }
        });

        bag_next.setOnClickListener(new MyOnClickListener() {
            @Override
            public void ndClick(View view) {
                // Checkout: synchronyCart(false) pushes edits and then runs orderCheck, or sends a
                // guest to LoginActivity.
                synchronyCart(false);
            }
        });
    }

    /***
     * 从其他页面返回时刷新购物车
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity started with CkRequest.CART reloads the cart on return, whatever its
        // resultCode; the product list and order creation both use that code.
        if (requestCode == CkRequest.CART) {
            getCart(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the cart can be synced first; the activity is closed from the sync
        // callback, not here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            synchronyCart(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击checkBox按钮触发的事件
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Applies the box state to every item, then redraws. showTotal sets the box itself
            // with this listener detached, so that sync does not loop back here.
            util.selectAll(b);
            showView();
        }
    };

    /**
     * 重新获取购物车
     */
    private void getCart(boolean isShown) {
        // isShown is passed on to MyCallback unchanged by both loaders.
        if (MyApplication.loginStatus) {
            cartList(isShown);
        } else {
            cartListBeforeLogin(isShown);
        }
    }

    /***
     * 未登录时获取购物车
     */
    private void cartListBeforeLogin(boolean isShown) {
        // Guest cart, with the request params from util.getParamsBeforeLogin(). On an OK portal
        // the result JSON replaces util's cart and showView redraws; a non-OK portal only shows a
        // toast.
        HttpUtils.get(HttpPath.cartListBeforLogin, util.getParamsBeforeLogin(), new MyCallback(this, isShown) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                util.setCart(portal.getResultObject().toString());
                showView();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A failed request disables the edit toggle and stops the pull-to-refresh spinner.
                bar.setSaveEnabled(false);
                swipe.setRefreshing(false);
            }
        });
    }

    /***
     * 登录状态下，获取购物车
     */
    private void cartList(boolean isShown) {
        // Logged-in cart: handled the same way as cartListBeforeLogin, but sent without params.
        HttpUtils.get(HttpPath.cartList, new MyCallback(this, isShown) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                util.setCart(portal.getResultObject().toString());
                showView();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                bar.setSaveEnabled(false);
                swipe.setRefreshing(false);
            }
        });
    }

    /***
     * 購物車初始化显示
     */
    private void showView() {
        // The edit state is copied from the bar again on every redraw, so util always renders in
        // the bar's current mode.
        util.setSave(bar.isSave());
        // With select-all on, items that arrive in a reload are selected too, so the box stays
        // truthful after a refresh.
        if (bag_all.isChecked()) {
            util.selectAll(true);
        }
        // The adapter is built only on the first successful load, so the banner and its timer are
        // set up at most once per activity.
        if (adapter == null) {
            if (util.isEvent()) {
                showEvent();
            }
            adapter = new RecyclerAdapter(util.getShowList());
            // Any click the adapter reports through listener re-runs showTotal, so the bottom bar
            // follows row changes.
            adapter.listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTotal();
                }
            };
            recycler.setAdapter(adapter);
            adapter.isMenu();
        } else {
            adapter.notifyDataSetChanged();
        }
        // Ends a pull-to-refresh started by the swipe listener.
        if (swipe.isRefreshing()) {
            swipe.setRefreshing(false);
        }

        showTotal();
    }

    /***
     * 校验商品库存
     */
    private void orderCheck() {
        // Asks the server to check stock for the ids from util.selectCheck(). A JSONException is
        // only logged, and the post then goes out without ids.
        JSONObject object = new JSONObject();
        try {
            object.put("ids", util.selectCheck());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.orderCheck, object, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                // A status of "false" calls initData, which fetches the util singleton again,
                // resets the layout manager and reloads the cart, and then shows the message; any
                // other status goes on to orderGenerate.
                if (portal.getStatus().equals("false")) {
                    initData();
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                } else {
                    orderGenerate();
                }
            }
        });
    }

    /***
     * 生成订单，进入订单创建页
     */
    private void orderGenerate() {
        JSONObject object = new JSONObject();
        try {
            // The ids come from getDeleteIds(2), the same call deleteItems uses, while
            // moveFavorite passes 1.
            object.put("ids", util.getDeleteIds(2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.orderGenerate, object, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                // The analytics event carries the user id, so it is sent only when logged in,
                // since getUser_2() is read for it.
                if (MyApplication.loginStatus) {
                    MobclickAgent.onEvent(ShoppingBagActivity.this, "cart_buy_id", MyApplication.getUser_2().getUserId());
                }
                // Gson parses the result into an OrderObject for OrderCreateActivity; the CART
                // request code makes the cart reload when that page returns.
                Gson gson = new Gson();
                Type type = new TypeToken<OrderObject>() {}.getType();
                OrderObject object = gson.fromJson(portal.getResultObject().toString(), type);
                StartUtil util = new StartUtil(ShoppingBagActivity.this);
                util.setRequest(CkRequest.CART);
                util.setSerializable(object);
                util.startForActivity(OrderCreateActivity.class);
            }
        });
    }

    /***
     * 添加商品至商品收藏夹
     */
    private void moveFavorite() {
        JSONObject object = new JSONObject();
        try {
            object.put("ids", util.getDeleteIds(1));
            // Fixed paging values, page 1 and size 1000, are sent with the ids. On success the
            // same selection is deleted through deleteItems, so a move is an add-to-favorites
            // followed by a delete.
            object.put("pageNumber", 1);
            object.put("pageSize", 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.addFavorites, object, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                deleteItems();
            }
        });
    }

    /***
     * 同步购物车
     */
    private void synchronyCart(MyCallback callback) {
        // Posts the pending edit map to cartEdit with an empty deleteIds; the caller's callback
        // decides what happens next.
        JSONObject object = new JSONObject();
        try {
            // getUser_2() is dereferenced here, so callers use this only when logged in.
            object.put("userId", MyApplication.getUser_2().getUserId());
            object.put("deleteIds", "");
            object.put("editMap", util.synchronyCart());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.cartEdit, object, callback);
    }

    /**
     * isFinish true (leaving the page): the sync runs only when logged in and util.synchronyCart()
     * passes TextUtil.isString. The page then finishes on success or on a request error, while a
     * non-OK portal shows a toast and keeps it open. In every other case it finishes at once.
     */
    private void synchronyCart(boolean isFinish) {
        if (isFinish) {
            if (MyApplication.loginStatus) {
                if (TextUtil.isString(util.synchronyCart())) {
                    synchronyCart(new MyCallback(this) {
                        @Override
                        public void onSuccess(Response<String> response) {
                            super.onSuccess(response);
                            if (!portal.isOK()) {
                                MyToast.sendToast(getApplicationContext(), portal.getMsg());
                                return;
                            }
                            // In this branch isFinish is always true, so an OK response always
                            // finishes.
                            if (isFinish) {
                                finish();
                            } else {
                                orderCheck();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            if (isFinish) {
                                finish();
                            }
                        }
                    });
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            // isFinish false (checkout): when logged in, the sync always runs and an OK response
            // leads to orderCheck, while a request error leaves the page open. Guests go to
            // LoginActivity with the shoppingbag extra set to true.
            if (MyApplication.loginStatus) {
                synchronyCart(new MyCallback(this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (!portal.isOK()) {
                            MyToast.sendToast(getApplicationContext(), portal.getMsg());
                            return;
                        }
                        if (isFinish) {
                            finish();
                        } else {
                            orderCheck();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (isFinish) {
                            finish();
                        }
                    }
                });
            } else {
                StartUtil util = new StartUtil(this);
                util.putExtra("shoppingbag", true);
                util.startForActivity(LoginActivity.class);
            }
        }
    }

    /***
     * 刪除购物车商品
     */
    private void deleteItems() {
        // Uses the same cartEdit endpoint as synchronyCart, but fills deleteIds and leaves editMap
        // empty. It needs a logged-in user, because getUser_2() is dereferenced.
        JSONObject object = new JSONObject();
        try {
            object.put("userId", MyApplication.getUser_2().getUserId());
            object.put("deleteIds", util.getDeleteIds(2));
            object.put("editMap", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.cartEdit, object, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                // Removes the selection locally, then reloads from the server with isShown true,
                // so the shown list ends up as the server has it.
                util.delete(util.getSelectList());
                cartList(true);
            }
        });
    }

    /***
     * 顯示活動
     */
    private void showEvent() {
        // Reached only when the first adapter is created and util.isEvent() is true.
        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
        event_layout.setVisibility(View.VISIBLE);
        CartObject.Event object = util.getEvent();
        event_title.setText(object.getTitle());
        event_content.setText(object.getContent());
        event_link_txt.setText(object.getText());
        event_link_date.setTextColor(Color.parseColor(object.getDateColor()));
        // An end date of 0 means no countdown. Otherwise endDate minus now is used as
        // milliseconds: for example 90000 gives about 90 one-second ticks, each formatted by
        // TextUtil.formatTime, and then the date label is hidden.
        if (object.getEndDate() != 0) {
            long time = object.getEndDate() - object.getNow();
            timer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long l) {
                    event_link_date.setText(TextUtil.formatTime(l));
                }

                @Override
                public void onFinish() {
                    event_link_date.setVisibility(View.GONE);
                }
            };
            timer.start();
        }
    }

    /***
     * 显示商品总价
     */
    private void showTotal() {
        //是否有商品
        if (adapter.getItemCount() == 0) {
            // An empty cart shows the placeholder and hides the edit toggle, so edit mode can't be
            // entered with nothing listed.
            nothing_layout.setVisibility(View.VISIBLE);
            bar.setSaveVisible(false);
        } else {
            nothing_layout.setVisibility(View.GONE);
            bar.setSaveVisible(true);
        }
        List<CartObject.goods> list = util.getSelectList();
        // The listener is removed around setChecked; otherwise syncing the box to
        // util.isSelectAll() would call selectAll and showView, which run showTotal again.
        bag_all.setOnCheckedChangeListener(null);
        bag_all.setChecked(util.isSelectAll());
        bag_all.setOnCheckedChangeListener(checkedListener);
        // Totals cover only the selected items: quantity 2 at 10.5 plus quantity 1 at 4 gives a
        // size of 3 and a sum of 25.0.
        bag_size.setText(String.format(getString(R.string.bag_size), String.valueOf(getQty(list))));
        bag_num.setText(String.format(getString(R.string.bag_sum), TextUtil.getPrice(this, getSellSum(list))));
        // Checkout stays disabled throughout edit mode and, outside it, whenever the selection is
        // empty.
        if (util.isSave()) {
            bag_next.setEnabled(false);
            bag_next_txt.setEnabled(false);
        } else {
            if (list.size() > 0) {
                bag_next.setEnabled(true);
                bag_next_txt.setEnabled(true);
            } else {
                bag_next.setEnabled(false);
                bag_next_txt.setEnabled(false);
            }
        }

        bottom_layout.setVisibility(View.VISIBLE);
    }

    /***
     * 选中的个数
     */
    private int getQty(List<CartObject.goods> list) {
        // Sums quantities, not rows: two rows with quantities 2 and 3 give 5, and an empty list
        // gives 0.
        int size = 0;
        for (int i = 0; i < list.size(); i++) {
            CartObject.goods mGoods = list.get(i);
            size += mGoods.getQuantity();
        }
        return size;
    }

    /***
     * 选中商品的总价
     */
    private float getSellSum(List<CartObject.goods> list) {
        // Float total of price times quantity over the selected rows; 0 for an empty list.
        float sum = 0;
        for (int i = 0; i < list.size(); i++) {
            CartObject.goods mGoods = list.get(i);

            sum += mGoods.getPrice() * mGoods.getQuantity();
        }
        return sum;
    }

    /***
     * 下拉刷新回调
     */
    private MyCallback swipeCallback = new MyCallback(this, false) {
        // Built with the activity instance when the fields are initialized and reused for every
        // refresh. Whatever the sync result (OK, non-OK portal or error), the cart is reloaded
        // with cartList(false), so the list emptied in onRefresh gets refilled.
        @Override
        public void onSuccess(Response<String> response) {
            super.onSuccess(response);
            if (!portal.isOK()) {
                MyToast.sendToast(getApplicationContext(), portal.getMsg());
                cartList(false);
                return;
            }
            cartList(false);
        }

        @Override
        public void onError(Response<String> response) {
            super.onError(response);
            cartList(false);
        }
    };
}
