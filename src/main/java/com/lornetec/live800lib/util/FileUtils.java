/*
 * Static file helpers built on java.io.File, using the SDK's application context only to locate
 * the external files directory. ensureDirectory underlies ensureParentDirectory, which in turn
 * underlies createFileWithParents. deleteFile removes a file or a whole folder tree through
 * deleteRecursively.
 */
package com.lornetec.live800lib.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lornetec.live800lib.session.SdkManager;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class FileUtils {

    private static Context getAppContext() {
        return SdkManager.getInstance().getContext();
    }

    public static File getExternalFilesDirectory(@Nullable String type) {
        Context applicationContext = getAppContext().getApplicationContext();
        return applicationContext.getExternalFilesDir(type);
    }

    public static void closeQuietly(@Nullable Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            LogProxy.reportException(e);
        }
    }

    /**
     * Works depth-first: children are deleted before their folder, and the first failed delete
     * stops the walk and returns false, leaving the rest in place.
     */
    private static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (String f : file.list()) {
                File file_f = new File(file, f);
                if (!deleteRecursively(file_f)) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    public static File ensureDirectory(String pathName) throws IOException {
        File dir = new File(pathName);
        // An existing path counts as success only if it is a folder; a plain file of that name
        // raises IOException.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Failed to create the path,path=" + dir.getPath());
        }

        if (dir.isFile()) {
            throw new IOException("Failed to create the path,there is a file with the same name in the current path,path=" + dir.getPath());
        }

        return dir;
    }

    public static boolean ensureParentDirectory(String path) {
        // Backslashes are turned into the platform separator first, so "a\b\c.txt" yields the
        // parent "a/b".
        String regularPath = path.replace('\\', File.separatorChar);
        int index = regularPath.indexOf(File.separatorChar);
        // A path with no separator has no parent part and returns false, as does a failed folder
        // creation, which is logged rather than thrown.
        if (index >= 0) {
            String parentPath = regularPath.substring(0, regularPath.lastIndexOf(File.separatorChar));
            try {
                ensureDirectory(parentPath);
                return true;
            } catch (IOException e) {
            	LogProxy.reportException(e);
            }
        }

        return false;
    }

    public static File createFileWithParents(String pathname) throws IOException {
        File file;
        boolean parentResult = ensureParentDirectory(pathname);
        if (!parentResult) {
            throw new IOException("create new file parentPath failed, pathname=" + pathname);
        } else {
            file = new File(pathname);
            // Checking exists again after createNewFile returns false covers a file that appeared
            // meanwhile, so only a file that is still missing raises IOException.
            if (!file.exists() && !file.createNewFile() && !file.exists()) {
                throw new IOException("create new file failed, pathname=" + pathname);
            } else {
                return file;
            }
        }
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        return deleteRecursively(file);
    }

    public static String getFileExtension(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        int index = filename.lastIndexOf('.');
        if (index < 0) {
            return "";
        }
        // Returns the extension with its dot in lower case, e.g. "Photo.JPG" gives ".jpg"; a name
        // with no dot gives an empty string.
        return filename.substring(index).toLowerCase(Locale.US);
    }

}
