/*
 * Lists shipping options and marks the one whose id matches the adapter's itemChecked. setView
 * reads the entry stored by onBindViewHolder, shows its name and icon, and tags the row with the
 * shipping object. Tapping a row hands that object to StartUtil.setResult.
 */
package com.pedro.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.OrderObject;
import com.pedro.utils.StartUtil;

import java.util.List;

public class ShippingDelegate extends AdapterDelegate<List<MainRecycler>> {

    private MainRecycler mainRecycler;
    /**
     * Owner adapter; its itemChecked holds the chosen shipping, or null when none is chosen.
     */
    private RecyclerAdapter adapter;

    public ShippingDelegate(RecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.SHIPPING;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ShippingHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_shipping, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        mainRecycler = items.get(position);

        ShippingHolder shippingHolder = (ShippingHolder)holder;
        shippingHolder.setView();
    }

    private class ShippingHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView name;
        private ImageView img;
        private ImageView select;

        public ShippingHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            name = itemView.findViewById(R.id.sp_name);
            img = itemView.findViewById(R.id.sp_img);
            select = itemView.findViewById(R.id.sp_select);
        }

        public void setView() {
            OrderObject.Shipping shipping = (OrderObject.Shipping)mainRecycler.getValue();

            itemView.setTag(shipping);

            name.setText(shipping.getName());
            // The icon is loaded through Universal Image Loader's shared instance.
            ImageLoader.getInstance().displayImage(shipping.getIcon(), img);

            // Every path sets the mark's visibility, because a recycled row may still show an
            // earlier option's mark. A null itemChecked hides it.
            if(adapter.itemChecked != null){
                if(((OrderObject.Shipping)adapter.itemChecked).getId() == shipping.getId())
                    select.setVisibility(View.VISIBLE);
                else
                    select.setVisibility(View.GONE);
            }else
                select.setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row tag, set in this bind, gives the tapped option without reading the
                    // shared field.
                    OrderObject.Shipping shipping = (OrderObject.Shipping)v.getTag();
                    StartUtil startUtil = new StartUtil(itemView.getContext());
                    startUtil.setSerializable(shipping);
                    startUtil.setResult();
                }
            });
        }
    }
}
