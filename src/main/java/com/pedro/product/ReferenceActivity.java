/*
 * Shows a product's volume reference image in a PinchImageView, loaded through Universal Image
 * Loader, and closes the screen on a tap. The intent extra under Constant.OBJECT must be a
 * ProductObject, or the cast in initData throws.
 */
package com.pedro.product;

import android.os.Bundle;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.customview.PinchImageView;
import com.pedro.entity.ProductObject;

public class ReferenceActivity extends BaseActivity {
    private PinchImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reference);
    }

    @Override
    protected void initViews() {
        super.initViews();
        img = findViewById(R.id.reference_img);
    }

    @Override
    protected void initData() {
        super.initData();
        ProductObject product = (ProductObject) getIntent().getSerializableExtra(Constant.OBJECT);
        ImageLoader.getInstance().displayImage(product.getVolumeReferenceImg(),img);
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A single click ends the activity.
                finish();
            }
        });


    }
}
