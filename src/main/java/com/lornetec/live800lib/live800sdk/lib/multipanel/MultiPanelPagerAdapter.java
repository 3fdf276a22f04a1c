/*
 * Pages the panel's bean list through a ViewPager, building for each page a GridView whose
 * MultiPanelAdapter starts at page times perPage. One shared click listener maps a tapped cell
 * back to its bean through the grid's tag and runs that bean's callback, unless clicks are turned
 * off with setClick. The page count is fixed at construction from the list size.
 */
package com.lornetec.live800lib.live800sdk.lib.multipanel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lornetec.live800lib.util.DisplayUtils2;

public class MultiPanelPagerAdapter extends PagerAdapter {

    private AbstractMultiPanelConfig config;
    private int mEmotionLayoutWidth, mEmotionLayoutHeight;
    private final int perPage;
    /**
     * Clicks are on by default; when false the listener ignores every tap.
     */
    private boolean isClick = true;
    private int pageCount;

    public void setClick(boolean click) {
        isClick = click;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Returns at least 1, so an empty bean list still gets one page whose grid has no cells.
        return pageCount == 0 ? 1 : pageCount;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setGravity(Gravity.CENTER);
        GridView gridView = new GridView(context);
        gridView.setSelector(new ColorDrawable(0x00000000));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_TOP);
        gridView.setLayoutParams(params);
        gridView.setGravity(Gravity.CENTER);
        gridView.setTag(position);
        gridView.setOnItemClickListener(emojiListener);
        // E.g. page 2 with 8 per page starts at bean 16.
        int startIndex = position * perPage;
        MultiPanelAdapter multiPanelAdapter = new MultiPanelAdapter(context, mEmotionLayoutWidth, mEmotionLayoutHeight, startIndex, config);
        gridView.setAdapter(multiPanelAdapter);
        gridView.setNumColumns(config.getColumns());
        relativeLayout.addView(gridView);
        container.addView(relativeLayout);
        return relativeLayout;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so the key and the view are compared by
        // identity.
        return view == object;
    }

    public AdapterView.OnItemClickListener emojiListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!isClick) {
                return;
            }

            if (config != null) {
                // the grid's tag holds its page index
                position += (int) parent.getTag() * perPage;
                MultiPanelBean multiPanelBean = config.getMultiPanelBeans().get(position);
                // The listener is called without a null check, so every bean needs one.
                multiPanelBean.getOnClickListener().onClick();
            }
        }
    };

    public MultiPanelPagerAdapter(int mEmotionLayoutWidth, int multiPanelViewHeight, AbstractMultiPanelConfig config) {
        this.mEmotionLayoutWidth = mEmotionLayoutWidth;
        // The grid cells are sized from the panel height less 12 dp.
        this.mEmotionLayoutHeight = multiPanelViewHeight - DisplayUtils2.dpToPx(12.0F);
        this.config = config;
        perPage = config.getColumns() * config.getRows();
        // E.g. 10 beans at 8 per page gives ceil(1.25) = 2 pages.
        pageCount = (int) Math.ceil(config.getMultiPanelBeans().size() / (float) perPage);
    }
}
