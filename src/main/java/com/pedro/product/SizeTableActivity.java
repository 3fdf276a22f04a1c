/*
 * Shows the size-table screen: onCreate sets activity_size_table and initViews finds the title
 * text and the pinch-zoom image, while initData and initEventListeners only call super, so nothing
 * in this class fills those views.
 */
package com.pedro.product;

import android.os.Bundle;
import android.widget.TextView;

import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.customview.PinchImageView;

public class SizeTableActivity extends BaseActivity {
    //标题
    private TextView name;
    //图片
    private PinchImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_size_table);
    }

    @Override
    protected void initViews() {
        super.initViews();
        name = findViewById(R.id.size_table_name);
        img = findViewById(R.id.size_table_img);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
    }
}
