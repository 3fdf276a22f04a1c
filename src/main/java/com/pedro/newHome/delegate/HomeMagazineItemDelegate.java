/*
 * Draws one child of a magazine as a text label, and a tap on it opens the child's link through
 * the host BaseActivity's app.linkClick. onBindViewHolder stores the row in a field that every
 * holder shares, and setView reads that field straight after.
 */
package com.pedro.newHome.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.HomeNavigationObject;

import java.util.List;

public class HomeMagazineItemDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Row set in onBindViewHolder and read by setView right after.
     */
    private MainRecycler recycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> MainRecyclers, int i) {
        // Claims only rows whose type equals Recycler.HOMEMAGAZINEITEM.
        return MainRecyclers.get(i).getType() == Recycler.HOMEMAGAZINEITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new MagazineItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_home_magazine_item, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> MainRecyclers, int pos, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        recycler = MainRecyclers.get(pos);
        MagazineItemHolder magazineItemHolder = (MagazineItemHolder) viewHolder;
        magazineItemHolder.setView();
    }

    private class MagazineItemHolder extends RecyclerView.ViewHolder {
        private BaseActivity context;
        private TextView name;

        private MagazineItemHolder(View view) {
            super(view);
            // The host must be a BaseActivity, or creating the holder throws.
            context = (BaseActivity) view.getContext();
            name = view.findViewById(R.id.home_magazine_item_name);
        }

        public void setView() {
            HomeNavigationObject.child child = (HomeNavigationObject.child) recycler.getValue();
            name.setText(child.getName());
            // The child is kept as the label's tag, and the click handler reads it from the
            // clicked view, so the tap acts on whatever child was bound last.
            name.setTag(child);
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeNavigationObject.child item = (HomeNavigationObject.child) view.getTag();
                    context.app.linkClick(view.getContext(), item);
                }
            });
        }
    }
}
