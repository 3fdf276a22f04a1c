/*
 * Menu tab view with a name label and an optional count badge. It is sized to a third of the
 * screen width minus 40dp, at a fixed 40dp height. Its text comes either from a menu object or
 * from a map's "name" entry, with a gravity code choosing the alignment. Selection switches the
 * name color.
 */
package com.pedro.community.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.community.entity.ComMenuObject;
import com.pedro.community.entity.MsgMenuObject;
import com.pedro.utils.TextUtil;

import java.io.Serializable;
import java.util.Map;

public class TabItem extends LinearLayout {

    private TextView name, size;
    private int textColor, selectColor;

    public TabItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_tab, this, true);
        name = findViewById(R.id.item_tab_txt);
        size = findViewById(R.id.item_tab_size);
        // Both colors are resolved once here so that setSelected only swaps between them.
        textColor = context.getResources().getColor(R.color.bg_txt);
        selectColor = context.getResources().getColor(R.color.bg_black);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored. For example, on a 1080px-wide screen at density 3, 40dp
        // is 120px, giving a width of (1080 − 120) / 3 = 320px and a height of 120px.
        setMeasuredDimension((MyApplication.dm.widthPixels - TextUtil.dp2px(getContext(), 40)) / 3, TextUtil.dp2px(getContext(), 40));
    }

    public void setText(Serializable value, int gravity) {
        // A value of neither type leaves the name as it is; only the gravity is applied.
        if (value instanceof ComMenuObject) {
            ComMenuObject item = (ComMenuObject) value;
            name.setText(item.getName());
        }
        if (value instanceof MsgMenuObject) {
            MsgMenuObject item = (MsgMenuObject) value;
            name.setText(item.getName());
            if (item.getCount() > 0) {
                size.setVisibility(VISIBLE);
                String count = "";
                // Counts up to 99 are shown as numbers. Anything above, such as 150, shows an
                // ellipsis.
                if (item.getCount() <= 99) {
                    count = String.valueOf(item.getCount());
                } else {
                    count = "…";
                }
                size.setText(count);
                // The tag holds the menu object so that a badge click listener can tell which item
                // was tapped.
                size.setTag(value);
            } else {
                size.setVisibility(GONE);
            }
        }
        setTextGravity(gravity);
    }

    public void setSizeOnClickListener(OnClickListener listener) {
        size.setOnClickListener(listener);
    }

    public void setText(Map<String, String> value, int gravity) {
        name.setText(value.get("name"));
        setTextGravity(gravity);
    }

    private void setTextGravity(int gravity) {
        // Code 0 aligns the tab content to the start and centers it vertically, 1 centers it
        // fully, and any other value aligns it to the end and centers it vertically.
        switch (gravity) {
            case 0:
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            case 1:
                setGravity(Gravity.CENTER);
                break;
            default:
                setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
        }
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            name.setTextColor(selectColor);
        } else {
            name.setTextColor(textColor);
        }
    }
}
