/*
 * Confirmation screen shown after a community post is created. It keeps the post object passed in
 * the launching intent, and its button opens that post's detail screen for a result. The back
 * button, the action-bar back button and returning from the detail screen all lead to the same
 * exit. That exit restarts CommunityPostInitActivity with a "back" extra set to true and then
 * finishes this screen.
 */
package com.pedro.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.community.entity.CommunityObject;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.listener.MyOnClickListener;
import com.pedro.utils.StartUtil;

/**
 * 社区帖子发布成功
 */
public class CommunitySuccessActivity extends BaseActivity {

    private TextView button;
    /**
     * Post received from the editor, which sets only its id; it may be null if the intent carried
     * no object.
     */
    private CommunityObject item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_success);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.success_bar);
        button = findViewById(R.id.go_look);
    }

    @Override
    protected void initData() {
        super.initData();
        // The object stored under Constant.OBJECT is passed on unchanged to the detail screen in
        // gotoPostDetail.
        item = (CommunityObject) getIntent().getSerializableExtra(Constant.OBJECT);
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        bar.setOnBackClick(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                doBack();
            }
        });
        button.setOnClickListener(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                gotoPostDetail();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the detail screen opened with CkRequest.COMMUNITY leaves this page
        // instead of showing the confirmation again.
        if (requestCode == CkRequest.COMMUNITY){
            doBack();
        }
    }

    @Override
    public void onBackPressed() {
        doBack();
    }

    /**
     * Finishing right after the start keeps this screen from staying in the back stack behind the
     * post-init screen.
     */
    private void doBack(){
        StartUtil util = new StartUtil(this);
        util.setFlags();
        util.putExtra("back",true);
        util.startForActivity(CommunityPostInitActivity.class);
        finish();
    }

    private void gotoPostDetail(){
        StartUtil util = new StartUtil(this);
        // The request code is the value onActivityResult checks to route the return into doBack.
        util.setRequest(CkRequest.COMMUNITY);
        util.setSerializable(item);
        util.startForActivity(CommunityDetailActivity.class);
    }
}
