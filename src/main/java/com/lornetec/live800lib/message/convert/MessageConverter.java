/*
 * Turns stored Message records into display items. convert is the fixed path: convertContent in a
 * subclass builds the type-specific item, then fillCommonFields copies id, chat message id,
 * status, avatar and time from the record. A subclass that returns null skips the second step, and
 * convert then yields null.
 */
package com.lornetec.live800lib.message.convert;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;

public abstract class MessageConverter {

    @Nullable
    public IMessage convert(Message message) {
        // Null input is rejected up front, so convertContent can rely on a non-null message.
        if (message == null) {
            throw new IllegalArgumentException("message content should be LIVChatImageMessage.");
        }

        IMessage iMessage = convertContent(message);
        if (iMessage != null) {
            fillCommonFields(message, iMessage);
        }

        return iMessage;
    }

    @Nullable
    protected abstract IMessage convertContent(@NonNull Message message);

    protected IMessage fillCommonFields(Message message, IMessage iMessage) {
        if (message == null) {
            throw new IllegalArgumentException("message is null.");
        } else if (iMessage == null) {
            throw new IllegalArgumentException("iMessage is null.");
        }

        Long id = message.getId();
        // Copies only a positive id and otherwise leaves whatever the subclass set.
        if (id != null && id > 0) {
            iMessage.setId(id);
        }

        iMessage.setChatMsgId(message.getChatMsgId());
        iMessage.setMessageStatus(resolveStatus(message));

        long timestamp = -1;
        boolean isSent = message.getDirection() == 1;
        if (isSent) {
            // Sent messages show the current user's photo url, or an empty string when there is no
            // user info or url; received ones take the operator url from the database.
            LIVUserInfo userInfo = SdkManager.getConfig().getUserInfo();
            String avatar = "";
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserPhotoWebUrl())) {
                avatar = userInfo.getUserPhotoWebUrl();
            }
            iMessage.setAvatarResources(avatar);
            timestamp = message.getSendTime();
        } else {
            String operatorUrl = SQLModule.getInstance().getOperatorUrlForDB(message);
            iMessage.setAvatarResources(operatorUrl);
            timestamp = message.getReceivedTime();
        }

        iMessage.setCreateTime(timestamp);
        // A non-positive time, e.g. -1 or 0, is replaced by the current time in milliseconds.
        if (iMessage.getCreateTime() <= 0) {
            iMessage.setCreateTime(System.currentTimeMillis());
        }
        return iMessage;
    }

    /**
     * Maps the record's raw status to an IMessage constant by direction. Sent: 5 gives upload, 6
     * success, 7 error, anything else ready. Received: 1 gives download, 2 success, 3 error,
     * anything else ready.
     */
    protected int resolveStatus(Message message) {
        if (message == null) {
            throw new IllegalArgumentException("message is null.");
        }

        int status;
        boolean isSent = message.getDirection() == 1;
        if (isSent) {
            switch (message.getSentStatus()) {
                case 5:
                    status = IMessage.SEND_STATUS_UPLOAD;
                    break;
                case 6:
                    status = IMessage.SEND_STATUS_SUCCESS;
                    break;
                case 7:
                    status = IMessage.SEND_STATUS_ERROR;
                    break;
                default:
                    status = IMessage.SEND_STATUS_READY;
            }
        } else {
            switch (message.getReceivedStatus()) {
                case 1:
                    status = IMessage.RECEIVED_STATUS_DOWNLOAD;
                    break;
                case 2:
                    status = IMessage.RECEIVED_STATUS_SUCCESS;
                    break;
                case 3:
                    status = IMessage.RECEIVED_STATUS_ERROR;
                    break;
                default:
                    status = IMessage.RECEIVED_STATUS_READY;
            }
        }

        return status;
    }

}
