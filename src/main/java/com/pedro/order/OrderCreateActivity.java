/*
 * Builds the order confirmation screen from an OrderObject passed in the intent and lets the user
 * pick a receiver, coupon, payment and shipping method on result-returning screens. Each accepted
 * pick re-prices the order through calculateAmount. getParamsJson builds one request body that
 * both pricing and creation send; isNow selects a single-item body and the pre-sale endpoints,
 * otherwise cart ids and the cart endpoints. The sn returned by pricing is sent back on the next
 * request. orderCreate posts the order and then either calls payRequest or marketingIndex.
 */
package com.pedro.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.entity.OrderObject;
import com.pedro.entity.ReceiversObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.MyOnClickListener;
import com.pedro.utils.CartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单创建
 */
public class OrderCreateActivity extends OrderActivity {
	
	/**
	 * Shared cart helper; supplies the cart ids sent for cart orders and removes the selected
	 * items once a cart order is created.
	 */
	private CartUtil util;
	/**
	 * Chosen in initData from isPre, and replaced in showView for order type 1 before it is put on
	 * the action bar.
	 */
	private String title;
	
	/**
	 * Null until the first successful pricing response, which fills it and passes it to
	 * showPdtList.
	 */
	private OrderObject.OrderItem giftCoupon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
	}
	
	@Override
	protected void initData() {
		super.initData();
		util = CartUtil.getInstance();
		// True when a single product is ordered directly; getParamsJson then sends that item instead
		// of cart ids, and the pre-sale endpoints are used.
		isNow = getIntent().getBooleanExtra("isNow", false);
		// Chooses the deposit title, the "preSale" type for direct orders that are not inner
		// sales, and hides the coupon, promotion and vip rows for order type 0.
		isPre = getIntent().getBooleanExtra("isPre", false);
		if (isPre) {
			title = getString(R.string.order_pendingPayment_deposit);
		} else {
			title = getString(R.string.order_pendingPayment);
		}
		// Not null-checked: the caller must pass an OrderObject with at least one payment method,
		// or the get(0) below throws.
		order = (OrderObject) getIntent().getSerializableExtra(Constant.OBJECT);
		showCost = false;
		
		payment = order.getPaymentMethods().get(0);
		showPayment();
		
		//页面展示
		showView();
	}
	
	@Override
	protected void initEventListeners() {
		super.initEventListeners();
		bottomView.setCancel_confirm(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OrderCreateActivity.this.finish();
			}
		});
		// orderCreate(false) needs the agreement check and may start payment.
		bottomView.setPay_create(new MyOnClickListener() {
			@Override
			public void ndClick(View arg0) {
				orderCreate(false);
			}
		});
		// orderCreate(true) skips the agreement check and never starts payment.
		bottomView.setCancel_suspend(new MyOnClickListener() {
			@Override
			public void ndClick(View arg0) {
				orderCreate(true);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, and any such result, even with an unmatched request code,
		// re-prices at the end.
		if (resultCode == RESULT_OK) {
			if (requestCode == CkRequest.RECEIVER) {
				// Copies the picked address into an OrderObject.Receiver. The area is province
				// (when non-empty), city and area joined with no separator, e.g. "A" + "B" + "C"
				// gives "ABC". The zip code is filled from the area id.
				ReceiversObject.Receiver receiver1 = (ReceiversObject.Receiver) data.getSerializableExtra(Constant.OBJECT);
				receiver = new OrderObject.Receiver();
				receiver.setId(receiver1.getId());
				receiver.setAddress(receiver1.getAddress());
				String area = "";
				if (TextUtil.isString(receiver1.getProvinceName())) {
					area += receiver1.getProvinceName();
				}
				area += receiver1.getCityName();
				area += receiver1.getAreaName();
				receiver.setAreaName(area);
				receiver.setConsignee(receiver1.getConsignee());
				receiver.setPhone(receiver1.getPhone());
				receiver.setZipCode(receiver1.getAreaId());
				
				showReceiver(receiver);
			}
			if (requestCode == CkRequest.COUPON) {
				coupon = (OrderObject.Coupon) data.getSerializableExtra(Constant.OBJECT);
				// A null result clears the coupon, so getParamsJson then sends an empty code.
				if (coupon != null) {
					showCoupon(coupon.getName(), R.color.bg_price_n);
				} else {
					showCoupon("", R.color.bg_txt);
				}
			}
			if (requestCode == CkRequest.PAYMENT) {
				payment = (OrderObject.Payment) data.getSerializableExtra(Constant.OBJECT);
				showPayment();
			}
			
			if (requestCode == CkRequest.SHIPPING) {
				shipping = (OrderObject.Shipping) data.getSerializableExtra(Constant.OBJECT);
				shipping_content.setText(shipping.getName());
			}
			// Re-price after every accepted pick, so totals and sn match the current selections.
			calculateAmount();
		}
	}
	
	/**
	 * Builds the request body. Direct orders send the first order item only, as sku and quantity;
	 * an "innerSale" type is passed through, otherwise "preSale" or "general" follows isPre. Cart
	 * orders send util.getDeleteIds(2). A missing receiver, payment, shipping or coupon is sent as
	 * "". A JSONException is only logged, and the partly filled object is still returned.
	 */
	private JSONObject getParamsJson() {
		JSONObject params = new JSONObject();
		try {
			if (isNow) {
				String type = order.getOrder().getType();
				if (type.equals("innerSale")) {
					params.put("type", type);
				} else {
					if (isPre) {
						params.put("type", "preSale");
					} else {
						params.put("type", "general");
					}
				}
				OrderObject.OrderItem orderItem = order.getOrderItems().get(0);
				JSONObject object = new JSONObject();
				object.put("sku", orderItem.getProductSn());
				object.put("quantity", orderItem.getQuantity());
				JSONArray array = new JSONArray();
				array.put(object);
				params.put("preSaleProductList", array);
			} else {
				params.put("ids", util.getDeleteIds(2));
			}
			params.put("orderSource", "app");
			// Empty before the first pricing, then the sn from the latest pricing response.
			params.put("sn", sn);
			params.put("receiverId", receiver != null ? String.valueOf(receiver.getId()) : "");
			params.put("paymentMethodId", payment != null ? String.valueOf(payment.getId()) : "");
			params.put("shippingMethodId", shipping != null ? String.valueOf(shipping.getId()) : "");
			params.put("code", coupon != null ? coupon.getCode() : "");
			params.put("invoiceTitle", "");
			params.put("balance", "");
			params.put("memo", "");
			params.put("cartToken", order.getCartToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	
	//计算订单金额
	private void calculateAmount() {
		// Posts the same body as creation to the pricing endpoint, then shows the returned order
		// and gift coupon.
		JSONObject params = getParamsJson();
		String url = HttpPath.calculateAmount;
		if (isNow) {
			url = HttpPath.preSaleCalculateAmount;
		}
		HttpUtils.post(url, params, new MyCallback(this) {
			@Override
			public void onSuccess(Response<String> response) {
				super.onSuccess(response);
				if (portal.isOK()) {
					// Pay is enabled only once receiver, payment and shipping are all set; nothing
					// here disables it again.
					if (receiver != null && payment != null && shipping != null) {
						bottomView.setPayEnabled(true);
					}
					Gson gson = new Gson();
					Type type = new TypeToken<OrderObject.Order>() {
					}.getType();
					OrderObject.Order newOrder = gson.fromJson(portal.getResultObject().toString(), type);
					sn = newOrder.getSn();
					showOrder(newOrder);
					giftCoupon = newOrder.getGiftCoupon();
					showPdtList(giftCoupon);
					// The first-order flag defaults to true. The first successful pricing shows
					// the agreement popup and clears the flag. Later pricings restore the checkbox
					// from the saved policy flag.
					if (MyApplication.shared.getBoolean(Constant.IS_FIRST_ORDER, true)) {
						showPop(OrderCreateActivity.this);
						MyApplication.shared.edit().putBoolean(Constant.IS_FIRST_ORDER, false).apply();
					} else {
						order_agreement_check.setChecked(MyApplication.shared.getBoolean(Constant.IS_ORDER_POLICY_CHECKED, false));
					}
				} else {
					MyToast.sendToast(getApplicationContext(), portal.getMsg());
				}
			}
		});
	}
	
	//订单创建
	private void orderCreate(final boolean isSuspend) {
		
		// Creation runs for a suspend, or when the first-order flag is cleared and the agreement
		// is checked. Otherwise the popup is shown again, as happens before any pricing has
		// succeeded.
		if ((!MyApplication.shared.getBoolean(Constant.IS_FIRST_ORDER, true) && order_agreement_check.isChecked()) || isSuspend) {
			JSONObject params = getParamsJson();
			String url = HttpPath.orderCreate;
			if (isNow) {
				url = HttpPath.preSaleCreate;
			}
			HttpUtils.post(url, params, new MyCallback(this) {
				@Override
				public void onSuccess(Response<String> response) {
					super.onSuccess(response);
					if (portal.isOK()) {
						// For a cart order, selected cart items are removed as soon as the order
						// exists, before any payment is attempted.
						if (!isNow) {
							// Cart items are removed as soon as the order exists, before any
							// payment starts.
							util.delete(util.getSelectList());
						}
						// Payment needs a non-empty plugin id and no suspend. payment is
						// dereferenced here without a null check.
						if (TextUtil.isString(payment.getPaymentPluginId()) && !isSuspend) {
							try {
								// Replaces the pricing sn with the created order's sn before
								// payRequest.
								sn = portal.getResultObject().getString("sn");
								payRequest();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							marketingIndex();
						}
						
					} else {
						MyToast.sendToast(getApplicationContext(), portal.getMsg());
					}
				}
			});
		} else {
			showPop(OrderCreateActivity.this);
		}
	}
	
	/**
	 * Sets row visibility for the orderType chosen by setOrderType (cases 0, 1 and 2), shows the
	 * receiver and order from the intent data, and starts the first pricing.
	 */
	private void showView() {
		setOrderType();
		pay_method_layout.setVisibility(View.VISIBLE);
		shipping_layout.setVisibility(View.VISIBLE);
		payment_layout.setVisibility(View.GONE);
		
		switch (orderType) {
			case 0:
				if (isPre) {
					coupon_cost_layout.setVisibility(View.GONE);
					promotion_layout.setVisibility(View.GONE);
					vip_cost_layout.setVisibility(View.GONE);
				} else {
					coupon_layout.setVisibility(View.VISIBLE);
				}
				pdt_layout_show.setVisibility(View.VISIBLE);
				pdt_layout_bottom.setVisibility(View.VISIBLE);
				break;
			case 1:
				title = getString(R.string.order_inner_sale);
				per_layout.setVisibility(View.VISIBLE);
				break;
			case 2:
				pdt_layout_show.setVisibility(View.VISIBLE);
				pdt_layout_bottom.setVisibility(View.VISIBLE);
				pdt_hide_name.setVisibility(View.VISIBLE);
				per_layout.setVisibility(View.VISIBLE);
				coupon_layout.setVisibility(View.VISIBLE);
				break;
		}
		// Set after the switch so that the case 1 title applies.
		bar.setTitle(title);
		
		if (payment == null) {
			pay_method_hint.setVisibility(View.VISIBLE);
		} else {
			pay_method_hint.setVisibility(View.GONE);
		}
		if (order.getCouponCodes().size() > 0) {
			showCoupon(getString(R.string.select_coupon), R.color.bg_price_n);
		} else {
			showCoupon(getString(R.string.point_coupon), R.color.bg_txt);
		}
		
		if (TextUtil.isString(order.getPaymentAd()) && !isPre) {
			paymentAd_layout.setVisibility(View.VISIBLE);
			paymentAd_content.setText(order.getPaymentAd());
		}
		
		bottomView.setPre(isPre);
		bottomView.setStatusNumber(-1);
		bottomView.setVisibility(View.VISIBLE);
		
		receiver = order.getReceiver();
		showReceiver(receiver);
		showOrder(order.getOrder());
		// Null until pricing returns a gift coupon.
		showPdtList(null);
		// Defaults to the first shipping method and triggers the first pricing. With no shipping
		// methods, nothing is priced on entry.
		if (shipping == null && order.getShippingMethods().size() > 0) {
			shipping = order.getShippingMethods().get(0);
			calculateAmount();
		}
	}
}
