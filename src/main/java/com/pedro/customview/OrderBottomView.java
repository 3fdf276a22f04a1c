/*
 * Bottom bar of an order screen whose pay and cancel buttons change label, visibility and action
 * with an order status code. setStatusNumber stores the code and lays out the bar, and the two
 * click handlers read the same stored code to route each tap to one of the listeners set through
 * the setPay_ and setCancel_ methods. The isPre flag steers both layout and routing for status -1,
 * so setPre has to come before setStatusNumber for the layout to reflect it.
 */
package com.pedro.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pedro.app.R;
import com.pedro.listener.AlertClickListener;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyAlert;

public class OrderBottomView extends RelativeLayout {

	private TextView txt;
	private RelativeLayout pay;
	private TextView pay_txt;
	private TextView cancel;
	//总计
	private TextView sum;
	private TextView point;

	private TextView inner_point;
	/**
	 * Order status code that drives both layout and click routing. It stays at -1, the submit
	 * state, until setStatusNumber is called.
	 */
	private int status = -1;

	/**
	 * Chooses between the pre-order and default layout for status -1 and decides which cancel
	 * listener fires there.
	 */
	private boolean isPre = false;

	public OrderBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.order_bottom, this, true);
		txt = findViewById(R.id.order_bottom_txt);
		pay = findViewById(R.id.order_bottom_pay);
		pay_txt = findViewById(R.id.order_bottom_pay_txt);
		cancel = findViewById(R.id.order_bottom_cancel);
		sum = findViewById(R.id.order_bottom_sum);
		point = findViewById(R.id.order_bottom_point);
		inner_point = findViewById(R.id.order_inner_point);

		// Default cancel label, shown underlined through setCancelText.
		setCancelText(getContext().getString(
				R.string.order_cancel));
		
		//支付/提交/售前
		pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Routes by the last status passed to setStatusNumber. Codes 10 and 17 and
				// unlisted codes do nothing, statuses 8 and 18 share the payment listener, and 7
				// and 15 share the re-order listener.
				switch (status) {
				case -1: // 提交
					pay_create.onClick(v);
					break;

				case 7:
				case 15:
					pay_again.onClick(v);
					break;
				case 8:
					pay_payment.onClick(v);
					break;
				case 10:
					break;
				case 11: // 收货确认
					pay_receipt.onClick(v);
					break;
				case 12: // 申请退货
					pay_return.onClick(v);
					break;
				case 13: // 售后
					pay_after.onClick(v);
					break;
				case 17:
					break;
				case 18: // 售前
					pay_payment.onClick(v);
					break;
				default:
					break;
				}
			}
		});

		//取消
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (status) {
				case -1: // 取消选择
					// In the submit state, pre-orders confirm the cancel, while other orders call
					// the suspend listener.
					if (isPre) {
						cancel_confirm.onClick(v);
					} else {
						cancel_suspend.onClick(v);
					}
					break;
				case 7:
					break;
				case 8:
				case 10:
				case 17:
				case 18: // 售前
					// For these statuses, cancelling first shows a dialog, and only its right
					// button forwards to cancel_confirm.
					new MyAlert.Builder(getContext())
							.setMsg(
									getContext().getString(
											R.string.point_order_cancel))
							.setLeft(null)
							.setRight(
									new AlertClickListener() {

										@Override
										public void onClick(View v) {
											// Runs the base alert listener handling before
											// forwarding the tap.
											super.onClick(v);
											cancel_confirm.onClick(v);
										}

									}).show();
					break;
				case 11: // 收货确认 退货
				case 12: // 退货
				case 13: // 退货
					// Statuses 11 to 13 all send cancel taps to the return listener.
					cancel_return.onClick(v);
					break;
				case 15:
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 设置状态，设置底部显示
	 * 
	 * @param status
	 *            订单状态
	 */
	public void setStatusNumber(int status) {
		// Stored first so that setPayEnabled below, which checks status, and later clicks both see
		// the new code.
		this.status = status;
		// Views are only ever made visible here, never hidden, so a later call cannot hide what an
		// earlier one showed.
		switch (status) {
		case -1: // 默认
			cancel.setVisibility(VISIBLE);
			txt.setVisibility(VISIBLE);
			sum.setVisibility(VISIBLE);
			pay.setVisibility(VISIBLE);
			if (isPre) {
				txt.setText(getContext().getString(
						R.string.order_pre));
				setCancelText(getContext().getString(
						R.string.order_cancel));
			} else {
				setCancelText(getContext().getString(
						R.string.s_y_m));
				// In the non-pre submit state cancel starts disabled. The setPayEnabled(false)
				// call that follows disables it too, because status is -1 and isPre is false.
				setCancelEnabled(false);
			}
			// Pay starts disabled. Calling setPayEnabled(true) later also re-enables cancel in the
			// non-pre submit state.
			setPayEnabled(false);
			break;

		case 7:
		case 15:
			// Pre-orders get no re-order button for statuses 7 and 15.
			if (!isPre) {
				pay.setVisibility(VISIBLE);
				pay_txt.setText(getContext().getString(
						R.string.order_again));
			}
			break;

		case 8:
			cancel.setVisibility(VISIBLE);
			txt.setVisibility(VISIBLE);
			sum.setVisibility(VISIBLE);
			pay.setVisibility(VISIBLE);
			setPayEnabled(false);
			break;
		case 10:
			break;
		case 11: // 收货确认
			point.setVisibility(VISIBLE);
			point.setText(getContext().getString(
					R.string.point_shipped));
			pay.setVisibility(VISIBLE);
			pay_txt.setText(getContext().getString(
					R.string.receipt));
			cancel.setVisibility(VISIBLE);
			setCancelText(getContext().getString(
					R.string.policy_return));
			break;
		case 12: // 申请退货
			point.setVisibility(VISIBLE);
			point.setText(getContext().getString(
					R.string.point_shipped_1));
			cancel.setVisibility(VISIBLE);
			setCancelText(getContext().getString(
					R.string.policy_return));
			pay.setVisibility(VISIBLE);
			pay_txt.setText(getContext().getString(
					R.string.return_apply));
			break;
		case 13: // 售后
			cancel.setVisibility(VISIBLE);
			setCancelText(getContext().getString(
					R.string.policy_return));
			pay.setVisibility(VISIBLE);
			pay_txt.setText(getContext().getString(
					R.string.after_sales));
			break;
		case 17:
			cancel.setVisibility(VISIBLE);
			break;
		case 18: // 售前
			txt.setVisibility(VISIBLE);
			txt.setText(getContext().getString(
					R.string.order_sum_pre));
			sum.setVisibility(VISIBLE);
			pay.setVisibility(VISIBLE);
			cancel.setVisibility(VISIBLE);
			// Pre-sale status: the pay button is shown but disabled until setPayEnabled(true).
			setPayEnabled(false);
		default:
			break;
		}
	}

	private void setCancelText(String s) {
		cancel.setText(TextUtil.getUnderLineString(s));
	}

	/**
	 * Inner mode hides the pay button and the status hint and shows the inner hint instead.
	 */
	public void showInner() {
		pay.setVisibility(GONE);
		point.setVisibility(GONE);
		inner_point.setVisibility(VISIBLE);
	}

	public void setSum(float sum) {
		// The total is formatted through the shared price helper.
		this.sum.setText(TextUtil.getPrice(getContext(), sum));
	}

	public void setPayEnabled(boolean enabled) {
		// In the non-pre submit state, cancel follows the pay button's enabled state; in every
		// other state cancel is left alone.
		if (status == -1 && !isPre) {
			setCancelEnabled(enabled);
		}
		pay.setEnabled(enabled);
		pay_txt.setEnabled(enabled);
	}

	public void setCancelEnabled(boolean enabled) {
		cancel.setEnabled(enabled);
	}

	/**
	 * Click targets chosen by status in the two handlers above, each set by its matching setter.
	 */
	private OnClickListener pay_create; 
	private OnClickListener pay_payment; 
	private OnClickListener pay_receipt; 
	private OnClickListener pay_return; 
	private OnClickListener cancel_confirm; 
	private OnClickListener cancel_suspend; 
	private OnClickListener pay_after; 
	private OnClickListener cancel_return; 
	private OnClickListener pay_again; 

	public void setPay_create(OnClickListener pay_create) {
		this.pay_create = pay_create;
	}

	public void setPay_payment(OnClickListener pay_payment) {
		this.pay_payment = pay_payment;
	}

	public void setPay_receipt(OnClickListener pay_receipt) {
		this.pay_receipt = pay_receipt;
	}

	public void setPay_return(OnClickListener pay_return) {
		this.pay_return = pay_return;
	}

	public void setCancel_confirm(OnClickListener cancel_confirm) {
		this.cancel_confirm = cancel_confirm;
	}

	public void setCancel_suspend(OnClickListener cancel_suspend) {
		this.cancel_suspend = cancel_suspend;
	}
	
	/**
	 * Cash on delivery shows the submit label and hides cancel; otherwise the pay label returns
	 * and cancel is shown.
	 */
	public void setCod(boolean isCod){
		if(isCod){
			pay_txt.setText(getContext().getString(
					R.string.submit));
			cancel.setVisibility(GONE);
		}else {
			pay_txt.setText(getContext().getString(
					R.string.order_pay));
			cancel.setVisibility(VISIBLE);
		}
	}

	public void setPay_after(OnClickListener pay_after) {
		this.pay_after = pay_after;
	}
	

	public void setCancel_return(OnClickListener cancel_return) {
		this.cancel_return = cancel_return;
	}

	public void setPay_again(OnClickListener pay_again) {
		this.pay_again = pay_again;
	}

	public void setPre(boolean isPre) {
		this.isPre = isPre;
	}
	
	public boolean isPre(){
		return isPre;
	}
}
