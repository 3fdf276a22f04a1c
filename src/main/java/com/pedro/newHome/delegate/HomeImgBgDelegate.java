/*
 * Shows a section with an optional title over a nested vertical list, wrapping every child of the
 * bound HomeNavigationObject as a HOMEIMGBGITEM row. Unlike the discovery section, children are
 * not filtered by size. onBindViewHolder stores the row in the delegate's shared field, and
 * setView reads it right away. The holder also exposes start, stop and release calls that hand its
 * own layout manager and nested list to VideoUtil.
 */
package com.pedro.newHome.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.utils.TextUtil;
import com.pedro.utils.VideoUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeImgBgDelegate extends AdapterDelegate<List<MainRecycler>> {
    private MainRecycler mainRecycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.HOMEIMGBG;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new HomeFullBgHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_home_img_bg_layout, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int i, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> list) {
        mainRecycler = items.get(i);
        HomeFullBgHolder holder = (HomeFullBgHolder) viewHolder;
        holder.setView();
    }

    public class HomeFullBgHolder extends RecyclerView.ViewHolder{
        private View itemView;
        private TextView title;
        private RecyclerView recycler;
        private LinearLayoutManager manager;

        private HomeFullBgHolder(@NonNull View itemView) {
            super(itemView);
            // Kept as its own field so setView can force the row visible on every bind.
            this.itemView = itemView;
            title = itemView.findViewById(R.id.home_full_bg_title);
            recycler = (RecyclerView) itemView.findViewById(R.id.home_full_bg_recycler);
            manager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL,false);
            recycler.setLayoutManager(manager);
            // Nested scrolling is turned off for the inner list, so it does not dispatch nested
            // scroll events to the outer list.
            recycler.setNestedScrollingEnabled(false);
            VideoUtil.setRecyclerViewChildAttachedListener(recycler);
        }

        public void setView(){
            HomeNavigationObject object = (HomeNavigationObject) mainRecycler.getValue();
            // Set on every bind so a recycled holder shows again even if its row view was hidden
            // before.
            itemView.setVisibility(View.VISIBLE);
            List<MainRecycler> list = getList(object.getChildren());
            // A fresh adapter per bind replaces the previous section's rows.
            RecyclerAdapter adapter = new RecyclerAdapter(list);
            recycler.setTag(object);
            recycler.setAdapter(adapter);
            if(TextUtil.isString(object.getName())){
                title.setVisibility(View.VISIBLE);
                title.setText(object.getName());
            } else {
                title.setVisibility(View.GONE);
            }
        }

        private List<MainRecycler> getList(List<HomeNavigationObject.child> list){
            List<MainRecycler> lists = new ArrayList<>();
            // A null children list gives an empty nested list; every other child becomes a row, in
            // order, even when its width or height is zero.
            if(list != null){
                for (int i=0; i < list.size(); i++){
                    MainRecycler recycler = new MainRecycler();
                    recycler.setType(Recycler.HOMEIMGBGITEM);
                    recycler.setValue(list.get(i));
                    lists.add(recycler);
                }
            }
            return lists;
        }

        /**
         * Acts only on this holder's nested list, through the manager built in the constructor.
         */
        public void startCurrentVideo(){
            VideoUtil.startCurrentVideo(manager, recycler);
        }

        public void stopCurrentVideo(){
            VideoUtil.stopCurrentVideo(manager, recycler);
        }

        public void releaseCurrentVideo(){
            VideoUtil.releaseCurrentVideo(manager, recycler);
        }
    }
}
