/*
 * Binds one tile of a nested goods list, showing the goods image or a "more" tile in its place.
 * Tapping the image opens ProductActivity with the tile's item. The bound value may be any of
 * three goods types, each checked with instanceof; a value of another type leaves the image
 * visible without loading a picture. onBindViewHolder stores the entry in a shared field just
 * before setView reads it. The adapter passed to the constructor supplies the listener for taps on
 * the "more" tile.
 */
package com.pedro.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.pedro.entity.NavigationObject;
import com.pedro.entity.RecommendObject;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.product.ProductActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.io.Serializable;
import java.util.List;

public class RecommendItemDelegate extends AdapterDelegate<List<MainRecycler>> {

    private MainRecycler recycler;
    /**
     * Owner adapter; only its listener is used, for taps on the "more" tile.
     */
    private RecyclerAdapter adapter;

    public RecommendItemDelegate(RecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.RECOMMENDITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecommendItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_recommend_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        recycler = items.get(position);

        RecommendItemHolder spawnHolder = (RecommendItemHolder) holder;
        spawnHolder.setView();
    }

    private class RecommendItemHolder extends RecyclerView.ViewHolder{

        private Context context;
        private RelativeLayout layout;
        private MediaView img;
        private TextView more;

        public RecommendItemHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();

            layout = itemView.findViewById(R.id.gallery_layout);
            img = itemView.findViewById(R.id.gallery_img);
            more = itemView.findViewById(R.id.gallery_more);
        }

        public void setView(){

            // Three tiles share the screen width minus 60 dp. On a 1080 px screen where dp2px
            // gives 180, each tile is (1080 - 180) / 3 = 300 px.
            int width = (MyApplication.dm.widthPixels - TextUtil.dp2px(context, 60)) / 3;
            TextUtil.setProductViewParams(width, layout);

            Serializable object = recycler.getValue();

            // The tag carries this bind's value to the click handler.
            img.setTag(object);
            // Reset on every bind because a recycled holder may still show a "more" tile from an
            // earlier item.
            img.setVisibility(View.VISIBLE);
            more.setVisibility(View.GONE);

            if(object instanceof RecommendObject.goodsItem){
                RecommendObject.goodsItem navigationObject = (RecommendObject.goodsItem) object;
                img.showImg(navigationObject.getImage(), TextUtil.IMG.medium);
            }

            if(object instanceof NavigationObject.GoodsItem){
                NavigationObject.GoodsItem item = (NavigationObject.GoodsItem)object;
                img.showImg(item.getImage(), TextUtil.IMG.medium);
            }

            if(object instanceof HomeNavigationObject.GoodsItem){
                HomeNavigationObject.GoodsItem item = (HomeNavigationObject.GoodsItem)object;
                // A "more" entry hides the image and shows the more view instead of loading a
                // picture.
                if(item.isMore()){
                    img.setVisibility(View.GONE);
                    more.setVisibility(View.VISIBLE);
                }else
                    img.showImg(item.getImage(), TextUtil.IMG.medium);
            }

            img.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object result = v.getTag();
                    StartUtil startUtil = new StartUtil(context);
                    // The tag is cast to Serializable and handed to ProductActivity through
                    // StartUtil.
                    startUtil.setSerializable((Serializable) result);
                    startUtil.startForActivity(ProductActivity.class);
                }
            });

            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the tap to the adapter's listener, which must be set before a
                    // "more" tile is tapped.
                    adapter.listener.onClick(v);
                }
            });
        }
    }
}
