package com.pedro.adapter;

import android.content.Context;

import java.util.List;

/**
 * Lists the causes a customer can pick for a good or a bad evaluation: the same rows as
 * WhyReturnAdapter.
 */
public class EvaluateCauseAdapter extends WhyReturnAdapter {

	public EvaluateCauseAdapter(Context context, List<String> causes) {
		super(context, causes);
	}
}
