/*
 * Renders one product card, either a product linked to a post or a recommended product, for the
 * two-column grid that PostRecommendGoodsDelegate builds. The delegate claims
 * Recycler.POST_GOODS_ITEM items, stores the bound item in a field and asks the holder to fill it.
 * The holder picks a filler by the runtime class of the item's value. Both fillers show the name,
 * either a single price or a sale price with a struck-through market price, and an image sized to
 * half the screen width. Tapping the card opens ProductActivity with the whole MainRecycler
 * wrapper.
 */
package com.pedro.community.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.community.entity.CommunityObject;
import com.pedro.constant.Recycler;
import com.pedro.customview.MediaView;
import com.pedro.entity.GoodsItemObject;
import com.pedro.entity.MainRecycler;
import com.pedro.product.ProductActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.io.Serializable;
import java.util.List;

public class PostGoodsItemDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * Item of the latest bind; setView reads it right after onBindViewHolder assigns it.
     */
    private MainRecycler mainRecycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.POST_GOODS_ITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new PostGoodsItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_post_goods_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        this.mainRecycler = items.get(position);
        ((PostGoodsItemHolder) holder).setView();
    }

    private class PostGoodsItemHolder extends RecyclerView.ViewHolder {

        private View itemView;

        private LinearLayout price_layout;
        private MediaView img;
        private TextView z_price;
        private TextView n_price;
        private TextView price;
        private TextView name;

        PostGoodsItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            price_layout = itemView.findViewById(R.id.holder_post_goods_item_price_layout);
            img = itemView.findViewById(R.id.holder_post_goods_item_img);
            z_price = itemView.findViewById(R.id.holder_post_goods_item_z_price);
            n_price = itemView.findViewById(R.id.holder_post_goods_item_n_price);
            price = itemView.findViewById(R.id.holder_post_goods_item_price);
            name = itemView.findViewById(R.id.holder_post_goods_item_name);
        }

        public void setView() {
            Serializable value = mainRecycler.getValue();
            // The wrapper, not its value, goes into the tag, so ProductActivity receives the
            // MainRecycler itself. The click handler reads it back from the clicked view.
            itemView.setTag(mainRecycler);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Serializable tag = (Serializable) v.getTag();
                    StartUtil startUtil = new StartUtil(itemView.getContext());
                    startUtil.setSerializable(tag);
                    startUtil.startForActivity(ProductActivity.class);
                }
            });

            // The two value types are checked separately. A value that is neither type gets the
            // click handler but no new text or image.
            if (value instanceof CommunityObject.Label) {
                // 关联产品
                setRelatedView(value);
            }

            if (value instanceof GoodsItemObject) {
                // 推荐商品
                setRecommendView(value);
            }
        }

        private void setRelatedView(Serializable value) {

            CommunityObject.Label label = (CommunityObject.Label) value;
            name.setText(label.getGoodsName());
            // Equal prices mean no discount, so only one price is shown. Otherwise the current
            // price and the struck-through market price replace it. Example: price 99 with market
            // price 129 shows the two-price layout.
            if (label.getMarketPrice() == label.getPrice()) {
                price_layout.setVisibility(View.GONE);
                price.setVisibility(View.VISIBLE);
                price.setText(TextUtil.getPrice(itemView.getContext(), label.getPrice()));
            } else {
                price_layout.setVisibility(View.VISIBLE);
                price.setVisibility(View.GONE);
                z_price.setText(TextUtil.getPrice(itemView.getContext(), label.getPrice()));
                n_price.setText(TextUtil.getStrikeString(itemView.getContext(), label.getMarketPrice()));
            }

            // Each card takes half the screen width less 25dp. On a 1080-pixel-wide screen where
            // 25dp is 75 pixels, that is 540 - 75 = 465 pixels.
            int width = MyApplication.dm.widthPixels / 2 - TextUtil.dp2px(img.getContext(), 25.0F);
            TextUtil.setProductViewParams(width, img);
            img.showImg(label.getImageUrl(), TextUtil.IMG.medium);
        }

        private void setRecommendView(Serializable value) {
            GoodsItemObject obj = (GoodsItemObject) value;
            name.setText(obj.getName());
            // Same price rule as for linked products, using the recommended product's own fields.
            if (obj.getMarketPrice() == obj.getPrice()) {
                price_layout.setVisibility(View.GONE);
                price.setVisibility(View.VISIBLE);
                price.setText(TextUtil.getPrice(itemView.getContext(), obj.getPrice()));
            } else {
                price_layout.setVisibility(View.VISIBLE);
                price.setVisibility(View.GONE);
                z_price.setText(TextUtil.getPrice(itemView.getContext(), obj.getPrice()));
                n_price.setText(TextUtil.getStrikeString(itemView.getContext(), obj.getMarketPrice()));
            }

            // Same half-width sizing, so both kinds of card line up in the two-column grid.
            int width = MyApplication.dm.widthPixels / 2 - TextUtil.dp2px(img.getContext(), 25.0F);
            TextUtil.setProductViewParams(width, img);
            img.showImg(obj.getImage(), TextUtil.IMG.medium);
        }
    }
}
