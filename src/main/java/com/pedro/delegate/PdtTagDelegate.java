/*
 * Shows one tag name for rows typed Recycler.PDTTAG, such as those ProductItemDelegate builds from
 * comma-separated tag names for its nested list. onBindViewHolder stores the row in mainRecycler
 * and the holder's setView reads it at once.
 */
package com.pedro.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.PdtTagObject;

import java.util.List;

public class PdtTagDelegate extends AdapterDelegate<List<MainRecycler>> {

    private MainRecycler mainRecycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        // Claims only PDTTAG rows in the shared list.
        return items.get(position).getType() == Recycler.PDTTAG;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new PdtTagHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_pdttag,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        mainRecycler = items.get(position);
        ((PdtTagHolder)holder).setView();
    }

    private class PdtTagHolder extends RecyclerView.ViewHolder{

        private TextView name;

        public PdtTagHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.holder_pdt_tag);
        }

        public void setView(){
            // The row value must be a PdtTagObject. The name is shown as given, so a tag split out
            // of "a, b" keeps its leading space.
            PdtTagObject tag = (PdtTagObject) mainRecycler.getValue();
            name.setText(tag.getName());
        }
    }
}
