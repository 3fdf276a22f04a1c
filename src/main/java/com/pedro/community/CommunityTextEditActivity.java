/*
 * Editor shared by new community posts and by comments on a post ("topic"). Text and media live on
 * the application object (com_context, com_Images, albumFiles), so they carry over between screens
 * and into drafts. Saving a comment uploads its images first, if there are any, then creates the
 * comment and returns it as the result. Saving a post goes through one of two chains. A video post
 * uploads the video, then its cover image. An image post uploads the cropped images. Both chains
 * then create the post and open CommunitySuccessActivity. Drafts are a JSON string in shared
 * preferences, flagged by Constant.ISDRAFT.
 */
package com.pedro.community;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.community.adapter.CommunityImageEditAdapter;
import com.pedro.community.entity.CommunityObject;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.customview.ShownGridView;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.AlertClickListener;
import com.pedro.listener.MyOnClickListener;
import com.pedro.utils.ImageUtil;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyAlert;
import com.pedro.widget.MyToast;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本编辑
 */
public class CommunityTextEditActivity extends BaseActivity {

    private ShownGridView gridView;
    private EditText editText;
    private CommunityImageEditAdapter adapter;

    /**
     * Set only when the intent type is "topic". It switches save, back and image picking to their
     * comment behaviour.
     */
    private boolean isTopic = false; //是否为评论
    /**
     * Defaults to "community" when the intent gives no usable type.
     */
    private String type;        //"community" 或 "topic"
    /**
     * Taken from the first selected album file: media type 2 marks the edit as a video post, and
     * the grid adapter and createPost both read it.
     */
    private boolean isVideo ; //是否为视频编辑
    /**
     * Id of the post being commented on; only createComment sends it.
     */
    private String postId;
    /**
     * When true, upLoadPostImg uploads just the first item's image URL, which is the video cover,
     * instead of every cropped path.
     */
    private boolean isCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_text_edit);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.com_edit_action_bar);
        gridView = findViewById(R.id.com_edit_grid);
        editText = findViewById(R.id.com_edit_text);
    }

    @Override
    protected void initData() {
        super.initData();
        type = getIntent().getStringExtra("type");
        postId = getIntent().getStringExtra("postId");

        if (!TextUtil.isString(type))
            type = "community";
        // A comment starts with empty shared lists, so media picked for a post draft never ends up
        // in the comment.
        if (type.equals("topic")){
            isTopic = true;
            app.com_Images = new ArrayList<>();
            app.albumFiles = new ArrayList<>();
        }
        // 媒体类型 2 为视频
        if(app.albumFiles.size() > 0)
            isVideo = (app.albumFiles.get(0).getMediaType() == 2);

        // Restores text kept in memory by saveDraft or set elsewhere on the application object.
        if (TextUtil.isString(app.com_context))
            editText.setText(app.com_context);

        // The grid shows up to 9 items from app.com_Images, and tapping it opens the picker
        // through changeImage.
        adapter = new CommunityImageEditAdapter(this,9,isVideo,app.com_Images, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeImage();
            }
        });
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        bar.setOnSaveClick(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                // Comments without images skip the upload step and call createComment with a null
                // array.
                if (isTopic){
                    if (app.albumFiles.size() > 0)
                        upLoadCommentImg();
                    else
                        createComment(null);
                }else{
                    if (isVideo){
                        upLoadPostVideo();
                    }else
                        upLoadPostImg();
                }
            }
        });
        bar.setOnDraftClick(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                saveDraft();
                MyToast.sendToast(v.getContext(),"保存草稿成功");
            }
        });
        bar.setOnBackClick(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                doBack();
            }
        });
    }

    @Override
    public void onBackPressed() {
       doBack();
    }

    private void doBack(){
        // Comments are never saved as drafts, so back just closes the editor.
        if (isTopic) finish();
        else{
            // Discarding deletes the stored draft and finishes. Keeping it saves the draft and
            // restarts the post-init screen with back=true, and this screen is not finished.
            new MyAlert.Builder(this).setMsg("是否保留当前编辑")
                    .setLeft("不保留", new AlertClickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                            clearDraft();
                            finish();
                        }
                    }).setRight("保留", new AlertClickListener() {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    saveDraft();
                    StartUtil util = new StartUtil(v.getContext());
                    util.setFlags();
                    util.putExtra("back",true);
                    util.startForActivity(CommunityPostInitActivity.class);
                }
            }).show();
        }
    }

    /**
     * 保存草稿
     */
    private void saveDraft(){
        // Saving updates app.com_context, so the text also survives in memory. "imgs" holds the
        // Gson JSON of com_Images as a string inside the object, not as a nested array.
        JSONObject object = new JSONObject();
        String img = new Gson().toJson(app.com_Images);
        app.com_context = editText.getText().toString();
        try {
            object.put("context",app.com_context);
            object.put("imgs",img);
        } catch (JSONException e) {
            // A JSON error is only printed. The preferences are still written with whatever fields
            // were added before it.
            e.printStackTrace();
        }
        MyApplication.shared.edit().putBoolean(Constant.ISDRAFT,true)
                .putString(Constant.DRAFT,object.toString()).apply();
    }

    /**
     * 清除草稿
     */
    private void clearDraft(){
        // Both keys are removed together so the draft flag never points at missing data. This runs
        // on discard and after a post is created.
        MyApplication.shared.edit().remove(Constant.DRAFT)
                .remove(Constant.ISDRAFT).apply();
    }

    /**
     * 更换图片
     */
    private void changeImage(){
        // Multiple choice of up to 9 files with the camera off. It starts from the current
        // app.albumFiles selection, so earlier picks stay checked.
        Album.album(this).multipleChoice()
                .requestCode(CkRequest.IMAGE)
                .choiceMode(0)
                .showMode(1)
                .camera(false).columnCount(4)
                .selectCount(9)
                .cameraVideoQuality(1)
                .checkedList(app.albumFiles)
                .cameraVideoLimitDuration(Long.MAX_VALUE)
                .cameraVideoLimitBytes(Long.MAX_VALUE)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(int requestCode, @NonNull ArrayList<AlbumFile> result) {
                        // The picked files are handed to the application object, and then the grid
                        // is refreshed to show the result.
                        app.checkCom_Images(result);
                        adapter.notifyDataSetChanged();
                        // Only posts go on to the crop screen; comment images are uploaded as
                        // picked.
                        if (!isTopic) new StartUtil(CommunityTextEditActivity.this)
                                .startForActivity(CropImagesActivity.class);
                    }
                })
                .onCancel(new Action<String>() {
                    // Cancelling the picker leaves the current selection unchanged.
                    @Override
                    public void onAction(int requestCode, @NonNull String result) {

                    }
                })
                .start();
    }

    /**
     * 上传评论图片
     */
    private void upLoadCommentImg(){
        // Local paths are gathered in selection order, so the returned URL array follows the
        // picked images.
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < app.albumFiles.size(); i++) {
            paths.add(app.albumFiles.get(i).getPath());
        }
        // If the server response is not OK, nothing happens here, and no comment is created.
        HttpUtils.comUpLoadImg(paths, new MyCallback(this){

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    return;
                }
                JSONArray result = portal.getResultArray();
                createComment(result);
            }
        });
    }

    /**
     * 创建评论
     * @param array 图片数组
     */
    private void createComment(JSONArray array){
        String content = editText.getText().toString();
        // The comment is refused only when the text is empty and no images were uploaded. Text
        // with no images, or images with empty text, still goes ahead.
        if (!(TextUtil.isString(content) || array != null)) {
            MyToast.sendToast(this, getString(R.string.point_comment));
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("postId", postId);
            object.put("content", content);
            // "commentImages" is sent only when the upload step produced a URL array.
            if (array != null)
                object.put("commentImages", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.createComment, object, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                // On success the keyboard is hidden, the returned comment is parsed, and it goes
                // back to the caller through StartUtil.setResult.
                keyBoardCancle();

                Gson gson = new Gson();
                Type type = new TypeToken<CommunityObject.Comment>(){}.getType();
                CommunityObject.Comment item = gson.fromJson(portal.getResultObject().toString(),type);
                StartUtil util = new StartUtil(CommunityTextEditActivity.this);
                util.setSerializable(item);
                util.setResult();
            }
        });
    }

    /**
     * 上传帖子视频信息
     */
    private void upLoadPostVideo(){
        // The first item's video URL is the local video file. Its upload returns an array whose
        // first entry then replaces that URL on the item.
        HttpUtils.comUpLoadVideo(app.com_Images.get(0).getVideoUrl(), new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    return;
                }
                JSONArray result = portal.getResultArray();
                CommunityObject.ImageItem item = app.com_Images.get(0);
                isCover = true;
                try {
                    item.setVideoUrl(result.getString(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isCover = true;
                // With isCover set, the image upload that follows sends only the cover of the
                // first item.
                upLoadPostImg();
            }
        });
    }

    /**
     * 上传帖子图片信息
     */
    private void upLoadPostImg(){
        List<String> paths = new ArrayList<>();
        // Video posts upload a single cover image, while image posts upload every cropped path in
        // grid order.
        if (isCover){
            paths.add(app.com_Images.get(0).getImageUrl());
        }else{
            for (int i = 0; i < app.com_Images.size(); i++) {
                paths.add(app.com_Images.get(i).getCropPath());
            }
        }

        HttpUtils.comUpLoadImg(paths, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    return;
                }
                JSONArray result = null;
                try {
                    result = portal.getResultArray();
                    // Upload result i is stored as item i's upPath. Reading a missing entry
                    // throws, is caught below, shows the failure toast and skips createPost.
                    for (int i = 0; i < app.com_Images.size(); i++) {
                        app.com_Images.get(i).setUpPath(result.getString(i));
                    }
                    createPost();
                } catch (Exception e) {
                    e.printStackTrace();
                    MyToast.sendToast(CommunityTextEditActivity.this, "图片上传失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * 创建帖子
     */
    private void createPost(){
        // The request body is {"content", "images": [...]} with one entry per item in
        // app.com_Images, each holding the uploaded URL and its size.
        Gson gson = new Gson();
        String content = editText.getText().toString();
        JSONObject object = new JSONObject();
        JSONArray images = new JSONArray();
        try {
            object.put("content",content);
            for (int i = 0; i < app.com_Images.size(); i++) {
                CommunityObject.ImageItem item = app.com_Images.get(i);
                JSONObject image = new JSONObject();
                // Video entries add the server video URL, while image entries may add their
                // labels.
                if (isVideo){
                    image.put("imageUrl",item.getUpPath());
                    image.put("videoUrl",item.getVideoUrl());
                    image.put("width",item.getWidth());
                    image.put("height",item.getHeight());
                }else{
                    image.put("imageUrl",item.getUpPath());
                    image.put("width",item.getWidth());
                    image.put("height",item.getHeight());
                    if (item.getLabelList() != null && item.getLabelList().size() > 0){
                        JSONArray labels = new JSONArray();
                        JSONObject labelObj ;
                        for (int j = 0; j < item.getLabelList().size(); j++) {
                            CommunityObject.Label label = (CommunityObject.Label) item.getLabelList().get(j);
                            // Each label is serialized through Gson and re-read as a JSONObject,
                            // so its fields go out under the Gson field names.
                            labelObj = new JSONObject(gson.toJson(label));
                            labels.put(labelObj);
                        }
                        image.put("labelList",labels);
                    }
                }
                images.put(image);
            }
            object.put("images",images);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.postCreate, object, new MyCallback(this) {

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // The server message is shown in both cases; only an OK response goes on to the
                // success steps.
                if (!portal.isOK()) {
                    MyToast.sendToast(CommunityTextEditActivity.this, portal.getMsg());
                    return;
                } else {
                    MyToast.sendToast(CommunityTextEditActivity.this, portal.getMsg());
                }
                JSONObject result = portal.getResultObject();
                // The success screen gets an object carrying just the new postId, and no id at all
                // when the result has no "postId" key.
                CommunityObject item = new CommunityObject();
                if (result.has("postId")){
                    try {
                        item.setId(result.getString("postId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Once the post exists, the cropped files and the stored draft are no longer
                // needed and are removed before the success screen opens.
                ImageUtil.deleteCrop();
                clearDraft();
                StartUtil util = new StartUtil(CommunityTextEditActivity.this);
                util.setSerializable(item);
                util.startForActivity(CommunitySuccessActivity.class);
            }
        });
    }

}
