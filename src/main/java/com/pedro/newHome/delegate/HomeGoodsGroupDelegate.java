/*
 * Renders a goods group: an optional title bar with a more link, a media area showing a video or
 * an image banner, and a grid of goods. onBindViewHolder stores the HOMEGOODSLIST row in the
 * delegate's shared field. showView reads it right away as a HomeNavigationObject and keeps it in
 * the holder's item field for the banner click. The media area depends first on the group's width
 * and height, then on whether a video URL or images exist. The more link, the banner pages and the
 * banner's last page go through the hosting BaseActivity's app.linkClick, while grid cells open
 * ProductActivity with the tapped goods item.
 */
package com.pedro.newHome.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.player.VideoView;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pedro.adapter.GoodsGroupAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.banner.Banner;
import com.pedro.banner.listener.LastPageListener;
import com.pedro.banner.listener.OnBannerClickListener;
import com.pedro.constant.Recycler;
import com.pedro.customview.IVideoController;
import com.pedro.customview.ShownGridView;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.product.ProductActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeGoodsGroupDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Shared by all holders and valid only during a bind; showView copies what it needs into the
     * holder.
     */
    private MainRecycler mainRecycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.HOMEGOODSLIST;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new HomeGoodsGroupHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_goods_group, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int i, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> list) {
        mainRecycler = items.get(i);
        HomeGoodsGroupHolder holder = (HomeGoodsGroupHolder) viewHolder;
        holder.showView();
    }

    public class HomeGoodsGroupHolder extends RecyclerView.ViewHolder{
        private BaseActivity context;
        private RelativeLayout title_layout;
        private TextView title;
        private TextView more;
        private RelativeLayout content_layout;
        private Banner banner;
        private VideoView video;
        private ShownGridView gridView;

        /**
         * Public flag set from the video URL, but only when the media area has a size; getVideo
         * exposes the player it refers to.
         */
        public boolean isVideo = false;

        /**
         * Per-holder copy of the bound group; the banner click reads it, so it sends the group
         * last bound to this holder.
         */
        private HomeNavigationObject item;

        private HomeGoodsGroupHolder(@NonNull View itemView) {
            super(itemView);
            // Requires a BaseActivity context; inflating from any other context fails this cast.
            this.context = (BaseActivity) itemView.getContext();
            this.title_layout = itemView.findViewById(R.id.gg_title_layout);
            this.title = itemView.findViewById(R.id.gg_title);
            this.more = itemView.findViewById(R.id.gg_more);
            this.content_layout = itemView.findViewById(R.id.gg_layout);
            this.banner = itemView.findViewById(R.id.gg_img);
            this.video = itemView.findViewById(R.id.gg_video);
            this.gridView = itemView.findViewById(R.id.gg_grid);

        }

        public void showView(){
            item = (HomeNavigationObject) mainRecycler.getValue();
            if(TextUtil.isString(item.getName())) {
                title_layout.setVisibility(View.VISIBLE);
                title.setText(item.getName());
                // The more click handler below reads the group back from this tag.
                more.setTag(item);
            } else {
                title_layout.setVisibility(View.GONE);
            }

            int width = item.getWidth();
            int hight = item.getHeight();
            // Only when both sizes are zero is the picture or video hidden; the grid below is still
            // filled. A single zero size still goes through setImageViewParams.
            if(width == 0 && hight == 0){
                content_layout.setVisibility(View.GONE);
            } else {
                content_layout.setVisibility(View.VISIBLE);
                TextUtil.setImageViewParams(width, hight, content_layout);

                // A video URL takes priority, and images are used only when there is none.
                isVideo = TextUtil.isString(item.getVideoUrl()) ? true : false;

                if (isVideo) {
                    content_layout.setVisibility(View.VISIBLE);
                    banner.setVisibility(View.GONE);
                    video.setVisibility(View.VISIBLE);
                    IVideoController controller = new IVideoController(context);
                    controller.setVideoView(video);
                    video.setUrl(item.getVideoUrl());
                    video.setVideoController(controller);
                    String imgUrl = "";
                    // The first image's source, when one exists, is loaded into the controller's
                    // thumbnail.
                    if(item.getImages() != null && item.getImages().size() > 0){
                        imgUrl = item.getImages().get(0).getSource();
                    }
                    ImageLoader.getInstance().displayImage(imgUrl, controller.getThumb());

                } else {
                    if (item.getImages() != null && item.getImages().size() > 0) {
                        content_layout.setVisibility(View.VISIBLE);
                        video.setVisibility(View.GONE);
                        banner.setVisibility(View.VISIBLE);
                        banner.setImages(item.getImages());
                        banner.setTag(item);
                        banner.start();
                        banner.setOnBannerClickListener(new OnBannerClickListener() {
                            @Override
                            public void OnBannerClick(View view, int position) {
                                // Every banner page sends the whole group to linkClick, whatever
                                // position was tapped.
                                context.app.linkClick(view.getContext(), item);
                            }
                        });
                        banner.setLastPageListener(new LastPageListener() {
                            @Override
                            public void run(Object object) {
                                // The object passed by the banner's last-page callback is cast to
                                // HomeNavigationObject, so the banner must supply one; the
                                // activity itself is used as the context.
                                context.app.linkClick(context, (HomeNavigationObject) object);
                            }
                        });
                    } else {
                        // When the group has a size but neither a video nor images, the media area
                        // is hidden while the title and grid still show.
                        content_layout.setVisibility(View.GONE);
                    }
                }
            }

            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeNavigationObject object = (HomeNavigationObject) v.getTag();
                    context.app.linkClick(v.getContext(), object);
                }
            });

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped cell view must carry its GoodsItem as its tag; this local item
                    // shadows the holder's group field.
                    HomeNavigationObject.GoodsItem item = (HomeNavigationObject.GoodsItem) view.getTag();
                    StartUtil util = new StartUtil(context);
                    util.setSerializable(item);
                    util.startForActivity(ProductActivity.class);
                }
            });

            List<HomeNavigationObject.GoodsItem> goodsList = item.getGoodsList();
            // A null goods list becomes an empty one, so the adapter always gets a list and the
            // grid then shows no cells.
            if(goodsList == null){
                goodsList = new ArrayList<>();
            }
            // A new adapter on each bind replaces the grid's previous goods.
            GoodsGroupAdapter adapter = new GoodsGroupAdapter(context, goodsList);
            gridView.setAdapter(adapter);

        }

        public VideoView getVideo(){
            return video;
        }

    }
}
