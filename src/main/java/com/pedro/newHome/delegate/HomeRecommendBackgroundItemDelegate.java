/*
 * Draws one product tile inside a background-recommend section, for the
 * HOMERECOMMENDBACKGROUNDITEM rows built by HomeRecommendBackgroundDelegate. onBindViewHolder
 * stores the row in the delegate field recycler and then calls setView, which reads it at once.
 * setView sizes the image from the screen width and fills image, name and price when the value is
 * a GoodsItem. It also makes the tile open ProductActivity with that value. The tapped value
 * travels through the root layout's tag rather than through a captured variable.
 */
package com.pedro.newHome.delegate;

import android.content.Context;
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
import com.pedro.constant.Recycler;
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.product.ProductActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.io.Serializable;
import java.util.List;

public class HomeRecommendBackgroundItemDelegate extends AdapterDelegate<List<MainRecycler>> {

    private MainRecycler recycler;
    /**
     * Position and list size recorded at the most recent bind.
     */
    private int index,size;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.HOMERECOMMENDBACKGROUNDITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_home_recommend_background_item, parent,false);
        return new RecommendBackgroundItemHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        this.recycler = items.get(position);
        this.index = position;
        this.size = items.size();
        ((RecommendBackgroundItemHolder)holder).setView();
    }


    private class RecommendBackgroundItemHolder extends RecyclerView.ViewHolder {

        private Context context;
        private LinearLayout root_layout;
        private MediaView img;
        private TextView name,price,discount_price,old_price;
        private LinearLayout price_layout;

        private RecommendBackgroundItemHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            root_layout = itemView.findViewById(R.id.home_recommend_background_item_root_layout);
            img = itemView.findViewById(R.id.home_recommend_background_item_product_img);
            name = itemView.findViewById(R.id.home_recommend_background_item_product_name);
            price_layout = itemView.findViewById(R.id.home_recommend_background_item_product_price_layout);
            discount_price = itemView.findViewById(R.id.home_recommend_background_item_product_discount_price);
            old_price = itemView.findViewById(R.id.home_recommend_background_item_product_old_price);
            price = itemView.findViewById(R.id.home_recommend_background_item_product_price);
        }

        public void setView(){

            // Tile width is half of the screen width minus 70 dp, using integer division. On a
            // 1080 px screen with 210 px for 70 dp, this gives 435 px, the same figure
            // HomeRecommendBackgroundDelegate uses to estimate tile height.
            int lay_width = (MyApplication.dm.widthPixels - TextUtil.dp2px(context,70)) / 2;
            TextUtil.setProductViewParams( lay_width, img);

            Serializable item = (Serializable)recycler.getValue();
            // The tag is reset on every bind, so the click handler always gets the value this
            // holder currently shows, even after recycling.
            root_layout.setTag(item);

            if (item instanceof HomeNavigationObject.GoodsItem){

                HomeNavigationObject.GoodsItem data = (HomeNavigationObject.GoodsItem)item;
                img.showImg(data.getImage(), TextUtil.IMG.medium);
                name.setText(data.getName());

                // When market price and selling price are equal, a single price is shown.
                // Otherwise the selling price is shown next to the market price struck through,
                // for example 80 with 100 crossed out.
                if (data.getMarketPrice() == data.getPrice()){
                    price_layout.setVisibility(View.GONE);
                    price.setVisibility(View.VISIBLE);
                    price.setText(TextUtil.getPrice(context,data.getMarketPrice()));
                } else {
                    price_layout.setVisibility(View.VISIBLE);
                    price.setVisibility(View.GONE);
                    discount_price.setText(TextUtil.getPrice(context,data.getPrice()));
                    old_price.setText(TextUtil.getStrikeString(context,data.getMarketPrice()));
                }

            }


            // The listener reads the value back from the clicked view's tag and hands it to
            // StartUtil before starting ProductActivity.
            root_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Serializable item = (Serializable)v.getTag();
                    StartUtil util = new StartUtil(context);
                    util.setSerializable(item);
                    util.startForActivity(ProductActivity.class);
                }
            });

        }

    }

}
