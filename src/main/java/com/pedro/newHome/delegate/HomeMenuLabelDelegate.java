/*
 * Renders a HOMEMENULABEL row as a set of labels, one for each menu item of the row's
 * CategoryObject. onBindViewHolder stores the row in the delegate-level mainRecycler field and
 * then calls setView, which reads that field. setView turns the children into HOMEMENULABELITEM
 * rows and gives them to a new RecyclerAdapter; those rows carry the type that
 * HomeMenuLabelItemDelegate accepts.
 */
package com.pedro.newHome.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.CategoryObject;

import java.util.ArrayList;
import java.util.List;

public class HomeMenuLabelDelegate extends AdapterDelegate<List<MainRecycler>> {
        /**
         * One field is shared by every holder this delegate creates and is overwritten on each
         * bind; it is valid only between the assignment in onBindViewHolder and the setView call
         * that follows it.
         */
        private MainRecycler mainRecycler;
        
        @Override
        protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
                return items.get(position).getType() == Recycler.HOMEMENULABEL;
        }
        
        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                return new HomeMenuLabelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_home_menu_label,parent,false));
        }
        
        @Override
        protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
                HomeMenuLabelHolder labelHolder = (HomeMenuLabelHolder) holder;
                this.mainRecycler=items.get(position);
                labelHolder.setView();
        }
        
        private class HomeMenuLabelHolder extends RecyclerView.ViewHolder{
                private Context context;
                private RecyclerView recycler;
        
                private HomeMenuLabelHolder(View view) {
                        super(view);
                        this.context = view.getContext();
                        this.recycler = view.findViewById(R.id.home_menu_label_recycler);
                        // The flexbox manager in ROW direction lays the labels out left to right
                        // and wraps them onto a new line when a line is full.
                        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
                        layoutManager.setFlexDirection(FlexDirection.ROW);
                        layoutManager.setJustifyContent(JustifyContent.SPACE_AROUND); //水平均匀分布
                        this.recycler.setLayoutManager(layoutManager);
                }
        
                public void setView() {
                        CategoryObject object = (CategoryObject) mainRecycler.getValue();
                        List<MainRecycler> list = getList(object.getChildren());
                        // Building a new adapter on each bind replaces the labels left over from
                        // the row this reused holder showed before.
                        RecyclerAdapter adapter =new RecyclerAdapter(list);
                        this.recycler.setTag(object);
                        this.recycler.setAdapter(adapter);
                }
                
                private List<MainRecycler> getList(List<CategoryObject.menuItem> children) {
                        List<MainRecycler> list =new ArrayList<>();
                        // Null children give an empty list, so the label area shows empty instead
                        // of failing. For example, three menu items become three rows, each of
                        // type HOMEMENULABELITEM with its menu item as the value, in the same
                        // order.
                        if (children!=null){
                                for (int i=0;i<children.size();i++){
                                        MainRecycler recycler =new MainRecycler();
                                        recycler.setType(Recycler.HOMEMENULABELITEM);
                                        recycler.setValue(children.get(i));
                                        list.add(recycler);
                                }
                        }
                        return list;
                }
        }
}
