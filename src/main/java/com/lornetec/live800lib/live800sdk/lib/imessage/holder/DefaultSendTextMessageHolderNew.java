/*
 * Binds a sent text message to its recycled row view. The content is drawn as rich text capped at
 * 60% of the screen width, and the send status toggles a progress bar and a resend icon. A
 * timestamp header appears only when enough time separates this message from the previous one.
 * Attached product links are copied into the link view's own bean type. Long-press, resend and
 * background taps are handed to IConfig callbacks, and bind must run before initThemeColor, since
 * the theme step recolors the text view that bind stores in tv.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornetec.live800lib.core.theme.DrawableProvider;
import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.live800sdk.lib.imessage.adapter.BaseViewHolder;
import com.lornetec.live800lib.live800sdk.lib.imessage.config.IConfig;
import com.lornetec.live800lib.live800sdk.lib.imessage.listener.LinkSynchronizationListener;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultTextMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.ClipboardUtil;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.DrawableCompatUtil;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.SizeUtils;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.TimeUtil;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.richtext.RichTextProcessor;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.LinkSynchronizationView;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.MessageTimeView;
import com.lornetec.live800sdk.R;

import java.util.ArrayList;
import java.util.List;

public class DefaultSendTextMessageHolderNew implements IHolder<DefaultTextMessage1> {

    /**
     * Set at the start of each bind and read again by initThemeColor, so it refers to the row most
     * recently bound.
     */
    private TextView tv;
    /**
     * The URL color is read from the theme config once, when the holder is constructed; theme
     * changes made after that do not reach this processor.
     */
    private RichTextProcessor richTextProcessor = new RichTextProcessor(SdkManager.getConfig().getThemeConfig().getLIVSentTextMsgURLColor());

    @Override
    public void bind(final BaseViewHolder holder, DefaultTextMessage1 data, final IConfig iConfig, List<IMessage> messageList) {
        final Context context = holder.convertView.getContext();
        tv = holder.getView(R.id.content_tv);
        // 60% of the screen width; e.g. a 1080-pixel screen gives 1080 / 100.0 * 60.0 = 648. The
        // same value also sizes the link view below.
        int maxWidth = (int) ((iConfig.getScreenWidth() / 100.0) * 60.0);
        tv.setMaxWidth(maxWidth);
        richTextProcessor.setTextView(tv, data.getMessageContent(), iConfig.getRichTextClickListener());
        int status = data.getMessageStatus();

        //发送状态显示
        switch (status) {
            //发送中
            case IMessage.SEND_STATUS_READY:
            case IMessage.SEND_STATUS_UPLOAD:
                holder.setVisible(R.id.progressBar, true).setVisible(R.id.resend_iv, false);
                break;
            //发送成功
            case IMessage.SEND_STATUS_SUCCESS:
                holder.setVisible(R.id.progressBar, false).setVisible(R.id.resend_iv, false);
                break;
            case IMessage.SEND_STATUS_ERROR://发送失败
                holder.setVisible(R.id.progressBar, false).setVisible(R.id.resend_iv, true);
                break;
        }
        int position = holder.getPosition();
        MessageTimeView timeView = holder.getView(R.id.time_view);
        // At position 0 the check stops before messageList.get(position - 1), which would
        // otherwise read index -1. Otherwise the header shows when the gap exceeds 60 * 1000 =
        // 60000 createTime units, e.g. 1,070,000 minus 1,000,000 gives 70,000 and shows it, or
        // when the message forces the timestamp.
        if (position == 0 || data.getCreateTime() - messageList.get(position - 1).getCreateTime() > 60 * 1000 || data.isForceDisplayTimestamp()) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setTime(TimeUtil.getFriendlyTimeSpanByNow(data.getCreateTime()));
        } else {
            timeView.setVisibility(View.GONE);
        }
        //加载头像
        iConfig.loadDisplayFile(holder.getView(R.id.photo_iv), data.getAvatarResources(), R.drawable.liv_chat_head_visitor);
        //消息后附加的关联产品
        ArrayList<DefaultTextMessage1.LinkSynchronizationBean> linkSynchronizationBean = data.getLinkSynchronizationList();
        LinkSynchronizationView linkSynchronizationView = holder.getView(R.id.link_synchronization_view);
        // Null and empty lists both hide the view, so a recycled row does not keep showing links
        // from a message bound earlier.
        if (linkSynchronizationBean == null || linkSynchronizationBean.size() == 0) {
            linkSynchronizationView.setVisibility(View.GONE);
        } else {
            linkSynchronizationView.setVisibility(View.VISIBLE);
            linkSynchronizationView.setBackgroundRes(R.drawable.liv_drawable_link_synchronization);
            // Each message bean is converted field by field into the view's own bean type, keeping
            // list order.
            ArrayList<LinkSynchronizationView.LinkSynchronizationBean> linkSynchronizationBeanList = new ArrayList<>();
            for (int i = 0; i < linkSynchronizationBean.size(); i++) {
                DefaultTextMessage1.LinkSynchronizationBean itemBean = linkSynchronizationBean.get(i);
                LinkSynchronizationView.LinkSynchronizationBean bean = new LinkSynchronizationView.LinkSynchronizationBean(itemBean.getName(), itemBean.getPrice(), itemBean.getPicUrl(), itemBean.getMaterial(), itemBean.getPic());
                linkSynchronizationBeanList.add(bean);
            }
            // The link view gets 22dp more than the text's max width, and each item click passes
            // its URL straight to IConfig.
            linkSynchronizationView.initLinkSynchronizationAdapter(linkSynchronizationBeanList, new LinkSynchronizationListener() {

                @Override
                public void onClickItem(String url) {
                    iConfig.onLinkSynchronizationClickItem(url);
                }
            }, maxWidth + SizeUtils.dp2px(linkSynchronizationView.getContext(), 22), iConfig);
        }
        tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The text is read from the view when the press happens, so what is copied is what
                // is shown, after passing through onContent2EmoticonContentListen.
                TextView textView = holder.getView(R.id.content_tv);
                final Context context = textView.getContext();
                String content = textView.getText().toString();
                ClipboardUtil.copy(iConfig.onContent2EmoticonContentListen(content), context);
                Toast.makeText(context, context.getResources().getString(R.string.lib_recycler_copy_content_to_paste_board), Toast.LENGTH_SHORT).show();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        holder.setOnClickListener(R.id.resend_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content is turned into a plain String for the resend call, and the message
                // object itself is passed along with it.
                iConfig.reSendTextMessage(data.getId(), data.getMessageContent().toString(), data);
            }
        });

        holder.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iConfig.onClickBlank();
            }
        });
        // Must come after tv is assigned above, because initThemeColor recolors that view.
        initThemeColor(holder);
    }

    /**
     * 替换气泡颜色/图标颜色。
     */
    private void initThemeColor(BaseViewHolder holder) {

        // Text color, corner image and bubble tint all come from the theme's sent-message values,
        // reapplied on every bind.
        tv.setTextColor(SdkManager.getConfig().getThemeConfig().getLIVSentTextMsgTextColor());

        ImageView image_rounded_corners = holder.getView(R.id.rounded_corners);
        image_rounded_corners.setBackground(DrawableProvider.getSentRoundedCorners());

        View bubble_view = holder.getView(R.id.bubble_view);
        Drawable drawable = bubble_view.getBackground();
        // Tints whatever background the bubble currently has; mutate() gives the result its own
        // state so the tint is not shared with other drawables loaded from the same resource.
        Drawable tintDrawable = DrawableCompatUtil.tintColor(drawable, SdkManager.getConfig().getThemeConfig().getLIVSentBubbleBackgroundColor()).mutate();
        bubble_view.setBackground(tintDrawable);
    }
}
