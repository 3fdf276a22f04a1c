/*
 * Shows a post's goods labels as a horizontal strip nested in one row of the outer list, with a
 * ProgressBar that tracks how far the strip has been scrolled. Rows of type
 * POST_RELATED_HORIZONTAL_GOODS are claimed. onBindViewHolder stores the row in the shared
 * mainRecycler field before calling setView, which reads it. setView flattens every image's labels
 * into POST_GOODS_ITEM rows, sizes the bar to their count and updates the bar each time scrolling
 * stops.
 */
package com.pedro.community.delegate;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.community.entity.CommunityObject;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;

import java.util.ArrayList;
import java.util.List;

public class PostRelatedGoodsHorizontalDelegate extends AdapterDelegate<List<MainRecycler>> {
    private MainRecycler mainRecycler;


    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.POST_RELATED_HORIZONTAL_GOODS;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new PostRelatedGoodsHorizontalDelegate.PostRelatedGoodsHorizontalHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_post_related_goods_horizontal, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        mainRecycler = items.get(position);
        ((PostRelatedGoodsHorizontalDelegate.PostRelatedGoodsHorizontalHolder) holder).setView();
    }

    private class PostRelatedGoodsHorizontalHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private RecyclerView recycler;
        /**
         * Kept as a field so the scroll listener can ask it which items are visible.
         */
        private LinearLayoutManager manager;

        private PostRelatedGoodsHorizontalHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.holder_post_related_horizontal_progressbar);
            recycler = itemView.findViewById(R.id.holder_post_related_horizontal_recycler);
            manager = new LinearLayoutManager(itemView.getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycler.setLayoutManager(manager);
        }

        @SuppressLint("ClickableViewAccessibility")
        public void setView() {
            CommunityObject object = (CommunityObject) mainRecycler.getValue();
            List<CommunityObject.ImageItem> imageList = object.getImages();

            List<MainRecycler> list = getList(imageList);
            // The bar's maximum is the label count and it starts at 2, so 5 labels show 2 of 5.
            // With 0 or 1 labels the progress is not set here.
            progressBar.setMax(list.size());
            if (list.size() >= 2) {
                progressBar.setProgress(2);
            }
            RecyclerAdapter adapter = new RecyclerAdapter(list);
            recycler.setAdapter(adapter);
            recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // The two-argument setProgress, which animates the change, exists only from API 24
                // (N).
                @RequiresApi(api = Build.VERSION_CODES.N)
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Uses the last fully visible item and falls back to the last partly
                        // visible one when none is fully shown. If items 0 to 2 are fully visible,
                        // progress becomes 3. An empty strip yields -1 and so progress 0.
                        int lastPosition = manager.findLastCompletelyVisibleItemPosition() != -1 ? manager.findLastCompletelyVisibleItemPosition() : manager.findLastVisibleItemPosition();
                        progressBar.setProgress(lastPosition + 1, true);
                    }
                }
            });

        }

        /**
         * Same flattening as the grid delegate: image order, then label order, skipping images
         * with a null or empty label list. Each label must be a CommunityObject.Label or the cast
         * fails.
         */
        private List<MainRecycler> getList(List<CommunityObject.ImageItem> imageList) {
            List<MainRecycler> mainRecyclerList = new ArrayList<>();
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get(i).getLabelList() != null && imageList.get(i).getLabelList().size() > 0) {
                    for (int j = 0; j < imageList.get(i).getLabelList().size(); j++) {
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
