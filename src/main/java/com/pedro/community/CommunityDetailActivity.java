/*
 * Shows one community post with its paged comments and a second list of related content. initData
 * takes the post id from the launching intent and calls getPostDetail. On success, getPostDetail
 * puts the post at index 0 of values and calls getComments(true), which appends comment pages and
 * then builds the related list through setRelatedView. New comments and topic entries are inserted
 * at index 1, directly below the post. Deletes and replies change values in place and adjust the
 * post's comment count string. Leaving the screen hands the possibly changed post back to the
 * caller, together with an isDelete flag.
 */
package com.pedro.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.pedro.community.entity.MsgListObject;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.constant.FooterState;
import com.pedro.constant.Recycler;
import com.pedro.customview.ActionBar;
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.AlertClickListener;
import com.pedro.listener.MyOnClickListener;
import com.pedro.listener.RecyclerScrollListener;
import com.pedro.utils.LoadingUtil;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.utils.VideoUtil;
import com.pedro.widget.MyAlert;
import com.pedro.widget.MyToast;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityDetailActivity extends BaseActivity {

    private SwipeRefreshLayout swipe;
    /**
     * recycler shows the post followed by its comments. related_recycler shows the related goods
     * and related posts entries built in setRelatedView.
     */
    private RecyclerView recycler, related_recycler;
    private TextView name, release, topic_add;
    private EditText edit;
    private RelativeLayout edit_layout;
    private RecyclerAdapter adapter;
    private LinearLayoutManager manager;

    /**
     * Assigned only in getPostDetail's success callback. showAddLayout, setRelatedView,
     * getComments and the result handlers all dereference it, so they rely on that callback having
     * run first.
     */
    private CommunityObject communityItem;

    private String postId;
    /**
     * values backs the main adapter: index 0 is the post entry (COM_DETAIL), and the entries after
     * it are COMMENT_ITEM rows. list backs the related recycler and is rebuilt on each
     * setRelatedView call.
     */
    private List<MainRecycler> values, list;
    /**
     * Number of comment pages requested so far. getComments increments it before each request and
     * its onError decrements it, so 0 means no page has been requested yet.
     */
    private int pageNumber = 0;
    private int mState = 0;//0加载更多,1正在加载,2没有更多
    /**
     * Running total of comments received across pages. The scroll listener compares it with
     * pageNumber * 5 to detect the last page.
     */
    private int commentCount = 0; //评论数,加载评论时使用
    /**
     * The comment picked in showReply(Comment). commentDelete reads its id after the user
     * confirms.
     */
    private CommunityObject.Comment checkItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_detail);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.comment_bar);
        swipe = findViewById(R.id.comment_swipe);
        recycler = findViewById(R.id.comment_recycler);
        related_recycler = findViewById(R.id.related_recycler);

        name = findViewById(R.id.comment_edit_name);
        release = findViewById(R.id.comment_edit_release);
        edit = findViewById(R.id.comment_edit);
        edit_layout = findViewById(R.id.comment_edit_layout);
        topic_add = findViewById(R.id.comment_topic_add);
    }

    @Override
    protected void initData() {
        super.initData();
        //获取上个页面
        Serializable value = getIntent().getSerializableExtra(Constant.OBJECT);
        // The plain "postId" string extra is the fallback. It is overwritten when the serializable
        // extra is one of the three recognised types, and kept when it is none of them.
        postId = getIntent().getStringExtra("postId");
        if (value instanceof CommunityObject) {
            postId = ((CommunityObject) value).getId();
        } else if (value instanceof MsgListObject) {
            postId = ((MsgListObject) value).getPostId();
        } else if (value instanceof CommunityObject.RelatedPost) {
            postId = ((CommunityObject.RelatedPost) value).getPostId();
        }

        //recyclerView
        manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;//滚动锁死
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);

        recycler.addOnScrollListener(mOnScrollListener);
        VideoUtil.setRecyclerViewChildAttachedListener(recycler);

        values = new ArrayList<>();
        adapter = new RecyclerAdapter(values);
        //详情页isDetail
        adapter.isDetail = true;
        adapter.isLoad("无更多评论");
        // Tapping the adapter's load control requests the next comment page. The false flag is
        // passed through to MyCallback as isFirstLoad.
        adapter.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getComments(false);
            }
        };
        recycler.setAdapter(adapter);

        list = new ArrayList<>();

        // Fills the name label from the current login state before any network data arrives.
        showName();

        getPostDetail();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();

        bar.setOnBackClick(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                backClick(false);
            }
        });
        bar.setOnSaveClick(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                // Confirmation dialog for deleting the post. Only the right button goes on to
                // postDelete.
                new MyAlert.Builder(CommunityDetailActivity.this)
                        .setAlpha(0.7f)
                        .setMsg(getString(R.string.point_com_delete))
                        .setLeft(null)
                        .setRight(new AlertClickListener() {
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                postDelete();
                            }
                        })
                        .show();
            }
        });
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the user is not logged in, focus is dropped and the keyboard hidden, so
                // text cannot be typed without passing checkUser.
                if (hasFocus) {
                    if (!checkUser()) {
                        edit.clearFocus();
                        keyBoardCancle();
                    }
                }
            }
        });
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action posts the comment the same way the release button
                // does. Returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    createComment();
                    return true;
                }
                return false;
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The release button is enabled only while the text passes TextUtil.isString.
                if (TextUtil.isString(s.toString())) {
                    release.setEnabled(true);
                } else {
                    release.setEnabled(false);
                }
            }
        });
        topic_add.setOnClickListener(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                if (!checkUser()) return;
                //清空集合
                app.albumFiles = new ArrayList<>();

                StartUtil util = new StartUtil(CommunityDetailActivity.this);
                util.setRequest(CkRequest.TOPIC);
                util.putExtra("type", "topic");
                util.putExtra("postId", postId);
                util.startForActivity(CommunityTextEditActivity.class);
            }
        });
        release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createComment();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the displayed name after any launched screen returns, whatever the result
        // code.
        showName();
        if (resultCode == Activity.RESULT_OK) {
            //创建成功,刷新
            if (requestCode == CkRequest.COMMUNITY) {
                refresh();
            }
            //参与话题成功
            if (requestCode == CkRequest.TOPIC) {
                MyToast.sendToast(this, "参与话题成功");
                // The returned entry is tagged with the post's type and inserted at index 1, just
                // under the post. The count string is parsed as an integer and increased by one,
                // so "7" becomes "8".
                CommunityObject.Comment item = (CommunityObject.Comment) data.getSerializableExtra(Constant.OBJECT);
                item.setComType(communityItem.getType());
                MainRecycler r = new MainRecycler();
                r.setValue(item);
                r.setType(Recycler.COMMENT_ITEM);
                values.add(1, r);
                //评论量 +1
                communityItem.setCommentCount(String.valueOf(Integer.valueOf(communityItem.getCommentCount()) + 1));
                adapter.notifyDataSetChanged();
            }
            // REPLY and REPLY_LIST both merge the returned comment into the list. Only REPLY shows
            // a toast.
            if (requestCode == CkRequest.REPLY) {
                MyToast.sendToast(this, "回复成功");
                showReply(data);
            }
            if (requestCode == CkRequest.REPLY_LIST) {
                showReply(data);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the shared loading dialog when the screen stops.
        LoadingUtil.getInstance().dismiss();
    }

    /**
     * Hands communityItem back to the caller through StartUtil, together with whether the post was
     * deleted. Both back paths and a successful postDelete go through here.
     */
    private void backClick(boolean isDelete) {
        StartUtil util = new StartUtil(this);
        util.setSerializable(communityItem);
        util.putExtra("isDelete", isDelete);
        util.setResult();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so a back press always returns its result through backClick.
        backClick(false);
    }

    /**
     * Finds every comment entry whose id matches the returned comment and merges the new data into
     * it with changeData. Entries that are not comments are skipped.
     */
    private void showReply(Intent data) {
        CommunityObject.Comment item = (CommunityObject.Comment) data.getSerializableExtra(Constant.OBJECT);
        for (int i = 0; i < values.size(); i++) {
            Serializable obj = values.get(i).getValue();
            if (obj instanceof CommunityObject.Comment) {
                //评论
                CommunityObject.Comment comment = (CommunityObject.Comment) obj;
                if (comment.getId().equals(item.getId())) {
                    //当前评论  展示
                    comment.changeData(item);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 展示编辑视图,话题-话题参与按钮/活动-编辑栏
     */
    private void showAddLayout() {
        // Topic posts get the participation button instead of the comment box. An endTime of 0
        // means the topic has no end. Otherwise, once the current time reaches endTime, the button
        // is disabled and the adapter is told the topic has ended.
        if ("topic".equals(communityItem.getType())) {
            edit_layout.setVisibility(View.GONE);
            topic_add.setVisibility(View.VISIBLE);
            //判断话题是否结束
            if (communityItem.getEndTime() != 0 && System.currentTimeMillis() >= communityItem.getEndTime()) {
                //结束
                adapter.isTopicEnd = true;
                topic_add.setText("话题已结束");
                topic_add.setGravity(Gravity.CENTER);
                topic_add.setEnabled(false);
            }
        } else {
            edit_layout.setVisibility(View.VISIBLE);
            topic_add.setVisibility(View.GONE);
        }
    }

    private void showName() {
        // Empty while logged out. Otherwise the username is used, falling back to name when the
        // username fails TextUtil.isString. The result is passed to cutString with a limit of 12.
        String username = "";
        if (MyApplication.loginStatus) {
            username = MyApplication.getUser_2().getUsername();
            if (!TextUtil.isString(username)) {
                username = MyApplication.getUser_2().getName();
            }
        }
        //截取
        name.setText(TextUtil.cutString(username, 12));
    }

    /**
     * 发表评论
     */
    private void createComment() {
        // Requires checkUser and non-empty text before sending anything.
        if (!checkUser()) return;

        String str = edit.getText().toString();
        if (!TextUtil.isString(str)) {
            MyToast.sendToast(this, getString(R.string.point_comment));
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("postId", postId);
            json.put("content", str);
        } catch (JSONException e) {
            // A JSON put failure is only logged, and the request is still sent.
            e.printStackTrace();
        }

        HttpUtils.post(HttpPath.createComment, json, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (portal.isOK()) {
                    //获取评论实体
                    MyToast.sendToast(CommunityDetailActivity.this, getString(R.string.point_comment_create));
                    edit.setText("");
                    keyBoardCancle();

                    Gson gson = new Gson();
                    Type type = new TypeToken<CommunityObject.Comment>() {
                    }.getType();
                    // The server's result object is parsed as the created comment and inserted at
                    // index 1, the same slot used for topic entries.
                    CommunityObject.Comment item = gson.fromJson(portal.getResultObject().toString(), type);

                    //插入到帖子下方
                    MainRecycler recycler = new MainRecycler();
                    recycler.setValue(item);
                    recycler.setType(Recycler.COMMENT_ITEM);
                    values.add(1, recycler);
                    //评论量 +1
                    communityItem.setCommentCount(String.valueOf(Integer.valueOf(communityItem.getCommentCount()) + 1));
                    adapter.notifyDataSetChanged();

                    //列表页刷新
                    MyApplication.setChangedData(communityItem);

                } else {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                }
            }
        });
    }

    private void getPostDetail() {
        // Clears the adapter's data before the request. The post entry is only re-added after a
        // successful response.
        values.clear();
        HttpUtils.get(HttpPath.postDetail(postId), new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (portal.isOK()) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<CommunityObject>() {
                    }.getType();
                    communityItem = gson.fromJson(portal.getResultObject().toString(), type);
                    communityItem.setDetail(true);

                    //根据Status显示bar删除按钮,拥有者才显示
                    if ("releasing".equals(communityItem.getPostStatus()) ||
                            "unApprove".equals(communityItem.getPostStatus())) {
                        if (communityItem.getUserInfo() != null
                                && communityItem.getUserInfo().getId().equals(MyApplication.getUser_2().getUserId())) {
                            bar.setSaveVisible(true);
                        }
                    }

                    if (communityItem.getUserInfo() != null &&
                            TextUtil.isString(communityItem.getUserInfo().getUserName())) {
                        bar.setTitle(communityItem.getUserInfo().getUserName());
                    }

                    //输入框布局
                    showAddLayout();
                    // The post is added before getComments runs. getComments reads communityItem's
                    // type for each comment and appends comments after this index 0 entry.
                    values.add(getCommunity());

                    getComments(true);
                } else {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                }
            }
        });
    }

    private void postDelete() {
        HttpUtils.get(HttpPath.postDelete(postId), new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (portal.isOK()) {
                    // After a successful delete, returns to the caller with isDelete true.
                    backClick(true);
                } else {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                }
            }
        });
    }

    private MainRecycler getCommunity() {
        // Wraps the current communityItem as the COM_DETAIL row. The local name shadows the values
        // field.
        MainRecycler values = new MainRecycler();
        values.setValue(communityItem);
        values.setType(Recycler.COM_DETAIL);
        return values;
    }

    private RecyclerScrollListener mOnScrollListener = new RecyclerScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // Ignores the event while a load is running or before the first page has been
            // requested.
            if (mState == FooterState.Loading) return;
            if (pageNumber == 0) return;
            // Assumes pages of 5. For example, pageNumber 2 with commentCount 8 gives 8 < 10, so
            // the footer switches to TheEnd. This listener never requests a page itself.
            if (commentCount < pageNumber * 5) {
                setState(FooterState.TheEnd);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When scrolling stops and the device is on Wi-Fi, VideoUtil restarts the currently
            // visible video.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //滑动停止的处理,重新绑定播发的view
                if (TextUtil.isWifi(CommunityDetailActivity.this))
                    VideoUtil.startCurrentVideo(manager, recyclerView);
            }
        }
    };

    private void refresh() {
        // Resets paging and the collected comments, and shows the existing post alone while
        // getPostDetail reloads everything.
        values.clear();
        list.clear();
        commentCount = 0;
        values.add(getCommunity());
        pageNumber = 0;
        setState(FooterState.Normal);
        adapter.notifyDataSetChanged();
        getPostDetail();
    }

    /**
     * For the user's own comment, the only option is a confirmed delete. For someone else's
     * comment, the reply screen opens unless the comment belongs to a topic, in which case nothing
     * happens.
     */
    public void showReply(CommunityObject.Comment item) {
        if (!checkUser()) return;
        checkItem = item;
        //评论是否属于你,将展示删除
        if (item.getUserInfo().getId().equals(MyApplication.getUser_2().getUserId())) {
            //我的评论
            new MyAlert.Builder(this)
                    .setMsg(getString(R.string.point_comment_delete))
                    .setLeft(null)
                    .setRight(new AlertClickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                            commentDelete();
                        }
                    })
                    .show();
        } else {
            //别人的评论,话题评论禁用回复功能,其余展示评论列表
            boolean isTopic = TextUtil.isString(item.getComType()) && item.getComType().equals("topic");
            if (!isTopic) {
                StartUtil util = new StartUtil(CommunityDetailActivity.this);
                util.setSerializable(item);
                util.setRequest(CkRequest.REPLY);
                util.startForActivity(CommentReplyActivity.class);
            }
        }
    }

    private void commentDelete() {
        // Deletes the comment stored in checkItem. On success the matching entries are removed and
        // the count string is decreased by one, so "8" becomes "7", and the change is published to
        // the list screen.
        HttpUtils.get(HttpPath.commentDelete(checkItem.getId()), new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (portal.isOK()) {
                    for (int i = 0; i < values.size(); i++) {
                        MainRecycler recycler = values.get(i);
                        if (recycler.getValue() instanceof CommunityObject.Comment) {
                            CommunityObject.Comment comment = (CommunityObject.Comment) recycler.getValue();
                            if (comment.getId().equals(checkItem.getId())) {
                                values.remove(recycler);
                                //评论量 -1
                                communityItem.setCommentCount(String.valueOf(Integer.valueOf(communityItem.getCommentCount()) - 1));
                                adapter.notifyDataSetChanged();

                                //列表页刷新
                                MyApplication.setChangedData(communityItem);
                            }
                        }
                    }
                } else {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                }
            }
        });
    }

    private void getComments(final boolean isFirstLoad) {
        HttpParams params = new HttpParams();
        // Pre-increment, so the first request asks for page 1.
        params.put("pageNumber", ++pageNumber);
        HttpUtils.get(HttpPath.postComments(postId), params, new MyCallback(this, isFirstLoad) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (portal.isOK()) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<CommunityObject.Comment>>() {
                    }.getType();
                    List<CommunityObject.Comment> list = gson.fromJson(portal.getResultArray().toString(), type);
                    // An empty first page is still treated as a normal result. An empty later page
                    // only marks the footer as TheEnd and returns, without stopping the refresh
                    // indicator or rebuilding the related list.
                    if (pageNumber > 1 && list.size() == 0) {
                        //第一页不判断
                        setState(FooterState.TheEnd);
                        return;
                    }
                    //评论数
                    commentCount += list.size();
                    for (int i = 0; i < list.size(); i++) {
                        MainRecycler recycler = new MainRecycler();
                        CommunityObject.Comment item = list.get(i);
                        // Each comment takes its comType from the post, which showReply(Comment)
                        // later uses to block replies on topic comments.
                        item.setComType(communityItem.getType());
                        recycler.setValue(item);
                        recycler.setType(Recycler.COMMENT_ITEM);
                        values.add(recycler);
                    }
                    adapter.notifyDataSetChanged();
                    setState(FooterState.Normal);
                    if (swipe.isRefreshing()) swipe.setRefreshing(false);
                } else {
                    setRelatedView();
                    if (swipe.isRefreshing()) swipe.setRefreshing(false);
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                setRelatedView();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Rolls the page counter back so the next attempt asks for the same page again.
                pageNumber--;
                if (swipe.isRefreshing()) swipe.setRefreshing(false);
                adapter.notifyDataSetChanged();
                setRelatedView();
            }
        });
    }

    protected void setState(int state) {
        // Records the state and forwards it to the adapter's footer when that footer exists.
        mState = state;
        if (adapter != null && adapter.load != null) {
            adapter.load.setData(state);
        }
    }

    private void setRelatedView() {
        // Topic posts have no related section, so the list is left unchanged for them.
        if ("topic".equals(communityItem.getType())) return;
        list.clear();
        boolean isTag = false;
        if (communityItem.getImages() != null && communityItem.getImages().size() > 0) {
            //帖子中第一个标签
            for (int i = 0; i < communityItem.getImages().size(); i++) {
                if (communityItem.getImages().get(i).getLabelList() != null && communityItem.getImages().get(i).getLabelList().size() > 0) {
                    isTag = true;
                }
                if (isTag) {
                    MainRecycler mainRecycler = new MainRecycler();
                    mainRecycler.setType(Recycler.POST_RELATED_HORIZONTAL_GOODS);
                    mainRecycler.setValue(communityItem);
                    list.add(mainRecycler);
                    break;
                }
            }
        }

        // The related posts entry is added only when the post has at least one related post.
        if (communityItem.getRelatedPostList() != null && communityItem.getRelatedPostList().size() > 0) {
            MainRecycler mainRecycler = new MainRecycler();
            mainRecycler.setType(Recycler.POST_RELATED_POST);
            mainRecycler.setValue(communityItem);
            list.add(mainRecycler);
        }

        // A fresh non-scrolling layout manager and adapter are created on every call, replacing
        // the previous ones.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;//滚动锁死
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        related_recycler.setLayoutManager(manager);
        RecyclerAdapter adapter = new RecyclerAdapter(list);
        related_recycler.setAdapter(adapter);
    }
}
