/*
 * Renders one comment row in a community feed list and handles its avatar, content, reply-preview
 * and vote taps. onBindViewHolder stores the row in the shared field main, and the holder's
 * showView then reads it, so the two must run in that order on the main thread. showView fills the
 * holder and calls showTopic, which reveals the vote area and a horizontal image strip only for
 * topic comments. Tags set on views during binding carry the bound data to the shared click
 * listeners. Voting posts a toggle to the server and redraws the count only if the holder still
 * shows the same comment.
 */
package com.pedro.community.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.community.CommunityDetailActivity;
import com.pedro.community.CommunityReplyListActivity;
import com.pedro.community.CommunityUserActivity;
import com.pedro.community.entity.CommunityObject;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Recycler;
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.MyOnClickListener;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the adapter so the vote listener can read its isTopicEnd flag.
 */
public class CommentItemDelegate extends AdapterDelegate<List<MainRecycler>> {
    private RecyclerAdapter adapter;
    /**
     * The row most recently bound, written in onBindViewHolder and read by the holder's showView
     * right after.
     */
    private MainRecycler main;

    public CommentItemDelegate(RecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> list, int i) {
        // Claims only rows typed COMMENT_ITEM, so other delegates on the same adapter handle the
        // rest.
        return list.get(i).getType() == Recycler.COMMENT_ITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_comment_item, parent, false);
        return new CommentItemDelegate.CommentItemHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> list, int i, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // Must be set before showView runs, because the inner holder reads this outer field rather
        // than taking the row as a parameter.
        main = list.get(i);
        CommentItemHolder holder1 = (CommentItemHolder) holder;
        holder1.showView();
    }

    private class CommentItemHolder extends RecyclerView.ViewHolder {
        private Context context;
        private MediaView media;//头像
        private TextView name;//姓名
        private TextView time;//时间
        private TextView content;//内容
        private TextView reply;//回复内容
        private TextView size;//几条回复
        private LinearLayout content_layout;//内容点击区域
        private LinearLayout reply_layout;//回复点击区域
        private LinearLayout vote_layout;//投票区域
        private TextView vote_size;//点赞数量
        private ImageView vote_img;//点赞
        private RecyclerView recycler;//帖子图片
        /**
         * The comment currently bound, and the reference postVote compares against when a response
         * arrives.
         */
        private CommunityObject.Comment item;
        private CommentItemHolder(@NonNull View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            media = itemView.findViewById(R.id.holder_com_item_img);
            name = itemView.findViewById(R.id.holder_com_item_name);
            time = itemView.findViewById(R.id.holder_com_item_time);
            content = itemView.findViewById(R.id.holder_com_item_content);
            reply = itemView.findViewById(R.id.holder_com_item_reply_content);
            size = itemView.findViewById(R.id.holder_com_item_reply_num);
            content_layout = itemView.findViewById(R.id.holder_com_item_content_layout);
            reply_layout = itemView.findViewById(R.id.holder_com_item_reply_layout);
            vote_layout = itemView.findViewById(R.id.holder_com_item_vote_layout);
            vote_size = itemView.findViewById(R.id.holder_com_item_vote_size);
            vote_img = itemView.findViewById(R.id.holder_com_item_vote_img);
            recycler = itemView.findViewById(R.id.holder_com_item_recycler);
            // The image strip scrolls sideways, and its layout manager is set once here rather
            // than on every bind.
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycler.setLayoutManager(manager);
        }

        private void showView() {
            item = ((CommunityObject.Comment) main.getValue());
            // Only a comment type of exactly "topic" counts as a topic; a null or empty type makes
            // isTopic false.
            boolean isTopic = TextUtil.isString(item.getComType()) && item.getComType().equals("topic");
            //话题投票与图片
            showTopic(isTopic);
            //头像
            media.showHead(item.getUserInfo().getHeadUrl());
            // The user info goes in the tag so the shared mediaClick listener opens the profile of
            // the user in this row.
            media.setTag(item.getUserInfo());
            media.setOnClick(mediaClick);
            //名称
            name.setText(TextUtil.cutString(item.getUserInfo().getUserName(), 16));
            //评论时间
            String timeS = TextUtil.getTimeText(context, item.getCreateTime());
            time.setText(timeS);
            //评论内容
            content.setText(item.getContent());
            //内容点击区域
            content_layout.setTag(item);
            content_layout.setOnClickListener(contentClick);
            //回复区域
            long replyCount = item.getReplyNum();//回复总数
            // The preview needs both a positive total and a non-empty replies list, since get(0)
            // below would fail on an empty list.
            if (replyCount > 0 && item.getReplies().size() > 0) {
                reply_layout.setVisibility(View.VISIBLE);
                //第一条回复
                CommunityObject.Reply lastReply = (CommunityObject.Reply) item.getReplies().get(0);
                String repliersName = lastReply.getUserInfo().getUserName();//回复的名称
                //是否是作者
                if (lastReply.isAuthor()) {
                    // Replaces the replier's name with a fixed author label, so the line reads
                    // label:content instead of name:content.
                    repliersName = "作者回复";
                }
                repliersName = repliersName + ":" + lastReply.getContent();
                //回复内容
                reply.setText(repliersName);
                //回复总数
                size.setText(String.format(context.getString(R.string.point_reply), item.getReplyNum()));
                // For topics the reply count is hidden and, below, the click is removed by passing
                // null, so the preview is only text.
                size.setVisibility(isTopic ? View.GONE : View.VISIBLE);
                //回复区域点击
                reply_layout.setTag(item);
                reply_layout.setOnClickListener(isTopic ? null : replyClick);
            } else {
                // Hiding it explicitly matters because holders are recycled and may still show the
                // preview of an earlier comment.
                reply_layout.setVisibility(View.GONE);
            }
        }

        /**
         * Both branches set visibility on the vote area and image strip, so a recycled holder
         * never keeps the previous row's state.
         */
        private void showTopic(boolean isTopic) {
            if (isTopic) {
                vote_layout.setVisibility(View.VISIBLE);
                vote_layout.setOnClickListener(voteClick);
                showVote();
                //图片
                if (item.getImages().size() > 0) {
                    recycler.setVisibility(View.VISIBLE);
                    showImgRecycler();
                } else {
                    recycler.setVisibility(View.GONE);
                }
            } else {
                vote_layout.setVisibility(View.GONE);
                recycler.setVisibility(View.GONE);
            }
        }

        private void showVote() {
            // The icon switches between the liked and not-liked images; for example votes 5 with
            // isVote true shows "5" and the liked image.
            vote_size.setText(String.valueOf(item.getVotes()));
            if (item.isVote()) {
                vote_img.setImageResource(R.mipmap.bbs_like_after);
            } else {
                vote_img.setImageResource(R.mipmap.bbs_like_before);
            }
        }

        /**
         * Each image becomes its own COMMENT_IMG row carrying that image as its value and the
         * whole image list as values; a new adapter is created on every bind.
         */
        private void showImgRecycler() {
            List<MainRecycler> recyclers = new ArrayList<>();
            for (int i = 0; i < item.getImages().size(); i++) {
                // This local name shadows the recycler field inside the loop only; after the loop,
                // recycler refers to the image RecyclerView again.
                MainRecycler recycler = new MainRecycler();
                recycler.setValue((Serializable) item.getImages().get(i));
                recycler.setValues(item.getImages());
                recycler.setType(Recycler.COMMENT_IMG);
                recyclers.add(recycler);
            }
            RecyclerAdapter adapter = new RecyclerAdapter(recyclers);
            recycler.setAdapter(adapter);
        }

        //媒体点击
        private View.OnClickListener mediaClick = new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                // Assumes the host context is a BaseActivity; checkUser gates the jump to the user
                // page.
                if (((BaseActivity) context).checkUser()) {
                    StartUtil util = new StartUtil(context);
                    util.setSerializable((Serializable) v.getTag());
                    util.startForActivity(CommunityUserActivity.class);
                }
            }
        };
        //内容点击
        private View.OnClickListener contentClick = new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                //回复
                if (context instanceof CommunityDetailActivity) {
                    ((CommunityDetailActivity) context).showReply((CommunityObject.Comment) v.getTag());
                }
            }
        };
        //回复区域点击
        private View.OnClickListener replyClick = new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                if (((BaseActivity) context).checkUser()) {
                    StartUtil util = new StartUtil(context);
                    util.setSerializable((Serializable) v.getTag());
                    util.setRequest(CkRequest.REPLY_LIST);
                    util.startForActivity(CommunityReplyListActivity.class);
                }
            }
        };
        //投票点击
        private View.OnClickListener voteClick = new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                //话题已经结束
                if (adapter.isTopicEnd) {
                    MyToast.sendToast(context, context.getString(R.string.topic_end));
                    return;
                }
                if (((BaseActivity) context).checkUser()) {
                    postVote();
                }
            }
        };

        private void postVote() {
            // Captured because the holder may be rebound to another comment before the response
            // arrives; the result is applied to this object.
            final CommunityObject.Comment voted = item;
            JSONObject object = new JSONObject();
            try {
                object.put("commentId", item.getId());
                // Sends the opposite of the current state, so one tap toggles: not voted asks to
                // vote, voted asks to withdraw.
                object.put("isVote", !item.isVote());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpUtils.post(HttpPath.commentVote, object, new MyCallback(context) {
                @Override
                public void onSuccess(Response<String> response) {
                    super.onSuccess(response);
                    // portal is read only after super.onSuccess has run; a non-OK result only
                    // shows its message and changes nothing.
                    if (!portal.isOK()) {
                        MyToast.sendToast(context, portal.getMsg());
                        return;
                    }
                    JSONObject object = portal.getResultObject();
                    try {
                        // The local state follows the server's returned flag rather than the
                        // requested one; for example votes 5 and vote true gives 6, and vote false
                        // gives 4.
                        boolean isVote = object.getBoolean("vote");
                        voted.setVote(isVote);
                        //更新数量
                        if (isVote) {
                            voted.setVotes(voted.getVotes() + 1);
                        } else {
                            voted.setVotes(voted.getVotes() - 1);
                        }
                        // Redraws only when this holder still shows the voted comment, so a
                        // recycled row is not overwritten with another comment's count.
                        if (item == voted) {
                            showVote();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
