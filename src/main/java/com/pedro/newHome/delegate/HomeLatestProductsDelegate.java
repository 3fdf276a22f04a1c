/*
 * Draws a row made of a title and a horizontal list of goods, with a ProgressBar that follows how
 * far the user has scrolled. setView turns the row's goods into child rows of type
 * HOMELATESTPRODUCTSITEM, adds one trailing "more" entry, and hands them to a new RecyclerAdapter
 * whose listener opens the row's link. As in the other delegates, onBindViewHolder stores the row
 * in a shared field that setView reads straight after. The holder keeps its scroll listener so
 * that a rebind can remove the old listener before it adds the new one.
 */
package com.pedro.newHome.delegate;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeLatestProductsDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Row set by onBindViewHolder and read right away by setView. All holders of this delegate
     * share it.
     */
    private MainRecycler mainRecycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.HOMELATESTPRODUCTS;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HomeLatestProductsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_home_latest_products, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        mainRecycler = items.get(position);
        HomeLatestProductsHolder totalHolder = (HomeLatestProductsHolder) holder;
        totalHolder.setView();
    }

    private class HomeLatestProductsHolder extends RecyclerView.ViewHolder {
        private RelativeLayout title_layout;
        private TextView title;
        private ProgressBar progressBar;
        private RecyclerView recycler;
        private LinearLayoutManager manager;
        private HomeNavigationObject object;
        private RecyclerView.OnScrollListener scrollListener;

        private HomeLatestProductsHolder(View view) {
            super(view);
            title_layout = view.findViewById(R.id.home_latest_products_title_layout);
            title = view.findViewById(R.id.home_latest_products_title);
            progressBar = view.findViewById(R.id.home_latest_products_progressbar);
            recycler = view.findViewById(R.id.home_latest_products_recycler);
            //添加linearlayout管理器,并设置为线性水平排列
            manager = new LinearLayoutManager(view.getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycler.setLayoutManager(manager);
        }

        @SuppressLint("ClickableViewAccessibility")
        public void setView() {
            object = (HomeNavigationObject) mainRecycler.getValue();
            // The list always has at least one entry, because the "more" card is always appended.
            List<MainRecycler> list = getList(object.getGoodsList());
            final RecyclerAdapter adapter = new RecyclerAdapter(list);
            // The maximum counts the "more" card. For example, 5 goods give a maximum of 6, and
            // progress starts at 2. With only the "more" entry, progress is left as it was.
            progressBar.setMax(list.size());
            if (list.size() >= 2) {
                progressBar.setProgress(2);
            }
            // The listener is stored on the child adapter. HomeLatestProductsItemDelegate calls
            // listener on the adapter it was built with when its "more" card is tapped.
            adapter.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity context = (BaseActivity) itemView.getContext();
                    context.app.linkClick(context, object);
                }
            };
            recycler.setTag(object);
            recycler.setAdapter(adapter);
            // Without this removal, each rebind of a recycled holder would add another listener
            // driving the same bar.
            if (scrollListener != null) {
                recycler.removeOnScrollListener(scrollListener);
            }
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.N)
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int pos;
                        // This returns -1 when no card is fully visible, for example when one card
                        // is wider than the viewport, and then the last partly visible card is
                        // used. The position counts from zero, so pos 3 gives progress 4 out of 6.
                        if (manager.findLastCompletelyVisibleItemPosition() != -1) {
                            pos = manager.findLastCompletelyVisibleItemPosition();
                        } else {
                            pos = manager.findLastVisibleItemPosition();
                        }
                        progressBar.setProgress(pos + 1, true);
                    }
                }
            };
            recycler.addOnScrollListener(scrollListener);
            if (TextUtil.isString(object.getName())) {
                title_layout.setVisibility(View.VISIBLE);
                title.setText(object.getName());
            } else {
                title_layout.setVisibility(View.GONE);
            }
        }

        /**
         * A null goods list yields only the "more" entry.
         */
        private List<MainRecycler> getList(List<HomeNavigationObject.GoodsItem> goodsList) {
            List<MainRecycler> list = new ArrayList<>();
            if (goodsList != null) {
                for (int i = 0; i < goodsList.size(); i++) {
                    MainRecycler recycler = new MainRecycler();
                    recycler.setType(Recycler.HOMELATESTPRODUCTSITEM);
                    recycler.setValue(goodsList.get(i));
                    list.add(recycler);
                }
            }
            return setMore(list);
        }

        /**
         * Appends a GoodsItem flagged as "more" with the same view type, so the item delegate
         * draws it as the last card of the strip.
         */
        private List<MainRecycler> setMore(List<MainRecycler> list) {
            HomeNavigationObject.GoodsItem navigationObject = new HomeNavigationObject.GoodsItem();
            navigationObject.setMore(true);
            MainRecycler recycler = new MainRecycler();
            recycler.setType(Recycler.HOMELATESTPRODUCTSITEM);
            recycler.setValue(navigationObject);
            list.add(recycler);
            return list;
        }
    }
}
