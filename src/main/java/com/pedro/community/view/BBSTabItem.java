/*
 * Tab view that inflates its own layout holding a label and an underline indicator. It shows
 * selection by toggling the indicator and switching the label between two colors.
 */
package com.pedro.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pedro.app.R;

public class BBSTabItem extends RelativeLayout {

    private TextView text;
    private View indicator;

    public BBSTabItem(Context context) {
        super(context);
        init(context);
    }

    public BBSTabItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_bbs_tab, this, true);
        text = findViewById(R.id.item_bbs_tab_text);
        indicator = findViewById(R.id.item_bbs_tab_indicator);
        // Makes the paint draw the label text bold, with no bold typeface needed.
        text.getPaint().setFakeBoldText(true);
    }

    /**
     * 设置标签文字
     *
     * @param title
     */
    public void setIndicator(String title) {
        text.setText(title);
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection is shown here only through the indicator's visibility and the label color:
        // black when selected, the regular text color otherwise.
        if (selected) {
            indicator.setVisibility(VISIBLE);
            text.setTextColor(getResources().getColor(R.color.bg_black));
        } else {
            indicator.setVisibility(GONE);
            text.setTextColor(getResources().getColor(R.color.bg_txt));
        }
    }
}
