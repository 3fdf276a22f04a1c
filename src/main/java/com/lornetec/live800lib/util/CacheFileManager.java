/*
 * Lazy singleton that resolves a cache folder under the app's external files directory and hands
 * out unique file paths inside it. getInstance creates the folder on its first call and remembers
 * the path under key 1, so later calls skip the disk work. Both path makers read that stored path.
 */
package com.lornetec.live800lib.util;

import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class CacheFileManager {

    private SparseArray<String> cachePathByKey;

    private final static CacheFileManager instance = new CacheFileManager();

    private CacheFileManager() {
        cachePathByKey = new SparseArray<>();
    }

    public static CacheFileManager getInstance() {
        instance.ensureCacheDirectory();
        return instance;
    }

    private void ensureCacheDirectory() {
        // A value under key 1 means the folder was already set up.
        if(cachePathByKey.get(1) != null) {
            return;
        }

        File baseDir = FileUtils.getExternalFilesDirectory("fileCache");
        String cacheDirPath = baseDir.getPath() + File.separator + "live800Cache";

        File ret = null;
        try {
            ret = FileUtils.ensureDirectory(cacheDirPath);
            cachePathByKey.put(1, ret.getPath());
        } catch (IOException e) {
            // A failure to create the folder surfaces as an unchecked exception from getInstance.
            throw new RuntimeException(e);
        }
    }

    private File getCacheDirectory() {
        String path = cachePathByKey.get(1);
        return new File(path);
    }

    public String createTempFilePath(String ext) {
        long currentTimeMillis = System.currentTimeMillis();
        // ext must include its leading dot, as with ".png".
        String fileName = "liv_" + Long.toString(currentTimeMillis) + "_" + UUID.randomUUID().toString() + ext;
        String path = this.getCacheDirectory() + File.separator + fileName;
        return path;
    }

    public String createJpgFilePath() {
        String fileName = UUID.randomUUID().toString() + ".jpg";
        String path = this.getCacheDirectory() + File.separator + fileName;
        return path;
    }
}
