/*
 * Bottom-anchored popup holding a WheelView and a confirm text. The window is built once in the
 * constructor and reused by every showPopup. setItems loads the wheel and returns it to the first
 * item, and the confirm listener decides what happens with the selection. Tapping the out view
 * closes the popup.
 */
package com.pedro.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pedro.app.R;

import java.util.List;

public class WheelPopup {
	private PopupWindow window;
	private Context context;
	private View parent;
	private WheelView wheel;
	private View out;
	private TextView next;
	
	/**
	 * createPopup runs here, so setItems, setListener and the other setters can be used right
	 * after construction.
	 */
	public WheelPopup(Context context,View parent) {
		this.context = context;
		this.parent = parent;
		createPopup();
	}
	
	/**
	 * 创建画染
	 * */
	private void createPopup(){
		RelativeLayout view = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.popu_wheel, null);
		wheel = view.findViewById(R.id.popup_wheel_view);
		next = view.findViewById(R.id.popup_wheel_next);
		out = view.findViewById(R.id.popup_wheel_out);
		out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		window = new PopupWindow(context);
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setFocusable(true);
		// Touches outside the window dismiss it too, alongside the out view's click handler.
		window.setOutsideTouchable(true);
		window.setAnimationStyle(R.style.PopupAnimation);
		window.setContentView(view);
	}
	
	public void setItems(List<?> list){
		wheel.setItems(list);
		// Selection goes back to index 0 each time items are loaded.
		wheel.setSeletion(0);
	}
	
	public void showPopup(){
		// The parent only supplies the window token for placement; the window itself is
		// MATCH_PARENT in both directions.
		window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		window.update();
	}
	
	public void dismiss(){
		window.dismiss();
	}
	
	public WheelView getWheel(){
		return wheel;
	}
	
	public void setNextText(String str){
		next.setText(str);
	}
	
	/**
	 * Both setListener overloads replace the confirm view's click listener, so only the last one
	 * set runs; this overload leaves dismissing to the caller.
	 */
	public void setListener(View.OnClickListener listener){
		next.setOnClickListener(listener);
	}

	public void setListener(final Wheel1Listener listener){
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.item1(wheel.getSeletedIndex());
			}
		});
	}

	/**
	 * Told the index of the item chosen when the wheel is confirmed; the popup closes first.
	 */
	public interface Wheel1Listener {
		void item1(int p);
	}
	
	/**
	 * Runs on any dismissal: an outside tap, the out view, confirmation through Wheel1Listener, or
	 * a direct dismiss call.
	 */
	public void setDismissListener(PopupWindow.OnDismissListener listener){
		window.setOnDismissListener(listener);
	}
	
}
