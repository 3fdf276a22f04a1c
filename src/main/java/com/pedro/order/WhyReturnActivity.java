/*
 * Lets the user pick a return reason from six fixed strings or type one, then hands it back to the
 * caller. The chosen text lives in the why field. A list tap or the keyboard's send action sets it
 * and collapses the list through showText, while typing in the free-text box overwrites it on
 * every edit. The action bar's save returns why together with the isAll flag received in the
 * intent. bar is assigned in initViews, so initEventListeners must run after it.
 */
package com.pedro.order;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pedro.adapter.WhyReturnAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.customview.ShownListView;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class WhyReturnActivity extends BaseActivity {

    private RelativeLayout layout;
    private TextView txt, arrow;
    private LinearLayout cLayout;
    private ShownListView list;
    private EditText other;

    /**
     * Current reason text. List taps, every edit of other and the send action all write it, so
     * whichever of these happened last wins.
     */
    private String why;
    /**
     * Only passed through: it is read from the intent in initData and put back unchanged on the
     * result.
     */
    private boolean isAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_why_return);
    }

    @Override
    protected void initViews() {
        super.initViews();

        bar = findViewById(R.id.why_return_action_bar);
        layout = findViewById(R.id.why_return_layout);
        txt = findViewById(R.id.why_return_txt);
        arrow = findViewById(R.id.why_return_arrow);
        cLayout = findViewById(R.id.why_return_content);
        list = findViewById(R.id.why_return_list);
        other = findViewById(R.id.why_return_other);

    }

    @Override
    protected void initData() {
        super.initData();

        // Uses the same arrow_down text that hideView sets when it collapses cLayout, so the arrow
        // starts in the collapsed form.
        arrow.setText(String.format(getString(R.string.arrow_down), ""));

        isAll = getIntent().getBooleanExtra("isAll", false);

        List<String> mList = new ArrayList<>();
        mList.add(getString(R.string.why_return_1));
        mList.add(getString(R.string.why_return_2));
        mList.add(getString(R.string.why_return_3));
        mList.add(getString(R.string.why_return_4));
        mList.add(getString(R.string.why_return_5));
        mList.add(getString(R.string.why_return_6));

        WhyReturnAdapter adapter = new WhyReturnAdapter(this,mList);
        list.setAdapter(adapter);

    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The reason is read from the tapped row's tag rather than from mList by position,
                // so it is whatever the adapter stored on that row view.
                why = view.getTag().toString();
                showText();
            }
        });

        other.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on each edit, so typing replaces a reason picked from the list. Clearing
                // the box leaves why empty and disables save until a reason is chosen again.
                why = s.toString();
                txt.setText(why);
                if (TextUtil.isString(why)){
                    bar.setSaveEnabled(true);
                }else {
                    bar.setSaveEnabled(false);
                }
            }
        });

        other.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND){
                    why = v.getText().toString();
                    showText();
                    keyBoardCancle();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the reason is taken.
                return false;
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView();
            }
        });

        bar.setOnSaveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no reason is set yet, falls back to whatever the box currently holds, which
                // may itself be empty.
                if (!TextUtil.isString(why)){
                    why = other.getText().toString();
                }
                StartUtil startUtil = new StartUtil(WhyReturnActivity.this);
                startUtil.putExtra("isAll", isAll);
                startUtil.putExtra(Constant.STRING,why);
                startUtil.setResult();
            }
        });

    }

    private void showText(){
        txt.setText(why);
        bar.setSaveEnabled(true);
        hideView();
    }

    /**
     * Toggles rather than only hides: GONE becomes VISIBLE with the up arrow, and anything else
     * becomes GONE with the down arrow.
     */
    private void hideView(){
        if (cLayout.getVisibility() == View.GONE){
            cLayout.setVisibility(View.VISIBLE);
            arrow.setText(String.format(getString(R.string.arrow_up), ""));
        }else {
            cLayout.setVisibility(View.GONE);
            arrow.setText(String.format(getString(R.string.arrow_down), ""));
        }
    }

}
