/*
 * Binds a sent image message into a chat row. It sizes the picture by its orientation and fits the
 * bubble around it, loads the picture and avatar through IConfig, and wires taps for viewing,
 * resending and clicks on empty space. The send status decides whether the progress bar or the
 * resend icon shows, and a timestamp appears when messages are far apart. Theme colors are applied
 * last, after mBubbleView has been set.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lornetec.live800lib.core.theme.DrawableProvider;
import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.live800sdk.lib.imessage.adapter.BaseViewHolder;
import com.lornetec.live800lib.live800sdk.lib.imessage.config.IConfig;
import com.lornetec.live800lib.live800sdk.lib.imessage.listener.ImageMessageClickListener;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultImageMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.DrawableCompatUtil;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.SizeUtils;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.TimeUtil;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.MessageTimeView;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.RoundPhotoView;
import com.lornetec.live800sdk.R;

import java.util.List;

public class DefaultSendImageHolderNew implements IHolder<DefaultImageMessage1> {
    /**
     * Bubble container of the row bound most recently; initThemeColor tints its background.
     */
    private ViewGroup mBubbleView;

    /**
     * Sets the sent-style corner drawable and tints the bubble with the sent bubble color; it
     * needs mBubbleView, so bind calls it last.
     */
    private void initThemeColor(BaseViewHolder holder) {
        ImageView corner = holder.getView(R.id.rounded_corners);
        corner.setBackground(DrawableProvider.getSentRoundedCorners());
        Drawable drawable = mBubbleView.getBackground();
        //兼容处理
        drawable = DrawableCompatUtil.tintColor(drawable, SdkManager.getConfig().getThemeConfig().getLIVSentBubbleBackgroundColor()).mutate();
        mBubbleView.setBackground(drawable);
    }

    @Override
    public void bind(BaseViewHolder helper, final DefaultImageMessage1 message, final IConfig iConfig, final List<IMessage> messages) {

        Context context = helper.convertView.getContext();
        RoundPhotoView imageView = helper.getView(R.id.content_iv);
        mBubbleView = helper.getView(R.id.constraintLayout);
        int width = message.getWidth();
        int height = message.getHeight();
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Height is fixed at 125dp. Width follows orientation: wider than tall gives 167dp, taller
        // than wide gives 94dp, and square gives 125dp.
        layoutParams.height = SizeUtils.dp2px(imageView.getContext(), 125);
        // When either stored dimension is zero or less, no width or container size is applied
        // here.
        if (width > 0 && height > 0) {
            if (width > height) {
                layoutParams.width = SizeUtils.dp2px(imageView.getContext(), 167);
            } else if (width < height) {
                layoutParams.width = SizeUtils.dp2px(imageView.getContext(), 94);
            } else {
                layoutParams.width = SizeUtils.dp2px(imageView.getContext(), 125);
            }
            imageView.setLayoutParams(layoutParams);

            // The bubble and content_rl are the picture plus 8dp wide and 10dp tall, so a
            // landscape picture gives 175dp by 135dp.
            ViewGroup.LayoutParams layoutParams2 = mBubbleView.getLayoutParams();
            layoutParams2.width = layoutParams.width + SizeUtils.dp2px(mBubbleView.getContext(), 8);
            layoutParams2.height = layoutParams.height + SizeUtils.dp2px(mBubbleView.getContext(), 10);
            mBubbleView.setLayoutParams(layoutParams2);

            RelativeLayout contentRl = helper.getView(R.id.content_rl);
            ViewGroup.LayoutParams layoutParams3 = contentRl.getLayoutParams();
            layoutParams3.width = layoutParams.width + SizeUtils.dp2px(contentRl.getContext(), 8);
            layoutParams3.height = layoutParams.height + SizeUtils.dp2px(contentRl.getContext(), 10);
            contentRl.setLayoutParams(layoutParams3);
        }
        // Picture and avatar are both loaded through IConfig, each with its own default drawable
        // id.
        iConfig.loadDisplayFile(imageView, message.getPath(), R.drawable.liv_error);
        // 头像
        iConfig.loadDisplayFile(((ImageView) helper.getView(R.id.photo_iv)), message.getAvatarResources(), R.drawable.liv_chat_head_visitor);
        // A tap on the picture goes to IConfig. Taps on content_rl go to the message's own
        // listener and do nothing when it has none.
        helper.setOnClickListener(R.id.content_iv, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String uri = message.getPath();
                iConfig.onImageMessageClick(uri);
            }
        });


        // Upload shows the progress bar and error shows resend; other values leave both views as
        // they were.
        int status = message.getMessageStatus();

        switch (status) {
            case IMessage.SEND_STATUS_READY:
                helper.setVisible(R.id.progressBar, false).setVisible(R.id.resend_iv, false);
                break;

            case IMessage.SEND_STATUS_SUCCESS:
                helper.setVisible(R.id.progressBar, false).setVisible(R.id.resend_iv, false);
                break;

            case IMessage.SEND_STATUS_UPLOAD:
                helper.setVisible(R.id.progressBar, true).setVisible(R.id.resend_iv, false);
                break;
            case IMessage.SEND_STATUS_ERROR:
                helper.setVisible(R.id.progressBar, false).setVisible(R.id.resend_iv, true);
                break;
        }
        helper.setOnClickListener(R.id.content_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageMessageClickListener listener = message.getImageMessageClickListener();
                if (listener != null) {
                    listener.onImageMessageClick(message.getPath());
                }
            }
        });

        // resend button click listener
        helper.setOnClickListener(R.id.resend_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reSend message
                messages.remove(message);
                // The message leaves the shared list first, then IConfig resends it with its id
                // and path.
                iConfig.reSendImageMessage(message.getId(), message.getPath(), message);
            }
        });

        //时间戳
        int position = helper.getPosition();
        MessageTimeView timeView = helper.getView(R.id.time_view);
        // Shown on the first row, after more than 60 000 ms since the previous message, or when
        // forced. Position 0 short-circuits, so get(-1) never runs.
        if (position == 0 || message.getCreateTime() - messages.get(position - 1).getCreateTime() > 60 * 1000 || message.isForceDisplayTimestamp()) {
            timeView.setVisibility(View.VISIBLE);
            String friendlyTime = TimeUtil.getFriendlyTimeSpanByNow(message.getCreateTime());
            timeView.setTime(friendlyTime);
        } else {
            timeView.setVisibility(View.GONE);
        }
        // Taps on empty parts of the row go to IConfig.onClickBlank.
        helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iConfig.onClickBlank();
            }
        });
        // Runs after mBubbleView is assigned above, since it tints that view's background.
        initThemeColor(helper);
    }
}
