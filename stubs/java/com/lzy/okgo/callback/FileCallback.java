/* Stand-in for OkGo's FileCallback (not served): writes the response body to destDir/fileName,
   reporting download progress on the main thread. */
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destDir;
    private final String fileName;

    public FileCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        // A null destDir or fileName throws a NullPointerException here, while OkGo's FileCallback
        // falls back to a default download folder and to a file name taken from the response or
        // URL.
        File dir = new File(destDir);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        File file = new File(dir, fileName);
        ResponseBody body = response.body();
        if (body == null) throw new IOException("Empty response");
        long total = body.contentLength();
        Handler main = new Handler(Looper.getMainLooper());
        long done = 0;
        int shown = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != shown) {
                    shown = percent;
                    Progress progress = new Progress(done, total);
                    main.post(() -> downloadProgress(progress));
                }
            }
        }
        if (total <= 0) {
            Progress progress = new Progress(done, done);
            main.post(() -> downloadProgress(progress));
        }
        return file;
    }
}
