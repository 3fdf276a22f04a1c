/*
 * Shows one category of community messages as a paged vertical list and keeps read and follow
 * states in step with the server and the hosting screen. The category comes as a MsgMenuObject in
 * the fragment arguments; its type is sent with every page request, and its count is lowered as
 * messages are read. getMsgList fetches pages, turns each known message type into a typed
 * MainRecycler row and appends it, while the scroll listener asks for the next page only when the
 * previous one came back full. Tapping a row marks it read on the server, and notifyRead or a
 * follow result from another screen updates rows already in the list.
 */
package com.pedro.community.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseFragment;
import com.pedro.app.R;
import com.pedro.community.CommunityMessageActivity;
import com.pedro.community.entity.ComUserObject;
import com.pedro.community.entity.MsgListObject;
import com.pedro.community.entity.MsgMenuObject;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.constant.FooterState;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.RecyclerScrollListener;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommunityMessageListFragment extends BaseFragment {

    /**
     * Set from getActivity so that notifyTab can reach the hosting CommunityMessageActivity and
     * toasts can reach the application context.
     */
    private Context context;
    private SwipeRefreshLayout swipe;
    private RecyclerView recycler;
    private TextView nothing;
    private List<MainRecycler> mainList;
    private RecyclerAdapter adapter;
    /**
     * Category of this page, read from the arguments; getMsgList and the read handlers use it
     * without a null check, so the arguments must carry it.
     */
    private MsgMenuObject msgMenu;
    //页码
    private int pageNumber = 0;
    /**
     * Last FooterState passed to setState; while it equals Loading, further bottom-of-list events
     * are ignored so one page is not requested twice.
     */
    private int mState = 0;
    //已收到的服务器行数
    private int rowCount = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_community_recyclerview, container, false);
        if(getArguments() != null){
            msgMenu = (MsgMenuObject) getArguments().getSerializable(Constant.OBJECT);
        }
        context = getActivity();
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();

        swipe = view.findViewById(R.id.community_swipe);
        recycler = view.findViewById(R.id.community_recycler);
        nothing = view.findViewById(R.id.community_nothing);
    }

    @Override
    protected void initData() {
        super.initData();

        //0.初始化控件
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(manager);
        recycler.addOnScrollListener(mOnScrollListener);
        //1.设置recycler
        mainList = new ArrayList<>();
        adapter = new RecyclerAdapter(mainList);
        adapter.listener = onClickListener;
        // The footer row shows this text once no more pages remain; setState later changes its
        // state through adapter.load.
        adapter.isLoad("无更多消息");
        recycler.setAdapter(adapter);
        //2.获取消息列表
        getMsgList(true);
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                refresh();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a FOLLOW result that carries a ComUserObject is handled; every row whose author id
        // matches gets that user's follow flag, so all messages from one user change together.
        if(requestCode == CkRequest.FOLLOW && data != null && data.hasExtra(Constant.OBJECT)){
            //同步用户的关注状态
            ComUserObject userObject = (ComUserObject) data.getSerializableExtra(Constant.OBJECT);
            for(int i=0;i<mainList.size();i++){
                // The cast holds because getMsgList only adds MsgListObject values to mainList.
                MsgListObject object = (MsgListObject) mainList.get(i).getValue();
                if(object.getUserInfo().getId().equals(userObject.getUserInfo().getId())){
                    if(object.isFollow() != userObject.isFollow()){
                        object.setFollow(userObject.isFollow());
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //标记消息已读
            MsgListObject object = (MsgListObject) v.getTag();
            messageRead(object);
        }
    };

    public MsgMenuObject getMenu(){
        // The tabs ask before the page's view is created; the menu is in the arguments already.
        if(msgMenu == null && getArguments() != null){
            msgMenu = (MsgMenuObject) getArguments().getSerializable(Constant.OBJECT);
        }
        return msgMenu;
    }

    /**
     * Passes false to the host activity's setTabText so its tab labels reflect the changed count;
     * under any other activity nothing is updated.
     */
    private void notifyTab(){
        if(context instanceof CommunityMessageActivity){
            ((CommunityMessageActivity)context).setTabText(false);
        }
    }

    /**
     * Marks every loaded row read and sets the menu count to zero locally, without a server call;
     * rows on pages not yet loaded keep whatever state the server sends.
     */
    public void notifyRead(){
        //刷新所有已读
        for(int i=0;i<mainList.size();i++){
            MsgListObject object = (MsgListObject) mainList.get(i).getValue();
            object.setRead(true);
        }
        //调整标签
        msgMenu.setCount(0);
        notifyTab();
        adapter.notifyDataSetChanged();
    }

    private void messageRead(MsgListObject object) {
        // Skips the request when object is null or TextUtil.isString rejects its id.
        if(object != null && TextUtil.isString(object.getId())){
            HttpParams params = new HttpParams();
            params.put("id",object.getId());
            HttpUtils.get(HttpPath.msgRead, params, new MyCallback(context,false) {
                @Override
                public void onSuccess(Response<String> response) {
                    super.onSuccess(response);
                    // On a failed response the toast shows the server message and no row or count
                    // changes.
                    if(!portal.isOK()){
                        MyToast.sendToast(context.getApplicationContext(),portal.getMsg());
                        return;
                    }
                    // The local rows change only after the server accepts the read, matching by
                    // id. The menu count then drops by one only when an unread row was marked.
                    boolean changed = false;
                    for(int i=0;i<mainList.size();i++){
                        MsgListObject tag = (MsgListObject) mainList.get(i).getValue();
                        if(tag.getId().equals(object.getId()) && !tag.isRead()){
                            tag.setRead(true);
                            changed = true;
                        }
                    }
                    //调整标签
                    if(changed){
                        // Example: with a count of 3, tapping an unread row makes it 2; tapping
                        // the same row again finds it read and leaves 2.
                        msgMenu.setCount(msgMenu.getCount() - 1);
                    }
                    notifyTab();
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    //滑动到底部监听
    private RecyclerScrollListener mOnScrollListener = new RecyclerScrollListener(){

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            // pageNumber 0 means no page request has been made since creation or refresh, so there
            // is nothing to continue from.
            if(mState == FooterState.Loading || pageNumber == 0){
                return;
            }
            // Pages are taken to hold 20 rows, and rowCount counts every row the server returned,
            // including ones dropped for an unknown type. Example: after two pages of 20 and 13
            // rows, 33 < 40 so the footer shows the end; after 20 and 20, 40 is not below 40 and
            // page 3 is fetched.
            if(rowCount < pageNumber * 20){
                setState(FooterState.TheEnd);
            }else{
                setState(FooterState.Loading);
                getMsgList(false);
            }
        }
    };

    private void refresh(){
        // Resets paging state before the first page is asked for again; the cleared list is shown
        // at once so old rows do not stay while the request runs.
        setState(FooterState.Normal);
        pageNumber = 0;
        rowCount = 0;
        mainList.clear();
        adapter.notifyDataSetChanged();
        //初始化列表
        getMsgList(false);
    }

    /**
     * Increments pageNumber before sending so the request carries the page being fetched; a failed
     * response rolls it back so the next attempt asks for the same page. isWait goes to MyCallback
     * and is true only for the first load in initData.
     */
    private void getMsgList(boolean isWait) {
        HttpParams params = new HttpParams();
        pageNumber += 1;
        params.put("type",msgMenu.getType());
        params.put("pageNumber",pageNumber);
        HttpUtils.get(HttpPath.msgList, params, new MyCallback(context,isWait) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if(!portal.isOK()){
                    MyToast.sendToast(context.getApplicationContext(),portal.getMsg());
                    pageNumber -= 1;
                    if(swipe.isRefreshing()){
                        swipe.setRefreshing(false);
                    }
                    setState(FooterState.Normal);
                    return;
                }
                Gson gson = new Gson();
                Type type = new TypeToken<List<MsgListObject>>(){}.getType();
                // rowCount grows by every parsed row before filtering, keeping the full-page check
                // in the scroll listener in line with what the server sent.
                List<MsgListObject> list = gson.fromJson(portal.getResultArray().toString(),type);
                rowCount += list.size();
                for(int i=0;i<list.size();i++){
                    MsgListObject object = list.get(i);
                    MainRecycler main = new MainRecycler();
                    main.setValue(object);
                    // Maps the server's type string to a row layout; followers, vote, pick, reply
                    // and comment are the only kinds shown, and any other type is marked -1 and
                    // not added.
                    switch (object.getType()){
                        case "followers":
                            main.setType(Recycler.MSG_FANS);
                            break;
                        case "vote":
                        case "pick":
                            main.setType(Recycler.MSG_LIST);
                            break;
                        case "reply":
                        case "comment":
                            main.setType(Recycler.MSG_COMMENT);
                            break;
                        default:
                            main.setType(-1);
                            break;
                    }
                    if(main.getType() != -1){
                        mainList.add(main);
                    }
                }

                if(swipe.isRefreshing()){
                    swipe.setRefreshing(false);
                }
                // Normal is set first so that, for an empty list, the NULL footer state below
                // replaces it instead of being overwritten.
                setState(FooterState.Normal);
                if(mainList.size() > 0){
                    nothing.setVisibility(View.GONE);
                }else{
                    // Both the footer and the nothing text show the empty state; setData is called
                    // directly, so mState stays Normal.
                    adapter.load.setData(FooterState.NULL);
                    nothing.setVisibility(View.VISIBLE);
                    nothing.setText("暂无任何消息");
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Stores the state that gates onLoadNextPage and forwards it to the footer; the null checks
     * make it harmless before initData has built the adapter or when no footer exists.
     */
    protected void setState(int state){
        mState = state;
        //更新状态条
        if(adapter != null && adapter.load != null){
            adapter.load.setData(state);
        }
    }
}
