/*
 * Renders a notification row for a post being picked or liked, claiming Recycler.MSG_LIST items in
 * a delegate-based RecyclerView. The delegate stores the bound item in a field. The holder then
 * fills the avatar, post image, time, read-state colour and a title chosen by the message type.
 * The avatar opens the user's page using user info stored in its tag. The row opens the post
 * detail and notifies the adapter's listener with the item when the message was unread.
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

import java.io.Serializable;
import java.util.List;

public class MsgListDelegate extends AdapterDelegate<List<MainRecycler>> {

    private RecyclerAdapter mainAdapter;
    /**
     * Item of the most recent bind; showView reads it right after onBindViewHolder sets it.
     */
    private MainRecycler main;

    public MsgListDelegate(RecyclerAdapter mainAdapter) {
        this.mainAdapter = mainAdapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.MSG_LIST;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MsgListHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_msg_list, parent, false)
        );
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        main = items.get(position);
        ((MsgListHolder) holder).showView();
    }

    private class MsgListHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private Context context;
        /**
         * Message bound last, replaced on every showView call.
         */
        private MsgListObject item;

        private MediaView media;
        private ImageView media_bg;
        private MediaView path;
        private TextView name;
        private TextView time;

        private MsgListHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            context = itemView.getContext();

            media = itemView.findViewById(R.id.msg_list_head);
            media_bg = itemView.findViewById(R.id.msg_list_head_bg);
            path = itemView.findViewById(R.id.msg_list_path);
            name = itemView.findViewById(R.id.msg_list_name);
            time = itemView.findViewById(R.id.msg_list_time);
        }

        private void showView() {
            item = (MsgListObject) main.getValue();
            media.showHead(item.getUserInfo().getHeadUrl());
            // The avatar carries its user info as a tag, and mediaClick reads the user from there
            // rather than from item.
            media.setTag(item.getUserInfo());
            media.setOnClick(mediaClick);
            path.showImg(item.getPath(), false);

            itemView.setOnClickListener(pathClick);
            // Unread rows are bg_cut and read rows are bg_white, with the avatar backdrop tinted
            // the same so it matches the row.
            int color = itemView.getContext().getResources().getColor(R.color.bg_cut);
            if (item.isRead()) {
                color = itemView.getContext().getResources().getColor(R.color.bg_white);
            }
            itemView.setBackgroundColor(color);
            media_bg.setColorFilter(color);
            time.setText(TextUtil.getTimeText(context, item.getCreateTime()));

            // A "pick" title is built from the resource string alone, while a "vote" title puts
            // the liker's name before the liked text. Any other type leaves the title as it was.
            switch (item.getType()) {
                case "pick":
                    name.setText(TextUtil.spannableString(context.getString(R.string.msg_list_com)));
                    break;
                case "vote":
                    name.setText(TextUtil.spannableString(item.getUserInfo().getUserName(), context.getString(R.string.msg_list_liked)));
                    break;
                default:
                    break;
            }
        }

        private View.OnClickListener mediaClick = new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                StartUtil startUtil = new StartUtil(context);
                // Reads the user info that showView stored in the avatar's tag.
                startUtil.setSerializable((Serializable) v.getTag());
                startUtil.startForActivity(CommunityUserActivity.class);
            }
        };

        /**
         * Reads item at click time, so the row opens the message from the latest bind.
         */
        private View.OnClickListener pathClick = new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                StartUtil startUtil = new StartUtil(context);
                startUtil.setSerializable(item);
                startUtil.startForActivity(CommunityDetailActivity.class);

                // Only unread messages are reported, and the listener receives the item through
                // the view tag.
                if (!item.isRead() && mainAdapter.listener != null) {
                    v.setTag(item);
                    mainAdapter.listener.onClick(v);
                }
            }
        };
    }

}
