/*
 * Renders a titled discovery section whose entries appear in a nested vertical list. For each
 * HOMEDISCOVERY row, onBindViewHolder stores the row in the delegate's shared field, and setView
 * reads it right away as a HomeNavigationObject. setView shows or hides the title and wraps each
 * sized child as a HOMEDISCOVERYITEM row for a new RecyclerAdapter. The nested list's layout
 * manager and the VideoUtil attach listener are set up once per holder in the constructor, while
 * the adapter is replaced on every bind.
 */
package com.pedro.newHome.delegate;

import android.content.Context;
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

public class HomeDiscoveryDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Holds only the row currently being bound, so setView must run right after it is assigned.
     */
    private MainRecycler mainRecycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.HOMEDISCOVERY;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new HomeDiscoveryHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_home_discovery, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int i, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> list) {
        mainRecycler = items.get(i);
        HomeDiscoveryHolder holder = (HomeDiscoveryHolder) viewHolder;
        holder.setView();
    }

    public class HomeDiscoveryHolder extends RecyclerView.ViewHolder{
        private Context context;
        private TextView title;
        private RecyclerView recycler_view;
        private LinearLayoutManager manager;

        private HomeNavigationObject object;

        private HomeDiscoveryHolder(@NonNull View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            this.title = itemView.findViewById(R.id.home_discovery_title);
            this.recycler_view = itemView.findViewById(R.id.home_discovery_recycler);
            manager = new LinearLayoutManager(itemView.getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recycler_view.setLayoutManager(manager);
            // Called in the constructor, so it runs once per holder rather than on every bind.
            VideoUtil.setRecyclerViewChildAttachedListener(recycler_view);
        }

        public void setView(){
            object = (HomeNavigationObject) mainRecycler.getValue();
            if(TextUtil.isString(object.getName())){
                title.setVisibility(View.VISIBLE);
                title.setText(object.getName());
            } else {
                title.setVisibility(View.GONE);
            }
            List<MainRecycler> lists = getList(object.getChildren());
            // A fresh adapter on each bind drops the previous section's rows entirely instead of
            // changing a shared list.
            RecyclerAdapter adapter = new RecyclerAdapter(lists);
            recycler_view.setAdapter(adapter);
        }

        // Only children with a known size are shown
        private List<MainRecycler> getList(List<HomeNavigationObject.child> list){
            List<MainRecycler> lists = new ArrayList<>();
            // A null children list yields an empty list, so the nested adapter is never built from
            // null.
            if(list != null){
                for (int i=0; i < list.size(); i++){
                    HomeNavigationObject.child item  = list.get(i);
                    MainRecycler recycler = new MainRecycler();
                    recycler.setType(Recycler.HOMEDISCOVERYITEM);
                    recycler.setValue(list.get(i));
                    // Both sizes must be positive: children sized 300x200 and 0x200 produce one
                    // row. The MainRecycler is built before this check, so a skipped child only
                    // costs an unused object.
                    if(item.getWidth() > 0 && item.getHeight() > 0){
                        lists.add(recycler);
                    }
                }
            }
            return lists;
        }

    }
}
