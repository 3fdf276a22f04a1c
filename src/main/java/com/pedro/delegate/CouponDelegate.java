/*
 * Renders one coupon row for the shared recycler adapter and accepts two value types,
 * CouponObject.Codes and OrderObject.Coupon. onBindViewHolder stores the row in the delegate-wide
 * mainRecycler field and then calls setView, which reads it, so those two steps must stay in that
 * order. Codes rows forward row taps to adapter.listener and can be deleted through
 * CouponActivity. OrderObject.Coupon rows hand the chosen coupon back through StartUtil.setResult.
 * Both types then pick a background from their type string.
 */
package com.pedro.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.account.CouponActivity;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.CouponObject;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.OrderObject;
import com.pedro.utils.StartUtil;

import java.io.Serializable;
import java.util.List;

public class CouponDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * Set on each bind and read immediately afterwards by CouponHolder.setView.
     */
    private MainRecycler mainRecycler;
    private RecyclerAdapter adapter;

    public CouponDelegate(RecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.COUPON;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_coupon, parent, false);
        return new CouponHolder(convertView);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        mainRecycler = items.get(position);
        ((CouponHolder) holder).setView();
    }

    private class CouponHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the same view as the ViewHolder's own itemView; tags and row listeners are set on
         * it.
         */
        private View itemView;
        private LinearLayout layout;
        private TextView label, name;
        private LinearLayout rule;
        private TextView delete;

        public CouponHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            layout = itemView.findViewById(R.id.coupon_holder_label_layout);
            label = itemView.findViewById(R.id.coupon_holder_label);
            name = itemView.findViewById(R.id.coupon_holder_name);
            rule = itemView.findViewById(R.id.coupon_holder_rule);
            delete = itemView.findViewById(R.id.coupon_holder_delete);
        }

        public void setView() {
            Serializable seri = mainRecycler.getValue();

            // The rule and delete controls carry the raw value, so their listeners can check its
            // type at tap time.
            rule.setTag(seri);
            delete.setTag(seri);
            // Rule taps go straight to the adapter listener, with the value as the tag.
            rule.setOnClickListener(adapter.listener);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acts only for Codes rows inside CouponActivity; other taps are ignored.
                    if (!(view.getTag() instanceof CouponObject.Codes) || !(itemView.getContext() instanceof CouponActivity)) {
                        return;
                    }
                    CouponObject.Codes codes = (CouponObject.Codes) view.getTag();
                    ((CouponActivity) itemView.getContext()).deleteCoupon(codes);
                }
            });

            // The two type checks are independent. A value of neither type keeps the name, label,
            // background and row click left over from the previous bind.
            if (seri instanceof CouponObject.Codes) {
                CouponObject.Codes codes = (CouponObject.Codes) seri;
                name.setText(codes.getName());
                label.setText(codes.getLabel());
                itemView.setTag(codes);
                itemView.setOnClickListener(adapter.listener);
                showCouponBg(codes.getType());
            }
            if (seri instanceof OrderObject.Coupon) {
                OrderObject.Coupon coupon = (OrderObject.Coupon) seri;
                itemView.setTag(coupon);
                // Tapping an order coupon passes it back through StartUtil.setResult instead of
                // going through the adapter listener.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OrderObject.Coupon coupon = (OrderObject.Coupon) view.getTag();
                        StartUtil util = new StartUtil(itemView.getContext());
                        util.setSerializable(coupon);
                        util.setResult();
                    }
                });
                name.setText(coupon.getName());
                label.setText(coupon.getLabel());
                showCouponBg(coupon.getType());
            }
        }

        /**
         * 根据优惠券类型设置背景
         */

        private void showCouponBg(String type) {
            // Type strings other than cash, discount and gift leave the current background in
            // place, so a recycled view keeps its previous one. A null type throws here.
            if (type.equals("cash")) {
                layout.setBackgroundResource(R.mipmap.item_coupon_can_use);
            }
            if (type.equals("discount")) {
                layout.setBackgroundResource(R.mipmap.item_coupon_expired);
            }
            if (type.equals("gift")) {
                layout.setBackgroundResource(R.mipmap.item_coupon_used);
            }
        }
    }


}
