package com.pedro.order;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.OrderObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择支付方式/配送方式
 * OBJECT is a MainRecycler whose values are the methods and whose value is the current one. Rows
 * are PayMentDelegate (223) or ShippingDelegate (224); a tap returns the chosen method under
 * OBJECT with RESULT_OK.
 */
public class PayMentAndShippingActivity extends BaseActivity {

    private RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.payment_action_bar);
        recycler = findViewById(R.id.payment_recycler);
    }

    @Override
    protected void initData() {
        super.initData();
        MainRecycler methods = (MainRecycler) getIntent().getSerializableExtra(Constant.OBJECT);
        List<MainRecycler> list = new ArrayList<>();
        boolean isPayment = true;
        if (methods != null && methods.getValues() != null) {
            for (Object value : methods.getValues()) {
                // Payments and shippings never share a list, so each row's class picks its type.
                isPayment = value instanceof OrderObject.Payment;
                MainRecycler item = new MainRecycler();
                item.setType(isPayment ? Recycler.PAYMENT : Recycler.SHIPPING);
                item.setValue((Serializable) value);
                list.add(item);
            }
        }
        bar.setTitle(getString(isPayment ? R.string.select_payment : R.string.select_shipping));

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        RecyclerAdapter adapter = new RecyclerAdapter(list);
        // The delegates tick the row matching the current choice (payments by name, shippings
        // by id).
        if (methods != null) adapter.itemChecked = (Serializable) methods.getValue();
        recycler.setAdapter(adapter);
    }
}
