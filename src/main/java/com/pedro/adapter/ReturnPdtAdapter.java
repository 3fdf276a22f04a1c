/*
 * Lists order items for return or exchange. Each row shows the item's thumbnail, name, serial,
 * colour and size, and a shipped quantity that plus and minus buttons change. The check state, the
 * current item and refund mode all live in the shared OrderReturnUtil singleton. getView binds the
 * row views into fields, and showCheck and showPoint then read those fields, so they must run in
 * that order within one getView call. Tapping the change or refund label opens ProductActivity or
 * WhyReturnActivity.
 */
package com.pedro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pedro.app.R;
import com.pedro.constant.CkRequest;
import com.pedro.customview.MediaView;
import com.pedro.entity.OrderReturnObject;
import com.pedro.listener.AlertClickListener;
import com.pedro.order.WhyReturnActivity;
import com.pedro.product.ProductActivity;
import com.pedro.utils.OrderReturnUtil;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyAlert;

import java.util.List;

public class ReturnPdtAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The row view fields below are reassigned on every getView call, so they point at the most
	 * recently bound row. Click handlers therefore take their item from the clicked view's tag,
	 * not from these fields.
	 */
	private CheckBox check;
	private TextView quantity;
	private ImageView add, reduce;
	private List<OrderReturnObject.ReturnItem> list;
	private OrderReturnUtil util;
	private MediaView img;
	private TextView name;
	private TextView sn;
	private TextView size;
	private TextView p_color, p_size, p_quantity;
	private TextView change, refund;
	private LinearLayout point_layout, check_layout;
	private TextView pdt_quantity;
	/**
	 * Fired with a null view when a checkbox changes. It must be set through setListener before
	 * any checkbox is toggled, because notifyChanged calls it unchecked.
	 */
	private View.OnClickListener listener;

	public ReturnPdtAdapter(Context context,List<OrderReturnObject.ReturnItem> list) {
		this.context = context;
		this.list = list;
		util = OrderReturnUtil.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Informs the outer listener first, then redraws the list so each row's option layout follows
	 * its new check state.
	 */
	private void notifyChanged() {
		listener.onClick(null);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.holder_order_return,parent, false);
		}
		point_layout = v.findViewById(R.id.return_holder_point_layout);
		check_layout = v.findViewById(R.id.return_holder_check_layout);
		name = v.findViewById(R.id.return_holder_pdt_name);
		sn = v.findViewById(R.id.return_holder_pdt_sn);
		pdt_quantity = v.findViewById(R.id.return_holder_pdt_quantity);
		size = v.findViewById(R.id.return_holder_pdt_size);
		quantity = (TextView) v.findViewById(R.id.return_holder_quantity);
		p_size = v.findViewById(R.id.return_holder_point_size);
		p_color = v.findViewById(R.id.return_holder_point_color);
		p_quantity = v.findViewById(R.id.return_holder_point_quantity);
		check = v.findViewById(R.id.return_holder_check);
		change = v.findViewById(R.id.return_holder_check_change);
		refund = v.findViewById(R.id.return_holder_check_refund);
		img = v.findViewById(R.id.return_holder_img);
		add = v.findViewById(R.id.return_holder_add);
		reduce = v.findViewById(R.id.return_holder_reduce);
		final OrderReturnObject.ReturnItem item = list.get(position);
		
		// Tagging each clickable view with its item lets one listener instance serve every row.
		v.setTag(item);
		check.setTag(item);
		add.setTag(item);
		reduce.setTag(item);
		change.setTag(item);
		refund.setTag(item);
		
		img.showImg(item.getThumbnail(), TextUtil.IMG.thumbnail);
		name.setText(item.getName());
		sn.setText(item.getGoodsSn());
		// The first spec entry is the colour. The size is the second entry only when there are
		// exactly two, so ["Red","M"] shows Red and M, while ["Red"] shows Red and Free Size.
		String color = item.getSpecification().get(0);
		String size_ = "Free Size";
		if (item.getSpecification().size() == 2) {
			size_ = item.getSpecification().get(1);
		}
		size.setText(String.format(context.getString(R.string.cart_size), color, size_));
		quantity.setText(String.valueOf(item.getShippedQuantity()));
		pdt_quantity.setText(String.format(context.getString(R.string.pdt_quantity), String.valueOf(item.getShippedQuantity())));
		
		showCheck(item);
		change.setOnClickListener(changeListener);
		refund.setOnClickListener(refundListener);
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Raises the count by one, capped at the item's quantity: with a quantity of 3, a
				// count of 3 stays 3. Only the list redraws; the outer listener is not told.
				OrderReturnObject.ReturnItem item = (OrderReturnObject.ReturnItem) v.getTag();
				int q = item.getShippedQuantity();
				item.setShippedQuantity(q < item.getQuantity() ? q + 1 : q);
				ReturnPdtAdapter.this.notifyDataSetChanged();
			}
		});
		reduce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderReturnObject.ReturnItem item = (OrderReturnObject.ReturnItem) v.getTag();
				int q = item.getShippedQuantity();
				// Lowers the count by one but not below 1, so 2 becomes 1 and 1 stays 1.
				item.setShippedQuantity(q > 1 ? q - 1 : q);
				ReturnPdtAdapter.this.notifyDataSetChanged();
			}
		});
		return v;
	}
	
	private void showCheck(final OrderReturnObject.ReturnItem item) {
		// The old listener is removed before setChecked, so restoring a recycled checkbox's state
		// does not fire it and alter the selection in util.
		check.setOnCheckedChangeListener(null);
		boolean isSet = util.isCheck(item);
		check.setChecked(isSet);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				OrderReturnObject.ReturnItem item = (OrderReturnObject.ReturnItem) button.getTag();
				if (isChecked) {
					util.setCheck(item);
				} else {
					util.removeCheck(item);
				}
				notifyChanged();
			}
		});
		// In refund mode a row has a checkbox, and its option layout shows only while checked.
		// Otherwise the checkbox is hidden, the option layout always shows, and the plain quantity
		// line appears.
		if (util.isRefund()) {
			check.setVisibility(View.VISIBLE);
			if (isSet) {
				check_layout.setVisibility(View.VISIBLE);
			} else {
				check_layout.setVisibility(View.GONE);
			}
			pdt_quantity.setVisibility(View.GONE);
		} else {
			check.setVisibility(View.GONE);
			check_layout.setVisibility(View.VISIBLE);
			pdt_quantity.setVisibility(View.VISIBLE);
		}
		showPoint(item);
	}
	
	private void showPoint(OrderReturnObject.ReturnItem item) {
		// Both labels are reset here because a recycled row may carry another item's state.
		change.setEnabled(true);
		refund.setEnabled(true);
		change.setVisibility(View.VISIBLE);
		refund.setVisibility(View.VISIBLE);
		// When a return type is set, the chosen option is summarised, and its label is disabled so
		// it cannot be picked again.
		if (TextUtil.isString(item.getReturnType())) {
			point_layout.setVisibility(View.VISIBLE);
			refund.setVisibility(View.VISIBLE);
			String color = item.getSpecification().get(0);
			String size_ = "Free Size";
			if (item.getSpecification().size() == 2) {
				size_ = item.getSpecification().get(1);
			}
			if (item.getReturnType().equals("change")) {
				change.setEnabled(false);
				// Outside refund mode the summary shows the full quantity instead of the shipped
				// count, and the other option's label is hidden.
				int quantity = item.getShippedQuantity();
				if (!util.isRefund()) {
					quantity = item.getQuantity();
					refund.setVisibility(View.GONE);
				}
				p_color.setText(String.format(context.getString(R.string.change_color), color));
				p_size.setText(String.format(context.getString(R.string.change_size), size_));
				p_quantity.setText(String.format(context.getString(R.string.change_quantity), String.valueOf(quantity)));
			}
			if (item.getReturnType().equals("refund")) {
				refund.setEnabled(false);
				int quantity = item.getShippedQuantity();
				if (!util.isRefund()) {
					quantity = item.getQuantity();
					change.setVisibility(View.GONE);
				}
				p_color.setText(String.format(context.getString(R.string.return_color), color));
				p_size.setText(String.format(context.getString(R.string.return_size), size_));
				p_quantity.setText(String.format(context.getString(R.string.return_quantity), String.valueOf(quantity)));
			}
		} else {
			point_layout.setVisibility(View.GONE);
		}
	}

	private View.OnClickListener changeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Outside refund mode the labels only display the option.
			if (!util.isRefund()) {
				return;
			}
			final OrderReturnObject.ReturnItem item = (OrderReturnObject.ReturnItem) v.getTag();
			// Asks for confirmation first. Only the right button acts: it stores the item as the
			// current one and opens the product screen with the item attached and the CHANGE
			// request code.
			new MyAlert.Builder(context)
			.setMsg(context.getString(R.string.point_return_txt6))
			.setLeft(null)
			.setRight(context.getString(R.string.change), new AlertClickListener() {
				
				@Override
				public void onClick(View v) {
					super.onClick(v);
					util.setCheckItem(item);
					StartUtil u = new StartUtil(context);
					u.setRequest(CkRequest.CHANGE);
					u.setSerializable(item);
					u.startForActivity(ProductActivity.class);
				}
			}).show();
		}
	};
	
	private View.OnClickListener refundListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (!util.isRefund()) {
				return;
			}
			// Unlike the change path, there is no confirmation and no item is attached to the
			// start request. The item is passed only through util.setCheckItem before the reason
			// screen opens with the RETURN request code.
			OrderReturnObject.ReturnItem item = (OrderReturnObject.ReturnItem) v.getTag();
			util.setCheckItem(item);
			StartUtil u = new StartUtil(context);
			u.setRequest(CkRequest.RETURN);
			u.startForActivity(WhyReturnActivity.class);
		}
	};

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}
}
