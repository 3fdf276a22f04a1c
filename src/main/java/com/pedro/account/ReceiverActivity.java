/*
 * Creates or edits one delivery address. initData takes a Receiver from the intent, or a blank
 * one, and fills the name, phone and detail fields and the area text. checkParams copies each
 * field into that Receiver and enables save only when name, phone and detail are non-empty and an
 * area id has been chosen. It runs on every text change, at the end of initData and after an area
 * pick. showWheel walks province, city and district in a WheelPopup, and save sends the Receiver
 * as JSON.
 */
package com.pedro.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.customview.WheelPopup;
import com.pedro.entity.AreaObject;
import com.pedro.entity.ReceiversObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.utils.CheckUtil;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收件人地址界面
 */
public class ReceiverActivity extends BaseActivity {

    private EditText name, phone, city, detail;
    private WheelPopup wPopup;

    /**
     * Area names joined with no separator, for example province, then city, then district name in
     * one string.
     */
    private String areaStr = "";
    /**
     * The record being edited; checkParams writes the current input into it and save serializes it
     * as the request body.
     */
    private ReceiversObject.Receiver value;
    /*最小城市id*/
    private int cityId = -1;
    /**
     * 输入结束时判断
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkParams();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.receiver_action_bar);
        name = findViewById(R.id.receiver_name);
        phone = findViewById(R.id.receiver_phone);
        city = findViewById(R.id.receiver_city);
        detail = findViewById(R.id.receiver_detail);
    }

    @Override
    protected void initData() {
        super.initData();
        // With no extra, the screen works on a new blank Receiver, so the later getters run on its
        // defaults.
        value = (ReceiversObject.Receiver) getIntent().getSerializableExtra(Constant.OBJECT);
        if (value == null) {
            value = new ReceiversObject.Receiver();
        }
        // An existing address keeps its area id here; -1 means no area chosen and keeps save
        // disabled.
        cityId = value.getAreaId();
        /*将界面上的值显示出来*/
        name.setText(value.getConsignee());
        phone.setText(value.getPhone());
        detail.setText(value.getAddress());
        if (TextUtil.isString(value.getProvinceName())) {
            areaStr += value.getProvinceName();
        }
        if (TextUtil.isString(value.getCityName())) {
            areaStr += value.getCityName();
        }
        if (TextUtil.isString(value.getAreaName())) {
            areaStr += value.getAreaName();
        }
        city.setText(areaStr);

        // The area tree is requested ahead of time when app.areas is still null, so the wheel can
        // open without waiting.
        if (app.areas == null) areaList();
        // Run once at the end so that an existing, complete address enables save without any edit.
        checkParams();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        bar.setOnSaveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        /*选择市县*/
        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWheel();
            }
        });
        /*一些输入控件输入完成后的一些操作*/
        name.addTextChangedListener(watcher);
        phone.addTextChangedListener(watcher);
        detail.addTextChangedListener(watcher);
    }

    /**
     * 显示省市县的滚轮选择器
     */
    public void showWheel() {
        keyBoardCancle();
        // If the areas are still missing, this only starts loading them and returns; the user has
        // to tap again to see the wheel.
        if (app.areas == null) {
            areaList();
            return;
        }
        wPopup = new WheelPopup(this, bar);
        wPopup.setItems(app.areas.getAreaList());
        wPopup.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each confirm moves one level down. A province resets areaStr to its name and
                // shows its cities. A city appends its name and either finishes when it has no
                // children or shows its districts. A district appends its name and finishes. For
                // example, a province followed by a city with an empty child list ends with cityId
                // set to that city's id.
                Object seletedItem = wPopup.getWheel().getSeletedItem();
                if (seletedItem instanceof AreaObject.Area) {
                    //省
                    AreaObject.Area model = (AreaObject.Area) seletedItem;
                    areaStr = model.getName();
                    wPopup.setItems(model.getChildren());
                }
                if (seletedItem instanceof AreaObject.Area.child) {
                    //市
                    AreaObject.Area.child model = (AreaObject.Area.child) seletedItem;
                    areaStr += model.getName();
                    if (model.getChildren() == null || model.getChildren().size() == 0) {
                        cityId = model.getId();
                        showSelect();
                    } else {
                        wPopup.setItems(model.getChildren());
                    }
                }
                if (seletedItem instanceof AreaObject.Area.child.item) {
                    //区县
                    AreaObject.Area.child.item model = (AreaObject.Area.child.item) seletedItem;
                    areaStr += model.getName();
                    cityId = model.getId();
                    showSelect();
                }
            }
        });
        wPopup.showPopup();
    }

    private void showSelect() {
        // Shows the chosen path, rechecks whether save can be enabled, then closes the wheel.
        city.setText(areaStr);
        checkParams();
        wPopup.dismiss();
    }

    /**
     * 保存收货地址
     */
    private void save() {
        try {
            // The phone checked here is the one checkParams copied into value, which matches the
            // field whenever save is enabled.
            if (!CheckUtil.isPhone(value.getPhone())) {
                MyToast.sendToast(this, getString(R.string.point_phone));
                return;
            }
            Gson gson = new Gson();
            // Gson turns the entity's fields into JSON; getInt throws if there is no id key, and
            // that lands in the catch below.
            JSONObject json = new JSONObject(gson.toJson(value));
            // An id of -1 is removed, so such a record is posted without an id.
            if (json.getInt("id") == -1) json.remove("id");
            HttpUtils.post(HttpPath.receiverSave, json, new MyCallback(ReceiverActivity.this) {
                @Override
                public void onSuccess(Response<String> response) {
                    super.onSuccess(response);
                    if (portal.isOK()) {
                        // ReceiverListActivity reloads its list when it gets RESULT_OK for its
                        // RECEIVER request.
                        new StartUtil(ReceiverActivity.this).setResult();
                    } else {
                        MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void checkParams() {
        // Checks run in the order name, phone, detail, area and stop at the first gap with save
        // disabled. Fields before the gap have already been copied into value. A field that
        // becomes empty keeps its last non-empty value in value.
        String nameStr = name.getText().toString();
        String phoneStr = phone.getText().toString();
        String detailStr = detail.getText().toString();
        if (TextUtil.isString(nameStr)) {
            value.setConsignee(nameStr);
        } else {
            bar.setSaveEnabled(false);
            return;
        }
        if (TextUtil.isString(phoneStr)) {
            value.setPhone(phoneStr);
        } else {
            bar.setSaveEnabled(false);
            return;
        }
        if (TextUtil.isString(detailStr)) {
            value.setAddress(detailStr);
        } else {
            bar.setSaveEnabled(false);
            return;
        }
        if (cityId != -1) {
            value.setAreaId(cityId);
            value.setAreaName(areaStr);
        } else {
            bar.setSaveEnabled(false);
            return;
        }
        bar.setSaveEnabled(true);
    }
}
