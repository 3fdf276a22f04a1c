/*
 * Pairs a drawable resource id and a string resource id with the callback run when its panel cell
 * is tapped; all three are fixed at construction.
 */
package com.lornetec.live800lib.live800sdk.lib.multipanel;

public class MultiPanelBean {

    int drawableRes;
    int strRes;
    MultiPanelBean.onClickListener onClickListener;

    public MultiPanelBean(int drawableRes, int strRes, MultiPanelBean.onClickListener onClickListener) {
        this.drawableRes = drawableRes;
        this.strRes = strRes;
        this.onClickListener = onClickListener;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public MultiPanelBean.onClickListener getOnClickListener() {
        return onClickListener;
    }

    public int getStrRes() {
        return strRes;
    }

    /**
     * Runs with no arguments when the cell is clicked.
     */
    public interface onClickListener {
        void onClick();
    }
}
