/*
 * A round record button that animates between a ready look and a recording look. show(int) sets
 * the state and cancels any running animation. On entering recording it starts two daemon Timer
 * tasks that tick every 16 ms: one sweeps an arc round the ring over 8 s, the other shrinks the
 * centre square and tightens its corners over 200 ms. The tasks only update shared fields and call
 * postInvalidate, and onDraw paints from those fields.
 */
package com.lornetec.live800lib.live800sdk.ui.view.mediaprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class MediaProgressbar extends View {


    private int type = READY;                      //loading的状态 0：正常 1：录音 2：发送
    private final long zoomAnimationMillisecond = 200;              //点击录音时按钮缩放的动画时间
    private final long circleAnimationMillisecond = 8000;           //点击录音时圆变化的动画时间
    private int mFirstColor = 0xFF424242;                           //圆的颜色
    private int mSecondColor = 0xFF6ECAEE;                          //圆弧颜色
    private float coefficient = 0.6f;                               //正方形缩放大小系数
    private int circularColor = 0xFFFF4A4A;                         //长方形颜色
    private int mCircleWidth = 4;                                   //圆的宽度
    private float angle;                                            //动画过程中弧形扫过的角度
    private int ArcPx = 20;                                         //动画完成后录音按钮弧度
    /**
     * Corner radius of the centre square while recording. The zoom task moves it from
     * initialRadius down to ArcPx.
     */
    private float AngleLength;
    private int padding = 20;                                       //长方形边界和圆的距离
    private Timer circularTimer = null;
    private Timer zoomTimer = null;
    private float radius;                                           //圆的半径
    private float initialRadius;                                    //原始的半径
    /**
     * Half-size passed as k while recording. The zoom task shrinks it from initialRadius to
     * initialRadius * coefficient.
     */
    private float rectangleLength;
    private long refreshUITime = 16;
    private int center;                                             //圆的圆心
    private Paint mPaint;
    private Long circularTaskTime = (long) 0;       //圆形变化累计时间
    private long rectangleTaskTime = 0;        //正方形变化累计时间

    /**
     * This constructor sets no click listener, so the view only changes state through show().
     */
    public MediaProgressbar(Context context) {
        super(context);
        mPaint = new Paint();
    }

    public MediaProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaProgressbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        // Passing the current state lets show() flip it: a tap while ready starts recording, a tap
        // while recording returns to ready, and a tap when ended stays ended.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show(type);
            }
        });
    }

    private void drawArc(Canvas canvas) {
        RectF oval = new RectF(center - radius, center - radius, center
                + radius, center + radius);

        mPaint.setStrokeWidth(mCircleWidth);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mSecondColor);
        // Start angle -90 is the top of the ring, and the arc sweeps clockwise by angle, e.g. 180
        // degrees after 4000 ms.
        canvas.drawArc(oval, -90, angle, false, mPaint);
    }

    //画出外圆
    private void drawCircle(Canvas canvas) {
        mPaint.setStrokeWidth(mCircleWidth);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mFirstColor);
        canvas.drawCircle(center, center, radius, mPaint);
    }

    //画出中间的圆角正方形
    private void drawRoundedRectangle(Canvas canvas, float k, float j) {
        // padding is taken off the half-size k, so k = 98 gives a square of half side 78 around
        // the centre. j is the corner radius.
        RectF r = new RectF(center - (k - padding),
                center - (k - padding), center + (k - padding),
                center + (k - padding));
        mPaint.setColor(circularColor);
        mPaint.setStrokeWidth(mCircleWidth);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(r, j, j, mPaint);
    }

    private void resetCircularTimer() {
        //取消定时器
        if (circularTimer != null) {
            circularTimer.cancel();
            circularTimer = null;
        }
    }

    private void resetZoomTimer() {
        if (zoomTimer != null) {
            zoomTimer.cancel();
            zoomTimer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        center = getWidth() / 2; //获取圆心的x坐标
        // For a 200 px wide view, center is 100 and radius is 100 - 4 / 2 = 98. The height is not
        // used.
        radius = center - mCircleWidth / 2; //圆环的半径 = 圆心x坐标 - 圆环宽度的一半
        // The first drawn radius is kept as the base for the animations. show(READY) reads it, so
        // it is 0 until the view has been drawn once.
        if (initialRadius == 0) {
            initialRadius = radius;
        }
        if (type == READY) {  //常态
            drawRoundedRectangle(canvas, radius, radius);
            drawCircle(canvas);
        } else if (type == RECORDING) { //录音
            drawCircle(canvas);
            drawArc(canvas);
            drawRoundedRectangle(canvas, rectangleLength, AngleLength);
        } else if (type == END) {
            drawRoundedRectangle(canvas, radius, radius);
        }
    }

    public static final int READY = 0;
    public static final int RECORDING = 1;
    public static final int END = 2;

    /**
     * @param type 当前状态，0：录音初始图标 1：录音中 2：结束；0和1之间切换
     */
    public void show(int type) {
        //根据不同的状态设置不同的绘制内容
        this.type = type;
        // Both timers are cancelled first so that no earlier animation keeps writing angle or the
        // square sizes after the state changes.
        resetCircularTimer();
        resetZoomTimer();

        if (this.type == RECORDING) { //录音中再次点击则恢复初始状态
            this.type = READY;
            postInvalidate();
        } else if (this.type == READY) {
            this.type = RECORDING;
            //初始化计时器累计
            circularTaskTime = (long) 0;
            rectangleTaskTime = 0;
            rectangleLength = initialRadius - padding;
            AngleLength = initialRadius - padding;
            TimerTask circularTask = new TimerTask() {
                @Override
                public void run() {
                    // Clamped to 8000 ms so the sweep ends at exactly 360 and the task cancels
                    // itself. That takes 500 ticks of 16 ms.
                    if (circularTaskTime + refreshUITime >= circleAnimationMillisecond) {
                        circularTaskTime = circleAnimationMillisecond;
                        cancel();
                    } else {
                        circularTaskTime += refreshUITime;
                    }
                    //8000ms执行一圈
                    angle = (float) (circularTaskTime * 1.0 / circleAnimationMillisecond * 360);
                    postInvalidate();
                }
            };

            // Timer(true) runs the task on a daemon thread. That is why postInvalidate, not
            // invalidate, is used to request each redraw.
            circularTimer = new Timer(true);
            circularTimer.schedule(circularTask, 0, refreshUITime);

            TimerTask zoomTask = new TimerTask() {
                @Override
                public void run() {
                    // Time advances 16 ms per tick. On the 13th tick (192 + 16 = 208) it is
                    // clamped to 200 and the task cancels itself. With initialRadius 98, k ends at
                    // 98 * 0.6 = 58.8 (half side 38.8 after padding) and the corner radius ends at
                    // ArcPx = 20.
                    if (rectangleTaskTime + refreshUITime >= zoomAnimationMillisecond) {
                        rectangleTaskTime = zoomAnimationMillisecond;
                        cancel();
                    } else {
                        rectangleTaskTime += refreshUITime;
                    }
                    //正方形
                    rectangleLength = (float) (initialRadius - (initialRadius - initialRadius * 1.0 * coefficient)
                            * rectangleTaskTime / zoomAnimationMillisecond);
                    //长方形
                    AngleLength = initialRadius
                            - (initialRadius - ArcPx)
                            * rectangleTaskTime / (float) zoomAnimationMillisecond;
                    postInvalidate();
                }
            };
            zoomTimer = new Timer(true);
            zoomTimer.schedule(zoomTask, 0, refreshUITime);
        } else if (this.type == END) {
            // Ending cancels the timers above and redraws. Any other type value is stored but
            // triggers no redraw.
            postInvalidate();
        }
    }
}
