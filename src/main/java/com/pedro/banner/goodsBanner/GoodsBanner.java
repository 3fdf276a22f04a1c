/*
 * A looping image and video carousel: it builds one page view per item in a list, shows them in a
 * horizontal ViewPager and keeps a row of indicator dots or a page counter in step with the
 * selected page. Callers set options through the chained setters and must then call start(), which
 * builds the pages, the indicators and a new adapter, and begins auto-play. When cycling is on, an
 * extra copy of the last item is placed before the first item and a copy of the first is placed
 * after the last. The idle and drag-start scroll callbacks then jump silently from a copy to its
 * real page. A Runnable posted on a handler advances the page after each delay, and touches pause
 * and restart it.
 */
package com.pedro.banner.goodsBanner;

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

import com.dueeeke.videoplayer.player.VideoView;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.banner.BannerScroller;
import com.pedro.banner.WeakHandler;
import com.pedro.banner.listener.LastPageListener;
import com.pedro.banner.listener.OnBannerClickListener;
import com.pedro.banner.listener.VideoStateChangeListener;
import com.pedro.banner.loader.BannerViewLoader;
import com.pedro.banner.view.BannerHorizontalViewPager;
import com.pedro.banner.view.ImageModeView;
import com.pedro.community.view.TagLayout;
import com.pedro.entity.ProductObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 无限轮播控件
 */
public class GoodsBanner extends FrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * Source items; getChildView builds a page only for ProductObject.productImage entries, and
     * any other item yields null.
     */
    private List<?> imageUrls;
    private BannerHorizontalViewPager viewPager_horizontal;
    
    private ImageView arr;
    
    /**
     * Set by the four-argument setImages; when true, the adapter puts the page click handler on
     * the TagLayout inside each page instead of on the page itself.
     */
    public boolean showSub=false;
    private LinearLayout indicator_bottom, indicator_inside, indicator_left,
            indicator_txt;
    private TextView txt_s, txt_p;

    /**
     * Indicator margin, width and height in pixels; handleTypedArray overrides them from XML
     * attributes.
     */
    private int mIndicatorMargin = 5;
    private int mIndicatorWidth = 8;
    private int mIndicatorHeight = 8;

    // style:0无指示器，1底部指示器，2左侧指示器，3内部指示器，4数字指示器
    private int bannerStyle = 0;

    /**
     * Milliseconds between auto-advances; the tick that follows the trailing copy page runs after
     * 500 ms instead.
     */
    private int delayTime = 3000;
    private boolean isAutoPlay = true;
    private int mIndicatorSelectedResId = R.mipmap.indicator_selected;
    private int mIndicatorUnselectedResId = R.mipmap.indicator_unselected;

    /**
     * Number of real items. viewList holds count + 2 pages when cycling and count pages otherwise.
     */
    private int count = 0;
    /**
     * Pager slot that auto-play last moved to; onPageScrollStateChanged also refreshes it from the
     * pager, so auto-play continues from the page the user left.
     */
    private int currentItem;
    /**
     * Previously selected pager slot, used to switch off the old indicator. It starts at 1, the
     * first real slot when cycling, and setData resets it to 0 when not cycling.
     */
    private int lastPosition = 1;
    private List<View> viewList;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private OnBannerClickListener listener;
    private LastPageListener lastPageListener;
    private BannerScroller mScroller;
    private Context context;
    private int scaleType = 1;
    private boolean isCycle = true;
    private BannerViewLoader viewLoader = new BannerViewLoader();
    private List<ImageView> indicatorImages;
    private boolean isNav=false;

    private WeakHandler handler = new WeakHandler();

    public GoodsBanner(Context context) {
        this(context, null);
    }

    public GoodsBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        imageUrls = new ArrayList<>();
        viewList = new ArrayList<>();
        indicatorImages = new ArrayList<>();
        initView(context, attrs);
    }

    /**
     * Reads the Banner styleable by positional index, so each index must match that attribute's
     * place in the styleable declaration; the defaults repeat the field initializers. Without
     * attrs, as when built in code, the fields keep their defaults.
     */
    private void handleTypedArray(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Banner);
        mIndicatorWidth = typedArray.getDimensionPixelSize(7, 8);
        mIndicatorHeight = typedArray.getDimensionPixelSize(4, 8);
        mIndicatorMargin = typedArray.getDimensionPixelSize(5, 5);

        mIndicatorSelectedResId = typedArray.getResourceId(2, R.mipmap.indicator_selected);
        mIndicatorUnselectedResId = typedArray.getResourceId(3, R.mipmap.indicator_unselected);
        scaleType = typedArray.getInt(1, 1);
        bannerStyle = typedArray.getInt(6, 0);
        delayTime = typedArray.getInt(0, 3000);
        isAutoPlay = typedArray.getBoolean(8, true);
        isCycle = typedArray.getBoolean(9, true);
        typedArray.recycle();
    }

    /**
     * The lists must already exist, because viewList is cleared here; the layout is inflated and
     * attached to this view before the scroller is replaced.
     */
    private void initView(Context context, AttributeSet attrs) {
        handleTypedArray(context, attrs);
        viewList.clear();
        View view = LayoutInflater.from(context).inflate(R.layout.banner, this, true);

        viewPager_horizontal = view.findViewById(R.id.viewpager_horizontal);
        viewPager_horizontal.setVisibility(VISIBLE);
        indicator_bottom = view.findViewById(R.id.indicator_bottom);
        indicator_inside = view.findViewById(R.id.indicator_inside);
        indicator_left = view.findViewById(R.id.indicator_left);
        indicator_txt = view.findViewById(R.id.indicator_txt);

        txt_p = view.findViewById(R.id.indicator_txt_p);
        txt_s = view.findViewById(R.id.indicator_txt_s);

        arr=view.findViewById(R.id.nav_arr);

        initViewPagerScroll();
    }
    
    public void arrVisibility(int v){
        arr.setVisibility(v);
    }

    /**
     * Puts a BannerScroller into ViewPager's private mScroller field through reflection, so
     * page-change animation goes through it. If that fails the exception is only printed and the
     * pager keeps its own scroller.
     */
    private void initViewPagerScroll() {
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new BannerScroller(viewPager_horizontal.getContext());
            mField.set(viewPager_horizontal, mScroller);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * @param isAutoPlay 是否自动播放
     */
    public GoodsBanner isAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
        return this;
    }

    /**
     * @param isCycle 是否开启循环
     */
    public GoodsBanner isCycle(boolean isCycle) {
        this.isCycle = isCycle;
        return this;
    }

    /**
     * @param delayTime 轮播的时间间隔,单位毫秒
     */
    public GoodsBanner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /**
     * Creates the transformer through its no-argument constructor and always uses reverse drawing
     * order; if creation fails the exception is printed and no transformer is set.
     */
    public GoodsBanner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return this;
    }

    public GoodsBanner setOffscreenPageLimit(int limit) {
        if (viewPager_horizontal != null) {
            viewPager_horizontal.setOffscreenPageLimit(limit);
        }
        return this;
    }

    /**
     * 设置动画效果
     *
     * @param reverseDrawingOrder true, the first visible position is at the END of the view group.
     * @param transformer         PageTransformer that will modify each page's animation properties
     */
    public GoodsBanner setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        viewPager_horizontal.setPageTransformer(reverseDrawingOrder, transformer);
        return this;
    }

    /**
     * @param bannerStyle 设置banner样式
     */
    public GoodsBanner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    /**
     * 设置图片资源:url或本地资源
     */
    public GoodsBanner setImages(List<?> imageUrls) {
        this.imageUrls = imageUrls;
        return this;
    }
    
    public GoodsBanner setImages(List<?> imageUrls,int size,int smin,int barMin) {
        this.imageUrls = imageUrls;
        viewLoader.setSide(size,smin,barMin);
        // Example: smin 20 and barMin 50 give 50 > 40, so showSub becomes true; barMin 40 gives
        // false.
        if(barMin>smin*2){
        	showSub=true;
        }else{
        	showSub=false;
        }
        return this;
    }

    public List<?> getImages() {
        return imageUrls;
    }

    /**
     * 设置完属性，最后调用
     */
    public GoodsBanner start() {
        // Order matters: setImageList sets count, and setBannerStyleUI reads it to keep every
        // indicator hidden when there are fewer than two items.
        setImageList();
        setBannerStyleUI();
        if (isAutoPlay)
            startAutoPlay();
        return this;
    }

    /**
     * Narrows the pager to the screen width minus margin and twice pagermargin, so neighbouring
     * pages show at the sides. For example, 1080 − 40 − 2×20 gives 1000 px. Nothing changes when
     * viewcount is 1 or less; -1 as height is MATCH_PARENT.
     */
    public void setPageMargin(int viewcount, int margin, int pagermargin) {
    	if(viewcount>1){
	        int itemWidth = MyApplication.dm.widthPixels-margin-pagermargin*2;
	        ViewGroup.LayoutParams para;
	        para = viewPager_horizontal.getLayoutParams();
	        if (para == null) {
	        	para = new ViewGroup.LayoutParams(itemWidth, -1);
	        } else {
	            para.width = itemWidth;
	        }
	        viewPager_horizontal.setLayoutParams(para);
	        viewPager_horizontal.setOffscreenPageLimit(viewcount);
	        viewPager_horizontal.setPageMargin(pagermargin);
    	}
    }


    private void setBannerStyleUI() {
        // All four containers are hidden first, so at most the one chosen by bannerStyle ends up
        // visible.
        indicator_left.setVisibility(GONE);
        indicator_bottom.setVisibility(GONE);
        indicator_inside.setVisibility(GONE);
        indicator_txt.setVisibility(GONE);
        if (count < 2) return;
        switch (bannerStyle) {
            case 1:
                indicator_bottom.setVisibility(VISIBLE);
                break;
            case 2:
                indicator_left.setVisibility(VISIBLE);
                break;
            case 3:
                indicator_inside.setVisibility(VISIBLE);
                break;
            case 4:
                indicator_txt.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }
    /**
     * Affects only the bottom container; INVISIBLE keeps its space, so the layout does not shift
     * while a video plays.
     */
    public void setIndicatorVisible(boolean v){
        if(v){
            indicator_bottom.setVisibility(View.VISIBLE);
        }else{
            indicator_bottom.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Notifies the adapter from the previous start(), if any, that viewList changed, then rebuilds
     * the indicator images for the new count.
     */
    private void initViews() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        createIndicator();
    }
	/**
	 * true hides all four indicator containers and false shows all four, whatever bannerStyle is.
	 */
	public void showIndicator(boolean status){
		if(status){
			indicator_left.setVisibility(View.GONE);
			indicator_inside.setVisibility(View.GONE);
			indicator_bottom.setVisibility(View.GONE);
			indicator_txt.setVisibility(View.GONE);
		}else{
			indicator_left.setVisibility(View.VISIBLE);
			indicator_inside.setVisibility(View.VISIBLE);
			indicator_bottom.setVisibility(View.VISIBLE);
			indicator_txt.setVisibility(View.VISIBLE);
		}
	}

    private void setImageList() {
        // 重置viewList
        viewList.clear();
        // With no items, count becomes 0 and the indicators are cleared, but setData is skipped,
        // so no new adapter is set.
        if (imageUrls == null || imageUrls.size() <= 0) {
            count = 0;
            initViews();
            return;
        }
        count = imageUrls.size();
        // Runs count + 2 times. Example with count 3 and cycling: slot 0 gets item 2, slots 1–3
        // get items 0–2 and slot 4 gets item 0. Without cycling, the first and last passes add
        // nothing, so the pages are just the items in order.
        for (int i = 0; i <= count + 1; i++) {
            Object imgPic;
            if (i == 0) {
                if (isCycle) {
                    imgPic = imageUrls.get(count - 1);
                    View viewchild = getChildView(context, imgPic);
                    viewchild.setTag(R.id.banner_img_tag, imgPic);
                    viewList.add(viewchild);
                }
            } else if (i == count + 1) {
                if (isCycle) {
                    imgPic = imageUrls.get(0);
                    View viewchild = getChildView(context, imgPic);
                    viewchild.setTag(R.id.banner_img_tag, imgPic);
                    viewList.add(viewchild);
                }
            } else {
                imgPic = imageUrls.get(i - 1);
                View viewchild = getChildView(context, imgPic);
                viewchild.setTag(R.id.banner_img_tag, imgPic);
                viewList.add(viewchild);

            }
        }
        // initViews runs before setData, so the old adapter is notified of the rebuilt list before
        // setData sets a new one.
        initViews();
        setData();
    }

    private View getChildView(Context context, Object imgPic) {
    	// Each page is an ImageModeView filled from the item, with gravity 13 (Gravity.CENTER) and
    	// a video-state callback that toggles the bottom indicator.
    	if(imgPic instanceof ProductObject.productImage){
    		ImageModeView view = new ImageModeView(context);
            view.setGravity(13);
    		view.showValue((Serializable)imgPic);
    		view.setVideoStateChangeListener(new VideoStateChangeListener() {
                @Override
                public void onVideoStateChange(int status) {

                    // Status 3 makes the bottom indicator invisible; any other status makes it
                    // visible again.
                    if(status== 3){
                        setIndicatorVisible(false);
                    }else{
                        setIndicatorVisible(true);
                    }
                }
            });
    		// The click handler is attached only if a listener was set before the page was built,
    		// and it always reports position 0.
    		if(listener!=null){
    			view.setClickListener(new View.OnClickListener() {
	               @Override
	               public void onClick(View v) {
	                   listener.OnBannerClick(v,0);
	               }
	           });
    		}
    		return view;
    	}

    	return null;
	}
	/**
	 * Builds one ImageView per real item, with the first one selected, and adds them to the
	 * container only for styles 1 to 3. The images are still stored for styles 0 and 4, so
	 * onPageSelected can update them. Style 2 adds an extra "more" image, and style 4 shows "1"
	 * and the count as text.
	 */
	private void createIndicator() {
        indicatorImages.clear();
        indicator_bottom.removeAllViews();
        indicator_left.removeAllViews();
        indicator_inside.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                mIndicatorWidth, mIndicatorHeight);
        params.leftMargin = mIndicatorMargin;
        params.rightMargin = mIndicatorMargin;
        params.topMargin = mIndicatorMargin;
        params.bottomMargin = mIndicatorMargin;

        ImageView imageView;
        for (int i = 0; i < count; i++) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (i == 0) {
                imageView.setImageResource(mIndicatorSelectedResId);
            } else {
                imageView.setImageResource(mIndicatorUnselectedResId);
            }
            indicatorImages.add(imageView);

            if (bannerStyle == 1) {
                indicator_bottom.addView(imageView, params);
            } else if (bannerStyle == 2) {
                indicator_left.addView(imageView, params);
            } else if(bannerStyle==3){
            	indicator_inside.addView(imageView, params);
            }
        }
        if (bannerStyle == 2) {
        	ImageView more = new ImageView(context);
            more.setScaleType(ImageView.ScaleType.FIT_CENTER);
            more.setImageResource(R.mipmap.indicator_more);
            indicator_left.addView(more, params);
        }
        if (bannerStyle == 4) {
        	txt_s.setText(String.valueOf(count));
        	txt_p.setText("1");
        }
    }

    private BannerPagerAdapter adapter;

    /**
     * Each call sets a new adapter over the current viewList and opens on the first real item:
     * slot 1 when cycling, slot 0 otherwise. Swiping is turned off when there are fewer than two
     * items.
     */
    private void setData() {
        currentItem = 1;
        adapter = new BannerPagerAdapter();
        viewPager_horizontal.setAdapter(adapter);
        viewPager_horizontal.setFocusable(true);
        if (isCycle)
            viewPager_horizontal.setCurrentItem(1);
        else {
            lastPosition = 0;
            viewPager_horizontal.setCurrentItem(0);
        }
        viewPager_horizontal.setOnPageChangeListener(this);
        if (count <= 1)
        	viewPager_horizontal.setScrollable(false);
        else
        	viewPager_horizontal.setScrollable(true);
    }


    public void startAutoPlay() {
        // Removing before posting means that repeated calls, such as one on every ACTION_UP, leave
        // only one pending task, and each one restarts the full delay.
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayTime);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(task);
    }


    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            // The task posts itself again only inside this check, so it stops for good once count
            // is below 2 or auto-play is off.
            if (count > 1 && isAutoPlay) {
                if (!isCycle) {
                    // Without cycling, pager slots 0..count-1 are stepped through and wrap to 0.
                    currentItem = (viewPager_horizontal.getCurrentItem() + 1) % count;
                    viewPager_horizontal.setCurrentItem(currentItem);
                    handler.postDelayed(task, delayTime);
                    return;
                }
                // Example with count 3: slots go 1 → 2 → 3 → 4. Slot 4 is the copy of item 0, so
                // the next tick comes after 500 ms, and 4 % 4 + 1 = 1 jumps to slot 1 without
                // animation, which shows the same picture. From slot 0, the copy of the last item,
                // the result is also 1.
                currentItem = currentItem % (count + 1) + 1;
                if (currentItem == 1) {
                	viewPager_horizontal.setCurrentItem(currentItem, false);
                    handler.postDelayed(task, delayTime);
                } else if (currentItem == count + 1) {
                	viewPager_horizontal.setCurrentItem(currentItem);
                    handler.postDelayed(task, 500);
                } else {
                	viewPager_horizontal.setCurrentItem(currentItem);
                    handler.postDelayed(task, delayTime);
                }
            }
        }
    };

    /**
     * Pages are the view instances built in viewList; instantiateItem adds that same view to the
     * container and returns it as the page key.
     */
    class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(viewList.get(position));
            final View v = viewList.get(position);
            if (listener != null) {
                // The click reports the pager slot, so with cycling, item i is reported as i + 1.
                // The value given to setTag is copied onto the clicked view under banner_tag when
                // the click happens.
                itemClick = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tag != null) {
                            v.setTag(R.id.banner_tag, tag);
                        }
                        listener.OnBannerClick(v, position);
                    }
                };
                if(showSub){
                	// With showSub, each page must contain a TagLayout with id item_banner_tag.
                	TagLayout tag=v.findViewById(R.id.item_banner_tag);
                	tag.setOnClick(itemClick);
                }else{
                	v.setOnClickListener(itemClick);
                }

            }
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // viewList may have been rebuilt shorter since this page was added, so a position past
            // its end is skipped.
            if (position < viewList.size())
                container.removeView(viewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page object is the view itself, as returned by instantiateItem.
            return arg0 == arg1;
        }
    }


    private OnClickListener itemClick;
    /**
     * Holds the value passed to the overridden setTag; it is given to lastPageListener and to
     * clicked views.
     */
    private Object tag;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only when auto-play is on: a finger down pauses it, and up, cancel or outside restarts
        // it with a full delay. The event is always passed on to the children.
        if (isAutoPlay) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_OUTSIDE) {
                startAutoPlay();
            } else if (action == MotionEvent.ACTION_DOWN) {
                stopAutoPlay();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Does not call super, so View.getTag does not return this value.
     */
    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Takes a raw pager slot; with cycling, item i sits at slot i + 1.
     */
    public void setCurrentItem(int c){
        viewPager_horizontal.setCurrentItem(c);
    }

    /**
     * Reset when a drag starts and set on settling or idle, so lastPageListener fires only on an
     * idle that comes right after a drag with no settle phase in between, as when the user pulls
     * past the last page.
     */
    private boolean flag = false;

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
        currentItem = viewPager_horizontal.getCurrentItem();
        switch (state) {
            // States 0, 1 and 2 are ViewPager's idle, dragging and settling.
            case 0://idle
                if (isCycle) {
                    // A copy slot is swapped for its real page without animation: slot 0, the copy
                    // of the last item, becomes slot count, and slot count + 1 becomes slot 1. The
                    // same swap at drag start means a drag never begins on a copy.
                    if (currentItem == 0) {
                        viewPager_horizontal.setCurrentItem(count, false);
                    } else if (currentItem == count + 1) {
                        viewPager_horizontal.setCurrentItem(1, false);
                    }

                } else {
                    if (currentItem == viewList.size() - 1 && !flag) {//最后一页
                        if (lastPageListener != null)
                            lastPageListener.run(tag);
                    }
                    flag = true;
                }
                break;
            case 1://start Sliding
                if (isCycle) {
                    if (currentItem == count + 1) {
                        viewPager_horizontal.setCurrentItem(1, false);
                    } else if (currentItem == 0) {
                        viewPager_horizontal.setCurrentItem(count, false);
                    }

                }
                flag = false;
                break;
            case 2://settling
                flag = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
        // In nav mode, the arrow is hidden on the last slot and shown on all others.
        if(isNav){
        	if(position==viewList.size()-1){
        		arrVisibility(View.GONE);
        	}else{
        		arrVisibility(View.VISIBLE);
        	}
        }
        if (isCycle) {
            // Maps a pager slot to an item index. With count 3: slot 0 → 2, slot 2 → 1 and slot 4
            // → 0, so a copy page highlights the same dot as its real page.
            int currentP = (position - 1 + count) % count;
            int oldP = (lastPosition - 1 + count) % count;
            indicatorImages.get(oldP).setImageResource(mIndicatorUnselectedResId);
            indicatorImages.get(currentP).setImageResource(mIndicatorSelectedResId);
            if (bannerStyle == 4)
                txt_p.setText(String.valueOf(currentP + 1));

        } else {
            // Without cycling the slot already equals the item index; adding count and taking %
            // count leaves 0..count−1 unchanged.
            int currentP = (position + count) % count;
            int oldP = (lastPosition + count) % count;
            indicatorImages.get(oldP).setImageResource(mIndicatorUnselectedResId);
            indicatorImages.get(currentP).setImageResource(mIndicatorSelectedResId);
            if (bannerStyle == 4)
                txt_p.setText(String.valueOf(currentP + 1));
        }

        // Stores the raw slot, which is mapped again on the next selection.
        lastPosition = position;
    }

    /**
     * Stops every ImageModeView page, the copy pages included.
     */
    public void stopVideoPlay() {
        for (View view : viewList) {
            if (view instanceof ImageModeView) {
                ((ImageModeView) view).stopVideo();
            }
        }
    }

    /**
     * position is a pager slot, that is, an index into viewList.
     */
    public void startVideoPlay(int position) {
        if (viewList.size() > position) {
            ((ImageModeView) viewList.get(position)).startVideo();
        }
    }
    /**
     * Slot 0 is the first item without cycling, and the copy of the last item with cycling.
     */
    public VideoView getVideo(){
        if(viewList.size()>0){
           return((ImageModeView)viewList.get(0)).getVideo();
        }
        return null;
    }

    /**
     * Click handlers check this field when pages are built in start() and when the adapter
     * instantiates them, so set it before start().
     */
    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.mOnPageChangeListener = onPageChangeListener;
    }

    public void setLastPageListener(LastPageListener listener) {
    	this.lastPageListener = listener;
    }

	/**
	 * Enables the arrow toggling in onPageSelected.
	 */
	public void setNav(boolean nav) {
		this.isNav = nav;
	}

	public void setSelectedPosition(Object item) {
		// Adds 1 when cycling to skip the leading copy. An item not in the list gives indexOf −1,
		// which becomes slot 0 when cycling and −1 otherwise.
		int position=getImages().indexOf(item)+(isCycle?1:0);
		viewPager_horizontal.setCurrentItem(position);
		
	}
}
