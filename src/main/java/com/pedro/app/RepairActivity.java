/*
 * Collects a repair report. The user picks a fault cause from RepairItemsActivity, types a
 * description, user name and order number, and may attach up to six images from the album. Chosen
 * images are kept twice: as AlbumFile objects in mAlbumFiles, and as path strings in paths, which
 * the grid adapter shares. On submit, checkSubmit checks the cause and the description and fills
 * the shared params object. With images, it uploads them first and adds the returned array under
 * "images" before posting the report; without images, it posts the report directly.
 */
package com.pedro.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lzy.okgo.model.Response;
import com.pedro.adapter.RepairImgAdapter;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.customview.ShownGridView;
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.product.ProductImageActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairActivity extends BaseActivity {

    private EditText user,order,des;
    private LinearLayout add_layout,cause;
    private ShownGridView gridView;
    private TextView submit,cause_txt;

    /**
     * Path strings of the chosen images, handed by reference to RepairImgAdapter and to the image
     * preview. Every album result clears and refills this same instance, and a non-empty list
     * makes checkSubmit upload images before posting.
     */
    private ArrayList<String> paths;
    /**
     * Holds the last selection returned by the album, and stays null until an album result
     * arrives.
     */
    private ArrayList<AlbumFile> mAlbumFiles;
    private RepairImgAdapter adapter;

    /**
     * causeStr is filled only by onActivityResult from RepairItemsActivity; while it is null or
     * empty, checkSubmit refuses to submit.
     */
    private String userStr,orderStr,desStr,causeStr;
    /**
     * Request body built by checkSubmit and completed later in the upload callback, so the
     * callback and repairInfoUpload must work on this one instance.
     */
    private JSONObject params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.repair_action_bar);
        user = findViewById(R.id.repair_user);
        order = findViewById(R.id.repair_order);
        des = findViewById(R.id.repair_des);
        add_layout = findViewById(R.id.repair_add_layout);
        cause = findViewById(R.id.repair_cause);
        cause_txt = findViewById(R.id.repair_cause_txt);
        gridView = findViewById(R.id.repair_grid);
        submit = findViewById(R.id.repair_submit);
    }

    @Override
    protected void initData() {
        super.initData();
        // Created once before showGrid, because the adapter keeps this list and later album
        // results clear and refill it in place.
        paths = new ArrayList<>();
        showGrid();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        add_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album opens only after the privacy policy has been accepted; otherwise the
                // policy popup is shown and no picker opens.
                if (MyApplication.shared.getBoolean(Constant.IS_AGREE_POLICY,false)) {
                    startAlbum();
                } else {
                    showPolicyPopup();
                }
            }
        });
        cause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil startUtil = new StartUtil(RepairActivity.this);
                // The CAUSE request code is what onActivityResult matches to read the chosen
                // cause.
                startUtil.setRequest(CkRequest.CAUSE);
                startUtil.startForActivity(RepairItemsActivity.class);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSubmit();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each grid cell carries its image path as its tag, while the extra cell for
                // adding images carries "add".
                String values = view.getTag().toString();
                if (values.equals("add")) {
                    startAlbum();
                } else {
                    // The preview receives the tapped path together with the whole paths list, so
                    // it can page through all chosen images.
                    MainRecycler entity = new MainRecycler();
                    entity.setValue(values);
                    entity.setValues(paths);

                    StartUtil startUtil = new StartUtil(RepairActivity.this);
                    startUtil.setSerializable(entity);
                    startUtil.startForActivity(ProductImageActivity.class);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed, since a cancelled pick returns no result data to read.
        if (resultCode == Activity.RESULT_OK && requestCode == CkRequest.CAUSE) {
            causeStr = data.getStringExtra("cause");
            cause_txt.setText(causeStr);
        }
    }

    private void showGrid() {
        // The first call builds the adapter over paths, and later calls only refresh it because it
        // already holds the same list. deleteCallBack sets adapter to null, so the next selection
        // builds a fresh one.
        if (adapter == null) {
            adapter = new RepairImgAdapter(this,paths,deleteCallBack);
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener deleteCallBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The delete button's tag is the image path, and the first AlbumFile with that path is
            // dropped; if none matches, mAlbumFiles is unchanged.
            String imgPath = v.getTag().toString();
            for (int i = 0; i < mAlbumFiles.size(); i++) {
                if (mAlbumFiles.get(i).getPath().equals(imgPath)) {
                    mAlbumFiles.remove(i);
                    break;
                }
            }
            // When paths is empty, the grid is hidden, the add button shows again and the adapter
            // is discarded, so showGrid recreates it on the next selection.
            if (paths.size() == 0) {
                add_layout.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                adapter = null;
            }
        }
    };

    private void startAlbum() {
        // Allows multiple choice with the camera, shows two columns and accepts at most six
        // images; the picked files come back through the onResult action.
        Album.image(RepairActivity.this)
                .multipleChoice()
                .requestCode(CkRequest.IMAGE)
                .camera(true)
                .columnCount(2)
                .selectCount(6)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(int requestCode, @NonNull ArrayList<AlbumFile> result) {
                        // Each result replaces the previous selection, with paths rebuilt in the
                        // album's order; picking three images yields three paths.
                        mAlbumFiles = result;
                        paths.clear();
                        for (int i = 0; i < mAlbumFiles.size(); i++) {
                            paths.add(mAlbumFiles.get(i).getPath());
                        }
                        add_layout.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                        showGrid();
                    }
                })
                .onCancel(new Action<String>() {
                    // Cancelling leaves the earlier selection and the layout as they were.
                    @Override
                    public void onAction(int requestCode, @NonNull String result) {

                    }
                })
                .start();
    }

    private void checkSubmit() {
        // User name and order number are sent as typed, even when empty; only cause and
        // description are required.
        userStr = user.getText().toString();
        orderStr = order.getText().toString();
        String version = getAppVersion();
        String model = Build.MODEL;
        String systemVersion = Build.VERSION.RELEASE;

        // A fresh object on each submit, so images from an earlier attempt are not carried over.
        params = new JSONObject();
        // The cause is checked before the description, so with both missing only the repair_err_1
        // toast appears.
        if (TextUtil.isString(causeStr)) {
            desStr = des.getText().toString();
            if (TextUtil.isString(desStr)) {
                try {
                    params.put("userName",userStr);
                    params.put("sn",orderStr);
                    params.put("item",causeStr);
                    params.put("description",desStr);
                    params.put("appVersion",version);
                    params.put("phoneModel",model);
                    params.put("systemVersion",systemVersion);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // With images, the report is posted only from the upload callback, after the
                // returned array has been added; without images, it is posted at once.
                if (paths.size() > 0) {
                    upLoadImg();
                } else {
                    repairInfoUpload();
                }
            } else {
                MyToast.sendToast(this,getString(R.string.repair_err_2));
            }
        } else {
            MyToast.sendToast(this,getString(R.string.repair_err_1));
        }
    }

    private void upLoadImg() {
        HttpUtils.comUpLoadImg(paths, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // If the image upload is not OK, the report is never posted.
                if (!portal.isOK()) {
                    return;
                }

                // The server's result array is stored as it is under "images".
                JSONArray imgArray = portal.getResultArray();
                try {
                    params.put("images",imgArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                repairInfoUpload();
            }
        });
    }

    private void repairInfoUpload() {
        HttpUtils.post(HttpPath.repairInfoUpload, params, new MyCallback(RepairActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    return;
                }

                // On success the user sees a toast, and StartUtil returns a result to the screen
                // that opened this one.
                MyToast.sendToast(RepairActivity.this,getString(R.string.over_repair));
                StartUtil startUtil = new StartUtil(RepairActivity.this);
                startUtil.setResult();
            }
        });
    }

    /**
     * Reads this package's versionName. On NameNotFoundException it returns null, and org.json's
     * put with a null value then leaves appVersion out of params.
     */
    private String getAppVersion() {
        String versionName;
        try {
            versionName = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(),0).versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
