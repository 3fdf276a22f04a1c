/*
 * Draws one goods thumbnail for whichever payload the item carries: an ad's goods item, a match
 * item, a product-list goods item or a product. onBindViewHolder stores the item in the shared
 * mainRecycler field and setView reads it at once to choose the image path by runtime type and,
 * for the last two types, a selected or plain background. Taps dispatch on the image's tag:
 * products and wrapped product-list goods go to the outer adapter's listener, while ad goods and
 * match items open ProductActivity.
 */
package com.pedro.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.customview.MediaView;
import com.pedro.entity.AdListObject;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.PdtListObject;
import com.pedro.entity.ProductObject;
import com.pedro.product.ProductActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.io.Serializable;
import java.util.List;

public class AdItemGoodsDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * Item being bound; valid only while setView runs right after it is set.
     */
    private MainRecycler mainRecycler;
    /**
     * Outer adapter supplying itemChecked, spec and listener.
     */
    private RecyclerAdapter adapter;

    public AdItemGoodsDelegate(RecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.ADITEMGOODS;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new AdItemGoodsHolder(inflater.inflate(R.layout.holder_aditem_goods, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        mainRecycler = items.get(position);
        AdItemGoodsHolder goodsHolder = (AdItemGoodsHolder) holder;
        goodsHolder.setView();
    }

    private class AdItemGoodsHolder extends RecyclerView.ViewHolder {

        private Context context;
        private MediaView img;

        public AdItemGoodsHolder(View view) {
            super(view);
            context = view.getContext();
            img = view.findViewById(R.id.aditem_goods_img);
        }

        public void setView() {
            Serializable value = mainRecycler.getValue();
            // The tag is the payload itself except for product-list goods, where it is replaced
            // below; the click handler chooses its action from the tag's type.
            img.setTag(value);
            // The path stays empty when no type below matches or a product has no images.
            String path = "";
            if (value instanceof AdListObject.adItem.goodsItem) {
                path = ((AdListObject.adItem.goodsItem) value).getThumbnail();
            }
            if (value instanceof ProductObject.matchItem) {
                path = ((ProductObject.matchItem) value).getHeadImage();
            }
            if (value instanceof PdtListObject.GoodsItem) {
                img.setTag(mainRecycler); //图片放在MainRecycler中填充数据
                path = ((PdtListObject.GoodsItem) value).getHeadImage();
                // A product-list goods entry counts as selected when it equals the adapter's
                // itemChecked; the else branch resets the background, since the holder may be
                // reused.
                if (adapter.itemChecked.equals(mainRecycler)) {
                    img.setBackgroundResource(R.drawable.bg_goods_image);
                } else {
                    img.setBackgroundColor(context.getResources().getColor(R.color.bg_white));
                }
            }
            if (value instanceof ProductObject.product) {
                // Product thumbnails get a fixed 91 by 113 dp size, converted to pixels for this
                // screen.
                ViewGroup.LayoutParams params = img.getLayoutParams();
                params.width = TextUtil.dp2px(context, 91f);
                params.height = TextUtil.dp2px(context, 113f);
                img.setLayoutParams(params);

                ProductObject.product item = (ProductObject.product) value;
                // Only the first image's thumbnail is used; a null or empty image list leaves the
                // path empty.
                if (item.getImages() != null && item.getImages().size() > 0) {
                    path = ((ProductObject.productImage) item.getImages().get(0)).getThumbnail();
                }
                // A product counts as selected when its name equals the adapter's spec.
                if (adapter.spec.equals(item.getName())) {
                    img.setBackgroundResource(R.drawable.bg_goods_image);
                } else {
                    img.setBackgroundColor(context.getResources().getColor(R.color.bg_white));
                }
            }
            img.showImg(path, TextUtil.IMG.thumbnail);
            img.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tags of any other type do nothing on tap; the two checks cover separate
                    // types, so at most one action runs.
                    Serializable serializable = (Serializable) view.getTag();
                    if (serializable instanceof ProductObject.product || serializable instanceof MainRecycler) {
                        adapter.listener.onClick(view);
                    }
                    if (serializable instanceof AdListObject.adItem.goodsItem || serializable instanceof ProductObject.matchItem) {
                        StartUtil util = new StartUtil(context);
                        util.setSerializable(serializable);
                        util.startForActivity(ProductActivity.class);
                    }
                }
            });
        }

    }

}
