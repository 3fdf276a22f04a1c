/*
 * Binds a COMMENT_IMG row as one image in a MediaView sized to a third of the screen width left
 * after 125dp. The row value's string form goes to showImg. The MainRecycler itself is stored as
 * the view's tag, and a tap opens ProductImageActivity with it. onBindViewHolder stores the row in
 * the shared field main before showView reads it.
 */
package com.pedro.community.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.listener.MyOnClickListener;
import com.pedro.product.ProductImageActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.io.Serializable;
import java.util.List;

public class CommentImgDelegate extends AdapterDelegate<List<MainRecycler>> {

    private MainRecycler main;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        // Claims only rows whose type is Recycler.COMMENT_IMG.
        return items.get(position).getType() == Recycler.COMMENT_IMG;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new CommentImgHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.holder_comment_img, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        main = items.get(position);
        ((CommentImgHolder)holder).showView();
    }

    private class CommentImgHolder extends RecyclerView.ViewHolder{

        private MediaView media;
        private Context context;

        private CommentImgHolder(View view){
            super(view);
            context = view.getContext();
            media = view.findViewById(R.id.holder_comment_img_media);
        }

        private void showView(){
            // Only the value's toString reaches the media view; a null value would throw here.
            String item = main.getValue().toString();
            media.showImg(item, false);
            // Integer division truncates. For example, a 1080 px wide screen where dp2px gives 376
            // for 125dp yields (1080 - 376) / 3 = 234 px, not 234.67.
            int dpWidth = (MyApplication.dm.widthPixels - TextUtil.dp2px(context, 125f)) / 3;
            TextUtil.setProductViewParams(dpWidth, media);
            // The row is stored as the tag so the click handler reads back the row for this bind,
            // not the shared field, which may hold another row by then.
            media.setTag(main);
            media.setOnClick(new MyOnClickListener() {
                @Override
                public void ndClick(View v) {
                    StartUtil util = new StartUtil(v.getContext());
                    // The tag is cast to Serializable, so the MainRecycler stored in it must be
                    // serializable.
                    util.setSerializable((Serializable) v.getTag());
                    util.startForActivity(ProductImageActivity.class);
                }
            });
        }
    }
}
