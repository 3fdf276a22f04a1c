/*
 * Renders one menu label as a text view that opens ProductListActivity with its item when tapped;
 * the label is a HOMEMENULABELITEM row whose value is a CategoryObject.menuItem. onBindViewHolder
 * stores the row in the delegate field recycler and then calls setView, which reads that field.
 * The two must therefore run in that order within the same bind.
 */
package com.pedro.newHome.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.CategoryObject;
import com.pedro.product.ProductListActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.io.Serializable;
import java.util.List;

public class HomeMenuLabelItemDelegate extends AdapterDelegate<List<MainRecycler>> {
        /**
         * One field is shared by every holder from this delegate and is replaced on every bind;
         * setView must read it before another holder is bound.
         */
        private MainRecycler recycler;
        
        @Override
        protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
                return items.get(position).getType() == Recycler.HOMEMENULABELITEM;
        }
        
        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                return new HomeMenuLabelItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_home_menu_label_item,parent,false));
        }
        
        @Override
        protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
                HomeMenuLabelItemHolder menuLabelItemHolder = (HomeMenuLabelItemHolder) holder;
                this.recycler=items.get(position);
                menuLabelItemHolder.setView();
        }
        
        private class HomeMenuLabelItemHolder extends RecyclerView.ViewHolder{
                private Context context;
                private TextView text;
        
                private HomeMenuLabelItemHolder(View view) {
                        super(view);
                        // The context comes from the inflated view and is later used to start the
                        // activity on a tap.
                        this.context = view.getContext();
                        this.text = view.findViewById(R.id.home_menu_label_item_text);
                }
        
                public void setView() {
                        Serializable recyclerValue = recycler.getValue();
                        // The cast needs the row's value to be a CategoryObject.menuItem; any
                        // other value throws ClassCastException.
                        CategoryObject.menuItem value = (CategoryObject.menuItem) recyclerValue;
                        // The tag always holds the bound item. The text shows the name when it is
                        // non-empty and is cleared otherwise.
                        this.text.setTag(recyclerValue);
                        if (TextUtil.isString(value.getName())){
                                this.text.setText(value.getName());
                        } else {
                                this.text.setText("");
                        }
                        
                        // Setting the listener on each bind replaces the one from the previous
                        // row, so a reused holder never opens the old item.
                        text.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        // The item is read back from the view's tag when the tap
                                        // happens instead of being captured, so the listener
                                        // always sends the item the view holds now. The item goes
                                        // to StartUtil through setSerializable before
                                        // ProductListActivity is started.
                                        Serializable tag = (Serializable) v.getTag();
                                        StartUtil startUtil = new StartUtil(context);
                                        startUtil.setSerializable(tag);
                                        startUtil.startForActivity(ProductListActivity.class);
                                }
                        });
                }
        }
        
}
