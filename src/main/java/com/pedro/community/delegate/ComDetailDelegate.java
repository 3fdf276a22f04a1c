/*
 * Binds one community post row (type COM_DETAIL) and picks one media layout for it: a vertical
 * list of images, a single video, or a banner of images with goods labels. onBindViewHolder stores
 * the row in the delegate-wide field main and then calls showView, which reads it, so the store
 * must come first. The holder keeps the bound CommunityObject in item, and the detail click, vote,
 * share, forward report and goods popup all act on whichever item was bound last. The adapter's
 * isDetail and isCheck flags switch between detail and list presentation and decide whether
 * tapping the whole row opens the detail screen.
 */
package com.pedro.community.delegate;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.player.VideoView;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.lzy.okgo.model.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.banner.Banner;
import com.pedro.banner.listener.OnBannerClickListener;
import com.pedro.community.CommunityDetailActivity;
import com.pedro.community.entity.CommunityObject;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.constant.Recycler;
import com.pedro.customview.IVideoController;
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.CommunityShareCallback;
import com.pedro.listener.MyOnClickListener;
import com.pedro.product.ProductImageActivity;
import com.pedro.utils.ShareUtil;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;
import com.pedro.widget.ShareAlert;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ComDetailDelegate
        extends AdapterDelegate<List<MainRecycler>> {

    /**
     * The row being bound. It is written in onBindViewHolder and read at the start of
     * ComDetailHolder.showView, and every holder this delegate creates shares it.
     */
    private MainRecycler main;
    /**
     * The owning adapter. Its isDetail and isCheck flags are read during each bind and inside
     * click handlers, so a change to them shows up on the next bind or click.
     */
    private RecyclerAdapter mainAdapter;

    public ComDetailDelegate(RecyclerAdapter recyclerAdapter) {
        this.mainAdapter = recyclerAdapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        // Claims only rows whose type is Recycler.COM_DETAIL.
        return items.get(position).getType() == Recycler.COM_DETAIL;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_community_detail, parent, false);
        return new ComDetailHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // Must be assigned before showView runs, because showView takes its item from this field.
        main = items.get(position);
        ((ComDetailHolder)holder).showView();
    }

    public class ComDetailHolder extends RecyclerView.ViewHolder{

        private RelativeLayout banner_layout;
        private Banner banner;
        private RecyclerView recycler;
        private ImageView forward;
        private LinearLayout browse_layout;
        private TextView browse;
        private LinearLayout user_layout;
        private TextView name;
        private TextView tagType;
        private TextView time;
        private TextView content;
        private TextView comment_size;
        private LinearLayout vote_layout;
        private ImageView vote;
        private TextView vote_size;
        private TextView allComment;
        private VideoView video;
        private LinearLayout post_goods;
        /**
         * Filled by casting the item view's context, so this row must be inflated under a
         * BaseActivity. Its checkUser gate guards both sharing and voting.
         */
        private BaseActivity context;
        private PopupWindow postGoodsPop;
        private CommunityObject item;
        /**
         * The goods entries shown in the popup. getGoodsList rebuilds them on each bind, and the
         * list holds at most two entries.
         */
        private List<MainRecycler> list;
        /**
         * Set only in the non-vertical media branch of showView. When a bind takes another path,
         * it keeps the value from the previous bind.
         */
        public boolean isVideo = false;

        /**
         * Opens CommunityDetailActivity with the currently bound item serialized, started for a
         * result under CkRequest.CHANGEVOTE.
         */
        private View.OnClickListener itemClick = new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                //跳轉詳情
                StartUtil util = new StartUtil(v.getContext());
                util.setSerializable(item);
                util.setRequest(CkRequest.CHANGEVOTE);
                util.startForActivity(CommunityDetailActivity.class);
            }
        };

        private View.OnClickListener voteClick = new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                //點讚
                postVote();
            }
        };

        /**
         * Does nothing unless checkUser passes. Otherwise it shows a share sheet for the current
         * item whose callback reports the forward to the server.
         */
        private View.OnClickListener shareClick = new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                //分享
                if (!context.checkUser())
                    return;
                ShareUtil shareUtil = new ShareUtil(context);
                shareUtil.setType(Constant.SHARE_BBS);
                shareUtil.setShareCallback(callback);
                shareUtil.setCommunityObject(item);
                ShareAlert shareAlert = new ShareAlert(context, shareUtil);
                shareAlert.showPopup(v);
            }
        };

        /**
         * Once a share registers, setForward tells the server about the forward for the current
         * item.
         */
        private CommunityShareCallback callback = new CommunityShareCallback() {
            @Override
            public void register() {
                setForward();
            }
        };

        private ComDetailHolder(View itemView) {
            super(itemView);
            context=(BaseActivity)itemView.getContext();
            banner = itemView.findViewById(R.id.holder_com_detail_banner);
            banner_layout = itemView.findViewById(R.id.holder_com_detail_layout);
            post_goods = itemView.findViewById(R.id.holder_com_banner_related_root);
            recycler = itemView.findViewById(R.id.holder_com_detail_recycler);
            video = itemView.findViewById(R.id.holder_com_detail_video);
            forward = itemView.findViewById(R.id.holder_com_detail_forward);
            browse = itemView.findViewById(R.id.holder_com_detail_browse);
            browse_layout = itemView.findViewById(R.id.holder_com_detail_browse_layout);
            user_layout = itemView.findViewById(R.id.holder_com_detail_user_layout);
            vote = (ImageView) itemView.findViewById(R.id.holder_com_detail_vote);
            vote_size = itemView.findViewById(R.id.holder_com_detail_vote_size);
            comment_size = itemView.findViewById(R.id.holder_com_detail_comment_size);
            content = itemView.findViewById(R.id.holder_com_detail_content);
            time = itemView.findViewById(R.id.holder_com_detail_time);
            allComment = itemView.findViewById(R.id.holder_com_detail_comment_all);
            name = itemView.findViewById(R.id.holder_com_detail_name);
            tagType = itemView.findViewById(R.id.holder_com_detail_tagType);
            vote_layout = itemView.findViewById(R.id.holder_com_detail_vote_layout);

            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(RecyclerView.VERTICAL);
            recycler.setLayoutManager(manager);
            // Disables nested scrolling so the inner image list moves with the outer list instead
            // of scrolling separately.
            recycler.setNestedScrollingEnabled(false);
        }

        private void showView(){
            item = (CommunityObject)main.getValue();

            // Only a width and height that are both zero count as having no media; then the whole
            // media area is hidden. Text, vote and tag fields are still bound further down in
            // either case.
            if(item.getWidth() == 0 && item.getHeight() == 0){
                banner_layout.setVisibility(View.GONE);
            }else{
                list = getGoodsList();   //是否有有關單品
                //detail
                if(item.isDetail()){
                    // In detail mode the row's layout params are replaced so it fills the width
                    // and wraps its height.
                    itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                //post
                if(item.getType().equals("post") && item.isDetail()
                        && Integer.parseInt(item.getCommentCount()) > 0){
                    // Shown only for items of type "post" in detail mode with a comment count
                    // above zero. The count is a string parsed by Integer.parseInt, so it must
                    // hold a decimal integer, and the same string fills the all_comment format.
                    allComment.setVisibility(View.VISIBLE);
                    allComment.setText(String.format(context.getString(R.string.all_comment), item.getCommentCount()));
                }else{
                    allComment.setVisibility(View.GONE);
                }
                //post_goods
                if(list.size() > 0 && !item.isDetail()){
                    // The goods button appears only outside detail mode and only when getGoodsList
                    // found at least one entry.
                    post_goods.setVisibility(View.VISIBLE);
                }else{
                    post_goods.setVisibility(View.GONE);
                }

                // Acts as a toggle: a tap dismisses an open popup, otherwise it builds and shows a
                // new one from the current list.
                post_goods.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(postGoodsPop != null && postGoodsPop.isShowing()) {
                            postGoodsPop.dismiss();
                        }else{
                            setPostGoods();
                        }
                    }
                });

                // Hides all three media views first so that a recycled holder does not keep the
                // media of its previous post; exactly one branch below shows one of them.
                banner_layout.setVisibility(View.VISIBLE);
                banner.setVisibility(View.GONE);
                video.setVisibility(View.GONE);
                recycler.setVisibility(View.GONE);
                // Calling equals on the literal also handles a null display type, which falls
                // through to the video or banner branch.
                if("vertical".equals(item.getDisplayType())){
                    recycler.setVisibility(View.VISIBLE);
                    // This local list shadows the field main. It builds one COM_DETAIL_CHILD row
                    // per image, and null images give an empty inner list.
                    List<MainRecycler> main = new ArrayList<>();
                    if(item.getImages() != null) {
                        for (int i = 0; i < item.getImages().size(); i++) {
                            CommunityObject.ImageItem imageItem = item.getImages().get(i);
                            MainRecycler m = new MainRecycler();
                            m.setValue(imageItem);
                            m.setType(Recycler.COM_DETAIL_CHILD);
                            main.add(m);
                        }
                    }
                    RecyclerAdapter adapter = new RecyclerAdapter(main);
                    // Taps on inner image rows go through itemClick, opening the detail screen.
                    adapter.listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClick.onClick(v);
                        }
                    };
                    recycler.setAdapter(adapter);
                }else{
                    // Video mode needs at least one image whose first entry has a video URL that
                    // passes TextUtil.isString. Only that first image is used.
                    isVideo = item.getImages() != null && item.getImages().size() > 0
                            && TextUtil.isString(item.getImages().get(0).getVideoUrl());
                    if(isVideo){
                        video.setVisibility(View.VISIBLE);
                        IVideoController controller = new IVideoController(context);
                        controller.setVideoView(video);
                        // Sizes the player from the item's width and height before the URL and
                        // controller are attached.
                        TextUtil.setImageViewParams(item.getWidth(), item.getHeight(), video);
                        CommunityObject.ImageItem imageItem = item.getImages().get(0);
                        video.setUrl(imageItem.getVideoUrl());
                        video.setVideoController(controller);
                        // Loads the first image's imageUrl as the player's thumbnail through
                        // Universal Image Loader.
                        ImageLoader.getInstance().displayImage(imageItem.getImageUrl(), controller.getThumb());
                    }else {
                        //banner
                        banner.setVisibility(View.VISIBLE);
                        TextUtil.setImageViewParams(item.getWidth(), item.getHeight(), banner);
                        // Drops labels that have no goods id before the banner gets the images. It
                        // edits the item's label lists in place, so later binds see only labels
                        // with a goods id. The goods list is rebuilt right after this.
                        clearLabel();
                        // Needed because clearLabel may empty an image's label list. For example,
                        // an image whose labels all lacked goods ids no longer yields a
                        // POST_RELATED_GOODS entry.
                        list = getGoodsList();
                        // Same visibility rule as above, applied again to the rebuilt list.
                        post_goods.setVisibility(list.size() > 0 && !item.isDetail() ? View.VISIBLE : View.GONE);
                        // Width and height come from the layout params that setImageViewParams set
                        // just above.
                        banner.setImages(item.getImages(),
                                2,
                                banner.getLayoutParams().width,
                                banner.getLayoutParams().height);
                        banner.setOnBannerClickListener(new OnBannerClickListener() {
                            @Override
                            public void OnBannerClick(View v, int position) {
                                // In detail mode a tap opens ProductImageActivity with the tapped
                                // image (read from the banner_img_tag view tag) and the banner's
                                // full image list. In list mode it opens the detail screen.
                                if (mainAdapter.isDetail) {
                                    CommunityObject.ImageItem item = (CommunityObject.ImageItem) v.getTag(R.id.banner_img_tag);
                                    MainRecycler main = new MainRecycler();
                                    main.setValue(item);
                                    main.setValues(banner.getImages());
                                    StartUtil util = new StartUtil(context);
                                    util.setSerializable(main);
                                    util.startForActivity(ProductImageActivity.class);
                                } else {
                                    itemClick.onClick(v);
                                }
                            }
                        });
                        banner.start();
                    }
                }
            }

            // The user name is passed through TextUtil.cutString with 12. getUserInfo must not be
            // null here.
            name.setText(TextUtil.cutString(item.getUserInfo().getUserName(), 12));
            time.setText(TextUtil.getTimeText(context, item.getCreateTime()));
            content.setText(item.getContent());
            comment_size.setText(item.getCommentCount());
            browse.setText(item.getScan());

            // Detail mode shows the browse count and hides the user row; list mode does the
            // reverse.
            if(mainAdapter.isDetail){
                user_layout.setVisibility(View.GONE);
                browse_layout.setVisibility(View.VISIBLE);
            }else{
                user_layout.setVisibility(View.VISIBLE);
                browse_layout.setVisibility(View.GONE);
            }
            showVote();
            showTagType();

            vote_layout.setOnClickListener(voteClick);
            forward.setOnClickListener(shareClick);
            // Row-wide taps open the detail screen only when isCheck is set. Setting null clears a
            // listener left from an earlier bind.
            itemView.setOnClickListener(mainAdapter.isCheck ? itemClick : null);
        }

        /**
         * Removes, from every image, each label whose goods id is empty. It does nothing when
         * item.getImages() is null.
         */
        private void clearLabel(){
            if(item.getImages() == null)
                return;
            for (int i = 0; i < item.getImages().size(); i++) {
                CommunityObject.ImageItem imageItem = item.getImages().get(i);
                if(imageItem.getLabelList() != null) {
                    // walk backwards so removals do not skip the following label
                    for (int j = imageItem.getLabelList().size() - 1; j >= 0; j--) {
                        CommunityObject.Label label = imageItem.getLabelList().get(j);
                        if(!TextUtil.isString(label.getGoodsId()))
                            imageItem.getLabelList().remove(label);
                    }
                }
            }
        }

        /**
         * Returns the holder's VideoView so code outside the holder can reach the player.
         */
        public VideoView getVideo() {
            return video;
        }

        /**
         * The icon follows item.isVote and the count shows getVotes. postVote calls this again
         * after a vote result.
         */
        private void showVote(){
            if(item.isVote()){
                vote.setImageResource(R.mipmap.bbs_like_after);
            }else{
                vote.setImageResource(R.mipmap.bbs_like_before);
            }
            vote_size.setText(String.valueOf(item.getVotes()));
        }

        private void showTagType(){
            // Hidden when isCheck is set or the tag is empty. "top" and "pick" map to string
            // resources; any other non-empty tag leaves the view visible without setting its text,
            // so it keeps whatever text it had.
            if(mainAdapter.isCheck || !TextUtil.isString(item.getTagType())){
                tagType.setVisibility(View.GONE);
            }else {
                tagType.setVisibility(View.VISIBLE);
                if(item.getTagType().equals("top"))
                    tagType.setText(context.getString(R.string.tagType_top));
                if(item.getTagType().equals("pick"))
                    tagType.setText(context.getString(R.string.tagType_pick));
            }
        }

        /**
         * Sends a GET to the shareForward path for the item id. super.onSuccess runs before the
         * inherited portal field is read, and only a response that is not OK produces a toast.
         */
        private void setForward(){
            HttpUtils.get(HttpPath.shareForward(item.getId()),
                    new MyCallback(context, false){
                        @Override
                        public void onSuccess(Response<String> response) {
                            super.onSuccess(response);
                            if(!portal.isOK()){
                                MyToast.sendToast(context, portal.getMsg());
                            }
                        }
                    });
        }

        /**
         * Requires a logged-in user. The body sends the post id, the current user's id, the
         * flipped vote state and the post author's member id. A JSONException is printed and the
         * request is still sent.
         */
        private void postVote(){
            if(!context.checkUser())
                return;
            JSONObject object = new JSONObject();
            try {
                object.put("postId", item.getId());
                object.put("userId", MyApplication.getUser_2().getUserId());
                object.put("isVote", !item.isVote());
                object.put("memberId", item.getUserInfo().getMemberId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Captured at click time because the holder may be rebound to another post before the
            // response arrives. The count then changes on the post that was voted, and the icon is
            // redrawn only if this holder still shows that post.
            final CommunityObject votedItem = item;
            HttpUtils.post(HttpPath.postVote, object, new MyCallback(context){
                @Override
                public void onSuccess(Response<String> response) {
                    super.onSuccess(response);
                    if(!portal.isOK()){
                        MyToast.sendToast(context, portal.getMsg());
                        return;
                    }
                    JSONObject resultObj = portal.getResultObject();
                    try{
                        // The server's vote flag decides the new state, and the count moves by one
                        // from the local value. For example, 5 votes with vote true gives 6, and
                        // with vote false gives 4.
                        boolean vote = resultObj.getBoolean("vote");
                        votedItem.setVote(vote);
                        if(vote)
                            votedItem.setVotes(votedItem.getVotes() + 1);
                        else
                            votedItem.setVotes(votedItem.getVotes() - 1);

                        if(item == votedItem)
                            showVote();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Also assigns the field list. It adds one POST_RELATED_GOODS entry if any image has a
         * non-empty label list (the break stops at the first such image) and one
         * POST_RECOMMEND_GOODS entry if recommendations exist, and both carry the whole item. For
         * example, three images where only the second has labels, plus four recommendations, give
         * two entries.
         */
        private List<MainRecycler> getGoodsList(){
            list = new ArrayList<>();
            if(item.getImages() != null && item.getImages().size() > 0) {
                for (int i = 0; i < item.getImages().size(); i++) {
                    if(item.getImages().get(i).getLabelList() != null
                            && item.getImages().get(i).getLabelList().size() > 0) {
                        MainRecycler m = new MainRecycler();
                        m.setType(Recycler.POST_RELATED_GOODS);
                        m.setValue(item);
                        list.add(m);
                        break;
                    }
                }
            }
            if(item.getRecommendationList() != null && item.getRecommendationList().size() > 0) {
                MainRecycler m = new MainRecycler();
                m.setType(Recycler.POST_RECOMMEND_GOODS);
                m.setValue(item);
                list.add(m);
            }
            return list;
        }

        /**
         * Builds a new popup from the current list on every open, replacing the previous
         * reference. It is focusable, has a fully transparent background and is anchored at the
         * bottom of the row's root view.
         */
        private void setPostGoods(){
            LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(context)
                    .inflate(R.layout.holder_post_goods_root, null);
            RecyclerView recyclerView = linearLayout.findViewById(
                    R.id.holder_post_goods_root);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(new RecyclerAdapter(list));

            postGoodsPop = new PopupWindow(context);
            postGoodsPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            postGoodsPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            postGoodsPop.setBackgroundDrawable(new ColorDrawable(0));
            postGoodsPop.setFocusable(true);
            postGoodsPop.setOutsideTouchable(false);
            postGoodsPop.setAnimationStyle(R.style.PdtPopupAnimation);
            postGoodsPop.setContentView(linearLayout);
            postGoodsPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            postGoodsPop.showAtLocation(banner_layout.getRootView(), Gravity.BOTTOM,0,0);
        }
    }
}
