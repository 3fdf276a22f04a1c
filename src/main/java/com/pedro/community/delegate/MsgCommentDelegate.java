/*
 * Renders a message-list row for someone commenting on or replying to a post, inside a
 * RecyclerView driven by adapter delegates. The delegate claims items whose type is
 * Recycler.MSG_COMMENT and stores the bound item in a field. The holder reads that field straight
 * away to fill the avatar, post image, time and text. Clicking the avatar opens the commenter's
 * user page. Clicking the row opens the post detail and, while the message is unread, reports the
 * item to the RecyclerAdapter's listener through the view's tag.
 */
package com.pedro.community.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.community.CommunityDetailActivity;
import com.pedro.community.CommunityUserActivity;
import com.pedro.community.entity.MsgListObject;
import com.pedro.constant.Recycler;
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.listener.MyOnClickListener;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.util.List;

public class MsgCommentDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * Adapter whose listener is told when an unread row is opened.
     */
    private RecyclerAdapter mainAdapter;
    /**
     * Item of the most recent bind. It is set just before showView reads it, so the two calls must
     * stay in that order.
     */
    private MainRecycler main;

    public MsgCommentDelegate(RecyclerAdapter mainAdapter) {
        this.mainAdapter = mainAdapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.MSG_COMMENT;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MsgCommentHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_msg_comment, parent, false)
        );
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        main = items.get(position);
        ((MsgCommentHolder) holder).showView();
    }

    private class MsgCommentHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private Context context;
        /**
         * Message shown by this holder, replaced on every bind. Both click listeners read it at
         * click time, so they act on the latest bound message.
         */
        private MsgListObject item;

        private MediaView media;
        private ImageView media_bg;
        private MediaView path;
        private TextView name;
        private TextView time;
        private TextView content;
        private TextView myContent;

        private MsgCommentHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            context = itemView.getContext();

            media = itemView.findViewById(R.id.msg_com_head);
            media_bg = itemView.findViewById(R.id.msg_com_head_bg);
            path = itemView.findViewById(R.id.msg_com_path);
            name = itemView.findViewById(R.id.msg_com_name);
            time = itemView.findViewById(R.id.msg_com_time);
            content = itemView.findViewById(R.id.msg_com_content);
            myContent = itemView.findViewById(R.id.msg_com_myContent);
        }

        private void showView() {
            item = (MsgListObject) main.getValue();
            media.showHead(item.getUserInfo().getHeadUrl());
            media.setOnClick(mediaClick);
            path.showImg(item.getPath(), false);
            // Unread rows use bg_cut and read rows use bg_white. The avatar backdrop is tinted
            // with the same colour so it blends into the row.
            int color = itemView.getContext().getResources().getColor(R.color.bg_cut);
            if (item.isRead()) {
                color = itemView.getContext().getResources().getColor(R.color.bg_white);
            }
            itemView.setBackgroundColor(color);
            media_bg.setColorFilter(color);
            itemView.setOnClickListener(pathClick);
            time.setText(TextUtil.getTimeText(context, item.getCreateTime()));

            // The message type string picks the layout. A comment shows only the comment text; a
            // reply shows the other user's reply, with the user's own comment below it. Any other
            // value leaves these text views as they are.
            switch (item.getType()) {
                case "comment":
                    myContent.setVisibility(View.GONE);
                    name.setText(TextUtil.spannableString(item.getUserInfo().getUserName(), context.getString(R.string.msg_comment_com)));
                    content.setText(TextUtil.cutString(item.getComment(), 30)); // 评论动态截取30个字符
                    break;
                case "reply":
                    myContent.setVisibility(View.VISIBLE);
                    name.setText(TextUtil.spannableString(item.getUserInfo().getUserName(), context.getString(R.string.msg_comment_reply)));
                    // The user's own comment gets a fixed prefix and is trimmed to 30 characters
                    // together with that prefix.
                    String my = "我:" + item.getComment();
                    content.setText(TextUtil.cutString(item.getReply(), 30));
                    myContent.setText(TextUtil.cutString(my, 30));
                    break;
                default:
                    break;
            }
        }

        private View.OnClickListener mediaClick = new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                StartUtil startUtil = new StartUtil(context);
                startUtil.setSerializable(item.getUserInfo());
                startUtil.startForActivity(CommunityUserActivity.class);
            }
        };

        private View.OnClickListener pathClick = new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                // 点击后，看到动态的具体内容
                StartUtil startUtil = new StartUtil(context);
                startUtil.setSerializable(item);
                startUtil.startForActivity(CommunityDetailActivity.class);

                // Only unread items are reported, and the listener receives the message through
                // v.getTag().
                if (!item.isRead() && mainAdapter.listener != null) {
                    v.setTag(item);
                    mainAdapter.listener.onClick(v);
                }
            }
        };
    }

}
