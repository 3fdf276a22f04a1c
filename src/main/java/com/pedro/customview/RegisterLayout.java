/*
 * One row of a registration form, showing a label and an input for a single attribute. setValue
 * must run before getValue or getAttrbute, because both read the stored attribute. For a gender
 * attribute, the input stops taking focus and taps go to the gender listener, and the chosen label
 * is turned into male or female on read.
 */
package com.pedro.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pedro.app.R;
import com.pedro.entity.RegisterObject;
import com.pedro.utils.TextUtil;

public class RegisterLayout extends RelativeLayout{

	public RegisterObject.Attributes attr;
	
	private TextView name;
	private EditText edit;
	
	public RegisterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public RegisterLayout(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.register_layout, this, true);
		name = findViewById(R.id.layout_register_name);
		edit = findViewById(R.id.layout_register_edit);
	}
	
	public void setValue(RegisterObject.Attributes attr){
		this.attr = attr;
		name.setText(attr.getName());
		if(attr.getType().equals("gender")){
			edit.setFocusable(false);
			edit.setFocusableInTouchMode(false);
			// This captures the listener held at this moment, so setGenderListener must be called
			// before setValue.
			edit.setOnClickListener(genderListener);
		}
	}
	
	public String getValue(){
		String value = edit.getText().toString();
		if(attr.getType().equals("gender")){
			if(TextUtil.isString(value)){
				// Any other non-empty text, and empty text, is returned unchanged.
				if(value.equals("男")){
					value="male";
				}else if(value.equals("女")){
					value="female";
				}
			}
		}
		return value;
	}
	
	public String getAttrbute(){
		// Fills the attribute string resource with the attribute id.
		return String.format(getResources().getString(R.string.attribute), attr.getId());
	}
	
	private OnClickListener genderListener;
	
	public void setGenderListener(OnClickListener genderListener){
		this.genderListener = genderListener;
	}
}
