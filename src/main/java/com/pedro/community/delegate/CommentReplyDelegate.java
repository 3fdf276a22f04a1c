/*
 * Renders one reply row in a reply list and handles taps on its avatar and text. onBindViewHolder
 * stores the row in the shared field main, and the holder's showView reads it straight after, so
 * binding must precede display. The shown name gains an author suffix for author replies, and
 * replies aimed at another user are prefixed with a formatted reply-to line. Tags set during
 * binding pass the user info and the reply to the click listeners.
 */
package com.pedro.community.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.app.R;
import com.pedro.community.CommunityReplyListActivity;
import com.pedro.community.CommunityUserActivity;
import com.pedro.community.entity.CommunityObject;
import com.pedro.constant.Recycler;
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.listener.MyOnClickListener;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.io.Serializable;
import java.util.List;

public class CommentReplyDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Written on each bind and read by the inner holder's showView immediately afterwards.
     */
    private MainRecycler main;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> list, int i) {
        // Claims only rows typed COMMENT_REPLY.
        return list.get(i).getType() == Recycler.COMMENT_REPLY;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_comment_reply, parent, false);
        return new CommentReplyHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> list, int i, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        main = list.get(i);
        CommentReplyHolder holder1 = (CommentReplyHolder) holder;
        holder1.showView();
    }

    private class CommentReplyHolder extends RecyclerView.ViewHolder {
        private Context context;
        private MediaView media;//头像
        private TextView name;//姓名
        private TextView time;//时间
        private TextView content;//内容
        private LinearLayout content_layout;//内容点击区域
        private CommentReplyHolder(@NonNull View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            media = itemView.findViewById(R.id.holder_com_reply_img);
            name = itemView.findViewById(R.id.holder_com_reply_name);
            time = itemView.findViewById(R.id.holder_com_reply_time);
            content = itemView.findViewById(R.id.holder_com_reply_content);
            content_layout = itemView.findViewById(R.id.holder_com_reply_content_layout);
        }

        private void showView() {
            CommunityObject.Reply item = ((CommunityObject.Reply) main.getValue());
            //头像
            media.showHead(item.getUserInfo().getHeadUrl());
            media.setTag(item.getUserInfo());
            media.setOnClick(mediaClick);
            //名称
            StringBuilder builder = new StringBuilder();
            builder.append(TextUtil.cutString(item.getUserInfo().getUserName(), 16));
            if (item.isAuthor()) {
                // The suffix is appended after the name is cut to 16 characters, so it is always
                // fully visible.
                builder.append("(作者)");
            }
            name.setText(builder.toString());
            //评论时间
            String timeS = TextUtil.getTimeText(context, item.getCreateTime());
            time.setText(timeS);
            //评论内容
            String commentReply = item.getContent();
            // For a reply to someone, the comment_reply string is filled with the target's name,
            // then ":" and the reply text are appended.
            if (item.isReply()) {
                commentReply = String.format(context.getString(R.string.comment_reply), item.getReplyName());
                commentReply = commentReply + ":" + item.getContent();
            }
            content.setText(commentReply);
            //内容点击区域
            content_layout.setTag(item);
            content_layout.setOnClickListener(contentClick);
        }

        //媒体点击
        private View.OnClickListener mediaClick = new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                // Opens the user page with the user info stored in the avatar's tag, without a
                // login check.
                StartUtil util = new StartUtil(context);
                util.setSerializable((Serializable) v.getTag());
                util.startForActivity(CommunityUserActivity.class);
            }
        };
        //内容点击
        private View.OnClickListener contentClick = new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                // Only a CommunityReplyListActivity host reacts; under any other host, tapping the
                // content does nothing.
                if (context instanceof CommunityReplyListActivity) {
                    ((CommunityReplyListActivity) context).showReply((CommunityObject.Reply) v.getTag());
                }
            }
        };
    }
}
