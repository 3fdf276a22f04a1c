/*
 * Shows one classification tile in a list of MainRecycler rows. It claims rows of type
 * HOMECLASSIFICATIONLISTITEM and inflates a tile layout. On bind it sizes the image to half the
 * screen width at a 4:5 ratio and fills the image, name and tag from a
 * ClassificationListObject.ClassificationItem. onBindViewHolder stores the row in the shared
 * recycler field and then calls setView, which reads that field, so the two steps must stay in
 * this order. Tapping the tile opens ProductListActivity with the bound item passed through
 * StartUtil.
 */
package com.pedro.newHome.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.ClassificationListObject;
import com.pedro.product.ProductListActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.io.Serializable;
import java.util.List;

public class HomeClassificationListItemDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Shared by every holder of this delegate and holding only the row being bound at the moment,
     * so a holder must not read it after setView returns.
     */
    private MainRecycler recycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.HOMECLASSIFICATIONLISTITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new RecommendBackgroundItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_home_classification_list_item, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int i, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> list) {
        recycler = items.get(i);
        RecommendBackgroundItemHolder holder = (RecommendBackgroundItemHolder) viewHolder;
        holder.setView();
    }

    private class RecommendBackgroundItemHolder extends RecyclerView.ViewHolder{
        private Context context;
        private LinearLayout root_layout;
        private ImageView img;
        private TextView name;
        private TextView tag;

        private RecommendBackgroundItemHolder(@NonNull View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            this.root_layout = itemView.findViewById(R.id.home_classification_list_item_root);
            this.img = itemView.findViewById(R.id.home_classification_list_item_img);
            this.name = itemView.findViewById(R.id.home_classification_list_item_name);
            this.tag = itemView.findViewById(R.id.home_classification_list_item_tag);

        }

        public void setView(){
            // Two tiles share the screen width minus 24dp. With widthPixels 1080 and dp2px
            // returning 72, width is (1080 - 72) / 2 = 504 and height is 504 * 5 / 4 = 630.
            int width = (MyApplication.dm.widthPixels - TextUtil.dp2px(context, 24.0F)) / 2;
            int height = width * 5 / 4;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            img.setLayoutParams(lp);

            Serializable item = recycler.getValue();
            // The click handler reads the item back from this tag rather than from the shared
            // field, so each tile opens its own item even after other rows have been bound.
            root_layout.setTag(item);

            // Any other value type leaves the image and texts as the recycled holder last showed
            // them, though the size, tag and click handler are still applied.
            if(item instanceof ClassificationListObject.ClassificationItem){
                ClassificationListObject.ClassificationItem mItem = (ClassificationListObject.ClassificationItem) item;
                ImageLoader.getInstance().displayImage(mItem.getImageUrl(), img);
                name.setText(mItem.getName());
                tag.setText(mItem.getTag());
            }

            root_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Serializable item = (Serializable) view.getTag();
                    StartUtil util = new StartUtil(context);
                    util.setSerializable(item);
                    util.startForActivity(ProductListActivity.class);
                }
            });

        }


    }

}
