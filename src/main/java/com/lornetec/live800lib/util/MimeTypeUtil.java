package com.lornetec.live800lib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 文件工具类的主要功能方法，打开指定的文件
 */
public class MimeTypeUtil {
    /**
     * Keys include the leading dot and are all lowercase, which matches the lowercased suffix that
     * getMimeType looks up. Several extensions share one type, for example ".mp2" and ".mp3".
     */
    private static Map<String, String> mimeTypes = new HashMap<>();

    static {
        mimeTypes.put(".3gp", "video/3gpp");
        mimeTypes.put(".apk", "application/vnd.android.package-archive");
        mimeTypes.put(".asf", "video/x-ms-asf");
        mimeTypes.put(".avi", "video/x-msvideo");
        mimeTypes.put(".bin", "application/octet-stream");
        mimeTypes.put(".bmp", "image/bmp");
        mimeTypes.put(".c", "text/plain");
        mimeTypes.put(".class", "application/octet-stream");
        mimeTypes.put(".conf", "text/plain");
        mimeTypes.put(".cpp", "text/plain");
        mimeTypes.put(".doc", "application/msword");
        mimeTypes.put(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypes.put(".xls", "application/vnd.ms-excel");
        mimeTypes.put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        mimeTypes.put(".exe", "application/octet-stream");
        mimeTypes.put(".gif", "image/gif");
        mimeTypes.put(".gtar", "application/x-gtar");
        mimeTypes.put(".gz", "application/x-gzip");
        mimeTypes.put(".h", "text/plain");
        mimeTypes.put(".htm", "text/html");
        mimeTypes.put(".html", "text/html");
        mimeTypes.put(".jar", "application/java-archive");
        mimeTypes.put(".java", "text/plain");
        mimeTypes.put(".jpeg", "image/jpeg");
        mimeTypes.put(".jpg", "image/jpeg");
        mimeTypes.put(".js", "application/x-javascript");
        mimeTypes.put(".log", "text/plain");
        mimeTypes.put(".m3u", "audio/x-mpegurl");
        mimeTypes.put(".m4a", "audio/mp4a-latm");
        mimeTypes.put(".m4b", "audio/mp4a-latm");
        mimeTypes.put(".m4p", "audio/mp4a-latm");
        mimeTypes.put(".m4u", "video/vnd.mpegurl");
        mimeTypes.put(".m4v", "video/x-m4v");
        mimeTypes.put(".mov", "video/quicktime");
        mimeTypes.put(".mp2", "audio/x-mpeg");
        mimeTypes.put(".mp3", "audio/x-mpeg");
        mimeTypes.put(".mp4", "video/mp4");
        mimeTypes.put(".mpc", "application/vnd.mpohun.certificate");
        mimeTypes.put(".mpe", "video/mpeg");
        mimeTypes.put(".mpeg", "video/mpeg");
        mimeTypes.put(".mpg", "video/mpeg");
        mimeTypes.put(".mpg4", "video/mp4");
        mimeTypes.put(".mpga", "audio/mpeg");
        mimeTypes.put(".msg", "application/vnd.ms-outlook");
        mimeTypes.put(".ogg", "audio/ogg");
        mimeTypes.put(".pdf", "application/pdf");
        mimeTypes.put(".png", "image/png");
        mimeTypes.put(".pps", "application/vnd.ms-powerpoint");
        mimeTypes.put(".ppt", "application/vnd.ms-powerpoint");
        mimeTypes.put(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        mimeTypes.put(".prop", "text/plain");
        mimeTypes.put(".rc", "text/plain");
        mimeTypes.put(".rmvb", "audio/x-pn-realaudio");
        mimeTypes.put(".rtf", "application/rtf");
        mimeTypes.put(".sh", "text/plain");
        mimeTypes.put(".tar", "application/x-tar");
        mimeTypes.put(".tgz", "application/x-compressed");
        mimeTypes.put(".txt", "text/plain");
        mimeTypes.put(".wav", "audio/x-wav");
        mimeTypes.put(".wma", "audio/x-ms-wma");
        mimeTypes.put(".wmv", "video/x-ms-wmv");
        mimeTypes.put(".wps", "application/vnd.ms-works");
        mimeTypes.put(".xml", "text/plain");
        mimeTypes.put(".z", "application/x-compress");
        mimeTypes.put(".zip", "application/x-zip-compressed");
        mimeTypes.put("", "*/*");
    }

    /**
     * 获取文件的Mime type
     */
    private static String getMimeType(File file) {
        String end;
        String fName = file.getName();
        int dotIndex = fName.lastIndexOf(".");
        if (dotIndex < 0) {
            end = "*/*";
        } else {
            end = fName.substring(dotIndex, fName.length()).toLowerCase(Locale.US);
            String type = mimeTypes.get(end);
            if (type == null) {
                end = "*/*";
            } else {
                end = type;
            }
        }
        return end;
    }

    public static void openFile(Context context, File file) {
        // The error is logged and then thrown as IllegalArgumentException, so callers must catch
        // it or check the file first.
        if (file == null || context == null || !file.exists()) {
            Log.e("MIMEUtil", "参数检查不通过");
            throw new IllegalArgumentException("MIMEUtil.openFile() failed");
        }

        Uri uri;
        // Android 7.0及以上使用FileProvider生成的Uri，否则直接用Uri.fromFile()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority comes from SdkManager and must match a FileProvider declared in the
            // manifest whose paths cover this file. Otherwise getUriForFile throws
            // IllegalArgumentException.
            uri = FileProvider.getUriForFile(context,
                    com.lornetec.live800lib.session.SdkManager.getInstance().getFileProviderAuthority(),
                    file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The read grant lets the receiving app open the content Uri. FLAG_ACTIVITY_NEW_TASK is
        // needed when context is not an Activity, for example an application context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, getMimeType(file));
        // If no app handles the type, startActivity throws ActivityNotFoundException, and it is
        // not caught here.
        context.startActivity(intent);
    }

}
