package com.lornetec.live800lib.live800sdk.lib.inputview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800sdk.R;

import java.util.ArrayList;

/**
 * Suggested questions under the input field. It shows the caller's own list, which the caller
 * refills before notifyDataSetChanged; every occurrence of the typed key is in the theme colour.
 */
public class FaqSpinnerAdapter extends ArrayAdapter<String> {

    private String key; //输入的关键字

    public FaqSpinnerAdapter(Context context, ArrayList<String> data) {
        super(context, R.layout.liv_item_faq_spinner, R.id.liv_faq_tv, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.liv_faq_tv)).setText(highlight(getItem(position)));
        return view;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Marks the key case-insensitively, e.g. key "vip" in "VIP会员怎么开通" colours "VIP".
     */
    private CharSequence highlight(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        int color = SdkManager.getConfig().getThemeConfig().getLIVThemeColor();
        int length = key.length();
        int start = 0;
        while (start + length <= text.length()) {
            if (text.regionMatches(true, start, key, 0, length)) {
                spannable.setSpan(new ForegroundColorSpan(color), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start += length;
            } else {
                start++;
            }
        }
        return spannable;
    }
}
