/*
 * Shows a HOMELINKAD entry as a horizontal carousel of link ads, with a progress bar that tracks
 * how far the user has scrolled. showView reads the HomeAdListObject that onBindViewHolder left in
 * the delegate's main field. It wraps each recent topic as a HOMELINKADITEM entry for a new
 * RecyclerAdapter and sets the bar's maximum to the item count. A scroll listener updates the bar
 * whenever scrolling stops, and with no topics the whole block is hidden.
 */
package com.pedro.newHome.delegate;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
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
 * 外链广告
 */

public class HomeAdLinkAdDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Written by onBindViewHolder immediately before showView reads it.
     */
    private MainRecycler main;
    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType()==Recycler.HOMELINKAD;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HomeAdLinkAdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_ad_link_ad,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        //对布局进行数据填充
        main = items.get(position);
        ((HomeAdLinkAdHolder) holder).showView();
    }

    /**
     * 自定义类
     */
    private class HomeAdLinkAdHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootView;
        private ProgressBar progressBar;
        private RecyclerView recyclerView;
        private LinearLayoutManager manager;
        private HomeAdListObject object;

        private HomeAdLinkAdHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.home_ad_link_root_view);
            recyclerView = itemView.findViewById(R.id.home_ad_link_recycler);
            progressBar = itemView.findViewById(R.id.home_ad_link_progressbar);
            // Horizontal so the topics sit side by side; the scroll listener asks this manager for
            // visible positions.
            manager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL,false);
            recyclerView.setLayoutManager(manager);
        }

        /**
         * 初始化
         */
        public void showView(){
            object = (HomeAdListObject) main.getValue();

            // A null list and an empty list both take the hidden branch.
            if(object.getRecentTopic()!= null && object.getRecentTopic().size()!=0){
                rootView.setVisibility(View.VISIBLE);
                List<MainRecycler> list = getList(object.getRecentTopic());
                // The maximum equals the item count, so progress index+1 reaches the maximum
                // exactly at the last item.
                progressBar.setMax(list.size());
                RecyclerAdapter adapter = new RecyclerAdapter(list);
                recyclerView.setTag(object);
                recyclerView.setAdapter(adapter);
                // Clearing earlier listeners first stops rebinds from stacking one extra listener
                // per bind on the same list.
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        switch(newState){
                            case RecyclerView.SCROLL_STATE_IDLE:
                                // Prefers the last fully visible item and falls back to the last
                                // partly visible one. Example: with 5 items and item 2 the last
                                // fully visible, index is 2 and progress is 3 of 5. If both
                                // lookups give NO_POSITION (-1), progress becomes 0.
                                int index =(manager.findLastCompletelyVisibleItemPosition()!=RecyclerView.NO_POSITION) ? manager.findLastCompletelyVisibleItemPosition() : manager.findLastVisibleItemPosition();
                                // This animated setProgress overload exists from API 24 onward,
                                // which is why the method carries the RequiresApi annotation.
                                progressBar.setProgress(index+1,true);
                                break;
                            // Only the idle state moves the bar, so it updates once per completed
                            // scroll rather than during dragging or settling.
                            case RecyclerView.SCROLL_STATE_DRAGGING: // 用户拖拽
                                break ;
                            case RecyclerView.SCROLL_STATE_SETTLING: //RecyclerView在视图中仍然被处理
                                break ;
                        }
                    }
                });
            }else{
                rootView.setVisibility(View.GONE);
            }

        }

        /**
         * 获取subItem
         * @return
         */
        private List<MainRecycler> getList(List<HomeAdListObject.linkAdItem> items){
            // Wraps the topics one to one, in order; a null list gives an empty list.
            List<MainRecycler> values = new ArrayList<>();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    MainRecycler value = new MainRecycler();
                    value.setType(Recycler.HOMELINKADITEM);
                    value.setValue(items.get(i));
                    values.add(value);
                }
            }
            return values;
        }
    }

}
