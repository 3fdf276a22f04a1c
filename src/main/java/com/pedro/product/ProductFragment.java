/*
 * Shows one product's detail page inside ProductActivity. It fetches goods content for the item
 * passed in its arguments, maps the JSON to a ProductObject, and renders the banner, prices,
 * colour tiles, related goods, parameters and favorite state for the selected spec. showView does
 * the rendering and runs again on every colour tap, so spec, pItem and the adapters are rebuilt
 * from the same product each time. Action buttons open popups anchored above a button; a size pick
 * adds to the cart, generates an order or records an exchange SKU on the activity's rItem. Sharing
 * goes createUtil, then ShareHandler, then shareGoods, then share.
 */
package com.pedro.product;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lornetec.live800lib.live800sdk.request.RequestInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.PdtDesAdapter;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.ArticleActivity;
import com.pedro.app.BaseFragment;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.banner.goodsBanner.GoodsBanner;
import com.pedro.banner.listener.OnBannerClickListener;
import com.pedro.constant.Constant;
import com.pedro.constant.Recycler;
import com.pedro.customview.ShownListView;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.OrderObject;
import com.pedro.entity.PdtListObject;
import com.pedro.entity.ProductObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.AlertClickListener;
import com.pedro.listener.MyOnClickListener;
import com.pedro.listener.OnShareClickListener;
import com.pedro.order.OrderCreateActivity;
import com.pedro.user.LoginActivity;
import com.pedro.utils.CartUtil;
import com.pedro.utils.PdtHistoryUtil;
import com.pedro.utils.ShareUtil;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyAlert;
import com.pedro.widget.MyToast;
import com.pedro.widget.ShareAlert;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initViews, initData and initEventListeners are BaseFragment overrides that read the inherited
 * view field, so onCreateView has to assign view before any of them runs.
 */
public class ProductFragment extends BaseFragment {
    /**
     * Item handed in under the Constant.OBJECT argument. GoodsContent and shareGoods use its id,
     * and its colour is both the imageSpec request parameter and the colour written to browsing
     * history.
     */
    public PdtListObject.GoodsItem itemData;
    /**
     * Null until the goods-content request succeeds; the click listeners and showView read it, so
     * they expect that request to have completed.
     */
    public ProductObject product;
    private ScrollView pdt_description;
    private ShownListView pdt_list;
    private TextView pdt_des_show, pdt_des_name, pdt_des_sn;
    private TextView pdt_des_list_show_arrow, pdt_des_list_show_txt;
    private RelativeLayout product_view;
    private RelativeLayout product_bottom_layout;
    private GoodsBanner pdt_banner;
    /**
     * The colour recycler shows one tile per goods image specification; the related recycler shows
     * the recommendations of the goods image matching spec.
     */
    private RecyclerView pdt_color_recycler, pdt_related_recycler;
    /**
     * Both bars are 1-based page indicators: the banner bar tracks the selected page, the related
     * bar the last visible related item.
     */
    private ProgressBar pdt_banner_progress, pdt_related_progress;
    private LinearLayout pdt_related_layout, pdt_des_list_show;
    private TextView pdt_name, pdt_price, pdt_mark_price;
    private ImageView pdt_favorite;
    private LinearLayout pdt_des_list_stock;
    private TextView pdt_info, pdt_refer, pdt_refund, pdt_stock, pdt_service, pdt_evolute;
    /**
     * pdt_add_size is filled with the chosen size when the pdt_add_complete notice appears after
     * an add to cart; pdt_add_look opens ShoppingBagActivity.
     */
    private TextView pdt_add_size, pdt_add_look;
    private ImageView pdt_share;
    /**
     * Inline action buttons; each pairs with a bottom-bar button declared below, and showAction
     * decides which rows, buy/cart or deposit/rest, are visible.
     */
    private Button pdt_buy, pdt_cart, pdt_deposit, pdt_rest;
    private RelativeLayout pdt_buy_layout, pdt_deposit_layout, pdt_add_complete;
    private Button pdt_bottom_buy, pdt_bottom_cart, pdt_bottom_deposit, pdt_bottom_rest;
    private RelativeLayout pdt_bottom_buy_layout, pdt_bottom_deposit_layout;
    private NestedScrollView scrollView;
    /**
     * Overlay placed on top of the banner when the appended 'show more' page is reached; inflated
     * once in initViews and removed again on every page change and every showView.
     */
    private View lastView;
    private PdtDesAdapter desAdapter;
    /**
     * The hosting activity; the cast in onCreateView means this fragment only works when attached
     * to a ProductActivity.
     */
    private ProductActivity context;
    /**
     * First size item of the product entry whose name equals spec; assigned at the end of showView
     * and used by the favorite requests and the favorite button.
     */
    private ProductObject.product.item pItem;
    /**
     * Replaced by createUtil on every share-platform tap; shareGoods reads its platform and share
     * fills in its url, text and mini-app parameters.
     */
    private ShareUtil util;
    private ShareHandler handler;
    /**
     * Set to true inside setProductStatus; GoodsContent skips that call once it is true, so browse
     * analytics and history are written at most once per fragment.
     */
    private boolean setStatus = false;
    /**
     * Window y limit for the inline buy button: MyApplication.dm.heightPixels minus the bottom bar
     * height. It is computed the first time it is still zero, in showView or the first scroll
     * event, and then kept.
     */
    private int offset = 0;
    private LinearLayoutManager relatedManager;
    /**
     * Most recent size popup; the action listeners check it so a second tap while it shows
     * dismisses it instead of opening another.
     */
    private PopupWindow pdtSizePopup;
    /**
     * Button whose text turns into an arrow while a popup is open and is restored on dismiss.
     * Every listener assigns one of the four bottom-bar buttons here, even when an inline button
     * was tapped.
     */
    private Button openView;
    /**
     * Selected colour/specification name. It keys the banner images, the colour highlight, related
     * goods, size list, pItem and share data; it stays null until showView picks one.
     */
    private String spec;
    /**
     * True when the first banner image of the current spec has a video URL; only then does
     * selecting page 0 start playback.
     */
    boolean isVideo = false;

    /**
     * Holds the fragment through a WeakReference, so a message still waiting in the queue does not
     * keep the fragment reachable. Any message, whatever its what value, triggers shareGoods.
     */
    private static class ShareHandler extends Handler {
        private WeakReference<ProductFragment> fragment;

        private ShareHandler(ProductFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Becomes null once the fragment has been garbage collected; the message is then
            // ignored.
            ProductFragment target = fragment.get();
            if (target != null) {
                target.shareGoods();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assigns the inherited view field that initViews later searches with findViewById.
        view = inflater.inflate(R.layout.fragment_product, container, false);
        if (getArguments() != null) {
            // The arguments must carry the goods item under Constant.OBJECT, because GoodsContent
            // reads itemData's id and colour without a null check.
            itemData = (PdtListObject.GoodsItem) getArguments().getSerializable(Constant.OBJECT);
        }
        // ClassCastException here if the host is any other activity.
        context = (ProductActivity) getActivity();
        return view;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initViews() {
        product_view = view.findViewById(R.id.product_view);
        pdt_banner = view.findViewById(R.id.product_banner);
        pdt_banner_progress = view.findViewById(R.id.product_image_progress);
        pdt_name = view.findViewById(R.id.product_title_view);
        pdt_price = view.findViewById(R.id.product_discount_price);
        pdt_mark_price = view.findViewById(R.id.product_old_price);
        pdt_share = view.findViewById(R.id.product_option_share);
        pdt_favorite = view.findViewById(R.id.product_option_favorite);
        pdt_color_recycler = view.findViewById(R.id.product_image_color_recycler);
        pdt_info = view.findViewById(R.id.product_text_goods_info);
        pdt_refer = view.findViewById(R.id.product_text_goods_refer);
        pdt_refund = view.findViewById(R.id.product_text_goods_refund);
        pdt_stock = view.findViewById(R.id.product_text_goods_store);
        pdt_evolute = view.findViewById(R.id.product_text_goods_evolute);
        pdt_related_recycler = view.findViewById(R.id.product_related_goods_recycler);
        pdt_related_progress = view.findViewById(R.id.product_related_goods_progress);
        pdt_buy = view.findViewById(R.id.product_goods_buy);
        pdt_cart = view.findViewById(R.id.product_goods_add);
        pdt_deposit = view.findViewById(R.id.product_deposit);
        pdt_rest = view.findViewById(R.id.product_rest);
        pdt_buy_layout = view.findViewById(R.id.product_goods_add_or_buy);
        pdt_deposit_layout = view.findViewById(R.id.product_deposit_layout);
        pdt_bottom_buy = view.findViewById(R.id.product_bottom_buy);
        pdt_bottom_cart = view.findViewById(R.id.product_bottom_add_bag);
        pdt_bottom_deposit = view.findViewById(R.id.product_bottom_deposit);
        pdt_bottom_rest = view.findViewById(R.id.product_bottom_rest);
        pdt_bottom_buy_layout = view.findViewById(R.id.product_bottom_buy_layout);
        pdt_bottom_deposit_layout = view.findViewById(R.id.product_bottom_deposit_layout);
        pdt_related_layout = view.findViewById(R.id.product_related_goods_root);
        product_bottom_layout = view.findViewById(R.id.product_bottom_layout);
        pdt_service = view.findViewById(R.id.product_service);
        pdt_add_complete = view.findViewById(R.id.product_add_complete_root);
        pdt_add_size = view.findViewById(R.id.product_add_size);
        pdt_add_look = view.findViewById(R.id.product_add_size_look);
        pdt_des_show = view.findViewById(R.id.product_description_show);
        pdt_description = view.findViewById(R.id.product_description);
        pdt_des_name = view.findViewById(R.id.product_description_name);
        pdt_des_sn = view.findViewById(R.id.product_description_sn);
        pdt_list = view.findViewById(R.id.product_description_list);
        pdt_des_list_show = view.findViewById(R.id.product_description_list_show);
        pdt_des_list_show_arrow = view.findViewById(R.id.product_description_list_show_arrow);
        pdt_des_list_show_txt = view.findViewById(R.id.product_description_list_show_txt);
        pdt_des_list_stock = view.findViewById(R.id.product_description_list_show_stock);
        scrollView = view.findViewById(R.id.product_scroll_view);
        // Inflated with no parent, so it has no layout params until showView copies the banner's
        // params onto it before it can be added.
        lastView = LayoutInflater.from(context).inflate(R.layout.holder_product_last_view, null);

        // Hides the floating bottom bar while the inline buy button is inside the area above it,
        // and shows the bar again once that button scrolls below.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int[] rootLocations = new int[2];
                // Window coordinates of the inline buy button; index 1 is its top y.
                pdt_buy.getLocationInWindow(rootLocations);

                if (offset == 0) {
                    offset = MyApplication.dm.heightPixels - product_bottom_layout.getHeight();
                }

                // Example: heightPixels 1920 and bar height 150 give offset 1770. A button top at
                // 1700 is at or above 1770, so the bottom bar hides; at 1800 it shows again.
                if (offset >= rootLocations[1]) {
                    product_bottom_layout.setVisibility(View.GONE);
                } else {
                    // Only switches back to VISIBLE when currently GONE, avoiding redundant
                    // visibility calls on every scroll step.
                    if (product_bottom_layout.getVisibility() == View.GONE) {
                        product_bottom_layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Must exist before any share tap, because createUtil hands this handler to the new
        // ShareUtil.
        handler = new ShareHandler(this);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        // Both lists scroll horizontally. relatedManager is kept as a field because the related
        // scroll listener asks it for visible positions.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pdt_color_recycler.setLayoutManager(manager);
        relatedManager = new LinearLayoutManager(context);
        relatedManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pdt_related_recycler.setLayoutManager(relatedManager);
        // The only goods-content request; everything else on the page renders from its callback.
        GoodsContent();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops banner video and hides the 'added to bag' notice so neither is still running or
        // showing when the page comes back.
        pdt_banner.stopVideoPlay();
        pdt_add_complete.setVisibility(View.GONE);
    }

    /**
     * Banner page selected last. onPageSelected uses the difference to detect a forward step of
     * one page, and onResume restarts video only while it is 0.
     */
    private int currentPosition = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Page 0 is the only page that plays video, so playback resumes only when the banner has a
        // video and page 0 is current.
        if (pdt_banner.getVideo() != null && currentPosition == 0)
            pdt_banner.startVideoPlay(currentPosition);
    }

    @Override
    protected void initEventListeners() {
        pdt_related_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // setProgress with an animate flag requires API 24, hence the annotation.
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Uses the last fully visible item, or the last partly visible one when
                        // none is fully visible (-1). Example: items 0 to 2 fully visible give
                        // progress 3 out of goods.size().
                        int lastPosition = relatedManager.findLastCompletelyVisibleItemPosition() == -1 ? relatedManager.findLastVisibleItemPosition() : relatedManager.findLastCompletelyVisibleItemPosition();
                        pdt_related_progress.setProgress(lastPosition + 1, true);
                        break;
                }
            }
        });

        pdt_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat request carries the goods id in its remark, as 'productId = ' followed
                // by the id.
                RequestInfo requestInfo = new RequestInfo();
                requestInfo.setRemark("productId = " + product.getGoodsId());
                context.startCustomerServiceChat(requestInfo);
            }
        });

        pdt_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The progress bar is 1-based: page 0 shows 1 of list.size().
                pdt_banner_progress.setProgress(position + 1);
                // +1 only for a single forward step; a jump back or a backward swipe gives another
                // value, so the overlay below appears only when swiping forward onto the last
                // page.
                int currentY2DismissXNumber = position - currentPosition;
                currentPosition = position;
                // Removed on every page change so the overlay never remains on top of another
                // page.
                pdt_banner.removeView(lastView);
                // Page 0 plays video only when isVideo is set; every other page stops it.
                if (position == 0 && isVideo) {
                    pdt_banner.startVideoPlay(position);
                } else {
                    pdt_banner.stopVideoPlay();
                }
                // With isShowMore, the last image is the copy appended in showView. The overlay
                // covers it and fades from 0 to 0.8 alpha over 1500 ms, holding the final alpha
                // because of setFillAfter.
                if (product.isShowMore() && position == pdt_banner.getImages().size() - 1 && currentY2DismissXNumber == 1) {
                    pdt_banner.addView(lastView);
                    AlphaAnimation animation = new AlphaAnimation(0f, 0.8f);
                    animation.setDuration(1500L);
                    animation.setFillAfter(true);
                    lastView.startAnimation(animation);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A tap on the appended 'show more' page does nothing. Any other tap opens
        // ProductImageActivity with the real images only and the tapped image as the selected
        // value.
        pdt_banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(View view, int position) {
                if (product.isShowMore() && position == pdt_banner.getImages().size() - 1) {
                    return;
                }

                List<ProductObject.productImage> list = new ArrayList<>();
                if (product.isShowMore()) {
                    // Stops one short of the end to leave out the appended copy; position is below
                    // that bound because the last page returned early.
                    for (int i = 0; i < pdt_banner.getImages().size() - 1; i++) {
                        list.add((ProductObject.productImage) pdt_banner.getImages().get(i));
                    }
                } else {
                    list.addAll((List<ProductObject.productImage>) pdt_banner.getImages());
                }
                MainRecycler recycler = new MainRecycler();
                recycler.setValue((Serializable) list.get(position));
                recycler.setValues(list);
                StartUtil startUtil = new StartUtil(context);
                startUtil.setSerializable(recycler);
                startUtil.startForActivity(ProductImageActivity.class);
            }
        });

        pdt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each platform button replaces util through createUtil before sharing;
                // SHARE_MEDIA.WEIXIN, WEIXIN_CIRCLE and QQ are the three targets offered.
                ShareAlert alert = new ShareAlert(context, util);
                alert.setOnShareClick(new OnShareClickListener() {
                    @Override
                    public void onWXClick(View view) {
                        createUtil(SHARE_MEDIA.WEIXIN);
                    }

                    @Override
                    public void onPYQClick(View view) {
                        createUtil(SHARE_MEDIA.WEIXIN_CIRCLE);
                    }

                    @Override
                    public void onQQClick(View view) {
                        createUtil(SHARE_MEDIA.QQ);
                    }
                });
                alert.setAlpha(1.0f);
                alert.showPopup(v);
            }
        });

        pdt_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users go to LoginActivity with the product instead of sending a
                // request.
                if (!MyApplication.loginStatus) {
                    StartUtil startUtil = new StartUtil(context);
                    startUtil.setSerializable(product);
                    startUtil.startForActivity(LoginActivity.class);
                    return;
                }
                // pItem's flag, set by isFavorite or by the add/delete callbacks, decides which
                // request is sent.
                if (pItem.isFavorite()) {
                    deleteFavorite();
                } else {
                    addFavorite();
                }
            }
        });

        pdt_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the description panel only if it is hidden; pdt_des_show closes it.
                if (pdt_description.getVisibility() == View.GONE) {
                    showDes(true);
                }
            }
        });

        pdt_refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil startUtil = new StartUtil(context);
                startUtil.setSerializable(product);
                startUtil.startForActivity(ReferenceActivity.class);
            }
        });

        pdt_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil startUtil = new StartUtil(context);
                // Opens ArticleActivity with the article path for Constant.RETURN_ID and the
                // refund title.
                startUtil.putExtra(Constant.STRING, HttpPath.articleContent(Constant.RETURN_ID));
                startUtil.putExtra("title", getString(R.string.pdt_goods_refund));
                startUtil.startForActivity(ArticleActivity.class);
            }
        });

        pdt_stock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pre-sale goods only get the er_stock_pre toast; other goods open
                // StockCheckActivity with the product and the current spec.
                if (product.isPreSale()) {
                    MyToast.sendToast(context, context.getString(R.string.er_stock_pre));
                } else {
                    StartUtil startUtil = new StartUtil(context);
                    startUtil.setSerializable(product);
                    startUtil.putExtra("spec", spec);
                    startUtil.startForActivity(StockCheckActivity.class);
                }
            }
        });

        pdt_evolute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reviews are not opened; the button only shows the point_bbs toast.
                MyToast.sendToast(context, context.getString(R.string.point_bbs));
            }
        });

        pdt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inline buttons scroll back to the top and then behave like their bottom
                // counterpart. Type 1 means buy now and 0 means add to cart; see showPdtSize.
                scrollView.scrollTo(0, 0);
                bottomClicked(pdt_bottom_buy, 1);
            }
        });

        pdt_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.scrollTo(0, 0);
                bottomClicked(pdt_bottom_cart, 0);
            }
        });

        pdt_bottom_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomClicked(v, 1);
            }
        });

        pdt_bottom_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomClicked(v, 0);
            }
        });

        pdt_deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as bottomClicked: a tap while the size popup shows only dismisses
                // it.
                if (pdtSizePopup != null && pdtSizePopup.isShowing()) {
                    pdtSizePopup.dismiss();
                } else {
                    scrollView.scrollTo(0, 0);
                    // The popup is anchored to the inline button v, while the arrow text goes on
                    // the bottom deposit button.
                    openView = pdt_bottom_deposit;
                    openViewSetText(false);
                    // Type 2 is a pre-sale deposit purchase; an rItem on the activity means
                    // exchange mode, type 3, where the pick becomes the exchange size.
                    if (context.rItem == null) {
                        showPdtSize(v, 2);
                    } else {
                        showPdtSize(v, 3);
                    }
                }
            }
        });

        pdt_rest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.scrollTo(0, 0);
                openView = pdt_bottom_rest;
                openViewSetText(false);
                // The rest-payment popup is not tracked in a field, so every tap builds and shows
                // a new one.
                restPayment(v);
            }
        });

        pdt_bottom_deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pdtSizePopup != null && pdtSizePopup.isShowing()) {
                    pdtSizePopup.dismiss();
                } else {
                    // Exchange mode and the deposit/size toggle work exactly as for the inline
                    // deposit button.
                    openView = (Button) v;
                    openViewSetText(false);
                    if (context.rItem == null) {
                        showPdtSize(v, 2);
                    } else {
                        showPdtSize(v, 3);
                    }
                }
            }
        });

        pdt_bottom_rest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openView = (Button) v;
                openViewSetText(false);
                restPayment(v);
            }
        });

        pdt_des_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the description panel only if it is open.
                if (pdt_description.getVisibility() == View.VISIBLE) {
                    showDes(false);
                }
            }
        });

        pdt_des_list_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                desListShow();
            }
        });

        pdt_des_list_stock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product.isPreSale()) {
                    MyToast.sendToast(context, context.getString(R.string.er_stock_pre));
                } else {
                    StartUtil startUtil = new StartUtil(context);
                    startUtil.setSerializable(product);
                    startUtil.putExtra("spec", spec);
                    startUtil.startForActivity(StockCheckActivity.class);
                }
            }
        });

        pdt_add_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shopping bag from the 'added to bag' notice.
                new StartUtil(context).startForActivity(ShoppingBagActivity.class);
            }
        });

        //拦截点击事件
        pdt_add_complete.setOnClickListener(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {

            }
        });
    }

    /**
     * If the size popup is showing, this only dismisses it; its dismiss listener restores the
     * button text. Otherwise the given button becomes openView, shows the arrow, and a new size
     * popup of the given type opens above it.
     */
    private void bottomClicked(View view, int type) {
        if (pdtSizePopup != null && pdtSizePopup.isShowing()) {
            pdtSizePopup.dismiss();
        } else {
            openView = (Button) view;
            openViewSetText(false);
            showPdtSize(view, type);
        }
    }

    /**
     * desAdapter.isHide() toggles the list between its first 6 rows and all of them and returns the
     * new state, which the arrow and label then show.
     */
    private void desListShow() {
        // A true result means the list is now collapsed, so the label offers pdt_des_show; false
        // means it is expanded and offers pdt_des_hide.
        if (desAdapter.isHide()) {
            pdt_des_list_show_arrow.setText("╲╱");
            pdt_des_list_show_txt.setText(context.getString(R.string.pdt_des_show));
        } else {
            pdt_des_list_show_arrow.setText("╱╲");
            pdt_des_list_show_txt.setText(context.getString(R.string.pdt_des_hide));
        }
    }

    /**
     * Keeps context.isDesShow equal to whether the description panel is visible.
     */
    public void showDes(boolean isShow) {
        if (isShow) {
            context.isDesShow = true;
            pdt_description.setVisibility(View.VISIBLE);
        } else {
            context.isDesShow = false;
            pdt_description.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when ShareHandler receives a message. It fetches the share url and code for itemData's
     * id, then shares straight away or, for WEIXIN_CIRCLE, first shows an alert whose right button
     * starts the share.
     */
    private void shareGoods() {
        HttpUtils.get(HttpPath.shareGoods(itemData.getId()), new MyCallback(context) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(context, portal.getMsg());
                    return;
                }

                JSONObject jsonObject = portal.getResultObject();
                // util's platform is whatever the last createUtil call set.
                if (util.getPlatform().equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    new MyAlert.Builder(context)
                            .setMsg(context.getString(R.string.point_share_pdt))
                            .setLeft(null)
                            .setRight(context.getString(R.string.share), new AlertClickListener() {
                                @Override
                                public void onClick(View v) {
                                    super.onClick(v);
                                    share(jsonObject);
                                }
                            })
                            .show();
                } else {
                    share(jsonObject);
                }
            }
        });
    }

    private void createUtil(SHARE_MEDIA media) {
        // Analytics value is "goodsSn,firstDefaultSpec" with ",userId" appended when logged in.
        // Falls back to the current spec when there is no default specification.
        String shareColor = spec;
        if (product.getDefaultSpecificationValues() != null && product.getDefaultSpecificationValues().size() > 0) {
            shareColor = product.getDefaultSpecificationValues().get(0);
        }
        // Example: goods sn A100, first default value Red, logged-in user 7 gives 'A100,Red,7'.
        String sn = product.getGoodsSn() + "," + shareColor;
        if (MyApplication.loginStatus) {
            sn += "," + context.app.getUser_2().getUserId();
        }
        MobclickAgent.onEvent(context, "goods_share_id", sn);

        // A new ShareUtil on each tap, so platform, handler, product and spec always match the
        // latest choice.
        util = new ShareUtil(context);
        util.setPlatform(media);
        util.setHandler(handler);
        util.setProduct(product);
        util.setSpec(spec);
    }

    /**
     * Fills util from the share response and shares. A missing url or code key throws
     * JSONException, which is printed, and util.share is then never reached.
     */
    private void share(JSONObject jsonObject) {
        try {
            String url = jsonObject.getString("url");
            String code = jsonObject.getString("code");
            // The share text is the code directly followed by the url, with no separator: code X
            // and url Y give XY.
            String text = code + url;
            util.setUrl(url);
            util.setText(text);
            // The mini-app path carries the goods id, the current spec and fixed share flags.
            String path = "/pages/pageDetails/pageDetail?id=" + product.getGoodsId() + "&imageSpecification=" + spec + "&isShare=1&channel=appshare";
            String specBitmap = "";
            // Uses the first large image of the first goods image whose specification equals spec;
            // if none matches, specBitmap stays empty.
            for (int i = 0; i < product.getGoodsImages().size(); i++) {
                ProductObject.goodsImage goodsImage = product.getGoodsImages().get(i);
                if (goodsImage.getSpecification().equals(spec)) {
                    specBitmap = goodsImage.getProductImages().get(0).getLarge();
                    break;
                }
            }
            util.setMiniAppParams(url, specBitmap, path, product.getGoodsName(), product.getIntroduction());
            util.share();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests goods content with userId and imageSpec set to itemData's colour. On success it
     * shows the page root, maps the result to product with Gson, records the visit once, and
     * renders through showView.
     */
    private void GoodsContent() {
        HttpParams params = new HttpParams();
        params.put("userId", context.app.getUser_2().getUserId());
        params.put("imageSpec", itemData.getColor());
        // context.showFirst is passed to MyCallback here and in isFavorite, but not in the
        // favorite or order requests.
        HttpUtils.get(HttpPath.goodsContent(itemData.getId()), params, new MyCallback(context, context.showFirst) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(context, portal.getMsg());
                    return;
                }

                product_view.setVisibility(View.VISIBLE);
                Gson gson = new Gson();
                Type type = new TypeToken<ProductObject>() {
                }.getType();
                JSONObject jsonObject = portal.getResultObject();
                product = gson.fromJson(jsonObject.toString(), type);
                try {
                    // The raw 'parameters' array and 'products' object go to the product setters.
                    // Both share one try, so if 'parameters' is missing, setProductItems is
                    // skipped as well.
                    product.setParameter(jsonObject.getJSONArray("parameters"));
                    product.setProductItems(jsonObject.getJSONObject("products"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // setProductStatus runs before the isAdded check, so analytics and history are
                // recorded even if the fragment has already been detached.
                if (!setStatus) {
                    setProductStatus();
                }

                // The response can arrive after the fragment is detached; showView calls
                // getResources and getString, which need an attached fragment.
                if (!isAdded()) return;
                showView();
            }
        });
    }

    /**
     * Posts pItem's product id as 'id'. On success it marks pItem as favorite, switches the icon,
     * and toasts the server message, or point_f_r when that message is empty.
     */
    private void addFavorite() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", pItem.getProductId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.addFavorite, jsonObject, new MyCallback(context) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(context, portal.getMsg());
                    return;
                }

                pItem.setFavorite(true);
                pdt_favorite.setImageResource(R.mipmap.has_favorite);
                String msg = portal.getMsg();
                if (!TextUtil.isString(msg)) {
                    msg = context.getString(R.string.point_f_r);
                }
                MyToast.sendToast(context, msg);
            }
        });
    }

    /**
     * Posts pItem's single product id under the key 'ids'. On success it clears the flag, switches
     * the icon, and toasts the server message, or point_f_c when empty.
     */
    private void deleteFavorite() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ids", pItem.getProductId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.favoriteDelete, jsonObject, new MyCallback(context) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(context, portal.getMsg());
                    return;
                }

                pItem.setFavorite(false);
                pdt_favorite.setImageResource(R.mipmap.not_favorite);
                String msg = portal.getMsg();
                if (!TextUtil.isString(msg)) {
                    msg = context.getString(R.string.point_f_c);
                }
                MyToast.sendToast(context, msg);
            }
        });
    }

    /**
     * Logged-out users are skipped. A 'fromLogin' extra on the activity intent is removed first so
     * it applies only once, and then the favorite is added without a query.
     */
    private void isFavorite(int id) {
        if (!MyApplication.loginStatus) {
            return;
        }
        Intent mIntent = context.getIntent();
        if (mIntent.getBooleanExtra("fromLogin", false)) {
            mIntent.removeExtra("fromLogin");
            addFavorite();
            return;
        }
        HttpParams params = new HttpParams();
        params.put("id", id);
        // Otherwise asks the server whether id is a favorite and copies the isFavorite boolean
        // onto pItem and the icon; a missing key is printed and the icon stays as it was.
        HttpUtils.get(HttpPath.isFavorite, params, new MyCallback(context, context.showFirst) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(context, portal.getMsg());
                    return;
                }

                JSONObject jsonObject = portal.getResultObject();
                try {
                    boolean isFavorite = jsonObject.getBoolean("isFavorite");
                    pItem.setFavorite(isFavorite);
                    if (isFavorite) {
                        pdt_favorite.setImageResource(R.mipmap.has_favorite);
                    } else {
                        pdt_favorite.setImageResource(R.mipmap.not_favorite);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Renders the whole page for the current spec; it is re-entered from the colour tiles, so
     * every step rebuilds from product rather than patching earlier state.
     */
    private void showView() {
        // An empty spec takes the first default specification value. If there are no defaults and
        // spec is null, the first goods image's specification is used, and rendering stops when
        // that is empty. A spec set by a colour tap is non-empty, so it survives re-entry.
        if (!TextUtil.isString(spec) && product.getDefaultSpecificationValues() != null && product.getDefaultSpecificationValues().size() > 0) {
            spec = product.getDefaultSpecificationValues().get(0);
        } else if (spec == null) {
            if (!TextUtil.isString(product.getGoodsImages().get(0).getSpecification()))
                return;
            spec = product.getGoodsImages().get(0).getSpecification();
        }

        // Passes the screen width less 40 dp, from MyApplication.dm.widthPixels, to
        // TextUtil.setProductViewParams to size the banner.
        TextUtil.setProductViewParams(MyApplication.dm.widthPixels - TextUtil.dp2px(context, 40), pdt_banner);
        // getImages never returns an empty list, so list.get(0) below always has an element.
        List<ProductObject.productImage> list = getImages(spec);
        pdt_banner.removeView(lastView);
        // With isShowMore, a copy of the first image's source and large URL is appended as an
        // extra last page. lastView gets the banner's LinearLayout params so the overlay matches
        // the page size.
        if (product.isShowMore() && list.size() > 0) {
            ProductObject.productImage productImage = new ProductObject.productImage();
            productImage.setSource(list.get(0).getSource());
            productImage.setLarge(list.get(0).getLarge());
            list.add(productImage);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pdt_banner.getLayoutParams();
            lastView.setLayoutParams(params);
            TextView textView = lastView.findViewById(R.id.holder_product_last_look);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overlay's link opens ProductListActivity only when the product has a
                    // category URL.
                    if (TextUtil.isString(product.getCategoryUrl())) {
                        StartUtil startUtil = new StartUtil(context);
                        startUtil.setSerializable(product);
                        startUtil.startActivity(ProductListActivity.class);
                    }
                }
            });
        }

        // Only the first image decides whether the banner has a video; onPageSelected and onResume
        // rely on that page being 0.
        if (TextUtil.isString(list.get(0).getVideoUrl())) {
            isVideo = true;
        } else {
            isVideo = false;
        }
        pdt_banner.setImages(list);
        pdt_banner.start();

        if (isVideo) {
            pdt_banner.startVideoPlay(0);
        }
        // The page count includes any appended 'show more' page; for example, 4 images plus the
        // copy give a max of 5.
        pdt_banner_progress.setMax(list.size());
        pdt_banner_progress.setProgress(1);

        showAction();
        pdt_name.setText(product.getGoodsName());

        // Pre-sale goods show only the deposit price, formatted with the deposit string, and leave
        // the market price view as it is.
        if (product.isPreSale()) {
            pdt_price.setTextColor(getResources().getColor(R.color.bg_price_n));
            pdt_price.setText(String.format(context.getString(R.string.deposit), TextUtil.getPrice(context, product.getDepositPrice())));
        } else {
            // A differing market price is shown struck through, with the sale price in bg_price_n;
            // equal prices show one black price.
            if (product.getPrice() != product.getMarketPrice()) {
                pdt_mark_price.setVisibility(View.VISIBLE);
                pdt_mark_price.setText(TextUtil.getStrikeString(context, product.getMarketPrice()));
                pdt_price.setText(TextUtil.getPrice(context, product.getPrice()));
                pdt_price.setTextColor(getResources().getColor(R.color.bg_price_n));
            } else {
                pdt_price.setText(TextUtil.getPrice(context, product.getPrice()));
                pdt_price.setTextColor(getResources().getColor(R.color.bg_black));
            }
        }

        // Also fills offset here, in case rendering happens before the first scroll event.
        if (offset == 0) {
            offset = MyApplication.dm.heightPixels - product_bottom_layout.getHeight();
        }
        // One tile per goods image. A tap stops video, stores the tile's name as spec, and re-runs
        // showView for the whole page.
        RecyclerAdapter colorAdapter = new RecyclerAdapter(getRecyclerList());
        colorAdapter.spec = spec;
        colorAdapter.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdt_banner.stopVideoPlay();
                ProductObject.product productSku = (ProductObject.product) v.getTag();
                spec = productSku.getName();
                showView();
            }
        };
        pdt_color_recycler.setAdapter(colorAdapter);
        // Only the first goods image whose specification equals spec supplies recommendations, and
        // an empty list hides the section. If no image matches, the section keeps its previous
        // adapter and visibility.
        for (int i = 0; i < product.getGoodsImages().size(); i++) {
            ProductObject.goodsImage goodsImage = product.getGoodsImages().get(i);
            if (!TextUtil.isString(goodsImage.getSpecification()) || !goodsImage.getSpecification().equals(spec)) {
                continue;
            }
            List<ProductObject.matchItem> goods = goodsImage.getRecommends();
            if (goods == null || goods.size() == 0) {
                pdt_related_layout.setVisibility(View.GONE);
            } else {
                pdt_related_layout.setVisibility(View.VISIBLE);
                // The related progress starts at 1 out of the recommendation count; the scroll
                // listener updates it afterwards.
                pdt_related_progress.setMax(goods.size());
                pdt_related_progress.setProgress(1);
                RecyclerAdapter relatedAdapter = new RecyclerAdapter(getRelatedGoodsList(goods));
                pdt_related_recycler.setAdapter(relatedAdapter);
            }
            break;
        }

        pdt_des_name.setText(product.getGoodsName());
        pdt_des_sn.setText(product.getGoodsSn());

        // The arrow is reset to its collapsed form whenever a new PdtDesAdapter replaces the old
        // one.
        pdt_des_list_show_arrow.setText("╲╱");
        desAdapter = new PdtDesAdapter(context, product.getParameter());
        pdt_list.setAdapter(desAdapter);

        // The loop does not stop at a match: each entry named spec sets pItem to its first item
        // and fires its own isFavorite request, so the last match wins.
        for (int i = 0; i < product.getProductItems().size(); i++) {
            ProductObject.product itemProduct = product.getProductItems().get(i);
            if (itemProduct.getName().equals(spec)) {
                pItem = itemProduct.getItems().get(0);
                isFavorite(pItem.getProductId());
            }
        }
    }

    /**
     * Pre-sale shows the deposit rows instead of buy/cart. An rItem on the activity switches to
     * exchange mode: the bar offers a disabled submit, service is hidden, deposit rows show, and
     * pdt_deposit becomes the select-size button.
     */
    private void showAction() {
        if (product.isPreSale()) {
            pdt_buy_layout.setVisibility(View.GONE);
            pdt_bottom_buy_layout.setVisibility(View.GONE);
            pdt_deposit_layout.setVisibility(View.VISIBLE);
            pdt_bottom_deposit_layout.setVisibility(View.VISIBLE);
        } else {
            pdt_buy_layout.setVisibility(View.VISIBLE);
            pdt_bottom_buy_layout.setVisibility(View.VISIBLE);
            pdt_deposit_layout.setVisibility(View.GONE);
            pdt_bottom_deposit_layout.setVisibility(View.GONE);
        }
        if (context.rItem != null) {
            ((ProductActivity) context).bar.setBagVisible(false);
            ((ProductActivity) context).bar.setSearchVisible(false);
            ((ProductActivity) context).bar.setSaveVisible(true);
            ((ProductActivity) context).bar.setSaveEnabled(false);
            ((ProductActivity) context).bar.setSaveTxt(context.getString(R.string.submit));
            pdt_service.setVisibility(View.GONE);
            pdt_deposit_layout.setVisibility(View.VISIBLE);
            pdt_bottom_deposit_layout.setVisibility(View.VISIBLE);
            pdt_buy_layout.setVisibility(View.GONE);
            pdt_bottom_buy_layout.setVisibility(View.GONE);
            pdt_deposit.setText(context.getString(R.string.select_change_size));
            pdt_deposit.setTag(context.getString(R.string.select_change_size));
            // A change SKU chosen earlier is cleared, with its specification and stock, so each
            // render starts the exchange choice from nothing and submit stays disabled until a new
            // pick.
            if (TextUtil.isString(context.rItem.getChangeSku())) {
                context.rItem.setChangeSku("");
                context.rItem.setReturnsSpecification(null);
                context.rItem.setAvailableStock(0);
            }
        }
    }

    /**
     * Collects the images of every goods image whose specification equals color, so several groups
     * can be merged. It falls back to one blank productImage, so the banner always has at least
     * one page.
     */
    private List<ProductObject.productImage> getImages(String color) {
        List<ProductObject.productImage> list = new ArrayList<>();
        for (int i = 0; i < product.getGoodsImages().size(); i++) {
            ProductObject.goodsImage goodsImage = product.getGoodsImages().get(i);
            if (TextUtil.isString(goodsImage.getSpecification()) && goodsImage.getSpecification().equals(color)) {
                list.addAll(goodsImage.getProductImages());
            }
        }
        if (list.size() == 0) {
            list.add(new ProductObject.productImage());
        }
        return list;
    }

    /**
     * One RELATEDGOODSITEM row per goods image, carrying its images and specification name. When
     * there are no goods images, a single row named after spec is returned.
     */
    private List<MainRecycler> getRecyclerList() {
        List<MainRecycler> list = new ArrayList<>();
        for (int i = 0; i < product.getGoodsImages().size(); i++) {
            ProductObject.product pdt = new ProductObject.product();
            pdt.setImages(product.getGoodsImages().get(i).getProductImages());
            pdt.setName(product.getGoodsImages().get(i).getSpecification());
            MainRecycler recycler = new MainRecycler();
            recycler.setType(Recycler.RELATEDGOODSITEM);
            recycler.setValue(pdt);
            list.add(recycler);
        }
        if (list.size() == 0) {
            ProductObject.product pdt = new ProductObject.product();
            pdt.setName(spec);
            MainRecycler recycler = new MainRecycler();
            recycler.setType(Recycler.RELATEDGOODSITEM);
            recycler.setValue(pdt);
            list.add(recycler);
        }
        return list;
    }

    /**
     * Wraps each recommendation in a RELATEDGOODSITEM row, keeping order; an empty input gives an
     * empty list.
     */
    private List<MainRecycler> getRelatedGoodsList(List<ProductObject.matchItem> goodsList) {
        List<MainRecycler> list = new ArrayList<>();
        for (int i = 0; i < goodsList.size(); i++) {
            MainRecycler recycler = new MainRecycler();
            recycler.setType(Recycler.RELATEDGOODSITEM);
            recycler.setValue(goodsList.get(i));
            list.add(recycler);
        }
        return list;
    }

    /**
     * Does nothing until product is loaded. Otherwise it logs the browse event, adds itemData's id
     * and colour to history, and sets setStatus.
     */
    public void setProductStatus() {
        if (product == null) {
            return;
        }
        umengAgnet();
        PdtHistoryUtil.addHistory(context, itemData.getId(), itemData.getColor());
        setStatus = true;
    }

    /**
     * Event value is 'goodsSn,color' plus ',userId' when logged in. color is the first default
     * specification value, or spec when there is none; from GoodsContent that spec is whatever it
     * holds before showView runs.
     */
    public void umengAgnet() {
        String colorId = spec, color = "";
        if (product.getDefaultSpecificationValues() != null && product.getDefaultSpecificationValues().size() > 0) {
            color = product.getDefaultSpecificationValues().get(0);
        } else {
            color = colorId;
        }
        String sn = product.getGoodsSn() + "," + color;
        if (MyApplication.loginStatus) {
            sn += "," + context.app.getUser_2().getUserId();
        }
        MobclickAgent.onEvent(context, "goods_brower_id", sn);
    }

    /**
     * With false, used while a popup opens, the button shows arrow_up formatted with an empty
     * argument at 8 sp. With true, from a dismiss listener, it gets its tag text back at 14 sp.
     */
    private void openViewSetText(boolean isChanged) {
        String txt = String.format(context.getString(R.string.arrow_up), "");
        openView.setTextSize(8);
        if (isChanged) {
            txt = openView.getTag().toString();
            openView.setTextSize(14);
            // In exchange mode with a chosen change SKU, the button shows the chosen size: element
            // 1 of the [spec, size] list built in showPdtSize case 3.
            if (context.rItem != null && TextUtil.isString(context.rItem.getChangeSku())) {
                txt = context.rItem.getReturnsSpecification().get(1);
            }
        }
        openView.setText(txt);
    }

    /**
     * Builds a new popup listing spec's sizes on every call. The tapped row's tag is the size
     * item, and type picks the action: 0 add to cart, 1 buy now, 2 deposit purchase, 3 exchange
     * size.
     */
    private void showPdtSize(View v, final int type) {
        pdt_add_complete.setVisibility(View.GONE);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popu_pdt_size, null);
        RecyclerView recyclerView = layout.findViewById(R.id.popup_pdt_size);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerAdapter adapter = new RecyclerAdapter(getPdtSizeList());
        adapter.pdtSizeType = type;
        adapter.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProductObject.product.item items = (ProductObject.product.item) v.getTag();
                switch (type) {
                    case 0:
                        //cart
                        if (MyApplication.loginStatus) {
                            // Logged-in users go through the server cart; otherwise the item is
                            // added only to the local CartUtil and the bar count is refreshed.
                            cartAdd(items);
                        } else {
                            CartUtil.getInstance().add(items);
                            ((ProductActivity) context).bar.showSize();
                            pdtSizePopup.dismiss();
                            pdt_add_size.setText(String.format(getString(R.string.pdt_goods_add_size), items.getSize()));
                            pdt_add_complete.setVisibility(View.VISIBLE);
                            // With interval and duration both 3000 ms, onTick does nothing and
                            // onFinish hides the notice after 3 seconds.
                            new CountDownTimer(3000, 3000) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    pdt_add_complete.setVisibility(View.GONE);
                                }
                            }.start();
                        }
                        break;
                    case 1:
                        //pay now
                        if (MyApplication.loginStatus) {
                            // Logged-in users get an order at once; logged-out users go to
                            // LoginActivity carrying the item, the product and isPre false.
                            preSaleGenerate(items, false);
                        } else {
                            pdtSizePopup.dismiss();
                            StartUtil startUtil = new StartUtil(context);
                            startUtil.setSerializable("item", items);
                            startUtil.setSerializable("product", product);
                            startUtil.putExtra("isPre", false);
                            startUtil.startForActivity(LoginActivity.class);
                        }
                        break;
                    case 2:
                        if (MyApplication.loginStatus) {
                            // Same as buy now but with isPre true, so the order type becomes
                            // preSale unless the product is innerSale.
                            preSaleGenerate(items, true);
                        } else {
                            pdtSizePopup.dismiss();
                            StartUtil startUtil = new StartUtil(context);
                            startUtil.setSerializable("item", items);
                            startUtil.setSerializable("product", product);
                            startUtil.putExtra("isPre", true);
                            startUtil.startForActivity(LoginActivity.class);
                        }
                        break;
                    case 3:
                        // Choosing the SKU being returned is rejected with a toast, and the popup
                        // stays open for another pick.
                        if (items.getSn().equals(context.rItem.getProductSn())) {
                            MyToast.sendToast(context, context.getString(R.string.er_pdt_change));
                            return;
                        }
                        // Stores the exchange choice on rItem as the SKU, [spec, size] and
                        // available stock, then enables the bar's submit.
                        context.rItem.setChangeSku(items.getSn());
                        List<String> attr = new ArrayList<>();
                        attr.add(spec);
                        attr.add(items.getSize());
                        context.rItem.setReturnsSpecification(attr);
                        context.rItem.setAvailableStock(items.getAvailableStock());
                        ((ProductActivity) context).bar.setSaveEnabled(true);
                        pdtSizePopup.dismiss();
                        break;
                }
            }
        };
        recyclerView.setAdapter(adapter);
        pdtSizePopup = new PopupWindow(context);
        // -1 is MATCH_PARENT width and -2 WRAP_CONTENT height; ColorDrawable(0) gives a fully
        // transparent background.
        pdtSizePopup.setWidth(-1);
        pdtSizePopup.setHeight(-2);
        pdtSizePopup.setBackgroundDrawable(new ColorDrawable(0));
        pdtSizePopup.setFocusable(true);
        pdtSizePopup.setOutsideTouchable(false);
        pdtSizePopup.setAnimationStyle(R.style.PdtPopupAnimation);
        pdtSizePopup.setContentView(layout);
        // Every dismissal, whether from a pick or a repeated tap, restores openView's text through
        // openViewSetText(true).
        pdtSizePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                openViewSetText(true);
            }
        });
        int[] lcos = new int[2];
        v.getLocationOnScreen(lcos);
        int vww = 0;
        int vhh = 0;
        // A measure spec of 0 is UNSPECIFIED with size 0, so measure(0, 0) yields the popup's
        // natural height.
        layout.measure(vww, vhh);
        int m_height = layout.getMeasuredHeight();
        // Places the popup's bottom 5 px above v's top, aligned to v's left. Example: v at y 1700
        // with a popup height of 600 gives y 1095.
        pdtSizePopup.showAtLocation(v, Gravity.NO_GRAVITY, lcos[0], lcos[1] - m_height - 5);
        pdtSizePopup.update();
    }

    /**
     * Info-only popup: price, market price, deposit, rest payment and the rest-payment period
     * formatted with Constant.TIME_DEF. It is positioned like the size popup and restores
     * openView's text on dismiss.
     */
    private void restPayment(View v) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.popu_rest_payment, null);
        TextView rp_price = layout.findViewById(R.id.rp_price);
        TextView rp_market_price = layout.findViewById(R.id.rp_market_price);
        TextView rp_deposit = layout.findViewById(R.id.rp_deposit);
        TextView rp_nb = layout.findViewById(R.id.rp_nb);
        TextView rp_nb_point = layout.findViewById(R.id.rp_nb_point);
        rp_price.setText(TextUtil.getPrice(context, product.getPrice()));
        rp_market_price.setText(TextUtil.getPrice(context, product.getMarketPrice()));
        // The deposit shown is depositPrice times percent; for example, 100 and 0.5 give 50.
        rp_deposit.setText(TextUtil.getPrice(context, product.getDepositPrice() * product.getPercent()));
        rp_nb.setText(TextUtil.getPrice(context, product.getRestPayment()));
        rp_nb_point.setText(TextUtil.getTime(product.getRestPaymentDateBegin(), Constant.TIME_DEF) + " - " + TextUtil.getTime(product.getRestPaymentDateEnd(), Constant.TIME_DEF));

        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setWidth(-1);
        popupWindow.setHeight(-2);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                openViewSetText(true);
            }
        });
        popupWindow.setAnimationStyle(R.style.PdtPopupAnimation);
        popupWindow.setContentView(layout);
        int[] lcos = new int[2];
        v.getLocationOnScreen(lcos);
        int vww = 0;
        int vhh = 0;
        layout.measure(vww, vhh);
        int m_height = layout.getMeasuredHeight();
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, lcos[0], lcos[1] - m_height - 5);
        popupWindow.update();
    }

    /**
     * Items of the first product entry named spec, each wrapped as a PDTSIZE row; an empty list
     * when no entry matches.
     */
    private List<MainRecycler> getPdtSizeList() {
        List<MainRecycler> list = new ArrayList<>();
        List<ProductObject.product.item> items = null;
        for (int i = 0; i < product.getProductItems().size(); i++) {
            ProductObject.product pdt = product.getProductItems().get(i);
            if (pdt.getName().equals(spec)) {
                items = pdt.getItems();
                break;
            }
        }

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MainRecycler recycler = new MainRecycler();
                recycler.setValue(items.get(i));
                recycler.setType(Recycler.PDTSIZE);
                list.add(recycler);
            }
        }
        return list;
    }

    /**
     * Posts a one-element array for the SKU with quantity 1. On success it logs goods_buy_id,
     * dismisses the size popup, maps the result to OrderObject, and opens OrderCreateActivity with
     * isNow true and isPre.
     */
    private void preSaleGenerate(final ProductObject.product.item items, final boolean isPre) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sku", items.getSn());
            jsonObject.put("quantity", 1);
            String type = product.getType();
            // innerSale is sent unchanged; any other product type becomes preSale for a deposit or
            // general for buy now. Example: type general with isPre true sends preSale.
            if (!type.equals("innerSale")) {
                if (isPre) {
                    type = "preSale";
                } else {
                    type = "general";
                }
            }
            jsonObject.put("type", type);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.preSaleGenerate, jsonArray, new MyCallback(context) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(context, portal.getMsg());
                    return;
                }

                String sn = items.getSn();
                if (MyApplication.loginStatus) {
                    sn += "," + context.app.getUser_2().getUserId();
                }
                // Event value is the SKU, followed by ',userId' when logged in.
                MobclickAgent.onEvent(context, "goods_buy_id", sn);

                pdtSizePopup.dismiss();
                Gson gson = new Gson();
                Type t = new TypeToken<OrderObject>() {
                }.getType();
                OrderObject object = gson.fromJson(portal.getResultObject().toString(), t);
                StartUtil orderUtil = new StartUtil(context);
                orderUtil.setSerializable(object);
                orderUtil.putExtra("isNow", true);
                orderUtil.putExtra("isPre", isPre);
                orderUtil.startForActivity(OrderCreateActivity.class);
            }
        });
    }

    /**
     * Posts the user id and product id to the server cart. On success it logs goods_cart_id,
     * mirrors the item into the local CartUtil, refreshes the bar count, dismisses the popup, and
     * shows the 'added' notice for 3 seconds.
     */
    private void cartAdd(final ProductObject.product.item item) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", context.app.getUser_2().getUserId());
            jsonObject.put("productId", item.getProductId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils.post(HttpPath.cartAdd, jsonObject, new MyCallback(context) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(context, portal.getMsg());
                    return;
                }

                String sn = item.getSn();
                if (MyApplication.loginStatus) {
                    sn += "," + context.app.getUser_2().getUserId();
                }
                MobclickAgent.onEvent(context, "goods_cart_id", sn);

                // Keeps the local cart in step with the server so the bar count from showSize
                // includes the new item.
                CartUtil.getInstance().add(item);
                ((ProductActivity) context).bar.showSize();
                pdtSizePopup.dismiss();
                pdt_add_size.setText(String.format(getString(R.string.pdt_goods_add_size), item.getSize()));
                pdt_add_complete.setVisibility(View.VISIBLE);
                new CountDownTimer(3000, 3000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        pdt_add_complete.setVisibility(View.GONE);
                    }
                }.start();
            }
        });
    }
}
