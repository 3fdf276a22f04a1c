/*
 * Draws one product card for rows typed Recycler.PRODUCTITEM, lets the user toggle a favourite
 * over HTTP, and opens or returns the product when tapped. onBindViewHolder stores the row, and
 * setView copies its GoodsItem into the holder. setPdtView then sizes the image from the span
 * count of the adapter's GridLayoutManager, picks single or struck-through pricing, and fills a
 * nested horizontal RecyclerAdapter with PDTTAG rows built from comma-separated tag names.
 * Favourite requests update the item's flag and icon on success and toast the server message
 * either way.
 */
package com.pedro.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.PdtListObject;
import com.pedro.entity.PdtTagObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.product.ProductActivity;
import com.pedro.user.LoginActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductItemDelegate extends AdapterDelegate<List<MainRecycler>> {

    private MainRecycler mainRecycler;
    /**
     * Shared adapter: read for isCheck, pdtIsHead and mRecycler, whose layout manager sets the
     * card size.
     */
    private RecyclerAdapter adapter;

    public ProductItemDelegate(RecyclerAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.PRODUCTITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ProductItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_prodcut_item,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        mainRecycler = items.get(position);
        ((ProductItemHolder)holder).setView();
    }

    private class ProductItemHolder extends RecyclerView.ViewHolder{
        private View itemView;
        private Context context;
        private LinearLayout des_layout, price_layout;
        private MediaView img;
        private ImageView favorite;
        private TextView z_price, n_price, price, name;
        private RecyclerView state_recycler;
        /**
         * GoodsItem of the current bind, read by setPdtView and by the favourite requests and
         * their callbacks.
         */
        private PdtListObject.GoodsItem item;

        private ProductItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            context = itemView.getContext();
            des_layout = itemView.findViewById(R.id.product_des_layout);
            price_layout = itemView.findViewById(R.id.product_price_layout);
            img = itemView.findViewById(R.id.product_img);
            favorite = itemView.findViewById(R.id.product_favorite);
            z_price = itemView.findViewById(R.id.product_z_price);
            n_price = itemView.findViewById(R.id.product_n_price);
            price = itemView.findViewById(R.id.product_price);
            name = itemView.findViewById(R.id.product_name);
            state_recycler = itemView.findViewById(R.id.product_state_recycler);
            // The horizontal layout manager is set once per holder, so each bind only replaces the
            // nested adapter.
            LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            state_recycler.setLayoutManager(manager);
        }

        public void setView(){
            item = (PdtListObject.GoodsItem) mainRecycler.getValue();
            // The tag is the whole MainRecycler row, not the GoodsItem, so a card tap passes the
            // row wrapper on.
            itemView.setTag(mainRecycler);
            if (item.isFavorite())
                favorite.setImageResource(R.mipmap.has_favorite);
            else
                favorite.setImageResource(R.mipmap.not_favorite);
            setPdtView();
            favorite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When logged out, no request is sent; LoginActivity opens with the item
                    // instead.
                    if (MyApplication.loginStatus){
                        if (item.isFavorite())
                            deleteFavorite();
                        else
                            addFavorite();
                    }else{
                        StartUtil startUtil = new StartUtil(context);
                        startUtil.setSerializable(item);
                        startUtil.startForActivity(LoginActivity.class);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Serializable object = (Serializable) v.getTag();
                    StartUtil startUtil = new StartUtil(itemView.getContext());
                    startUtil.setSerializable(object);
                    // In check mode the row is set on StartUtil and setResult is called instead of
                    // opening ProductActivity.
                    if (adapter.isCheck)
                        startUtil.setResult();
                    else
                        startUtil.startForActivity(ProductActivity.class);
                }
            });
        }

        private void setPdtView(){
            name.setText(item.getName());
            des_layout.setVisibility(View.VISIBLE);
            TextUtil.IMG imgSize = TextUtil.IMG.medium;
            // The cast assumes the outer list uses a GridLayoutManager. A span count of 2 gives a
            // two-column layout, and any other count is laid out as four columns.
            GridLayoutManager manager = (GridLayoutManager) adapter.mRecycler.getLayoutManager();
            if (manager.getSpanCount() == 2){
                des_layout.setVisibility(View.VISIBLE);
                // Example: with 1080 px width and 10 dp = 30 px, a normal card is 1080/2 - 30 =
                // 510 px and a "big" card 1080 - 30 = 1050 px.
                int width = MyApplication.dm.widthPixels / 2 - TextUtil.dp2px(context,10);
                if (TextUtil.isString(item.getImageType()) && item.getImageType().equals("big")){//每行只展示1个
                    imgSize = TextUtil.IMG.large;
                    width = MyApplication.dm.widthPixels - TextUtil.dp2px(context,10);
                }
                TextUtil.setProductViewParams(width,img);
            }else{
                // The four-column layout hides the description block.
                des_layout.setVisibility(View.GONE);
                // Example with the same numbers: width = 270 - 30 = 240 px; a "big" item passes
                // 240*2 + 30 = 510 and 240 to setProductViewParams.
                int width = MyApplication.dm.widthPixels / 4 - TextUtil.dp2px(context,10);
                if (TextUtil.isString(item.getImageType()) && item.getImageType().equals("big")){
                    imgSize = TextUtil.IMG.large;
                    TextUtil.setProductViewParams(width*2 + TextUtil.dp2px(context,10),width,img);
                }else{
                    TextUtil.setProductViewParams(width,img);
                }
            }
            // Equal market price and price show one price; otherwise price_layout shows the price
            // next to the struck-through market price.
            if (item.getMarketPrice() == item.getPrice()){//没有特殊市场价
                price_layout.setVisibility(View.GONE);
                price.setVisibility(View.VISIBLE);
                price.setText(TextUtil.getPrice(itemView.getContext(),item.getPrice()));
            }else {//有特殊市场价
                price_layout.setVisibility(View.VISIBLE);
                price.setVisibility(View.GONE);
                z_price.setText(TextUtil.getPrice(itemView.getContext(),item.getPrice()));
                n_price.setText(TextUtil.getStrikeString(itemView.getContext(),item.getMarketPrice()));
            }
            //设置商品状态
            RecyclerAdapter stateAdapter = new RecyclerAdapter(getStateList(item.getTagsName()));
            state_recycler.setAdapter(stateAdapter);
            //设置商品图片
            String imgUrl;
            // adapter.pdtIsHead picks the head image over the tail image.
            if (adapter.pdtIsHead)//是否展示头部图片
                imgUrl = item.getHeadImage();
            else
                imgUrl = item.getTailImage();
            // The URL always asks for the medium variant; the larger imgSize only goes to showImg.
            imgUrl = TextUtil.getImageUrl(imgUrl, TextUtil.IMG.medium);
            img.showImg(imgUrl,imgSize);
        }

        private void addFavorite(){
            JSONObject object = new JSONObject();
            try {
                // The add request sends the product id under "id"; a JSONException is only
                // printed, and the request is still sent.
                object.put("id",item.getProductId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpUtils.post(HttpPath.addFavorite, object, new MyCallback(context) {
                @Override
                public void onSuccess(Response<String> response) {
                    super.onSuccess(response);
                    // portal comes from MyCallback and is read only after super.onSuccess has run.
                    if (portal.isOK()){
                        item.setFavorite(true);
                        favorite.setImageResource(R.mipmap.has_favorite);
                        String msg = portal.getMsg();
                        // An empty server message falls back to the point_f_r string.
                        if (!TextUtil.isString(msg))
                            msg = context.getString(R.string.point_f_r);
                        MyToast.sendToast(context,msg);
                    }else
                        MyToast.sendToast(context,portal.getMsg());
                }
            });
        }

        private void deleteFavorite(){
            JSONObject object = new JSONObject();
            try {
                // The delete request sends the single product id under the key "ids".
                object.put("ids",item.getProductId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpUtils.post(HttpPath.favoriteDelete, object, new MyCallback(context) {
                @Override
                public void onSuccess(Response<String> response) {
                    super.onSuccess(response);
                    if (portal.isOK()){
                        item.setFavorite(false);
                        favorite.setImageResource(R.mipmap.not_favorite);
                        String msg = portal.getMsg();
                        if (!TextUtil.isString(msg))
                            msg = context.getString(R.string.point_f_c);
                        MyToast.sendToast(context,msg);
                    }else
                        MyToast.sendToast(context,portal.getMsg());
                }
            });
        }

        /** 通过逗号分隔的字符串 in 拿到MainRecycler集合 */
        private List<MainRecycler> getStateList(String in){
            List<MainRecycler> list = new ArrayList<>();
            // Example: "new,hot" gives two rows and "new" gives one. split drops trailing empties,
            // so "a,b," gives two rows, but "a,,b" adds an empty-name row.
            if (TextUtil.isString(in)){
                if (in.contains(",")){
                    String[] s = in.split(",");
                    for (String i : s){
                        list.add(getMain(i));
                    }
                }else
                    list.add(getMain(in));
            }
            return list;
        }

        /** 通过 string 拿到 MainRecycler */
        private MainRecycler getMain(String string){
            MainRecycler recycler = new MainRecycler();
            PdtTagObject object = new PdtTagObject();
            object.setName(string);
            recycler.setValue(object);
            // Typed PDTTAG so the nested adapter draws each entry as a tag row.
            recycler.setType(Recycler.PDTTAG);
            return recycler;
        }

    }

}
