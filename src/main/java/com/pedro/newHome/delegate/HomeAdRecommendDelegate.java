/*
 * Shows a HOMEADRECOMMENDGOODS entry as a two-column grid of goods, each wrapped as a PRODUCT
 * entry for a RecyclerAdapter. The holder builds the grid once with an empty adapter. Each
 * showView replaces that adapter with one built from the HomeAdListObject that onBindViewHolder
 * left in the delegate's main field. The span lookup reads the holder's adapter field, so it
 * always follows the adapter most recently set. With no goods, the block is hidden.
 */
package com.pedro.newHome.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.HomeAdListObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */
public class HomeAdRecommendDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Set by onBindViewHolder immediately before showView reads it.
     */
    private MainRecycler main;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType()==Recycler.HOMEADRECOMMENDGOODS;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HomeAdRecommendHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_ad_recommend_goods,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        //对布局进行数据填充
        main = items.get(position);
        ((HomeAdRecommendHolder) holder).showView();
    }

    /*
     * 自定义类
     */
    private class HomeAdRecommendHolder extends RecyclerView.ViewHolder {
        private Context context;
        private RecyclerView recyclerView;
        private LinearLayout rootView;
        private HomeAdListObject object;
        private List<MainRecycler> values;
        private RecyclerAdapter adapter;

        private HomeAdRecommendHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            rootView = itemView.findViewById(R.id.home_ad_recommend_root_view);
            recyclerView = itemView.findViewById(R.id.home_ad_recommend_recycler);
            // Declares that adapter content does not change the grid's own size, so item changes
            // need no relayout of the parent.
            recyclerView.setHasFixedSize(true);
            GridLayoutManager manager = new GridLayoutManager(context,2);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The last position takes both columns and every other position takes one.
                    // With 5 goods, positions 0 to 3 fill two rows and position 4 spans a full
                    // row. With 4 goods, position 2 sits alone because position 3 needs a whole
                    // row.
                    boolean isFooter = (position == adapter.getItemCount() - 1) ? true : false;
                    if (isFooter) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });
            manager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            // Starting with an empty adapter means the span lookup always has an adapter to read,
            // even before the first bind.
            values = new ArrayList<>();

            adapter = new RecyclerAdapter(values);
            recyclerView.setAdapter(adapter);
        }

        /**
         * 展示
         */
        public void showView(){
            object = (HomeAdListObject)main.getValue();
            if(object.getGoodsItems()!= null && object.getGoodsItems().size()!=0){
                rootView.setVisibility(View.VISIBLE);
                List<MainRecycler> list = getList(object.getGoodsItems());
                // The field itself is reassigned, not only the list, because getSpanSize reads
                // adapter.getItemCount() to find the last position.
                adapter = new RecyclerAdapter(list);
                // The tag gives code that holds only the grid view access to the source object.
                recyclerView.setTag(object);
                recyclerView.setAdapter(adapter);
            }else{
                rootView.setVisibility(View.GONE);
            }
        }

        /**
         * 获取商品数据
         * @param items
         * @return
         */
        private List<MainRecycler> getList(List<HomeAdListObject.goodsItem> items){
            // A null list yields an empty list; otherwise there is one PRODUCT entry per goods
            // item, in order.
            List<MainRecycler> values = new ArrayList<>();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    MainRecycler value = new MainRecycler();
                    value.setType(Recycler.PRODUCT);
                    value.setValue(items.get(i));
                    values.add(value);
                }
            }
            return values;
        }
    }

}
