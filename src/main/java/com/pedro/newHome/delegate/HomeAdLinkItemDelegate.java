/*
 * Binds a HOMELINKADITEM entry as a square image that opens DiscoveryActivity with the item when
 * tapped. The entry comes from the delegate's main field, which onBindViewHolder sets just before
 * showView. The image side is derived from the screen width held in MyApplication.dm, and the
 * picture is loaded with Universal Image Loader.
 */
package com.pedro.newHome.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.activity.DiscoveryActivity;
import com.pedro.newHome.entity.HomeAdListObject;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.util.List;

/**
 * 外链内容
 */
public class HomeAdLinkItemDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Set by each bind right before showView reads it.
     */
    private MainRecycler main;
    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType()==Recycler.HOMELINKADITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HomeAdLinkItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_ad_link_item,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        //对布局进行数据填充
        main = items.get(position);
        ((HomeAdLinkItemHolder) holder).showView();
    }

    /**
     * 自定义类
     */
    private class HomeAdLinkItemHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private HomeAdListObject.linkAdItem object;
        private Context context;

        private HomeAdLinkItemHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            image = itemView.findViewById(R.id.home_ad_link_item_image);
        }

        /**
         * 初始化
         */
        public void showView(){
            object = (HomeAdListObject.linkAdItem) main.getValue();
            ViewGroup.LayoutParams params = image.getLayoutParams();
            // The side length is 70% of the screen width minus TextUtil.dp2px(context, 40).
            // Example: widthPixels 1080 gives 756, and if dp2px returns 120 the image is 636 px.
            // Width and height both take this value, so the view stays square whatever the source
            // picture's shape.
            int imgW = (int)(MyApplication.dm.widthPixels * 0.7) - TextUtil.dp2px(context,20*2);
            params.height = imgW;
            params.width = imgW;
            image.setLayoutParams(params);

            ImageLoader.getInstance().displayImage(object.getImage(),
                    image);
            // Each bind replaces the listener. It reads the holder's object field at tap time, so
            // a tap opens whatever item the holder shows at that moment.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StartUtil start = new StartUtil(context);
                    start.setSerializable(object);
                    start.startForActivity(DiscoveryActivity.class);
                }
            });
        }
    }
}
