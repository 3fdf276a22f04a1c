/*
 * Presents the VIP club page: a QR code image that can be saved into the device gallery, plus
 * entries leading to the coupon list and to the VIP rules article. Saving needs write-storage
 * permission, so a QR tap checks it first. When checkPermission returns true, the save dialog
 * opens at once; otherwise the dialog waits for onRequestPermissionsResult with the same request
 * code. Saving decodes the bundled QR bitmap, writes it as a JPEG file, registers it with the
 * media store and broadcasts a scan request.
 */
package com.pedro.account;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pedro.app.ArticleActivity;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.http.HttpPath;
import com.pedro.listener.AlertClickListener;
import com.pedro.utils.ImageUtil;
import com.pedro.utils.StartUtil;
import com.pedro.widget.MyAlert;
import com.pedro.widget.MyToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * VIP俱乐部
 */
public class VIPActivity extends BaseActivity {
    /**
     * Views are assigned in initViews; the click handlers set in initEventListeners depend on
     * them.
     */
    private ImageView vip_qrcode;
    private TextView coupon, reg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.vip_action_bar);
        vip_qrcode = findViewById(R.id.vip_qrcode);
        coupon = findViewById(R.id.vip_coupon);
        reg = findViewById(R.id.vip_reg);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        vip_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When permission is not yet granted nothing opens here; the dialog is shown from
                // the grant result below instead.
                if(checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Constant.PERMISSION_WRITE)) {
                    showDialog();
                }
            }
        });
        coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil startUtil = new StartUtil(VIPActivity.this);
                startUtil.startForActivity(CouponActivity.class);
            }
        });
        reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartUtil startUtil = new StartUtil(VIPActivity.this);
                // ArticleActivity receives the article address built from the VIP rule id under
                // Constant.STRING, plus a title extra.
                startUtil.putExtra(Constant.STRING, HttpPath.articleContent(Constant.VIP_RULE_ID));
                startUtil.putExtra("title", getString(R.string.vip_reg_title));
                startUtil.startForActivity(ArticleActivity.class);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to the write-permission request are handled. An empty result array, which
        // Android delivers when the request is interrupted, is ignored.
        if(requestCode == Constant.PERMISSION_WRITE && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Denied: cancelling only shows a toast, while the other button opens the app's
                // settings page and also finishes this activity.
                new MyAlert.Builder(this).setMsg(getString(R.string.need_write_permission_2))
                        .setLeft(getString(R.string.cancel), new AlertClickListener() {
                            @Override
                            public void onClick(View view) {
                                super.onClick(view);
                                MyToast.sendToast(VIPActivity.this, getString(R.string.er_permission_write));
                            }
                        }).setRight(getString(R.string.open), new AlertClickListener() {
                            @Override
                            public void onClick(View view) {
                                super.onClick(view);
                                Intent intent = getAppDetailSettingIntent(VIPActivity.this);
                                startActivity(intent);
                                finish();
                            }
                        }).show();
            } else {
                showDialog();
            }
        }
    }

    /**
     * Two-button prompt. The left button passes no listener, and only the right one decodes the
     * bundled QR resource and saves it.
     */
    private void showDialog() {
        new MyAlert.Builder(this).setMsg(getString(R.string.vip_tip_toast))
                .setLeft(getString(R.string.cancel), null)
                .setRight(getString(R.string.save), new AlertClickListener() {
                    @Override
                    public void onClick(View view) {
                        super.onClick(view);
                        Bitmap icon = BitmapFactory.decodeResource(VIPActivity.this.getResources(), R.mipmap.vip_qrcode);
                        saveImageToGallery(VIPActivity.this, icon);
                    }
                }).show();

    }

    /**
     * 保存图片到图库
     * @param context
     * @param bmp 图片
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        String fileName = System.currentTimeMillis() + ".jpg";
        // Files go to ImageUtil.imagePath under a millisecond-timestamp name, so saves made at
        // different moments get separate files instead of overwriting one another.
        File file = new File(ImageUtil.imagePath, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. A write failure is logged and returns
            // before the gallery insert, the broadcast or the success toast.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // 其次把文件插入到系统图库
        try {
            // insertImage copies the file into the media store with fileName as the title and no
            // description. If the file cannot be found, this is logged, and the broadcast and
            // toast still follow.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        // The success toast follows any successful file write, whether or not the gallery insert
        // worked.
        MyToast.sendToast(context, context.getString(R.string.vip_save_toast));
    }
}
