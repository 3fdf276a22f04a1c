/*
 * Static facade over the chat session. It connects a user, builds and sends messages, reads chat
 * status, queries stored history and manages receive listeners. connect and the three send methods
 * first reject null arguments with IllegalArgumentException, then lazily create one ConnectManager
 * or one shared MessageSender and delegate to it. The message builders wrap typed chat payloads
 * through MessageFactory with the current time. Status and URL queries read SdkManager's chat
 * status and the stored conversation. getEvaluateUrl reads the context stored by LIVManager.init,
 * so init must run before it.
 */
package com.lornetec.live800lib.live800sdk.sdk;

import android.text.TextUtils;

import com.lornetec.live800lib.core.config.AppConfig;
import com.lornetec.live800lib.message.convert.MessageFactory;
import com.lornetec.live800lib.session2.ConnectManager;
import com.lornetec.live800lib.session2.MessageSender;
import com.lornetec.live800lib.session.MessageServiceConnector;
import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.live800sdk.db.bean.Conversation;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.listener.LIVCloseChattingListener;
import com.lornetec.live800lib.live800sdk.listener.LIVConnectListener;
import com.lornetec.live800lib.live800sdk.listener.LIVReceiverListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMediaMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendRobotMessageListener;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatStatusMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatTextMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVideoMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.receiver.LIVReceiver;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.util.ImageUtils;

import java.io.File;
import java.util.List;

/**
 * Two separate code sets: SERVICE_STATUS_* (0 to 4) is the access mode returned by
 * getServiceStatus, and CURRENT_CHAT_STATUS_* (0 to 2) is who is serving now, returned by
 * getCurrentServiceStatus.
 */
public class LIVHelper {
    /**
     * SDK服务状态：0：无服务
     */
    public static final int SERVICE_STATUS_NO_SERVICE = 0;

    /**
     * SDK服务状态：1：纯机器人
     */
    public static final int SERVICE_STATUS_ROBOT_ONLY = 1;

    /**
     * SDK服务状态：2：纯人工
     */
    public static final int SERVICE_STATUS_HUMAN_ONLY = 2;

    /**
     * SDK服务状态：3：机器人优先
     */
    public static final int SERVICE_STATUS_ROBOT_FIRST = 3;

    /**
     * SDK服务状态：4：人工优先
     */
    public static final int SERVICE_STATUS_HUMAN_FIRST = 4;

    /**
     * SDK服务状态：0：无服务
     */
    public static final int CURRENT_CHAT_STATUS_NO_SERVICE = 0;

    /**
     * SDK服务状态：1：机器人
     */
    public static final int CURRENT_CHAT_STATUS_ROBOT = 1;

    /**
     * SDK服务状态：2：人工客服
     */
    public static final int CURRENT_CHAT_STATUS_HUMAN = 2;

    /**
     * Created on the first connect call, or injected through setConnectModule. It is then reused
     * for every later connect.
     */
    private static ConnectManager connectModule;

    /**
     * One instance serves sendMessage, sendMediaMessage and sendRobotMessage alike.
     */
    private static MessageSender sendMessageModule;

    /**
     * 设置用户信息
     *
     * @param userInfo 用户信息
     */
    public static void setUserInfo(LIVUserInfo userInfo) {
        // Writes straight into the shared config with no checks, unlike connect, which rejects a
        // null user or an empty userId.
        SdkManager.getConfig().setUserInfo(userInfo);
    }

    /**
     * 连接服务器
     *
     * @param userInfo 用户信息
     * @param listener 连接回调监听
     */
    public static void connect(LIVUserInfo userInfo, LIVConnectListener listener) {
        // Validation runs before any module is created, so a bad call leaves no state behind. An
        // empty userId fails the same way as a null user.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            throw new IllegalArgumentException("userInfo is null or userId is empty.");
        }

        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        if (connectModule == null) {
            connectModule = new ConnectManager();
        }

        // The base URL is re-read from AppConfig on every call, so a later LIVManager.setServerUrl
        // takes effect on the next connect even when the manager already exists.
        connectModule.setBaseUrl(AppConfig.getServerUrl());
        connectModule.connect(userInfo, listener);
    }

    /**
     * 发送普通消息
     */
    public static void sendMessage(final Message message, final LIVSendMessageListener listener) {
        if (message == null) {
            throw new IllegalArgumentException("message is null");
        }

        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        // Lazily creating the sender here means any of the three send methods can be the first
        // call.
        if (sendMessageModule == null) {
            sendMessageModule = new MessageSender();
        }

        sendMessageModule.sendMessage(message, listener);
    }

    /**
     * 发送多媒体消息
     */
    public static void sendMediaMessage(final Message message, final LIVSendMediaMessageListener listener) {
        if (message == null) {
            throw new IllegalArgumentException("message is null");
        }

        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        if (sendMessageModule == null) {
            sendMessageModule = new MessageSender();
        }

        sendMessageModule.sendMediaMessage(message, listener);
    }

    /**
     * 发送机器人消息
     */
    public static void sendRobotMessage(final Message message, final LIVSendRobotMessageListener listener) {
        if (message == null) {
            throw new IllegalArgumentException("message is null");
        }

        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        if (sendMessageModule == null) {
            sendMessageModule = new MessageSender();
        }

        sendMessageModule.sendRobotMessage(message, listener);
    }

    /**
     * 获取文字消息
     */
    public static Message getTextMessage(String msg) {
        // An empty string is rejected with the same "msg is null" text as null.
        if (msg == null || msg.length() == 0) {
            throw new IllegalArgumentException("msg is null");
        }
        // Every user-built message (text, image, voice, video) uses kind code 4, the current time
        // and an empty last argument. The leave-chat message uses code 2.
        return MessageFactory.createMessage(new LIVChatTextMessage(msg), 4,
                System.currentTimeMillis(), "");
    }

    /**
     * 获取用户图片/拍照消息
     *
     * @param imagePath 图片文件路径
     */
    public static Message getImageMessage(File imagePath) {
        if (imagePath == null) {
            throw new IllegalArgumentException("file is null");
        }
        LIVChatImageMessage liveChatMessage = new LIVChatImageMessage(imagePath.getAbsolutePath());
        // The size lookup may return null. The thumbnail is then 0 by 0 instead of the call
        // failing.
        ImageUtils.ImageSize size = ImageUtils.getImageSize(imagePath.getAbsolutePath());
        liveChatMessage.setThumbnailWidth(size == null ? 0 : size.getWidth());
        liveChatMessage.setThumbnailHeight(size == null ? 0 : size.getHeight());
        return MessageFactory.createMessage(liveChatMessage, 4,
                System.currentTimeMillis(), "");
    }

    /**
     * 获取录音消息
     *
     * @param voicePath 录音文件路径
     */
    public static Message getVoiceMessage(File voicePath, int duration) {
        // A duration of 0 is rejected as well, so a recording must last at least 1 to be sent.
        if (voicePath == null || duration < 1) {
            throw new IllegalArgumentException(" param is liv_error");
        } else {
            LIVChatVoiceMessage messageBean = new LIVChatVoiceMessage(voicePath.getAbsolutePath(), duration);

            return MessageFactory.createMessage(messageBean, 4,
                    System.currentTimeMillis(), "");
        }
    }

    /**
     * 获取用户小视频消息
     *
     * @param videoPath     视频文件路径
     * @param thumbnailPath 视频缩略图文件路径
     * @param videoTime     视频时长
     * @param thumbnailWith 缩略图宽度
     * @param thumbnailHeight 缩略图高度
     */
    public static Message getVideoMessage(String videoPath, String thumbnailPath, int videoTime, int thumbnailWith, int thumbnailHeight) {
        // All five arguments must be present and positive. For example, videoTime 0 or
        // thumbnailHeight 0 throws, and the exception text lists every value for diagnosis.
        if ((videoPath == null || videoPath.length() == 0) || (thumbnailPath == null || thumbnailPath.length() == 0) || videoTime < 1 || thumbnailWith < 1 || thumbnailHeight < 1) {
            throw new IllegalArgumentException(" param error,videoPath=" + videoPath + ",thumbnailPath=" + thumbnailPath + ",videoTime=" + videoTime + ",thumbnailWith=" + thumbnailWith + ",thumbnailHeight=" + thumbnailHeight);
        } else {
            LIVChatVideoMessage messageBean = new LIVChatVideoMessage(videoPath, thumbnailPath);
            // The duration is stored as text, so videoTime 15 becomes "15".
            messageBean.setDuration(videoTime+"");
            messageBean.setWidth(thumbnailWith);
            messageBean.setHeight(thumbnailHeight);
            return MessageFactory.createMessage(messageBean, 4,
                    System.currentTimeMillis(), "");
        }
    }

    /**
     * 开始接收服务器发送的消息
     */
    public static void startReceiverService() {
        // Receiving is tied to the connector's timer. stopReceiverService stops that same timer,
        // so the two calls should be paired.
        MessageServiceConnector.getInstance().startTimer();
    }

    /**
     * 停止接收消息
     */
    public static void stopReceiverService() {
        MessageServiceConnector.getInstance().stopTimer();
    }

    /**
     * 查询20条消息
     *
     * @param chatId 会话ID
     * @return 消息列表
     */
    public static List<Message> query20MessagesById(long chatId) {
        // chatId is narrowed to int, so only ids within int range arrive unchanged. The limit is
        // fixed at 20 rows.
        return SQLModule.getInstance().getMessageSQLModule().queryMessagesById((int) chatId, 20);
    }

    /**
     * 根据ID删除消息
     *
     * @param chatId 会话ID
     */
    public static void deleteMessageById(long chatId) {
        // Unlike the query above, the long id is passed through without narrowing.
        SQLModule.getInstance().getMessageSQLModule().deleteDataById(chatId);
    }

    /**
     * 获取SDK当前的会话ID
     *
     * @return SDK当前的会话ID
     */
    public static String getChatId() {
        // Both statuses must be non-zero. For example, access mode 3 with current status 0 returns
        // null without touching the database.
        if (getServiceStatus() != SERVICE_STATUS_NO_SERVICE && getCurrentServiceStatus() != CURRENT_CHAT_STATUS_NO_SERVICE){
            Conversation conversation = SQLModule.getInstance().getConversationForDB();
            // A stored conversation whose msgId is null or empty counts as having no chat id.
            if (conversation != null && !isEmpty(conversation.getMsgId())) {
                return conversation.getMsgId();
            }
        }
        return null;
    }

    /**
     * Same test as TextUtils.isEmpty, used by getChatId.
     */
    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * 获取客服头像地址
     */
    public static String getOperatorAvatarUrl(Message message) {
        return SQLModule.getInstance().getOperatorUrlForDB(message);
    }

    /**
     * 获取SDK服务状态
     *
     * @return SDK服务状态
     */
    public static int getServiceStatus() {
        return SdkManager.getChatStatus().getServiceStatus();
    }

    /**
     * 获取当前SDK服务状态
     *
     * @return 当前SDK服务状态
     */
    public static int getCurrentServiceStatus() {
        return SdkManager.getChatStatus().getCurrentServiceStatus();
    }

    /**
     * 获取离开对话消息
     *
     * @return 返回离开对话消息
     */
    public static Message getLeaveChatMessage() {
        // Uses kind code 2 with an empty status payload, unlike the code 4 of user messages.
        return MessageFactory.createMessage(new LIVChatStatusMessage(), 2, System.currentTimeMillis(), "");
    }

    /**
     * 获取评价的url
     *
     * @return 返回评价的url
     */
    public static String getEvaluateUrl() {
        String url = SdkManager.getChatStatus().getEvaluateBaseUrl();
        // No evaluation base URL means no link at all, before the database is read.
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            Conversation conversation = SQLModule.getInstance().getConversationForDB();
            if (conversation != null) {
                String msgId = conversation.getMsgId();
                if (!TextUtils.isEmpty(msgId)) {
                    // The base is expected to already hold a query string, since parameters are
                    // joined with "&". For base B, msgId m1 and locale language zh, the result is
                    // B&imsgid=m1&syslanguage=zh&isClose=isClose&os=Android.
                    url += "&imsgid=" + msgId +
                            "&syslanguage=" + SdkManager.getInstance().getContext().getResources().getConfiguration().locale.getLanguage() +
                            "&isClose=isClose&os=Android";
                    return url;
                }
            }
            // Reached when there is no stored conversation or its msgId is empty.
            return null;
        }
    }

    /**
     * 判断是否需要展示聊天结束后的评价页面
     *
     * @return 判断结果
     */
    public static boolean needShowChatEndSurvey() {
        return SdkManager.getChatStatus().isNeedChatEndSurvey();
    }

    /**
     * Package-private injection point: it replaces the lazily built manager. Setting null makes
     * the next connect build a fresh one.
     */
    static void setConnectModule(ConnectManager connectModule) {
        LIVHelper.connectModule = connectModule;
    }

    static void setSendMessageModule(MessageSender sendMessageModule) {
        LIVHelper.sendMessageModule = sendMessageModule;
    }

    /**
     * 添加消息监听
     */
    public static void addReceiverListener(LIVReceiverListener receiverListener) {
        LIVReceiver.getInstance().addReceiverListener(receiverListener);
    }

    /**
     * 移除消息监听
     */
    public static void removeReceiverListener(LIVReceiverListener receiverListener) {
        // A null listener is silently ignored here, whereas addReceiverListener forwards whatever
        // it is given.
        if (receiverListener == null) {
            return;
        }
        LIVReceiver.getInstance().removeReceiverListener(receiverListener);
    }

    /**
     * 清空消息监听
     */
    public static void cleanReceiverListener() {
        LIVReceiver.getInstance().cleanReceiverListener();
    }

    /**
     * 结束会话
     */
    public static void closeChatting(final LIVCloseChattingListener listener) {
        // The listener is forwarded without a null check, unlike the send methods.
        MessageServiceConnector.getInstance().closeChat(listener);
    }
}
