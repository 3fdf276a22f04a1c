/*
 * Binds each PRODUCT row as a product card: an image, a name, a single price or a price pair, a
 * horizontal strip of tag chips, and an optional clear button. setView tags the row and the clear
 * button with the bound MainRecycler. It then picks one of three fill methods by the value's type:
 * list goods, favourite goods or home-ad goods. All three share the same price rule, image width
 * and chip list built by getStateList. The RecyclerAdapter passed to the constructor supplies the
 * isSave and pdtIsHead switches and the clear button's listener.
 */
package com.pedro.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.customview.MediaView;
import com.pedro.entity.FavoriteObject;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.PdtListObject;
import com.pedro.entity.PdtTagObject;
import com.pedro.newHome.entity.HomeAdListObject;
import com.pedro.product.ProductActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsItemDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * The outer adapter whose flags and listener this delegate reads. The fill methods declare a
     * local adapter for the chip list, so they reach this one as GoodsItemDelegate.this.adapter.
     */
    private RecyclerAdapter adapter;
    private MainRecycler mainRecycler;

    public GoodsItemDelegate(RecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.PRODUCT;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new GoodsItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_prodcut, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // Must be set before setView, which reads it; the field is shared by every holder.
        mainRecycler = items.get(position);
        GoodsItemHolder goodsItemHolder = (GoodsItemHolder) holder;
        goodsItemHolder.setView();
    }

    private class GoodsItemHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private LinearLayout price_layout;
        private MediaView img;
        private ImageView clear;
        private TextView z_price, n_price, price, name;
        /**
         * A horizontal list of tag chips, one PDTTAG row per comma-separated tag.
         */
        private RecyclerView state_recycler;

        public GoodsItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            price_layout = itemView.findViewById(R.id.product_price_layout);
            img = itemView.findViewById(R.id.product_img);
            clear = itemView.findViewById(R.id.product_clear);
            z_price = itemView.findViewById(R.id.product_z_price);
            n_price = itemView.findViewById(R.id.product_n_price);
            price = itemView.findViewById(R.id.product_price);
            name = itemView.findViewById(R.id.product_name);
            state_recycler = itemView.findViewById(R.id.product_state_recycler);
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            state_recycler.setLayoutManager(layoutManager);
        }

        public void setView() {
            Serializable serializable = mainRecycler.getValue();

            // Both tags hold the MainRecycler wrapper, not the inner goods object, so the click
            // handler and the clear listener receive the wrapper.
            itemView.setTag(mainRecycler);
            clear.setTag(mainRecycler);

            // The clear button appears only in save mode and then uses the adapter's shared
            // listener, which can tell rows apart by the button's tag.
            if (adapter.isSave) {
                clear.setVisibility(View.VISIBLE);
                clear.setOnClickListener(adapter.listener);
            } else {
                clear.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product screen is handed the whole MainRecycler read from the tag, not
                    // the goods value inside it.
                    Serializable object = (Serializable) v.getTag();
                    StartUtil startUtil = new StartUtil(itemView.getContext());
                    startUtil.setSerializable(object);
                    startUtil.startForActivity(ProductActivity.class);
                }
            });

            // At most one fill runs; any other value type leaves the name, prices, image and chips
            // from the previous bind.
            if (serializable instanceof PdtListObject.GoodsItem) {
                setPdtView(serializable);
            }

            if (serializable instanceof FavoriteObject.Goods) {
                setFavoriteView(serializable);
            }

            if (serializable instanceof HomeAdListObject.goodsItem) {
                setAdRecommendView(serializable);
            }
        }

        private void setFavoriteView(Serializable serializable) {
            FavoriteObject.Goods goods = (FavoriteObject.Goods) serializable;

            name.setText(goods.getName());
            // Equal prices show one price. Otherwise z_price shows the selling price and n_price
            // the market price, so a price of 80 against a market price of 100 shows both.
            if (goods.getMarketPrice() == goods.getPrice()) {
                price_layout.setVisibility(View.GONE);
                price.setVisibility(View.VISIBLE);
                price.setText(TextUtil.getPrice(itemView.getContext(), goods.getPrice()));
            } else {
                price_layout.setVisibility(View.VISIBLE);
                price.setVisibility(View.GONE);
                z_price.setText(TextUtil.getPrice(itemView.getContext(), goods.getPrice()));
                n_price.setText(TextUtil.getPrice(itemView.getContext(), goods.getMarketPrice()));
            }

            TextUtil.setProductViewParams(MyApplication.dm.widthPixels / 2 - TextUtil.dp2px(img.getContext(), 10.0f), img);

            RecyclerAdapter adapter = new RecyclerAdapter(getStateList(goods.getTagsName()));
            state_recycler.setAdapter(adapter);
            img.showImg(goods.getAppImage(), TextUtil.IMG.medium);
        }

        private void setPdtView(Serializable serializable) {
            PdtListObject.GoodsItem goods = (PdtListObject.GoodsItem) serializable;
            name.setText(goods.getName());
            if (goods.getMarketPrice() == goods.getPrice()) {
                price_layout.setVisibility(View.GONE);
                price.setVisibility(View.VISIBLE);
                price.setText(TextUtil.getPrice(itemView.getContext(), goods.getPrice()));
            } else {
                price_layout.setVisibility(View.VISIBLE);
                price.setVisibility(View.GONE);
                z_price.setText(TextUtil.getPrice(itemView.getContext(), goods.getPrice()));
                // Only this variant formats the market price with getStrikeString instead of
                // getPrice.
                n_price.setText(TextUtil.getStrikeString(itemView.getContext(), goods.getMarketPrice()));
            }

            // The card image width is half the screen width less 10 dp; on a 1080 px screen where
            // 10 dp is 30 px, this gives 540 - 30 = 510 px.
            TextUtil.setProductViewParams(MyApplication.dm.widthPixels / 2 - TextUtil.dp2px(img.getContext(), 10.0f), img);

            // A new chip adapter is built on every bind, so chips from a recycled row never carry
            // over.
            RecyclerAdapter adapter = new RecyclerAdapter(getStateList(goods.getTagsName()));
            state_recycler.setAdapter(adapter);

            // The outer adapter's pdtIsHead flag selects the head image; otherwise the tail image
            // is shown.
            String url = GoodsItemDelegate.this.adapter.pdtIsHead ? goods.getHeadImage() : goods.getTailImage();
            img.showImg(url, TextUtil.IMG.medium);
        }

        private void setAdRecommendView(Serializable serializable) {
            HomeAdListObject.goodsItem goods = (HomeAdListObject.goodsItem) serializable;
            name.setText(goods.getName());
            if (goods.getMarketPrice() == goods.getPrice()) {
                price_layout.setVisibility(View.GONE);
                price.setVisibility(View.VISIBLE);
                price.setText(TextUtil.getPrice(itemView.getContext(), goods.getPrice()));
            } else {
                price_layout.setVisibility(View.VISIBLE);
                price.setVisibility(View.GONE);
                z_price.setText(TextUtil.getPrice(itemView.getContext(), goods.getPrice()));
                n_price.setText(TextUtil.getPrice(itemView.getContext(), goods.getMarketPrice()));
            }

            TextUtil.setProductViewParams(MyApplication.dm.widthPixels / 2 - TextUtil.dp2px(img.getContext(), 10.0f), img);

            RecyclerAdapter adapter = new RecyclerAdapter(getStateList(goods.getTagsName()));
            state_recycler.setAdapter(adapter);
            img.showImg(goods.getThumbnail(), TextUtil.IMG.medium);
        }

        /**
         * Splits a comma-separated tag string into chip rows: "new,hot" gives two rows, "new"
         * gives one, and a string that TextUtil.isString rejects gives an empty list. Java's split
         * keeps a leading empty part, so ",new" gives an empty chip first, but it drops trailing
         * ones, so "new," gives one chip.
         */
        private List<MainRecycler> getStateList(String name) {
            List<MainRecycler> itemList = new ArrayList<>();
            if (TextUtil.isString(name)) {
                if (name.contains(",")) {
                    String[] strings = name.split(",");
                    for (int i = 0; i < strings.length; i++) {
                        itemList.add(getMain(strings[i]));
                    }
                } else {
                    itemList.add(getMain(name));
                }
            }
            return itemList;
        }

        /**
         * Wraps one tag name in a PdtTagObject as a PDTTAG row for the chip list.
         */
        private MainRecycler getMain(String string) {
            MainRecycler recycler;
            recycler = new MainRecycler();
            PdtTagObject object = new PdtTagObject();
            object.setName(string);
            recycler.setValue(object);
            recycler.setType(Recycler.PDTTAG);
            return recycler;
        }
    }
}
