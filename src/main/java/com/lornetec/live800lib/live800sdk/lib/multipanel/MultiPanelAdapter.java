/*
 * Fills one page of a GridView with cells from the panel config's bean list, starting at
 * startIndex and showing at most columns times rows items. Cell width and height come from
 * splitting the given layout size by columns and rows. Each cell centres an inflated icon view
 * sized to a square that fits the cell's smaller side, and the config's loadDisplayFile fills its
 * image and text from the bean's drawable and string resources.
 */
package com.lornetec.live800lib.live800sdk.lib.multipanel;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetec.live800sdk.R;

public class MultiPanelAdapter extends BaseAdapter {

    /**
     * Scale factor applied to the layout size before dividing; at 1 it leaves the size unchanged.
     */
    private final float multiple = 1;
    private final int perPage;
    private AbstractMultiPanelConfig config;
    private int startIndex;
    private Context context;
    private float perWidth, perHeight;
    private final float ivSize;

    public MultiPanelAdapter(Context context, int mEmotionLayoutWidth, int mEmotionLayoutHeight, int startIndex, AbstractMultiPanelConfig config) {
        this.context = context;
        this.startIndex = startIndex;
        this.config = config;

        // One page shows columns * rows items here, e.g. 4 columns × 2 rows gives 8.
        perPage = config.getColumns() * config.getRows();
        // For example, a 1080 by 400 layout with 4 columns and 2 rows gives cells of 270 by 200,
        // so ivSize is 200.
        perWidth = mEmotionLayoutWidth * multiple / config.getColumns();
        perHeight = mEmotionLayoutHeight * multiple / config.getRows();
        ivSize = Math.min(1f * perWidth, 1f * perHeight);

    }

    @Override
    public int getCount() {
        // Items left from startIndex, capped at one page, e.g. 10 beans, start 8, perPage 8 gives
        // 2.
        return Math.min(config.getMultiPanelBeans().size() - startIndex, perPage);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Returns the absolute index into the bean list, e.g. startIndex 8 and position 1 give 9.
        return startIndex + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) perHeight));
        int nowIndex = startIndex + position;
        View rootView = LayoutInflater.from(context).inflate(R.layout.liv_item_icon, null);
        ImageView iniv = rootView.findViewById(R.id.iv);
        TextView intv = rootView.findViewById(R.id.tv);
        // nowIndex stays inside the list because getCount caps position at the beans left after
        // startIndex.
        MultiPanelBean multiPanelBean = config.getMultiPanelBeans().get(nowIndex);
        config.loadDisplayFile(context, iniv, intv, multiPanelBean.getDrawableRes(), multiPanelBean.getStrRes());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        layoutParams.width = (int) ivSize;
        layoutParams.height = (int) ivSize;
        rootView.setLayoutParams(layoutParams);
        relativeLayout.setGravity(Gravity.CENTER);
        relativeLayout.addView(rootView);
        return relativeLayout;
    }
}
