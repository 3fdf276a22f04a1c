/*
 * Draws the single HOMEBANNERBGITEM image row that HomeBannerBgDelegate builds. Size and click
 * behaviour come from the RecyclerAdapter given to the constructor, whose width, height and
 * listener fields the parent row sets. Binding follows the same pattern as the parent:
 * onBindViewHolder stores the row in a shared field, and setView reads it straight away.
 */
package com.pedro.newHome.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.utils.TextUtil;

import java.util.List;

public class HomeBannerBgItemDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Holds only the last bound row; setView reads it right after onBindViewHolder writes it.
     */
    private MainRecycler recycler;
    /**
     * Source of width, height and listener; these fields are read on every bind and click, not
     * copied at construction.
     */
    private RecyclerAdapter adapter;

    public HomeBannerBgItemDelegate(RecyclerAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> list, int i) {
        return list.get(i).getType() == Recycler.HOMEBANNERBGITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new HomeBannerBgItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_home_bannerbg_item,viewGroup,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> list, int i, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> list1) {
        recycler = list.get(i);
        ((HomeBannerBgItemHolder)viewHolder).setView();
    }

    public class HomeBannerBgItemHolder extends RecyclerView.ViewHolder{

        private TextView title;
        private MediaView media;

        private HomeBannerBgItemHolder(@NonNull View view) {
            super(view);
            title = view.findViewById(R.id.home_bannerbg_item_title_right);
            media = view.findViewById(R.id.home_bannerbg_item_media);
        }

        public void setView(){
            HomeNavigationObject.ImageItem item = (HomeNavigationObject.ImageItem)recycler.getValue();
            // Resizes the media view to the width and height the parent row copied from its
            // navigation object onto the adapter.
            TextUtil.setImageViewParams(adapter.width, adapter.height, media);
            // The title is hidden on every bind, so this row never shows text.
            title.setVisibility(View.GONE);

            // With no source, the media view is hidden so no earlier image stays on show.
            if (TextUtil.isString(item.getSource())){
                media.setVisibility(View.VISIBLE);
                media.showImg(item.getSource(), false);
            } else {
                media.setVisibility(View.INVISIBLE);
            }

            // The handler looks up adapter.listener when the tap happens, so it uses whatever
            // listener the parent row most recently assigned.
            media.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.listener.onClick(v);
                }
            });
        }
    }
}
