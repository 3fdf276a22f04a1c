/*
 * Binds a received video message. It fixes the thumbnail at 167×125 dp and makes the bubble and
 * content layout 8dp wider and 10dp taller. It shows a progress bar or a resend icon depending on
 * the receive status. Taps on the content, resend icon and blank area go to IConfig. The bubble
 * view is kept in a field during bind, and initThemeColor reads it to tint the background, so that
 * call must come after the field is assigned.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.holder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lornetec.live800lib.core.theme.DrawableProvider;
import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.live800sdk.lib.imessage.adapter.BaseViewHolder;
import com.lornetec.live800lib.live800sdk.lib.imessage.config.IConfig;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultVideoMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.DrawableCompatUtil;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.SizeUtils;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.TimeUtil;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.MessageTimeView;
import com.lornetec.live800sdk.R;

import java.util.List;

public class DefaultReceiveVideoHolderNew implements IHolder<DefaultVideoMessage1> {
    /**
     * Assigned in bind and read by initThemeColor; it holds the bubble of the row bound most
     * recently.
     */
    private ViewGroup mBubbleView;
    private void initThemeColor(BaseViewHolder helper) {
        ImageView rounder = helper.getView(R.id.rounded_corners);
        rounder.setBackground(DrawableProvider.getReceivedCornerDrawable());
        // The bubble's background is tinted with the theme colour and mutated before being set,
        // giving this view its own drawable state.
        Drawable d = DrawableCompatUtil.tintColor( mBubbleView.getBackground(), SdkManager.getConfig().getThemeConfig().getLIVReceivedBubbleBackgroundColor() ).mutate();
        mBubbleView .setBackground(d);
    }

    @Override
    public void bind(final BaseViewHolder helper, final DefaultVideoMessage1 defaultVideoMessage1, final IConfig iConfig, List<IMessage> list) {
        helper.convertView.getContext();
        ImageView mContentIV = helper.getView(R.id.content_iv);

        //设置图片宽高
        ViewGroup.LayoutParams layoutParams = mContentIV.getLayoutParams();
        // The thumbnail size is fixed in dp, independent of the video's own width and height,
        // which are only passed on when clicked.
        int imageHeight = SizeUtils.dp2px(mContentIV.getContext(),125);
        layoutParams.height = imageHeight;
        layoutParams.width = SizeUtils.dp2px(mContentIV.getContext(),167);
        mContentIV.setLayoutParams(layoutParams);
        mBubbleView = helper.getView(R.id.constraintLayout);
        ViewGroup.LayoutParams mBubbleViewLayoutParams = mBubbleView.getLayoutParams();
        // The bubble and the content layout both get 8dp extra width and 10dp extra height around
        // the thumbnail, so they stay the same size.
        mBubbleViewLayoutParams.width = layoutParams.width + SizeUtils.dp2px(mBubbleView.getContext(), 8 );
        mBubbleViewLayoutParams.height = layoutParams.height + SizeUtils.dp2px(mBubbleView.getContext(), 10 );
        mBubbleView .setLayoutParams(mBubbleViewLayoutParams);
        RelativeLayout mRL = helper.getView(R.id.content_rl);
        ViewGroup.LayoutParams mRLlayoutParams = mRL.getLayoutParams();
        mRLlayoutParams.width = layoutParams.width + SizeUtils.dp2px(mRL.getContext(), 8 );
        mRLlayoutParams.height = layoutParams.height + SizeUtils.dp2px(mRL.getContext(), 10 );
        mRL.setLayoutParams(mRLlayoutParams);

        int status = defaultVideoMessage1.getMessageStatus();
        // Downloading shows the progress bar, an error shows the resend icon, and success hides
        // both. Any other status leaves the recycled row's state.
        switch (status) {
            case IMessage.RECEIVED_STATUS_DOWNLOAD:
                helper.setVisible(R.id.progressBar, true).setVisible(R.id.resend_iv, false);
                break;
            case IMessage.RECEIVED_STATUS_SUCCESS:
                helper.setVisible(R.id.progressBar, false).setVisible(R.id.resend_iv, false);
                break;
            case IMessage.RECEIVED_STATUS_ERROR:
                helper.setVisible(R.id.progressBar, false).setVisible(R.id.resend_iv, true);
                break;
        }
        ImageView photoIV = helper.getView(R.id.photo_iv);
        iConfig.loadDisplayFile(photoIV, defaultVideoMessage1.getAvatarResources(), R.drawable.liv_chat_head_service);
        // The thumbnail is only loaded when a path exists; otherwise the image view keeps whatever
        // it last displayed.
        if (!TextUtils.isEmpty(defaultVideoMessage1.getThumbnailPath())) {
            iConfig.loadDisplayFile((ImageView) helper.getView(R.id.content_iv), defaultVideoMessage1.getThumbnailPath(), R.drawable.liv_error);
        }
        helper.setOnClickListener(R.id.content_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is read when the tap happens, so it reflects the message's state at
                // that moment.
                String path = defaultVideoMessage1.getPath();
                iConfig.onVideoMessageClickListener(path, defaultVideoMessage1.getWidth(), defaultVideoMessage1.getHeight());
            }
        });
        helper.setOnClickListener(R.id.resend_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, so re-receiving uses
                // the row's current index.
                iConfig.reReceiveMediaMessage(helper.getPosition(), defaultVideoMessage1);
            }
        });
        int position = helper.getPosition();
        MessageTimeView timeView = helper.getView(R.id.time_view);
        if (position == 0) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setTime(TimeUtil.getFriendlyTimeSpanByNow(defaultVideoMessage1.getCreateTime()));
        } else {
            IMessage lastMessage = list.get(position - 1);
            // The timestamp shows on the first row, when more than 60,000 ms has passed since the
            // previous entry, or when forced. A gap of exactly 60,000 ms hides it.
            if ((defaultVideoMessage1.getCreateTime() - lastMessage.getCreateTime()) > 1 * 60 * 1000 || defaultVideoMessage1.isForceDisplayTimestamp()) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setTime(TimeUtil.getFriendlyTimeSpanByNow(defaultVideoMessage1.getCreateTime()));
            } else {
                timeView.setVisibility(View.GONE);
            }
        }

        //点击空白区域
        helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iConfig.onClickBlank();
            }
        });

        // Must stay after mBubbleView is assigned above, since initThemeColor dereferences that
        // field.
        initThemeColor(helper);

    }

}
