package com.pedro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's picture folders under external storage, set by initPath, and the bitmap file work
 * done on them: crops and video covers, the composed share image, pictures saved to the gallery.
 */
public class ImageUtil {
    /**
     * Pictures saved for the user's gallery.
     */
    public static String imagePath;
    /**
     * Cache of the videos played through the proxy.
     */
    public static String videoPath;
    /**
     * The share image that is composed and then shared.
     */
    public static String SHARE_PATH;
    /**
     * Crops and video covers, removed together by deleteCrop.
     */
    private static String cropPath;
    /**
     * The share image is re-encoded until it is no larger than this.
     */
    private static final int SHARE_MAX_BYTES = 1024 * 1024;
    private static int cropCount = 0;

    public static void initPath() {
        String root = Environment.getExternalStorageDirectory().getPath() + "/Northwind";
        imagePath = mkdirs(root + "/image");
        videoPath = mkdirs(root + "/video");
        cropPath = mkdirs(root + "/crop");
        SHARE_PATH = mkdirs(root + "/share") + "/share.jpg";
    }

    private static String mkdirs(String path) {
        new File(path).mkdirs();
        return path;
    }

    /**
     * A new file path in the crop folder each call.
     */
    public static synchronized String getCropPath() {
        mkdirs(cropPath);
        return cropPath + "/" + System.currentTimeMillis() + "_" + (cropCount++) + ".jpg";
    }

    public static void deleteCrop() {
        File[] files = new File(cropPath).listFiles();
        if (files == null) return;
        for (File file : files) {
            file.delete();
        }
    }

    public static void delete(String path) {
        if (TextUtil.isString(path)) {
            new File(path).delete();
        }
    }

    /**
     * Writes the bitmap as a JPEG and recycles it.
     */
    public static void saveImage(String path, Bitmap bitmap) {
        saveImage(path, bitmap, true);
    }

    /**
     * Writes the bitmap as a JPEG; recycle false leaves it for the caller to use on.
     */
    public static void saveImage(String path, Bitmap bitmap, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) return;
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (recycle) recycle(bitmap);
    }

    /**
     * The picture in the file scaled to the given width, keeping its proportions; null when the
     * file can't be read as a picture. It is decoded at a reduced size first, so a large photo
     * never has to fit in memory whole.
     */
    public static Bitmap compressPicture(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) return null;
        int height = Math.max(1, Math.round((float) decoded.getHeight() * width / decoded.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        if (scaled != decoded) recycle(decoded);
        return scaled;
    }

    /**
     * Re-encodes the share image at lower JPEG quality until it fits SHARE_MAX_BYTES, as share
     * targets limit the size of a picture.
     */
    public static void compressShare() {
        File file = new File(SHARE_PATH);
        if (!file.exists() || file.length() <= SHARE_MAX_BYTES) return;
        Bitmap bitmap = BitmapFactory.decodeFile(SHARE_PATH);
        if (bitmap == null) return;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (bytes.size() > SHARE_MAX_BYTES && quality > 10);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        recycle(bitmap);
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
