/*
 * Downloads the resource at a url to a local file through Glide on a worker thread and reports the
 * file path back through PathCallBack. start spawns the thread, getPath blocks on the Glide future
 * and posts a message, and GlideHandler turns that message into a callback call, passing an empty
 * string on any failure.
 */
package com.pedro.glideUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class GlideDownLoadUtil {
    private Context context;
    private String url;
    private Handler handler;
    private PathCallBack callBack;

    public GlideDownLoadUtil(Context context, String url, PathCallBack callBack) {
        this.url = url;
        this.context = context;
        this.callBack = callBack;
        // The no-argument Handler binds to the Looper of the constructing thread, so this object
        // must be built on a thread that has a Looper, and the callback then runs on that thread.
        handler = new GlideHandler();
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getPath();
            }
        }).start();
    }

    private void getPath() {
        try {
            File file = GlideApp.with(context)
                    .asFile()
                    .load(url)
                    .submit()
                    .get();

            Message message = new Message();
            message.obj = file.getPath();
            message.what = 1;
            handler.sendMessage(message);
        } catch (Exception e) {
            handler.sendEmptyMessage(0);
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private class GlideHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                callBack.run("");
            } else {
                callBack.run(msg.obj.toString());
            }
        }
    }


    public interface PathCallBack {
        void run(String path);
    }


}
