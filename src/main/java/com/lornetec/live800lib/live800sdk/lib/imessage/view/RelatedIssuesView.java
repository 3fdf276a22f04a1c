/*
 * Shows a titled list of related question strings and reports which one the user taps.
 * initRelatedIssuesAdapter sets the title, caps its width at maxWidth, binds a new
 * RelatedIssuesAdapter over the data and forwards the tapped item to the listener.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lornetec.live800lib.live800sdk.lib.imessage.listener.RelatedIssuesListener;
import com.lornetec.live800sdk.R;

import java.util.ArrayList;

public class RelatedIssuesView extends LinearLayout {

    private ListViewForScrollView listView;
    private TextView tv;

    public RelatedIssuesView(Context context) {
        super(context);
        initView(context);
    }

    public RelatedIssuesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RelatedIssuesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.liv_view_related_issues, this);
        listView = rootView.findViewById(R.id.rv);
        tv = rootView.findViewById(R.id.tv);
    }

    public void initRelatedIssuesAdapter(ArrayList<String> data,
                                         final RelatedIssuesListener relatedIssueListener, String tip,
                                         int maxWidth) {
        // TextUtils.isEmpty treats both null and "" as empty, so either falls back to the fixed
        // default title.
        if (!TextUtils.isEmpty(tip)) {
            tv.setText(tip);
        } else {
            tv.setText("相关推荐");
        }
        tv.setMaxWidth(maxWidth);
        // The title is made visible on every call, whatever visibility the layout gives it.
        tv.setVisibility(VISIBLE);
        // A new adapter on each call replaces the previous list rather than adding to it.
        final RelatedIssuesAdapter relatedIssuesAdapter = new RelatedIssuesAdapter(getContext(), data, maxWidth);
        listView.setAdapter(relatedIssuesAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a null listener, taps are ignored; otherwise the adapter's item at the
                // tapped position is passed on.
                if (relatedIssueListener != null) {
                    relatedIssueListener.onClickItem(relatedIssuesAdapter.getItem(position));
                }
            }
        });
    }
}
