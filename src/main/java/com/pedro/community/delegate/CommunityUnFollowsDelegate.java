/*
 * Supplies the header row for the no-follows state. The delegate matches that row type and
 * inflates a fixed layout that needs no data, so binding does nothing. CommunityDelegate removes
 * this row from the top of the list after a successful follow change.
 */
package com.pedro.community.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;

import java.util.List;

public class CommunityUnFollowsDelegate extends AdapterDelegate<List<MainRecycler>> {

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        // 304: "no follows yet" header item
        return items.get(position).getType() == Recycler.COMMUNITY_UNFOLLOWS;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new CommunityUnFollowsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_community_unfollows, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {

    }

    /**
     * Keeps no view references, as nothing in the row changes per item.
     */
    private class CommunityUnFollowsHolder extends RecyclerView.ViewHolder {

        private CommunityUnFollowsHolder(View itemView) {
            super(itemView);

        }

    }
}
