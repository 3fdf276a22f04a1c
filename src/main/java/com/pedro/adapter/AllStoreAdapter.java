/*
 * Backs a list of stores grouped under letter headers, where each entry is either a StoreObject or
 * an EvaluateObject.store. getView fills the row from whichever type the entry is and stores that
 * entry as the row view's tag. It shows a letter header only on the first row of each group, using
 * getSectionForPosition to get the row's character code and getPositionForSection to find where
 * that code first appears. For StoreObject rows that carry a user latitude, the row also shows the
 * distance from the user to the store, computed with the Baidu map DistanceUtil.
 */
package com.pedro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.pedro.app.R;
import com.pedro.entity.EvaluateObject;
import com.pedro.entity.StoreObject;

import java.io.Serializable;
import java.util.List;

public class AllStoreAdapter extends BaseAdapter implements SectionIndexer {


    /**
     * Entries of any other type leave catalog empty and do not touch the text fields, so a
     * recycled row keeps the values it showed before.
     */
    private List<Serializable> list = null;
    private Context mContext;

    public AllStoreAdapter(Context mContext, List<Serializable> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.holder_store, arg2, false);
        }
        LinearLayout store_holder_letter_layout = view.findViewById(R.id.store_holder_letter_layout);
        TextView store_holder_letter = view.findViewById(R.id.store_holder_letter);
        TextView store_holder_name = view.findViewById(R.id.store_holder_name);
        TextView store_holder_address = view.findViewById(R.id.store_holder_address);
        TextView store_holder_range = view.findViewById(R.id.store_holder_range);

        Serializable object = list.get(position);
        String catalog = "";
        if (object instanceof StoreObject) {
            StoreObject store = (StoreObject) object;
            view.setTag(store);
            catalog = store.getSortLetters();
            store_holder_name.setText(store.getBranchDesc());
            store_holder_address.setText(store.getAddress());
            store_holder_address.setVisibility(View.VISIBLE);
            // A user latitude of exactly 0 means no user position, so the distance text is hidden.
            if (store.getM_latitude() == 0) {
                store_holder_range.setVisibility(View.GONE);
            } else {
                store_holder_range.setVisibility(View.VISIBLE);
                LatLng m_point = new LatLng(store.getM_latitude(), store.getM_longitude());
                LatLng store_point = new LatLng(store.getLatitude(), store.getLongitude());
                String point_range = mContext.getString(R.string.point_range);
                // DistanceUtil returns metres, so dividing by 1000 gives kilometres. For example,
                // 2500 m becomes 2.5 and is shown through the range format, while 12000 m becomes
                // 12, which is over 10, so the fixed point_range text is shown instead.
                double a = DistanceUtil.getDistance(m_point, store_point) / 1000;
                String range = a > 10 ? point_range : String.format(store_holder_range.getResources().getString(R.string.range), a);

                store_holder_range.setText(range);
            }
        }
        if (object instanceof EvaluateObject.store) {
            EvaluateObject.store store = (EvaluateObject.store) object;
            view.setTag(store);
            store_holder_name.setText(store.getName());
            catalog = store.getSortLetters();
            store_holder_address.setVisibility(View.GONE);
            store_holder_range.setVisibility(View.GONE);
        }
        // With sort letters A, A, B at positions 0 to 2, sections are 65, 65 and 66. The first
        // position for 65 is 0 and for 66 is 2, so only rows 0 and 2 show a header.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            store_holder_letter_layout.setVisibility(View.VISIBLE);
            store_holder_letter.setText(catalog);
        } else {
            store_holder_letter_layout.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Stays '\0' when the entry is neither type. charAt(0) throws if the sort letters are
        // empty.
        char catalog = '\0';
        Serializable object = list.get(position);
        if (object instanceof StoreObject) {
            StoreObject store = (StoreObject) object;
            catalog = store.getSortLetters().charAt(0);
        }
        if (object instanceof EvaluateObject.store) {
            EvaluateObject.store store = (EvaluateObject.store) object;
            catalog = store.getSortLetters().charAt(0);
        }
        return (int) catalog;
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // This is a linear scan from the top, so each call costs up to getCount steps. The first
        // character is uppercased before the comparison, and an empty sort string counts as '\0'.
        // When nothing matches, the method returns -1, which equals no position, so the header
        // stays hidden.
        for (int i = 0; i < getCount(); i++) {
            Serializable object = list.get(i);
            String sortStr = "";
            if (object instanceof StoreObject) {
                StoreObject store = (StoreObject) object;
                sortStr = store.getSortLetters();
            }
            if (object instanceof EvaluateObject.store) {
                EvaluateObject.store store = (EvaluateObject.store) object;
                sortStr = store.getSortLetters();
            }
            char firstChar = sortStr.isEmpty() ? '\0' : sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     */
    private String getAlpha(String str) {
        // Trims the string, takes its first character and uppercases it. Anything outside A to Z
        // maps to "#". substring throws when the trimmed string is empty.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    /**
     * No section objects are supplied, so the headers depend only on the character-code mapping in
     * the two methods above.
     */
    @Override
    public Object[] getSections() {
        return null;
    }


}
