/*
 * Lists payment methods and marks the one the adapter holds as checked. onBindViewHolder stores
 * the row in mainRecycler before setView reads it. setView shows the name and logo, shows the
 * select mark only when adapter.itemChecked has the same payment name, and installs a click
 * handler that passes the tapped payment to StartUtil and calls setResult.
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

public class PayMentDelegate extends AdapterDelegate<List<MainRecycler>> {

    private MainRecycler mainRecycler;
    /**
     * Read on every bind for its itemChecked field, which decides the select mark.
     */
    private RecyclerAdapter adapter;

    public PayMentDelegate(RecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        // payment method item
        return items.get(position).getType() == Recycler.PAYMENT;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new PayMentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_pay_ment, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // Set first, because setView takes no argument and reads the row from this field.
        mainRecycler = items.get(position);
        ((PayMentHolder) holder).setView();
    }

    private class PayMentHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private ImageView img;
        private TextView name;
        private ImageView select;

        public PayMentHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            img = itemView.findViewById(R.id.payment_img);
            name = itemView.findViewById(R.id.payment_name);
            select = itemView.findViewById(R.id.payment_select);
        }

        public void setView() {

            final OrderObject.Payment payment = (OrderObject.Payment) mainRecycler.getValue();

            // The click handler reads the payment back from this tag.
            itemView.setTag(payment);

            name.setText(payment.getPaymentName());
            ImageLoader.getInstance().displayImage(payment.getLogo(), img);

            // With nothing checked, every row hides its mark.
            if (adapter.itemChecked != null) {

                // Matching is by payment name, not by object identity, so every row whose name
                // equals the checked one shows the mark. itemChecked must be an
                // OrderObject.Payment for this cast to succeed.
                if (((OrderObject.Payment) adapter.itemChecked).getPaymentName().equals(payment.getPaymentName())) {
                    select.setVisibility(View.VISIBLE);
                } else {
                    // Set in both branches because a recycled row may still show the mark from an
                    // earlier payment.
                    select.setVisibility(View.GONE);
                }

            } else {
                select.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderObject.Payment payment = (OrderObject.Payment) v.getTag();
                    StartUtil util = new StartUtil(itemView.getContext());
                    // The tapped payment is handed to StartUtil as a serializable before setResult
                    // is called.
                    util.setSerializable(payment);
                    util.setResult();
                }
            });

        }

    }

}
