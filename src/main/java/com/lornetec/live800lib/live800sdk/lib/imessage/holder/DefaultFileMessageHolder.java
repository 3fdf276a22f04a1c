/*
 * Binds a received file message into one chat row. The bind method first sets the progress bar,
 * download icon and retry icon from the message status. It then fills in the file name, a type
 * icon and a readable size, and routes taps on the download icon and on the row to IConfig. A
 * timestamp appears on the first row, or when the message is more than a minute after the previous
 * entry in messages, and the bubble is tinted last.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.live800sdk.lib.imessage.adapter.BaseViewHolder;
import com.lornetec.live800lib.live800sdk.lib.imessage.config.IConfig;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultFileMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.DrawableCompatUtil;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.TimeUtil;
import com.lornetec.live800sdk.R;

import java.util.List;
import java.util.Locale;

/**
 * Used to show the file message in the bubble
 */
public class DefaultFileMessageHolder implements IHolder<DefaultFileMessage> {

    /**
     * Picks the largest unit the size reaches, counting in powers of 1024, and formats with
     * Locale.US so the decimal mark is always a dot. For example, 1536 gives "1.5 KB", and 153600
     * gives "150 KB" because values above 100 drop the decimal, while exactly 100 KB stays "100.0
     * KB". Anything under 1024, including zero and negative sizes, prints as whole bytes, such as
     * "0 B".
     */
    public static String convertFileSize(long size) {
        String result;
        if (size >= 1073741824) {
            result = String.format(Locale.US, "%.1f GB", (float) size / 1073741824);
            return result;
        }
        if (size >= 1048576) {
            float sub = (float) size / 1048576;
            result = String.format(Locale.US, sub > 100 ? "%.0f MB" : "%.1f MB", sub);
            return result;
        }
        if (size >= 1024) {
            float sub = (float) size / 1024;
            result = String.format(Locale.US, sub > 100 ? "%.0f KB" : "%.1f KB", sub);
            return result;
        }
        result = String.format(Locale.US, "%d B", size);
        return result;
    }

    /**
     * Modify bubble theme color
     *
     * @param holder
     */
    private void initThemeColor(BaseViewHolder holder) {
        RelativeLayout constraintLayout = holder.getView(R.id.constraintLayout);
        // Tints the bubble's current background with the received-bubble color from the SDK theme
        // config and sets it back on the same view.
        Drawable drawablebg = DrawableCompatUtil.tintColor(constraintLayout.getBackground(), SdkManager.getConfig().getThemeConfig().getLIVReceivedBubbleBackgroundColor()).mutate();
        constraintLayout.setBackground(drawablebg);
    }

    @Override
    public void bind(BaseViewHolder helper, final DefaultFileMessage defaultFileMessage, final IConfig iConfig, List<IMessage> messages) {
        helper.convertView.getContext();
        // Only the four received statuses touch the three indicator views; any other status leaves
        // them as the recycled row last had them. While downloading, the bar shows the message's
        // own progress, and after an error both download and retry icons appear.
        switch (defaultFileMessage.getMessageStatus()) {
            case IMessage.RECEIVED_STATUS_SUCCESS:
                helper.setVisible(R.id.progress, false).setVisible(R.id.download_iv, false).setVisible(R.id.resend_iv, false);
                break;
            case IMessage.RECEIVED_STATUS_READY:
                helper.setVisible(R.id.progress, false).setVisible(R.id.download_iv, true).setVisible(R.id.resend_iv, false);
                break;
            case IMessage.RECEIVED_STATUS_DOWNLOAD:
                helper.setVisible(R.id.progress, true).setProgress(R.id.progress, defaultFileMessage.getProgress()).setVisible(R.id.download_iv, false).setVisible(R.id.resend_iv, false);
                break;
            case IMessage.RECEIVED_STATUS_ERROR:
                helper.setVisible(R.id.progress, false).setVisible(R.id.download_iv, true).setVisible(R.id.resend_iv, true);
                break;
            default:
                break;
        }

        //文件名字
        helper.setText(R.id.file_name_tv, defaultFileMessage.getName());

        // The unknown-file icon stays for any type code outside 1 to 6.
        int resId = R.mipmap.liv_chat_ic_unknown;
        switch (defaultFileMessage.getFileType()) {
            case 1:
                resId = R.mipmap.liv_chat_ic_excl;
                break;
            case 2:
                resId = R.mipmap.liv_chat_ic_word;
                break;
            case 3:
                resId = R.mipmap.liv_chat_ic_ppt;
                break;
            case 4:
                resId = R.mipmap.liv_chat_ic_pdf;
                break;
            case 5:
                resId = R.mipmap.liv_chat_ic_txt;
                break;
            case 6:
                resId = R.mipmap.liv_chat_ic_zip;
                break;
            default:
                break;


        }
        helper.setBackgroundRes(R.id.imageView, resId);

        //文件大小
        String convertFileSize = convertFileSize(defaultFileMessage.getSize());
        helper.setText(R.id.file_size_tv, convertFileSize);

        helper.setOnClickListener(R.id.download_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole message goes to IConfig.downFile; the status switch above decides
                // whether this icon can be seen.
                iConfig.downFile(defaultFileMessage);
            }
        });

        helper.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read at tap time, not at bind time, and the path is only passed on
                // when it equals 2; otherwise the tap does nothing.
                if (defaultFileMessage.getMessageStatus() != 2) {
                    return;
                }
                iConfig.onFileMessageClick(defaultFileMessage.getPath());
            }
        });

        int position = helper.getPosition();
        long createTime = defaultFileMessage.getCreateTime();
        // The first row always shows its time; later rows compare with messages at position - 1,
        // so the adapter position must index that list. A gap up to 60000 ms hides the time: a
        // previous message at 1000 and this one at 61000 hide it, while 61001 shows it.
        if (position != 0) {
            long lastTime = messages.get(position - 1).getCreateTime();
            if (createTime - lastTime <= 60000) {
                helper.setVisible(R.id.message_time_tv, false);
            } else {
                helper.setVisible(R.id.message_time_tv, true).setText(R.id.message_time_tv, TimeUtil.getFriendlyTimeSpanByNow(createTime));
            }
        } else {
            helper.setVisible(R.id.message_time_tv, true).setText(R.id.message_time_tv, TimeUtil.getFriendlyTimeSpanByNow(createTime));
        }
        initThemeColor(helper);
    }
}
