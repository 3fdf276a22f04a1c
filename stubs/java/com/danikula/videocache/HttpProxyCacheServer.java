/* Stand-in for AndroidVideoCache's proxy (not served): no proxy runs; getProxyUrl hands back a
   file:// URL when a copy of the video is already in the cache directory, else the URL itself. */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HttpProxyCacheServer {
    private final File cacheDir;

    private HttpProxyCacheServer(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /** A cached copy is named by the MD5 of its URL plus the URL's file extension. */
    public String getProxyUrl(String url) {
        if (url == null || cacheDir == null) return url;
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        File cached = new File(cacheDir, md5(url) + (dot >= 0 ? path.substring(dot) : ""));
        return cached.isFile() ? Uri.fromFile(cached).toString() : url;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private File cacheDir;

        public Builder(Context context) {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            cacheDir = new File(base, "video-cache");
        }

        public Builder cacheDirectory(File dir) {
            cacheDir = dir;
            return this;
        }

        /** Nothing is stored by this stand-in, so there is no size to keep under. */
        public Builder maxCacheSize(long bytes) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDir);
        }
    }
}
