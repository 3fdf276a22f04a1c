/*
 * Shows a single comment passed in through the intent and pages its replies from the server into a
 * RecyclerView. The signed-in user can post a reply, open a reply-to-a-reply screen, or delete
 * their own reply. The comment object item and the row list values are kept in step: each add or
 * delete updates values, the comment's own reply list and its reply count, then showComment
 * redraws the header. Paging is driven by pageNumber, lastPageSize and mState, which the scroll
 * listener, refresh and getCommentReplies share. initViews must run before initData, since
 * initData uses the views it finds, and onBackPressed hands the updated comment back to the
 * caller.
 */
package com.pedro.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.community.entity.CommunityObject;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.constant.FooterState;
import com.pedro.constant.Recycler;
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.AlertClickListener;
import com.pedro.listener.MyOnClickListener;
import com.pedro.listener.RecyclerScrollListener;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyAlert;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityReplyListActivity extends BaseActivity{
    private MediaView media;
    private TextView
            name,
            time,
            content;
    private SwipeRefreshLayout swipe;
    private RecyclerView recycler;
    private RecyclerAdapter adapter;
    /**
     * Rows shown by the adapter, which is given this list in initData; every change to it here is
     * followed by notifyDataSetChanged.
     */
    private List<MainRecycler> values;

    private TextView
            r_name,
            r_release;
    private EditText r_edit;

    /**
     * The comment on screen, read from the intent extra in initData; later methods edit its reply
     * count and reply list in place, and onBackPressed returns it to the caller.
     */
    private CommunityObject.Comment item;
    /**
     * Reply last tapped in showReply; replyDelete compares row ids with its id, so it must be set
     * before a delete runs.
     */
    private CommunityObject.Reply checkItem;

    // 加载状态: 0 正常, 1 加载中, 2 无更多
    private int mState = 0;
    /**
     * Number of the last page requested. 0 means none yet, and the scroll listener ignores
     * scrolling in that state; getCommentReplies raises it before sending and lowers it again if
     * the server reports failure.
     */
    private int pageNumber = 0;
    /**
     * Row count of the most recent successful page, read by the scroll listener.
     */
    private int lastPageSize = 0;

    private RecyclerScrollListener mOnScrollListener = new RecyclerScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // Returning while a load is running stops a second request for the same page, and
            // pageNumber 0 means the first page has not been requested yet.
            if (mState == FooterState.Loading || pageNumber == 0) {
                return;
            }
            // Pages are assumed to hold 20 replies. A last page below 20 rows means it came back
            // short, so nothing is left to load. For example, a last page of 15 rows gives
            // 15 < 20, so the state becomes "no more".
            if (lastPageSize < 20) {
                setState(FooterState.TheEnd);
            } else {
                setState(FooterState.Loading);
                // Passes false as MyCallback's loading flag, while the first load from initData
                // passes true.
                getCommentReplies(false);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_reply_list);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // bar is not declared in this class; it is assigned here and later used for the back
        // button and for the title set in showComment.
        bar = findViewById(R.id.community_reply_list_bar);
        media = findViewById(R.id.community_reply_list_img);
        name = findViewById(R.id.community_reply_list_name);
        time = findViewById(R.id.community_reply_list_time);
        content = findViewById(R.id.community_reply_list_content);
        swipe = findViewById(R.id.community_reply_list_swipe);
        recycler = findViewById(R.id.community_reply_list_recycler);

        r_name = findViewById(R.id.reply_edit_name);
        r_edit = findViewById(R.id.reply_edit);
        r_release = findViewById(R.id.reply_edit_release);
    }

    @Override
    protected void initData() {
        super.initData();
        // Every later method reads item without a null check, so the activity needs this
        // Serializable extra.
        item = (CommunityObject.Comment) getIntent().getSerializableExtra(Constant.OBJECT);
        LinearLayoutManager recyclerManager = new LinearLayoutManager(this);
        recyclerManager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(recyclerManager);
        recycler.addOnScrollListener(mOnScrollListener);

        values = new ArrayList<>();
        adapter = new RecyclerAdapter(values);
        adapter.isLoad("无更多回复");
        recycler.setAdapter(adapter);
        // The header is drawn from the intent data at once, before the first page of replies
        // arrives; that first fetch uses the loading flag true.
        showComment();
        getCommentReplies(true);
    }


    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        bar.setOnBackClick(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                onBackPressed();
            }
        });
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // Tapping the avatar opens CommunityUserActivity with the comment author's user info.
        media.setOnClick(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                StartUtil startUtil = new StartUtil(v.getContext());
                startUtil.setSerializable(item.getUserInfo());
                startUtil.startForActivity(CommunityUserActivity.class);
            }
        });

        // 设置回复
        r_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    boolean lStatus = checkUser();
                    if (!lStatus) {
                        r_edit.clearFocus();
                        keyBoardCancle();
                    }
                }
            }
        });
        // The keyboard's Done action sends the reply just like the release button; returning true
        // marks it handled, and any other action falls through to the default handling.
        r_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean imeActionDone = actionId == EditorInfo.IME_ACTION_DONE;
                if (imeActionDone) {
                    createReply();
                    return true;
                }
                return false;
            }
        });
        r_release.setOnClickListener(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                createReply();
            }
        });
        r_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Keeps the release button enabled only while the text passes TextUtil.isString. The
            // Done key is not gated by this, which is why createReply repeats the check.
            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                if (TextUtil.isString(string)) {
                    r_release.setEnabled(true);
                } else {
                    r_release.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == CkRequest.REPLY) {
                    MyToast.sendToast(
                            CommunityReplyListActivity.this,
                            "回复成功"
                    );
                    item.setReplyNum(item.getReplyNum() + 1);
                    CommunityObject.Reply reply =
                            (CommunityObject.Reply) data.getSerializableExtra(Constant.OBJECT);
                    item.getReplies().add(0, reply);
                    MainRecycler recycler = new MainRecycler();
                    recycler.setValue(reply);
                    recycler.setType(Recycler.COMMENT_REPLY);
                    values.add(0, recycler);
                    adapter.notifyDataSetChanged();
                    showComment();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        StartUtil startUtil = new StartUtil(this);
        startUtil.setSerializable(item);
        startUtil.setResult();
    }

    // 显示评论
    private void showComment() {
        bar.setTitle(
                String.format(getString(R.string.comment_reply_title), item.getReplyNum())
        );
        media.showHead(item.getUserInfo().getHeadUrl());
        name.setText(TextUtil.cutString(
                item.getUserInfo().getUserName(),
                16));
        time.setText(TextUtil.getTimeText(this, item.getCreateTime()));
        content.setText(item.getContent());

        // The reply bar shows the logged-in user's username, or getName when the username fails
        // TextUtil.isString; when not logged in it shows an empty string.
        String userName = "";
        if (MyApplication.loginStatus) {
            userName = MyApplication.getUser_2().getUsername();
            if (!TextUtil.isString(userName)) {
                userName = MyApplication.getUser_2().getName();
            }
        }
        r_name.setText(userName);
    }

    // 回复回复
    public void showReply(CommunityObject.Reply reply) {
        this.checkItem = reply;
        if (reply.getUserInfo().getId().equals(MyApplication.getUser_2().getUserId())) {
            // 如果是自己的回复
            MyAlert.Builder builder = new MyAlert.Builder(this);
            builder
                    .setMsg(getString(R.string.point_reply_delete))
                    .setLeft(null)
                    .setRight(new AlertClickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                            replyDelete();
                        }
                    })
                    .show();
            // Without this return, tapping one's own reply would also open the reply screen behind
            // the dialog.
            return;
        }
        StartUtil startUtil = new StartUtil(this);
        startUtil.setSerializable(reply);
        startUtil.putExtra("commentId", item.getId());
        startUtil.setRequest(CkRequest.REPLY);
        startUtil.startForActivity(CommentReplyActivity.class);
    }

    /**
     * Restarts paging: rows cleared, pageNumber set to 0 so getCommentReplies asks for page 1,
     * footer reset. The swipe spinner is stopped by getCommentReplies when the answer comes.
     */
    private void refresh() {
        values.clear();
        pageNumber = 0;
        setState(FooterState.Normal);
        adapter.notifyDataSetChanged();
        getCommentReplies(false);
    }

    /**
     * On success, the reply matching checkItem by id is taken out of the rows and out of item's
     * replies, the count drops by one and the header is redrawn; on failure only the server
     * message is shown.
     */
    private void replyDelete() {
        HttpUtils.get(
                HttpPath.replyDelete(checkItem.getId()),
                new MyCallback(this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (portal.isOK()) {
                            for (int i = 0; i < values.size(); i++) {
                                MainRecycler r = values.get(i);
                                // Only rows holding a Reply are checked; the instanceof test
                                // guards the cast.
                                if (r.getValue() instanceof CommunityObject.Reply) {
                                    CommunityObject.Reply reply =
                                            (CommunityObject.Reply) r.getValue();
                                    if (reply.getId().equals(checkItem.getId())) {
                                        values.remove(r);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }

                            for (int i = 0; i < item.getReplies().size(); i++) {
                                CommunityObject.Reply r = item.getReplies().get(i);
                                if (r.getId().equals(checkItem.getId())) {
                                    item.getReplies().remove(r);
                                    break;
                                }
                            }
                            item.setReplyNum(item.getReplyNum() - 1);
                            showComment();
                        } else {
                            MyToast.sendToast(
                                    getApplicationContext(),
                                    portal.getMsg());
                        }
                    }
                });
    }
    /**
     * Sends the field's text as a reply to item with commentId, content and reply set to true. On
     * success the reply returned by the server is parsed with Gson and put at position 0 of both
     * the rows and item's replies, the count rises by one and the header is redrawn.
     */
    private void createReply() {
        String string = r_edit.getText().toString();
        if (!TextUtil.isString(string)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("commentId", item.getId());
            jsonObject.put("content", string);
            jsonObject.put("reply", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(
                HttpPath.createReply,
                jsonObject,
                new MyCallback(this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (portal.isOK()) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<CommunityObject.Reply>(){}.getType();
                            CommunityObject.Reply reply = gson.fromJson(
                                    portal.getResultObject().toString(), type
                            );
                            MainRecycler recycler = new MainRecycler();
                            recycler.setValue(reply);
                            recycler.setType(Recycler.COMMENT_REPLY);
                            values.add(0, recycler);
                            adapter.notifyDataSetChanged();
                            item.getReplies().add(0, reply);
                            item.setReplyNum(item.getReplyNum() + 1);
                            showComment();
                            // Clearing the field runs afterTextChanged, which disables the release
                            // button again.
                            r_edit.setText("");
                            if (swipe.isRefreshing()) {
                                swipe.setRefreshing(false);
                            }
                        } else {
                            MyToast.sendToast(
                                    getApplicationContext(),
                                    portal.getMsg());
                        }
                    }
                });
    }

    /**
     * Requests the next page of item's replies and appends them to the rows. pageNumber is raised
     * before sending, so after a refresh 0 becomes page 1; if the server refuses, it goes back to
     * 0, which also keeps the scroll listener idle until the next refresh. loading is only handed
     * on to MyCallback.
     */
    private void getCommentReplies(boolean loading) {
        HttpParams params = new HttpParams();
        pageNumber++;
        params.put("commentId", item.getId());
        params.put("pageNumber", pageNumber);
        HttpUtils.get(
                HttpPath.commentReplies,
                params,
                new MyCallback(this, loading) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (portal.isOK()) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<CommunityObject.Reply>>() {}.getType();
                            List<CommunityObject.Reply> ls =
                                    gson.fromJson(portal.getResultArray().toString(), type);
                            // Stored before the rows are added; the scroll listener compares it
                            // with 20 to choose between loading more and showing the end.
                            lastPageSize = ls.size();
                            for (int i = 0; i < ls.size(); i++) {
                                MainRecycler r = new MainRecycler();
                                r.setValue(ls.get(i));
                                r.setType(Recycler.COMMENT_REPLY);
                                values.add(r);
                            }
                            adapter.notifyDataSetChanged();
                            // Back to Normal so the scroll listener accepts the next load.
                            setState(FooterState.Normal);
                            if (swipe.isRefreshing()) {
                                swipe.setRefreshing(false);
                            }
                        } else {
                            pageNumber--;
                            setState(FooterState.Normal);
                            if (swipe.isRefreshing()) {
                                swipe.setRefreshing(false);
                            }
                            MyToast.sendToast(
                                    getApplicationContext(),
                                    portal.getMsg());
                        }
                    }
                });
    }

    // 更新加载状态
    protected void setState(int state) {
        mState = state;
        if (adapter != null && adapter.load != null) {
            adapter.load.setData(mState);
        }
    }
}
