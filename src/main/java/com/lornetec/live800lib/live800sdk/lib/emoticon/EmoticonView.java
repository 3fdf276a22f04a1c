/*
 * Lays out a paged emoji panel, a ViewPager of emoji grids above a row of dot indicators.
 * setConfig must come first, because onSizeChanged calls init, and init throws when no config is
 * set. Each size change records the measured size and builds a new pager adapter for it. The
 * layout is inflated only on the first init. Page scrolls call setCurPage to recolor the dots with
 * the theme's indicator colors.
 */
package com.lornetec.live800lib.live800sdk.lib.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

/**
 * 表情布局
 */
public class EmoticonView extends RelativeLayout {


    private ViewPager mVpEmoticon;
    private EmojiConfig config;
    private int mMeasuredWidth;
    private int mMeasuredHeight;
    private int pageCount;
    private LinearLayout mLlPageNumber;
    private EmotionViewPagerAdapter adapter;

    public EmoticonView(Context context) {
        super(context);
    }

    public EmoticonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //高亮或非高亮对应的drawable
    private Drawable getIndicatorDrawable(boolean currentPage) {
        // The highlight and normal colors are read from the SDK theme on each call, so theme
        // changes show the next time the dots are redrawn.
        int indicatorColor = currentPage ? SdkManager.getConfig().getThemeConfig().getLIVCurrentPageIndicatorColor()
                : SdkManager.getConfig().getThemeConfig().getLIVPageIndicatorColor();
        // mutate keeps this tint from being shared with other drawables loaded from the same
        // resource.
        return DrawableCompatUtil.tintColor(R.drawable.liv_selector_view_pager_indicator, indicatorColor).mutate();
    }

    private void init() {
        if (config == null) {
            throw new RuntimeException("ILoadDraw!=null&&IEmojiConfig!=null&&IEmotionSelectedListener!=null");
        }
        // The dot count matches the pager's page count; for example, 50 emojis at 20 per page
        // gives ceil(2.5) = 3 pages.
        pageCount = (int) Math.ceil(config.getEmojiCount() * 1.0f / (config.getColumns() * config.getRows() - 1));

        // The inflate and view lookups run only once, even though init runs on every size change.
        if (mVpEmoticon == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.liv_view_emoticon, this);
            mVpEmoticon = findViewById(R.id.multi_panel_emoticon_vp);
            mLlPageNumber = findViewById(R.id.llPageNumber);
        }
        // A new adapter is built for the new size, so pages are laid out again at the current
        // width and height.
        adapter = new EmotionViewPagerAdapter(mMeasuredWidth, mMeasuredHeight, config);
        mVpEmoticon.setAdapter(adapter);
        setCurPage(0, pageCount);
        // On target SDK 23 and up, the old listeners are cleared before one is added, so repeated
        // init calls leave a single listener; below 23, setOnPageChangeListener replaces the
        // previous one.
        if (getContext().getApplicationInfo().targetSdkVersion >= 23) {
            mVpEmoticon.clearOnPageChangeListeners();
            mVpEmoticon.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float yOffset, int yOffsetPixels) {
                    // position is the leftmost visible page while swiping, so the highlight moves
                    // once the next page fully settles.
                    setCurPage(position, pageCount);
                }

                @Override
                public void onPageSelected(int i) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } else {
            mVpEmoticon.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float yOffset, int yOffsetPixels) {
                    setCurPage(position, pageCount);
                }

                @Override
                public void onPageSelected(int i) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    public EmotionViewPagerAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMeasuredWidth = getMeasuredWidth();
        mMeasuredHeight = getMeasuredHeight();
        init();
    }

    public void setConfig(EmojiConfig config) {
        this.config = config;
    }

    /**
     * Existing dots are reused only when their count equals pageSize; otherwise a new 8dp dot with
     * 4dp start and end margins is built and added for each page. Only the dot at index page is
     * selected and highlighted.
     */
    public void setCurPage(int page, int pageSize) {
        int childCount = mLlPageNumber.getChildCount();
        for (int i = 0; i < pageSize; i++) {
            ImageView iv;
            if (pageSize == childCount) {
                iv = (ImageView) mLlPageNumber.getChildAt(i);
            } else {
                iv = new ImageView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils2.dpToPx(8F), DisplayUtils2.dpToPx(8F));
                layoutParams.setMarginStart(DisplayUtils2.dpToPx(4F));
                layoutParams.setMarginEnd(DisplayUtils2.dpToPx(4F));
                iv.setLayoutParams(layoutParams);
                mLlPageNumber.addView(iv);
            }
            iv.setId(i);
            iv.setSelected(i == page);
            iv.setVisibility(VISIBLE);
            iv.setImageDrawable(getIndicatorDrawable(i == page));
        }
    }
}
