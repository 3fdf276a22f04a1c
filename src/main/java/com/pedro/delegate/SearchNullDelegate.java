/*
 * Shows a fixed empty-search layout for entries of type SEARCHNULL. The layout carries no data, so
 * binding does nothing and the holder keeps no view references.
 */
package com.pedro.delegate;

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

/**
 * 搜索为空适配器
 */
public class SearchNullDelegate extends AdapterDelegate<List<MainRecycler>> {

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.SEARCHNULL;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SearchNullHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_search_null, parent, false));
    }

    /**
     * Nothing to bind: every empty-search cell looks the same, so a recycled holder needs no
     * reset.
     */
    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {

    }

    private class SearchNullHolder extends RecyclerView.ViewHolder{

        public SearchNullHolder(View itemView) {
            super(itemView);
        }
    }
}
