/*
 * Wraps a response input stream that can be consumed once, either as UTF-8 text through readString
 * or copied to an output stream through writeTo with progress callbacks. setInputStream must come
 * first. Both consumers share the inputStreamClosed flag, so after either one finishes the other
 * fails, except that readString keeps returning its cached text.
 */
package com.lornetec.live800lib.net.response;

import com.lornetec.live800lib.util.LogProxy;
import com.lornetec.live800lib.util.Preconditions;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class HttpResponseBody {

    private InputStream inputStream;
    private int contentLength;
    /**
     * Set once readString or writeTo has closed the stream, so any later attempt to consume it
     * fails with an IOException.
     */
    private boolean inputStreamClosed = false;

    //readString 读取到的文本缓存, 输入流关闭后仍可重复取值.
    private String bodyCache;

    /**
     * Whole percentages come first, then onSuccess or onError ends the transfer; early failures
     * call onError without any progress.
     */
    public interface Callback {

        void onProgress(int progress);

        void onSuccess();

        void onError(Exception e);

    }

    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            LogProxy.reportException(e);
        }
    }

    /**
     * readLine turns \r\n or \r endings into \n, so "a\r\nb" yields "a\nb"; a final line break is
     * dropped, so "a\n" yields "a".
     */
    public String readString() throws IOException {
        if (inputStream == null) {
            return "";
        }
        //如果缓存不为 null 就直接返回其缓存
        if (bodyCache != null) {
            return bodyCache;
        }
        if (inputStreamClosed) {
            throw new IOException("input stream was closed.");
        }
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
        } finally {
            // Runs even when readLine throws, so a failed read also leaves the body unusable.
            closeQuietly(bufferedReader);
            closeQuietly(inputStream);
            inputStreamClosed = true;
        }
        // Removes the "\n" added after the last line; skipped when the body had no lines.
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        //将数据保存起来, 可以重复使用.
        bodyCache = stringBuilder.toString();
        return bodyCache;
    }

    public void setInputStream(InputStream inputStream, int contentLength) {
        Preconditions.checkNotNull("inputStream is null.", inputStream);
        this.inputStream = inputStream;
        this.contentLength = contentLength;
    }

    public void writeTo(OutputStream outputStream, Callback callback) {
        Preconditions.checkNotNull("outputStream is null.", outputStream);
        Preconditions.checkNotNull("callback is null.", callback);

        if (inputStream == null) {
            closeQuietly(outputStream);
            callback.onError(new RuntimeException("inputStream is null."));
            return;
        }
        if (inputStreamClosed) {
            closeQuietly(outputStream);
            callback.onError(new IOException("input stream was closed."));
            return;
        }

        try {
            //优先使用 available 获取长度, 取不到时使用 contentLength.
            int length = inputStream.available();
            // available() counts only bytes readable without blocking, so it can be smaller than
            // the body; when it is 0, contentLength is used instead, e.g. 4096.
            if (length <= 0) {
                length = contentLength;
            }
            if (length <= 0) {
                closeQuietly(outputStream);
                callback.onError(new Exception("download input stream length is zero."));
                return;
            }
            // long keeps 100 * totalLoaded from overflowing int.
            long totalLoaded = 0;
            int lastProgress = 0;
            callback.onProgress(0);
            byte[] buffer = new byte[2048];
            int readLength = 0;
            while ((readLength = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readLength);
                outputStream.flush();
                totalLoaded += readLength;
                // With length 4096 and 2048-byte reads this yields 50 then 100; if length
                // understated the body the value can exceed 100, and such values are not reported.
                int currentProgress = (int) (100 * totalLoaded / length);
                if (currentProgress > lastProgress && currentProgress <= 100) {
                    lastProgress = currentProgress;
                    callback.onProgress(currentProgress);
                }
            }
            // Ensures a final 100, e.g. when length overstated the body and the loop ended at 75.
            if (lastProgress != 100) {
                callback.onProgress(100);
            }
            inputStream.close();
            inputStreamClosed = true;
            outputStream.close();
            callback.onSuccess();
        } catch (IOException e) {
            // After an IOException both streams are closed and inputStreamClosed is set.
            closeQuietly(inputStream);
            inputStreamClosed = true;
            closeQuietly(outputStream);
            callback.onError(e);
        }
    }

    @Override
    public String toString() {
        return "HttpResponseBody{" +
                "inputStream=" + inputStream +
                ", inputStreamClosed=" + inputStreamClosed +
                ", bodyCache='" + bodyCache + '\'' +
                '}';
    }
}
