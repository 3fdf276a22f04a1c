/*
 * A ring progress indicator drawn as a full light ring, a filled centre disc and an arc that grows
 * from the top. It has no timer of its own: each showProgress() call moves the arc one fixed step.
 * isCancel switches the centre disc colour, and stop() resets the colours and sets the arc back to
 * zero.
 */
package com.lornetec.live800lib.live800sdk.ui.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CustomProgressbar extends View {

    private int mFirstColor = 0xFFECF3F9;//第一颜色的圈完整的圈
    private int mSecondColor = 0xFFCCE4EE;//第二颜色的圈 不完整的圈
    private int arcColor = 0xFFCCE4EE;
    private int mCircleWidth = 15;//圈的宽度
    private float mProgress = 0;//当前进度
    private float speed = 16;//旋转的速率
    private int padding = 25;//中心实心圆与圆环的距离
    public boolean isCancel = false;
    /**
     * This one rectangle is reused by every onDraw call instead of a new one being allocated each
     * frame.
     */
    public RectF rectF = new RectF();

    private Paint mPaint;

    public CustomProgressbar(Context context) {
        this(context, null);
    }

    public CustomProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
    }

    /**
     * A null argument throws a NullPointerException when it is unboxed into the boolean field.
     */
    public void isCancel(Boolean isCancel){
        this.isCancel = isCancel;
        if(isCancel){
            arcColor = 0xFFF7E2E1;
        }else{
            arcColor = 0xFFCCE4EE;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //圆心的位置默认是在正中心
        int mCenter = getWidth() / 2;
        // mCircleWidth / 2 is integer division and gives 7. A 200 px wide view therefore gets
        // radius 93 and a centre disc of radius 68.
        int radius = mCenter - mCircleWidth / 2; //半径


        mPaint.setStrokeWidth(mCircleWidth); //设置圆环的宽度
        mPaint.setAntiAlias(true); //消除锯齿
        mPaint.setStyle(Paint.Style.STROKE); //设置空心

        RectF oval = rectF;   //圆环的形状

        oval.set(mCenter - radius, mCenter - radius, mCenter + radius, mCenter + radius);//用于定义的圆弧的形状和大小的界限


        //第一颜色的完整圆环
        mPaint.setColor(mFirstColor); //设置圆环的颜色
        canvas.drawCircle(mCenter, mCenter, radius, mPaint); //完整的圆环


        mPaint.setColor(arcColor);//中心点的背景，视觉错位的效果
        mPaint.setStyle(Paint.Style.FILL); //实心的
        canvas.drawCircle(mCenter, mCenter, radius - padding, mPaint); //中心的实心圆


        //第二颜色的圆环，不完整的
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mSecondColor);
        // The arc is drawn last so that it lies over the full ring.
        canvas.drawArc(oval, -90, mProgress, false, mPaint);
    }

    //进度条转动一步
    public void showProgress(){
        if (mProgress < 360) {//当进度不到360的时候就前进一步并重绘
            // Each step is 16 / 60 / 1000 * 360 = 0.096 degrees, so 3750 calls fill the circle.
            // Math.min keeps the last step from going past 360.
            mProgress = Math.min(mProgress + speed/60/1000*360, 360);
            postInvalidate();
        }
    }
    public void stop(){
        mFirstColor = 0xFFECF3F9;//第一颜色的圈完整的圈
        mSecondColor = 0xFFCCE4EE;//第二颜色的圈 不完整的圈
        arcColor = 0xFFCCE4EE;
        mProgress = 0;//当前进度
        postInvalidate();
    }
}
