/*
 * Shows each question string in its own row; the base ArrayAdapter inflates or reuses the row and
 * puts the string into the row's text view, and getView only adds the width cap.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lornetec.live800sdk.R;

import java.util.ArrayList;

/**
 * 相关问题列表：每行一个问题，宽度不超过 maxWidth。getItem gives the question string itself.
 */
public class RelatedIssuesAdapter extends ArrayAdapter<String> {

    private int maxWidth;

    public RelatedIssuesAdapter(Context context, ArrayList<String> data, int maxWidth) {
        super(context, R.layout.liv_item_related_issues, R.id.liv_related_issue_tv, data);
        this.maxWidth = maxWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cap is set on each bind because a reused row may come from any position.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.liv_related_issue_tv)).setMaxWidth(maxWidth);
        return view;
    }
}
