/*
 * Polls a frame source on the main looper while the activity is resumed, shows each frame, and
 * decodes it with one shared MultiFormatReader whose hints are set once in initData. The first
 * decoded text that differs from failedCode stops the loop and is looked up on the server. A known
 * product opens the product screen and closes this one; a rejected code or a failed request
 * records the code in failedCode and restarts polling. The isScanning flag and the handler's queue
 * work together: onPause clears both, and onResume starts a fresh loop.
 */
package com.pedro.zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.entity.RecommendObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.product.ProductActivity;
import com.pedro.utils.StartUtil;

import java.util.EnumMap;
import java.util.Map;

import camera.CameraFrames;

import org.json.JSONObject;

/**
 * 扫一扫
 * Reads preview frames, decodes any QR code or barcode in them with ZXing and looks the code up
 * with cardScan; a found product opens ProductActivity and the scanner closes. The caller
 * (SearchActivity) has already checked the policy and the camera permission.
 */
public class CaptureActivity extends BaseActivity {

    /** Source of preview frames; null means nothing is in view yet. */
    public interface FrameSource {
        /**
         * This is called on the main thread once per tick.
         */
        Bitmap nextFrame();
    }

    /** The device camera is the stand-in CameraFrames; no hardware camera is opened here. */
    public static FrameSource frameSource = new FrameSource() {
        @Override
        public Bitmap nextFrame() {
            // The static field is read on each call, so every tick sees whatever bitmap
            // CameraFrames.frame holds at that moment, and an unchanged bitmap is decoded again.
            return CameraFrames.frame;
        }
    };

    /** Time between two looks at the preview. */
    private static final long SCAN_DELAY = 300;

    private ImageView preview;
    private TextView hint;

    /**
     * This handler is bound to the main looper, so scanTask, its view updates and its reads of
     * isScanning all run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The hints are set in initData, and reset is called after every decode, so no state from one
     * frame carries into the next.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * The flag is checked first in run, so a tick that is already queued when scanning stops does
     * nothing.
     */
    private boolean isScanning = false;
    /*查询失败的码不再重复提交*/
    private String failedCode;

    private final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            if (!isScanning) return;
            Bitmap frame = frameSource.nextFrame();
            preview.setImageBitmap(frame);
            // A null frame clears the preview and is not decoded; the loop waits for the next
            // tick.
            String code = frame == null ? null : decode(frame);
            // A code equal to the last failed one is skipped, so an unknown code held in front of
            // the lens is not sent every 300 ms. Only the latest failure is remembered.
            if (code != null && !code.equals(failedCode)) {
                // The flag is cleared before the request so no further ticks run. The loop stays
                // stopped until cardScan's callback calls startScan or the activity finishes.
                isScanning = false;
                hint.setText(code);
                cardScan(code);
            } else {
                // The task re-posts itself. With SCAN_DELAY at 300 there are at most about three
                // looks a second, fewer when decoding is slow.
                handler.postDelayed(this, SCAN_DELAY);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // bar is not declared in this class, so it is inherited from BaseActivity.
        bar = findViewById(R.id.capture_action_bar);
        preview = findViewById(R.id.capture_preview);
        hint = findViewById(R.id.capture_hint);
    }

    @Override
    protected void initData() {
        super.initData();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes ZXing spend more time on each frame in exchange for finding harder
        // codes.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
        hint.setText(getString(R.string.scan_waiting));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scanning restarts on every resume, including the first one after onCreate and a return
        // from another screen.
        startScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isScanning = false;
        handler.removeCallbacks(scanTask);
    }

    private void startScan() {
        isScanning = true;
        // Removing any queued tick first keeps a second loop from running beside the first.
        handler.removeCallbacks(scanTask);
        handler.post(scanTask);
    }

    /**
     * The text of the code in the picture, or null when it holds none.
     */
    private String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int is used per pixel. For example, a 1280×720 frame needs 921,600 ints, about 3.7
        // MB, on every tick.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            // decodeWithState uses the hints already given to setHints and tries every format they
            // allow.
            Result result = reader.decodeWithState(binary);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            // This runs on both the success and the not-found paths.
            reader.reset();
        }
    }

    /**
     * 扫码查询商品. A code the server does not know shows its message and scanning goes on.
     */
    private void cardScan(final String code) {
        HttpParams params = new HttpParams();
        params.put("code", code);
        HttpUtils.get(HttpPath.cardScan, params, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    failedCode = code;
                    hint.setText(portal.getMsg());
                    startScan();
                    return;
                }
                // Only id and imageSpecification are copied; optInt gives 0 and optString "" when
                // a key is missing.
                JSONObject result = portal.getResultObject();
                RecommendObject.goodsItem item = new RecommendObject.goodsItem();
                item.setId(result.optInt("id"));
                item.setImageSpecification(result.optString("imageSpecification"));
                StartUtil startUtil = new StartUtil(CaptureActivity.this);
                startUtil.setSerializable(item);
                startUtil.startForActivity(ProductActivity.class);
                // finish runs after the product screen is started, so going back from it skips the
                // scanner.
                finish();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A request error also marks the code, so the same code is not sent again until a
                // different code fails.
                failedCode = code;
                hint.setText(getString(R.string.scan_waiting));
                startScan();
            }
        });
    }
}
