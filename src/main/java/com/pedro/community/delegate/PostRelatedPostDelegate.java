/*
 * Shows a post's related posts as a two-column grid nested in one row of the outer list. Rows of
 * type POST_RELATED_POST are claimed. onBindViewHolder stores the row in the shared mainRecycler
 * field before setView reads it. setView wraps each RelatedPost of the row's CommunityObject in a
 * POST_RELATED_POST_ITEM row, the type PostRelatedItemDelegate claims, and sets a new
 * RecyclerAdapter over those rows.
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

public class PostRelatedPostDelegate extends AdapterDelegate<List<MainRecycler>> {
    private MainRecycler mainRecycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.POST_RELATED_POST;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new PostRelatedPostHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_post_related_post, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        mainRecycler = items.get(position);
        ((PostRelatedPostHolder) holder).setView();
    }

    private class PostRelatedPostHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclerView recycler;
        float start = 0;

        PostRelatedPostHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.holder_post_related_post_title);
            recycler = itemView.findViewById(R.id.holder_post_related_post_recycler);
            // Two spans, one per related post, so six posts fill three rows.
            GridLayoutManager manager = new GridLayoutManager(itemView.getContext(), 2);
            recycler.setLayoutManager(manager);
        }

        public void setView() {
            // The row's value must be a CommunityObject, or this cast throws ClassCastException.
            CommunityObject object = (CommunityObject) mainRecycler.getValue();
            List<CommunityObject.RelatedPost> relatedPostList = object.getRelatedPostList();

            List<MainRecycler> list = getList(relatedPostList);
            RecyclerAdapter adapter = new RecyclerAdapter(list);
            // A new adapter replaces the previous row's adapter on every bind.
            recycler.setAdapter(adapter);
        }

        /**
         * Makes one row per post in list order, with no filtering. An empty list gives an empty
         * grid, and a null list throws NullPointerException.
         */
        private List<MainRecycler> getList(List<CommunityObject.RelatedPost> relatedPostList) {
            List<MainRecycler> mainRecyclerList = new ArrayList<>();
            for (int i = 0; i < relatedPostList.size(); i++) {
                CommunityObject.RelatedPost item = relatedPostList.get(i);
                MainRecycler recycler = new MainRecycler();
                recycler.setType(Recycler.POST_RELATED_POST_ITEM);
                recycler.setValue(item);
                mainRecyclerList.add(recycler);
            }
            return mainRecyclerList;
        }
    }
}
