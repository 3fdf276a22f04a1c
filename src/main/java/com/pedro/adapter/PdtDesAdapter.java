/*
 * Shows product specification pairs from a JSONArray, one key and its value per row, with the list
 * collapsed to at most six rows until toggled. getCount limits the count while isHide is true.
 * isHide() flips that state and refreshes the list. getView reads each array element as a
 * single-entry JSONObject.
 */
package com.pedro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pedro.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PdtDesAdapter extends BaseAdapter {

    private Context context;
    private JSONArray array;
    /**
     * Starts true, so the list begins collapsed.
     */
    private boolean isHide = true;

    public PdtDesAdapter(Context context, JSONArray array) {
        this.context = context;
        this.array = array;
    }

    @Override
    public int getCount() {
        // Ten pairs show 6 rows while collapsed and 10 once expanded. Four pairs show 4 either
        // way.
        int count = array.length();
        if (isHide && count > 6) {
            return 6;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_pdt_des, parent, false);
        }
        TextView item_pdt_des_key = view.findViewById(R.id.item_pdt_des_key);
        TextView item_pdt_des_value = view.findViewById(R.id.item_pdt_des_value);
        try {
            // Only the first key of each object is used. If an element is not a JSONObject or has
            // no keys, the error is logged and the row keeps whatever text the recycled view
            // already had.
            JSONObject object = (JSONObject) array.get(position);

            String key = object.keys().next();
            String value = object.getString(key);
            item_pdt_des_key.setText(key);
            item_pdt_des_value.setText(value);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;
    }

    /**
     * Despite the name, each call toggles the state and refreshes the list. The first call returns
     * false, meaning expanded, and the next returns true.
     */
    public boolean isHide() {
        if (isHide) {
            isHide = false;
        } else {
            isHide = true;
        }
        notifyDataSetChanged();
        return isHide;
    }

}
