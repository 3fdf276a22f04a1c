/* Stand-in for the Luban image compressor bundled with the chat SDK (not served): scales a photo
   down so its long side is at most 1280 px and re-encodes it as JPEG (quality 60) in the cache dir. */
package com.lornetec.third.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final long SMALL_BYTES = 100 * 1024;
    private final Context context;
    private final List<File> files = new ArrayList<>();

    private Luban(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        files.add(file);
        return this;
    }

    /** One result per loaded file, in order; small files come back as they are. */
    public List<File> get() throws IOException {
        List<File> out = new ArrayList<>();
        for (File f : files) out.add(compress(f));
        return out;
    }

    private File compress(File src) throws IOException {
        if (!src.isFile()) throw new IOException("No such file: " + src);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getPath(), opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) throw new IOException("Not an image: " + src);
        int longSide = Math.max(opts.outWidth, opts.outHeight);
        if (src.length() <= SMALL_BYTES && longSide <= MAX_SIDE) return src;
        int sample = 1;
        while (longSide / sample > MAX_SIDE) sample *= 2;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), opts);
        if (bitmap == null) throw new IOException("Cannot decode " + src);
        File dir = new File(context.getCacheDir(), "luban");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        File dest = File.createTempFile("luban_", ".jpg", dir);
        try (OutputStream os = new FileOutputStream(dest)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os)) throw new IOException("Cannot encode " + src);
        } finally {
            bitmap.recycle();
        }
        return dest;
    }
}
