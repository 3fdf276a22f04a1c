/*
 * Shows a list of return reason strings, one text row per reason, reusing recycled rows.
 */
package com.pedro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pedro.app.R;

import java.util.List;

public class WhyReturnAdapter extends BaseAdapter {
	private Context context;
	private List<String> whyList;
	
	public WhyReturnAdapter(Context context,List<String> whyList) {
		this.context = context;
		this.whyList = whyList;
	}

	@Override
	public int getCount() {
		return whyList.size();
	}

	@Override
	public Object getItem(int position) {
		return whyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.item_why_return, parent, false);
		}
		TextView text = v.findViewById(R.id.item_why_return);
		String item = whyList.get(position);
		// The row is tagged with its reason text so a click handler can read the chosen reason
		// straight from the clicked view.
		v.setTag(item);
		text.setText(item);
		return v;
	}
}
