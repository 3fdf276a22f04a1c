package com.pedro.account;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.customview.WheelPopup;
import com.pedro.delegate.AccountDataDelegate;
import com.pedro.entity.AccountObject;
import com.pedro.entity.AreaObject;
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.utils.CheckUtil;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的-个人资料
 * Lists the member attributes as AccountDataDelegate rows (216). The bar's edit button switches
 * the rows into edit mode; pressing it again (now reading save) posts the edited values.
 */
public class AccountDataActivity extends BaseActivity {

    private RecyclerView recycler;
    private List<MainRecycler> mainList;
    private RecyclerAdapter adapter;
    private AccountObject account;

    private WheelPopup wPopup;
    private String areaStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_data);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.account_data_action_bar);
        recycler = findViewById(R.id.account_data_recycler);
    }

    @Override
    protected void initData() {
        super.initData();
        // The area wheel reads app.areas, so it is fetched when the app has none cached.
        if (app.areas == null) areaList();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        // The recycler sits in a scroll view and lays out every row, so save can read them all.
        recycler.setNestedScrollingEnabled(false);
        mainList = new ArrayList<>();
        adapter = new RecyclerAdapter(mainList);
        recycler.setAdapter(adapter);

        profileInfo();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        bar.setOnSaveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the label reads save, the rows are editable and a tap submits them.
                if (bar.isSave()) {
                    profileSave();
                } else {
                    bar.setSave();
                    adapter.setSave(bar.isSave());
                }
            }
        });
    }

    /**
     * Opened by the birth row: the picked date is written into the row's field as "y-M-d".
     */
    public void showDatePicker(final View view) {
        Calendar ca = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                String str = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                ((TextView) view).setText(str);
            }
        }, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
        // No future birth date can be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * Opened by the area row: province, city and district are picked in turn. The names go into
     * the row's field and the id of the smallest level into its tag, which the row then submits.
     */
    public void showWheel(final View view) {
        if (app.areas == null) {
            areaList();
            return;
        }
        keyBoardCancle();
        wPopup = new WheelPopup(this, bar);
        wPopup.setItems(app.areas.getAreaList());
        wPopup.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                        showArea(view, model.getId());
                    } else {
                        wPopup.setItems(model.getChildren());
                    }
                }
                if (seletedItem instanceof AreaObject.Area.child.item) {
                    //区县
                    AreaObject.Area.child.item model = (AreaObject.Area.child.item) seletedItem;
                    areaStr += model.getName();
                    showArea(view, model.getId());
                }
            }
        });
        wPopup.showPopup();
    }

    private void showArea(View view, int areaId) {
        ((TextView) view).setText(areaStr);
        view.setTag(areaId);
        wPopup.dismiss();
    }

    /**
     * 获取个人资料
     */
    private void profileInfo() {
        HttpParams params = new HttpParams();
        params.put("userId", app.getUser_2().getUserId());
        HttpUtils.get(HttpPath.profileInfo, params, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                Type type = new TypeToken<AccountObject>() {}.getType();
                account = new Gson().fromJson(portal.getResultObject().toString(), type);
                mainList.clear();
                for (int i = 0; i < account.getMemberAttributes().size(); i++) {
                    MainRecycler item = new MainRecycler();
                    item.setType(Recycler.ACCOUNTDATA);
                    item.setValue(account.getMemberAttributes().get(i));
                    mainList.add(item);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 保存个人资料
     */
    private void profileSave() {
        JSONArray array = collectParams();
        if (array == null) return;
        HttpUtils.post(HttpPath.profileSave, array, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                bar.setSave();
                adapter.setSave(bar.isSave());
                profileInfo();
            }
        });
    }

    /**
     * Collects each row's {"attribute","value"}. Returns null after a toast when a required
     * field is empty or the mail is malformed. Gender is shown in Chinese and sent back as
     * "male"/"female".
     */
    private JSONArray collectParams() {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < recycler.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = recycler.getChildViewHolder(recycler.getChildAt(i));
                if (!(holder instanceof AccountDataDelegate.AccountDataHolder)) continue;
                AccountObject.Attribute attr = (AccountObject.Attribute) mainList.get(holder.getAdapterPosition()).getValue();
                JSONObject value = ((AccountDataDelegate.AccountDataHolder) holder).getValue();
                if (value == null) {
                    // An unchanged area has no tag and is not sent, but it still counts as filled.
                    boolean empty = !"area".equals(attr.getType()) || attr.getValue() == null;
                    if (attr.isRequired() && !"mobile".equals(attr.getType()) && empty) {
                        MyToast.sendToast(this, "请填写" + attr.getName());
                        return null;
                    }
                    continue;
                }
                if ("gender".equals(attr.getType())) {
                    String gender = value.getString("value");
                    if ("男".equals(gender)) value.put("value", "male");
                    if ("女".equals(gender)) value.put("value", "female");
                }
                if ("email".equals(attr.getType()) && !CheckUtil.isMail(value.getString("value"))) {
                    MyToast.sendToast(this, getString(R.string.point_mail));
                    return null;
                }
                array.put(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return array;
    }
}
