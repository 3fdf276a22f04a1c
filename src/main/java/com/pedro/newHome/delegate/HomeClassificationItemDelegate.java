/*
 * Draws one classification child as an image, name and tag, and on tap opens ProductListActivity
 * with that child attached through StartUtil. The child object is stored as the root view's tag,
 * and the click handler reads it back from the tapped view, so a tap always uses the child of the
 * holder's latest bind. onBindViewHolder stores the row in the shared field `mainRecycler` before
 * setView reads it.
 */
package com.pedro.newHome.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.product.ProductListActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.io.Serializable;
import java.util.List;

public class HomeClassificationItemDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Last bound row, shared by all holders and read only by the setView call that follows.
     */
    private MainRecycler mainRecycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> list, int i) {
        return list.get(i).getType() == Recycler.HOMECLASSIFICATIONITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new HomeClassificationItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_home_classification_item,viewGroup,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> list, int i, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> list1) {
        mainRecycler = list.get(i);
        ((HomeClassificationItemHolder)viewHolder).setView();
    }

    private class HomeClassificationItemHolder extends RecyclerView.ViewHolder{
        private Context context;
        private LinearLayout root_layout;
        private MediaView image;
        private TextView name;
        private TextView tag;

        private HomeClassificationItemHolder(@NonNull View view) {
            super(view);
            // Kept for building StartUtil in the click handler.
            this.context = view.getContext();
            root_layout = view.findViewById(R.id.home_classification_item_root_layout);
            image = view.findViewById(R.id.home_classification_item_image);
            name = view.findViewById(R.id.home_classification_item_text_name);
            tag = view.findViewById(R.id.home_classification_item_text_label);
        }

        public void setView(){
            // The row value must be a HomeNavigationObject.child, as HomeClassificationDelegate
            // builds them.
            HomeNavigationObject.child object = (HomeNavigationObject.child)mainRecycler.getValue();

            // With no image URL, the image view is hidden so it shows no old image.
            if (TextUtil.isString(object.getImageUrl())){
                image.setVisibility(View.VISIBLE);
                image.showImg(object.getImageUrl(),false);
            }else {
                image.setVisibility(View.INVISIBLE);
            }
            if (TextUtil.isString(object.getName())){
                name.setVisibility(View.VISIBLE);
                name.setText(object.getName());
            }else {
                // Name and tag use GONE and collapse, while the image above uses INVISIBLE and
                // keeps its space, so rows stay aligned.
                name.setVisibility(View.GONE);
            }
            if (TextUtil.isString(object.getTag())){
                tag.setVisibility(View.VISIBLE);
                tag.setText(object.getTag());
            }else {
                tag.setVisibility(View.GONE);
            }

            // Storing the child on the view lets the handler read it back from v rather than from
            // the shared field, which a later bind overwrites.
            root_layout.setTag(object);
            root_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires HomeNavigationObject.child to be Serializable so it can be
                    // handed to StartUtil.
                    Serializable child = (Serializable) v.getTag();

                    StartUtil startUtil = new StartUtil(context);
                    startUtil.setSerializable(child);
                    // The child is attached to StartUtil first and then ProductListActivity is
                    // launched with it.
                    startUtil.startForActivity(ProductListActivity.class);
                }
            });
        }
    }
}
