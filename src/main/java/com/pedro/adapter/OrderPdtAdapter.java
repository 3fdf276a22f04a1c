/*
 * Renders the products in an order, one OrderObject.OrderItem per row. getView binds the
 * thumbnail, name, specification text and quantity, then branches on whether the item is a gift.
 * Gift rows show the gift condition and the gift quantity text. Other rows show the goods number,
 * the price and, when it differs from the price, a struck-through market price. Every text field
 * is set on both branches, so a recycled row carries nothing over from an earlier item.
 */
package com.pedro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pedro.app.R;
import com.pedro.customview.MediaView;
import com.pedro.entity.OrderObject;
import com.pedro.utils.TextUtil;

import java.util.List;

/**
 * 订单商品
 */
public class OrderPdtAdapter extends BaseAdapter {

    private Context context;
    private List<OrderObject.OrderItem> list;

    public OrderPdtAdapter(Context context, List<OrderObject.OrderItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_order_pdt, parent, false);
        }
        MediaView item_order_img = view.findViewById(R.id.item_order_img);
        TextView item_order_pdt_name = view.findViewById(R.id.item_order_pdt_name);
        TextView item_order_pdt_sn = view.findViewById(R.id.item_order_pdt_sn);
        TextView item_order_pdt_size = view.findViewById(R.id.item_order_pdt_size);
        TextView item_order_pdt_price = view.findViewById(R.id.item_order_pdt_price);
        TextView item_order_pdt_marke= view.findViewById(R.id.item_order_pdt_marke);
        TextView item_order_pdt_quantity_number = view.findViewById(R.id.item_order_pdt_quantity_number);

        OrderObject.OrderItem object = list.get(position);
        view.setTag(object);

        // Visibility and clickability are set on every bind, so a recycled row always shows the
        // quantity as display-only text.
        item_order_pdt_quantity_number.setVisibility(View.VISIBLE);
        item_order_pdt_quantity_number.setClickable(false);

        item_order_img.showImg(object.getThumbnail(), TextUtil.IMG.thumbnail);
        item_order_pdt_name.setText(object.getName());

        // The first entry is the colour. The second is used only when there are exactly two
        // entries, otherwise "Free Size" shows: ["Red","M"] gives Red and M, while ["Red"] gives
        // Red and Free Size. Entries must be Strings or the cast throws.
        if (object.getSpecification() != null && object.getSpecification().size() > 0) {
            String size = object.getSpecification().get(0);
            String particular = "Free Size";
            if (object.getSpecification().size() == 2) {
                particular = object.getSpecification().get(1);
            }
            // The cart_size string takes two arguments, the first specification entry and the
            // particular text, in that order.
            item_order_pdt_size.setText(String.format(context.getString(R.string.cart_size), size, particular));
        } else {
            item_order_pdt_size.setText("");
        }
        // Gift rows put the gift condition in the sn field and clear the price and market texts.
        if (object.isGift()) {
            // Gift rows use the bag_gift format for the quantity instead of bag_size.
            item_order_pdt_quantity_number.setText(String.format(context.getString(R.string.bag_gift), String.valueOf(object.getQuantity())));
            item_order_pdt_sn.setText(object.getGiftCondition());
            item_order_pdt_price.setText("");
            item_order_pdt_marke.setText("");
        } else {
            item_order_pdt_sn.setText(String.format(context.getString(R.string.cart_sn), object.getGoodsSn()));
            // A price that differs from the market price shows the market price struck through and
            // colours the price bg_price_n. Matching prices clear the market text and colour the
            // price black.
            if (object.getPrice() != object.getMarketPrice()) {
                item_order_pdt_marke.setText(TextUtil.getStrikeString(context, object.getMarketPrice()));
                item_order_pdt_price.setTextColor(context.getResources().getColor(R.color.bg_price_n));
            } else {
                item_order_pdt_marke.setText("");
                item_order_pdt_price.setTextColor(context.getResources().getColor(R.color.bg_black));
            }
            item_order_pdt_price.setText(TextUtil.getPrice(context, object.getPrice()));
            item_order_pdt_quantity_number.setText(String.format(context.getString(R.string.bag_size), String.valueOf(object.getQuantity())));
        }
        return view;
    }

}
