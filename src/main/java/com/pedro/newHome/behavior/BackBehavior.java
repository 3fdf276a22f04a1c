/*
 * Moves a CoordinatorLayout child vertically in step with an AppBarLayout, in the opposite
 * direction to the bar's Y offset and scaled by 11/9.
 */
package com.pedro.newHome.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 滑动控制器
 *
 * */
public class BackBehavior extends CoordinatorLayout.Behavior {
    public BackBehavior() {
    }

    public BackBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return dependency instanceof AppBarLayout; //提供了视图间依赖的预期条件
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        if (dependency instanceof AppBarLayout){ //如果是我们期望的依赖，即AppBarLayout，就进行平移
            // Example: with the bar scrolled to y = -90, s is -110 and the child is translated
            // down by 110 px; the int cast truncates toward zero.
            float s = dependency.getY() * 11 / 9;
            child.setTranslationY(-(int)s);
        }
        // Reports a change on every call, so the CoordinatorLayout treats the child as moved.
        return true;
    }
}
