/*
 * Renders store entries of a shared MainRecycler list as rows with name, address and, when a user
 * latitude is set, the distance between two coordinates; tapping a row opens StoreActivity with
 * that row's StoreObject. The delegate claims positions whose type is Recycler.STORE and inflates
 * holder_store. On bind it stores the item in the field recycler and then calls setValue, which
 * reads the item back from that field, so the field must be set first.
 */
package com.pedro.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.app.R;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.StoreObject;
import com.pedro.store.StoreActivity;
import com.pedro.utils.StartUtil;

import java.io.Serializable;
import java.util.List;

public class StoreDelegate extends AdapterDelegate<List<MainRecycler>> {
    private MainRecycler recycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.STORE;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new StoreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_store,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // The holder takes the item from this shared field, not from an argument, so it must be
        // assigned before setValue on every bind.
        recycler = items.get(position);
        ((StoreHolder)holder).setValue();
    }

    private class  StoreHolder extends RecyclerView.ViewHolder{
        private View itemView;
        private TextView name,address,range;

        public StoreHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            name = itemView.findViewById(R.id.store_holder_name);
            address = itemView.findViewById(R.id.store_holder_address);
            range = itemView.findViewById(R.id.store_holder_range);
        }

        public void setValue() {
            StoreObject item = (StoreObject)recycler.getValue();

            name.setText(item.getBranchDesc());
            address.setText(item.getAddress());
            // A user latitude of exactly zero counts as no known position, so the distance row is
            // hidden.
            if (item.getM_latitude() == 0){
                range.setVisibility(View.GONE);
            }else {
                range.setVisibility(View.VISIBLE);
                LatLng u_pt = new LatLng(item.getM_latitude(), item.getM_longitude());
                LatLng s_pt = new LatLng(item.getLatitude(), item.getLongitude());
                String str = itemView.getContext().getString(R.string.point_range);
                // The DistanceUtil result is divided by 1000, so 2500 becomes 2.5 and is shown
                // through the range format; anything above 10 keeps the plain point_range text.
                double d = DistanceUtil.getDistance(u_pt,s_pt)/1000;
                if (d <= 10)
                    str = String.format(range.getResources().getString(R.string.range),d);
                range.setText(str);
            }


            // The tag holds this row's own value, so the click reads the item bound to the tapped
            // row rather than the shared field, which changes on every later bind.
            itemView.setTag(recycler.getValue());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartUtil startUtil = new StartUtil(v.getContext());
                    // The tag is cast to Serializable and passed on with request code
                    // CkRequest.STORE.
                    startUtil.setSerializable((Serializable) v.getTag());
                    startUtil.setRequest(CkRequest.STORE);
                    startUtil.startForActivity(StoreActivity.class);
                }
            });
        }
    }
}
