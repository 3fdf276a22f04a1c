/*
 * Bottom action bar for a return flow whose two buttons change meaning with an integer status.
 * setStatusNumber stores the status and sets which views show and what the next button says. The
 * click handlers installed in the constructor read that same status to pick which registered
 * listener runs. Callers register listeners through the setters, then move the bar between
 * statuses. The select-all checkbox and the whole-refund text pass their events straight to the
 * caller's listeners.
 */
package com.pedro.customview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pedro.app.R;
import com.pedro.utils.TextUtil;

public class ReturnBottomView extends RelativeLayout{
	/**
	 * Starts at -1, so before any setStatusNumber call the buttons act as in the first step: next
	 * and policy.
	 */
	private int status = -1;
	private LinearLayout check_layout;
	private RelativeLayout return_next;
	private TextView
		return_next_txt, 
		return_cancel, 
		next_point,
		pdt_return,
		pdt_return_point;
	private CheckBox check_all;
	private OnClickListener
		next,
		cancel,
		confirm,
		showAddress,
		submit,
		appeal,
		policy,
		after;
	public ReturnBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.return_bottom, this, true);
		check_layout = findViewById(R.id.return_bottom_check_layout);
		check_all = findViewById(R.id.return_bottom_check_all);
		pdt_return = findViewById(R.id.return_bottom_pdt_return);
		pdt_return_point = findViewById(R.id.return_bottom_pdt_return_point);
		return_cancel = findViewById(R.id.return_bottom_cancel);
		return_next = findViewById(R.id.return_bottom_next);
		return_next_txt = findViewById(R.id.return_bottom_next_txt);
		next_point = findViewById(R.id.return_bottom_next_point);
		setCancelText(getContext().getString(R.string.policy_return));
		// Dispatches by status: -1 runs next, 0 confirm, 1 showAddress, 2, 5 and 6 after, 3
		// submit, and any other status ignores the tap. The listener for the current status must
		// already be registered, since it is invoked directly.
		return_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (status) {
				case -1:
					next.onClick(v);
					break;
					
				case 0:
					confirm.onClick(v);
					break;
					
				case 1:
					showAddress.onClick(v);
					break;
					
				case 2:
				case 5:
				case 6:
					after.onClick(v);
					break;
					
				case 3:
					submit.onClick(v);
					break;
					
				default:
					break;
				}
			}
		});
		// Only statuses -1 (policy) and 0 (cancel) react; in every other status a tap on the
		// cancel text does nothing.
		return_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (status) {
				case -1:
					policy.onClick(v);
					break;
					
				case 0:
					cancel.onClick(v);
					break;
					
				default:
					break;
				}
			}
		});
		
	}
	
	/**
	 * Every cancel label passes through TextUtil.getUnderLineString, both the initial policy text
	 * and the status-0 cancel text.
	 */
	private void setCancelText(String str){
		return_cancel.setText(TextUtil.getUnderLineString(str));
	}
	
	/**
	 * Cases 1, 2, 3, 5 and 6 only show the next button and relabel it; views changed by earlier
	 * statuses stay as they were, so the order of calls matters. A status with no case, such as 4,
	 * is still stored, so it still changes how taps dispatch, but it changes no view.
	 */
	public void setStatusNumber(int status){
		this.status = status;
		switch (status) {
		case -1:
			// In the first step the next button starts disabled; the caller enables it through
			// setNextEnabled.
			setNextEnabled(false);
			check_layout.setVisibility(View.VISIBLE);
			return_cancel.setVisibility(View.VISIBLE);
			return_next.setVisibility(View.VISIBLE);
			next_point.setVisibility(View.VISIBLE);
			break;
			
		case 0:// 正确填写退货信息
			check_layout.setVisibility(View.GONE);
			return_cancel.setVisibility(View.VISIBLE);
			return_next.setVisibility(View.VISIBLE);
			next_point.setVisibility(View.VISIBLE);
			setCancelText(getContext().getString(R.string.cancel_return));
			return_next_txt.setText(getContext().getString(R.string.re_confirm));
			SpannableStringBuilder txt = new SpannableStringBuilder(getContext().getString(R.string.point_return_txt5));
			// Colors the characters at indices 1 to 6 of the point text, since end index 7 is
			// exclusive. The string resource must be at least 7 characters long, or setSpan
			// throws.
			txt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bg_price_n)), 1, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			next_point.setText(txt);
			break;
			
		case 1:// 退货信息确认无误
			return_next.setVisibility(View.VISIBLE);
			return_next_txt.setText(getContext().getString(R.string.get_return_address));
			break;
			
		case 2:// 退款信息确认无误
			return_next.setVisibility(View.VISIBLE);
			return_next_txt.setText(getContext().getString(R.string.after_sales));
			break;

		case 3:// 收货信息确认无误
			return_next.setVisibility(View.VISIBLE);
			return_next_txt.setText(getContext().getString(R.string.submit));
			break;
			
		case 5:
		case 6:
			return_next.setVisibility(View.VISIBLE);
			return_next_txt.setText(getContext().getString(R.string.after_sales));
			break;

		default:
			break;
		}
	}
	
	public void showAllRefund(boolean show){
		if(show){
			pdt_return.setVisibility(View.VISIBLE);
			pdt_return_point.setVisibility(View.VISIBLE);
		}else{
			pdt_return.setVisibility(View.GONE);
			pdt_return_point.setVisibility(View.GONE);
		}
		// Showing or hiding always re-enables the whole-refund text, which undoes an earlier
		// setAllRefundEnabled(false).
		setAllRefundEnabled(true);
	}
	
	public void setAllRefundEnabled(boolean enabled){
		pdt_return.setEnabled(enabled);
	}
	
	public void setNextEnabled(boolean enabled){
		// The container and its label are toggled together so both report the same enabled state.
		return_next.setEnabled(enabled);
		return_next_txt.setEnabled(enabled);
	}
	
	public void setAllChecked(boolean check){
		check_all.setChecked(check);
	}
	
	/**
	 * Each setter only stores its listener; which one fires is decided by the status at the moment
	 * of the tap.
	 */
	public void setOnNextClick(OnClickListener next){
		this.next = next;
	}
	
	public void setOnConfirmClick(OnClickListener confirm){
		this.confirm = confirm;
	}
	
	public void setOnShowAddressClick(OnClickListener showAddress){
		this.showAddress = showAddress;
	}
	
	public void setOnSubmitClick(OnClickListener submit){
		this.submit = submit;
	}
	
	public void setOnReturnPolicyClick(OnClickListener policy){
		this.policy = policy;
	}
	
	public void setOnCancelClick(OnClickListener cancel){
		this.cancel = cancel;
	}
	
	public void setOnAfterClick(OnClickListener after){
		this.after = after;
	}
	
	public void setOnAppealClikc(OnClickListener appeal){
		this.appeal = appeal;
	}
	
	public void setOnCheckedChange(CompoundButton.OnCheckedChangeListener listener){
		check_all.setOnCheckedChangeListener(listener);
	}
	
	/**
	 * Clicks on the whole-refund text go straight to this listener whatever the status.
	 */
	public void setonAllRefundClick(OnClickListener listener){
		pdt_return.setOnClickListener(listener);
	}
}
