/*
 * Binds a received image message into one chat row. The image box has a fixed 125dp height and one
 * of three widths chosen from the message's width and height, and the bubble and its content
 * container are then sized around it. Status drives the progress and retry views, IConfig loads
 * the avatar and image, and separate taps open the large image, call the message's own preview
 * listener, retry the download or report a blank-area click. The timestamp follows a one-minute
 * rule that a force flag can override, and the bubble is tinted last.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.holder;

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
import com.lornetec.live800sdk.R;

import java.util.List;

public class DefaultReceiveImageHolderNew implements IHolder<DefaultImageMessage1> {

    /**
     * The bubble container is stored by bind and read by initThemeColor, so initThemeColor only
     * works after bind has assigned it in the same pass.
     */
    private ViewGroup mBubbleView;
    /**
     * Modify bubble theme color
     * @param holder
     */
    private void initThemeColor(BaseViewHolder holder) {
        ImageView imageView = holder.getView(R.id.rounded_corners);
        // The rounded_corners view gets the received corner drawable, then the bubble's background
        // is tinted with the theme's received-bubble color.
        imageView.setBackground(DrawableProvider.getReceivedCornerDrawable());

        Drawable divider = mBubbleView.getBackground();
        Drawable drawablebg = DrawableCompatUtil.tintColor(divider, SdkManager.getConfig().getThemeConfig().getLIVReceivedBubbleBackgroundColor()).mutate();
        mBubbleView.setBackground(drawablebg);
    }

    @Override
    public void bind(final BaseViewHolder helper, final DefaultImageMessage1 message, final IConfig iConfig, List<IMessage> messages) {
        //气泡状态：成功、进度、失败
        helper.convertView.getContext();
        ImageView contentIv = helper.getView(R.id.content_iv);
        //图片按照自己的宽和高比例进行展示
        int mediaMessageWidth = message.getWidth();
        int mediaMessageHeight = message.getHeight();
        ViewGroup.LayoutParams layoutParams = contentIv.getLayoutParams();
        // Only the width follows the aspect ratio; height is always 125dp. Missing or non-positive
        // dimensions fall back to the portrait width of 94dp.
        layoutParams.height = SizeUtils.dp2px(contentIv.getContext(), 125);
        if (mediaMessageWidth <= 0 || mediaMessageHeight <= 0) {
            layoutParams.width = SizeUtils.dp2px(contentIv.getContext(), 94);
            contentIv.setLayoutParams(layoutParams);
        }else {
            if (mediaMessageWidth > mediaMessageHeight) {
                layoutParams.width = SizeUtils.dp2px(contentIv.getContext(), 167);
                contentIv.setLayoutParams(layoutParams);
            } else if (mediaMessageWidth >= mediaMessageHeight) {
                layoutParams.width = SizeUtils.dp2px(contentIv.getContext(), 125);
                contentIv.setLayoutParams(layoutParams);
            } else {
                layoutParams.width = SizeUtils.dp2px(contentIv.getContext(), 94);
                contentIv.setLayoutParams(layoutParams);
            }
        }

        mBubbleView = helper.getView(R.id.constraintLayout);
        ViewGroup.LayoutParams layoutparams = mBubbleView.getLayoutParams();
        // The bubble is the image box plus 8dp wide and 10dp tall, so a landscape image gives 175
        // by 135dp. It is computed from the image's params rather than from the bubble's previous
        // size, so repeated binds do not grow it.
        layoutparams.width = layoutParams.width + SizeUtils.dp2px(mBubbleView.getContext(), 8);//可用空间  最大
        layoutparams.height = layoutParams.height + SizeUtils.dp2px(mBubbleView.getContext(), 10); //可用空间 最大
        mBubbleView.setLayoutParams(layoutparams);

        RelativeLayout contentRL = helper.getView(R.id.content_rl);
        ViewGroup.LayoutParams params = contentRL.getLayoutParams();
        // The content_rl container gets the same 8dp and 10dp allowance around the image box as
        // the bubble.
        params.width = layoutParams.width + SizeUtils.dp2px(contentRL.getContext(), 8);//可用空间 最大
        params.height = layoutParams.height + SizeUtils.dp2px(contentRL.getContext(), 10); //可用空间 最大
        contentRL.setLayoutParams(params);

        // Statuses other than these three, such as READY, leave the progress and retry views as
        // they were.
        switch (message.getMessageStatus()) {
            case IMessage.RECEIVED_STATUS_SUCCESS:
                helper.setVisible(R.id.progressBar, false).setVisible(R.id.resend_iv, false);
                break;
            case IMessage.RECEIVED_STATUS_DOWNLOAD:
                helper.setVisible(R.id.progressBar, true).setVisible(R.id.resend_iv, false);
                break;
            case IMessage.RECEIVED_STATUS_ERROR:
                helper.setVisible(R.id.progressBar, false).setVisible(R.id.resend_iv, true);
                break;
        }

        ImageView photoIv = helper.getView(R.id.photo_iv);
        // The avatar falls back to the service head drawable, while the content image falls back
        // to the error drawable.
        iConfig.loadDisplayFile(photoIv, message.getAvatarResources(), R.drawable.liv_chat_head_service);

        iConfig.loadDisplayFile(contentIv, message.getPath(), R.drawable.liv_error);

        //显示大图
        helper.setOnClickListener(R.id.content_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = message.getPath();
                iConfig.onImageMessageClick(path);
            }
        });

        //预览图
        helper.setOnClickListener(R.id.content_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener comes from the message itself, not from IConfig, and a tap does
                // nothing when the message carries none.
                ImageMessageClickListener imageMessageClickListener = message.getImageMessageClickListener();
                if (imageMessageClickListener != null) {
                    imageMessageClickListener.onImageMessageClick(message.getPath());
                }
            }
        });



        helper.setOnClickListener(R.id.resend_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when tapped, so the callback gets the row's index at that
                // moment.
                iConfig.reReceiveMediaMessage(helper.getPosition(), message);
            }
        });
        int position = helper.getPosition();
        MessageTimeView timeView = helper.getView(R.id.time_view);
        if (position != 0) {
            long lastTime = messages.get(position - 1).getCreateTime();
            // This uses the same one-minute gap as the other holders, but isForceDisplayTimestamp
            // shows the time whatever the gap.
            if (message.getCreateTime() - lastTime <= 60000 && !message.isForceDisplayTimestamp()) {
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setVisibility(View.VISIBLE);
                timeView.setTime(TimeUtil.getFriendlyTimeSpanByNow(message.getCreateTime()));
            }
        } else {
            timeView.setVisibility(View.VISIBLE);
            timeView.setTime(TimeUtil.getFriendlyTimeSpanByNow(message.getCreateTime()));
        }

        helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iConfig.onClickBlank();
            }
        });
        // This must stay after mBubbleView is assigned above, because initThemeColor tints that
        // field.
        initThemeColor(helper);
    }

}
