/*
 * Sets up the first step of writing a community post: it shows the current user's name and date
 * and lets the user record a video with the camera or pick files from the gallery. It shares state
 * with the rest of the flow through the app object's albumFiles, com_Images and com_context
 * fields. initData empties those lists on every normal open, and if a saved draft exists it
 * refills them from the stored JSON and jumps straight to CommunityTextEditActivity. After a
 * camera recording, the gallery picker opens next. Its result decides whether the crop screen or
 * the text editor comes next.
 */
package com.pedro.community;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.community.entity.CommunityObject;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.customview.ActionBar;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityPostInitActivity extends BaseActivity {

    private ActionBar bar;
    private TextView name, date;
    private LinearLayout camera, album;
    /**
     * Kept so the camera result callback can send the media-scanner broadcast through this
     * activity.
     */
    private Context mContext;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_post_init);
        mContext = CommunityPostInitActivity.this;
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.community_post_init_action_bar);
        name = findViewById(R.id.community_post_user_name);
        date = findViewById(R.id.community_post_user_date);
        camera = findViewById(R.id.community_post_select_camera);
        album = findViewById(R.id.community_post_select_album);
    }

    @Override
    protected void initData() {
        super.initData();
        //有back参数时直接关闭
        if (getIntent().hasExtra("back")) {
            finish();
        } else {
            // Both shared lists are replaced on each normal open, so the draft loop and later
            // picks start from nothing. Without this they would append to entries left over from
            // an earlier post.
            app.albumFiles = new ArrayList<>();
            app.com_Images = new ArrayList<>();
            name.setText(MyApplication.getUser_2().getUsername());
            String str = TextUtil.getDateAndWeek();
            date.setText(str);

            //判断是否有草稿，如果有草稿则直接进入编辑界面
            if (MyApplication.shared.getBoolean(Constant.ISDRAFT, false)) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<CommunityObject.ImageItem>>() {
                    }.getType();
                    // The draft's "context" string becomes app.com_context. Its "imgs" value is
                    // itself JSON text, which Gson turns into an ImageItem list through the
                    // TypeToken so the generic element type is kept.
                    JSONObject obj = new JSONObject(MyApplication.shared.getString(Constant.DRAFT, ""));
                    app.com_context = obj.getString("context");
                    app.com_Images = gson.fromJson(obj.getString("imgs"), type);
                    // Each restored image becomes an AlbumFile marked as an image with its
                    // imageUrl as path, so albumFiles mirrors com_Images in the same order. For
                    // example, a draft with two imgs yields two AlbumFiles at indexes 0 and 1.
                    for (int i = 0; i < app.com_Images.size(); i++) {
                        CommunityObject.ImageItem img = app.com_Images.get(i);
                        AlbumFile file = new AlbumFile();
                        file.setMediaType(AlbumFile.TYPE_IMAGE);
                        file.setPath(img.getImageUrl());
                        app.albumFiles.add(file);
                    }
                    // The editor is started only after both lists are filled, since it reads them
                    // from the app object.
                    StartUtil util = new StartUtil(this);
                    util.startForActivity(CommunityTextEditActivity.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        // The action bar's search-click hook is used here as a back button.
        bar.setOnSearchClick(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }

        });
        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                takePicture();
            }
        });
        album.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectAlbum();
            }
        });
    }

    //调用相机录制
    private void takePicture() {
        // The camera is opened in video mode, and the result string is the path of the recorded
        // file.
        Album.camera(CommunityPostInitActivity.this)
                .video()
                .requestCode(CkRequest.IMAGE)
                .onResult(new Action<String>() {
                    @Override
                    public void onAction(int requestCode, @NonNull String result) {
                        File file = new File(result);
                        Uri uri = Uri.fromFile(file);
                        //通知图库更新
                        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        mContext.sendBroadcast(scannerIntent);
                        selectAlbum();
                    }

                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(int requestCode, @NonNull String result) {
                        Toast.makeText(CommunityPostInitActivity.this, R.string.cancel, Toast.LENGTH_LONG).show();
                    }
                })
                .start();
    }

    //打开图库选择图片
    private void selectAlbum() {
        // The picker allows several files, up to 9, in 4 columns, with its own camera tile turned
        // off. It reuses the camera's request code.
        Album.album(CommunityPostInitActivity.this)
                .multipleChoice()
                .requestCode(CkRequest.IMAGE)
                .choiceMode(2)// 设置选择模式。
                .showMode(1)// 显示模式。
                .camera(false)// 是否有相机功能。
                .columnCount(4)// 相册展示列数。
                .selectCount(9)// 最多选择图片数量
                .cameraVideoQuality(1)
                .cameraVideoLimitDuration(10000L)
                .cameraVideoLimitBytes(Long.MAX_VALUE)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(int requestCode, @NonNull ArrayList<AlbumFile> result) {
                        // The branch below reads app.albumFiles rather than result, so it expects
                        // that list to hold at least one entry after this call. A video first
                        // entry goes straight to the text editor, and anything else goes to
                        // cropping.
                        app.checkCom_Images(result);
                        StartUtil util = new StartUtil(CommunityPostInitActivity.this);
                        if (app.albumFiles.get(0).getMediaType() == AlbumFile.TYPE_VIDEO) {
                            util.startForActivity(CommunityTextEditActivity.class);
                        } else {
                            util.startForActivity(CropImagesActivity.class);
                        }
                    }

                })
                .onCancel(new Action<String>() {
                    // Cancelling the picker does nothing, and the user stays on this screen.
                    @Override
                    public void onAction(int requestCode, @NonNull String result) {
                    }
                })
                .start();
    }
}
