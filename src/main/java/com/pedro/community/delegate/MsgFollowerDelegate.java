/*
 * Renders a new-follower row with a button to follow the person back or undo that, and keeps the
 * follow state of every matching row in step once the server answers. The delegate claims
 * Recycler.MSG_FANS items and passes the bound item to the holder through a field. Tapping the row
 * opens that user's page with the CkRequest.FOLLOW request value and, for unread messages, hands
 * the item to the adapter's listener. Tapping the button posts the flipped follow state to
 * HttpPath.userFollow, asking for confirmation first when it would unfollow. On success the
 * returned state is copied into each list entry for that member and the whole list is redrawn.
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
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.community.CommunityUserActivity;
import com.pedro.community.entity.MsgListObject;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Recycler;
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.AlertClickListener;
import com.pedro.listener.MyOnClickListener;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyAlert;
import com.pedro.widget.MyToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgFollowerDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * Shared with setFollow, which walks adapter.list and expects every entry's value to be a
     * MsgListObject.
     */
    private RecyclerAdapter adapter;
    /**
     * Item of the latest bind, read by showView immediately after it is set.
     */
    private MainRecycler main;

    public MsgFollowerDelegate(RecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.MSG_FANS;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MsgConcernHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_msg_concern, parent, false)
        );
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        main = items.get(position);
        ((MsgConcernHolder) holder).showView();
    }

    private class MsgConcernHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private Context context;
        private MsgListObject item;

        private MediaView media;
        private ImageView media_bg;
        private TextView name;
        private TextView time;
        private TextView add;

        private MsgConcernHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            context = itemView.getContext();

            media = itemView.findViewById(R.id.msg_con_head);
            media_bg = itemView.findViewById(R.id.msg_con_head_bg);
            name = itemView.findViewById(R.id.msg_con_name);
            time = itemView.findViewById(R.id.msg_con_time);
            add = itemView.findViewById(R.id.msg_con_add);
        }

        private void showView() {
            item = (MsgListObject) main.getValue();
            name.setText(TextUtil.spannableString(item.getUserInfo().getUserName(), context.getString(R.string.msg_concern_point)));
            // The button shows whether the user already follows this person back: the "also" text
            // in bg_txt when following, the "add" text in bg_msg_concern otherwise.
            if (item.isFollow()) {
                add.setTextColor(context.getResources().getColor(R.color.bg_txt));
                add.setText(context.getString(R.string.msg_concern_also));
            } else {
                add.setTextColor(context.getResources().getColor(R.color.bg_msg_concern));
                add.setText(context.getString(R.string.msg_concern_add));
            }

            // Unread rows get bg_cut and read rows get bg_white, and the avatar backdrop is tinted
            // to match.
            int color = itemView.getContext().getResources().getColor(R.color.bg_cut);
            if (item.isRead()) {
                color = itemView.getContext().getResources().getColor(R.color.bg_white);
            }
            itemView.setBackgroundColor(color);
            media_bg.setColorFilter(color);
            itemView.setOnClickListener(mediaClick);

            media.showHead(item.getUserInfo().getHeadUrl());
            time.setText(TextUtil.getTimeText(context, item.getCreateTime()));
            add.setOnClickListener(addClick);
        }

        /**
         * Created once per holder. It reads item at click time, so it uses whatever message was
         * bound last.
         */
        private View.OnClickListener mediaClick = new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                StartUtil startUtil = new StartUtil(context);
                startUtil.setSerializable(item.getUserInfo());
                startUtil.setRequest(CkRequest.FOLLOW);
                startUtil.startForActivity(CommunityUserActivity.class);

                // Reported only while unread, and the item travels to the listener as the view
                // tag.
                if (!item.isRead() && adapter.listener != null) {
                    v.setTag(item);
                    adapter.listener.onClick(v);
                }
            }
        };

        private View.OnClickListener addClick = new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                // Unfollowing needs the user to confirm in an alert; following goes straight to
                // the request.
                if (item.isFollow()) {
                    new MyAlert.Builder(context)
                        .setMsg(context.getString(R.string.point_concern))
                        .setLeft(null)
                        .setRight(new AlertClickListener() {
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                setFollow();
                            }
                        })
                        .show();
                } else {
                    setFollow();
                }
            }
        };

        private void setFollow() {
            JSONObject object = new JSONObject();
            try {
                // Sends the opposite of the current state, so a followed member is unfollowed and
                // vice versa. If building the JSON fails, the error is only printed and the
                // request still goes out.
                object.put("isFollow", !item.isFollow());
                object.put("memberId", item.getUserInfo().getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpUtils.post(HttpPath.userFollow, object, new MyCallback(context) {
                @Override
                public void onSuccess(Response<String> response) {
                    super.onSuccess(response);
                    // portal is read only after super.onSuccess has run. A failed result shows its
                    // message as a toast and changes nothing.
                    if (!portal.isOK()) {
                        MyToast.sendToast(context.getApplicationContext(), portal.getMsg());
                        return;
                    }

                    JSONObject resultObject = portal.getResultObject();
                    try {
                        // The new state comes from the server reply, not from what was sent. Every
                        // row whose user id equals the returned memberId is updated. For example,
                        // if rows 0 and 3 both belong to member 42, both switch their button
                        // together.
                        String follow = resultObject.getString("memberId");
                        boolean is = resultObject.getBoolean("isFollow");
                        for (int i = 0; i < adapter.list.size(); i++) {
                            MsgListObject object = (MsgListObject) adapter.list.get(i).getValue();
                            if (object.getUserInfo().getId().equals(follow)) {
                                object.setFollow(is);
                            }
                        }
                        adapter.notifyDataSetChanged(); // 这样效率比较低
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
