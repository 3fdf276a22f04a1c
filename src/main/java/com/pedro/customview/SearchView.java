/*
 * Search box that inflates its layout, applies an optional hint and icon from XML attributes, and
 * tracks the typed text. Every edit updates searchStr and shows the clear button only when
 * TextUtil.isString accepts the text. It then passes the text to the registered RunSearchListener.
 * The clear button empties the field, which runs that same path.
 */
package com.pedro.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pedro.app.R;
import com.pedro.utils.TextUtil;

public class SearchView extends RelativeLayout{
	private ImageView clear;
	private ImageView icon;
	private EditText edit;
	private String searchStr;
	private RunSearchListener runListener;
	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.search_view, this, true);
		clear = findViewById(R.id.search_clear);
		icon = findViewById(R.id.search_icon);
		edit = findViewById(R.id.search_edit);
		// Styleable entries are read by position. Index 4 is used as the hint, applied only when
		// TextUtil.isString accepts it. Index 5 is used as the icon, falling back to
		// R.mipmap.main_search.
		TypedArray attri = context.obtainStyledAttributes(attrs, R.styleable.SearchView);
		if(attri!=null){
			String hint = attri.getString(4);
			if(TextUtil.isString(hint)){
				edit.setHint(hint);
			}
			icon.setImageResource(attri.getResourceId(5, R.mipmap.main_search));
			attri.recycle();
		}
		// The tint is applied after the icon is chosen, so a custom icon from XML is tinted too.
		icon.setColorFilter(context.getResources().getColor(R.color.bg_state_txt));
		edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every change, including setText calls from code, so the listener also
				// fires for the clear button's empty string.
				searchStr = s.toString();
				if(TextUtil.isString(searchStr)){
					clear.setVisibility(View.VISIBLE);
				}else{
					clear.setVisibility(View.GONE);
				}
				if(runListener!=null){
					runListener.run(searchStr);
				}
			}
		});
		clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit.setText("");
			}
		});
		
	}
	
	public void setEditHint(String hint){
		edit.setHint(hint);
	}
	
	/**
	 * Null until the first edit, since searchStr is only assigned in afterTextChanged.
	 */
	public String getSearchStr(){
		return searchStr;
	}
	
	/**
	 * Forwards IME editor actions, separately from the per-edit RunSearchListener.
	 */
	public void setOnSearchListener(TextView.OnEditorActionListener listener){
		edit.setOnEditorActionListener(listener);
	}
	
	/**
	 * Only one listener is kept; a later call replaces it, and null stops the callbacks.
	 */
	public void setRunSearch(RunSearchListener listener){
		runListener = listener;
	}
}
