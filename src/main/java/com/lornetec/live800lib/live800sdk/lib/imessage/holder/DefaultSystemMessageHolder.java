/*
 * Renders a system-message row. The content goes through a RichTextProcessor with iConfig's
 * rich-text click listener. A timestamp header appears on the first row or after a gap of more
 * than 60,000 ms from the previous message, and a tap on the row background is reported to
 * iConfig.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.holder;

import android.view.View;
import android.widget.TextView;

import com.lornetec.live800lib.live800sdk.lib.imessage.adapter.BaseViewHolder;
import com.lornetec.live800lib.live800sdk.lib.imessage.config.IConfig;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultSystemMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.TimeUtil;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.richtext.RichTextProcessor;
import com.lornetec.live800sdk.R;

import java.util.List;

public class DefaultSystemMessageHolder implements IHolder<DefaultSystemMessage> {
    /**
     * One processor per holder instance, reused on every bind.
     */
    private RichTextProcessor richTextProcessor = new RichTextProcessor("#6199DE");

    @Override
    public void bind(BaseViewHolder helper, DefaultSystemMessage message, final IConfig iConfig, List<IMessage> list) {
        helper.convertView.getContext();

        TextView contentTv = helper.getView(R.id.content_tv);
        richTextProcessor.setTextView(contentTv, message.getMessageContent(), iConfig.getRichTextClickListener());
        // 显示时间
        int position = helper.getPosition();
        // The adapter position indexes list, so the two must stay in step. This row has no
        // forced-timestamp option; only the 60-second rule applies.
        if (position != 0) {
            IMessage lastMessage = list.get(position - 1);
            if (message.getCreateTime() - lastMessage.getCreateTime() > 1000L * 60) {
                helper.setVisible(R.id.message_time_tv, true)
                        .setText(R.id.message_time_tv, TimeUtil.getFriendlyTimeSpanByNow(message.getCreateTime()));
            } else {
                helper.setVisible(R.id.message_time_tv, false);
            }
        } else {
            helper.setVisible(R.id.message_time_tv, true)
                    .setText(R.id.message_time_tv, TimeUtil.getFriendlyTimeSpanByNow(message.getCreateTime()));
        }

        View root = helper.getView(R.id.root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iConfig.onClickBlank();
            }
        });
    }
}
