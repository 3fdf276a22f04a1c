/*
 * Lists the good or bad causes from the EvaluateObject it receives and returns the tapped one to
 * the caller. initData chooses the title and the list from the CHECK boolean extra, and it falls
 * back to the bad list when that extra is absent. A tap on an item sends that cause back as the
 * STRING extra through StartUtil.setResult.
 */
package com.pedro.account;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pedro.adapter.EvaluateCauseAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.entity.EvaluateObject;
import com.pedro.utils.StartUtil;

import java.util.List;

public class EvaluateCauseActivity extends BaseActivity {

    private ListView list;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_cause);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.cause_action_bar);
        title = findViewById(R.id.cause_title);
        list = findViewById(R.id.cause_list);
    }

    @Override
    protected void initData() {
        super.initData();
        // Reads the OBJECT extra set by the caller; EvaluateActivity opens this screen only after
        // its eva is non-null.
        EvaluateObject eva = (EvaluateObject) getIntent().getSerializableExtra(Constant.OBJECT);
        List<String> causes;
        boolean isGood = getIntent().getBooleanExtra(Constant.CHECK, false);
        if (isGood) {
            title.setText(getString(R.string.good_cause));
            causes = eva.getGood();
        } else {
            title.setText(getString(R.string.bad_cause));
            causes = eva.getBad();
        }
        EvaluateCauseAdapter adapter = new EvaluateCauseAdapter(this, causes);
        list.setAdapter(adapter);
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cause comes from the tapped row's tag, not from causes by position. Its
                // toString is the text that EvaluateActivity then shows in its why field.
                String cause = view.getTag().toString();
                StartUtil util = new StartUtil(EvaluateCauseActivity.this);
                util.putExtra(Constant.STRING, cause);
                util.setResult();
            }
        });
    }
}
