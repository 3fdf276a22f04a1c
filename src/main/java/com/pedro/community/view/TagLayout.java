/*
 * Displays an image with product tags laid over it and keeps each tag's position in its label as
 * percentages of the overlay's size. The mode set by setTagType decides the behaviour: 0 hides the
 * overlay, 1 lets the user drag a tag, tap it to flip its side, or hold it 800 ms to delete it,
 * and 2 makes tags open a product screen on click. showValue sizes the media and the overlay to
 * the same box, then builds one TagView per label. moveTag turns stored percentages into margins,
 * and updateLocation turns margins back into percentages, while startX and startY are shared by
 * the touch code, moveTag and setTagViewValue.
 */
package com.pedro.community.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.community.entity.CommunityObject;
import com.pedro.customview.MediaView;
import com.pedro.listener.AlertClickListener;
import com.pedro.product.ProductActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyAlert;
import com.pedro.widget.MyToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TagLayout extends RelativeLayout implements View.OnTouchListener {

    /**
     * The box the displayed image must fit; init fills it from the screen size minus 65 dp, and
     * showValue replaces it.
     */
    private int parentWidth,parentHeight;
    private BaseActivity context;
    private MediaView media;
    private RelativeLayout layout;
    private List<TagView> tagViews;
    private TagView touchView;
    /**
     * Finger position at the last ACTION_DOWN; moveTag also overwrites it, and setTagViewValue
     * reads it as the spot for a new tag.
     */
    private float startX = 0,startY = 0;
    /**
     * Margins of the touched tag at ACTION_DOWN, the base that moveView adds the finger's offset
     * to.
     */
    private int startTouchViewLeft = 0, startTouchViewTop = 0;
    private int tagType = 0;
    private boolean isReleased,isMoved;
    /**
     * Pending long-press timers: each press on a tag adds one and each run of longRun subtracts
     * one, so only the timer from the latest press can reach zero. Two presses 300 ms apart give
     * 2; the first run leaves 1 and does nothing, and the second reaches 0.
     */
    private int mCounter;
    private Runnable longRun;
    private boolean isLong = false;
    private Handler handler;
    /**
     * Attached to a tag once it is hit; ancestors may not intercept the gesture between down and
     * up, and returning false leaves the event unconsumed by this listener.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //告诉它的父View不要拦截事件
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    //告诉它的父View可以拦截事件
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return false;
        }
    };



    public TagLayout(Context context) {
        super(context);
        init(context);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Throws ClassCastException unless the view sits in a BaseActivity, because dialogs,
        // toasts and activity starts all go through this field.
        this.context = (BaseActivity) getContext();
        DisplayMetrics dm = MyApplication.dm;
        parentWidth = dm.widthPixels;
        parentHeight = dm.heightPixels - TextUtil.dp2px(context,65);
        LayoutInflater.from(context).inflate(R.layout.tag_view_layout, this, true);
        media = findViewById(R.id.tag_view_layout_media);
        layout = findViewById(R.id.tag_view_layout_layout);
        tagViews = new ArrayList<>();
        longRun = new Runnable() {
            @Override
            public void run() {
                mCounter--;
                //计时器减到<=0的时候说明长按事件发生
                if (mCounter <= 0 && !isMoved && !isReleased) {
                    isLong = true;
                    // The message code is the mode, so only mode 1 reaches showRemove in the
                    // handler below.
                    handler.sendEmptyMessage(tagType);
                }
            }
        };
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        if (touchView!=null)
                            showRemove();
                        break;
                }
            }
        };
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared first so a press on empty space leaves no tag selected; hasView sets it
                // again on a hit.
                touchView = null;
                // Stored even on a miss, which gives setTagViewValue the spot where a new tag
                // goes.
                startX = (int) event.getX();
                startY = (int) event.getY();
                if (hasView(startX,startY)){
                    startTouchViewLeft = touchView.getLeft();
                    startTouchViewTop = touchView.getTop();
                    mCounter++;
                    isReleased = false;
                    isMoved = false;
                    //启动一个0.8秒之后执行的计时器
                    postDelayed(longRun,800);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // More than 10 px on either axis counts as a move and stops a pending long press
                // from firing.
                if (Math.abs(x - startX) > 10 || Math.abs(y - startY) > 10) {
                    isMoved = true;
                }
                // Dragging follows every move event, including those under the threshold, until a
                // long press has fired; moveView ignores it when no tag is selected.
                if (!isLong)
                    moveView((int) event.getX(), (int) event.getY());
                break;

            case MotionEvent.ACTION_UP:
                isReleased = true;
                x = (int) event.getX();
                y = (int) event.getY();
                if (Math.abs(x - startX) < 10 && Math.abs(y - startY) < 10) {//为点击
                    if (tagType== 1&&!isLong){//点击换方向
                        if (touchView != null) {
                            RelativeLayout.LayoutParams layoutParams = (LayoutParams) touchView.getLayoutParams();
                            if (touchView.direction.equals("left")){//tag要往左
                                // Flipping a left-facing tag shifts its box left by its own width,
                                // so the margin must exceed that width; a 200 px tag at margin 150
                                // stays put and a toast is shown.
                                if (layoutParams.leftMargin > touchView.getWidth()) {//没超过边界就换
                                    layoutParams.leftMargin -= touchView.getWidth();
                                    touchView.changeDirection();
                                }else MyToast.sendToast(context,context.getString(R.string.point_no_space));
                            }else {//tag要往右
                                // Flipping to the left side shifts the box right by its width and
                                // needs room for two widths, measured against this view's width:
                                // with width 1000, margin 700 and a 200 px tag, 300 is not above
                                // 400, so the tag stays.
                                if (getWidth() - layoutParams.leftMargin > touchView.getWidth() * 2){//没超过边界就换
                                    layoutParams.leftMargin += touchView.getWidth();
                                    touchView.changeDirection();
                                }else MyToast.sendToast(context,context.getString(R.string.point_no_space));
                            }
                            // Applied even when no flip happened, which re-saves the unchanged
                            // position.
                            touchView.setLayoutParams(layoutParams);
                            updateLocation(touchView);
                        }

                    }
                }
                // Reset on every release so the next gesture can drag again.
                isLong = false;

                break;

            default:
                break;
        }

        return true;
    }

    /**
     * The item must be stored as this view's tag before showImage and showTags read it, and the
     * mode must be set before showTags so addTag knows whether to attach the click listener.
     */
    public void showValue(CommunityObject.ImageItem item, int tagType,int parentWidth,int parentHeight){
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
        setTagType(tagType);
        setTag(item);
        showImage();
        showTags();
    }
    /**
     * Media without tags, since mode 0 hides the overlay.
     */
    public void showMedia(String path,boolean isGif){
        setTagType(0);
        media.showImg(path,isGif);
    }

    public void setOnClick(OnClickListener listener){
        media.setOnClick(listener);
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
        switch (tagType){
            case 0:
                layout.setVisibility(View.GONE);
                break;
            case 1:
                layout.setVisibility(View.VISIBLE);
                // Mode 1 attaches drag, flip and delete handling to the overlay.
                layout.setOnTouchListener(this);
                break;
            case 2:
                layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * After confirmation, removes the touched tag's label from the item's list, its view from the
     * overlay and its entry in tagViews, so the data and the screen stay in step. touchView is
     * read when the button is pressed, not when the dialog opens.
     */
    private void showRemove() {
        MyAlert.Builder dialog = new MyAlert.Builder(context)
                .setMsg(context.getString(R.string.point_tag_delete))
                .setLeft(context.getString(R.string.cancel), null)
                .setRight(context.getString(R.string.confirm), new AlertClickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        CommunityObject.ImageItem object = (CommunityObject.ImageItem) getTag();
                        CommunityObject.Label label = (CommunityObject.Label) touchView.getTag();
                        object.getLabelList().remove(label);
                        layout.removeView(touchView);
                        tagViews.remove(touchView);
                    }
                });
        dialog.show();
    }

    /**
     * Places the touched tag at its start margins plus the finger's offset. Each axis is checked
     * on its own, and an axis that would leave the overlay keeps its current position: in a 1000
     * px overlay, a 200 px tag asked to go to margin 850 keeps its x while its y still moves.
     */
    private void moveView(float x, float y) {
        if (touchView == null||tagType!=1)
            return;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) (x - startX + startTouchViewLeft);
        params.topMargin = (int) (y - startY + startTouchViewTop);
        if (params.leftMargin < 0|| params.leftMargin+touchView.getWidth()>layout.getWidth())
            params.leftMargin = touchView.getLeft();
        if (params.topMargin < 0|| params.topMargin+touchView.getHeight()>layout.getHeight())
            params.topMargin = touchView.getTop();
        touchView.setLayoutParams(params);
        updateLocation(touchView);
    }

    /**
     * Hit-tests the overlay's TagView children in child order and selects the first whose bounds
     * hold the point. The hit tag is raised to the top and gets touchListener for its later
     * gestures.
     */
    private boolean hasView(float x,float y) {
        for (int i = 0; i < layout.getChildCount(); i++){
            View view = layout.getChildAt(i);
            if (!(view instanceof TagView))
                continue;
            // getX and getY include any translation, while getRight and getBottom come from
            // layout.
            int left = (int) view.getX();
            int top = (int) view.getY();
            int right = view.getRight();
            int bottom = view.getBottom();
            //判断手指是否在这个view里
            if (new Rect(left,top,right,bottom).contains((int)x, (int)y)){
                touchView = (TagView) view;
                touchView.bringToFront();
                touchView.setOnTouchListener(touchListener);
                return true;
            }
        }
        touchView = null;
        return false;
    }

    /**
     * Turns a label's stored percentages into margins, the inverse of updateLocation. In a 1000 px
     * wide overlay an x of 30 puts the anchor at 300 and the left margin at 293, since the anchor
     * sits 7 px inside the left edge. A right-facing tag is flipped and shifted so its anchor lies
     * 7 px inside the right edge. Vertically the tag is centred on the stored y.
     */
    private void moveTag(TagView view) {
        CommunityObject.Label label = (CommunityObject.Label) view.getTag();
        startX = ((layout.getWidth())*label.getxDirection())/100;
        startX = startX - 7;
        startY = ((layout.getHeight())*label.getyDirection())/100;
        startY = startY - (view.getHeight()/2);
        // A new TagView starts facing left, so only right needs a flip.
        if (label.getDirection().equals("right")){//方向为右，切换标签方向
            view.changeDirection();
            startX = startX-view.getWidth()+14;
        }
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = (int) startY;
        layoutParams.leftMargin = (int) startX;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Places the tag on its first pre-draw pass, when its size and the overlay's are known; the
     * listener removes itself so the label is placed once. Only mode 2 tags get the product click
     * listener.
     */
    public void addTag(Serializable serializable){
        CommunityObject.Label item = (CommunityObject.Label) serializable;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TagView tagView = new TagView(getContext());
        OnClickListener listener = null;
        if(tagType ==2)
            listener = this.listener;
        tagView.setValue(item,listener);
        tagViews.add(tagView);
        layout.addView(tagView,params);
        ViewTreeObserver vto2 = tagView.getViewTreeObserver();
        vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                moveTag(tagView);
                ViewTreeObserver vto2 = tagView.getViewTreeObserver();
                vto2.removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * Adds a tag for a newly chosen label at the last touch point held in startX and startY, and
     * the new tag becomes touchView; a null label does nothing.
     */
    public void setTagViewValue(Serializable serializable){
        if (serializable == null)
            return;
        CommunityObject.Label item = (CommunityObject.Label) serializable;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        touchView = new TagView(getContext());
        View.OnClickListener listener2 = null;
        if (tagType== 2)
            listener2 = listener;
        touchView.setValue(item,listener2);
        tagViews.add(touchView);
        layout.addView(touchView,params);
        ViewTreeObserver vto2 = touchView.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the placement runs once.
                touchView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LayoutParams layoutParams = (LayoutParams) touchView.getLayoutParams();
                // A point past the overlay's middle makes the box extend leftward from it. With a
                // 1000 px overlay and startX 700 the tag is flipped, and its left margin becomes
                // 700 minus its width.
                if (startX > layout.getWidth()*0.5)
                    touchView.changeDirection();
                if (touchView.direction.equals("right"))
                    layoutParams.leftMargin = (int) (startX - touchView.getWidth());
                else layoutParams.leftMargin = (int) startX;
                layoutParams.topMargin = (int) (startY - (touchView.getHeight()/2));
                touchView.setLayoutParams(layoutParams);
                updateLocation(touchView);
            }
        });
    }

    /**
     * Fits the item's pixel size into parentWidth by parentHeight in two passes. A portrait or
     * square image, or one taller than the bound, is first scaled to full height; then one wider
     * than the bound, or at least as wide as it is tall, is scaled to full width. With a 1080 by
     * 1800 bound, 1000x2000 becomes 900x1800 and 2000x1000 becomes 1080x540.
     */
    public void showImage(){
        CommunityObject.ImageItem item = (CommunityObject.ImageItem) getTag();
        RelativeLayout.LayoutParams params = (LayoutParams) media.getLayoutParams();
        RelativeLayout.LayoutParams params2 = (LayoutParams) layout.getLayoutParams();
        int height = item.getHeight();
        int width = item.getWidth();

        if (height>parentHeight||height>=width) {//按高度缩放
            height = parentHeight;
            float scale = (float) item.getHeight()/parentHeight;
            width = (int) (item.getWidth()/scale);
        }
        if (width>parentWidth||width>=height) {//按宽度缩放
            width = parentWidth;
            float scale = (float) item.getWidth()/parentWidth;
            height = (int) (item.getHeight()/scale);
        }
        //保持tag位置对齐图片
        params2.height = height;
        params2.width = width;
        params.height = height;
        params.width = width;
        media.setLayoutParams(params);
        layout.setLayoutParams(params2);
        // The crop path wins over the image URL; with neither, the sizes are still set but nothing
        // is loaded.
        String path = item.getCropPath();
        if (!TextUtil.isString(path))
            path = item.getImageUrl();
        if (!TextUtil.isString(path)) return;
        // The second argument is true when the shown height is more than twice the width, as for
        // 400x900.
        media.showImg(path,height>(width*2));//长图展示
    }

    /**
     * Skipped once tags exist, so calling it again on the same view adds no duplicates.
     */
    public void showTags(){
        CommunityObject.ImageItem item = (CommunityObject.ImageItem) getTag();
        if (tagViews.size()<=0) {//未有视图存在时填充list
            if (item.getLabelList() == null) return;
            for (int pos = 0; pos < item.getLabelList().size(); pos++) {
                addTag((CommunityObject.Label) item.getLabelList().get(pos));
            }
        }
    }

    /**
     * Given only to mode 2 tags; starts ProductActivity with the clicked tag's label.
     */
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            CommunityObject.Label label = (CommunityObject.Label) v.getTag();
            StartUtil util = new StartUtil(context);
            util.setSerializable(label);
            util.startForActivity(ProductActivity.class);
        }
    };

    /**
     * Saves a tag's anchor back into its label as percentages. The anchor is 7 px right of the
     * left margin, or 7 px left of the right edge when the tag faces right, and vertically the
     * tag's centre: a left-facing tag at margin 293 in a 1000 px overlay stores x 30.
     */
    private void updateLocation(TagView view) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        int top = params.topMargin;
        int left = params.leftMargin;
        top = top + view.getHeight()/2;
        left = left + 7;
        switch (view.direction){
            case "right":
                left = left + view.getWidth() - 14;
                break;
            default:
                break;
        }
        view.updateLocation(getLocation(left,layout.getWidth()),getLocation(top,
                layout.getHeight()));
    }

    /**
     * Float division, so a zero total gives Infinity or NaN rather than an exception.
     */
    private float getLocation(float left,float totle){
        return (left*100)/totle;
    }
}
