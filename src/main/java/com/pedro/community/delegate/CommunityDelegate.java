/*
 * Builds the feed row for a community post in a RecyclerAdapter that picks a delegate by item
 * type. The holder fills in a media area: a video player when the first image carries a video url,
 * otherwise an image banner. It also shows the author header with a follow button, a tag, the vote
 * count, the content text and a short list of comments. Taps on the banner, content or comment
 * area open the post detail screen, while the vote, follow and share actions call the server and
 * then update the shared CommunityObject. The delegate stores the bound item in a field that
 * showView reads, so binding must set that field first. Follow results are written back across the
 * whole outer adapter list, so every loaded post by the same author updates together.
 */
package com.pedro.community.delegate;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.pedro.community.CommunityUserActivity;
import com.pedro.community.entity.CommunityObject;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.constant.Recycler;
import com.pedro.customview.IVideoController;
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.AlertClickListener;
import com.pedro.listener.CommunityShareCallback;
import com.pedro.listener.MyOnClickListener;
import com.pedro.utils.ShareUtil;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyAlert;
import com.pedro.widget.MyToast;
import com.pedro.widget.ShareAlert;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the outer adapter so follow results can edit its list and notify its rows directly.
 */
public class CommunityDelegate extends AdapterDelegate<List<MainRecycler>> {

    private RecyclerAdapter mainAdapter;

    /**
     * Item currently being bound. onBindViewHolder sets it immediately before calling showView,
     * which reads it, so it only holds a meaningful value during that call.
     */
    private MainRecycler main;

    public CommunityDelegate(RecyclerAdapter mainAdapter) {
        this.mainAdapter = mainAdapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        // 301: community post item
        return items.get(position).getType() == Recycler.COMMUNITY;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new CommunityHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_community, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        main = items.get(position);
        ((CommunityHolder) holder).showView();
    }

    /**
     * Finds its view references once, in the constructor. Each bind replaces item, list, values
     * and every listener, and the listeners read the item field when they fire, so they act on
     * whatever post is bound at that moment.
     */
    public class CommunityHolder extends RecyclerView.ViewHolder {

        private BaseActivity context;
        private Banner banner;
        private RelativeLayout banner_layout;
        private LinearLayout post_goods;
        private VideoView video;
        private CommunityObject item;

        //用户信息
        private TextView name;

        private TextView size;

        private TextView content;

        private ImageView forward;

        private ImageView vote;

        private LinearLayout comment_layout;

        private RecyclerView comment;

        private MediaView head;

        private CheckBox follow;

        //浏览数
        private TextView browse;

        //评论数
        private TextView message;

        //标签
        private TextView tagType;

        private LinearLayout vote_layout;

        /**
         * Comment rows for the inline list, rebuilt by getComments on every bind.
         */
        private List<MainRecycler> values;

        /**
         * Goods entries for the popup, rebuilt by getGoodsList. setPostGoods lists whatever this
         * holds at tap time.
         */
        private List<MainRecycler> list;

        /**
         * True when the current post's first image carries a video url. It is set only while
         * binding a post whose width and height are not both zero.
         */
        public boolean isVideo = false;

        /**
         * Latest goods popup, used by the post_goods toggle to decide whether to dismiss it or
         * open a new one.
         */
        private PopupWindow postGoodsPop;


        private CommunityHolder(View itemView) {
            super(itemView);
            context = (BaseActivity) itemView.getContext();
            banner = itemView.findViewById(R.id.holder_community_banner);
            banner_layout = itemView.findViewById(R.id.holder_community_layout);
            post_goods = itemView.findViewById(R.id.holder_community_banner_related_root);
            video = itemView.findViewById(R.id.holder_community_video);
            name = itemView.findViewById(R.id.holder_community_name);
            size = itemView.findViewById(R.id.holder_community_size);
            content = itemView.findViewById(R.id.holder_community_content);
            forward = itemView.findViewById(R.id.holder_community_forward);
            vote = itemView.findViewById(R.id.holder_community_vote);
            comment_layout = itemView.findViewById(R.id.holder_community_comment_layout);
            comment = itemView.findViewById(R.id.holder_community_comment_list);
            head = itemView.findViewById(R.id.holder_community_img);
            follow = itemView.findViewById(R.id.holder_community_follow);
            browse = itemView.findViewById(R.id.holder_community_browse);
            message = itemView.findViewById(R.id.holder_community_message);
            tagType = itemView.findViewById(R.id.holder_community_tagType);
            vote_layout = itemView.findViewById(R.id.holder_community_vote_layout);

            // Comments are laid out vertically, and nested scrolling is turned off so the inner
            // list does not take part in nested scrolling with the feed.
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            comment.setNestedScrollingEnabled(false);
            comment.setLayoutManager(manager);
        }

        @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
        private void showView() {

            item = (CommunityObject) main.getValue();

            // A post with both width and height zero has no media, so the whole banner area is
            // hidden. A single zero dimension still shows it.
            if (item.getWidth() == 0 && item.getHeight() == 0) {
                banner_layout.setVisibility(View.GONE);
            } else {

                // Counted before clearLabel runs below. On a first bind, labels without a goods id
                // can therefore still make the related-goods entry appear.
                list = getGoodsList();
                if (list.size() > 0) {
                    post_goods.setVisibility(View.VISIBLE);
                } else {
                    post_goods.setVisibility(View.GONE);
                }

                banner_layout.setVisibility(View.VISIBLE);
                post_goods.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the toggle again closes an open popup instead of stacking a
                        // second one.
                        if (postGoodsPop != null && postGoodsPop.isShowing()) {
                            postGoodsPop.dismiss();
                        } else {
                            setPostGoods();
                        }
                    }
                });

                // Example: if the first image has a video url, the video player is shown and the
                // banner is hidden. A null or empty image list falls to the banner branch.
                isVideo = item.getImages() != null && item.getImages().size() > 0 && TextUtil.isString(item.getImages().get(0).getVideoUrl());
                if (isVideo) {
                    banner.setVisibility(View.GONE);
                    video.setVisibility(View.VISIBLE);
                    IVideoController controller = new IVideoController(context);
                    controller.setVideoView(video);
                    TextUtil.setImageViewParams(item.getWidth(), item.getHeight(), video);
                    CommunityObject.ImageItem imageItem = item.getImages().get(0);
                    video.setUrl(imageItem.getVideoUrl());
                    video.setVideoController(controller);
                    // The first image's picture url becomes the player's thumbnail.
                    ImageLoader.getInstance().displayImage(imageItem.getImageUrl(), controller.getThumb());
                } else {

                    banner.setVisibility(View.VISIBLE);
                    video.setVisibility(View.GONE);
                    TextUtil.setImageViewParams(item.getWidth(), item.getHeight(), banner);
                    // Runs before setImages so the images handed to the banner no longer carry
                    // labels without a goods id.
                    clearLabel();
                    banner.setImages(item.getImages(), 2, banner.getLayoutParams().width, banner.getLayoutParams().height);
                    banner.setOnBannerClickListener(new OnBannerClickListener() {
                        @Override
                        public void OnBannerClick(View view, int position) {
                            // Same launch as the comment area: the post is passed whole, with the
                            // CHANGEVOTE request code.
                            StartUtil util = new StartUtil(view.getContext());
                            util.setSerializable(item);
                            util.setRequest(CkRequest.CHANGEVOTE);
                            util.startForActivity(CommunityDetailActivity.class);
                        }
                    });
                    banner.start();
                }

            }

            // Runs for every post, with or without media.
            head.showHead(item.getUserInfo().getHeadUrl());

            showVote();

            showTagType();

            showFollow();

            head.setOnClick(new MyOnClickListener() {
                @Override
                public void ndClick(View view) {
                    // When checkUser returns false, the profile does not open.
                    if (!context.checkUser()) {
                        return;
                    }
                    StartUtil util = new StartUtil(context);
                    util.setSerializable(item.getUserInfo());
                    util.startForActivity(CommunityUserActivity.class);
                }
            });

            vote_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postVote();
                }
            });

            forward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!context.checkUser()) {
                        return;
                    }
                    ShareUtil util = new ShareUtil(context);
                    util.setType(Constant.SHARE_BBS);
                    // The share flow calls back register, which reports the forward to the server
                    // through setForward.
                    util.setShareCallback(callback);
                    util.setCommunityObject(item);

                    ShareAlert shareAlert = new ShareAlert(context, util);
                    shareAlert.showPopup(view);
                }
            });

            content.setText(item.getContent());

            comment_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartUtil util = new StartUtil(v.getContext());
                    util.setSerializable(item);
                    util.setRequest(CkRequest.CHANGEVOTE);
                    util.startForActivity(CommunityDetailActivity.class);
                }
            });

            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the text behaves exactly like tapping the comment area.
                    comment_layout.performClick();
                }
            });
            // Must run before the adapter is created below, since that adapter is built from the
            // values it fills.
            getComments(item);
            message.setText(item.getCommentCount());
            browse.setText(item.getScan());
            RecyclerAdapter adapter = new RecyclerAdapter(values);
            comment.setAdapter(adapter);
            // Returning false lets the comment list keep handling the gesture. Only the finger
            // lift forwards a click, so any tap or drag that ends on the list opens the detail
            // screen.
            comment.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        comment_layout.performClick();
                    }
                    return false;
                }
            });
        }

        // Drops labels that are not linked to any goods
        private void clearLabel() {
            // Removes labels in place from the post's own label lists, so the change persists on
            // the shared CommunityObject. After a removal the index steps back so the label that
            // slid into the freed slot is still checked. Example: with labels [A without goods,
            // B], A is removed at index 0, the index returns to 0, and B is examined next.
            for (int i = 0; i < item.getImages().size(); i++) {
                CommunityObject.ImageItem imageItem = item.getImages().get(i);
                if (imageItem.getLabelList() != null) {
                    for (int labelindex = 0; labelindex < imageItem.getLabelList().size(); labelindex++) {
                        CommunityObject.Label label = imageItem.getLabelList().get(labelindex);
                        if (!TextUtil.isString(label.getGoodsId())) {
                            imageItem.getLabelList().remove(label);
                            labelindex--;
                        }
                    }
                }
            }
        }

        /**
         * Handed to ShareUtil on each share. Its register hook is the only caller of setForward.
         */
        private CommunityShareCallback callback = new CommunityShareCallback() {
            @Override
            public void register() {
                setForward();
            }
        };

        private void setForward() {
            // Only a failed portal is acted on, by toasting its message. A successful response
            // changes nothing in the row.
            HttpUtils.get(HttpPath.shareForward(item.getId()), new MyCallback(context, false) {
                @Override
                public void onSuccess(Response<String> response) {
                    super.onSuccess(response);
                    if (!portal.isOK()) {
                        MyToast.sendToast(context, portal.getMsg());
                        return;
                    }
                }
            });
        }

        /**
         * Lets code outside the holder reach this row's player.
         */
        public VideoView getVideo() {
            return video;
        }

        private void showVote() {
            if (item.isVote()) {
                vote.setImageResource(R.mipmap.bbs_like_after);
            } else {
                vote.setImageResource(R.mipmap.bbs_like_before);
            }
            // Shows the raw count, which postVote adjusts locally after the server answers.
            size.setText(String.valueOf(item.getVotes()));
        }

        private void showFollow() {
            // The follow button is hidden on the signed-in user's own posts, compared by user id.
            boolean isMe = item.getUserInfo().getId().equals(MyApplication.getUser_2().getUserId());
            follow.setVisibility(isMe ? View.GONE : View.VISIBLE);
            follow.setChecked(item.isFollowed());
            follow.setText(item.isFollowed() ? context.getString(R.string.msg_concern_also) : context.getString(R.string.community_followed));

            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //已经关注博主
                    if (item.isFollowed()) {
                        // A CheckBox flips itself before this listener runs, so this line restores
                        // its previous state. The box only changes once setFollow's response
                        // rebinds the row.
                        follow.setChecked(!follow.isChecked());
                        // Unfollowing asks for confirmation first, and the login check happens
                        // only after confirm.
                        MyAlert.Builder builder = new MyAlert.Builder(context);
                        builder.setMsg(context.getString(R.string.no_more_follow));
                        builder.setRight(context.getString(R.string.confirm), new AlertClickListener() {
                            @Override
                            public void onClick(View view) {
                                super.onClick(view);
                                if (!context.checkUser()) {
                                    return;
                                }
                                setFollow();
                            }
                        });
                        builder.setLeft(context.getString(R.string.cancel), null);
                        builder.show();
                    } else {
                        // Following goes straight to the server after the login check.
                        follow.setChecked(!follow.isChecked());
                        if (!context.checkUser()) {
                            return;
                        }
                        setFollow();
                    }
                }
            });
        }

        private void setFollow() {
            JSONObject object = new JSONObject();

            try {
                // Requests the opposite of the current state, so the same call either follows or
                // unfollows.
                object.put("isFollow", !item.isFollowed());
                object.put("memberId", item.getUserInfo().getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpUtils.post(HttpPath.userFollow, object, new MyCallback(context) {
                @Override
                public void onSuccess(Response<String> response) {
                    super.onSuccess(response);

                    if (!portal.isOK()) {
                        MyToast.sendToast(context, portal.getMsg());
                        return;
                    }

                    // The server's memberId and isFollow values, not the request, drive the update
                    // below.
                    JSONObject object = portal.getResultObject();
                    try {
                        String memberId = object.getString("memberId");
                        boolean isfollow = object.getBoolean("isFollow");
                        // 304: "no follows yet" header item
                        if (mainAdapter.list.get(0).getType() == Recycler.COMMUNITY_UNFOLLOWS) {
                            // Any successful follow change removes that header from the top of the
                            // list before the loop, so the loop's indexes match the list as it now
                            // stands.
                            mainAdapter.list.remove(0);
                            mainAdapter.notifyItemRemoved(0);
                        }
                        // Every post by the same author is updated, not only this row. Each
                        // changed row is notified with a payload, but this delegate's binder
                        // ignores payloads and reruns showView in full. Example: three posts by
                        // one author in the feed all switch their follow button at once.
                        for (int i = 0; i < mainAdapter.list.size(); i++) {
                            MainRecycler main = mainAdapter.list.get(i);
                            Object obj = main.getValue();
                            if (obj instanceof CommunityObject) {
                                CommunityObject com = (CommunityObject) obj;
                                if (com.getUserInfo().getId().equals(memberId)) {
                                    com.setFollowed(isfollow);
                                    mainAdapter.notifyItemChanged(i, "notify");
                                    MyApplication.setChangedData(com);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        private void showTagType() {
            // Names are cut by TextUtil.cutString to 12 characters, or to 10 when a tag takes room
            // in the header. The values "top" and "pick" select the tag text.
            int length = 12;
            if (TextUtil.isString(item.getTagType())) {
                tagType.setVisibility(View.VISIBLE);
                if (item.getTagType().equals("top")) {
                    tagType.setText(context.getString(R.string.tagType_top));
                }
                if (item.getTagType().equals("pick")) {
                    tagType.setText(context.getString(R.string.tagType_pick));
                }
                length = 10;
            } else {
                tagType.setVisibility(View.GONE);
            }
            name.setText(TextUtil.cutString(item.getUserInfo().getUserName(), length));
        }

        private void postVote() {
            if (!context.checkUser()) {
                return;
            }
            JSONObject object = new JSONObject();
            try {
                object.put("postId", item.getId());
                object.put("userId", MyApplication.getUser_2().getUserId());
                object.put("isVote", !item.isVote());
                object.put("memberId", item.getUserInfo().getMemberId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Captures the post being voted on so the response updates it even if this holder is
            // rebound to another post in the meantime.
            final CommunityObject voted = item;
            HttpUtils.post(HttpPath.postVote, object, new MyCallback(context) {

                @Override
                public void onSuccess(Response<String> response) {
                    super.onSuccess(response);
                    if (!portal.isOK()) {
                        MyToast.sendToast(context, portal.getMsg());
                        return;
                    }
                    JSONObject object = portal.getResultObject();
                    try {
                        // The count moves by one in the direction the server reports. For example,
                        // 7 votes with vote true becomes 8, and with false becomes 6.
                        boolean isVote = object.getBoolean("vote");
                        voted.setVote(isVote);
                        if (isVote) {
                            voted.setVotes(voted.getVotes() + 1);
                        } else {
                            voted.setVotes(voted.getVotes() - 1);
                        }
                        // The updated post goes to MyApplication.setChangedData, as follow changes
                        // do.
                        MyApplication.setChangedData(voted);
                        // Redraws only while this holder still shows the same post object.
                        if (item == voted) {
                            showVote();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        }

        /**
         * Takes at most getShowCommentCount comments, in order, each wrapped as a COMMENT row. For
         * example, five comments with a show count of 2 give two rows, while a null comment list
         * or a count of zero gives none.
         */
        private void getComments(CommunityObject item) {
            values = new ArrayList<>();
            if (item.getComments() != null) {
                for (int i = 0; i < item.getComments().size() && i < item.getShowCommentCount(); i++) {
                    CommunityObject.Comment comment = item.getComments().get(i);
                    MainRecycler main = new MainRecycler();
                    main.setValue(comment);
                    main.setType(Recycler.COMMENT);
                    values.add(main);
                }
            }
        }

        /**
         * Yields at most two entries, both carrying the whole post. The first is a related-goods
         * entry, added if any image has a label (the loop stops at the first such image). The
         * second is a recommended-goods entry, added if the recommendation list is non-empty.
         * Example: labels on the third image plus two recommendations give [related, recommend].
         */
        private List<MainRecycler> getGoodsList() {
            list = new ArrayList<>();
            if (item.getImages() != null && item.getImages().size() > 0) {
                for (int position = 0; position < item.getImages().size(); position++) {
                    if (item.getImages().get(position).getLabelList() != null && item.getImages().get(position).getLabelList().size() > 0) {
                        MainRecycler tagrecycler = new MainRecycler();
                        tagrecycler.setType(Recycler.POST_RELATED_GOODS);
                        tagrecycler.setValue(item);
                        list.add(tagrecycler);
                        break;
                    }
                }
            }
            if (item.getRecommendationList() != null && item.getRecommendationList().size() > 0) {
                MainRecycler goodsrecycler = new MainRecycler();
                goodsrecycler.setType(Recycler.POST_RECOMMEND_GOODS);
                goodsrecycler.setValue(item);
                list.add(goodsrecycler);
            }
            return list;
        }

        /**
         * Builds a fresh popup each time it opens, lists the current goods entries, and shows it
         * at the bottom of the window that holds this row.
         */
        private void setPostGoods() {
            @SuppressLint("InflateParams")
            LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.holder_post_goods_root, null);
            RecyclerView recyclerView = layout.findViewById(R.id.holder_post_goods_root);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            RecyclerAdapter adapter = new RecyclerAdapter(list);
            recyclerView.setAdapter(adapter);

            postGoodsPop = new PopupWindow(context);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width with height fitted to
            // the list. The transparent drawable lets the layout's own background show.
            postGoodsPop.setWidth(-1);
            postGoodsPop.setHeight(-2);
            postGoodsPop.setBackgroundDrawable(new ColorDrawable(0));
            postGoodsPop.setFocusable(true);
            postGoodsPop.setOutsideTouchable(false);
            postGoodsPop.setAnimationStyle(R.style.PdtPopupAnimation);
            postGoodsPop.setContentView(layout);
            postGoodsPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
            // The root view only supplies the window to show in; Gravity.BOTTOM with zero offsets
            // pins the popup to the bottom edge.
            postGoodsPop.showAtLocation(head.getRootView(), Gravity.BOTTOM, 0, 0);
        }
    }
}
