/*
 * Image helpers for detecting a local file's format from its header, saving a bitmap as PNG in the
 * SDK cache folder, reading image dimensions, making video thumbnails and loading a URL into an
 * ImageView. Loading defers to an app-supplied ImageLoaderListener from the SDK config when one is
 * present. Otherwise it falls back to the bundled Glide copy, choosing the GIF or bitmap pipeline
 * from a flag.
 */
package com.lornetec.live800lib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lornetec.live800lib.live800sdk.sdk.ImageLoaderListener;
import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.third.glide.BitmapRequestBuilder;
import com.lornetec.third.glide.GifRequestBuilder;
import com.lornetec.third.glide.Glide;
import com.lornetec.third.glide.load.engine.DiskCacheStrategy;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils {

    /**
     * Returns 0 for an empty path, a missing file or an unrecognized type; otherwise 1 for JPEG, 2
     * for PNG, 3 for GIF and 4 for BMP.
     */
    public static int getImageType(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File imgPath = new File(path);
        if (!imgPath.exists()) {
            return 0;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the header is decoded, so the MIME type is read without loading pixels into memory.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        String mimeType = opts.outMimeType;
        if (TextUtils.isEmpty(mimeType)) {
            return 0;
        }
        if (mimeType.contains("image/jpeg")) {
            return 1;
        } else if (mimeType.contains("image/png")) {
            return 2;
        } else if (mimeType.contains("image/gif")) {
            return 3;
        } else if (mimeType.contains("image/bmp")) {
            return 4;
        }
        return 0;
    }

    public static String saveBitmapAsPng(Bitmap bitmap) {
        String path;
        if (bitmap == null) {
            return null;
        }

        // The file goes into the cache folder under a unique name; on an IOException null is
        // returned, and the stream is still closed in finally.
        path = CacheFileManager.getInstance().createTempFilePath(".png");

        File file = new File(path);

        BufferedOutputStream output = null;
        try {
            output = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.flush();
        } catch (IOException e) {
            LogProxy.reportException(e);
            return null;
        } finally {
            FileUtils.closeQuietly(output);
        }
        return path;
    }

    public static void loadImage(ImageView imageView, String url, int placeholderResId) {
        // GIF detection looks at a local file, so any URL that is not an existing local path
        // counts as type 0 and loads as a still bitmap.
        loadImageWithGifFlag(imageView, url, placeholderResId, getImageType(url) == 3);
    }

    public static void loadImageWithGifFlag(ImageView imageView, String url, int placeholderResId, boolean isGif) {
        if (imageView == null) {
            return;
        }
        Context context = imageView.getContext();
        // Skips loading into a view whose activity has been destroyed.
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }

        if (url != null && url.length() > 0) {
            ImageLoaderListener imageLoaderListener = SdkManager.getConfig().getImageLoaderListener();
            if(imageLoaderListener != null){
                imageLoaderListener.loadImage(imageView, url, isGif, placeholderResId);
            }else if (isGif) {
                GifRequestBuilder<String> gifBuilder = Glide.with(imageView.getContext())
                        .load(url)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .dontAnimate();
                // A positive resource id serves as both the placeholder and the error image; 0 or
                // less sets neither.
                if (placeholderResId > 0) {
                    gifBuilder.placeholder(placeholderResId)
                            .error(placeholderResId);
                }
                gifBuilder.into(imageView);
            } else {
                BitmapRequestBuilder<String, Bitmap> builder = Glide
                        .with(imageView.getContext())
                        .load(url)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .dontAnimate();
                if (placeholderResId > 0) {
                    builder.placeholder(placeholderResId)
                            .error(placeholderResId);
                }
                builder.into(imageView);
            }
        } else {
            // With no URL the placeholder is shown directly; with no placeholder either, the view
            // is left as it was.
            if (placeholderResId > 0) {
                imageView.setImageResource(placeholderResId);
            }
        }
    }

    public static Bitmap createVideoThumbnail(String videoPath) {
        return ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Images.Thumbnails.MINI_KIND);
    }

    public static ImageSize getImageSize(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        // Null is returned for an empty path, a missing file or a folder.
        ImageSize imageSize = null;
        File file = new File(imagePath);
        if (file.exists() && !file.isDirectory()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            // With bounds-only decoding the size comes from the options filled by the header
            // decode, not from the returned bitmap.
            imageSize = new ImageSize(options.outWidth, options.outHeight);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            System.gc();
        }
        return imageSize;
    }

    public static class ImageSize {

        private int width;
        private int height;

        ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
