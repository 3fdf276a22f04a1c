package com.pedro.adapter;

import android.content.Context;

import java.util.List;

/**
 * Lists the repair items the server offers, by name: the same rows as WhyReturnAdapter.
 */
public class RepairItemsAdapter extends WhyReturnAdapter {

	public RepairItemsAdapter(Context context, List<String> items) {
		super(context, items);
	}
}
