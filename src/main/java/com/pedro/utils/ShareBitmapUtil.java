/*
 * Draws share posters on white canvases and saves them to ImageUtil.SHARE_PATH. The first compound
 * stacks a scaled logo, three centered titles, cached product images, wrapped description lines,
 * and a QR code for qrUrl with the app icon in its middle, then adds three caption lines. It sizes
 * the bitmap up front from the same constants it uses for drawing. The second compound puts a
 * given bitmap below the logo and places an app-download QR code near the bottom, and resize
 * scales a bitmap to a target width, with or without keeping its aspect ratio.
 */
package com.pedro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.zxing.encoding.EncodeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareBitmapUtil {

    private static ShareBitmapUtil photoCompoundUtil;
    /**
     * Layout sizes in pixels; compound uses them both to compute the bitmap height and to place
     * each element, so changing one shifts both.
     */
    public static int BITMAP_WIDTH = 1080;
    public static int LOGO_WIDTH = 510;
    public static int IMAGE_WIDTH = 560;
    public static int HEADER_HEIGHT = 515;
    public static int END_TEXT_MARGIN = 100;
    public static int LOGO_START_HEIGHT = 100;
    public static int IMAGE_MARGIN = 70;
    public static int QR_WIDTH = 660;
    public static int Icon_Width = 120;
    public static int HEADER_TEXT_START_HEIGHT = 300;
    public static int TEXT_SIZE = 35;
    public static int TEXT_MARGIN = 15;
    public static int STROKE_WIDTH = 2;

    private ShareBitmapUtil() {
    }

    public static ShareBitmapUtil getInstance() {
        if (photoCompoundUtil == null) {
            photoCompoundUtil = new ShareBitmapUtil();
        }
        return photoCompoundUtil;
    }

    public static void compound(Context context, String title1, String title2, String title3, String qrUrl, List<String> urls, List<String> list) {

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        Typeface font = Typeface.create("", Typeface.NORMAL);

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(font);
        textPaint.setColor(Color.BLACK);
        textPaint.setStrokeWidth(STROKE_WIDTH);
        textPaint.setTextSize(TEXT_SIZE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();

        int imageHeight = 0;
        for (int i = 0; i < urls.size(); i++) {
            // This first pass only measures: each URL must already be in ImageLoader's disk cache,
            // since the cached file's path is read directly, and a null decode result adds no
            // height.
            Bitmap sourceImage = ImageUtil.compressPicture(ImageLoader.getInstance().getDiskCache().get(urls.get(i)).getPath(), IMAGE_WIDTH);
            if (sourceImage != null) {
                imageHeight += sourceImage.getHeight();
            }
        }

        // Sums the header, the images with one margin each, description lines of
        // TEXT_SIZE+TEXT_MARGIN, IMAGE_WIDTH plus two margins for the QR block, three caption
        // lines and four end margins; e.g. two 400 px images and three lines give
        // 800+515+140+150+560+140+105+15+400 = 2825.
        int h = imageHeight + HEADER_HEIGHT + IMAGE_MARGIN * urls.size() + getDescList(list, textPaint).size() * (TEXT_SIZE + TEXT_MARGIN) + IMAGE_WIDTH + IMAGE_MARGIN * 2 + TEXT_SIZE * 3 + TEXT_MARGIN + END_TEXT_MARGIN * 4;
        Bitmap shareBitmap = Bitmap.createBitmap(BITMAP_WIDTH, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shareBitmap);
        canvas.drawRect(0, 0, BITMAP_WIDTH, h, paint);

        Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.man_title_logo);
        Bitmap logo = resize(logoBitmap, LOGO_WIDTH);
        canvas.drawBitmap(logo, (BITMAP_WIDTH - LOGO_WIDTH) / 2, LOGO_START_HEIGHT, paint);

        Rect textRect1 = new Rect(0, HEADER_TEXT_START_HEIGHT, BITMAP_WIDTH, HEADER_TEXT_START_HEIGHT + TEXT_SIZE);
        // Puts the baseline where the font's top-to-bottom box is centered in the rect: (rect.top
        // + rect.bottom - metrics.top - metrics.bottom) / 2; because metrics.top is negative, the
        // baseline sits below the middle.
        int textY = (textRect1.bottom + textRect1.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        canvas.drawText(title1, textRect1.centerX(), textY, textPaint);

        Rect textRect2 = new Rect(0, HEADER_TEXT_START_HEIGHT + TEXT_SIZE + TEXT_MARGIN, BITMAP_WIDTH, HEADER_TEXT_START_HEIGHT + TEXT_SIZE + TEXT_MARGIN + TEXT_SIZE);
        textY = (textRect2.bottom + textRect2.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        canvas.drawText(title2, textRect2.centerX(), textY, textPaint);

        Rect textRect3 = new Rect(0, HEADER_TEXT_START_HEIGHT + (TEXT_SIZE + TEXT_MARGIN) * 2, BITMAP_WIDTH, HEADER_TEXT_START_HEIGHT + (TEXT_SIZE + TEXT_MARGIN) * 2 + TEXT_SIZE);
        textY = (textRect3.bottom + textRect3.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        canvas.drawText(title3, textRect3.centerX(), textY, textPaint);

        int maxLift = 0;
        for (int i = 0; i < urls.size(); i++) {
            Bitmap sourceImage = ImageUtil.compressPicture(ImageLoader.getInstance().getDiskCache().get(urls.get(i)).getPath(), IMAGE_WIDTH);
            if (sourceImage != null) {
                // Each image is centered horizontally and placed below the header, after the
                // heights of earlier images plus one IMAGE_MARGIN per earlier index, so a URL that
                // fails to decode still adds a margin, matching the height sum.
                canvas.drawBitmap(sourceImage, (BITMAP_WIDTH - IMAGE_WIDTH) / 2, HEADER_HEIGHT + maxLift + IMAGE_MARGIN * i, paint);
                maxLift += sourceImage.getHeight();
            }
            ImageUtil.recycle(sourceImage);
        }

        // Description text starts right after the image block, at the same offset used in the
        // height sum.
        int h2 = HEADER_HEIGHT + imageHeight + IMAGE_MARGIN * urls.size();
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Wraps again with the same text size and width as in the height sum, so the line count
        // matches; only the alignment changed, to LEFT, so each line starts at the images' left
        // edge.
        List<String> newList = getDescList(list, textPaint);
        for (int i = 0; i < newList.size(); i++) {
            Rect textRect4 = new Rect((shareBitmap.getWidth() - IMAGE_WIDTH) / 2, h2 + (TEXT_SIZE + TEXT_MARGIN) * i, (shareBitmap.getWidth() - IMAGE_WIDTH) / 2 + IMAGE_WIDTH, h2 + (TEXT_SIZE + TEXT_MARGIN) * i + TEXT_SIZE);
            textY = (textRect4.bottom + textRect4.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
            canvas.drawText(newList.get(i), textRect4.left, textY, textPaint);
        }

        int h3 = h2 + (TEXT_SIZE + TEXT_MARGIN) * newList.size();
        Bitmap qrCodeBitmap = EncodeUtil.createQRImage(qrUrl, QR_WIDTH);
        canvas.drawBitmap(qrCodeBitmap, (BITMAP_WIDTH - QR_WIDTH) / 2, h3, paint);
        // Moves down (660-120)/2 = 270 px so the 120 px icon sits in the QR center; horizontally
        // (1080-120)/2 = 480, which is the QR left edge of 210 plus 270.
        h3 += (QR_WIDTH - Icon_Width) / 2;
        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.pedro_app);
        canvas.drawBitmap(resize(iconBitmap, Icon_Width, Icon_Width), (BITMAP_WIDTH - Icon_Width) / 2, h3, paint);

        textPaint.setTextAlign(Paint.Align.CENTER);
        // Undoes the icon offset to get back to the QR top, then places the captions IMAGE_WIDTH
        // plus two margins below it, the space the height sum reserved.
        Rect textRect5 = new Rect(0, h3 - (QR_WIDTH - Icon_Width) / 2 + IMAGE_WIDTH + IMAGE_MARGIN * 2, BITMAP_WIDTH, h3 - (QR_WIDTH - Icon_Width) / 2 + IMAGE_WIDTH + IMAGE_MARGIN * 2 + TEXT_SIZE);
        textY = (textRect5.bottom + textRect5.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        canvas.drawText("扫描或长按二维", textRect5.centerX(), textY, textPaint);

        Rect textRect6 = new Rect(0, h3 - (QR_WIDTH - Icon_Width) / 2 + IMAGE_WIDTH + IMAGE_MARGIN * 2 + TEXT_SIZE + TEXT_MARGIN, BITMAP_WIDTH, h3 - (QR_WIDTH - Icon_Width) / 2 + IMAGE_WIDTH + IMAGE_MARGIN * 2 + TEXT_SIZE + TEXT_MARGIN + TEXT_SIZE);
        textY = (textRect6.bottom + textRect6.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        canvas.drawText("码获取商品链接", textRect6.centerX(), textY, textPaint);

        // The last line sits a further END_TEXT_MARGIN below the second caption.
        Rect textRect7 = new Rect(0, h3 - (QR_WIDTH - Icon_Width) / 2 + IMAGE_WIDTH + IMAGE_MARGIN * 2 + TEXT_SIZE * 2 + TEXT_MARGIN + END_TEXT_MARGIN, BITMAP_WIDTH, h3 - (QR_WIDTH - Icon_Width) / 2 + IMAGE_WIDTH + IMAGE_MARGIN * 2 + TEXT_SIZE * 2 + TEXT_MARGIN + TEXT_SIZE + END_TEXT_MARGIN);
        textY = (textRect7.bottom + textRect7.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        canvas.drawText("SHOP.EXAMPLE", textRect7.centerX(), textY, textPaint);

        canvas.drawBitmap(shareBitmap, new Matrix(), paint);
        ImageUtil.saveImage(ImageUtil.SHARE_PATH, shareBitmap);

        ImageUtil.recycle(logoBitmap);
        ImageUtil.recycle(qrCodeBitmap);
    }

    private static List<String> getDescList(List<String> list, Paint paint) {
        List<String> listString = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // TextUtil.autoSplitText wraps each description string to IMAGE_WIDTH, and the
            // resulting lines are flattened into one list.
            listString.addAll(Arrays.asList(TextUtil.autoSplitText(list.get(i), IMAGE_WIDTH, paint).split("\n")));
        }
        return listString;
    }

    public static Bitmap resize(Bitmap bitmap, int newWidth) {
        return resize(bitmap, newWidth, -1);
    }

    public static Bitmap resize(Bitmap bitmap, int newWidth, int newHeight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float wScale;
        float hScale;
        // -1 means keep the aspect ratio: a 1020x200 logo resized to 510 gets a scale of 0.5 on
        // both axes and becomes 510x100.
        if (newHeight == -1) {
            wScale = (newWidth * 1.0f) / w;
            hScale = wScale;
        } else {
            wScale = (newWidth * 1.0f) / w;
            hScale = (newHeight * 1.0f) / h;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(wScale, hScale);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    public static void compound(Context context, Bitmap bitmap) {

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);

        int shareWidth = bitmap.getWidth();
        // The QR code is half the input width, e.g. 540 px for a 1080 px bitmap.
        int qrWidth = shareWidth / 2;

        Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.man_title_logo);

        // Reserves the input height, 140 px under the QR code, the QR itself, HEADER_HEIGHT and
        // the unscaled logo height, and grows to the screen height when the screen is taller.
        int shareHeight = bitmap.getHeight() + 140 + qrWidth + HEADER_HEIGHT + logoBitmap.getHeight();
        if (MyApplication.dm.heightPixels > shareHeight) {
            shareHeight = MyApplication.dm.heightPixels;
        }
        Bitmap shareBitmap = Bitmap.createBitmap(shareWidth, shareHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shareBitmap);
        canvas.drawRect(0, 0, shareWidth, shareHeight, paint);

        Bitmap logo = resize(logoBitmap, LOGO_WIDTH);
        canvas.drawBitmap(logo, (shareWidth - LOGO_WIDTH) / 2, LOGO_START_HEIGHT, paint);
        canvas.drawBitmap(bitmap, 0, LOGO_START_HEIGHT + logo.getHeight(), paint);

        Bitmap qrCodeBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.qrcode_appdownload);
        Bitmap qrCode = resize(qrCodeBitmap, qrWidth, qrWidth);
        // The QR is centered, and its bottom edge ends 140 px above the bitmap's bottom.
        canvas.drawBitmap(qrCode, (shareWidth - qrWidth) / 2, shareHeight - 140 - qrWidth, paint);
        canvas.drawBitmap(shareBitmap, new Matrix(), paint);
        ImageUtil.saveImage(ImageUtil.SHARE_PATH, shareBitmap);

        ImageUtil.recycle(logoBitmap);
        ImageUtil.recycle(qrCodeBitmap);
        // The input bitmap is recycled here, so callers cannot use it after this call.
        ImageUtil.recycle(bitmap);
    }
}
