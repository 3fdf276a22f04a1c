/*
 * Shows the panel as a ViewPager of icon grids with a row of dot indicators, rebuilt each time the
 * view's size changes. setConfig must be called before the first size change, because
 * onSizeChanged runs init, which throws when no config is set. init inflates the layout and
 * registers a page-change listener only on its first run. On every run it builds a new
 * MultiPanelPagerAdapter from the measured size and resets the dots to page 0, and the listener
 * moves the highlighted dot as pages scroll.
 */
package com.lornetec.live800lib.live800sdk.lib.multipanel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.DrawableCompatUtil;
import com.lornetec.live800lib.util.DisplayUtils2;
import com.lornetec.live800sdk.R;

public class MultiPanelView extends RelativeLayout {


    /**
     * Null until the first size change, so setClick before then has no effect.
     */
    private MultiPanelPagerAdapter adapter;
    private AbstractMultiPanelConfig config;//表情View点击事件、配置的实体类
    private LinearLayout mLlPageNumber;
    private ViewPager mVpEmoticon;
    private int pageCount;


    /**
     * Stay 0 until onSizeChanged copies the measured size into them.
     */
    private int mMeasuredWidth = 0, mMeasuredHeight = 0;

    public MultiPanelView(Context context) {
        super(context);
    }

    public MultiPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * mutate() gives each dot its own drawable state, so tinting or selecting one does not change
     * the others loaded from the same resource.
     */
    private Drawable getIndicatorDrawable(boolean isChecked) {
        int color = isChecked ? SdkManager.getConfig().getThemeConfig().getLIVCurrentPageIndicatorColor() : SdkManager.getConfig().getThemeConfig().getLIVPageIndicatorColor();
        return DrawableCompatUtil.tintColor(R.drawable.liv_selector_view_pager_indicator, color).mutate();
    }

    private void init() {
        boolean firstInit = mVpEmoticon == null;
        if (firstInit) {
            LayoutInflater.from(getContext()).inflate(R.layout.liv_view_multi_panel, this);
            mVpEmoticon = findViewById(R.id.multi_panel_emoticon_vp);
            mLlPageNumber = findViewById(R.id.llPageNumber);
        }
        if (config == null) {
            throw new RuntimeException("ILoadDraw!=null&&IMultiPanelConfig!=null&&MultiPanelSelectedListener!=null");
        }
        // Counts pages at columns * rows items each, e.g. 10 beans in 4 × 2 gives ceil(10 / 8)
        // = 2.
        pageCount = (int) Math.ceil(config.multiPanelBeans.size() / (float) (config.getColumns() * config.getRows()));
        // A new adapter replaces the old one, so a click flag set earlier through setClick is back
        // to its default true.
        adapter = new MultiPanelPagerAdapter(mMeasuredWidth, mMeasuredHeight, config);
        mVpEmoticon.setAdapter(adapter);
        // With no beans pageCount is 0, so every existing dot is hidden and none is created.
        setCurPage(0, pageCount);
        if (pageCount == 1) {
            mLlPageNumber.setVisibility(GONE);
        }
        // The listener reads the field pageCount when called, so it follows later inits; adding it
        // only on first init keeps it from being registered twice.
        if (firstInit && getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            mVpEmoticon.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int
                        positionOffsetPixels) {
                    // Updated on every scroll callback with the page ViewPager reports as the
                    // first one shown.
                    setCurPage(position, pageCount);
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else if (firstInit) {
            mVpEmoticon.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int
                        positionOffsetPixels) {
                    setCurPage(position, pageCount);
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }


    /**
     * Reuses existing dots, adds new ones when total is larger and hides extras when it is
     * smaller; e.g. with 3 dots, total 2 hides the third and total 5 adds two.
     */
    private void setCurPage(int selectedPage, int total) {
        int cSize = mLlPageNumber.getChildCount();
        int maxSize = Math.max(cSize, total);
        for (int i = 0; i < maxSize; i++) {
            ImageView imageView;
            if (total <= cSize) {
                if (i >= total) {
                    mLlPageNumber.getChildAt(i).setVisibility(GONE);
                    continue;
                } else {
                    imageView = (ImageView) mLlPageNumber.getChildAt(i);
                }
            } else {
                if (i >= cSize) {
                    Context context = getContext();
                    imageView = new ImageView(context);
                    // New dots are 8 dp square with 4 dp on each side.
                    int size = DisplayUtils2.dpToPx(8F);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                    int margin = DisplayUtils2.dpToPx(4F);
                    layoutParams.setMarginStart(margin);
                    layoutParams.setMarginEnd(margin);
                    imageView.setLayoutParams(layoutParams);
                    mLlPageNumber.addView(imageView);
                } else {
                    imageView = (ImageView) mLlPageNumber.getChildAt(i);
                }
            }
            // Each dot's id is set to its page index.
            imageView.setId(i);
            imageView.setSelected(i == selectedPage);
            imageView.setVisibility(VISIBLE);
            // Each call builds a fresh tinted drawable for every visible dot.
            imageView.setImageDrawable(getIndicatorDrawable(i == selectedPage));
        }
    }


    public MultiPanelPagerAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMeasuredWidth = getMeasuredWidth();
        mMeasuredHeight = getMeasuredHeight();
        // Runs on every size change, so a new adapter is built with the new size.
        init();
    }

    public void setClick(boolean click) {
        if (adapter != null) {
            adapter.setClick(click);
        }
    }

    /**
     * Only stores the config; it is used at the next size change.
     */
    public void setConfig(AbstractMultiPanelConfig abstractMultiPanelConfig) {
        this.config = abstractMultiPanelConfig;
    }
}
