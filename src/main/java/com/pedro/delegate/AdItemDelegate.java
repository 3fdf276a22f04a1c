/*
 * Renders an ad row in the main list as either a video player or a tappable image, with a
 * five-column grid of the ad's goods under it that only one row at a time can show. isForViewType
 * claims items of type ADITEM. onBindViewHolder stores the item in the delegate-wide mainRecycler
 * field and then calls setView, which reads that field, so the two must run back to back. The
 * outer adapter's checked field holds the layout position of the row whose goods grid is open, or
 * -1 for none; tapping an image changes it and asks the adapter to redraw the affected rows.
 * Long-pressing the image opens ProductImageActivity with the ad wrapped in a new MainRecycler.
 */
package com.pedro.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.player.VideoView;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.customview.IVideoController;
import com.pedro.customview.MediaView;
import com.pedro.entity.AdListObject;
import com.pedro.entity.MainRecycler;
import com.pedro.product.ProductImageActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class AdItemDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Item being bound, shared by all holders of this delegate; it is only meaningful between its
     * assignment in onBindViewHolder and the end of setView.
     */
    private MainRecycler mainRecycler;
    /**
     * Outer adapter whose checked and mRecycler fields the image click handler reads and writes.
     */
    private RecyclerAdapter adapter;

    public AdItemDelegate(RecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.ADITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new AdItemHolder(inflater.inflate(R.layout.holder_aditem, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        mainRecycler = items.get(position);
        AdItemHolder itemHolder = (AdItemHolder) holder;
        itemHolder.setView();
    }

    public class AdItemHolder extends RecyclerView.ViewHolder {

        private Context context;
        private RelativeLayout layout;
        private MediaView img;
        private VideoView video;
        private RecyclerView recycler; //商品列表

        /**
         * Set again on every bind from the ad's link type, so it reflects the item most recently
         * bound to this holder.
         */
        public boolean isVideo = false;

        public AdItemHolder(View view) {
            super(view);
            context = view.getContext();
            layout = view.findViewById(R.id.aditem_layout);
            img = view.findViewById(R.id.aditem_img);
            video = view.findViewById(R.id.aditem_video);
            recycler = view.findViewById(R.id.aditem_recycler);
            // Goods thumbnails fill rows of five, so for example 12 goods take three rows.
            GridLayoutManager manager = new GridLayoutManager(view.getContext(), 5);
            manager.setOrientation(GridLayoutManager.VERTICAL);
            recycler.setLayoutManager(manager);
        }

        public void setView() {
            AdListObject.adItem adItem = (AdListObject.adItem) mainRecycler.getValue();
            int w = adItem.getWidth();
            int h = adItem.getHeight();

            // The whole ad is hidden only when both sizes are zero; a zero in just one of them
            // still shows it.
            if (w == 0 && h == 0) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);

                TextUtil.setImageViewParams(w, h, layout);
                // A new inner adapter is built on each bind; getList tags every goods entry
                // ADITEMGOODS so AdItemGoodsDelegate draws them.
                recycler.setAdapter(new RecyclerAdapter(getList(adItem.getGoods())));
                // The grid is visible only on the row whose position equals checked, and is hidden
                // on every other row, since a recycled holder may have shown it before.
                if (adapter.checked == getLayoutPosition()) {
                    recycler.setVisibility(View.VISIBLE);
                } else {
                    recycler.setVisibility(View.GONE);
                }

                // The long-press handler reads the ad from this tag, so it always acts on the ad
                // from the latest bind.
                img.setTag(adItem);
                // Both views are hidden first and only the one for this ad's link type is shown
                // again, clearing what a recycled holder displayed.
                img.setVisibility(View.GONE);
                video.setVisibility(View.GONE);

                // Calling equals on the literal means a null link type counts as not a video.
                isVideo = ("video").equals(adItem.getLinkType());
                if (isVideo) {
                    video.setVisibility(View.VISIBLE);
                    IVideoController controller = new IVideoController(context);
                    controller.setVideoView(video);
                    TextUtil.setImageViewParams(adItem.getWidth(), adItem.getHeight(), video);
                    video.setUrl(adItem.getVideoUrl());
                    video.setVideoController(controller);
                    ImageLoader.getInstance().displayImage(adItem.getPath(), controller.getThumb());
                } else {
                    img.setVisibility(View.VISIBLE);
                    // The flag is true when the image is more than twice as tall as wide, e.g. 300
                    // by 700 gives true and 300 by 600 gives false.
                    img.showImg(adItem.getPath(), h > 2 * w);
                    isVideo = false;

                    img.setOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Toggle over checked: none open opens this row; this row open closes
                            // it; another row open moves to this row and redraws the old one so
                            // its grid hides, e.g. checked 2 and a tap on row 5 makes checked 5
                            // and redraws rows 2 and 5.
                            if (adapter.checked == -1) {
                                adapter.checked = getLayoutPosition();
                            } else {
                                if (adapter.checked == getLayoutPosition()) {
                                    adapter.checked = -1;
                                } else {
                                    int lastIndex = adapter.checked;
                                    adapter.checked = getLayoutPosition();
                                    adapter.notifyItemChanged(lastIndex);
                                }
                            }
                            // Redrawing this row reruns setView, which reads the new checked value
                            // to show or hide the grid.
                            adapter.notifyItemChanged(getLayoutPosition());

                            // The cast needs the outer list's layout manager to be a
                            // LinearLayoutManager or a subclass such as GridLayoutManager.
                            LinearLayoutManager manager = (LinearLayoutManager) adapter.mRecycler.getLayoutManager();
                            // When the tapped row is the last visible one, the list is re-anchored
                            // on that row so the grid opening under it can come into view.
                            if (getLayoutPosition() == manager.findLastVisibleItemPosition()) {
                                manager.setStackFromEnd(true);
                                manager.scrollToPositionWithOffset(getLayoutPosition(), 0);
                            }
                        }
                    });

                    img.setOnLongClick(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            AdListObject.adItem item = (AdListObject.adItem) view.getTag();
                            // The ad is wrapped in a new MainRecycler because that is the object
                            // handed to ProductImageActivity.
                            MainRecycler mainRecycler = new MainRecycler();
                            mainRecycler.setValue(item);
                            StartUtil util = new StartUtil(context);
                            util.setSerializable(mainRecycler);
                            util.startForActivity(ProductImageActivity.class);
                            // Returning true consumes the long press.
                            return true;
                        }
                    });
                }
            }
        }

        public VideoView getVideo() {
            return video;
        }

        /**
         * Wraps each goods entry in a MainRecycler in the same order; an empty list gives an empty
         * result.
         */
        private List<MainRecycler> getList(List<AdListObject.adItem.goodsItem> data) {
            List<MainRecycler> list = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                AdListObject.adItem.goodsItem item = data.get(i);
                MainRecycler mainRecycler = new MainRecycler();
                mainRecycler.setValue(item);
                mainRecycler.setType(Recycler.ADITEMGOODS);
                list.add(mainRecycler);
            }
            return list;
        }
    }

}
