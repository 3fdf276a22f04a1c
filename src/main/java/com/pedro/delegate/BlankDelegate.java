/*
 * Provides the spacer row for items of type BLANK by inflating holder_blank, with nothing to bind.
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

public class BlankDelegate extends AdapterDelegate<List<MainRecycler>> {

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.BLANK;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new BlankHolder(inflater.inflate(R.layout.holder_blank, parent, false));
    }

    /**
     * Binding does nothing, so the row's look comes wholly from the layout.
     */
    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
    }

    /**
     * The holder keeps no view references, since nothing in the row changes per item.
     */
    private class BlankHolder extends RecyclerView.ViewHolder {
        public BlankHolder(View view) {
            super(view);
        }
    }
}
