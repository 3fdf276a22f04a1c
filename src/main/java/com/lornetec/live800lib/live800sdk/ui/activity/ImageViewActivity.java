/*
 * Shows one locally stored image full-screen in a zoomable PhotoView. onCreate reads the path from
 * the "imageUrl" extra and shows an error drawable if it is empty. It then passes the path to
 * loadImageWithPath, which checks the file and detects GIFs. loadImageWithUrl starts two Glide
 * loads from one request: one keeps the decoded bitmap in mBitmap and the other displays the
 * image. A layout listener then uses mBitmap's size to set the zoom levels through autoScale.
 */
package com.lornetec.live800lib.live800sdk.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornetec.live800lib.util.ImageUtils;
import com.lornetec.live800lib.live800sdk.ui.view.actionbar.ActionbarView1;
import com.lornetec.third.glide.DrawableTypeRequest;
import com.lornetec.third.glide.Glide;
import com.lornetec.third.glide.load.DecodeFormat;
import com.lornetec.third.glide.load.engine.DiskCacheStrategy;
import com.lornetec.third.glide.request.animation.GlideAnimation;
import com.lornetec.third.glide.request.target.SimpleTarget;
import uk.co.senab.photoview.PhotoView;

import java.io.File;

/**
 * 展示大图的Activity
 */
public class ImageViewActivity extends BaseActivity {
    private LinearLayout ll = null;
    private ActionbarView1 actionbarView = null;
    private String imageUrl = null;
    private PhotoView mImageView;
    /**
     * Set when Glide's bitmap copy is ready and null until then, so the layout listener does
     * nothing before the load finishes.
     */
    private Bitmap mBitmap;

    /**
     * Rescales the PhotoView on every layout pass once the bitmap has been loaded.
     */
    private void addAutoScalePhotoViewListener(final PhotoView photoView) {
        if (photoView == null) {
            return;
        }

        // The listener is never removed, so the scale levels and the current scale are applied
        // again on every layout pass after the bitmap arrives.
        photoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mBitmap == null) {
                    return;
                }

                autoScale(photoView, mBitmap.getWidth(), mBitmap.getHeight());
            }
        });
    }

    /**
     * The target box is a third of the display width and a sixth of its height. If the image
     * already meets or exceeds either side of the box, zoom starts at 1 with levels 1, 1.75 and 3.
     * Otherwise the image is enlarged by the larger ratio. On a 1080x1920 display the box is
     * 360x320, so a 100x100 bitmap gives ratios 3.6 and 3.2 and a start scale of 3.6, with levels
     * 3.6, 6.3 and 10.8. A 400x100 bitmap gives a width ratio of 0.9 and stays at scale 1.
     */
    private void autoScale(PhotoView photoView, int drawableWidth, int drawableHeight) {
        if (photoView == null || drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }

        Display currentDisplay = getWindowManager().getDefaultDisplay();

        Point outSize = new Point();
        currentDisplay.getSize(outSize);

        int viewWidth = outSize.x;
        int viewHeight = outSize.y;

        int photoViewWidth = viewWidth / 3;
        int photoViewHeight = viewHeight / 6;

        float matchViewWidthScale = photoViewWidth / (float) drawableWidth;
        float matchViewHeightScale = photoViewHeight / (float) drawableHeight;

        if (matchViewWidthScale <= 1.0f || matchViewHeightScale <= 1.0f) {
            photoView.setScaleLevels(1.0f, 1.75f, 3.0f);
            photoView.setScale(1.0f);
            return;
        }

        // Small images are enlarged by the larger of the two scales
        float scaleFactor;

        if (matchViewWidthScale > matchViewHeightScale) {
            if (matchViewWidthScale > 1.0f) {
                scaleFactor = matchViewWidthScale;
            } else {
                scaleFactor = 1.0f;
            }
        } else {
            if (matchViewHeightScale > 1.0f) {
                scaleFactor = matchViewHeightScale;
            } else {
                scaleFactor = 1.0f;
            }
        }

        // The middle and top levels keep the same 1.75 and 3 multiples as the unscaled case.
        float mediumScaleLevel = scaleFactor * 1.75f;

        float maximumScaleLevel = scaleFactor * 3.0f;

        photoView.setScaleLevels(scaleFactor, mediumScaleLevel, maximumScaleLevel);

        // Set the scale at which the image will first be displayed
        photoView.setScale(scaleFactor);
    }

    private int errorImageResource() {
        return com.lornetec.live800sdk.R.drawable.liv_error;
    }

    /**
     * An empty path, a missing file or a zero-length file shows the error drawable without
     * starting a real load.
     */
    private void loadImageWithPath(final PhotoView photoView, final String path) {
        if (TextUtils.isEmpty(path)) {
            showErrorImage(photoView);
            return;
        }

        File file = new File(path);

        if (!file.exists() || file.length() <= 0) {
            showErrorImage(photoView);
            return;
        }

        // image type 3 = GIF
        boolean isGif = (3 == ImageUtils.getImageType(path));

        loadImageWithUrl(photoView, path, isGif);
    }

    private void loadImageWithUrl(final PhotoView photoView, String imageUrl, boolean isGif) {
        if (TextUtils.isEmpty(imageUrl)) {
            showErrorImage(photoView);
            return;
        }

        addAutoScalePhotoViewListener(photoView);

        // Both loads below come from this one request object: the bitmap target only records the
        // size that autoScale needs, and the second call does the display.
        DrawableTypeRequest<String> drawableTypeRequest = Glide.with(this).load(imageUrl);

        drawableTypeRequest.asBitmap().format(DecodeFormat.PREFER_ARGB_8888).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mBitmap = resource;
            }
        });

        if (isGif) {
            // GIFs are loaded as GIF drawables with the source data cached on disk; dontAnimate
            // skips Glide's load transition.
            drawableTypeRequest.asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).error(errorImageResource()).dontAnimate().into(photoView);
        } else {
            drawableTypeRequest.error(errorImageResource()).dontAnimate().into(photoView);
        }
    }

    private void showErrorImage(final PhotoView photoView) {
        Glide.with(this).load(errorImageResource()).dontAnimate().into(photoView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.lornetec.live800sdk.R.layout.liv_activity_common_image_view);

        imageUrl = getIntent().getStringExtra("imageUrl");

        ll = findViewById(com.lornetec.live800sdk.R.id.liv_ll);
        actionbarView = new ActionbarView1(this);
        actionbarView.titleTv.setText(getString(com.lornetec.live800sdk.R.string.picture_details));
        actionbarView.userBtn.setVisibility(View.GONE);
        ll.addView(actionbarView, 0);

        mImageView = findViewById(com.lornetec.live800sdk.R.id.liv_image);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        if (TextUtils.isEmpty(imageUrl)) {
            mImageView.setImageResource(com.lornetec.live800sdk.R.drawable.liv_error);
            return;
        }

        // Only local file paths are accepted; a value starting with http throws instead of
        // loading.
        if (imageUrl.startsWith("http")) {
            throw new RuntimeException("cannot support image path with http protocol.");
        }

        loadImageWithPath(mImageView, imageUrl);
    }
}
