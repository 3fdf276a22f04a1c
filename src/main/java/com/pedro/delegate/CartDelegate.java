/*
 * Renders one shopping-cart line for the shared recycler adapter and wires up its quantity,
 * selection, delete and open-product controls. onBindViewHolder stores the row in the
 * delegate-wide mainRecycler field and then calls CartHolder.setView, which reads that field, so
 * the two steps must stay in that order. setView tags each control with the goods or with the row
 * itself, and every listener reads its item back from that tag, so a recycled view acts on
 * whatever it was last bound to. Quantity and selection changes go through the CartUtil singleton,
 * and each change is then reported to adapter.listener. When MyApplication.loginStatus is set, the
 * delete and open actions first post to HttpPath.cartEdit and continue locally only if the server
 * answers OK.
 */
package com.pedro.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Recycler;
import com.pedro.customview.MediaView;
import com.pedro.entity.CartObject;
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.product.ProductActivity;
import com.pedro.utils.CartUtil;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CartDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * Holds the row currently being bound. It is overwritten on every bind and read by
     * CartHolder.setView straight afterwards, so it has no meaning outside that call.
     */
    private MainRecycler mainRecycler;
    /**
     * Shared adapter: its listener is told about every change, and its itemHelper.hideMenu is
     * called on each bind.
     */
    private RecyclerAdapter adapter;

    public CartDelegate(RecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        // Claims only rows whose type is Recycler.CART.
        return items.get(position).getType() == Recycler.CART;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_cart, parent, false);
        return new CartHolder(convertView);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // This must run before setView, which reads the item from this field rather than taking it
        // as a parameter.
        mainRecycler = items.get(position);
        ((CartHolder) holder).setView();
    }

    private class CartHolder extends RecyclerView.ViewHolder {

        private CheckBox check;
        private MediaView img;
        private TextView delete;

        private TextView name;
        private TextView sn;
        private TextView size;
        private TextView price;
        private TextView market;
        private TextView state;

        private ImageView add;
        private ImageView reduce;
        private TextView quantity;

        private RelativeLayout content_layout;
        private LinearLayout quantity_layout;

        /**
         * The cast assumes the row is inflated from a BaseActivity context; any other context
         * throws ClassCastException here.
         */
        private BaseActivity context;
        private CartUtil util = CartUtil.getInstance();

        public CartHolder(View itemView) {
            super(itemView);
            context = (BaseActivity) itemView.getContext();
            check = itemView.findViewById(R.id.cart_holder_check);
            img = itemView.findViewById(R.id.cart_holder_img);
            delete = itemView.findViewById(R.id.cart_holder_delete);
            name = itemView.findViewById(R.id.cart_holder_pdt_name);
            sn = itemView.findViewById(R.id.cart_holder_pdt_sn);
            size = itemView.findViewById(R.id.cart_holder_pdt_size);
            price = itemView.findViewById(R.id.cart_holder_pdt_price);
            market = itemView.findViewById(R.id.cart_holder_pdt_marke);
            state = itemView.findViewById(R.id.cart_holder_pdt_state);
            // Keeps the layout's original status text so the out-of-stock branch can restore it
            // after an earlier bind replaced it with the not-on-sale text.
            state.setTag(state.getText());
            add = itemView.findViewById(R.id.cart_holder_pdt_quantity_add);
            reduce = itemView.findViewById(R.id.cart_holder_pdt_quantity_reduce);
            quantity = itemView.findViewById(R.id.cart_holder_pdt_quantity_size);
            content_layout = itemView.findViewById(R.id.cart_holder_content_layout);
            quantity_layout = itemView.findViewById(R.id.cart_holder_pdt_quantity_layout);
        }

        public void setView() {
            CartObject.goods goods = (CartObject.goods) mainRecycler.getValue();

            add.setTag(goods);
            reduce.setTag(goods);
            delete.setTag(mainRecycler);
            check.setTag(goods);
            content_layout.setTag(goods);
            adapter.itemHelper.hideMenu();

            img.showImg(goods.getThumbnail(), TextUtil.IMG.thumbnail);
            name.setText(goods.getName());
            sn.setText(String.format(context.getString(R.string.cart_sn), goods.getGoodsSn()));

            // Expects at least one specification, and the second defaults to Free Size. For
            // example, a list holding only "Red" is shown as Red with Free Size.
            String p_1 = goods.getSpecification().get(0);
            String p_2 = goods.getSpecification().size() > 1 ? goods.getSpecification().get(1) : "Free Size";

            size.setText(String.format(context.getString(R.string.cart_size), p_1, p_2));

            // Out of stock takes priority over every other state: the quantity stepper is hidden
            // and the price gets bg_txt, whatever isCouldBuy says.
            if (goods.getStock() <= 0) {
                state.setVisibility(View.VISIBLE);
                state.setText((CharSequence) state.getTag());
                quantity_layout.setVisibility(View.GONE);
                price.setTextColor(context.getResources().getColor(R.color.bg_txt));
            } else {
                quantity_layout.setVisibility(View.VISIBLE);
                quantity.setText(String.valueOf(goods.getQuantity()));

                // In stock: buyable items hide the status and colour the price bg_price_n when it
                // differs from the market price, otherwise bg_black. Unbuyable items show the
                // not-on-sale label instead.
                if (goods.isCouldBuy()) {
                    state.setVisibility(View.GONE);
                    if (goods.getPrice() != goods.getMarketPrice())
                        price.setTextColor(context.getResources().getColor(R.color.bg_price_n));
                    else price.setTextColor(context.getResources().getColor(R.color.bg_black));
                } else {
                    state.setVisibility(View.VISIBLE);
                    state.setText(context.getString(R.string.not_on_sale));
                    price.setTextColor(context.getResources().getColor(R.color.bg_txt));
                }
            }

            price.setText(TextUtil.getPrice(context, goods.getPrice()));

            // The market price appears struck through only when it differs from the selling price.
            // Equal prices hide it, so a recycled row never keeps an old value.
            if (goods.getPrice() != goods.getMarketPrice()) {
                market.setVisibility(View.VISIBLE);
                market.setText(TextUtil.getStrikeString(context, goods.getMarketPrice()));
            } else market.setVisibility(View.GONE);


            // The checkbox is usable when util.isSave() is true or the item is both in stock and
            // buyable; otherwise it is disabled and cleared. Its checked state mirrors membership
            // in CartUtil's select list.
            if (util.isSave() || (goods.getStock() > 0 && goods.isCouldBuy())) {
                check.setEnabled(true);
                if (util.getSelectList().contains(goods))
                    check.setChecked(true);
                else check.setChecked(false);
            } else {
                check.setEnabled(false);
                check.setChecked(false);
            }

            // Listeners are replaced on every bind, and each one reads its goods from the view tag
            // set above rather than from a captured variable.
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartObject.goods goods = (CartObject.goods) v.getTag();
                    // Increments only while the quantity is below stock. With stock 3, a quantity
                    // of 3 ignores the tap, and a quantity of 2 becomes 3 and is redisplayed.
                    if (goods.getQuantity() < goods.getStock()) {
                        CartUtil.getInstance().add(goods);
                        quantity.setText(String.valueOf(goods.getQuantity()));
                        adapter.listener.onClick(v);
                    }
                }
            });

            reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CartObject.goods goods = (CartObject.goods) view.getTag();
                    // The quantity never goes below 1; removing a line goes through delete
                    // instead.
                    if (goods.getQuantity() > 1) {
                        CartUtil.getInstance().reduce(goods);
                        quantity.setText(String.valueOf(goods.getQuantity()));
                        adapter.listener.onClick(view);
                    }
                }
            });

            content_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartObject.goods goods = (CartObject.goods) v.getTag();
                    // For logged-in users, local quantity edits are pushed to the server first, so
                    // the product screen opens only after that save succeeds.
                    if (MyApplication.loginStatus) synchronyCart(goods);
                    else goToPdt(goods);
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainRecycler mainRecycler = (MainRecycler) v.getTag();
                    // Logged-in deletes go to the server first. Guests only remove the line from
                    // CartUtil.
                    if (MyApplication.loginStatus) deleteItem(mainRecycler);
                    else notifyDataSetChanged(mainRecycler);
                }
            });

            // Adds the goods to CartUtil's selection or removes them, then notifies the adapter
            // listener with the checkbox.
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    CartObject.goods goods = (CartObject.goods) compoundButton.getTag();
                    if (b) {
                        util.addSelect(goods);
                    } else util.deleteSelect(goods);
                    adapter.listener.onClick(compoundButton);
                }
            });

        }

        /**
         * Posts a deletion of this single goods id, with an empty edit map, to the cart edit
         * endpoint. The local list changes only on an OK reply; otherwise the server message is
         * shown as a toast.
         */
        private void deleteItem(final MainRecycler main) {
            JSONObject json = new JSONObject();
            try {
                CartObject.goods goods = (CartObject.goods) main.getValue();
                json.put("userId", MyApplication.getUser_2().getUserId());
                json.put("deleteIds", String.valueOf(goods.getId()));
                json.put("editMap", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpUtils.post(HttpPath.cartEdit, json, new MyCallback(context) {
                @Override
                public void onSuccess(Response<String> response) {
                    super.onSuccess(response);
                    // portal is checked only after super.onSuccess has run.
                    if (portal.isOK()) notifyDataSetChanged(main);
                    else MyToast.sendToast(CartHolder.this.context, portal.getMsg());
                }
            });
        }

        /**
         * Removes the goods from CartUtil, redraws the whole list and reports the delete view to
         * the adapter listener. Both the guest path and a successful server delete use this.
         */
        private void notifyDataSetChanged(MainRecycler main) {
            CartObject.goods goods = (CartObject.goods) main.getValue();
            util.delete(goods);
            adapter.notifyDataSetChanged();
            adapter.listener.onClick(delete);
        }

        /**
         * Sends CartUtil's pending quantity edits as editMap, with no deletions, and opens the
         * product only when the server accepts them.
         */
        private void synchronyCart(final CartObject.goods goods) {
            JSONObject json = new JSONObject();
            try {
                json.put("userId", MyApplication.getUser_2().getUserId());
                json.put("deleteIds", "");
                json.put("editMap", util.synchronyCart());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpUtils.post(HttpPath.cartEdit, json, new MyCallback(context) {
                @Override
                public void onSuccess(Response<String> response) {
                    super.onSuccess(response);
                    if (portal.isOK()) goToPdt(goods);
                    else {
                        MyToast.sendToast(CartHolder.this.context, portal.getMsg());
                    }
                }
            });
        }

        /**
         * Opens ProductActivity for a result with request code CkRequest.CART, passing the goods
         * as a serializable extra together with fromBag set to true.
         */
        private void goToPdt(CartObject.goods goods) {
            StartUtil util = new StartUtil(context);
            util.setSerializable(goods);
            util.setRequest(CkRequest.CART);
            util.putExtra("fromBag", true);
            util.startForActivity(ProductActivity.class);
        }
    }
}
