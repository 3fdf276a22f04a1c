/*
 * Edits a member profile shown as a list of attribute rows. initData picks the user id, from the
 * intent or from the signed-in user, shows save only for your own profile, and getProfileInfo
 * fills mainList from the fetched AccountObject. A crop result marks the image attribute as
 * cropped and stores the local file path in it. Saving goes through getParamsJson, which validates
 * the rows, builds the request array and records name, mail and imgItem. A cropped image is
 * uploaded first, and upLoadImg calls profileSave again with the remote path. On success the
 * cached signed-in user is updated.
 */
package com.pedro.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.constant.Recycler;
import com.pedro.customview.ActionBar;
import com.pedro.entity.AccountObject;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.UserInfoObject;
import com.pedro.entity.UserObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.MyOnClickListener;
import com.pedro.utils.CheckUtil;
import com.pedro.utils.ImageUtil;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityUserInfoEditActivity extends BaseActivity {
    private RecyclerView recycler;
    /**
     * Null until getProfileInfo succeeds. In that case getParamsJson throws inside its try block
     * and returns null, so save only sets the result.
     */
    private AccountObject account;
    /**
     * The image attribute holding a cropped local file that still needs uploading. It is set by
     * getParamsJson.
     */
    private AccountObject.Attribute imgItem;
    private List<MainRecycler> mainList;
    private RecyclerAdapter adapter;
    /**
     * name and mail are copied from the communityUserName and email rows by getParamsJson, for the
     * checks after it.
     */
    private String userId, name, mail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_edit);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = (ActionBar) findViewById(R.id.community_user_edit_action_bar);
        recycler = findViewById(R.id.community_user_edit_recycler);
    }

    @Override
    protected void initData() {
        super.initData();
        // Loads the area list once, while the application-wide cache is still empty.
        if (app.areas == null) {
            areaList();
        }
        UserInfoObject infoObject = (UserInfoObject) getIntent().getSerializableExtra(Constant.OBJECT);
        boolean isYour;
        UserObject user = app.getUser_2();
        if (null == infoObject) {
            userId = user.getUserId();
            isYour = true;
        } else {
            // The save button is shown only when the intent's user id matches the signed-in user.
            isYour = infoObject.getId().equals(user.getUserId());
            userId = infoObject.getId();
        }

        bar.setSaveVisible(isYour);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        mainList = new ArrayList<>();
        adapter = new RecyclerAdapter(mainList);
        recycler.setAdapter(adapter);
        getProfileInfo();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        bar.setOnSaveClick(new MyOnClickListener() {
            @Override
            public void ndClick(View view) {
                profileSave();
            }
        });
        bar.setOnBackClick(new MyOnClickListener() {
            @Override
            public void ndClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful crop updates only the first row whose attribute type is image. It sets the
        // crop flag and the local path, then stops. Every row holds an Attribute, since
        // getProfileInfo builds them all from memberAttributes.
        if (resultCode == RESULT_OK && requestCode == CkRequest.CROP) {
            if (data == null) {
                return;
            }
            String path = data.getStringExtra("path");
            for (int i = 0; i < mainList.size(); i++) {
                MainRecycler item = mainList.get(i);
                AccountObject.Attribute attribute = (AccountObject.Attribute) item.getValue();
                if (attribute.getType().equals("image")) {
                    attribute.setCrop(true);
                    attribute.setValue(path);
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * Returns through StartUtil.setResult and does not call super.
     */
    @Override
    public void onBackPressed() {
        StartUtil start = new StartUtil(this);
        start.setResult();
    }

    /**
     * Each member attribute becomes one list row. If loading fails, save is disabled, since
     * getParamsJson needs account.
     */
    private void getProfileInfo() {
        HttpParams params = new HttpParams();// 参数
        params.put("userId", userId);
        HttpUtils.get(HttpPath.profileInfo, params, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                } else {
                    Gson gson = new Gson();
                    Type type = new TypeToken<AccountObject>() {
                    }.getType();
                    account = gson.fromJson(portal.getResultObject().toString(), type);
                    for (int i = 0; i < account.getMemberAttributes().size(); i++) {
                        MainRecycler item = new MainRecycler();
                        item.setValue(account.getMemberAttributes().get(i));
                        item.setType(Recycler.USER_PROFILE);
                        mainList.add(item);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                bar.setSaveEnabled(false);
            }
        });
    }

    /**
     * Uploads the cropped local file. It takes the first entry of the result array as the remote
     * path, deletes the local file, stores the remote path and clears the crop flag. Clearing the
     * flag is what lets the follow-up profileSave post the profile instead of uploading again.
     */
    private void upLoadImg() {
        List<String> list = new ArrayList<>();
        list.add(imgItem.getValue().toString());
        HttpUtils.comUpLoadImg(list, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                } else {
                    JSONArray array1;
                    try {
                        array1 = portal.getResultArray();
                        String path = array1.get(0).toString();
                        ImageUtil.delete(imgItem.getValue().toString());
                        imgItem.setValue(path);
                        imgItem.setCrop(false);
                        profileSave();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyToast.sendToast(getApplicationContext(), "图片上传失败");
                    }
                }
            }
        });
    }

    /**
     * Save runs in stages: collect and validate (getParamsJson), upload a pending crop, check the
     * mail, then post. A null array means a toast was shown, and setResult is called without
     * posting.
     */
    private void profileSave() {
        JSONArray array = getParamsJson();
        if (null == array) {
            StartUtil start = new StartUtil(this);
            start.setResult();
            return;
        }
        // imgItem is set inside getParamsJson, so it must be read after getParamsJson.
        if (imgItem != null && imgItem.isCrop()) {
            upLoadImg();
            return;
        }

        // The mail check runs only after any pending upload has finished. An empty mail is
        // allowed.
        if (TextUtil.isString(mail) && !CheckUtil.isMail(mail)) {
            MyToast.sendToast(this, getString(R.string.point_mail));
            return;
        }

        HttpUtils.post(HttpPath.profileSave, array, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                } else {
                    // Marks the cached user valid. It replaces the username only when the cached
                    // one is non-empty and differs from the saved name, then stores the user
                    // through app.setUser.
                    UserObject user = app.getUser_2();
                    user.setValid(true);
                    if (TextUtil.isString(user.getUsername()) && !user.getUsername().equals(name)) {
                        user.setUsername(name);
                    }
                    app.setUser(CommunityUserInfoEditActivity.this, user);
                    StartUtil start = new StartUtil(CommunityUserInfoEditActivity.this);
                    start.setResult();
                }
            }
        });
    }

    private JSONArray getParamsJson() {
        JSONArray array = new JSONArray();
        try {
            // Each attribute becomes one entry. For example, id 7 with value "abc" becomes
            // {"attribute":"memberAttribute_7","value":"abc"}. Entries that end up with no value
            // are left out of the array.
            for (int i = 0; i < account.getMemberAttributes().size(); i++) {
                AccountObject.Attribute attribute = account.getMemberAttributes().get(i);
                JSONObject object = new JSONObject();
                object.put("attribute", "memberAttribute_" + attribute.getId());
                // A cropped image counts as filled even before it is uploaded, and so does a picked
                // area whose value is still null.
                if (attribute.isRequired() && (attribute.getValue() == null ? attribute.getAreaId() == -1 : !TextUtil.isString(attribute.getValue().toString())) && !attribute
                        .isCrop()) {
                    MyToast.sendToast(this, "请填写" + attribute.getName());
                    return null;
                }
                // When a required area has no areaId, its value must be a non-empty LinkedTreeMap,
                // which is how Gson parses a JSON object. Any other value type throws
                // ClassCastException, which the outer catch turns into null with no toast.
                if ("area".equals(attribute.getType())) {
                    if (attribute.isRequired() && attribute.getAreaId() == -1) {
                        LinkedTreeMap map = (LinkedTreeMap) attribute.getValue();
                        if (null == map || map.size() == 0) {
                            MyToast.sendToast(this, "请填写" + attribute.getName());
                            return null;
                        }
                    }
                }

                // Names and mails are recorded for later checks. An area sends only its numeric
                // id. A cropped image is recorded as imgItem and sends no value yet; a non-cropped
                // image sends its current path. A mobile row is never sent.
                switch (attribute.getType()) {
                    case "communityUserName":
                        // A null value here throws NullPointerException, which the outer catch
                        // turns into a null result.
                        name = attribute.getValue().toString();
                        object.put("value", name);
                        break;
                    case "email":
                        mail = attribute.getValue().toString();
                        object.put("value", mail);
                        break;
                    case "area":
                        if (attribute.getAreaId() != -1) {
                            object.put("value", attribute.getAreaId());
                        }
                        break;
                    case "image":
                        if (attribute.isCrop()) {
                            imgItem = attribute;
                        } else {
                            if (attribute.getValue() != null) {
                                object.put("value", attribute.getValue().toString());
                            }
                        }
                        break;
                    case "mobile":
                        break;
                    default:
                        if (attribute.getValue() != null) {
                            object.put("value", attribute.getValue().toString());
                        }
                        break;
                }
                if (object.has("value")) {
                    array.put(object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return array;
    }
}
