package com.lornetec.live800lib.live800sdk.lib.inputview.config;

/**
 * One button of the input bar: the drawables for its normal, selected and pressed looks, whether
 * it keeps a selected look after a click, and what a click does.
 */
public abstract class IconConfig {

    private int normalRes; //默认图标
    private int selectRes; //选中图标
    private int highlightRes; //按下图标
    private boolean haveSelectStatus; //是否有选中状态

    public IconConfig(int normalRes, int selectRes, int highlightRes, boolean haveSelectStatus) {
        this.normalRes = normalRes;
        this.selectRes = selectRes;
        this.highlightRes = highlightRes;
        this.haveSelectStatus = haveSelectStatus;
    }

    public int getHighlightRes() {
        return highlightRes;
    }

    public int getNormalRes() {
        return normalRes;
    }

    public int getSelectRes() {
        return selectRes;
    }

    public boolean isHaveSelectStatus() {
        return haveSelectStatus;
    }

    public abstract void onClick();
}
