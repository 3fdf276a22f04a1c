/*
 * Lets the user write a reply to a community comment, or to a reply under a comment, and posts it
 * to the server. initData reads the target from the OBJECT intent extra, which sets the ids, the
 * user name in the title and the isReply flag. Tapping the action bar's save button calls
 * createReply. That method posts the text and, on an OK result, parses the returned object by the
 * same flag and hands it back to the caller as the activity result through StartUtil.
 */
package com.pedro.community;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.community.entity.CommunityObject.Comment;
import com.pedro.community.entity.CommunityObject.Reply;
import com.pedro.constant.Constant;
import com.pedro.customview.ActionBar;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.MyOnClickListener;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.io.Serializable;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentReplyActivity extends BaseActivity {

    //获取到对应评论下的id
    private String commentId;
    /**
     * Set only when the target is a Reply. It stays null for a Comment target.
     */
    private String replyId;
    private String userName;

    //该对象是一条评论，另一种可能是回复一条回复
    private boolean isReply = false;

    private EditText edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = (ActionBar) findViewById(R.id.comment_reply_action_bar);
        edit = findViewById(R.id.comment_reply_edit);
    }

    @Override
    protected void initData() {
        super.initData();

        Serializable serializable = getIntent().getSerializableExtra(Constant.OBJECT);
        // If the extra is neither a Comment nor a Reply, the ids and userName stay null and
        // isReply stays false.
        if (serializable instanceof Comment) {
            Comment comment = (Comment) serializable;
            this.commentId = comment.getId();
            this.userName = comment.getUserInfo().getUserName();
            isReply = false;
        }
        if (serializable instanceof Reply) {
            Reply reply = (Reply) serializable;
            // For a Reply target, the parent comment id comes from a separate commentId string
            // extra, not from the Reply object.
            this.commentId = getIntent().getStringExtra("commentId");
            this.replyId = reply.getId();
            this.userName = reply.getUserInfo().getUserName();
            isReply = true;
        }
        // The user name is shortened by TextUtil.cutString with a limit of 12 before it is
        // formatted into the comment_reply title string.
        bar.setTitle(String.format(getString(R.string.comment_reply), TextUtil.cutString(userName, 12)));
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        bar.setOnSaveClick(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                createReply();
            }
        });
    }

    private void createReply() {
        String content = edit.getText().toString();
        // When TextUtil.isString rejects the typed text, nothing is sent.
        if (!TextUtil.isString(content)) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("commentId", commentId);
            object.put("content", content);
            object.put("reply", isReply);
            // For a Comment target replyId is null, and org.json's put with a null value removes
            // the key, so id is left out of the body.
            object.put("id", replyId);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still sent with whatever fields
            // were added.
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.createReply, object, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // A not-OK portal shows its message as a toast and stops before any parsing.
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                Gson gson = new Gson();
                Type type;
                // A Reply target yields a Reply, and a Comment target yields a Comment, parsed
                // from the portal's result object.
                if (isReply) {
                    type = new TypeToken<Reply>() {
                    }.getType();
                } else {
                    type = new TypeToken<Comment>() {
                    }.getType();
                }
                Serializable o = gson.fromJson(portal.getResultObject().toString(), type);
                // The parsed object is passed back to the calling screen through StartUtil's
                // setSerializable and setResult.
                StartUtil startUtil = new StartUtil(CommentReplyActivity.this);
                startUtil.setSerializable(o);
                startUtil.setResult();
            }
        });
    }
}
