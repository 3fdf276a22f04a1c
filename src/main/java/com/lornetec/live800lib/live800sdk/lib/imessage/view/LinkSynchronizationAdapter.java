/*
 * Binds each product bean to a row: the base ArrayAdapter inflates or reuses the row and puts the
 * bean's toString text into the name view, and getView then replaces that text and fills the
 * thumbnail, price and material from the bean's getters.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetec.live800lib.live800sdk.lib.imessage.config.IConfig;
import com.lornetec.live800sdk.R;

import java.util.ArrayList;

/**
 * 链接同步的商品列表：缩略图、名称、价格、材质。getItem gives the bean, whose picUrl a click opens.
 */
public class LinkSynchronizationAdapter extends ArrayAdapter<LinkSynchronizationView.LinkSynchronizationBean> {

    /**
     * Upper bound in pixels for the name text, applied on every bind so that a long name wraps
     * within it.
     */
    private int maxWidth;
    private IConfig iConfig;

    public LinkSynchronizationAdapter(Context context, ArrayList<LinkSynchronizationView.LinkSynchronizationBean> data, int maxWidth, IConfig iConfig) {
        super(context, R.layout.liv_item_link_synchronization, R.id.liv_link_sync_name_tv, data);
        this.maxWidth = maxWidth;
        this.iConfig = iConfig;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused convertView keeps whatever an earlier row set on it, so every field is
        // rewritten here; for the same reason the material view's visibility is set both ways
        // rather than only hidden when empty.
        View view = super.getView(position, convertView, parent);
        LinkSynchronizationView.LinkSynchronizationBean bean = getItem(position);
        // The list shows the thumbnail (pic); the large picture (picUrl) is what a click opens.
        iConfig.loadDisplayFile((ImageView) view.findViewById(R.id.liv_link_sync_iv), bean.getPic(), R.drawable.liv_error);
        TextView nameTv = view.findViewById(R.id.liv_link_sync_name_tv);
        nameTv.setMaxWidth(maxWidth);
        nameTv.setText(bean.getName());
        ((TextView) view.findViewById(R.id.liv_link_sync_price_tv)).setText(bean.getPrice());
        TextView materialTv = view.findViewById(R.id.liv_link_sync_material_tv);
        materialTv.setText(bean.getMaterial());
        materialTv.setVisibility(TextUtils.isEmpty(bean.getMaterial()) ? View.GONE : View.VISIBLE);
        return view;
    }
}
