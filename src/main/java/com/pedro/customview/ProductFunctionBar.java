/*
 * Filter bar with sort, filter and display-mode text buttons. One listener given to
 * setOnClickListener is shared by all three, and the Click base class highlights the tapped button
 * by resetting the others to the base colour. setCheck swaps the arrow state of the sort and
 * filter labels so that at most one shows as checked, and setBack restores all colours and arrows.
 */
package com.pedro.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pedro.app.R;
import com.pedro.utils.TextUtil;

/**
 * 	商品搜索结果 分类页面 功能条
 *
 */
public class ProductFunctionBar extends RelativeLayout {

	private TextView order; // 排序
	private TextView filter; // 筛选
	private TextView mode;   // 显示模式

	public ProgressBar progressBar;
	
	public boolean isHead = true;
	
	public ProductFunctionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.product_function_bar, this,true);
		order = findViewById(R.id.p_function_order);
		filter = findViewById(R.id.p_function_filter);
		mode = findViewById(R.id.p_function_mode);
		progressBar = findViewById(R.id.limit_marketing_progress_bar);
		
		// Initial state: all three labels in bg_black and both arrows unchecked.
		setBack();  // 初始化两边显示
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		order.setOnClickListener(l);
		mode.setOnClickListener(l);
		filter.setOnClickListener(l);
	}
	
    /**
     * 	点击TextView的通用响应
     *
     */
	public abstract class Click implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Maps each button id to the index setTextColor expects (sort 1, mode 2, filter 3).
			// Other ids leave the colours unchanged.
			switch (v.getId()) {
			// 排序
			case R.id.p_function_order:
				setTextColor(1);
				break;
			// 显示模式
			case R.id.p_function_mode:
				setTextColor(2);
				break;
			// 筛选
			case R.id.p_function_filter:
				setTextColor(3);
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * 	点击TextView的焦点变化
	 * @param i
	 */
	private void setTextColor(int i){
		// All three are reset to bg_txt first, so that only the button for i ends in bg_black. Any
		// other i leaves all three in bg_txt.
		order.setTextColor(getResources().getColor(R.color.bg_txt));
		mode.setTextColor(getResources().getColor(R.color.bg_txt));
		filter.setTextColor(getResources().getColor(R.color.bg_txt));
		switch (i) {
		case 1:
			order.setTextColor(getResources().getColor(R.color.bg_black));
			break;
		case 2:
			mode.setTextColor(getResources().getColor(R.color.bg_black));
			break;
		case 3:
			filter.setTextColor(getResources().getColor(R.color.bg_black));
			break;
		}
	}
	
	/**
	 * 	恢复各个button的文字颜色
	 */
	private void textColorReset(){
		// Unlike setTextColor, this puts every button in bg_black.
		order.setTextColor(getResources().getColor(R.color.bg_black));
		mode.setTextColor(getResources().getColor(R.color.bg_black));
		filter.setTextColor(getResources().getColor(R.color.bg_black));
	}
	
	/**
	 * 	恢复button到初始样式
	 */
	public void setBack(){
		textColorReset();
		setCheck(null, false);
	}
	
	/**
	 * 	功能条点击时 排序筛选判断样式
	 * @param v
	 * @param isCheck 
	 */
	public void setCheck(View v, boolean isCheck){
		// A null view resets both arrows to unchecked.
		if(v==null){
			filter.setText(TextUtil.getArrow( getContext(), false, getResources().getString(R.string.p_filter)));
			order.setText(TextUtil.getArrow( getContext(), false, getResources().getString(R.string.p_order)));
		}else {
			switch (v.getId()) {
			case R.id.p_function_filter:
				// Checking filter unchecks sort, so the two never show checked together.
				// Unchecking changes only the filter label.
				if(isCheck){
					filter.setText(TextUtil.getArrow( getContext(), true, getResources().getString(R.string.p_filter)));
					order.setText(TextUtil.getArrow( getContext(), false, getResources().getString(R.string.p_order)));
				}else {
					filter.setText(TextUtil.getArrow( getContext(), false, getResources().getString(R.string.p_filter)));
				}
				break;
			case R.id.p_function_order:
				// Mirror of the filter case: checking sort unchecks filter. Clicks on the mode
				// button fall to default and change no arrow.
				if(isCheck){
					order.setText(TextUtil.getArrow( getContext(), true, getResources().getString(R.string.p_order)));
					filter.setText(TextUtil.getArrow( getContext(), false, getResources().getString(R.string.p_filter)));
				}else {
					order.setText(TextUtil.getArrow( getContext(), false, getResources().getString(R.string.p_order)));
				}
				break;
			default:
				break;
			}
		}
	}
	
}
