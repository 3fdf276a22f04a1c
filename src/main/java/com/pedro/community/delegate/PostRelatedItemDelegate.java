/*
 * Draws one related post as a card with its image, author name, vote icon and vote count, and lets
 * the user open the post or toggle their vote. onBindViewHolder stores the row in the shared
 * mainRecycler field and calls setView, which copies its RelatedPost into the holder's item. The
 * click handlers read item at click time, so they act on whatever post the holder shows at that
 * moment. A vote tap sends the toggled state to HttpPath.postVote, then applies the server's
 * answer to the post and redraws through showVote.
 */
package com.pedro.community.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.lzy.okgo.model.Response;
import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.community.CommunityDetailActivity;
import com.pedro.community.entity.CommunityObject;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Recycler;
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRelatedItemDelegate extends AdapterDelegate<List<MainRecycler>> {
    private MainRecycler mainRecycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.POST_RELATED_POST_ITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new PostRelatedItemHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_post_related_post_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        mainRecycler = items.get(position);
        ((PostRelatedItemHolder) holder).setView();
    }

    private class PostRelatedItemHolder extends RecyclerView.ViewHolder {
        private MediaView img;
        private TextView name;
        private TextView votesNumber;
        private ImageView vote;
        private CommunityObject.RelatedPost item;
        /**
         * The item view must be inflated from a BaseActivity, or the cast in the constructor
         * throws ClassCastException.
         */
        private BaseActivity context;

        PostRelatedItemHolder(View itemView) {
            super(itemView);
            context = (BaseActivity) itemView.getContext();
            img = itemView.findViewById(R.id.holder_post_item_img);
            name = itemView.findViewById(R.id.holder_post_item_name);
            votesNumber = itemView.findViewById(R.id.holder_post_item_votes_number);
            vote = itemView.findViewById(R.id.holder_post_item_vote);
        }

        public void setView() {
            item = (CommunityObject.RelatedPost) mainRecycler.getValue();
            // The size passed is half the screen width minus 25 dp. On a 1080 px screen where 25
            // dp is 75 px, that gives 540 - 75 = 465 px.
            TextUtil.setImageViewParams((MyApplication.dm.widthPixels / 2) - TextUtil.dp2px(img.getContext(), 25.0F), img);
            img.showImg(item.getImage(), TextUtil.IMG.medium, ImageView.ScaleType.CENTER_CROP);
            img.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StartUtil util = new StartUtil(context);
                    util.setSerializable(item);
                    util.setRequest(CkRequest.CHANGEVOTE);
                    // Opens the detail screen for a result with the CHANGEVOTE request code and
                    // passes the post as a Serializable.
                    util.startForActivity(CommunityDetailActivity.class);
                }
            });

            // If the user or the name is missing, the name view is cleared.
            if (item.getUserInfo() != null && TextUtil.isString(item.getUserInfo().getUserName())) {
                name.setText(item.getUserInfo().getUserName());
            } else {
                name.setText("");
            }

            showVote();
            vote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postVote();
                }
            });
        }

        private void showVote() {
            if (item.isVote()) {
                vote.setImageResource(R.mipmap.bbs_like_after);
            } else {
                vote.setImageResource(R.mipmap.bbs_like_before);
            }
            // Shows the locally held count; postVote changes it by one after the server answers.
            votesNumber.setText(String.valueOf(item.getVotes()));
        }

        /***
         * Toggles the current user's vote on this post.
         */
        private void postVote() {
            // When checkUser() returns false, nothing is sent and the vote stays as it is.
            if (!context.checkUser()) {
                return;
            }
            // The holder may be rebound to another post before the reply comes back. The reply
            // therefore updates this captured post and redraws only if the holder still shows it.
            final CommunityObject.RelatedPost post = item;
            JSONObject object = new JSONObject();
            try {
                object.put("postId", item.getPostId());
                object.put("userId", MyApplication.getUser_2().getUserId());
                // Asks for the opposite of the current state; the state finally shown comes from
                // the reply's vote field.
                object.put("isVote", !item.isVote());
                if (item.getUserInfo() != null) {
                    object.put("memberId", item.getUserInfo().getMemberId());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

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
                        boolean isVote = object.getBoolean("vote");
                        post.setVote(isVote);
                        // The count moves by one from its local value: with 10 votes, a reply of
                        // true gives 11 and false gives 9.
                        if (isVote) {
                            post.setVotes(post.getVotes() + 1);
                        } else {
                            post.setVotes(post.getVotes() - 1);
                        }

                        if (post == item) {
                            showVote();
                        }
                    } catch (Exception e) {
                        // A missing or non-boolean vote field throws before the post is changed,
                        // so the post keeps its old state.
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
