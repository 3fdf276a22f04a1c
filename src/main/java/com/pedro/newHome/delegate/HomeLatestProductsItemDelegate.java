/*
 * Draws one card of the latest-products strip: either a product with image, name and price, or the
 * trailing "more" card. The delegate is built with a RecyclerAdapter and calls that adapter's
 * listener when the "more" card is tapped, so the listener must be set before taps arrive.
 * HomeLatestProductsDelegate sets one on the adapter it creates. A tap on a product opens
 * ProductActivity and passes the GoodsItem as a Serializable. onBindViewHolder stores the row in a
 * shared field that setView reads straight after.
 */
package com.pedro.newHome.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.product.ProductActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.util.List;

public class HomeLatestProductsItemDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Row set in onBindViewHolder and read by setView. All holders share it.
     */
    private MainRecycler recycler;
    /**
     * Adapter whose listener handles taps on the "more" card. If that listener is null, the tap
     * throws.
     */
    private RecyclerAdapter adapter;

    public HomeLatestProductsItemDelegate(RecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> MainRecyclers, int i) {
        return MainRecyclers.get(i).getType() == Recycler.HOMELATESTPRODUCTSITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new HomeLatestProductsItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_home_latest_products_item, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> MainRecyclers, int pos, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        recycler = MainRecyclers.get(pos);
        HomeLatestProductsItemHolder holder = (HomeLatestProductsItemHolder) viewHolder;
        holder.setView();
    }

    private class HomeLatestProductsItemHolder extends RecyclerView.ViewHolder {
        private Context context;
        private TextView more, name, discount_price, old_price, price;
        private MediaView img;
        private RelativeLayout img_layout;
        private LinearLayout root_layout, price_layout;
        private HomeNavigationObject.GoodsItem item;

        private HomeLatestProductsItemHolder(View view) {
            super(view);
            context = view.getContext();
            root_layout = view.findViewById(R.id.home_latest_products_item_root_layout);
            img = view.findViewById(R.id.home_latest_products_product_img);
            price_layout = view.findViewById(R.id.home_latest_products_product_price_layout);
            name = view.findViewById(R.id.home_latest_products_product_name);
            discount_price = view.findViewById(R.id.home_latest_products_product_discount_price);
            old_price = view.findViewById(R.id.home_latest_products_product_old_price);
            price = view.findViewById(R.id.home_latest_products_product_price);
            img_layout = view.findViewById(R.id.home_latest_products_product_img_layout);
            more = view.findViewById(R.id.home_latest_products_product_more);
        }

        public void setView() {
            item = (HomeNavigationObject.GoodsItem) recycler.getValue();
            // Each card is half the screen width after 50 dp is taken off. For example, at 1080 px
            // and density 3, the 50 dp are 150 px, so (1080 - 150) / 2 = 465 px, and that width
            // sizes img_layout.
            int product_img_width = (MyApplication.dm.widthPixels - TextUtil.dp2px(context, 50.0F)) / 2;
            TextUtil.setProductViewParams(product_img_width, img_layout);

            // The "more" card hides the image and both price views and clears the name, so a
            // recycled product card leaves nothing behind.
            if (item.isMore()) {
                img.setVisibility(View.GONE);
                more.setVisibility(View.VISIBLE);
                name.setText("");
                price_layout.setVisibility(View.GONE);
                price.setVisibility(View.GONE);
            } else {
                img.setVisibility(View.VISIBLE);
                more.setVisibility(View.GONE);
                img.showImg(item.getImage(), TextUtil.IMG.medium);
                name.setText(item.getName());
                // When the market price equals the price, only the single price view is shown.
                // Otherwise the price is shown as the discount price and the market price is
                // struck through.
                if (item.getMarketPrice() == item.getPrice()) {
                    price_layout.setVisibility(View.GONE);
                    price.setVisibility(View.VISIBLE);
                    price.setText(TextUtil.getPrice(context, item.getPrice()));
                } else {
                    price_layout.setVisibility(View.VISIBLE);
                    price.setVisibility(View.GONE);
                    discount_price.setText(TextUtil.getPrice(context, item.getPrice()));
                    old_price.setText(TextUtil.getStrikeString(context, item.getMarketPrice()));
                }
            }

            // The listener is reset on every bind and reads the holder's item when the tap
            // happens, so it always acts on the card's current item.
            root_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isMore()) {
                        adapter.listener.onClick(v);
                    } else {
                        // The tapped GoodsItem is passed to ProductActivity as a Serializable
                        // extra through StartUtil.
                        StartUtil util = new StartUtil(context);
                        util.setSerializable(item);
                        util.startForActivity(ProductActivity.class);
                    }
                }
            });
        }
    }
}
