/* Stand-in for android-gif-drawable's GifDrawable (served, but its native decoder can't load on the
 * JVM): shows the GIF's first frame, decoded with BitmapFactory, and reports the real length of one
 * loop read from the file's frame delays. No animation. */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class GifDrawable extends BitmapDrawable {
    private final int mDuration;

    public GifDrawable(String filePath) throws IOException {
        this(null, Files.readAllBytes(Paths.get(filePath)));
    }

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        this(res, readAll(res.openRawResource(id)));
    }

    private GifDrawable(Resources res, byte[] data) throws IOException {
        super(res, decode(data));
        mDuration = loopDuration(data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static Bitmap decode(byte[] data) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) throw new IOException("Not a decodable image");
        return bitmap;
    }

    /** Sum of the frame delays (graphic control extensions) in ms; 0 when the data is not a GIF. */
    private static int loopDuration(byte[] d) {
        if (d.length < 13 || d[0] != 'G' || d[1] != 'I' || d[2] != 'F') return 0;
        int total = 0;
        int i = 13 + colorTableSize(d[10]);
        while (i < d.length) {
            int block = d[i] & 0xff;
            if (block == 0x21 && i + 1 < d.length) {
                if ((d[i + 1] & 0xff) == 0xF9 && i + 5 < d.length) total += ((d[i + 4] & 0xff) | (d[i + 5] & 0xff) << 8) * 10;
                i = skipSubBlocks(d, i + 2);
            } else if (block == 0x2C && i + 9 < d.length) {
                i = skipSubBlocks(d, i + 10 + colorTableSize(d[i + 9]) + 1);
            } else {
                break;
            }
        }
        return total;
    }

    private static int colorTableSize(byte packed) {
        return (packed & 0x80) != 0 ? 3 * (2 << (packed & 0x07)) : 0;
    }

    private static int skipSubBlocks(byte[] d, int i) {
        while (i < d.length && d[i] != 0) i += (d[i] & 0xff) + 1;
        return i + 1;
    }

    /** Only the first frame is shown, so the loop count has no effect. */
    public void setLoopCount(int loopCount) {
    }

    /** Length of one loop in ms. */
    public int getDuration() {
        return mDuration;
    }

    /** Only the first frame is shown, so there is nothing to start. */
    public void start() {
    }
}
