package com.pedro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pedro.app.R;
import com.pedro.entity.MarketingObject;

import java.util.List;

/**
 * The buttons of a marketing popup, each showing its name.
 */
public class MarketingBtnAdapter extends BaseAdapter {
	private Context context;
	private List<MarketingObject.Button> buttons;

	public MarketingBtnAdapter(Context context, List<MarketingObject.Button> buttons) {
		this.context = context;
		this.buttons = buttons;
	}

	@Override
	public int getCount() {
		return buttons == null ? 0 : buttons.size();
	}

	@Override
	public Object getItem(int position) {
		return buttons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.item_marketing_btn, parent, false);
		}
		TextView name = v.findViewById(R.id.item_marketing_btn_name);
		MarketingObject.Button button = buttons.get(position);
		// The popup's click handler acts on the button kept in the row's tag.
		v.setTag(button);
		name.setText(button.getName());
		return v;
	}
}
