/*
 * Renders a post's recommended products as a nested two-column grid. The delegate claims
 * Recycler.POST_RECOMMEND_GOODS items whose value is a CommunityObject. On each bind the holder
 * wraps every recommended GoodsItemObject in a new MainRecycler of type POST_GOODS_ITEM, the type
 * PostGoodsItemDelegate claims. It then sets a fresh RecyclerAdapter over that list.
 */
package com.pedro.community.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.community.entity.CommunityObject;
import com.pedro.constant.Recycler;
import com.pedro.entity.GoodsItemObject;
import com.pedro.entity.MainRecycler;

import java.util.ArrayList;
import java.util.List;

public class PostRecommendGoodsDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * Item of the latest bind; setView reads it right after onBindViewHolder sets it.
     */
    private MainRecycler mainRecycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.POST_RECOMMEND_GOODS;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new PostRecommendGoodsHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_post_recommend_goods, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        this.mainRecycler = items.get(position);
        ((PostRecommendGoodsHolder) holder).setView();
    }

    private class PostRecommendGoodsHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public RecyclerView recycler;

        float start = 0;

        PostRecommendGoodsHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.holder_post_recommend_goods_title);
            recycler = itemView.findViewById(R.id.holder_post_recommend_goods_recycler);

            // The layout manager is set once per holder, so rebinding only swaps the adapter.
            GridLayoutManager manager = new GridLayoutManager(itemView.getContext(), 2); // 两列
            recycler.setLayoutManager(manager);
        }

        public void setView() {
            CommunityObject community = (CommunityObject) mainRecycler.getValue();
            List<MainRecycler> list = getList(community.getRecommendationList());
            // A new adapter per bind replaces whatever the grid showed for the previous post, and
            // an empty recommendation list leaves the grid empty.
            RecyclerAdapter adapter = new RecyclerAdapter(list);
            recycler.setAdapter(adapter);
        }

        private List<MainRecycler> getList(List<GoodsItemObject> list) {
            List<MainRecycler> mainRecyclers = new ArrayList<>();
            // Order is kept: the i-th product becomes the i-th grid cell, filled in rows of two.
            for (int i = 0; i < list.size(); i ++) {
                MainRecycler recycler = new MainRecycler();
                recycler.setType(Recycler.POST_GOODS_ITEM);
                recycler.setValue(list.get(i));
                mainRecyclers.add(recycler);
            }
            return mainRecyclers;
        }
    }
}
