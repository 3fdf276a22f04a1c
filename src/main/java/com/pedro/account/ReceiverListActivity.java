/*
 * Shows the user's delivery addresses in one of two modes set by the CHECK extra. In choosing
 * mode, used when an order is being placed, the edit toggle is hidden and tapping a row returns
 * that address as the result. In managing mode, tapping a row makes it the default, and after the
 * toggle is switched it opens ReceiverActivity instead. receiverList fetches the list and showView
 * rebuilds the rows. If no entry is the default, the first one is made default, which reloads the
 * list. Defaulting, deleting and returning from the editor with RESULT_OK all reload the list.
 */
package com.pedro.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.OrderObject;
import com.pedro.entity.ReceiversObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.utils.StartUtil;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收件人地址列表界面
 */
public class ReceiverListActivity extends BaseActivity {

    private TextView add;
    private RecyclerView recycler;
    private LinearLayout nothing;

    /**
     * The adapter is given this list once; showView clears and refills the same instance, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<MainRecycler> list;
    private RecyclerAdapter adapter;
    /*是否显示选择件*/
    private boolean isCheck = false;

    /**
     * The address already picked on the order screen, passed to the adapter as itemChecked.
     */
    private OrderObject.Receiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver_list);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.receiver_list_action_bar);
        add = findViewById(R.id.receiver_list_add);
        recycler = findViewById(R.id.receiver_list_recycler);
        nothing = findViewById(R.id.receiver_list_nothing);
    }

    @Override
    protected void initData() {
        super.initData();
        isCheck = getIntent().getBooleanExtra(Constant.CHECK, false);
        /*提交订单进来之前已选择的收货地址*/
        receiver = (OrderObject.Receiver) getIntent().getSerializableExtra(Constant.OBJECT);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);

        /*若是提交订单进来的不显示编辑按钮*/
        if (isCheck) bar.setSaveVisible(false);

        /*获取用户收货地址列表*/
        receiverList();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        bar.setOnSaveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After each toggle the adapter's flag is set from bar.isSave(); that flag decides
                // whether tapping a row opens the editor.
                bar.setSave();
                if (adapter != null) adapter.setSave(bar.isSave());
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil start = new StartUtil(ReceiverListActivity.this);
                // The RECEIVER request code lets onActivityResult reload the list after an add.
                start.setRequest(CkRequest.RECEIVER);
                start.startForActivity(ReceiverActivity.class);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == CkRequest.RECEIVER) {
            /*添加或修改后在回到此界面需要在刷新一下*/
            receiverList();
        }
    }

    /**
     * 设置为默认地址
     */
    public void setDefault(final ReceiversObject.Receiver item) {
        // A row that is already the default sends no request.
        if (item.getIsDefault() == 1) return;

        JSONObject json = new JSONObject();
        try {
            json.put("id", item.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.receiverDefault, json, new MyCallback(ReceiverListActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), getString(R.string.point_receiver_default));
                    receiverList();
                } else {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                }
            }
        });
    }

    /**
     * 删除收货地址
     */
    public void receiverDelete(ReceiversObject.Receiver item) {
        JSONObject json = new JSONObject();
        try {
            // The delete call sends the single id under the key ids.
            json.put("ids", item.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.receiverDelete, json, new MyCallback(ReceiverListActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (portal.isOK()) {
                    receiverList();
                } else {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                }
            }
        });
    }

    /**
     * 获取收货地址列表
     */
    private void receiverList() {
        HttpUtils.get(HttpPath.receiverList, new MyCallback(ReceiverListActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (portal.isOK()) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ReceiversObject>() {
                    }.getType();
                    ReceiversObject value = gson.fromJson(portal.getResultObject().toString(), type);
                    // Both branches fill the view; only a non-empty list goes on to the default
                    // check. For example, with three entries and none default, the first is posted
                    // as default and the reload that follows runs this check again.
                    if (value.getReceivers() == null || value.getReceivers().size() <= 0) {
                        showView(value);
                    } else {
                        showView(value);
                        /*如果没有默认的手动给第一条设置成默认*/
                        if (!hasDefault(value)) setDefault(value.getReceivers().get(0));
                    }
                } else {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // If loading fails, the edit toggle and the add button are disabled, so the list
                // cannot be edited.
                bar.setSaveEnabled(false);
                add.setEnabled(false);
            }
        });
    }

    /**
     * Reads getReceivers() without a null check; it is only called from the non-empty branch.
     */
    private boolean hasDefault(ReceiversObject value) {
        for (int i = 0; i < value.getReceivers().size(); i++) {
            if (value.getReceivers().get(i).getIsDefault() == 1) return true;
        }
        return false;
    }

    /**
     * 填充界面
     */
    private void showView(ReceiversObject value) {
        // Rows are rebuilt from scratch on each load, one RECEIVERITEM row per address in server
        // order.
        if (list == null) list = new ArrayList<>();
        else list.clear();
        if (value.getReceivers() != null) {
            for (int i = 0; i < value.getReceivers().size(); i++) {
                ReceiversObject.Receiver model = value.getReceivers().get(i);
                MainRecycler main = new MainRecycler();
                main.setValue(model);
                main.setType(Recycler.RECEIVERITEM);
                list.add(main);
            }
        }
        // The empty placeholder is shown only when there are no rows.
        if (list.size() > 0) {
            nothing.setVisibility(View.GONE);
        } else {
            nothing.setVisibility(View.VISIBLE);
        }

        // The adapter and its click listener are created on the first load only; later loads just
        // notify it.
        if (adapter == null) {
            adapter = new RecyclerAdapter(list);
            adapter.isCheck = isCheck;
            adapter.setSave(bar.isSave());
            adapter.itemChecked = receiver;
            adapter.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row's view carries its Receiver as the tag.
                    ReceiversObject.Receiver tag = (ReceiversObject.Receiver) v.getTag();
                    StartUtil start = new StartUtil(ReceiverListActivity.this);
                    start.setSerializable(tag);
                    // In edit mode the tapped address opens the editor with request RECEIVER.
                    // Otherwise, in choosing mode it is returned to the caller as the result, and
                    // in managing mode it is made the default.
                    if (adapter.isSave) {
                        //修改
                        start.setRequest(CkRequest.RECEIVER);
                        start.startForActivity(ReceiverActivity.class);
                    } else {
                        if (isCheck) {
                            //选择
                            start.setResult();
                        } else {
                            //默认
                            setDefault(tag);
                        }
                    }
                }
            };
            recycler.setAdapter(adapter);
            // The row menu is enabled only in managing mode.
            if (!isCheck) adapter.isMenu();
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
