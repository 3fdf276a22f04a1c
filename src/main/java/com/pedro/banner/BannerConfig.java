/*
 * Constants shared by Banner: indicator style codes, the two orientation codes, default indicator
 * size and spacing used as pixel fallbacks, the auto-play delay in milliseconds, and the default
 * auto-play and cycle flags.
 */
package com.pedro.banner;

public class BannerConfig {
    public static final int CIRCLE_INSIDE = 3;//圆点指示器在里边
    public static final int CIRCLE_BOTTOM = 1;//圆点指示器在底部
    public static final int CIRCLE_LEFT = 2;//圆点指示器在左边
    /**
     * Banner tests only for HORIZONTAL, so any other value picks the vertical pager.
     */
    public static final int HORIZONTAL = 11;//横向
    public static final int VERTICAL = 12;//竖向
    public static final int TEXT_RIGHT = 4;//序号指示器
    public static final int NOT_INDICATOR = 0;//没有指示器
    public static final int INDICATOR_SIZE = 8;//指示器大小
    public static final int PADDING_SIZE = 5;//指示器间距
    public static final int TIME = 3000;//banner图片切换时间
    public static final int DURATION = 500;//viewpager切换时间
    public static final boolean IS_AUTO_PLAY = true;//banner是否自动轮播
    public static final boolean IS_CYCLE = true;//banner是否支持无限轮播
}
