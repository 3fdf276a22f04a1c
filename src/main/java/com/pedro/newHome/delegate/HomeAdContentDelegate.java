/*
 * Renders a HOMEADLIST entry as a vertical nested RecyclerView of ad items. On bind, the delegate
 * stores the entry in its main field and at once calls the holder's showView, which reads it back.
 * showView unwraps the HomeAdListObject and wraps each ad item as a HOMEADLISTITEM MainRecycler
 * for a fresh RecyclerAdapter. Video handling is attached through VideoUtil when the holder is
 * created, and releaseCurrentVideo lets callers stop playback in the nested list.
 */
package com.pedro.newHome.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.HomeAdListObject;
import com.pedro.utils.VideoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级页主体内容
 */
public class HomeAdContentDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Set just before showView in onBindViewHolder, and showView reads it, so those two calls must
     * stay in that order.
     */
    private MainRecycler main;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType()==Recycler.HOMEADLIST;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HomeAdContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_ad_item_content,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        //对布局进行数据填充
        main = items.get(position);
        ((HomeAdContentHolder) holder).showView();
    }

    /**
     * 自定义类
     */
    public class HomeAdContentHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private LinearLayoutManager manager;
        private HomeAdListObject object;

        private HomeAdContentHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.home_ad_content_recycler);
            manager = new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL,false);
            recyclerView.setLayoutManager(manager);

            // Attached once per holder in the constructor, so rebinding the holder does not
            // register it again.
            VideoUtil.setRecyclerViewChildAttachedListener(recyclerView);
        }

        public void showView(){
            // The entry's value must be a HomeAdListObject; any other type throws
            // ClassCastException here.
            object = (HomeAdListObject) main.getValue();
            // With a null or empty ad list, the previous adapter is cleared in this call.
            if(object.getAdList()!=null && object.getAdList().size()>0){
                List<MainRecycler> list = getList(object.getAdList());
                RecyclerAdapter adapter = new RecyclerAdapter(list);
                // The source object becomes the nested list's tag, so code holding only the view
                // can reach it.
                recyclerView.setTag(object);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setAdapter(null);
            }
        }

        /**
         *  获取ad内容
         * @return
         */
        private List<MainRecycler> getList(List<HomeAdListObject.adItem> items){
            // A null list yields an empty result; otherwise there is one wrapper per ad item, in
            // the same order.
            List<MainRecycler> values = new ArrayList<>();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    MainRecycler value = new MainRecycler();
                    value.setType(Recycler.HOMEADLISTITEM);
                    value.setValue(items.get(i));
                    values.add(value);
                }
            }
            return values;
        }

        /**
         * 释放播放器
         */
        public void releaseCurrentVideo(){
            // Hands VideoUtil this holder's own layout manager and nested list.
            VideoUtil.releaseCurrentVideo(manager, recyclerView);
        }
    }
}
