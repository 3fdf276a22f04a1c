/*
 * Builds a product-showcase row for list items of type PDTMODE, showing a banner of goods, a
 * horizontal strip of goods thumbnails, tag chips, and the name and price of the first good.
 * onBindViewHolder stores the bound item in a delegate-wide field and then calls the holder's
 * setView, which reads that field, so the two steps must stay in that order. The banner and the
 * thumbnail strip share one list of items and are kept in step through goodsAdapter.itemChecked
 * and banner.setSelectedPosition. Taps on the banner, a thumbnail, the last banner page or the
 * info area each open ProductActivity with the tapped item serialized.
 */
package com.pedro.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.banner.Banner;
import com.pedro.banner.listener.LastPageListener;
import com.pedro.banner.listener.OnBannerClickListener;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.PdtListObject;
import com.pedro.entity.PdtTagObject;
import com.pedro.product.ProductActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsModeDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Holds the item bound most recently; setView reads it instead of taking a parameter, so it is
     * only valid directly after onBindViewHolder assigns it.
     */
    private MainRecycler mainRecycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        // RecyclerAdapter picks this delegate for a position only when the item's type is PDTMODE.
        return items.get(position).getType() == Recycler.PDTMODE;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the holder's view itself.
        return new GoodsModeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_goods_mode,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // This assignment must run before setView, because setView reads mainRecycler rather than
        // the position.
        mainRecycler = items.get(position);
        ((GoodsModeHolder)holder).setView();
    }

    private class GoodsModeHolder extends RecyclerView.ViewHolder{
        private Context context;
        private Banner banner;
        private RecyclerView goods;
        private RecyclerView states;
        private LinearLayout mode_layout;
        private TextView name;
        private LinearLayout price_layout;
        private TextView n_price,z_price;
        private TextView price;
        /**
         * Raw list from getValues; each element is cast to MainRecycler where it is used.
         */
        private List<?> items;

        public GoodsModeHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            banner = itemView.findViewById(R.id.holder_mode_banner);
            goods = itemView.findViewById(R.id.holder_mode_recycler);
            states = itemView.findViewById(R.id.holder_mode_state);
            name = itemView.findViewById(R.id.holder_mode_name);
            mode_layout = itemView.findViewById(R.id.holder_mode_layout);
            price_layout = itemView.findViewById(R.id.holder_mode_price_layout);
            n_price = itemView.findViewById(R.id.holder_mode_n_price);
            z_price = itemView.findViewById(R.id.holder_mode_z_price);
            price = itemView.findViewById(R.id.holder_mode_price);

            // Each RecyclerView gets its own LinearLayoutManager, since one manager cannot be
            // attached to two views at once.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            states.setLayoutManager(layoutManager);

            LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
            layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
            goods.setLayoutManager(layoutManager2);
        }

        public void setView(){
            // The item's values must be non-empty, because items.get(0) throws on an empty list.
            items = mainRecycler.getValues();

            // The first value is the lead good: it supplies the name, the prices and the tags, and
            // it is the initial highlighted thumbnail.
            MainRecycler main = (MainRecycler) items.get(0);
            PdtListObject.GoodsItem pdt = (PdtListObject.GoodsItem) main.getValue();
            // Banner width is the screen width minus a 20dp margin; for example, if dp2px gives 60
            // for 20dp on a 1080px screen, the width is 1020.
            int width = MyApplication.dm.widthPixels - TextUtil.dp2px(context,20.0F);
            TextUtil.setProductViewParams(width,banner);
            // The tag is read back by the info-area click listener further down, which opens this
            // item.
            mode_layout.setTag(main);

            name.setText(pdt.getName());

            // When the market price equals the selling price, only the single price view shows;
            // otherwise the selling price and the market price (formatted through getStrikeString)
            // show together in price_layout.
            if (pdt.getMarketPrice()==pdt.getPrice()){
                price_layout.setVisibility(View.GONE);
                price.setVisibility(View.VISIBLE);
                price.setText(TextUtil.getPrice(context,pdt.getPrice()));
            }else {
                price_layout.setVisibility(View.VISIBLE);
                price.setVisibility(View.GONE);
                z_price.setText(TextUtil.getPrice(context,pdt.getPrice()));
                n_price.setText(TextUtil.getStrikeString(context,pdt.getMarketPrice()));
            }


            // The chips come from the good's comma-separated tag names, built by getStateList.
            RecyclerAdapter adapter = new RecyclerAdapter(getStateList(pdt.getTagsName()));
            states.setAdapter(adapter);

            // The loop changes every value's type to ADITEMGOODS, so that RecyclerAdapter renders
            // them as thumbnails. These same objects are then handed to the banner, so they keep
            // the new type there too.
            List<MainRecycler> list = new ArrayList<>();
            for (int i = 0;i<items.size();i++){
                MainRecycler recycler = (MainRecycler) items.get(i);
                recycler.setType(Recycler.ADITEMGOODS);
                list.add(recycler);
            }

            RecyclerAdapter goodsAdapter = new RecyclerAdapter(list);
            // itemChecked marks which thumbnail is highlighted; it starts on the lead good.
            goodsAdapter.itemChecked = main;
            goodsAdapter.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each thumbnail view carries its item as its tag, which is why the listener
                    // reads the tag instead of a position.
                    Serializable model = (Serializable) v.getTag();
                    startProduct(model);

                    goodsAdapter.itemChecked = model;

                    // Rebinding every thumbnail clears the old highlight and draws the new one;
                    // after that, the banner moves to the same item.
                    goodsAdapter.notifyDataSetChanged();
                    banner.setSelectedPosition(model);
                }
            };
            goods.setAdapter(goodsAdapter);

            // The banner shares the thumbnail list, so a banner page index matches the same item
            // in the strip; start is called after setImages so the pages exist.
            banner.setTag(main);
            banner.setImages(items);
            banner.start();

            banner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(View view, int position) {
                    // The banner passes the view of the clicked page, whose tag is expected to
                    // hold that page's MainRecycler.
                    MainRecycler model = (MainRecycler) view.getTag();
                    startProduct(model);
                }
            });
            banner.setLastPageListener(new LastPageListener() {
                @Override
                public void run(Object object) {
                    // LastPageListener hands over an object, which is opened as a product just
                    // like a tapped thumbnail.
                    Serializable model = (Serializable) object;
                    startProduct(model);
                }
            });

            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    // When a banner page is selected by a swipe or by auto-scroll, the matching
                    // thumbnail is highlighted, keeping the strip in step with the banner.
                    Serializable item = (Serializable) banner.getImages().get(position);

                    goodsAdapter.itemChecked = item;
                    goodsAdapter.notifyDataSetChanged();
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            mode_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainRecycler main = (MainRecycler) v.getTag();
                    startProduct(main);
                }
            });
        }

        /**
         * Each navigation builds a new StartUtil, attaches the item as a Serializable extra and
         * starts ProductActivity.
         */
        private void startProduct(Serializable object){
            StartUtil util = new StartUtil(context);
            util.setSerializable(object);
            util.startForActivity(ProductActivity.class);
        }

        /**
         * Null or non-string input gives an empty list. "a,b" gives two chips and "a" gives one.
         * Because String.split drops trailing empty strings, "a,b," also gives two chips, while
         * ",a" keeps the leading empty name.
         */
        private List<MainRecycler> getStateList(String names){
            List<MainRecycler> list = new ArrayList<>();
            if (TextUtil.isString(names)){
                if (names.contains(",")){
                    String[] strings = names.split(",");
                    for (int i = 0;i<strings.length;i++){
                        list.add(getMain(strings[i]));
                    }
                }else {
                    list.add(getMain(names));
                }
            }
            return list;
        }

        /**
         * Wraps one tag name in a PdtTagObject inside a MainRecycler of type PDTTAG, so
         * RecyclerAdapter renders it as a chip.
         */
        private MainRecycler getMain(String name){
            MainRecycler m  = new MainRecycler();
            PdtTagObject object = new PdtTagObject();
            object.setName(name);
            m.setValue(object);
            m.setType(Recycler.PDTTAG);
            return m;
        }
    }
}
