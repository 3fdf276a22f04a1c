package com.lornetec.live800lib.live800sdk.lib.multipanel;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The "more" panel: its grid of rows by columns per page, its entries, and how an entry's icon and
 * name are shown.
 */
public abstract class AbstractMultiPanelConfig {

    /**
     * Read directly by MultiPanelView to count the pages.
     */
    ArrayList<MultiPanelBean> multiPanelBeans = new ArrayList<>();
    private int rows; //行数
    private int columns; //列数

    public AbstractMultiPanelConfig(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public int getColumns() {
        return columns;
    }

    public ArrayList<MultiPanelBean> getMultiPanelBeans() {
        return multiPanelBeans;
    }

    public int getRows() {
        return rows;
    }

    public void setMultiPanelBeans(ArrayList<MultiPanelBean> multiPanelBeans) {
        this.multiPanelBeans = multiPanelBeans;
    }

    public abstract void loadDisplayFile(Context context, ImageView iconImageView, TextView nameTextView, int iconImageViewResId, int nameTextViewResId);
}
