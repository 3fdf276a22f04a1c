/*
 * Lets the user pick a size within one product specification and then look up store stock for it.
 * initData reads the product and the spec name from the intent and builds one radio button per
 * matching item. Confirm opens StoreListActivity with the chosen item once the pickup policy has
 * been agreed, and the STORE result then closes this page.
 */
package com.pedro.product;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.entity.ProductObject;
import com.pedro.store.StoreListActivity;
import com.pedro.utils.StartUtil;

import java.util.List;

public class StockCheckActivity extends BaseActivity {
    //选中的规格
    private String spec;
    //商品信息
    private ProductObject product;

    private RadioGroup group;
    private TextView confirm;
    //尺寸表提示
    private TextView size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_check);
    }

    @Override
    protected void initViews() {
        super.initViews();
        group = findViewById(R.id.stock_check_group);
        confirm = findViewById(R.id.stock_check_confirm);
        size = findViewById(R.id.stock_check_size);
    }

    @Override
    protected void initData() {
        super.initData();
        // Constant.OBJECT carries the ProductObject, and "spec" names the product group whose
        // sizes are listed.
        product = (ProductObject) getIntent().getSerializableExtra(Constant.OBJECT);
        spec = getIntent().getStringExtra("spec");

        addRadioButton();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCheckedRadioButtonId returns -1 when nothing is checked, so confirm does
                // nothing until a size is picked.
                if (group.getCheckedRadioButtonId() != -1) {
                    SharedPreferences shared = MyApplication.shared;
                    //是否同意了取货政策
                    boolean isAgree = shared.getBoolean(Constant.IS_AGREE_POLICY, false);
                    // The agreement flag defaults to false, so a user who has never agreed gets
                    // showPolicyPopup instead of the store list.
                    if (isAgree) {
                        RadioButton button = group.findViewById(group.getCheckedRadioButtonId());
                        // addRadioButton stored each item as its button's tag, and this cast maps
                        // the checked button back to that item.
                        ProductObject.product.item object = (ProductObject.product.item) button.getTag();
                        StartUtil util = new StartUtil(StockCheckActivity.this);
                        util.setSerializable(object);
                        util.setRequest(CkRequest.STORE);
                        util.startForActivity(StoreListActivity.class);
                    } else {
                        showPolicyPopup();
                    }
                }
            }
        });
        size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new StartUtil(StockCheckActivity.this).startForActivity(SizeTableActivity.class);
            }
        });
    }

    /***
     * 从门店列表返回后关闭本页
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the store list with request STORE closes this page, whatever the
        // resultCode.
        if (requestCode == CkRequest.STORE) {
            finish();
        }
    }

    /**
     * 添加RadioButton
     */
    private void addRadioButton() {
        List<ProductObject.product.item> items = null;
        // Scans every group and keeps the last one whose name equals spec; with no match, or a
        // null spec, items stays null, no buttons are added and confirm stays inert.
        for (int i = 0; i < product.getProductItems().size(); i++) {
            ProductObject.product object = (ProductObject.product) product.getProductItems().get(i);
            if (object.getName().equals(spec)) {
                items = object.getItems();
            }
        }
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ProductObject.product.item item = items.get(i);
                // Each button is inflated from radio_stock_check with group as the parent for
                // layout params but not attached, then added by hand, labelled with the item size.
                RadioButton button = (RadioButton) LayoutInflater.from(this).inflate(R.layout.radio_stock_check, group, false);
                button.setTag(item);
                button.setText(item.getSize());
                group.addView(button);
            }
        }
    }
}
