/*
 * Shows a single navigation title image. Rows of type Recycler.NAVIGATIONTITLE are inflated from
 * holder_navigation_title. On bind, the delegate stores the row in its recycler field and setView
 * reads it back, casts the value to NavigationObject, sizes the MediaView from the object's width
 * and height, and loads its image URL.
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
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.NavigationObject;
import com.pedro.utils.TextUtil;

import java.util.List;

public class NavigationTitleDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * Set by onBindViewHolder immediately before setView, which reads it instead of taking a
     * parameter.
     */
    private MainRecycler recycler;

    public NavigationTitleDelegate(){

    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        // navigation title image
        return items.get(position).getType() == Recycler.NAVIGATIONTITLE;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new NavigationTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_navigation_title, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        recycler = items.get(position);
        ((NavigationTitleHolder) holder).setView();
    }

    private class NavigationTitleHolder extends RecyclerView.ViewHolder{

        public MediaView img;

        public NavigationTitleHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.page_img);
        }

        public void setView(){

            // A matching row's value must be a NavigationObject, or this cast fails.
            NavigationObject nav = (NavigationObject) recycler.getValue();
            // The view is sized before the image is requested, so the picture loads into a view
            // that already has the entry's dimensions.
            TextUtil.setImageViewParams(nav.getWidth(), nav.getHeight(), img);
            img.showImg(nav.getImageUrl(), false);

        }

    }

}
