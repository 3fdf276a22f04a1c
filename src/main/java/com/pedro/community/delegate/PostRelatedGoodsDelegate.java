/*
 * Shows a post's goods labels as a two-column grid nested inside one row of the outer list. The
 * delegate claims rows of type POST_RELATED_GOODS. onBindViewHolder stores the row in the shared
 * mainRecycler field and then calls setView, which reads it, so that order must hold. setView
 * flattens the labels of every image of the row's CommunityObject into POST_GOODS_ITEM rows and
 * gives them to a new RecyclerAdapter on the inner grid.
 */
package com.pedro.community.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.community.entity.CommunityObject;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;

import java.util.ArrayList;
import java.util.List;

public class PostRelatedGoodsDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Row currently being bound. One field serves every holder this delegate creates, so holders
     * read it only inside setView, which is called right after it is set.
     */
    private MainRecycler mainRecycler;


    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.POST_RELATED_GOODS;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new PostRelatedGoodsDelegate.PostRelatedGoodsHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_post_related_goods, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        mainRecycler = items.get(position);
        ((PostRelatedGoodsDelegate.PostRelatedGoodsHolder) holder).setView();
    }

    private class PostRelatedGoodsHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclerView recycler;
        float start = 0;

        PostRelatedGoodsHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.holder_post_related_goods_title);
            recycler = itemView.findViewById(R.id.holder_post_related_goods_recycler);

            // Each label takes one of the two spans, so five labels fill three rows and leave the
            // last row half empty.
            GridLayoutManager manager = new GridLayoutManager(itemView.getContext(), 2);
            recycler.setLayoutManager(manager);
        }

        public void setView() {
            // The row's value must be a CommunityObject, or this cast throws ClassCastException.
            CommunityObject object = (CommunityObject) mainRecycler.getValue();
            List<CommunityObject.ImageItem> imageList = object.getImages();

            List<MainRecycler> list = getList(imageList);
            // A fresh adapter is set on every bind, replacing the one left by the holder's
            // previous row.
            RecyclerAdapter adapter = new RecyclerAdapter(list);
            recycler.setAdapter(adapter);
        }

        /**
         * Keeps image order, then label order. Images whose label list is null or empty add
         * nothing: images with 2, null and 1 labels give 3 rows, and an empty image list gives an
         * empty grid.
         */
        private List<MainRecycler> getList(List<CommunityObject.ImageItem> imageList) {
            List<MainRecycler> mainRecyclerList = new ArrayList<>();
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get(i).getLabelList() != null && imageList.get(i).getLabelList().size() > 0) {
                    for (int j = 0; j < imageList.get(i).getLabelList().size(); j++) {
                        // Every element of a label list must be a CommunityObject.Label, or this
                        // cast fails.
                        CommunityObject.Label item = (CommunityObject.Label) imageList.get(i).getLabelList().get(j);
                        MainRecycler recycler = new MainRecycler();
                        recycler.setType(Recycler.POST_GOODS_ITEM);
                        recycler.setValue(item);
                        mainRecyclerList.add(recycler);
                    }
                }
            }
            return mainRecyclerList;
        }
    }
}
