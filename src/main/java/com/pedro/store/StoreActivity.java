/*
 * Shows one store's details from a StoreObject extra and offers calling it and walking directions
 * to it. initData reads the store and fills the views, and the stock fields appear only when the
 * object carries a product size. The call button opens a confirmation dialog, and callPhone then
 * checks the SIM and the CALL_PHONE permission. A granted permission result retries the call.
 * Navigation opens a Baidu walking route from the user's coordinates to the store while a loading
 * indicator shows.
 */
package com.pedro.store;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.entity.StoreObject;
import com.pedro.listener.AlertClickListener;
import com.pedro.utils.LoadingUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyAlert;
import com.pedro.widget.MyToast;

public class StoreActivity extends BaseActivity {

    private TextView name,address,time;
    private LinearLayout stock_txt,stock_layout;
    private Button phone,navigation;
    private TextView stock_content,stock_size;

    /**
     * Shared loading indicator. openMap shows it, and it is dismissed in onResume when the user
     * returns or immediately if the map cannot open.
     */
    private LoadingUtil util = LoadingUtil.getInstance();

    private StoreObject store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.store_action_bar);
        name = findViewById(R.id.store_name);
        address = findViewById(R.id.store_address);
        time = findViewById(R.id.store_time);
        phone = findViewById(R.id.store_phone);
        navigation = findViewById(R.id.store_navigation);
        stock_txt = findViewById(R.id.store_stock_txt);
        stock_layout = findViewById(R.id.store_stock_layout);
        stock_content = findViewById(R.id.store_stock_content);
        stock_size = findViewById(R.id.store_stock_size);
    }

    @Override
    protected void initData() {
        super.initData();
        // The store is read once and used by setView and every click handler. The extra must be a
        // StoreObject or this cast throws.
        store = (StoreObject) getIntent().getSerializableExtra(Constant.OBJECT);

        setView();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog shows the raw phone number, and only its right button dials.
                new MyAlert.Builder(StoreActivity.this)
                        .setMsg(store.getPhone())
                        .setLeft(null)
                        .setRight(getString(R.string.call), new AlertClickListener(){
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                callPhone(store.getPhone());
                            }
                        }).show();

            }
        });

        navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMap();

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        util.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since one permission is requested under this code. A
        // grant repeats the call that was waiting for it.
        if(requestCode == Constant.PERMISSION_PHONE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            callPhone(store.getPhone());
        }
    }


    private void openMap(){
        util.showLoading(this);

        // The start is the user's location, copied onto the store by the list screen; the end is
        // the store's own location. LatLng takes latitude first.
        LatLng start = new LatLng(store.getM_latitude(),store.getM_longitude());
        LatLng end = new LatLng(store.getLatitude(),store.getLongitude());

        RouteParaOption option = new RouteParaOption().startPoint(start).endPoint(end);

        try {
            // Enables a web route as an alternative way to show the walking route.
            BaiduMapRoutePlan.setSupportWebRoute(true);

            BaiduMapRoutePlan.openBaiduMapWalkingRoute(option,this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            util.dismiss();
        }

        // Called right after the open request, whether or not it succeeded.
        BaiduMapRoutePlan.finish(this);

    }

    private void setView(){
        name.setText(store.getBranchDesc());
        address.setText(store.getAddress());
        time.setText(store.getOpenTime());
        // The phone number is inserted into the store_phone format string from resources.
        phone.setText(String.format(getString(R.string.store_phone), store.getPhone()));


        // A product size marks a stock lookup, so the stock title, the size and the free stock
        // count are shown.
        if(TextUtil.isString(store.getPdtSize())){
            bar.setTitle(getString(R.string.pdt_stock_title));
            stock_txt.setVisibility(View.VISIBLE);
            stock_layout.setVisibility(View.VISIBLE);
            stock_size.setText(store.getPdtSize());
            stock_content.setText(String.valueOf(store.getSkuFree()));

        }else {
            bar.setTitle(getString(R.string.store_des));
        }
    }

    public void callPhone(String phoneNum) {

        TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tManager.getSimState();
        // Dialing is attempted only with a ready SIM; any other SIM state shows an error toast.
        if (simState == TelephonyManager.SIM_STATE_READY) {
            // When checkPermission returns false, nothing is dialed here; the call waits for
            // onRequestPermissionsResult with the same request code.
            if(checkPermission(Manifest.permission.CALL_PHONE,Constant.PERMISSION_PHONE)) {
                // Avoids a doubled prefix: "tel:123" is parsed as is, and "123" becomes "tel:123".
                Uri uri = phoneNum.startsWith("tel:") ? Uri.parse(phoneNum) : Uri.parse("tel:" + phoneNum);
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent call = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(call);
            }
        } else {
            MyToast.sendToast(this,getString(R.string.er_call));
        }

    }

}
