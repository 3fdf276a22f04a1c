/*
 * Binds each GOODSLIST row: a title, a "more" link, an image banner and a grid of goods, all taken
 * from one NavigationObject. The "more" link, banner taps and the banner's last-page callback all
 * go through setClick, which opens ProductListActivity with the NavigationObject. A tap on a grid
 * cell opens ProductActivity with that cell's GoodsItem. onBindViewHolder stores the item in a
 * delegate field that showView reads straight away.
 */
package com.pedro.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.GoodsGroupAdapter;
import com.pedro.app.R;
import com.pedro.banner.Banner;
import com.pedro.banner.listener.LastPageListener;
import com.pedro.banner.listener.OnBannerClickListener;
import com.pedro.constant.Recycler;
import com.pedro.customview.ShownGridView;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.NavigationObject;
import com.pedro.product.ProductActivity;
import com.pedro.product.ProductListActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsGroupDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * Shared by all holders and holding only the most recently bound item, so showView must run
     * right after it is set.
     */
    private MainRecycler mainRecycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.GOODSLIST;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new GoodsGroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_goods_group, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        this.mainRecycler = items.get(position);
        GoodsGroupHolder holder_ = (GoodsGroupHolder) holder;
        holder_.showView();
    }

    private class GoodsGroupHolder extends RecyclerView.ViewHolder {

        private Context context;
        private TextView title, more;
        private Banner banner;
        private ShownGridView gridView;

        public GoodsGroupHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            title = itemView.findViewById(R.id.gg_title);
            more = itemView.findViewById(R.id.gg_more);
            banner = itemView.findViewById(R.id.gg_img);
            gridView = itemView.findViewById(R.id.gg_grid);
        }

        public void showView() {
            // The value of a GOODSLIST row must be a NavigationObject; any other type fails this
            // cast.
            final NavigationObject object = (NavigationObject) mainRecycler.getValue();
            title.setText(object.getName());
            // The tags carry the object to the click handlers below, which read it from the view
            // when they fire.
            more.setTag(object);
            // Sizes the banner from the object's own width and height before its images are set.
            TextUtil.setImageViewParams(object.getWidth(), object.getHeight(), banner);
            banner.setTag(object);
            // Images are replaced and the banner is restarted on every bind, since holders are
            // reused for other groups.
            banner.setImages(object.getImages());
            banner.start();
            banner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(View view, int position) {
                    NavigationObject item = (NavigationObject) view.getTag();
                    setClick(item);
                }
            });
            banner.setLastPageListener(new LastPageListener() {
                @Override
                public void run(Object data) {
                    // The last-page callback passes its data straight to setClick, so that data
                    // must be a NavigationObject.
                    setClick((NavigationObject) data);
                }
            });
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationObject item = (NavigationObject) v.getTag();
                    setClick(item);
                }
            });
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Expects each grid cell built by GoodsGroupAdapter to carry its GoodsItem as
                    // the view tag; that item is handed to StartUtil as the Serializable for the
                    // product screen.
                    NavigationObject.GoodsItem goodsItem = (NavigationObject.GoodsItem) view.getTag();
                    StartUtil startUtil = new StartUtil(context);
                    startUtil.setSerializable(goodsItem);
                    startUtil.startForActivity(ProductActivity.class);
                }
            });
            List<NavigationObject.GoodsItem> itemList = object.getGoodsList();
            // A missing goods list becomes an empty one, so the grid gets a list with no cells
            // instead of null.
            if (itemList == null) {
                itemList = new ArrayList<>();
            }
            GoodsGroupAdapter adapter = new GoodsGroupAdapter(context, itemList);
            gridView.setAdapter(adapter);
        }

        /**
         * Opens the product list only when TextUtil.isString accepts the object's URL; otherwise
         * the tap does nothing.
         */
        private void setClick(NavigationObject obj) {
            StartUtil util = new StartUtil(context);
            util.setSerializable(obj);
            if (TextUtil.isString(obj.getUrl())) {
                util.startForActivity(ProductListActivity.class);
            }
        }
    }
}
