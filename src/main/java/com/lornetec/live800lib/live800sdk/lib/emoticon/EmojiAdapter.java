/*
 * Supplies the cells of one emoji page in a grid. Each page shows columns × rows − 1 emoji slots,
 * starting at startIndex, and its last cell is a delete button. Cell and icon sizes come from the
 * panel size passed in, divided by the grid's columns and rows.
 */
package com.lornetec.live800lib.live800sdk.lib.emoticon;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lornetec.live800sdk.R;

/**
 * 表情适配器
 */
public class EmojiAdapter extends BaseAdapter {

    /**
     * Icon edge in pixels, 70% of the smaller cell dimension; a 700×300 panel with 7 columns and 3
     * rows gives 100×100 cells and a 70px icon.
     */
    private final float ivSize;
    private Context context;
    private EmojiConfig emojiConfig;
    private float perWidth;
    private float perHeight;
    private int startIndex;
    private final int perPage;

    /**
     * @param widthPx 表情所在面板宽度
     * @param heightPx 表情所在面板高度
     * @param emojiConfig 表情配置
     */
    public EmojiAdapter(Context context, int widthPx, int heightPx,int startIndex, EmojiConfig emojiConfig) {
        super();
        this.context = context;
        this.startIndex = startIndex;
        this.emojiConfig = emojiConfig;
        // With 7 columns and 3 rows this gives 20 emoji slots, and cell index 20 is the delete
        // button.
        this.perPage = this.emojiConfig.getColumns() * this.emojiConfig.getRows() - 1;//留个删除的位置
        this.perWidth = widthPx * 1.0F / emojiConfig.getColumns();
        this.perHeight = heightPx * 1.0F / emojiConfig.getRows();
        this.ivSize = Math.min(this.perWidth * 0.7f, this.perHeight * 0.7f);
    }

    @Override
    public int getCount() {
        // Adds the delete cell to the emoji slots, so every page has the full grid count even when
        // fewer emojis remain.
        return perPage + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the global emoji index, matching the index the pager's click listener computes
        // from the page tag.
        return startIndex + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is built on every call, and its height is fixed to one grid row.
        RelativeLayout r = new RelativeLayout(this.context);
        r.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) perHeight));
        ImageView iv = new ImageView(this.context);

        int emotionCount = emojiConfig.getEmojiCount();
        int nowEmotionIndex = startIndex + position;
        // The delete check comes first so the last cell is always the delete button, whatever the
        // emoji count.
        if (position == perPage) {
            iv.setImageResource(R.mipmap.liv_btn_delete1);
        } else if (nowEmotionIndex < emotionCount) {
            this.emojiConfig.LoadDisplayFile(this.context, iv, nowEmotionIndex);
        }
        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        ivParams.width = (int) ivSize;
        ivParams.height = (int) ivSize;

        iv.setLayoutParams(ivParams);

        r.setGravity(Gravity.CENTER);
        r.addView(iv);
        return r;
    }
}
