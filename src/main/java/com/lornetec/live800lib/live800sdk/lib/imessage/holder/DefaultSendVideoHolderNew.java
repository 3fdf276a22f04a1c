/*
 * Binds a sent video message to its row. The thumbnail is forced to a fixed 167 by 125 dp, and the
 * bubble and content container are sized from it, before the send status, timestamp header and
 * click handlers are set. A tap on the content opens the video through IConfig. Resend removes the
 * message from the shared list before asking IConfig to send it again. bind stores the bubble view
 * in mBubbleView, which initThemeColor then tints, so the two calls must run in that order.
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
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultVideoMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.DrawableCompatUtil;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.SizeUtils;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.TimeUtil;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.MessageTimeView;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.RoundPhotoView;
import com.lornetec.live800sdk.R;

import java.util.List;

public class DefaultSendVideoHolderNew implements IHolder<DefaultVideoMessage1> {

    /**
     * Assigned in each bind and read by initThemeColor; null until the first bind.
     */
    private ViewGroup mBubbleView;

    @Override
    public void bind(BaseViewHolder holder, final DefaultVideoMessage1 data, final IConfig iConfig, final List<IMessage> messageList) {
        // The returned context is not used.
        holder.convertView.getContext();
        RoundPhotoView content_iv = holder.getView(R.id.content_iv);
        ViewGroup.LayoutParams params = content_iv.getLayoutParams();
        // 写死大小
        params.height = SizeUtils.dp2px(content_iv.getContext(), 125);
        params.width = SizeUtils.dp2px(content_iv.getContext(), 167);
        content_iv.setLayoutParams(params);
        //气泡框
        mBubbleView = holder.getView(R.id.constraintLayout);
        ViewGroup.LayoutParams bubble_params = mBubbleView.getLayoutParams();
        // Bubble and container each add 8dp of width and 10dp of height around the thumbnail, e.g.
        // 167 by 125 dp becomes 175 by 135 dp.
        bubble_params.width = params.width + SizeUtils.dp2px(mBubbleView.getContext(), 8);
        bubble_params.height = params.height + SizeUtils.dp2px(mBubbleView.getContext(), 10);
        mBubbleView.setLayoutParams(bubble_params);
        RelativeLayout content_rl = holder.getView(R.id.content_rl);
        ViewGroup.LayoutParams content_params = content_rl.getLayoutParams();
        content_params.width = params.width + SizeUtils.dp2px(content_rl.getContext(), 8);
        content_params.height = params.height + SizeUtils.dp2px(content_rl.getContext(), 10);
        content_rl.setLayoutParams(content_params);
        //加载图片
        iConfig.loadDisplayFile(content_iv, data.getThumbnailPath(), R.drawable.liv_error);
        //加载头像
        iConfig.loadDisplayFile(holder.getView(R.id.photo_iv), data.getAvatarResources(), R.drawable.liv_chat_head_visitor);
        //发送状态显示
        int status = data.getMessageStatus();
        // Unlike the text holder, READY shows neither progress nor resend, and only UPLOAD shows
        // the progress bar. Statuses with no case leave both views as the recycled row had them.
        switch (status) {
            //发送中
            case IMessage.SEND_STATUS_UPLOAD:
                holder.setVisible(R.id.progressBar, true).setVisible(R.id.resend_iv, false);
                break;
            //发送成功
            case IMessage.SEND_STATUS_SUCCESS:
                holder.setVisible(R.id.progressBar, false).setVisible(R.id.resend_iv, false);
                break;
            //发送失败
            case IMessage.SEND_STATUS_ERROR:
                holder.setVisible(R.id.progressBar, false).setVisible(R.id.resend_iv, true);
                break;
            case IMessage.SEND_STATUS_READY:
                holder.setVisible(R.id.progressBar, false).setVisible(R.id.resend_iv, false);
                break;
        }
        holder.setOnClickListener(R.id.content_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String path = data.getPath();
                // Passes the video path, not the thumbnail path, together with the stored width
                // and height.
                iConfig.onVideoMessageClickListener(path, data.getWidth(), data.getHeight());
            }
        });
        holder.setOnClickListener(R.id.resend_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is removed from the list passed to bind before resending; that same
                // list is used below for the timestamp check against the previous message.
                messageList.remove(data);
                iConfig.reSendVideoMessage(data.getId(), data.getPath(), data.getThumbnailPath(), data.getDurationTime(), data.getWidth(), data.getHeight(), data);
            }
        });

        int position = holder.getPosition();
        MessageTimeView timeView = holder.getView(R.id.time_view);
        // Same rule as the text holder: index 0 skips the previous-message lookup, and otherwise a
        // gap above 60 * 1000 = 60000 createTime units or a forced flag shows the header.
        if (position == 0 || data.getCreateTime() - messageList.get(position - 1).getCreateTime() > 60 * 1000 || data.isForceDisplayTimestamp()) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setTime(TimeUtil.getFriendlyTimeSpanByNow(data.getCreateTime()));
        } else {
            timeView.setVisibility(View.GONE);
        }
        holder.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iConfig.onClickBlank();
            }
        });
        // Relies on mBubbleView, which was set earlier in this bind.
        initThemeColor(holder);
    }

    private void initThemeColor(BaseViewHolder holder) {

        ImageView image_rounded_corners = holder.getView(R.id.rounded_corners);
        image_rounded_corners.setBackground(DrawableProvider.getSentRoundedCorners());

        Drawable drawable = mBubbleView.getBackground();

        // Tints the bubble's current background with the sent bubble color; mutate() keeps the
        // result from sharing state with other drawables of the same resource.
        Drawable newDrawable = DrawableCompatUtil.tintColor(drawable, SdkManager.getConfig().getThemeConfig().getLIVSentBubbleBackgroundColor()).mutate();
        mBubbleView.setBackground(newDrawable);
    }
}
