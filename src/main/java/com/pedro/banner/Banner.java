/*
 * Shows a list of items as a swiping carousel, with optional auto-play and dot or number
 * indicators. Fluent setters fill the fields, then start() builds one page view per item through
 * BannerViewLoader, fills the indicator, attaches the adapter and schedules the auto-play task. In
 * cycle mode the pages are padded with a copy of the last item in front and of the first at the
 * end, and the page-change callbacks jump silently from a copy to its real twin. Work goes to the
 * pager matching the orientation, except in setPageMargin, setCurrentItem and setSelectedPosition,
 * which always use the horizontal one.
 */
package com.pedro.banner;

import static com.pedro.banner.BannerConfig.HORIZONTAL;
import static com.pedro.banner.BannerConfig.INDICATOR_SIZE;
import static com.pedro.banner.BannerConfig.PADDING_SIZE;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.banner.listener.LastPageListener;
import com.pedro.banner.listener.OnBannerClickListener;
import com.pedro.banner.loader.BannerViewLoader;
import com.pedro.banner.view.BannerHorizontalViewPager;
import com.pedro.banner.view.BannerVerticalViewPager;
import com.pedro.community.view.TagLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {
    private Context context;
    private BannerVerticalViewPager viewPager_vertical;
    private BannerHorizontalViewPager viewPager_horizontal;

    /**
     * One dot per real item, indexed 0 to count - 1; onPageSelected maps pager positions onto
     * these indexes.
     */
    private List<ImageView> indicatorImages;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * Scroller placed into the visible pager by initViewPagerScroll; stays null if that reflection
     * fails.
     */
    private BannerScroller mScroller;


    /**
     * Indicator sizes in pixels; handleTypedArray replaces them when XML attributes exist, falling
     * back to these same values.
     */
    private int mIndicatorMargin = PADDING_SIZE;
    private int mIndicatorWidth = INDICATOR_SIZE;
    private int mIndicatorHeight = INDICATOR_SIZE;

    private int bannerStyle = BannerConfig.NOT_INDICATOR;
    private int delayTime = BannerConfig.TIME;
    private boolean isAutoPlay = BannerConfig.IS_AUTO_PLAY;
    private int mIndicatorSelectedResId = R.mipmap.indicator_selected;
    private int mIndicatorUnselectedResId = R.mipmap.indicator_unselected;

    /**
     * Number of real items, set by setImageList; in cycle mode the pager holds count + 2 pages.
     */
    private int count = 0;
    /**
     * Pager position the auto-play task steps from; onPageScrollStateChanged refreshes it from the
     * pager so auto-play resumes where the user stopped.
     */
    private int currentItem = 0;
    /**
     * Previously selected pager position, whose dot onPageSelected clears; 1 is the first real
     * page in cycle mode, and setData sets 0 when not cycling.
     */
    private int lastPosition = 1;
    private int scaleType = 1;


    private int orientation = BannerConfig.HORIZONTAL;
    private boolean isCycle = BannerConfig.IS_CYCLE;
    private LastPageListener lastPageListener;
    private BannerPagerAdapter adapter;


    /**
     * Items handed one by one to viewLoader.loadView; each page also keeps its item under
     * banner_img_tag.
     */
    private List<?> imageUrls;
    private OnBannerClickListener listener;
    private BannerViewLoader viewLoader = new BannerViewLoader();
    /**
     * Page views in pager order and the adapter's only data source; rebuilt on every start().
     */
    private List<View> viewList;
    /**
     * Kept here because setTag is overridden; copied onto clicked pages and passed to
     * lastPageListener.
     */
    private Object tag;
    /**
     * When true, onPageSelected hides the arrow on the last page and shows it on the others.
     */
    private boolean isNav = false;

    private WeakHandler handler = new WeakHandler();

    private LinearLayout indicator_inside;
    private LinearLayout indicator_bottom;
    private LinearLayout indicator_left;
    private LinearLayout indicator_txt;
    private TextView txt_p;
    private TextView txt_s;
    private ImageView arr;
    /**
     * Set by the four-argument setImages; when true, horizontal page clicks go to the page's
     * TagLayout instead of the page view.
     */
    public boolean showSub = false;


    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The lists must exist before initView runs, because it clears viewList.
     */
    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        imageUrls = new ArrayList<>();
        viewList = new ArrayList<>();
        indicatorImages = new ArrayList<>();
        initView(context, attrs);
    }

    private void handleTypedArray(Context context, AttributeSet attrs) {
        // With no XML attributes, as from the one-argument constructor, every field keeps its
        // declared default.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Banner);
        mIndicatorWidth = typedArray.getDimensionPixelSize(R.styleable.Banner_indicator_width, INDICATOR_SIZE);
        mIndicatorHeight = typedArray.getDimensionPixelSize(R.styleable.Banner_indicator_height, INDICATOR_SIZE);
        mIndicatorMargin = typedArray.getDimensionPixelSize(R.styleable.Banner_indicator_margin, PADDING_SIZE);
        mIndicatorSelectedResId = typedArray.getResourceId(R.styleable.Banner_indicator_drawable_selected, R.mipmap.indicator_selected);
        mIndicatorUnselectedResId = typedArray.getResourceId(R.styleable.Banner_indicator_drawable_unselected, R.mipmap.indicator_unselected);
        scaleType = typedArray.getInt(R.styleable.Banner_scale_type, 1);
        orientation = typedArray.getInt(R.styleable.Banner_orientation, HORIZONTAL);
        bannerStyle = typedArray.getInt(R.styleable.Banner_banner_style, BannerConfig.NOT_INDICATOR);
        delayTime = typedArray.getInt(R.styleable.Banner_delay_time, BannerConfig.TIME);
        isAutoPlay = typedArray.getBoolean(R.styleable.Banner_is_auto_play, BannerConfig.IS_AUTO_PLAY);
        isCycle = typedArray.getBoolean(R.styleable.Banner_is_cycle, BannerConfig.IS_CYCLE);
        // The TypedArray must be recycled once read; its values are already copied into fields.
        typedArray.recycle();
    }

    private void initView(Context context, AttributeSet attrs) {

        // Attributes are read before inflating because orientation decides which pager is shown
        // and which one gets the custom scroller.
        handleTypedArray(context, attrs);
        viewList.clear();
        // With attachToRoot true the returned view is this banner itself, so the lookups below
        // search its inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.banner, this, true);


        viewPager_vertical = view.findViewById(R.id.viewpager_vertical);
        viewPager_horizontal = view.findViewById(R.id.viewpager_horizontal);

        // Any orientation value other than HORIZONTAL selects the vertical pager, here and in
        // every later branch.
        if (orientation == HORIZONTAL) {
            viewPager_horizontal.setVisibility(VISIBLE);
        } else {
            viewPager_vertical.setVisibility(VISIBLE);
        }

        indicator_bottom = view.findViewById(R.id.indicator_bottom);
        indicator_inside = view.findViewById(R.id.indicator_inside);
        indicator_left = view.findViewById(R.id.indicator_left);
        indicator_txt = view.findViewById(R.id.indicator_txt);
        txt_p = view.findViewById(R.id.indicator_txt_p);
        txt_s = view.findViewById(R.id.indicator_txt_s);

        arr = view.findViewById(R.id.nav_arr);
        initViewPagerScroll();

    }

    /**
     * Takes a View visibility constant; onPageSelected passes 8 (GONE) and 0 (VISIBLE).
     */
    public void arrVisibility(int visibility) {
        arr.setVisibility(visibility);
    }

    // Replaces the ViewPager's private scroller via reflection
    private void initViewPagerScroll() {
        try {
            // The field is looked up on ViewPager itself, so it is found for both pager
            // subclasses; any failure is printed and the pager keeps its own scroller.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            if (orientation == HORIZONTAL) {
                mScroller = new BannerScroller(viewPager_horizontal.getContext());
                mField.set(viewPager_horizontal, mScroller);
            } else {
                mScroller = new BannerScroller(viewPager_vertical.getContext());
                mField.set(viewPager_vertical, mScroller);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The running task checks this flag, so turning it off ends auto-play at the task's next run,
     * and touches no longer restart it.
     */
    public Banner isAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
        return this;
    }

    /**
     * Set before start(), since setImageList builds the wrap-around copies from this flag and the
     * scroll, select and auto-play code assume the same page layout.
     */
    public Banner isCycle(boolean isCycle) {
        this.isCycle = isCycle;
        return this;
    }

    /**
     * Delay in milliseconds, read each time the task is scheduled, so a change applies from the
     * next step.
     */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }


    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            // Needs an accessible no-argument constructor; if creating the transformer fails, the
            // error is printed and the page transformer is left unchanged.
            setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public Banner setOffscreenPageLimit(int limit) {
        // Applies only to the pager matching the orientation.
        if (orientation == HORIZONTAL) {
            if (viewPager_horizontal != null) {
                viewPager_horizontal.setOffscreenPageLimit(limit);
            }
        } else {
            if (viewPager_vertical != null) {
                viewPager_vertical.setOffscreenPageLimit(limit);
            }
        }
        return this;
    }

    public Banner setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        if (orientation == HORIZONTAL) {
            viewPager_horizontal.setPageTransformer(reverseDrawingOrder, transformer);
        } else {
            viewPager_vertical.setPageTransformer(reverseDrawingOrder, transformer);
        }
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        // Set before start(), because createIndicator picks the dot container from this value.
        this.bannerStyle = bannerStyle;
        return this;
    }


    public Banner setImages(List<?> imageUrls) {
        // Only stores the list; pages are built when start() runs.
        this.imageUrls = imageUrls;
        return this;
    }

    public Banner setImages(List<?> imageUrls, int l, int r, int len) {
        this.imageUrls = imageUrls;
        // The sides go to the loader; showSub turns on when len exceeds twice r, e.g. r = 10 with
        // len = 25 gives true, with len = 20 gives false.
        viewLoader.setSide(l, r, len);
        showSub = len > r * 2;
        return this;
    }

    public List<?> getImages() {
        return imageUrls;
    }


    public Banner start() {
        // setImageList must run first: it sets count, which setBannerStyleUI uses to hide
        // indicators for fewer than two items. With a null or empty list count keeps its previous
        // value, and while count is at most 1 the scheduled task ends at once.
        setImageList();
        setBannerStyleUI();
        if (isAutoPlay) {
            startAutoPlay();
        }
        return this;
    }

    public void setPageMargin(int offScreen, int margin, int pg) {
        // Only with more than one offscreen page is the horizontal pager narrowed, to screen width
        // minus margin minus two page gaps, e.g. 1080 - 40 - 2 * 20 = 1000 pixels.
        if (offScreen > 1) {
            int virtualWidth = MyApplication.dm.widthPixels - margin - pg * 2;
            ViewGroup.LayoutParams params = viewPager_horizontal.getLayoutParams();
            if (params == null) {
                // A pager without layout params gets new ones that fill the parent's height.
                params = new ViewGroup.LayoutParams(virtualWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                params.width = virtualWidth;
            }
            viewPager_horizontal.setLayoutParams(params);
            viewPager_horizontal.setOffscreenPageLimit(offScreen);
            viewPager_horizontal.setPageMargin(pg);
        }

    }

    private void setBannerStyleUI() {
        // Every container is hidden first so a style change leaves no stale indicator; fewer than
        // two items, or NOT_INDICATOR, shows none.
        indicator_left.setVisibility(View.GONE);
        indicator_bottom.setVisibility(View.GONE);
        indicator_inside.setVisibility(View.GONE);
        indicator_txt.setVisibility(View.GONE);
        if (count < 2) return;

        switch (bannerStyle) {
            case BannerConfig.CIRCLE_INSIDE:
                indicator_inside.setVisibility(View.VISIBLE);
                break;
            case BannerConfig.CIRCLE_BOTTOM:
                indicator_bottom.setVisibility(View.VISIBLE);
                break;
            case BannerConfig.CIRCLE_LEFT:
                indicator_left.setVisibility(View.VISIBLE);
                break;
            case BannerConfig.TEXT_RIGHT:
                indicator_txt.setVisibility(View.VISIBLE);
                break;
        }
    }


    private void initViews() {
        // Clearing stops pages from an earlier start() piling up before the new ones are added.
        viewList.clear();
        createIndicator();
    }


    public void showIndicator(boolean show) {
        if (!show) {
            indicator_left.setVisibility(GONE);
            indicator_inside.setVisibility(GONE);
            indicator_bottom.setVisibility(GONE);
            indicator_txt.setVisibility(GONE);
        } else {
            // Showing again reapplies the style rules, so fewer than two items still shows
            // nothing.
            setBannerStyleUI();
        }
    }

    private void setImageList() {
        // Returns without touching count or the existing pages.
        if (imageUrls == null || imageUrls.size() <= 0) {
            return;
        }
        this.count = imageUrls.size();
        initViews();
        // Runs count + 2 times: in cycle mode slot 0 holds the last item and slot count + 1 the
        // first, e.g. items A, B, C give pages C, A, B, C, A; without cycling both end slots are
        // skipped, giving A, B, C.
        for (int i = 0; i <= count + 1; i++) {
            View imageView = null;
            if (orientation == HORIZONTAL) {
                imageView = viewLoader.getChildView(context, viewPager_horizontal);
            } else {
                imageView = viewLoader.getChildView(context, viewPager_vertical);
            }

            Object url = null;
            if (i == 0) {
                if (!isCycle) continue;
                url = imageUrls.get(count - 1);
            } else if (i == count + 1) {
                if (!isCycle) continue;
                url = imageUrls.get(0);
            } else {
                url = imageUrls.get(i - 1);
            }
            // The page remembers its item, so click handlers can read which item was tapped.
            imageView.setTag(R.id.banner_img_tag, url);
            viewList.add(imageView);
            viewLoader.loadView(url, imageView, orientation);

        }

        // The adapter is attached only after viewList is complete, since getCount reads its size.
        setData();
    }

    private void createIndicator() {
        // Old dots and views are removed so repeated start() calls do not add a second set.
        indicatorImages.clear();
        indicator_bottom.removeAllViews();
        indicator_left.removeAllViews();
        indicator_inside.removeAllViews();

        // One params object, with the same margin on all four sides, is shared by every dot.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mIndicatorWidth, mIndicatorHeight);
        params.leftMargin = mIndicatorMargin;
        params.rightMargin = mIndicatorMargin;
        params.topMargin = mIndicatorMargin;
        params.bottomMargin = mIndicatorMargin;

        for (int i = 0; i < count; i++) {

            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The first dot starts selected to match the first real page that setData shows.
            if (i == 0) {
                imageView.setImageResource(mIndicatorSelectedResId);
            } else {
                imageView.setImageResource(mIndicatorUnselectedResId);
            }

            indicatorImages.add(imageView);
            // Dots go into the container for the style; for TEXT_RIGHT or NOT_INDICATOR they stay
            // only in indicatorImages, which onPageSelected still updates.
            if (bannerStyle == BannerConfig.CIRCLE_BOTTOM)
                indicator_bottom.addView(imageView, params);
            else if (bannerStyle == BannerConfig.CIRCLE_LEFT)
                indicator_left.addView(imageView, params);
            else if (bannerStyle == BannerConfig.CIRCLE_INSIDE)
                indicator_inside.addView(imageView, params);
        }

        // The left style also ends with a fixed extra image after the dots.
        if (bannerStyle == BannerConfig.CIRCLE_LEFT) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(R.mipmap.indicator_more);
            indicator_left.addView(imageView, params);
        }

        if (bannerStyle == BannerConfig.TEXT_RIGHT) {
            // The number indicator shows the total and starts the current number at 1.
            txt_s.setText(String.valueOf(count));
            txt_p.setText("1");
        }
    }

    private void setData() {
        // Both the auto-play position and the first shown page are 1 in cycle mode, skipping the
        // leading copy, and 0 otherwise.
        currentItem = isCycle ? 1 : 0;
        // A new adapter is made on each start(), so the pager reloads the rebuilt viewList.
        adapter = new BannerPagerAdapter();
        if (orientation == HORIZONTAL) {
            viewPager_horizontal.setAdapter(adapter);
            viewPager_horizontal.setFocusable(true);
            if (isCycle) {
                viewPager_horizontal.setCurrentItem(1);
            } else {
                lastPosition = 0;
                viewPager_horizontal.setCurrentItem(0);
            }

            // On the first start() this listener is attached only after setCurrentItem, so that
            // first selection does not reach onPageSelected; createIndicator already marked the
            // first dot. With at most one item, swiping is turned off.
            viewPager_horizontal.setOnPageChangeListener(this);
            if (count <= 1) {
                viewPager_horizontal.setScrollable(false);
            } else {
                viewPager_horizontal.setScrollable(true);
            }
        } else {
            viewPager_vertical.setAdapter(adapter);
            viewPager_vertical.setFocusable(true);
            if (isCycle) {
                viewPager_vertical.setCurrentItem(1);
            } else {
                lastPosition = 0;
                viewPager_vertical.setCurrentItem(0);
            }

            viewPager_vertical.setOnPageChangeListener(this);
            if (count <= 1) {
                viewPager_vertical.setScrollable(false);
            } else {
                viewPager_vertical.setScrollable(true);
            }
        }

    }


    public void startAutoPlay() {
        // Removing first means repeated calls, such as on every touch release, never queue more
        // than one task.
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayTime);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(task);
    }


    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            // Without two items, or with auto-play off, the task ends without scheduling itself
            // again, so auto-play stays stopped until startAutoPlay.
            if (count > 1 && isAutoPlay) {
                if (isCycle) {
                    // Steps through 1 to count + 1, e.g. count = 3: 1, 2, 3, 4, then 4 % 4 + 1 =
                    // 1, where 4 is the copy of the first item.
                    currentItem = currentItem % (count + 1) + 1;
                } else {
                    // Without cycling, wraps from the last index back to 0, e.g. count = 3: 0, 1,
                    // 2, 0.
                    currentItem = (currentItem + 1) % count;
                }
                if (orientation == HORIZONTAL) {
                    // Landing on the first real page is done without animation: in cycle mode it
                    // follows the copy page with the same content, and without cycling it jumps
                    // back from the last page.
                    if (currentItem == (isCycle ? 1 : 0)) {
                        viewPager_horizontal.setCurrentItem(currentItem, false);
                        handler.postDelayed(task, delayTime);
                    } else if (currentItem == count + 1) {
                        viewPager_horizontal.setCurrentItem(currentItem);
                        // After the animated move to the trailing copy, the next run comes after
                        // 500 ms rather than delayTime and jumps silently to page 1.
                        handler.postDelayed(task, 500);
                    } else {
                        viewPager_horizontal.setCurrentItem(currentItem);
                        handler.postDelayed(task, delayTime);
                    }
                } else {
                    if (currentItem == (isCycle ? 1 : 0)) {
                        viewPager_vertical.setCurrentItem(currentItem, false);
                        handler.postDelayed(task, delayTime);
                    } else if (currentItem == count + 1) {
                        viewPager_vertical.setCurrentItem(currentItem);
                        handler.postDelayed(task, 500);
                    } else {
                        viewPager_vertical.setCurrentItem(currentItem);
                        handler.postDelayed(task, delayTime);
                    }
                }

            }
        }
    };


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches pause auto-play on press and restart the full delay on release, cancel or
        // outside touch; nothing changes when auto-play is off.
        if (isAutoPlay) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    startAutoPlay();
                    break;
                default:
                    break;
            }
        }
        // The event is always passed on, so the pagers still receive the swipe.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setTag(Object tag) {
        // Does not call super, so the View's own tag is never set and getTag() does not return
        // this value.
        this.tag = tag;
    }

    public void setNav(boolean isNav) {
        this.isNav = isNav;
    }

    public void setCurrentItem(int pos) {
        // Takes a raw horizontal-pager position: in cycle mode real item i sits at i + 1.
        viewPager_horizontal.setCurrentItem(pos);
    }

    class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // count + 2 pages in cycle mode, count otherwise.
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Pages are the prebuilt views from viewList, added as they are; the view itself is
            // returned as the key that isViewFromObject compares.
            container.addView(viewList.get(position));
            View v = viewList.get(position);
            // Each page gets its own listener capturing the pager position, so in cycle mode the
            // first real item reports 1 and the copies report 0 and count + 1; the banner's tag is
            // copied onto the clicked view under banner_tag first.
            if (listener != null) {
                itemClick = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tag != null)
                            view.setTag(R.id.banner_tag, tag);
                        listener.OnBannerClick(view, position);
                    }
                };
                if (orientation == HORIZONTAL) {
                    // Horizontal pages send clicks to the TagLayout only when showSub is set;
                    // vertical pages always do, so their layout must contain item_banner_tag.
                    if (showSub)
                        ((TagLayout) v.findViewById(R.id.item_banner_tag)).setOnClick(itemClick);
                    else v.setOnClickListener(itemClick);
                } else {
                    TagLayout layout = v.findViewById(R.id.item_banner_tag);
                    layout.setOnClick(itemClick);
                }
            }
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Positions outside the current list are skipped, which can occur after start()
            // rebuilt viewList with fewer pages.
            if (position < viewList.size()) {
                container.removeView(viewList.get(position));
            }
        }
    }

    /**
     * Holds the listener made by the latest instantiateItem; each page keeps its own instance.
     */
    private OnClickListener itemClick;

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);

        }
        if (orientation == HORIZONTAL) {
            // Recording the pager position lets auto-play continue from the page the user reached.
            currentItem = viewPager_horizontal.getCurrentItem();
        } else {
            currentItem = viewPager_vertical.getCurrentItem();
        }

        // States follow ViewPager: 0 idle, 1 dragging, 2 settling.
        switch (state) {
            case 1:
                // When a drag starts on a copy page, switch silently to its real twin so the drag
                // continues from a real page, e.g. count = 3: page 4 becomes 1 and page 0 becomes
                // 3.
                if (isCycle) {
                    if (orientation == HORIZONTAL) {
                        if (currentItem == count + 1) {
                            viewPager_horizontal.setCurrentItem(1, false);
                        } else if (currentItem == 0) {
                            viewPager_horizontal.setCurrentItem(count, false);
                        }
                    } else {
                        if (currentItem == count + 1) {
                            viewPager_vertical.setCurrentItem(1, false);
                        } else if (currentItem == 0) {
                            viewPager_vertical.setCurrentItem(count, false);
                        }
                    }

                }
                // A drag clears flag; only a settle or idle sets it again.
                flag = false;
                break;
            case 0:
                // When scrolling stops on a copy page, the same silent jump moves to its real
                // twin.
                if (isCycle) {
                    if (orientation == HORIZONTAL) {
                        if (currentItem == 0) {
                            viewPager_horizontal.setCurrentItem(count, false);
                        } else if (currentItem == count + 1) {
                            viewPager_horizontal.setCurrentItem(1, false);
                        }
                    } else {
                        if (currentItem == 0) {
                            viewPager_vertical.setCurrentItem(count, false);
                        } else if (currentItem == count + 1) {
                            viewPager_vertical.setCurrentItem(1, false);
                        }
                    }
                } else {
                    // flag is still false only when idle follows a drag with no settling in
                    // between, so the listener fires when a drag on the last page ends without the
                    // pager settling, and receives the banner's tag.
                    if (currentItem == viewList.size() - 1 && !flag) {
                        if (lastPageListener != null)
                            lastPageListener.run(tag);
                    }
                }
                flag = true;
                break;
            case 2:
                // Settling means the drag moved the pager, so the following idle does not fire
                // lastPageListener.
                flag = true;
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only forwarded; the banner keeps no state from scroll offsets.
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * False from a drag start until the next settle or idle; read when the pager goes idle on the
     * last page.
     */
    private boolean flag = false;

    @Override
    public void onPageSelected(int position) {
        //user may want to listen every move
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }

        if (isNav) {
            // The arrow disappears on the final pager position, which in cycle mode is the
            // trailing copy.
            if (position == viewList.size() - 1) {
                arrVisibility(8);
            } else {
                arrVisibility(0);
            }
        }


        if (isCycle) {
            // Pager positions map to dot indexes by (position - 1 + count) % count, e.g. count =
            // 3: 0 gives 2, 1 gives 0, 4 gives 0, so a silent jump between a copy and its twin
            // keeps the same dot. The old dot is cleared before the new one is set, so when both
            // indexes match the dot ends selected.
            int up = position - 1;
            up = (up + count) % count;
            int down = lastPosition - 1;
            down = (down + count) % count;

            indicatorImages.get(down).setImageResource(mIndicatorUnselectedResId);
            indicatorImages.get(up).setImageResource(mIndicatorSelectedResId);
            if (bannerStyle == BannerConfig.TEXT_RIGHT) txt_p.setText(String.valueOf(up + 1));
        } else {
            // Without cycling, positions already run 0 to count - 1, so the modulo leaves them
            // unchanged.
            int selectPosition = (position + count) % count;
            int lastPo = (lastPosition + count) % count;
            indicatorImages.get(lastPo).setImageResource(mIndicatorUnselectedResId);
            indicatorImages.get(selectPosition).setImageResource(mIndicatorSelectedResId);
            if (bannerStyle == BannerConfig.TEXT_RIGHT)
                txt_p.setText(String.valueOf(selectPosition + 1));
        }

        // Stored after the dots change so the next selection can clear this one.
        lastPosition = position;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        // Pages instantiated while this is null get no click listener.
        this.listener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.mOnPageChangeListener = listener;
    }

    /**
     * Called only in non-cycle mode, from onPageScrollStateChanged.
     */
    public void setLastPageListener(LastPageListener src) {
        this.lastPageListener = src;
    }

    public void setSelectedPosition(Object selection) {
        // Finds the item by equals and shifts by one in cycle mode; an item not in the list gives
        // -1, which in cycle mode moves to page 0, the copy of the last item.
        int pos = getImages().indexOf(selection);
        viewPager_horizontal.setCurrentItem(isCycle ? pos + 1 : pos);
    }
}
