/*
 * Collects a good or bad service rating for a store and posts it. getAllStores fetches the store
 * list and the good and bad cause lists once into eva. The store and cause pickers open other
 * screens, and their picks come back through onActivityResult into eva_store and cause. Switching
 * the rating clears the chosen cause and the typed text. evaSave builds the JSON from these
 * fields, and a successful save shows the ok panel, plus ok_bad for a bad rating.
 */
package com.pedro.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.entity.EvaluateObject;
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.store.AllStoreActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateActivity extends BaseActivity {

    /**
     * Current rating, which starts as good; changeEvaluate shows it by enabling one check view and
     * disabling the other.
     */
    private boolean isGood = true;
    /**
     * Set false by a failed store fetch. The store and cause pickers then refuse to open, as they
     * also do while eva is still null.
     */
    private boolean isNetConnect = true;
    private LinearLayout good, bad, ok;
    private TextView good_check, bad_check, store, why;
    private EditText code;
    private EditText other;
    private TextView ok_bad;
    private TextView submit;

    /**
     * Cause picked in EvaluateCauseActivity, or empty after a rating switch; evaSave needs either
     * this or the typed text.
     */
    private String cause;
    /**
     * Store and cause lists from getAllStores; null until that request succeeds with an OK reply.
     */
    private EvaluateObject eva;
    /**
     * Store picked in AllStoreActivity; evaSave sends nothing while it is null.
     */
    private EvaluateObject.store eva_store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.evaluate_action_bar);
        good = findViewById(R.id.evaluate_good);
        bad = findViewById(R.id.evaluate_bad);
        good_check = findViewById(R.id.evaluate_good_check);
        bad_check = findViewById(R.id.evaluate_bad_check);
        store = findViewById(R.id.evaluate_store);
        code = findViewById(R.id.evaluate_code);
        why = findViewById(R.id.evaluate_why);
        other = findViewById(R.id.evaluate_other);
        submit = findViewById(R.id.evaluate_submit);
        ok = findViewById(R.id.evaluate_ok);
        ok_bad = findViewById(R.id.evaluate_ok_bad);
    }

    @Override
    protected void initData() {
        super.initData();
        // changeEvaluate runs first to set the check views for the default good rating.
        // getAllStores is asynchronous, so eva stays null until its reply arrives.
        changeEvaluate();
        getAllStores();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a real change of rating calls changeEvaluate, so tapping the rating already
                // chosen keeps the picked cause and the typed text.
                if (!isGood) {
                    isGood = true;
                    changeEvaluate();
                }
            }
        });

        bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGood) {
                    isGood = false;
                    changeEvaluate();
                }
            }
        });

        store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetConnect || eva == null) {
                    MyToast.sendToast(EvaluateActivity.this, getString(R.string.er_overtime));
                    return;
                }

                StartUtil util = new StartUtil(EvaluateActivity.this);
                util.setRequest(CkRequest.STORE);
                util.setCheck();
                MainRecycler temp = new MainRecycler();
                // The store list is wrapped in a MainRecycler so it travels as one serializable
                // extra.
                temp.setValues(eva.getStoreInfo());
                util.setSerializable(temp);
                util.startForActivity(AllStoreActivity.class);
            }
        });

        why.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetConnect || eva == null) {
                    MyToast.sendToast(EvaluateActivity.this, getString(R.string.er_overtime));
                    return;
                }

                StartUtil util = new StartUtil(EvaluateActivity.this);
                util.setRequest(CkRequest.CAUSE);
                // The whole eva is passed so the cause screen can pick its good or bad list;
                // setCheck is called only for a good rating.
                util.setSerializable(eva);
                if (isGood) {
                    util.setCheck();
                }
                util.startForActivity(EvaluateCauseActivity.class);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaSave();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current store and cause as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == CkRequest.STORE) {
                eva_store = (EvaluateObject.store) data.getSerializableExtra(Constant.OBJECT);
                store.setText(eva_store.getName());
            }
            if (requestCode == CkRequest.CAUSE) {
                cause = data.getStringExtra(Constant.STRING);
                why.setText(cause);
            }
        }
    }

    /**
     *
     * 改变评价
     */
    private void changeEvaluate() {
        if (isGood) {
            bad_check.setEnabled(false);
            good_check.setEnabled(true);
        } else {
            good_check.setEnabled(false);
            bad_check.setEnabled(true);
        }

        // Clears the cause and the typed text on every call, including the first one from
        // initData, because a cause picked from one rating's list does not apply to the other
        // rating.
        cause = "";
        why.setText(cause);
        other.setText(cause);
    }

    /**
     *
     * 获得评价对象
     */
    private void getAllStores() {
        HttpUtils.get(HttpPath.getAllStores, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // After a reply that is not OK, eva stays null while isNetConnect stays true, so
                // both pickers show the overtime toast.
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }

                Gson gson = new Gson();
                Type type = new TypeToken<EvaluateObject>() {
                }.getType();
                // Gson parses the result object into an EvaluateObject.
                eva = gson.fromJson(portal.getResultObject().toString(), type);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                isNetConnect = false;
            }
        });
    }

    /**
     *
     * 保存评价
     */
    private void evaSave() {
        JSONObject object = new JSONObject();
        try {
            // Without a chosen store, the store field shows its hint and no request is sent.
            if (eva_store == null) {
                store.setHint(getString(R.string.ac_evaluate_store_hint));
                return;
            }
            object.put("store", String.valueOf(eva_store.getId()));

            String message = other.getText().toString();

            // At least one of the picked cause and the typed message must pass TextUtil.isString,
            // and both keys are then sent even if one is empty.
            if (!TextUtil.isString(cause) && !TextUtil.isString(message)) {
                MyToast.sendToast(this, String.format(getString(R.string.evaluate_select),
                        getString(R.string.why)));
                return;
            }
            object.put("serviceMessage", cause);
            object.put("serviceContent", message);

            String ticket = code.getText().toString();
            // The ticket key is added only when the code field holds text.
            if (TextUtil.isString(ticket)) {
                object.put("ticket", ticket);
            }

            if (isGood) {
                object.put("serviceType", "good");
            } else {
                object.put("serviceType", "bad");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils.post(HttpPath.evaluationSave, object, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }

                // The ok panel shows after any successful save, and ok_bad is added only for a bad
                // rating.
                ok.setVisibility(View.VISIBLE);
                if (!isGood) {
                    ok_bad.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
