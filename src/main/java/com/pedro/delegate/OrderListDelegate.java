/*
 * Renders one order per row: thumbnail, amount, date, status name, quantity and order number, plus
 * status badges. For status 18 it also shows a pay panel whose button depends on the current time.
 * onBindViewHolder stores the row in mainRecycler and setView reads it, tags views with the order,
 * and calls showStatus, which sets visibilities, payType and payPoint. The listeners installed
 * afterwards read the order back from view tags and payType from the holder. Tapping the row opens
 * OrderOperationActivity or OrderReturnActivity depending on the status number.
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
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.constant.Recycler;
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.OrderListObject;
import com.pedro.order.OrderOperationActivity;
import com.pedro.order.OrderReturnActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.util.List;

public class OrderListDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * Row being bound, set by onBindViewHolder right before setView reads it.
     */
    private MainRecycler mainRecycler;

    public OrderListDelegate(RecyclerAdapter adapter) {

    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        // order list item
        return items.get(position).getType() == Recycler.ORDERLIST;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new OrderListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_order_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        mainRecycler = items.get(position);
        ((OrderListHolder) holder).setView();
    }

    private class OrderListHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the same root view passed to super, so listeners reach the context and tag through
         * it.
         */
        private View itemView;
        private MediaView img;
        private TextView amount;
        private TextView status;
        private TextView pre;
        private TextView pro;
        private TextView des;
        private TextView be;
        private TextView cod;
        private TextView date;
        private TextView sn;
        private TextView quantity;

        private LinearLayout rp_layout;
        private TextView rp_pay;
        private TextView rp_time;
        private TextView rp_size;
        private TextView rp_tip;

        /**
         * Message the pay button shows for payType 1 or 2, loaded from string resources in
         * showStatus.
         */
        private String payPoint;
        /**
         * 1 means before the pay window, 2 after it and 3 inside it. Any other value, including
         * the initial 0, makes the pay button do nothing. It is assigned only in the status-18
         * case, so other statuses keep the value from this holder's last such bind.
         */
        private int payType = 0;

        OrderListHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            img = itemView.findViewById(R.id.order_list_holder_img);
            amount = itemView.findViewById(R.id.order_list_holder_amount);
            status = itemView.findViewById(R.id.order_list_holder_status);
            pre = itemView.findViewById(R.id.order_list_holder_pre);
            pro = itemView.findViewById(R.id.order_list_holder_pro);
            des = itemView.findViewById(R.id.order_list_holder_des);
            be = itemView.findViewById(R.id.order_list_holder_be);
            cod = itemView.findViewById(R.id.order_list_holder_cod);
            date = itemView.findViewById(R.id.order_list_holder_date);
            sn = itemView.findViewById(R.id.order_list_holder_sn);
            quantity = itemView.findViewById(R.id.order_list_holder_quantity);

            rp_layout = itemView.findViewById(R.id.order_list_rp_layout);
            rp_pay = itemView.findViewById(R.id.order_list_rp_pay);
            rp_time = itemView.findViewById(R.id.order_list_rp_time);
            rp_size = itemView.findViewById(R.id.order_list_rp_size);
            rp_tip = itemView.findViewById(R.id.order_list_rp_tip);

        }

        public void setView() {

            final OrderListObject.Order order = (OrderListObject.Order) mainRecycler.getValue();

            // The row's click listener reads the order back from this tag rather than capturing
            // it.
            itemView.setTag(order);

            img.showImg(order.getImg(), TextUtil.IMG.thumbnail);
            amount.setText(TextUtil.getPrice(itemView.getContext(), order.getAmount()));
            date.setText(order.getCreateDate());
            status.setText(order.getOrderStatusName());
            rp_tip.setText(order.getTip());

            // bag_size and order_sn are format templates. Quantity is converted to a String first,
            // so the bag_size template must take a string argument.
            quantity.setText(String.format(itemView.getContext().getString(R.string.bag_size),String.valueOf(order.getOrderQuantity())));
            sn.setText(String.format(itemView.getContext().getString(R.string.order_sn), order.getSn()));

            // Runs before the listeners are installed; it sets the tags, payType and payPoint that
            // those listeners read.
            showStatus(order);

            // The rp_time, rp_size and rp_pay tags are set only in the status-18 case, which is
            // also the only case that shows the pay panel holding these views.
            rp_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderListObject.Order order = (OrderListObject.Order) v.getTag();
                    // Formats both window ends with Constant.TIME_DEF and joins them as "begin -
                    // end" for the toast.
                    String time = TextUtil.getTime(order.getCouldPayTimeBegin(), Constant.TIME_DEF) + " - " + TextUtil.getTime(order.getCouldPayTimeEnd(), Constant.TIME_DEF);
                    MyToast.sendToast(itemView.getContext(), time);
                }
            });

            rp_size.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderListObject.Order order = (OrderListObject.Order) v.getTag();
                    // Toasts the amount still to pay, formatted as a price.
                    MyToast.sendToast(itemView.getContext(), TextUtil.getPrice(itemView.getContext(), order.getNeedPayment()));
                }
            });

            rp_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decided by the payType of the last status-18 bind. Outside the window it
                    // only shows the reason; inside it opens the order screen.
                    switch (payType) {
                        case 1:
                        case 2:
                            MyToast.sendToast(itemView.getContext(), payPoint);
                            break;

                        case 3:
                            // Opens OrderOperationActivity with the order and the CkRequest.ORDER
                            // request code, the same as a row tap on a high status.
                            OrderListObject.Order order = (OrderListObject.Order) v.getTag();
                            StartUtil util = new StartUtil(itemView.getContext());
                            util.setRequest(CkRequest.ORDER);
                            util.setSerializable(order);
                            util.startForActivity(OrderOperationActivity.class);
                            break;
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderListObject.Order order = (OrderListObject.Order) v.getTag();
                    StartUtil util = new StartUtil(itemView.getContext());
                    util.setRequest(CkRequest.ORDER);
                    util.setSerializable(order);
                    // Status numbers above 6 open OrderOperationActivity, and 6 or below open
                    // OrderReturnActivity. For example, status 18 opens the operation screen and
                    // status 5 the return screen.
                    if (order.getOrderStatusNumber() > 6) {
                        util.startForActivity(OrderOperationActivity.class);
                    } else {
                        util.startForActivity(OrderReturnActivity.class);
                    }
                }
            });

        }

        /**
         * Turns badges and the pay panel on or off for one order. For status 18 it also sets
         * payType, payPoint and the pay button's look.
         */
        private void showStatus(OrderListObject.Order order) {

            // The cash-on-delivery badge shows whenever getCod passes TextUtil.isString.
            if (TextUtil.isString(order.getCod())) {
                cod.setVisibility(View.VISIBLE);
            } else {
                cod.setVisibility(View.GONE);
            }

            // getOrderType must not be null, because equals is called on it. Only the exact text
            // "preSale" shows the badge.
            if (order.getOrderType().equals("preSale")) {
                pre.setVisibility(View.VISIBLE);
            } else {
                pre.setVisibility(View.GONE);
            }

            // Everything optional is hidden first, so each case turns on only what it needs.
            // Statuses with no case, such as 3 or 6, show none of these views.
            rp_layout.setVisibility(View.GONE);
            rp_tip.setVisibility(View.GONE);

            pro.setVisibility(View.GONE);
            des.setVisibility(View.GONE);
            be.setVisibility(View.GONE);

            switch (order.getOrderStatusNumber()) {

                // Statuses 5 and 2 share the same badge.
                case 5:
                case 2:
                    be.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    des.setVisibility(View.VISIBLE);
                    break;

                case 0:
                    pro.setVisibility(View.VISIBLE);
                    break;

                // reservation order: payment only allowed inside the pay window
                case 18:

                    rp_tip.setVisibility(View.VISIBLE);
                    rp_layout.setVisibility(View.VISIBLE);
                    rp_time.setTag(order);
                    rp_size.setTag(order);
                    rp_pay.setTag(order);

                    // Worked example with a window from 1000 to 2000: now 500 gives payType 1, now
                    // 2500 gives 2, and any time from 1000 to 2000 inclusive gives 3. Both ends
                    // are compared against System.currentTimeMillis.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime < order.getCouldPayTimeBegin()) {
                        payType = 1;
                        setPayBg(false);
                        payPoint = itemView.getContext().getString(R.string.point_pre_pay_time);
                    } else if (currentTime > order.getCouldPayTimeEnd()) {
                        payType = 2;
                        setPayBg(false);
                        payPoint = itemView.getContext().getString(R.string.point_pre_pay_time_out);
                    } else {
                        payType = 3;
                        setPayBg(true);
                    }

                    break;
            }

        }

        /**
         * Only changes the button's look: enabled uses bg_order_e_t with bg_black text, disabled
         * uses bg_order_e_f with bg_txt text. Whether a tap does anything is decided by payType.
         */
        private void setPayBg(boolean isEnabled) {

            if (isEnabled) {

                rp_pay.setBackgroundResource(R.drawable.bg_order_e_t);
                rp_pay.setTextColor(itemView.getContext().getResources().getColor(R.color.bg_black));

            } else {

                rp_pay.setBackgroundResource(R.drawable.bg_order_e_f);
                rp_pay.setTextColor(itemView.getContext().getResources().getColor(R.color.bg_txt));

            }

        }

    }

}
