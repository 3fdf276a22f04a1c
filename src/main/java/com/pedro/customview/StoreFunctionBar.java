/*
 * Bar with three tappable text views; the first two show a province and a city with an arrow from
 * TextUtil.getArrow. Tapping one through the bar's own abstract OnClickListener disables the other
 * views and redraws the tapped label with the arrow flag set. The third view, or a new setProvince
 * or setCity call, re-enables all three. Empty names fall back to the default address strings.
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

public class StoreFunctionBar extends RelativeLayout{
	/**
	 * Field initializers run after the RelativeLayout constructor, so getResources is ready here.
	 * These defaults are shown until a caller sets real names.
	 */
	private String 
		province = getResources().getString(R.string.s_address_1),
		city = getResources().getString(R.string.s_address_2);
	private TextView
		provinceView,
		cityView,
		extraView;
	
	public StoreFunctionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.store_function_bar, this, true);
		provinceView = findViewById(R.id.store_function_a1);
		cityView = findViewById(R.id.store_function_a2);
		extraView = findViewById(R.id.store_function_a3);
		setProvince(province);
		setCity(city);
	}
	
	private void reset(){
		provinceView.setEnabled(true);
		cityView.setEnabled(true);
		extraView.setEnabled(true);
	}
	
	/**
	 * Setting a name also clears any selection left by clickEnabled and redraws the arrow with the
	 * flag off.
	 */
	public void setProvince(String province){
		if(!TextUtil.isString(province)){
			province = getResources().getString(R.string.s_address_1);
		}
		provinceView.setText(TextUtil.getArrow(getContext(), false, province));
		this.province = province;
		reset();
	}
	
	public void setCity(String city){
		if(!TextUtil.isString(city)){
			city = getResources().getString(R.string.s_address_2);
		}
		cityView.setText(TextUtil.getArrow(getContext(), false, city));
		this.city = city;
		reset();
	}
	
	/**
	 * Takes the bar's inner OnClickListener, not View.OnClickListener, so this overloads the View
	 * method rather than replacing it; one listener serves all three views.
	 */
	public void setOnClickListener(OnClickListener listener){
		provinceView.setOnClickListener(listener);
		cityView.setOnClickListener(listener);
		extraView.setOnClickListener(listener);
	}
	
	/**
	 * For example, tapping store_function_a2 leaves only the city enabled, with the flagged arrow.
	 * All three stay that way until setProvince or setCity runs, since the disabled third view
	 * can't be tapped.
	 */
	private void clickEnabled(int id){
		provinceView.setEnabled(false);
		cityView.setEnabled(false);
		extraView.setEnabled(false);
		switch (id) {
		case R.id.store_function_a1:
			provinceView.setText(TextUtil.getArrow(getContext(), true, province));
			provinceView.setEnabled(true);
			break;
			
		case R.id.store_function_a2:
			cityView.setText(TextUtil.getArrow(getContext(), true, city));
			cityView.setEnabled(true);
			break;
			
		case R.id.store_function_a3:
			reset();
			break;

		default:
			break;
		}
	}
	
	/**
	 * As a non-static inner class it needs a bar instance to be created. A subclass that overrides
	 * onClick must call super.onClick to keep the selection behavior.
	 */
	public abstract class OnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			clickEnabled(v.getId());
		}
	}
	
	
}
