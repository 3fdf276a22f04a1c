/*
 * Binds one related-goods cell that holds either a ProductObject.product, shown as a bare
 * thumbnail, or a ProductObject.matchItem, shown with name, prices and a favorite toggle.
 * onBindViewHolder stores the entry in a shared field that setView reads at once. A product tap
 * goes to the adapter's listener, and a match-item tap opens ProductActivity. The favorite toggle
 * sends a user who is not logged in to LoginActivity; otherwise it posts an add or delete request
 * and, on an OK reply, flips the item's flag and asks the adapter to rebind that position.
 */
package com.pedro.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.ProductObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.product.ProductActivity;
import com.pedro.user.LoginActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关产品适配器
 */
public class RelatedGoodsDelegate extends AdapterDelegate<List<MainRecycler>> {

    private MainRecycler mainRecycler;
    /**
     * Owner adapter. spec picks the product with the highlighted background, listener receives
     * product taps, and notifyItemChanged refreshes a cell after a favorite change.
     */
    private RecyclerAdapter adapter;

    public RelatedGoodsDelegate(RecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.RELATEDGOODSITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RelatedGoodsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_related_goods_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        mainRecycler = items.get(position);

        RelatedGoodsHolder imgHolder = (RelatedGoodsHolder) holder;
        imgHolder.setView();
    }

    //自定义holder
    private class RelatedGoodsHolder extends RecyclerView.ViewHolder {

        private Context context;

        private LinearLayout root,
                priceLayout;
        private RelativeLayout nameLayout, imgParent;
        private MediaView img;
        private ImageView favorite;
        private TextView name,
                price,
                marketPrice;

        /**
         * Match item from this holder's latest match-item bind. The login redirect uses it, and
         * both favorite requests take their product id from it.
         */
        private ProductObject.matchItem item;

        private RelatedGoodsHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();

            root = itemView.findViewById(R.id.related_goods_root_view);
            priceLayout = itemView.findViewById(R.id.related_goods_price_layout);
            nameLayout = itemView.findViewById(R.id.related_goods_name_layout);
            imgParent = itemView.findViewById(R.id.related_goods_img_parent);
            img = itemView.findViewById(R.id.related_goods_img);
            favorite = itemView.findViewById(R.id.related_goods_share);
            name = itemView.findViewById(R.id.related_goods_name);
            price = itemView.findViewById(R.id.related_goods_price);
            marketPrice = itemView.findViewById(R.id.related_goods_old_price);
        }

        public void setView() {
            Serializable value = mainRecycler.getValue();

            // At click time, the root tag decides which of the two tap paths runs.
            root.setTag(value);

            // Stays empty when the value is neither type or a product has no images, and is still
            // passed to showImg.
            String image_url = "";

            if (value instanceof ProductObject.product) {
                priceLayout.setVisibility(View.GONE);
                nameLayout.setVisibility(View.GONE);

                ProductObject.product product = (ProductObject.product) value;

                // Thumbnail width: a 1080 px screen with dp2px giving 150 yields (1080 - 150) * 2
                // / 7 = 265 after integer division.
                TextUtil.setProductViewParams((MyApplication.dm.widthPixels - TextUtil.dp2px(context, 50)) * 2 / 7, img);
                // Uses only the first image, and only when the list is non-null and non-empty.
                if(product.getImages() != null && product.getImages().size() > 0)
                    image_url = TextUtil.getImageUrl(((ProductObject.productImage) product.getImages().get(0)).getSource(), TextUtil.IMG.thumbnail);

                // The product whose name equals adapter.spec gets the bordered background. Every
                // other product is set back to white, because holders are recycled.
                if(adapter.spec.equals(product.getName()))
                    imgParent.setBackgroundResource(R.drawable.bg_goods_image);
                else
                    imgParent.setBackgroundColor(context.getResources().getColor(R.color.bg_white));
            } else if (value instanceof ProductObject.matchItem) {
                priceLayout.setVisibility(View.VISIBLE);
                nameLayout.setVisibility(View.VISIBLE);

                item = (ProductObject.matchItem) value;

                if (item.isFavorite())
                    favorite.setImageResource(R.mipmap.has_favorite);
                else
                    favorite.setImageResource(R.mipmap.not_favorite);

                // The favorite view's tag holds the match item for its click handler; only this
                // branch sets it.
                favorite.setTag(value);

                // The name text is left unchanged when TextUtil.isString rejects it.
                if (TextUtil.isString(item.getName()))
                    name.setText(item.getName());

                // If the market price differs from the price, it is shown struck through and the
                // price turns bg_price_n. Equal prices hide it and show the price in black.
                if (item.getPrice() != item.getMarketPrice()) {
                    marketPrice.setVisibility(View.VISIBLE);
                    marketPrice.setText(TextUtil.getStrikeString(context, item.getMarketPrice()));
                    price.setText(TextUtil.getPrice(context, item.getPrice()));
                    price.setTextColor(context.getResources().getColor(R.color.bg_price_n));
                } else {
                    marketPrice.setVisibility(View.GONE);
                    price.setText(TextUtil.getPrice(context, item.getPrice()));
                    price.setTextColor(context.getResources().getColor(R.color.bg_black));
                }

                // Example: a 1080 px screen with dp2px giving 90 yields (1080 - 90) * 2 / 3 = 660
                // px.
                int width = (MyApplication.dm.widthPixels - TextUtil.dp2px(context, 30)) * 2 /3;
                TextUtil.setProductViewParams(width, img);

                image_url = item.getHeadImage();
            }
            img.showImg(image_url, TextUtil.IMG.medium);

            favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The current flag chooses add or delete. The adapter position is read at tap
                    // time so the reply refreshes that same cell.
                    if(MyApplication.loginStatus){
                        final ProductObject.matchItem matchItem = (ProductObject.matchItem) favorite.getTag();
                        if (matchItem.isFavorite())
                            deleteFavorite(matchItem, getAdapterPosition());
                        else
                            addFavorite(matchItem, getAdapterPosition());
                    }else{
                        StartUtil startUtil = new StartUtil(context);
                        // A user who is not logged in goes to LoginActivity with the holder's
                        // match item as the serializable extra.
                        startUtil.setSerializable(item);
                        startUtil.startForActivity(LoginActivity.class);
                    }
                }
            });

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Serializable object = (Serializable) v.getTag();

                    // A product tap goes to the adapter listener; any other tagged value opens
                    // ProductActivity through StartUtil.
                    if(object instanceof ProductObject.product){
                        adapter.listener.onClick(v);
                    }else{
                        StartUtil startUtil = new StartUtil(context);
                        startUtil.setSerializable(object);
                        startUtil.startForActivity(ProductActivity.class);
                    }
                }
            });
        }

        //加入收藏夹
        private void addFavorite(final ProductObject.matchItem matchItem, final int position){
            JSONObject params = new JSONObject();

            try {
                // The id comes from the holder's item field, filled by the latest bind of a match
                // item.
                params.put("id", item.getProductId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpUtils.post(HttpPath.addFavorite, params, new MyCallback(context){
                @Override
                public void onSuccess(Response<String> response) {
                    // portal is read only after super.onSuccess has run.
                    super.onSuccess(response);

                    // On a non-OK reply only the server message is shown; the flag and the list
                    // stay as they were.
                    if(!portal.isOK()){
                        MyToast.sendToast(RelatedGoodsHolder.this.context, portal.getMsg());
                        return;
                    }

                    matchItem.setFavorite(true);
                    // Passing the item as a payload makes the adapter rebind just that position,
                    // so setView redraws the favorite icon.
                    adapter.notifyItemChanged(position, matchItem);

                    String msg = portal.getMsg();
                    // Falls back to the point_f_r string when the reply carries no usable message.
                    if(!TextUtil.isString(msg))
                        msg = RelatedGoodsHolder.this.context.getString(R.string.point_f_r);

                    MyToast.sendToast(RelatedGoodsHolder.this.context, msg);
                }
            });
        }

        //取消收藏
        private void deleteFavorite(final ProductObject.matchItem matchItem, final int position){
            JSONObject params = new JSONObject();

            try {
                // The delete request sends the same product id under the key ids.
                params.put("ids", item.getProductId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpUtils.post(HttpPath.favoriteDelete, params, new MyCallback(context){
                @Override
                public void onSuccess(Response<String> response) {
                    super.onSuccess(response);

                    if(!portal.isOK()){
                        MyToast.sendToast(RelatedGoodsHolder.this.context, portal.getMsg());
                        return;
                    }

                    // Mirrors addFavorite: clears the flag, rebinds the cell and falls back to
                    // point_f_c for the message.
                    matchItem.setFavorite(false);
                    adapter.notifyItemChanged(position, matchItem);

                    String msg = portal.getMsg();
                    if(!TextUtil.isString(msg))
                        msg = RelatedGoodsHolder.this.context.getString(R.string.point_f_c);

                    MyToast.sendToast(RelatedGoodsHolder.this.context, msg);
                }
            });
        }
    }
}
