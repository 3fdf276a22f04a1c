/*
 * Wrapping row layout: children are placed left to right, and a new line starts when the next
 * child would exceed the width inside the padding. onMeasure runs this wrapping with margins to
 * report the widest line and the sum of line heights. onLayout repeats it to rebuild mAllViews and
 * mLineHeight, the children and height of each line, and then positions each child. Both passes
 * cast child params to MarginLayoutParams, which generateLayoutParams supplies for children
 * inflated from XML.
 */
package com.pedro.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * Rebuilt from scratch on every onLayout; index i of both lists describes the same line.
     */
    private List<List<View>> mAllViews = new ArrayList<>();
    private List<Integer> mLineHeight   =   new ArrayList<>();

    public FlowLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public FlowLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widgthMeasureSpec, int heightMeasureSpec) {
        // Size and mode given by the parent
        int widthSize = MeasureSpec.getSize(widgthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widgthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Total width and height of the content
        int width = 0;
        int height = 0;

        // Width and height of the current line
        int lineWidth = 0;
        int linehight = 0;

        int count = getChildCount();
        for(int i=0;i<count;i++) {
            View child  =   getChildAt(i);
            // measureChild subtracts only this layout's padding, not the child's margins; the
            // margins are added to the measured size just below.
            measureChild(child, widgthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams)child.getLayoutParams();
            // Child size including its margins
            int childWidth  =   child.getMeasuredWidth()+marginLayoutParams.leftMargin+marginLayoutParams.rightMargin;
            int childHeight =   child.getMeasuredHeight()+marginLayoutParams.topMargin+marginLayoutParams.bottomMargin;
            // Child does not fit: start a new line
            if(lineWidth+childWidth>widthSize-getPaddingLeft()-getPaddingRight()){
                width   =   Math.max(width, lineWidth);
                height  +=  linehight;
                lineWidth   =   childWidth;
                linehight   =   childHeight;
            }
            else{
                // Child fits on the current line
                lineWidth   +=  childWidth;
                linehight = Math.max(linehight,childHeight);
            }

            // Account for the last line
            if(i==count-1){
                width   =   Math.max(lineWidth, width);
                height  +=  linehight;
            }
        }
        // Use the content size unless the size is exact
        if(widthMode!=MeasureSpec.EXACTLY){
            widthSize   =   width+getPaddingLeft()+getPaddingRight();
        }
        if(heightMode!=MeasureSpec.EXACTLY){
            heightSize  =   height+getPaddingTop()+getPaddingBottom();
        }

        setMeasuredDimension(widthSize,heightSize);
    }

    /**
     *
     * 存储所有的View，按行記録
     *
     * */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mAllViews.clear();
        mLineHeight.clear();

        // The width actually assigned by the parent, not the measure spec.
        int width       =   getWidth();
        int lineWidth   =   0;
        int lineHeight  =   0;

        List<View> lineViews = new ArrayList<>();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();
            int childWidth =   child.getMeasuredWidth();
            int childHeight =   child.getMeasuredHeight();

            // Child does not fit: close the current line
            if(childWidth+lineWidth+marginLayoutParams.leftMargin+marginLayoutParams.rightMargin
                    >width-getPaddingLeft()-getPaddingRight()){
                mLineHeight.add(lineHeight);
                mAllViews.add(lineViews);
                //Reset column count and column high
                lineHeight  =   marginLayoutParams.topMargin+childHeight+marginLayoutParams.bottomMargin;
                lineWidth   =   0;
                lineViews   =   new ArrayList<>();
            }
            lineWidth   +=  childWidth + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            lineHeight  =   Math.max(lineHeight, marginLayoutParams.topMargin+childHeight + marginLayoutParams.bottomMargin);
            lineViews.add(child);
        }

        // Record the last line
        mLineHeight.add(lineHeight);
        mAllViews.add(lineViews);

        // Place the children line by line
        int left    =   getPaddingLeft();
        int top     =   getPaddingTop();

        int lineNum =   mAllViews.size();

        for (int i = 0; i < lineNum; i++) {
            List<View> views    =   mAllViews.get(i);
            lineHeight  =   mLineHeight.get(i);

            for (int j = 0; j < views.size(); j++) {
                View child = views.get(j);
                // GONE children are not placed and do not advance left.
                if(child.getVisibility()==View.GONE){continue;}

                MarginLayoutParams marginLayoutParams = (MarginLayoutParams)child.getLayoutParams();
                // Left, top, right and bottom of the child
                int lc = left+marginLayoutParams.leftMargin;
                int tc = top + marginLayoutParams.topMargin;
                int rc = lc+child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);
                left    +=  child.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            }
            // Each line restarts at the left padding and moves down by its recorded height,
            // margins included.
            left    =   getPaddingLeft();
            top     +=  lineHeight;
        }
    }

    /**
     *
     * Children use margin layout params
     *
     * */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return new MarginLayoutParams(getContext(), attributeSet);
    }
}
