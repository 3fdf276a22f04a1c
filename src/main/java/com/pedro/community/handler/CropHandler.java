/*
 * Counts crop-save messages and opens the image edit screen once every image in the app's image
 * list has been saved. Message 1 shows an error toast instead. The activity is held weakly so
 * queued messages do not keep it alive, and messages are ignored once it is gone.
 */
package com.pedro.community.handler;

import android.os.Handler;
import android.os.Message;

import com.pedro.community.CommunityImageEditActivity;
import com.pedro.community.CropImagesActivity;
import com.pedro.utils.StartUtil;
import com.pedro.widget.MyToast;

import java.lang.ref.WeakReference;

public class CropHandler extends Handler {

    private WeakReference<CropImagesActivity> activity;
    /**
     * Number of saves counted so far. For example, with 3 images the third message 0 opens the
     * edit screen and resets the count to 0.
     */
    private int index = 0;

    public CropHandler(CropImagesActivity activity) {
        this.activity = new WeakReference<>(activity);
        index = 0;
    }

    @Override
    public void handleMessage(Message msg) {
        CropImagesActivity act = activity.get();
        if (act == null) {
            return;
        }
        if (msg.what == 0) {
            index++;
            if (act.app.com_Images.size() == index) {
                StartUtil start = new StartUtil(act);
                start.startForActivity(CommunityImageEditActivity.class);
                index = 0;
            }
        } else if (msg.what == 1) {
            MyToast.sendToast(act, "图片裁剪出错，请检查图片后重试。");
        }
    }
}
