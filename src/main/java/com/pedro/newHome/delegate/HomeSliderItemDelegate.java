/*
 * Renders one HOMESLIDERITEM entry, a single child of a navigation slider. It sizes the media
 * container, shows or hides a title row, loads the first image and sends clicks to the
 * application's link handler. onBindViewHolder stores the bound entry and the whole items list in
 * delegate fields that setView then reads. firstWidth and firstHeight keep the first nonzero width
 * and height seen by this delegate and reuse them for every later item, so all items get the same
 * box.
 */
package com.pedro.newHome.delegate;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.utils.TextUtil;

import java.util.List;

public class HomeSliderItemDelegate extends AdapterDelegate<List<MainRecycler>> {

    private MainRecycler recycler;
    private List<MainRecycler> list;
    /**
     * Each dimension is captured separately: if the first item has width 300 and height 0, width
     * stays 300 and height is taken from the next item with a nonzero height.
     */
    private int firstWidth = 0;
    private int firstHeight = 0;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.HOMESLIDERITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new HomeSliderItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_home_navigation_item, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        recycler = items.get(position);
        list = items;
        HomeSliderItemHolder delegate = (HomeSliderItemHolder)holder;
        delegate.setView();
    }

    public class HomeSliderItemHolder extends RecyclerView.ViewHolder{

        private RelativeLayout titleLayout;
        private LinearLayout mediaLayout;
        private TextView title,subTitle;
        private MediaView media;
        private BaseActivity context;
        /**
         * Never reset, so once any bind finds a titled item this holder keeps showing the title
         * row.
         */
        private boolean isShowTitle = false;

        private HomeSliderItemHolder(View view){
            super(view);
            // Assumes the holder's view sits in a BaseActivity; the activity is later passed to
            // linkClick.
            context = (BaseActivity) view.getContext();
            titleLayout = view.findViewById(R.id.home_nav_item_title_layout);
            mediaLayout = view.findViewById(R.id.home_nav_item_media_layout);
            title = view.findViewById(R.id.home_nav_item_title_left);
            subTitle = view.findViewById(R.id.home_nav_item_title_right);
            media = view.findViewById(R.id.home_nav_item_media);
        }

        @SuppressLint("ClickableViewAccessibility")
        public void setView(){
            HomeNavigationObject.child item = (HomeNavigationObject.child)recycler.getValue();

            if(firstHeight == 0){
                firstHeight = item.getHeight();
            }
            if(firstWidth == 0){
                firstWidth = item.getWidth();
            }
            // With either dimension still 0, setView returns here, so no size, title, image or
            // click listener is set for that item.
            if(firstHeight==0||firstWidth==0)return;
            TextUtil.setImageViewParams(firstWidth,firstHeight,mediaLayout);

            // The title row is shown if any sibling has a name or sub-name, keeping the layout
            // uniform; with items A (no names) and B (name set), both show the row and A's texts
            // are empty.
            for(int i=0;i<list.size();i++){
                HomeNavigationObject.child mItem = (HomeNavigationObject.child)list.get(i).getValue();
                if(TextUtil.isString(mItem.getSubName()) || TextUtil.isString(mItem.getName())){
                    isShowTitle = true;
                    break;
                }
            }

            if(!isShowTitle){
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
                // Each text is set when it is non-empty and cleared otherwise.
                if (TextUtil.isString(item.getSubName())) {
                    subTitle.setText(item.getSubName());
                } else {
                    subTitle.setText("");
                }
                if (TextUtil.isString(item.getName())) {
                    title.setText(item.getName());
                } else {
                    title.setText("");
                }
            }

            // Only the first image is used, and only when its source is a non-empty string.
            if(item.getImages()!=null && item.getImages().size()>0){
                if(TextUtil.isString(item.getImages().get(0).getSource())){
                    media.showImg(item.getImages().get(0).getSource(),false);
                }
            }
            media.setTag(item);
            media.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The child object itself is passed to the application's link handler together
                    // with the hosting activity.
                    context.app.linkClick(context,item);
                }
            });
        }
    }
}
