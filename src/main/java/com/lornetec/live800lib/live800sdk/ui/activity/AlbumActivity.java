/*
 * Lets the user pick up to five images from the device's image store and hands their file paths
 * back to the caller. onCreate loads every image row into list through getPhotoInfo, shows it in a
 * grid and adds a custom action bar. Its send button puts the chosen paths, serialized as a JSON
 * array of strings, into the SendPhotoManager extra with RESULT_OK. onItemClick toggles a grid
 * item in sendList, swaps its check mark and updates the (n/5) counter in the title.
 */
package com.lornetec.live800lib.live800sdk.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.userinfo.UserProfile;
import com.lornetec.live800lib.util.DisplayUtils2;
import com.lornetec.live800lib.live800sdk.ui.adapter.PhotoInfoAdapter;
import com.lornetec.live800lib.live800sdk.ui.view.actionbar.ActionbarView;
import com.lornetec.live800sdk.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 相册Activity
 */
public class AlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ActionbarView actionbarView = null;
    /**适配器*/
    private PhotoInfoAdapter adapter = null;
    private GridView gridView = null;
    /**菊花条*/
    private ProgressBar progressBar = null;
    /**全部图片的路径列表*/
    private ArrayList<UserProfile> list = null;
    /**选定发送的图片路径列表*/
    private ArrayList<UserProfile> sendList = null;
    /**一次允许发送图片的最大数量*/
    private int sendPhotoListMaxSize = 5;
    /**列数*/
    private int itemSize = 5;

    /**
     * 获取该手机中的全部图片方法
     * @return 图片信息列表
     */
    private ArrayList<UserProfile> getPhotoInfo() {
        // Columns are read back by index, 0 to 2, in this order.
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        // Uses the context stored in SdkManager; with no selection or sort order, every external
        // image comes back in the provider's default order.
        Cursor cursor = SdkManager.getInstance().getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // A null cursor yields an empty list, so callers always get a list.
        if (cursor == null){
            return new ArrayList<>(0);
        }
        ArrayList<UserProfile> list = new ArrayList<>();
        while(cursor.moveToNext() ){
            String id = cursor.getString(0);
            String data = cursor.getString(1);
            String name = cursor.getString(2);
            UserProfile userProfile = new UserProfile();
            // The display name goes in name and the file path in path. The send button reads
            // the path back from getPath.
            userProfile.setName(name);
            userProfile.setPath(data);
            // Inserting at index 0 reverses the cursor order, so the last row returned shows first
            // in the grid.
            list.add(0, userProfile);
        }
        cursor.close();
        return  list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.liv_activity_show_photo);
        list =new ArrayList<UserProfile>();
        sendList = new ArrayList<UserProfile>();

        gridView = findViewById(R.id.liv_gv);

        /**调用此方法获取图片信息，并赋值给列表对象*/
        list = getPhotoInfo();
        //设置适配器
        if(list!=null){
            // Grid positions index straight into list, so list must not change while the grid
            // shows it.
            adapter = new PhotoInfoAdapter(list,this);
            gridView.setAdapter(adapter);
        }

        gridView.setOnItemClickListener(this);

        /** 自定义强化Actionbar*/
        actionbarView =new ActionbarView(this);
        actionbarView.titleTv.setText("相册");
        actionbarView.userBtn.setText("发送");
        progressBar = findViewById(R.id.liv_photo_progress_bar);
        LinearLayout linearLayout = findViewById(R.id.liv_ll);
        linearLayout.addView(actionbarView, 0);
        actionbarView.setLivInfoVisible(View.GONE);

        // Sends whatever sendList holds, which may be nothing: an empty pick gives [] and two
        // picks give ["a","b"] under the SendPhotoManager key.
        actionbarView.userBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                Intent intent = new Intent();
                ArrayList<String> photoPaths = new ArrayList<String>();
                for(int i =0;i<sendList.size();i++){
                    photoPaths.add(sendList.get(i).getPath());
                }
                String sendPhotoListJson = new Gson().toJson(photoPaths);
                intent.putExtra("SendPhotoManager", sendPhotoListJson);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(list!=null){
            list.clear();
            list = null;
        }
        sendList = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Compared by reference, so a photo counts as chosen only if that very object from list is
        // in sendList.
        Boolean alreadySelected =false;
        for(int i =0;i<sendList.size();i++){
            if(sendList.get(i)==list.get(position)){
                sendList.get(i).setSelected(true);
                alreadySelected =true;
            }
        }
        // The tapped cell's check view is resized to a square of screen width divided by itemSize
        // before its image changes.
        ImageView imageView = view.findViewById(R.id.liv_pitch_on_iv);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = DisplayUtils2.getScreenWidth()/itemSize;
        params.height = DisplayUtils2.getScreenWidth()/itemSize;
        imageView.setLayoutParams(params);

        if(!alreadySelected){
            // Once five are chosen, tapping an unchosen photo only shows a toast and changes
            // nothing.
            if (sendList.size()<sendPhotoListMaxSize) {
                sendList.add(list.get(position));
                imageView.setImageResource(R.drawable.liv_icon_check);
                actionbarView.titleTv.setText(String.format(Locale.US, "(%d/%d)", sendList.size(), sendPhotoListMaxSize));
            }else{
                Toast.makeText(this, "传送图片不应该超过五张", Toast.LENGTH_SHORT).show();
            }
        }else{
            // A second tap on a chosen photo removes it and lowers the counter, for example from
            // (3/5) to (2/5).
            sendList.remove(list.get(position));
            actionbarView.titleTv.setText(String.format(Locale.US, "(%d/%d)", sendList.size(), sendPhotoListMaxSize));
            imageView.setImageResource(R.drawable.liv_icon_uncheck);
        }
    }


    public void onSaveInstanceState(Bundle savedInstanceState){

        super.onSaveInstanceState(savedInstanceState);
    }
}
