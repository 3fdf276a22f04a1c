/*
 * Shows featured single products, each an AcMsgItemObject.Goods, using the same product cell as
 * the browsing-history list. getView sizes the image to half the screen and binds the name, image,
 * price display and tags. The tags come from getStateList, which splits the comma-separated tags
 * string and turns each piece into a PDTTAG entry through getMain. Tapping a row reads the Goods
 * from the row's tag and opens ProductActivity with it as the serializable extra.
 */
package com.pedro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.customview.MediaView;
import com.pedro.entity.AcMsgItemObject;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.PdtTagObject;
import com.pedro.product.ProductActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 精品单品
 */
public class ItemPdtAdapter extends BaseAdapter {

    private Context context;
    private List<AcMsgItemObject.Goods> list;

    public ItemPdtAdapter(Context context, List<AcMsgItemObject.Goods> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns null here and getItemId returns 0 for every position, so the bound Goods can only be
     * reached through the row view's tag.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.holder_prodcut, parent, false);
        }
        LinearLayout product_price_layout = view.findViewById(R.id.product_price_layout);
        MediaView product_img = view.findViewById(R.id.product_img);
        TextView product_z_price = view.findViewById(R.id.product_z_price);
        TextView product_n_price = view.findViewById(R.id.product_n_price);
        TextView product_price = view.findViewById(R.id.product_price);
        TextView product_name = view.findViewById(R.id.product_name);
        RecyclerView product_state_recycler = view.findViewById(R.id.product_state_recycler);

        // The layout manager and the tag adapter are rebuilt on each bind, so a recycled row never
        // shows the previous product's tags.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        product_state_recycler.setLayoutManager(layoutManager);

        // Half the screen width minus 10dp. On a 720px screen with 10dp equal to 20px, the image
        // is 340px.
        TextUtil.setProductViewParams((MyApplication.dm.widthPixels / 2) - TextUtil.dp2px(context, 10), product_img);

        AcMsgItemObject.Goods object = list.get(position);
        view.setTag(object);
        product_name.setText(object.getName());
        product_img.showImg(object.getImage(), TextUtil.IMG.medium);

        // Equal prices show one plain price. Different prices show the current price beside a
        // struck-through market price, and the other layout is hidden so a recycled row never
        // shows both.
        if (object.getMarketPrice() == object.getPrice()) {
            product_price_layout.setVisibility(View.GONE);
            product_price.setVisibility(View.VISIBLE);
            product_price.setText(TextUtil.getPrice(context, object.getPrice()));
        } else {
            product_price_layout.setVisibility(View.VISIBLE);
            product_price.setVisibility(View.GONE);
            product_z_price.setText(TextUtil.getPrice(context, object.getPrice()));
            product_n_price.setText(TextUtil.getStrikeString(context, object.getMarketPrice()));
        }
        RecyclerAdapter recyclerAdapter = new RecyclerAdapter(getStateList(object.getTagsName()));
        product_state_recycler.setAdapter(recyclerAdapter);


        // The click handler takes the entry from the clicked view's tag, which getView sets on
        // every bind, so it always matches the current row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AcMsgItemObject.Goods object = (AcMsgItemObject.Goods) view.getTag();
                StartUtil util = new StartUtil(context);
                util.setSerializable(object);
                util.startForActivity(ProductActivity.class);
            }
        });

        return view;
    }

    /**
     * Tags are separated by commas. "Sale,New" gives two tag entries, a single word gives one, and
     * input that TextUtil.isString rejects gives none. Because split drops trailing empty pieces,
     * "Sale," gives just Sale.
     */
    private List<MainRecycler> getStateList(String tagsName) {
        List<MainRecycler> list = new ArrayList<>();
        if (TextUtil.isString(tagsName)) {
            if (tagsName.contains(",")) {//有多个字符串' '
                String[] states = tagsName.split(",");
                for (int i = 0; i < states.length; i++) {
                    MainRecycler mainRecycler = getMain(states[i]);
                    list.add(mainRecycler);
                }
            } else {
                list.add(getMain(tagsName));
            }
        }
        return list;
    }

    /**
     * Each tag name becomes a PdtTagObject inside a MainRecycler of type PDTTAG, which is the form
     * the tag RecyclerAdapter takes.
     */
    private MainRecycler getMain(String object) {
        MainRecycler main = new MainRecycler();
        PdtTagObject pdtTagObject = new PdtTagObject();
        pdtTagObject.setName(object);
        main.setValue(pdtTagObject);
        main.setType(Recycler.PDTTAG);
        return main;
    }

}
