/*
 * Renders a HOMESLIDER entry of the outer list as a nested NestRecyclerView whose rows are the
 * children of the entry's HomeNavigationObject. onBindViewHolder stores the bound entry and a
 * last-position flag in delegate fields. It then calls the holder's setView, which reads those
 * fields, wraps each child as a HOMESLIDERITEM entry through getList, and attaches a new
 * RecyclerAdapter and a StackLayoutManager built from the holder's Config. Because the fields live
 * on the delegate, they are only valid for the holder currently being bound.
 */
package com.pedro.newHome.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.newHome.recyclerViewUtil.Align;
import com.pedro.newHome.recyclerViewUtil.Config;
import com.pedro.newHome.recyclerViewUtil.NestRecyclerView;
import com.pedro.newHome.recyclerViewUtil.StackLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class HomeSliderDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * True when the entry being bound is the final item of the outer list; handed on to
     * NestRecyclerView.isLast in setView.
     */
    private boolean isLast = true;
    /**
     * Entry being bound, set in onBindViewHolder just before setView reads it.
     */
    private MainRecycler recycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.HOMESLIDER;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new HomeSliderHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_home_navigation, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        recycler = items.get(position);
        // For a list of 5 entries, position 4 gives true and positions 0 to 3 give false.
        isLast = (position==(items.size() -1));
        HomeSliderHolder delegate = (HomeSliderHolder)holder;
        delegate.setIsRecyclable(false);
        // Must come after the two field assignments above, since setView reads both.
        delegate.setView();
    }

    public class HomeSliderHolder extends RecyclerView.ViewHolder{

        private NestRecyclerView recycler_view;
        /**
         * Built once per holder: one stacked card at most, no secondary scaling, no spacing, top
         * alignment; each bind creates a fresh StackLayoutManager from this same Config.
         */
        private Config config;
        private HomeNavigationObject navigation;

        private HomeSliderHolder(View view){
            super(view);
            recycler_view = view.findViewById(R.id.home_nav_recycler);

            config = new Config();
            config.secondaryScale = 1.0f;
            config.scaleRatio = 0;
            config.maxStackCount = 1;
            config.initialStackCount = 0;
            config.space = 0;
            config.parallex = 1.0f;
            config.align = Align.TOP;

            recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }

        public void setView(){
            recycler_view.isLast = isLast;
            // Assumes every HOMESLIDER entry carries a HomeNavigationObject as its value.
            navigation = (HomeNavigationObject)recycler.getValue();
            List<MainRecycler> list = getList(navigation.getChildren());
            // With no children, no layout manager is attached and the previous adapter is cleared.
            if(list.size()>0){
                RecyclerAdapter adapter = new RecyclerAdapter(list);
                recycler_view.setLayoutManager(new StackLayoutManager(config));
                recycler_view.setAdapter(adapter);
            }else{
                recycler_view.setAdapter(null);
            }
        }

        /**
         * Null children give an empty list, which makes setView clear the adapter.
         */
        private List<MainRecycler> getList(List<HomeNavigationObject.child> children){
            List<MainRecycler> list = new ArrayList<>();
            int i;
            if(children!=null){
                for(i=0;i<children.size();i++){
                    MainRecycler recycler = new MainRecycler();
                    recycler.setType(Recycler.HOMESLIDERITEM);
                    recycler.setValue(children.get(i));
                    list.add(recycler);
                }
            }
            return list;
        }
    }

}
