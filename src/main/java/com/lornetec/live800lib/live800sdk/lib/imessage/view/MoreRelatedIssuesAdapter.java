/*
 * Binds each ImageAndTextBean to a row: the base ArrayAdapter supplies the row, getView sets the
 * title, asks the optional loadDisplayListener for the picture and attaches a click handler that
 * passes the bean's url and title to the optional clickUrlListener.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetec.live800lib.live800sdk.lib.imessage.data.ImageAndTextBean;
import com.lornetec.live800lib.live800sdk.lib.imessage.listener.LoadDisplayListener;
import com.lornetec.live800sdk.R;

import java.util.ArrayList;

/**
 * The further entries of a multi-item image-and-text message: title and small picture per row; a
 * tap opens the entry's link.
 */
public class MoreRelatedIssuesAdapter extends ArrayAdapter<ImageAndTextBean> {

    private LoadDisplayListener loadDisplayListener;
    private ClickUrlListener clickUrlListener;

    public MoreRelatedIssuesAdapter(Context context, ArrayList<ImageAndTextBean> data, LoadDisplayListener loadDisplayListener, ClickUrlListener clickUrlListener) {
        super(context, R.layout.liv_item_more_related_issues, R.id.liv_more_title_tv, data);
        this.loadDisplayListener = loadDisplayListener;
        this.clickUrlListener = clickUrlListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final ImageAndTextBean bean = getItem(position);
        ((TextView) view.findViewById(R.id.liv_more_title_tv)).setText(bean.getTitle());
        // Either listener may be null: then the picture view is left as it is and a tap does
        // nothing.
        if (loadDisplayListener != null) {
            loadDisplayListener.LoadDisplayFile((ImageView) view.findViewById(R.id.liv_more_pic_iv), bean.getPicUrl());
        }
        // The click handler is replaced on each bind, so a reused row opens its current bean's
        // link rather than an earlier row's; the handler captures that bean, which is why bean is
        // final.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickUrlListener != null) {
                    clickUrlListener.onClickUrlListener(bean.getUrl(), bean.getTitle());
                }
            }
        });
        return view;
    }

    /**
     * Gets the link first and the title second, the order of IConfig.onClickUrl.
     */
    public interface ClickUrlListener {
        /**
         * Called on the main thread from the row's click handler.
         */
        void onClickUrlListener(String url, String title);
    }
}
