package com.pedro.community;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.isseiaoki.simplecropview.CropImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.customview.ActionBar;
import com.pedro.listener.MyOnClickListener;
import com.pedro.utils.ImageUtil;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

public class CropImageActivity extends BaseActivity {
    private CropImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropimage);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = (ActionBar) findViewById(R.id.crop_image_actionbar);
        image = findViewById(R.id.crop_image_view);
    }

    @Override
    protected void initData() {
        super.initData();
        String img = getIntent().getStringExtra(Constant.STRING);
        if (TextUtil.isString(img) && !img.contains("http") && !img.contains("file://")) {
            img = "file://" + img;
        }
        ImageLoader.getInstance().displayImage(img, image);
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        bar.setOnSaveClick(new MyOnClickListener() {
            @Override
            public void ndClick(View view) {
                // Saves to a new path from ImageUtil.getCropPath, so the source file is not
                // overwritten.
                String path = ImageUtil.getCropPath();
                Bitmap bitmap = image.getCroppedBitmap();
                ImageUtil.saveImage(path, bitmap);
                StartUtil start = new StartUtil(view.getContext());
                start.putExtra("path", path);
                start.setResult();
            }
        });
    }
}
