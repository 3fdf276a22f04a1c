/*
 * Shows a shared location: a map image loaded from the "imageUrl" extra and two lines of text. The
 * first line is the point of interest, and the second joins country, province and city. All of
 * these values come from the launching intent.
 */
package com.lornetec.live800lib.live800sdk.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetec.live800lib.util.ImageUtils;
import com.lornetec.live800lib.live800sdk.ui.view.actionbar.ActionbarView;
import com.lornetec.live800sdk.R;

import java.util.Locale;

/**
 * 展示位置信息的Activity
 */

public class LocationActivity extends BaseActivity {
    private ImageView mImageView;
    private LinearLayout ll = null;
    private String imageUrl = null;
    private ActionbarView actionbarView = null;
    private TextView tv1 = null, tv2 = null;
    /**
     * getStringExtra replaces these defaults and returns null for a missing extra; String.format
     * then prints "null" in that slot.
     */
    private String country = "", province = "", city = "", poi = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.liv_activity_location_image_view);
        ll = findViewById(R.id.liv_ll);
        tv1 = findViewById(R.id.liv_tv1);
        tv2 = findViewById(R.id.liv_tv2);
        actionbarView = new ActionbarView(this);
        actionbarView.titleTv.setText(getString(R.string.location_information));
        actionbarView.userBtn.setVisibility(View.GONE);
        mImageView = findViewById(R.id.liv_image);
        ll.addView(actionbarView, 0);
        imageUrl = getIntent().getStringExtra("imageUrl");
        // The image load does not depend on the text extras, so it can start before they are read.
        setBitmap(imageUrl);
        country = getIntent().getStringExtra("country");
        province = getIntent().getStringExtra("province");
        city = getIntent().getStringExtra("city");
        poi = getIntent().getStringExtra("poi");
        tv1.setText(poi);
        // The three parts are joined with middle dots, for example "A · B · C".
        String str2 = String.format(Locale.US,"%s · %s · %s", country, province, city);
        tv2.setText(str2);
    }

    public void setBitmap(String imageUrl) {
        int errorImageId = R.drawable.liv_error;
        ImageUtils.loadImage(mImageView, imageUrl, errorImageId);
    }

}
