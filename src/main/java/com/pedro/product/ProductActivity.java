/*
 * Shows one product, or a swipeable row of products, as ProductFragment pages in a ViewPager.
 * initData inspects the Serializable passed as Constant.OBJECT, pulls a goods id and a
 * specification out of whichever entity type it is, and hands them to setGoodsList. setGoodsList
 * builds the page list, picks the starting page and binds the adapter. fragment follows the
 * current page, and back, save and certain drags end the activity through StartUtil.setResult.
 */
package com.pedro.product;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.pedro.adapter.ProductPagerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.community.entity.CommunityObject;
import com.pedro.constant.Constant;
import com.pedro.entity.AcMsgItemObject;
import com.pedro.entity.AdListObject;
import com.pedro.entity.CartObject;
import com.pedro.entity.FavoriteObject;
import com.pedro.entity.GoodsItemObject;
import com.pedro.entity.HistoryPdtObject;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.NavigationObject;
import com.pedro.entity.OrderObject;
import com.pedro.entity.OrderReturnObject;
import com.pedro.entity.PdtListObject;
import com.pedro.entity.ProductObject;
import com.pedro.entity.RecommendObject;
import com.pedro.newHome.entity.HomeAdListObject;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.utils.LoadingUtil;
import com.pedro.utils.OrderReturnUtil;
import com.pedro.utils.StartUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductActivity extends BaseActivity {

    private ViewPager pager;

    private ProductPagerAdapter adapter;
    /**
     * The page on screen; replaced on every page selection and used by the back handler to close
     * the description.
     */
    private ProductFragment fragment;

    /**
     * Starting page in the list; stays 0 when there is one item or no match is found.
     */
    private int index = 0;
    /**
     * pdtId and spec hold the id and specification of the product the screen was opened with, both
     * set in setGoodsList.
     */
    public int pdtId;
    public String spec;
    public boolean showFirst = true;
    /**
     * Set only on the OrderReturnObject.ReturnItem entry path, from OrderReturnUtil rather than
     * from the intent.
     */
    public OrderReturnObject.ReturnItem rItem;

    /**
     * Arms the drag-to-exit logic in the page listener.
     */
    private boolean isFirst = false;
    /**
     * When true, back closes the fragment's description instead of leaving the screen.
     */
    public boolean isDesShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
    }

    @Override
    protected void initViews() {
        super.initViews();

        bar = findViewById(R.id.product_action_bar);
        pager = findViewById(R.id.product_viewpager);

    }

    @Override
    protected void initData() {
        super.initData();

        // An extra of none of the listed types leaves the pager without an adapter and pdtId and
        // spec unset.
        Serializable serializable = getIntent().getSerializableExtra(Constant.OBJECT);
        if (serializable instanceof RecommendObject.goodsItem) {

            RecommendObject.goodsItem mGoodsItem = (RecommendObject.goodsItem) serializable;
            setGoodsList(mGoodsItem.getId(), mGoodsItem.getImageSpecification());

        } else if (serializable instanceof MainRecycler) {

            MainRecycler recycler = (MainRecycler) serializable;
            if (recycler.getValue() instanceof PdtListObject.GoodsItem) {

                PdtListObject.GoodsItem goodsItem = (PdtListObject.GoodsItem) recycler.getValue();
                // The only path that passes a list, so only products opened from a MainRecycler
                // holding PdtListObject.GoodsItem can be swiped between. getValues() must hold
                // PdtListObject.GoodsItem entries, since setGoodsList casts each one.
                setGoodsList(goodsItem.getId(), goodsItem.getImageSpecification(), (List) recycler.getValues());

            } else if (recycler.getValue() instanceof FavoriteObject.Goods) {

                FavoriteObject.Goods goods = (FavoriteObject.Goods) recycler.getValue();
                setGoodsList(goods.getGoodsId(), goods.getImageSpec());

            } else if (recycler.getValue() instanceof HomeAdListObject.goodsItem) {

                HomeAdListObject.goodsItem mGoodsItem = (HomeAdListObject.goodsItem) recycler.getValue();
                setGoodsList(mGoodsItem.getId(), mGoodsItem.getImageSpecification());

            } else if (recycler.getValue() instanceof CommunityObject.Label) {

                CommunityObject.Label mGoodsItem = (CommunityObject.Label) recycler.getValue();
                // This entity keeps the goods id as a String, parsed here, and its color serves as
                // the specification.
                setGoodsList(Integer.valueOf(mGoodsItem.getGoodsId()), mGoodsItem.getColor());

            } else if (recycler.getValue() instanceof GoodsItemObject){
                GoodsItemObject goodsItem = (GoodsItemObject) recycler.getValue();
                setGoodsList(goodsItem.getId(),goodsItem.getImageSpec());
            }

        } else if (serializable instanceof AdListObject.adItem.goodsItem) {

            // No specification is available, so an empty string is passed; the single-item list
            // needs no color match.
            setGoodsList(((AdListObject.adItem.goodsItem) serializable).getId(), "");

        } else if (serializable instanceof AcMsgItemObject.Goods) {

            AcMsgItemObject.Goods goods = (AcMsgItemObject.Goods) serializable;
            setGoodsList(goods.getId(), goods.getImageSpecification());

        } else if (serializable instanceof CartObject.goods) {

            CartObject.goods mGoods = (CartObject.goods) serializable;
            // Cart, order, return and ProductObject entries carry a list of specification values,
            // and the first one is taken.
            setGoodsList(mGoods.getGoodsId(), mGoods.getSpecification().get(0));

        } else if (serializable instanceof OrderObject.OrderItem) {

            OrderObject.OrderItem orderItem = (OrderObject.OrderItem) serializable;
            setGoodsList(orderItem.getGoodsId(), orderItem.getSpecification().get(0));

        } else if (serializable instanceof ProductObject.matchItem) {

            ProductObject.matchItem matchItem = (ProductObject.matchItem) serializable;
            setGoodsList(matchItem.getId(), matchItem.getImageSpecification());

        } else if (serializable instanceof HistoryPdtObject) {

            HistoryPdtObject pdtObject = (HistoryPdtObject) serializable;
            setGoodsList(pdtObject.getId(), pdtObject.getImageSpecification());

        } else if (serializable instanceof OrderReturnObject.ReturnItem) {

            // The passed object itself is ignored; the item comes from the OrderReturnUtil
            // singleton and is kept in rItem.
            rItem = OrderReturnUtil.getInstance().getCheckItem();
            setGoodsList(rItem.getGoodsId(), rItem.getSpecification().get(0));

        } else if (serializable instanceof NavigationObject.GoodsItem) {

            NavigationObject.GoodsItem goodsItem = (NavigationObject.GoodsItem) serializable;
            setGoodsList(goodsItem.getId(), goodsItem.getImageSpec());

        } else if (serializable instanceof ProductObject) {

            ProductObject product = (ProductObject) serializable;
            setGoodsList(product.getGoodsId(), product.getDefaultSpecificationValues().get(0));

        } else if (serializable instanceof HomeNavigationObject.GoodsItem) {

            HomeNavigationObject.GoodsItem goodsItem = (HomeNavigationObject.GoodsItem) serializable;
            setGoodsList(goodsItem.getId(), goodsItem.getImageSpec());

        } else if (serializable instanceof CommunityObject.Label){

            CommunityObject.Label label = (CommunityObject.Label) serializable;
            setGoodsList(Integer.valueOf(label.getGoodsId()), label.getColor());

        } else if (serializable instanceof GoodsItemObject){

            GoodsItemObject goodsItem = (GoodsItemObject) serializable;
            setGoodsList(goodsItem.getId(),goodsItem.getImageSpec());

        }

    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();

        // When opened from the bag, the bag button simply goes back.
        if (getIntent().getBooleanExtra("fromBag", false)) {
            bar.setOnBagClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        bar.setOnBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A back press first closes an open description; only otherwise is the result set
                // through StartUtil.
                if (isDesShow) {
                    fragment.showDes(false);
                } else {
                    new StartUtil(ProductActivity.this).setResult();
                }
            }
        });

        // In exchange mode the bar's submit hands the chosen size back, as back does.
        bar.setOnSaveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new StartUtil(ProductActivity.this).setResult();
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Dismisses all LoadingUtil dialogs when the screen stops, so none stays up after leaving
        // it.
        LoadingUtil.getInstance().dismissAll();
    }

    private void setGoodsList(int mId, String mColor) {
        setGoodsList(mId, mColor, null);
    }

    /**
     * pager must already be set by initViews. A null or empty list is replaced by a single
     * PdtListObject.GoodsItem built from mId and mColor, so the pager always gets at least one
     * page.
     */
    private void setGoodsList(int mId, String mColor, List<Serializable> mList) {

        pdtId = mId;
        spec = mColor;

        if (mList == null || mList.size() == 0) {

            PdtListObject.GoodsItem item = new PdtListObject.GoodsItem();
            item.setId(mId);
            item.setColor(mColor);
            mList = new ArrayList<>();
            mList.add(item);

        }

        // The first item matching both id and color wins. Example: items (5,red), (7,blue),
        // (7,red) searched with mId 7 and mColor red give index 2.
        if (mList.size() > 1) {
            for (int i = 0; i < mList.size(); i++) {
                PdtListObject.GoodsItem item = (PdtListObject.GoodsItem) mList.get(i);
                if (item.getId() == mId && mColor.equals(item.getColor())) {
                    index = i;
                    break;
                }
            }
        }

        adapter = new ProductPagerAdapter(getSupportFragmentManager(), mList);
        // Added before setAdapter so the selection fired by setCurrentItem below reaches it.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Per-listener flag: true only while an isFirst drag has started and no settling has
            // followed.
            boolean flag = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resolves the fragment for the now-current page through the adapter and has it
                // refresh its product status.
                fragment = (ProductFragment) adapter.instantiateItem(pager, pager.getCurrentItem());
                fragment.setProductStatus();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // A drag that returns to idle without a settling phase ends the screen
                        // with a result when isFirst is set. Any settle clears the flag first.
                        if (isFirst && flag) {
                            new StartUtil(ProductActivity.this).setResult();
                        }
                        flag = false;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        if (isFirst) {
                            flag = true;
                        }
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        flag = false;
                        break;

                }
            }
        });
        pager.setAdapter(adapter);

        // With index 0 no page change happens, so onPageSelected never fires and the first
        // fragment must be resolved here; otherwise setCurrentItem triggers that callback.
        if (index > 0) {
            pager.setCurrentItem(index);
        } else {
            fragment = (ProductFragment) adapter.instantiateItem(pager, pager.getCurrentItem());
            fragment.setProductStatus();
        }

    }

}
