/*
 * Draws one user in a follower list with an avatar, a name and a follow button, and lets the
 * current user open that profile or follow and unfollow the user. Rows of type USER_CONCERN are
 * claimed. onBindViewHolder stores the row in the shared main field and calls showView, which
 * reads it. The adapter passed to the constructor lets a finished follow request redraw its row
 * and, when adapter.isCheck is true, report the new state to CommunityFollowersActivity. A follow
 * tap goes through addClick, which asks for confirmation only before unfollowing; setFollow then
 * posts the toggled state to HttpPath.userFollow and applies the server's answer.
 */
package com.pedro.community.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.community.CommunityFollowersActivity;
import com.pedro.community.CommunityUserActivity;
import com.pedro.community.entity.UserFollowerObject;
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

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFollowerDelegate extends AdapterDelegate<List<MainRecycler>> {
    private MainRecycler main;
    /**
     * The adapter that shows these rows. setFollow uses it to redraw the changed row and reads its
     * isCheck flag.
     */
    private RecyclerAdapter adapter;

    public UserFollowerDelegate(RecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.USER_CONCERN;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new UserConcernHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_user_concern, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        main = items.get(position);
        ((UserConcernHolder) holder).showView();
    }

    private class UserConcernHolder extends RecyclerView.ViewHolder {
        private MediaView media;
        private TextView name;
        private TextView add;
        private UserFollowerObject item;
        private BaseActivity context;

        private UserConcernHolder(View itemView) {
            super(itemView);
            // The item view must be inflated from a BaseActivity, or this cast throws
            // ClassCastException.
            context = (BaseActivity) itemView.getContext();
            media = itemView.findViewById(R.id.holder_con_head);
            name = itemView.findViewById(R.id.holder_con_name);
            add = itemView.findViewById(R.id.holder_con_add);
        }

        private void showView() {
            item = (UserFollowerObject) main.getValue();
            // When user info is missing, the name is cleared and the avatar and follow button are hidden.
            if (item.getUserInfo() == null) {
                name.setText("");
                add.setVisibility(View.GONE);
                media.setVisibility(View.INVISIBLE);
                return;
            }
            name.setText(TextUtil.cutString(item.getUserInfo().getUserName(), 12));
            // The follow button is hidden on the current user's own entry. getId() must not be
            // null here, or the equals call throws.
            if (item.getUserInfo().getId().equals(MyApplication.getUser_2().getUserId())) {
                add.setVisibility(View.GONE);
            } else {
                add.setVisibility(View.VISIBLE);
                if (item.isFollow()) {
                    add.setTextColor(context.getResources().getColor(R.color.bg_txt));
                    add.setText(context.getString(R.string.msg_concern_also));
                } else {
                    add.setTextColor(context.getResources().getColor(R.color.bg_msg_concern));
                    add.setText(context.getString(R.string.msg_concern_add));
                }
            }
            media.setVisibility(View.VISIBLE);
            media.showHead(item.getUserInfo().getHeadUrl());
            // The user info is attached to the avatar view as its tag, so mediaClick reads the
            // user from the clicked view rather than from holder state.
            media.setTag(item.getUserInfo());
            media.setOnClick(mediaClick);
            add.setOnClickListener(addClick);
        }

        /**
         * Created once per holder and reused across binds. Each click opens CommunityUserActivity
         * for a result with the FOLLOW request code.
         */
        private View.OnClickListener mediaClick = new MyOnClickListener() {
            @Override
            public void ndClick(View view) {
                StartUtil util = new StartUtil(context);
                util.setSerializable((Serializable) view.getTag());
                util.setRequest(CkRequest.FOLLOW);
                util.startForActivity(CommunityUserActivity.class);
            }
        };

        private View.OnClickListener addClick = new MyOnClickListener() {
            @Override
            public void ndClick(View view) {
                // Unfollowing first shows a confirmation alert and calls setFollow only from its
                // right-hand button; following starts at once.
                if (item.isFollow()) {
                    new MyAlert.Builder(context).setMsg(context.getString(R.string.point_concern)).setLeft(null).setRight(new AlertClickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                            setFollow();
                        }
                    }).show();
                } else {
                    setFollow();
                }
            }
        };

        private void setFollow() {
            JSONObject object = new JSONObject();
            try {
                // Sends the opposite of the current follow state for the user's id; the state
                // finally shown comes from the reply.
                object.put("isFollow", !item.isFollow());
                object.put("memberId", item.getUserInfo().getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpUtils.post(HttpPath.userFollow, object, new MyCallback(context) {
                @Override
                public void onSuccess(Response<String> response) {
                    super.onSuccess(response);
                    if (!portal.isOK()) {
                        MyToast.sendToast(context.getApplicationContext(), portal.getMsg());
                        return;
                    }
                    JSONObject object = portal.getResultObject();
                    try {
                        // Both fields must be present in the reply; a missing one throws
                        // JSONException before item is changed.
                        String memberId = object.getString("memberId");
                        boolean isFollow = object.getBoolean("isFollow");

                        item.setFollow(isFollow);
                        // Redraws this holder's row so that showView picks up the new follow
                        // state.
                        adapter.notifyItemChanged(getLayoutPosition());
                        // When isCheck is set, the context is cast to CommunityFollowersActivity,
                        // so the holder must be hosted there.
                        if (adapter.isCheck) {
                            ((CommunityFollowersActivity) context).changeComUser(isFollow);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
