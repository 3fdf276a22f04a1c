/*
 * Renders items of type MAGAZINEITEM as a button labelled with the child's name. Tapping a child
 * of type "linkUrl" serializes it into a StartUtil and opens an activity chosen by its link type.
 * onBindViewHolder stores the item in a shared field that setView reads immediately afterwards.
 */
package com.pedro.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.app.R;
import com.pedro.app.VideoActivity;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.NavigationObject;
import com.pedro.navigation.AdListActivity;
import com.pedro.product.ProductListActivity;
import com.pedro.utils.StartUtil;

import java.util.List;

public class MagazineItemDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Last item bound; only valid during the setView call that follows the assignment.
     */
    private MainRecycler recycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.MAGAZINEITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MagazineItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_magazine_item,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // Assign first, because setView reads recycler rather than the position.
        recycler = items.get(position);
        ((MagazineItemHolder)holder).setView();
    }

    private class MagazineItemHolder extends RecyclerView.ViewHolder{
        private Context context;
        private Button name;
        public MagazineItemHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            name = itemView.findViewById(R.id.magazine_name);
        }

        public void setView(){
            NavigationObject.child object = (NavigationObject.child) recycler.getValue();

            name.setText(object.getName());
            // The child is kept on the button so that a later tap uses this row's data, not
            // whatever item was bound last.
            name.setTag(object);

            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationObject.child item = (NavigationObject.child) v.getTag();
                    // Only "linkUrl" children navigate; any other type ignores the tap.
                    if (item.getType().equals("linkUrl")){
                        StartUtil util = new StartUtil(context);
                        util.setSerializable(item);

                        // "ad" opens AdListActivity, "video" opens VideoActivity and "goods" opens
                        // ProductListActivity; any other link type starts nothing.
                        String type = item.getLinkType();

                        if (type.equals("ad")){
                            util.startForActivity(AdListActivity.class);
                        }

                        if (type.equals("video")){
                            util.startForActivity(VideoActivity.class);
                        }

                        if (type.equals("goods")){
                            util.startForActivity(ProductListActivity.class);
                        }
                    }
                }
            });
        }

    }
}
