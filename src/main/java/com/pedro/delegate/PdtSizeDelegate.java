/*
 * Renders one size option of a product as a row for rows typed Recycler.PDTSIZE, driven by shared
 * state on the RecyclerAdapter. onBindViewHolder stores the bound row in a delegate field and
 * immediately calls the holder's setView, which reads that field, so the two steps must stay
 * together. setView greys out and disables sizes with no stock or the "no" label, and shows the
 * action button only on the row matching adapter.itemChecked. The button's text comes from
 * adapter.pdtSizeType. Tapping a size makes it adapter.itemChecked and redraws the whole list,
 * while the store and notice icons open other screens carrying the item.
 */
package com.pedro.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.ProductObject;
import com.pedro.product.ArrivalNoticeActivity;
import com.pedro.store.StoreListActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.io.Serializable;
import java.util.List;

public class PdtSizeDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * Shared adapter: setView reads itemChecked, pdtSizeType and listener from it and writes
     * itemChecked back.
     */
    private RecyclerAdapter adapter;
    /**
     * Row of the latest bind; only meaningful while setView runs right after onBindViewHolder sets
     * it.
     */
    private MainRecycler mainRecycler;

    public PdtSizeDelegate(RecyclerAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        // Claims only PDTSIZE rows, so other delegates on the same adapter handle every other
        // type.
        return items.get(position).getType() == Recycler.PDTSIZE;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        return new PdtSizeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_pdt_size,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        mainRecycler = items.get(position);
        ((PdtSizeHolder)holder).setView();
    }

    private class PdtSizeHolder extends RecyclerView.ViewHolder{

        private Context context;
        private TextView size, add;
        private LinearLayout layout;
        private ImageView notice, store;

        private PdtSizeHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            size = itemView.findViewById(R.id.pdt_size_size);
            add = itemView.findViewById(R.id.pdt_size_add);
            layout = itemView.findViewById(R.id.pdt_size_layout);
            notice = itemView.findViewById(R.id.pdt_size_notice);
            store = itemView.findViewById(R.id.pdt_size_store);
        }

        public void setView(){
            // The row value must be a ProductObject.product.item, or this cast throws
            // ClassCastException.
            ProductObject.product.item item = (ProductObject.product.item) mainRecycler.getValue();
            // Each clickable view carries the item as its tag, so listeners read the item from the
            // clicked view rather than from holder state that changes on rebind.
            size.setTag(item);
            add.setTag(item);
            notice.setTag(item);
            store.setTag(item);
            boolean isLabel = false;
            // isLabel is true only when the label is non-empty and equals the label_no string; an
            // empty label never disables a size.
            if (TextUtil.isString(item.getLabel()) && item.getLabel().equals(context.getString(R.string.label_no)))
                isLabel = true;
            // Zero stock or the "no" label: the size shows with its label in bg_txt colour, cannot
            // be tapped, the extra layout is shown and the action button is hidden.
            if (item.getAvailableStock() == 0 || isLabel){//无货或标签为不可售
                size.setTextColor(context.getResources().getColor(R.color.bg_txt));
                size.setText(String.format(context.getString(R.string.pdt_sell_label),item.getSize(),item.getLabel()));
                layout.setVisibility(View.VISIBLE);
                size.setEnabled(false);
                add.setVisibility(View.GONE);
            }else{
                size.setTextColor(context.getResources().getColor(R.color.bg_black));
                // A sellable size still shows its label when it has one; otherwise only the bare
                // size is shown.
                if (TextUtil.isString(item.getLabel()))
                    size.setText(String.format(context.getString(R.string.pdt_sell_label), item.getSize(), item.getLabel()));
                else
                    size.setText(item.getSize());
                layout.setVisibility(View.GONE);
                size.setEnabled(true);
                // With no checked item this branch leaves the button's visibility unchanged.
                // Otherwise the button shows only on the row whose id equals the checked item's
                // id.
                if (adapter.itemChecked != null){
                    ProductObject.product.item object = (ProductObject.product.item) adapter.itemChecked;
                    if (item.getId() == object.getId())
                        add.setVisibility(View.VISIBLE);
                    else
                        add.setVisibility(View.GONE);
                }
            }
            // Types 1 and 2 share the settlement text; any value other than 0 to 3 leaves the
            // button text unchanged.
            switch (adapter.pdtSizeType){
                case 0 :
                    add.setText(context.getString(R.string.add));
                    break;
                case 1 :
                case 2 :
                    add.setText(context.getString(R.string.settlement));
                    break;
                case 3 :
                    add.setText(context.getString(R.string.re_confirm));
                    break;
            }
            size.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifyDataSetChanged rebinds every row, so the previously checked row hides
                    // its button and the tapped row shows it.
                    adapter.itemChecked = (Serializable) v.getTag();
                    adapter.notifyDataSetChanged();
                }
            });
            // Button clicks go to the adapter's shared listener; the button's tag holds this row's
            // item.
            add.setOnClickListener(adapter.listener);
            store.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ProductObject.product.item item = (ProductObject.product.item)v.getTag();
                    StartUtil startUtil = new StartUtil(context);
                    startUtil.setSerializable(item);
                    // Only the store launch sets the request code CkRequest.STORE; the notice
                    // launch below sets none.
                    startUtil.setRequest(CkRequest.STORE);
                    startUtil.startForActivity(StoreListActivity.class);
                }
            });
            notice.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ProductObject.product.item item = (ProductObject.product.item) v.getTag();
                    StartUtil startUtil = new StartUtil(context);
                    startUtil.setSerializable(item);
                    startUtil.startForActivity(ArrivalNoticeActivity.class);
                }
            });
        }
    }

}
