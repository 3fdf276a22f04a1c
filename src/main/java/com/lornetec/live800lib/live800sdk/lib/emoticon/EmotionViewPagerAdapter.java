/*
 * Pages the emoji set into ViewPager pages, each a GridView backed by an EmojiAdapter. Page p
 * starts at global index p × (columns × rows − 1), so 20 slots per page gives starts 0, 20 and 40.
 * Each grid is tagged with its page number. The shared click listener uses that tag to turn a grid
 * position back into a global emoji index, then calls the config's select or delete callback.
 */
package com.lornetec.live800lib.live800sdk.lib.emoticon;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lornetec.live800lib.util.DisplayUtils2;

/**
 * 表情ViewPagerAdapter
 */

public class EmotionViewPagerAdapter extends PagerAdapter {
    private int mEmotionLayoutWidth;
    private int mEmotionLayoutHeight;
    EmojiConfig config;
    private final int perPage;
    private int pageCount;

    public EmotionViewPagerAdapter(int emotionLayoutWidth, int emotionLayoutHeight, EmojiConfig config) {
        super();

        mEmotionLayoutWidth = emotionLayoutWidth;
        // Each page's grid gets 12dp less than the panel height, and the EmojiAdapter splits the
        // rest into rows.
        mEmotionLayoutHeight = emotionLayoutHeight - DisplayUtils2.dpToPx(12f);
        this.config = config;
        this.perPage = this.config.getColumns() * this.config.getRows() - 1;//留个删除的位置
        // Rounds up so a partial last page still appears; 41 emojis at 20 per page gives 3 pages.
        this.pageCount = (int) Math.ceil(config.getEmojiCount() * 1.0f / (config.getColumns() * config.getRows() - 1));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // With zero emojis there is still one page, whose grid holds only blank cells and the
        // delete button.
        return pageCount == 0 ? 1 : pageCount;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setGravity(Gravity.CENTER);

        GridView gridView = new GridView(context);
        {
            gridView.setSelector(new ColorDrawable(0x00000000));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP);
            gridView.setLayoutParams(layoutParams);
            gridView.setGravity(Gravity.CENTER);
        }
        // The click listener reads this tag back as the page number, so it must remain an Integer.
        gridView.setTag(position);
        gridView.setOnItemClickListener(emojiListener);
        gridView.setAdapter(new EmojiAdapter(
                context, mEmotionLayoutWidth, mEmotionLayoutHeight, position * perPage, this.config));
        gridView.setNumColumns(config.getColumns());
        relativeLayout.addView(gridView);
        container.addView(relativeLayout);
        return relativeLayout;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * One listener is shared by every page grid and tells pages apart through the grid's tag.
     */
    public AdapterView.OnItemClickListener emojiListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (config == null) return;
            int pageNum = (int) parent.getTag();
            // For example, page 2 and position 5 with 20 per page gives global index 45.
            int emoticIndex = pageNum * perPage + position;
            int emoticonCount = config.getEmojiCount();
            // The last cell of every page is delete, so it is handled before any index range
            // check.
            if (position == perPage) {
                config.onEmotionDelete(config.getEditText());
            } else {
                Log.d("OnItemClickListener", "index:" + emoticIndex + "count:" + emoticonCount);
                // Taps on blank cells past the last emoji fall outside the range and do nothing.
                if (emoticIndex < emoticonCount) {
                    config.onEmotionSelected(config.getEditText(), emoticIndex);
                }
            }
        }
    };
}
