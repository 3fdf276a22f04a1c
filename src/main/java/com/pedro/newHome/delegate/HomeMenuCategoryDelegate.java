/*
 * Renders a HOMEMENUCATEGORY home row as an expandable list that holds one category group and its
 * menu items. onBindViewHolder hands the row's MainRecycler to the holder. The holder casts the
 * row's value to CategoryObject, builds the group data, attaches a new
 * ExpandableRecyclerViewAdapter and wires taps that open ProductListActivity through StartUtil,
 * passing the tapped category or menu item. The layout manager and decoration are set once, in the
 * holder's constructor; only the data and listeners change on each bind.
 */
package com.pedro.newHome.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.adapter.ExpandableRecyclerViewAdapter;
import com.pedro.newHome.entity.CategoryObject;
import com.pedro.newHome.itemdecoration.SimplePaddingDecoration;
import com.pedro.product.ProductListActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import drawthink.expandablerecyclerview.bean.RecyclerViewData;
import drawthink.expandablerecyclerview.listener.OnRecyclerViewListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeMenuCategoryDelegate extends AdapterDelegate<List<MainRecycler>> {
  
        @Override
        protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
                // Claims a row only when its type equals Recycler.HOMEMENUCATEGORY, so
                // setCategoryView can expect the row's value to be a CategoryObject when it casts
                // it.
                return items.get(position).getType() == Recycler.HOMEMENUCATEGORY;
        }
        
        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                return new HomeMenuCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_home_menu_category,parent,false));
        }
        
        @Override
        protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
                // The cast holds because this delegate created the holder in onCreateViewHolder
                // for this same view type.
                HomeMenuCategoryHolder categoryHolder = (HomeMenuCategoryHolder) holder;
                categoryHolder.setCategoryView(items.get(position));
        }
        
        
        private class HomeMenuCategoryHolder extends RecyclerView.ViewHolder {
                private Context context;
                private RecyclerView recycler;
                private ExpandableRecyclerViewAdapter adapter;
                private List<RecyclerViewData> mDatas;
                
                private HomeMenuCategoryHolder(View view) {
                        super(view);
                        this.context = view.getContext();
                        this.recycler = view.findViewById(R.id.home_menu_category_recycler);
                        
                        LinearLayoutManager manager = new LinearLayoutManager(context);
                        manager.setOrientation(RecyclerView.VERTICAL);
                        this.recycler.setLayoutManager(manager);
                        
                        // This is done here and not on bind because each addItemDecoration call
                        // stacks another decoration; adding one per bind would grow the padding
                        // each time the holder is reused.
                        this.recycler.addItemDecoration(new SimplePaddingDecoration(this.context));
                }
                
                private void setCategoryView(MainRecycler recycler) {
                        // A new list and a new adapter are built on every bind, so nothing from
                        // the row this holder showed before survives in it.
                        mDatas =new ArrayList<>();
                        CategoryObject object = (CategoryObject) recycler.getValue();
                        // Only a type of exactly "category" yields a group; any other type leaves
                        // mDatas empty and the list shows nothing. A null type throws here.
                        if (object.getType().equals("category")){
                                List<CategoryObject.menuItem> objectChildren = object.getChildren();
                                // A null children list is replaced with an empty one so the group
                                // can still be built; the group then shows with no items under it.
                                if (objectChildren==null){
                                        objectChildren =new ArrayList<>();
                                }
                                mDatas.add(new RecyclerViewData(object,objectChildren));
                        }
                        
                        adapter =new ExpandableRecyclerViewAdapter(this.context,mDatas);
                        adapter.setOnItemClickListener(new OnRecyclerViewListener.OnItemClickListener() {
                                // A group tap opens the product list with the whole CategoryObject
                                // only when the category has no children and TextUtil.isString
                                // accepts its url; otherwise this listener does nothing.
                                @Override
                                public void onGroupItemClick(int groupPosition, int position, View itemView) {
                                        //分组的点击事件：没有子项时直接进入列表页
                                        if ((object.getChildren()==null||object.getChildren().size()==0)&&TextUtil.isString(object.getUrl())){
                                                StartUtil startUtil =new StartUtil(context);
                                                startUtil.setSerializable(object);
                                                startUtil.startForActivity(ProductListActivity.class);
                                        }
                                        
                                        
                                }
                                
                                @Override
                                public void onChildItemClick(int groupPosition, int position, int childPosition, View itemView) {
                                        // childPosition indexes object.getChildren() directly
                                        // because the data holds a single group, and the menu item
                                        // must be Serializable for this cast to succeed. The list
                                        // opens only when the item's own url passes
                                        // TextUtil.isString.
                                        Serializable serializable = (Serializable) object.getChildren().get(childPosition);
                                        if (TextUtil.isString(object.getChildren().get(childPosition).getUrl())){
                                                StartUtil startUtil =new StartUtil(context);
                                                startUtil.setSerializable(serializable);
                                                startUtil.startForActivity(ProductListActivity.class);
                                        }
                                        
                                }
                        });
                        this.recycler.setAdapter(adapter);
                        adapter.notifyRecyclerViewData();
                }
                
        }
        
}
