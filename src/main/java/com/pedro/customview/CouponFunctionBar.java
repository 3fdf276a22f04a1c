/*
 * Three-choice selector bar: clickEnabled first resets all three text views to the unselected
 * color and arrow text, then marks the one whose view id matches as selected. The nested abstract
 * OnClickListener calls clickEnabled with the clicked view's id, so handlers built from it update
 * the highlight before any behaviour they add. setDefalut selects the first choice.
 */
package com.pedro.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pedro.app.R;
import com.pedro.utils.TextUtil;

public class CouponFunctionBar extends RelativeLayout {

    private TextView canUseView;
    private TextView alreadyUseView;
    private TextView failedView;
    /**
     * Field initializers run after the RelativeLayout constructor returns, so getResources() is
     * available here.
     */
    private int color_select = getResources().getColor(R.color.bg_black);
    private int color_lose = getResources().getColor(R.color.bg_txt);


    public CouponFunctionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.coupon_function_bar,this, true);
        canUseView = findViewById(R.id.coupon_function_b1);
        alreadyUseView = findViewById(R.id.coupon_function_b2);
        failedView = findViewById(R.id.coupon_function_b3);
    }

    public void setOnCanUse(OnClickListener onClickListener) {
        canUseView.setOnClickListener(onClickListener);
    }

    public void setOnAlreadyUse(OnClickListener onClickListener) {
        alreadyUseView.setOnClickListener(onClickListener);
    }

    public void setOnFailed(OnClickListener onClickListener) {
        failedView.setOnClickListener(onClickListener);
    }

    public void setDefalut(){
        clickEnabled(canUseView.getId());
    }

    /**
     * An id that matches none of the three cases leaves all three unselected.
     */
    private void clickEnabled(int id) {
        canUseView.setTextColor(color_lose);
        canUseView.setText(TextUtil.getArrow(getContext(),false,getResources().getString(R.string.coupon_k)));
        alreadyUseView.setTextColor(color_lose);
        alreadyUseView.setText(TextUtil.getArrow(getContext(),false,getResources().getString(R.string.coupon_y)));
        failedView.setTextColor(color_lose);
        failedView.setText(TextUtil.getArrow(getContext(),false,getResources().getString(R.string.coupon_s)));
        switch (id) {
            case R.id.coupon_function_b1:
                canUseView.setTextColor(color_select);
                canUseView.setText(TextUtil.getArrow(getContext(),true,getResources().getString(R.string.coupon_k)));
                break;
            case R.id.coupon_function_b2:
                alreadyUseView.setTextColor(color_select);
                alreadyUseView.setText(TextUtil.getArrow(getContext(),true,getResources().getString(R.string.coupon_y)));
                break;
            case R.id.coupon_function_b3:
                failedView.setTextColor(color_select);
                failedView.setText(TextUtil.getArrow(getContext(),true,getResources().getString(R.string.coupon_s)));
                break;
        }
    }

    /**
     * This nested type shadows View.OnClickListener inside the class, so the setOn... methods
     * accept only it. Because it is a non-static inner class, each instance needs an enclosing
     * bar, and a subclass that overrides onClick must call super.onClick to keep the highlight.
     */
    public abstract class OnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            clickEnabled(v.getId());
        }
    }
}
