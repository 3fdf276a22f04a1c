/*
 * Binds a list of LoginState items to rows that show each item's token as text and a selected or
 * unchecked icon chosen by its trusted flag. getView reuses recycled rows through a ViewHolder
 * stored as the row's tag, so child views are looked up once per inflated row rather than on every
 * bind.
 */
package com.lornetec.live800lib.live800sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetec.live800lib.userinfo.LoginState;
import com.lornetec.live800sdk.R;

import java.util.ArrayList;

public class EvaluateAdapter extends BaseAdapter {

    private ArrayList<LoginState> list;
    private Context context;

    public EvaluateAdapter(ArrayList<LoginState> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so one is inflated and its
        // children cached in a new holder; otherwise the holder attached earlier with setTag is
        // read back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.liv_adapter_evaluate_item, null);

            viewHolder.iv = convertView.findViewById(R.id.liv_iv);
            viewHolder.tv = convertView.findViewById(R.id.liv_tv);
            viewHolder.divider = convertView.findViewById(R.id.liv_view1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        LoginState item = list.get(i);
        viewHolder.tv.setText(item.getToken());

        // Only the last row shows its divider: with three items, i == 2 gets VISIBLE while rows 0
        // and 1 get GONE. Both branches are set because a recycled row keeps whatever visibility
        // it had before.
        if (i == list.size() - 1) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.GONE);
        }
        int resId;
        // The icon is set on every bind for the same reason, since a reused row still carries the
        // previous item's background.
        if (item.isTrusted()) {
            resId = R.drawable.liv_selected;
        } else {
            resId = R.drawable.liv_unchecked;
        }
        viewHolder.iv.setBackgroundResource(resId);

        return convertView;
    }

    class ViewHolder {
        public TextView tv = null;
        public ImageView iv = null;
        public View divider = null;
    }
}
