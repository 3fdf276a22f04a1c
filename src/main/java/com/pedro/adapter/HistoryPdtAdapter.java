/*
 * Lists previously viewed products in a half-screen-width layout, one HistoryPdtObject per row.
 * getView binds the name, the image and either a single price or a current price next to a
 * struck-through market price. It turns the comma-separated tags string into a horizontal
 * RecyclerAdapter through getStateList and getMain. Tapping a row reads the HistoryPdtObject from
 * the row's tag and opens ProductActivity with it as the serializable extra.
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
import com.pedro.entity.HistoryPdtObject;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.PdtTagObject;
import com.pedro.product.ProductActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览過的商品
 */
public class HistoryPdtAdapter extends BaseAdapter {

    private Context context;
    private List<HistoryPdtObject> list;

    public HistoryPdtAdapter(Context context, List<HistoryPdtObject> list) {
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
            view = LayoutInflater.from(context).inflate(R.layout.holder_prodcut, parent, false);
        }
        MediaView product_img = view.findViewById(R.id.product_img);
        TextView product_z_price = view.findViewById(R.id.product_z_price);
        TextView product_n_price = view.findViewById(R.id.product_n_price);
        TextView product_price = view.findViewById(R.id.product_price);
        TextView product_name = view.findViewById(R.id.product_name);
        RecyclerView product_state_recycler = view.findViewById(R.id.product_state_recycler);

        LinearLayout product_price_layout = view.findViewById(R.id.product_price_layout);

        // A new horizontal layout manager and tag adapter are created on every bind, including
        // binds of recycled views.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        product_state_recycler.setLayoutManager(layoutManager);


        HistoryPdtObject object = list.get(position);
        view.setTag(object);
        // The image width is half the screen width minus 10dp. For example, on a 1080px screen
        // where 10dp is 30px, that gives 510px.
        TextUtil.setProductViewParams((MyApplication.dm.widthPixels / 2) - TextUtil.dp2px(context, 10), product_img);

        product_name.setText(object.getName());
        // When the price equals the market price, only the plain price is shown. Otherwise the
        // price layout shows the current price and the market price struck through.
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

        product_img.showImg(object.getHeadImage(), TextUtil.IMG.medium);

        // The listener reads the entry from the tag rather than capturing position, so a recycled
        // row opens the product it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryPdtObject object = (HistoryPdtObject) view.getTag();
                StartUtil util = new StartUtil(context);
                util.setSerializable(object);
                util.startForActivity(ProductActivity.class);
            }
        });

        return view;
    }

    /**
     * "New,Hot" gives two tags and "New" gives one. Input that TextUtil.isString rejects gives an
     * empty list. Java's split drops trailing empty pieces, so "New," yields only New, while
     * ",New" yields an empty tag followed by New.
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
     * Wraps a tag name in a PdtTagObject typed PDTTAG so that RecyclerAdapter can render it as a
     * product tag.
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
