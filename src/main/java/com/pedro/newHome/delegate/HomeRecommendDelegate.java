/*
 * Renders a HOMERECOMMEND section: a title, a horizontal list of its goods, and, in the two-row
 * style, a progress bar tracking how far the list is scrolled. onBindViewHolder stores the row in
 * mainRecycler and calls setView, which reads it at once. setView removes old scroll listeners and
 * hides everything when the section has no goods. Otherwise it picks the one-row style when the
 * section type is "recommend", or the two-row grid style for any other type. Both styles wrap the
 * goods plus a trailing "more" entry into rows for a new RecyclerAdapter, and store on that
 * adapter a listener that passes the section object to linkClick.
 */
package com.pedro.newHome.delegate;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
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

public class HomeRecommendDelegate extends AdapterDelegate<List<MainRecycler>> {

    private MainRecycler mainRecycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.HOMERECOMMEND;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_home_recommend, parent,false);
        return new RecommendHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        this.mainRecycler = items.get(position);
        ((RecommendHolder)holder).setView();
    }


    private class RecommendHolder extends RecyclerView.ViewHolder {

        private HomeNavigationObject object;
        private RelativeLayout title_layout;
        private RecyclerView recycler;
        private TextView title;
        private ProgressBar progressBar;
        private GridLayoutManager manager;

        private RecommendHolder(View itemView) {
            super(itemView);
            title_layout = itemView.findViewById(R.id.home_recommend_title_layout);
            title = itemView.findViewById(R.id.home_recommend_title);
            recycler = itemView.findViewById(R.id.home_recommend_recycler);
            progressBar = itemView.findViewById(R.id.home_recommend_progressbar);
        }

        public void setView(){
            this.object = (HomeNavigationObject) mainRecycler.getValue();
            // Cleared first because setNewRecommendView adds a scroll listener on each bind.
            // Without this, a recycled holder would pile up listeners from earlier sections.
            recycler.clearOnScrollListeners();

            // A null or empty goods list clears the views and returns early.
            if (object.getGoodsList() == null || object.getGoodsList().size() < 1) {
                title_layout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // Removing the adapter stops a recycled holder from still showing the previous
                // section's goods.
                recycler.setAdapter(null);
                return;
            }

            if (object.getType().equals("recommend")){
                setRecommendView();    //  原先的推薦商品樣式(1列)
            } else {
                setNewRecommendView();    //  新的樣式(2列)
            }


        }

        private void setRecommendView(){
            // The one-row style uses RECOMMENDITEM rows and keeps the progress bar hidden.
            List<MainRecycler> data = getRecommendList(object.getGoodsList(),Recycler.RECOMMENDITEM);
            progressBar.setVisibility(View.GONE);

            // A local manager is used here. The field manager is set only by setNewRecommendView,
            // where the scroll listener reads it.
            LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycler.setLayoutManager(manager);
            RecyclerAdapter adapter = new RecyclerAdapter(data);
            // The listener is kept on the adapter rather than on a view. HomeRecommendItemDelegate
            // calls its adapter's listener when the trailing more tile is tapped.
            adapter.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity)itemView.getContext()).app.linkClick(itemView.getContext(),object);
                }
            };
            recycler.setTag(object);
            recycler.setAdapter(adapter);

            if (TextUtil.isString(object.getName())){
                title_layout.setVisibility(View.VISIBLE);
                title.setText(object.getName());
            } else {
                title_layout.setVisibility(View.GONE);
            }
        }

        private void setNewRecommendView(){
             //   2列

            List<MainRecycler> data = getRecommendList(object.getGoodsList(),Recycler.HOMERECOMMENDITEM);
            progressBar.setVisibility(View.VISIBLE);

            // data already includes the trailing more entry. Two goods give a size of 3 and a
            // two-row grid, while one good plus more fits in a single row.
            if (data.size() > 2){
                manager = new GridLayoutManager(itemView.getContext(),2,GridLayoutManager.HORIZONTAL,false);
                recycler.setLayoutManager(manager);
            } else {
                manager = new GridLayoutManager(itemView.getContext(),1,GridLayoutManager.HORIZONTAL,false);
                recycler.setLayoutManager(manager);
            }

            // Rounded up to an even count so that count / 2 is the number of grid columns. Five
            // goods plus more make 6, giving a maximum of 3. Four goods plus more make 5, rounded
            // to 6, also a maximum of 3.
            int count = data.size() % 2 == 0 ? data.size() : data.size() + 1;
            progressBar.setMax(count / 2);
            // With 4 or more entries, the first screen is taken to show two columns, so progress
            // starts at 2. Fewer entries start full: 3 entries give a count of 4 and progress of 2
            // out of 2.
            if (data.size() >= 4){  //  進度條第一頁寬度設2
                progressBar.setProgress(2);
            } else {
                progressBar.setProgress(count / 2);
            }
            RecyclerAdapter adapter = new RecyclerAdapter(data);
            adapter.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity)itemView.getContext()).app.linkClick(itemView.getContext(),object);
                }
            };
            recycler.setTag(object);
            recycler.setAdapter(adapter);

            recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.N)
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            int position;
                            // The method returns -1 when no item is fully visible, so the last
                            // partly visible item is used instead.
                            if (manager.findLastCompletelyVisibleItemPosition() != -1){
                                position = manager.findLastCompletelyVisibleItemPosition();
                            } else {
                                position = manager.findLastVisibleItemPosition();
                            }
                            // Converts the zero-based position into a number of items seen, then
                            // rounds up to columns. Last position 4 gives 5 items and progress 3;
                            // position 5 gives 6 items, also progress 3.
                            position = position + 1;

                            if (position % 2 == 0){
                                progressBar.setProgress(position / 2, true);
                            } else
                                progressBar.setProgress((position + 1) / 2, true);
                            break;
                    }

                }
            });

            if (TextUtil.isString(object.getName())){
                title_layout.setVisibility(View.VISIBLE);
                title.setText(object.getName());
            } else {
                title_layout.setVisibility(View.GONE);
            }
        }



        /**
         * Wraps each good with the given row type and then appends the more entry. A null list
         * yields just that one entry.
         */
        private List<MainRecycler> getRecommendList(List<HomeNavigationObject.GoodsItem> goodsList,int layout_type){
            List<MainRecycler> mainRecyclerList = new ArrayList<>();

            if (goodsList != null){

                for (int i = 0; i < goodsList.size(); i++) {

                    MainRecycler data = new MainRecycler();
                    data.setType(layout_type);
                    data.setValue(goodsList.get(i));
                    mainRecyclerList.add(data);

                }

            }

            return setMore(mainRecyclerList,layout_type);
        }

        /**
         * Appends one GoodsItem flagged as more, with the same row type, so it is drawn as the
         * last tile of the list.
         */
        private List<MainRecycler> setMore(List<MainRecycler> data,int layout_type){

            HomeNavigationObject.GoodsItem item = new HomeNavigationObject.GoodsItem();
            item.setMore(true);
            MainRecycler value = new MainRecycler();
            value.setType(layout_type);
            value.setValue(item);
            data.add(value);

            return data;
        }

    }

}
