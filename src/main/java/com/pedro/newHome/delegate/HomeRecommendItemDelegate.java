/*
 * Draws one tile of the two-row recommend list, for rows of type HOMERECOMMENDITEM. The delegate
 * is built with a RecyclerAdapter whose listener field handles taps on the trailing more tile.
 * Every other tile opens ProductActivity with its GoodsItem. onBindViewHolder stores the row in
 * the delegate field recycler and then calls setView, which reads it at once.
 */
package com.pedro.newHome.delegate;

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
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.product.ProductActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.util.List;

public class HomeRecommendItemDelegate extends AdapterDelegate<List<MainRecycler>> {

    private MainRecycler recycler;
    /**
     * Only its listener field is used, and it is read at tap time, so it must be set before a more
     * tile is tapped.
     */
    private RecyclerAdapter adapter;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.HOMERECOMMENDITEM;
    }

    public HomeRecommendItemDelegate(RecyclerAdapter adapter){
        this.adapter = adapter;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_home_recommend_item,parent,false);
        return new RecommendItemHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        this.recycler = items.get(position);
        ((RecommendItemHolder)holder).setView();
    }


    private class RecommendItemHolder extends RecyclerView.ViewHolder {

        private Context context;
        private RelativeLayout root_layout;
        private MediaView img;
        private TextView more;
        private HomeNavigationObject.GoodsItem item;


        private RecommendItemHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            root_layout = itemView.findViewById(R.id.recommend_item_root_layout);
            img = itemView.findViewById(R.id.recommend_product_img);
            more = itemView.findViewById(R.id.recommend_product_more);
        }

        public void setView(){
            item = (HomeNavigationObject.GoodsItem) recycler.getValue();
            // Tile width is half of the screen width minus 50 dp. On a 1080 px screen with 150 px
            // for 50 dp, (1080 - 150) / 2 = 465 px.
            int lay_width = (MyApplication.dm.widthPixels - TextUtil.dp2px(context,50)) / 2;
            TextUtil.setProductViewParams(lay_width, root_layout);

            // The more entry added by HomeRecommendDelegate.setMore carries no image, so only the
            // more label is shown for it.
            if (item.isMore()){
                img.setVisibility(View.GONE);
                more.setVisibility(View.VISIBLE);
            } else {
                img.setVisibility(View.VISIBLE);
                more.setVisibility(View.GONE);
                img.showImg( item.getImage(), TextUtil.IMG.medium);
            }

            // The listener reads the holder field item at tap time, so it acts on the value of the
            // latest bind, even after recycling.
            root_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isMore()){
                        adapter.listener.onClick(v);
                    } else {
                        StartUtil util = new StartUtil(context);
                        util.setSerializable(item);
                        util.startForActivity(ProductActivity.class);
                    }
                }
            });

        }

    }


}
