/*
 * Renders a HOMERECOMMENDBACKGROUND section: a background image sized from the section's width and
 * height, an optional title, and a horizontal grid of its goods. onBindViewHolder saves the row in
 * mainRecycler and calls setView, which reads it right away. The goods are rewrapped as
 * HOMERECOMMENDBACKGROUNDITEM rows and handed to a new RecyclerAdapter, so
 * HomeRecommendBackgroundItemDelegate draws each product. The grid gets one or two rows, depending
 * on how tall the background is compared with two product tiles.
 */
package com.pedro.newHome.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendBackgroundDelegate extends AdapterDelegate<List<MainRecycler>> {

    private MainRecycler mainRecycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.HOMERECOMMENDBACKGROUND;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_home_recommend_background,parent,false);
        return new RecommendBackgroundHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        this.mainRecycler = items.get(position);
        ((RecommendBackgroundHolder)holder).setView();
    }


    private class RecommendBackgroundHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the same view as the inherited itemView, so setView can hide or show the whole
         * row.
         */
        private View itemView;
        private MediaView media;
        private TextView title;
        private RecyclerView recycler;
        private GridLayoutManager manager;

        private RecommendBackgroundHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            media = itemView.findViewById(R.id.home_recommend_background_media);
            title = itemView.findViewById(R.id.home_recommend_background_title);
            recycler = itemView.findViewById(R.id.home_recommend_background_recycler);
        }

        public void setView(){
            HomeNavigationObject item = (HomeNavigationObject) mainRecycler.getValue();


            int width = item.getWidth();
            int height = item.getHeight();
            // A zero width or height hides the row. This also keeps the later division by width
            // from running with zero.
            if (width == 0 || height == 0){
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                TextUtil.setImageViewParams(width,height,media);
                //  media
                if (item.getImages() != null && item.getImages().size() > 0){
                    // The second argument is true only for images more than twice as tall as they
                    // are wide, for example 300 by 700.
                    media.showImg(item.getImages().get(0).getSource(),height > width * 2);
                }
                //  Goods
                List<MainRecycler> data = getList(item.getGoodsList());
                // Estimated height of one product tile in pixels, using integer arithmetic. On a
                // 1080 px screen where dp2px gives 210 for 70 and 120 for 40: (1080 - 210) / 2 =
                // 435, then 435 * 5 / 4 = 543, plus 120 = 663. The 435 matches the tile width that
                // HomeRecommendBackgroundItemDelegate computes.
                int itemHigh = (MyApplication.dm.widthPixels - TextUtil.dp2px(recycler.getContext(),70)) / 2 * 5 / 4 + TextUtil.dp2px(recycler.getContext(),40);
                int column = 1;
                // The background's height, scaled to full screen width, decides the row count. For
                // a 750 by 1000 image on that screen, 1000 * 1080 / 750 = 1440, which exceeds 2 *
                // 663 = 1326, so two rows are used.
                if (height * MyApplication.dm.widthPixels / width > itemHigh * 2)
                    column = 2;

                // A new horizontal grid manager and adapter are made on every bind, so a recycled
                // holder drops the previous section's goods.
                manager = new GridLayoutManager(itemView.getContext(),column,GridLayoutManager.HORIZONTAL,false);
                recycler.setLayoutManager(manager);
                RecyclerAdapter adapter = new RecyclerAdapter(data);
                // The section object is attached as the inner list's tag.
                recycler.setTag(item);
                recycler.setAdapter(adapter);

                if (TextUtil.isString(item.getName())){
                    title.setVisibility(View.VISIBLE);
                    title.setText(item.getName());
                } else {
                    title.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Wraps each goods item in a MainRecycler of the item type. A null list gives an empty
         * list, so the grid is simply empty.
         */
        private List<MainRecycler> getList(List<HomeNavigationObject.GoodsItem> goodsList){
            List<MainRecycler> mainRecyclerList = new ArrayList<>();

            if (goodsList != null){

                for (int i = 0; i < goodsList.size(); i++) {

                    MainRecycler data = new MainRecycler();
                    data.setType(Recycler.HOMERECOMMENDBACKGROUNDITEM);
                    data.setValue(goodsList.get(i));
                    mainRecyclerList.add(data);

                }

            }

            return mainRecyclerList;
        }
    }

}
