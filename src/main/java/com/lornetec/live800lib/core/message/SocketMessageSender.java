/*
 * Sends SDK chat messages to the server over HTTP and reports how each send turns out to a
 * listener supplied by the caller. The three public entry points build a JSON body with
 * MessageSerializer, add shared fields through appendCommonFields, append the session token from
 * getToken to a configured URL, and post it through MediaTransfer with one of three inner callback
 * classes. Media messages first upload their file, and video messages upload a thumbnail before
 * the video, so their chat post is made only from the upload success callback. Results from the
 * HTTP layer are posted to the main looper, where they update the message's sent status and call
 * the listener.
 */
package com.lornetec.live800lib.core.message;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lornetec.live800lib.core.config.AppConfig;
import com.lornetec.live800lib.core.transfer.MediaTransfer;
import com.lornetec.live800lib.message.convert.MessageFactory;
import com.lornetec.live800lib.message.json.MessageSerializer;
import com.lornetec.live800lib.net.HttpClient;
import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.util.LogProxy;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMediaMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendRobotMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVUpFileListener;
import com.lornetec.live800lib.live800sdk.message.LIVChatMediaMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatFileMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVideoMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVCSRobotPredictionMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotBeginMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotEvaluateMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotPredictionMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotSwitchToOperatorMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextAndImageMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextMessage;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.live800sdk.response.LIVConnectResponse;
import com.lornetec.live800sdk.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息发送类，该类是用来发送消息的
 */
public class SocketMessageSender {
    /**
     * Generated once when the class loads, so every request from this process carries the same
     * device identifier until the process restarts.
     */
    private static final String deviceToken = UUID.randomUUID().toString();
    /**
     * Bound to the main looper so that the HTTP result callbacks below reach the listeners on the
     * main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the single instance, only
     * when getInstance first touches it.
     */
    private static class InstanceHolder {
        private static final SocketMessageSender instance = new SocketMessageSender();
    }

    public static SocketMessageSender getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private SocketMessageSender() {
    }

    /**
     * 拼接公共属性
     */
    private JSONObject appendCommonFields(JSONObject json, String chatMsgId) {
        // Mutates and returns the same JSONObject. All three senders call this after
        // serialization, so these keys replace any keys of the same name that the serializer
        // produced. The user account comes from the guest id on the Kab channel, and otherwise
        // from the local database record for the configured user id.
        String serviceAccount = AppConfig.getServiceAccount();
        LIVUserInfo userInfo = SdkManager.getConfig().getUserInfo();
        String userAccount;
        if (SdkManager.getConfig().isKabChannel()) {
            userAccount = userInfo.getGuestId();
        } else {
            userAccount = SQLModule.getInstance().getAccountForDB(userInfo.getUserId())
                    .getUserAccount();
        }
        // Milliseconds since the epoch, written as a decimal string such as "1700000000000".
        String sendTime = Long.toString(System.currentTimeMillis());

        try {
            json.put("channelType", "sdkchat");// 聊天渠道，移动端标识固定为 sdkchat
            json.put("serviceAccount", serviceAccount);// 客服账号
            json.put("userAccount", userAccount);// 用户账号
            json.put("mobileOsName", "android");// 操作系统类型
            json.put("deviceToken", deviceToken);// 设备标识
            json.put("msgTime", sendTime);// 消息发送时间，毫秒数
            json.put("chatMsgId", chatMsgId);// 消息id
        } catch (JSONException e) {
            LogProxy.logError("LIVSender", "拼接公共属性时json组装出错！");
            LogProxy.reportException(e);
        }
        return json;
    }

    /**
     * 去除空格，制表符，换行符等
     */
    private static String removeSpaces(String str) {
        // Null and empty input both return an empty string, so callers never get null back.
        if ((str != null) && (!"".equals(str))) {
            // Matches whitespace and the ideographic space U+3000 anywhere in the string, not only
            // at the ends, so " how to\trefund " becomes "howtorefund".
            String regex = "[\u3000\\s]*";
            return str.replaceAll(regex, "");
        }
        return "";
    }




    /**
     * Result listener for sendMessage. Both outcomes are handed to mainHandler, so the listener
     * sees sent status 6 on success and 7 on failure, always on the main thread.
     */
    class SendCallback implements HttpClient.ResultListener {

        private Message message;
        private LIVMessageContent messageContent;
        private LIVSendMessageListener listener;

        public SendCallback(Message message, LIVSendMessageListener listener) {
            this.message = message;
            this.messageContent = message.getMessageContent();
            // Rejects content types that sendMessage does not route here, so a mismatched callback
            // fails when it is built rather than later inside a callback.
            if (messageContent instanceof LIVChatMessage ||
                messageContent instanceof LIVRobotBeginMessage) {
                this.listener = listener;
            } else {
                throw new IllegalArgumentException(
                        "messageContent must be LIVChatMessage or LIVRobotBeginMessage.");
            }
        }

        @Override
        public void onError(int code, Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Every transport failure is reported as NO_NETWORK, whatever the code or
                    // exception.
                    LIVError error = LIVError.createError(LIVError.ErrorCode.NO_NETWORK);
                    message.setSentStatus(7);
                    listener.onSendMessageError(message, error);
                }
            });
        }

        @Override
        public void onSuccess(String response) {
            final String body = response;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The body must parse as a JSON object. Anything else, including an empty
                    // body, ends as JSON_FORMAT.
                    JSONObject json;
                    try {
                        json = new JSONObject(body);
                    } catch (JSONException e) {
                        LIVError error = LIVError.createError(LIVError.ErrorCode.JSON_FORMAT);
                        message.setSentStatus(7);
                        listener.onSendMessageError(message, error);
                        return;
                    }
                    String code = json.optString("code", "");
                    String msg = json.optString("msg", "");
                    // Only the code "0" counts as success, and a numeric 0 also reads as "0"
                    // through optString. A missing code becomes "" and is passed together with msg
                    // to createServiceResponseError.
                    if ("0".equals(code)) {
                        message.setSentStatus(6);
                        listener.onSendMessageSuccess(message);
                    } else {
                        LIVError error = LIVError.createServiceResponseError(code, msg);
                        message.setSentStatus(7);
                        listener.onSendMessageError(message, error);
                    }
                }
            });
        }
    }

    /**
     * Serves two roles in one media send. As LIVUpFileListener it receives upload progress and the
     * uploaded media id from MediaTransfer. As ResultListener it receives the response to the
     * final chat post. Upload events go straight to the listener on whichever thread delivers
     * them, while HTTP results are posted to the main thread.
     */
    class MediaSendCallback implements HttpClient.ResultListener, LIVUpFileListener {

        private Message message;
        private LIVChatMediaMessage mediaMessage;
        private LIVSendMediaMessageListener listener;

        public MediaSendCallback(Message message, LIVSendMediaMessageListener listener) {
            this.listener = listener;
            this.message = message;
            LIVMessageContent messageContent = message.getMessageContent();
            if (messageContent != null && (messageContent instanceof LIVChatMediaMessage)) {
                this.mediaMessage = (LIVChatMediaMessage) message.getMessageContent();
            } else {
                throw new IllegalArgumentException("messageContent must be LIVChatMediaMessage.");
            }
        }

        @Override
        public void onError(int code, Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LIVError error = LIVError.createError(LIVError.ErrorCode.NO_NETWORK);
                    message.setSentStatus(7);
                    listener.onSendMessageError(message, error);
                }
            });
        }

        @Override
        public void onSendMessageError(LIVError error) {
            // An upload failure passes on the error from the transfer layer unchanged instead of
            // mapping it to NO_NETWORK.
            message.setSentStatus(7);
            listener.onSendMessageError(message, error);
        }

        @Override
        public void onSendMessageProgress(int progress) {
            // Progress is stored on the message before the listener is called, so the listener can
            // read it from either argument.
            message.setProgress(progress);
            listener.onSendMessageProgress(message, progress);
        }

        @Override
        public void onSendMessageSuccess(String mediaId) {
            // A video passes through here twice. sendMediaMessage clears the thumbnail id and
            // uploads the thumbnail, so the first success finds the id empty, stores it and starts
            // the video upload with a new callback. The second success finds the id set and falls
            // through to the chat post. Other media types reach the else branch on their first
            // success.
            if (mediaMessage instanceof LIVChatVideoMessage &&
                TextUtils.isEmpty(((LIVChatVideoMessage) mediaMessage).getThumbMediaId())) {// 缩略图已上传，继续上传视频
                ((LIVChatVideoMessage) mediaMessage).setThumbMediaId(mediaId);
                MediaTransfer.getInstance()
                        .uploadFile(mediaMessage.getFilePath(), "video", new MediaSendCallback(message, listener));
            } else {// 文件已上传，发送消息
                // The media id must be set before encoding so that the serialized body carries it.
                mediaMessage.setMediaId(mediaId);

                String json = MessageSerializer.encode(mediaMessage);
                if (TextUtils.isEmpty(json)) {
                    message.setSentStatus(7);
                    listener.onSendMessageError(message, LIVError.createError(LIVError.ErrorCode.JSON_FORMAT));
                } else {
                    // The token is read now, after the upload finishes, not when the send started.
                    // An empty token is reported as NO_NETWORK.
                    String token = getToken();// token
                    if (TextUtils.isEmpty(token)) {
                        message.setSentStatus(7);
                        listener.onSendMessageError(message, LIVError.createError(LIVError.ErrorCode.NO_NETWORK));
                    } else {
                        String url = AppConfig.getChatMessageUrl() + "?token=" + token;
                        try {
                            JSONObject jsonObject =
                                    appendCommonFields(new JSONObject(json), message.getChatMsgId());// json内容
                            // Passes this callback as the result listener, so onSuccess or onError
                            // below finish the send.
                            MediaTransfer.getInstance().postJson(url, jsonObject, this);
                        } catch (JSONException e) {
                            message.setSentStatus(7);
                            listener.onSendMessageError(message, LIVError.createError(LIVError.ErrorCode.JSON_FORMAT));
                        }

                    }
                }
            }
        }

        @Override
        public void onSuccess(String response) {
            final String body = response;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject json;
                    try {
                        json = new JSONObject(body);
                    } catch (JSONException e) {
                        LIVError error = LIVError.createError(LIVError.ErrorCode.JSON_FORMAT);
                        message.setSentStatus(7);
                        listener.onSendMessageError(message, error);
                        return;
                    }
                    String code = json.optString("code", "");
                    String msg = json.optString("msg", "");
                    if ("0".equals(code)) {
                        // Progress is forced to 100 only after the server accepts the chat post,
                        // so a finished upload alone does not show the send as complete.
                        message.setProgress(100);
                        listener.onSendMessageProgress(message, 100);
                        message.setSentStatus(6);
                        listener.onSendMessageSuccess(message);
                    } else {
                        LIVError error = LIVError.createServiceResponseError(code, msg);
                        message.setSentStatus(7);
                        listener.onSendMessageError(message, error);
                    }
                }
            });
        }
    }

    /**
     * 评价、预测、普通文本消息回调
     */
    class RobotSendCallback implements HttpClient.ResultListener {
        /**
         * Besides the outcome, this listener receives the robot reply parsed from the response, or
         * null when no reply could be built.
         */
        private LIVSendRobotMessageListener listener;
        private Message message;
        private LIVMessageContent messageContent;
        /**
         * Used only to map the reply object onto the robot message classes.
         */
        private Gson gson;

        public RobotSendCallback(Message message, LIVSendRobotMessageListener listener) {
            this.message = message;
            this.messageContent = message.getMessageContent();
            // Accepts only the three types that sendRobotMessage routes to a robot URL.
            if (messageContent instanceof LIVRobotEvaluateMessage ||
                messageContent instanceof LIVRobotPredictionMessage ||
                messageContent instanceof LIVRobotTextMessage) {
                this.listener = listener;
            } else {
                throw new IllegalArgumentException(
                        "messageContent must be LIVRobotEvaluateMessage,LIVRobotPredictionMessage or LIVRobotTextMessage.");
            }
            gson = new Gson();
        }

        @Override
        public void onError(int code, Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Transport failures are reported as NO_NETWORK, as in the other callbacks.
                    LIVError error = LIVError.createError(LIVError.ErrorCode.NO_NETWORK);
                    message.setSentStatus(7);
                    listener.onSendMessageError(message, error);
                }
            });
        }

        @Override
        public void onSuccess(String response) {
            final String body = response;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject json;
                    try {
                        json = new JSONObject(body);
                    } catch (JSONException e) {
                        LIVError error = LIVError.createError(LIVError.ErrorCode.JSON_FORMAT);
                        message.setSentStatus(7);
                        listener.onSendMessageError(message, error);
                        return;
                    }
                    String code = json.optString("code", "");
                    String msg = json.optString("msg", "");
                    if ("0".equals(code)) {//消息发送成功
                        // Only the first element of the content array is read. An absent or empty
                        // array still reports success, with a null robot message.
                        JSONArray array = json.optJSONArray("content");
                        Message robotMessage = null;
                        if (array != null && array.length() > 0) {
                            JSONObject jsonObj = array.optJSONObject(0);
                            // The reply is stamped with the local time at which it was handled,
                            // not with any time from the server.
                            Long messageTime = System.currentTimeMillis();
                            // msgType chooses the target class: robotText, robotNews,
                            // robotPrediction, or event with eventType robotSwitchToOperator. Any
                            // other value leaves messageContent null and yields a null robot
                            // message.
                            String msgType = jsonObj.optString("msgType", "");
                            LIVMessageContent messageContent = null;
                            try {
                                if ("robotText".equals(msgType)) {//机器人文本消息
                                    messageContent = gson
                                            .fromJson(jsonObj.toString(), LIVRobotTextMessage.class);
                                    // 将 #staffService# 替换为转人工链接
                                    String content = ((LIVRobotTextMessage) messageContent).getContent();
                                    // Builds an HTML anchor whose text is the liv_chat_title_1
                                    // string resource. The line below replaces every
                                    // #staffService# marker in the reply text with it.
                                    String str =
                                            "<a href=\"customer://bizmsgmenu?msgmenucontent=test\">" +
                                            SdkManager.getInstance().getContext().getResources()
                                                    .getString(R.string.liv_chat_title_1) + "</a>";
                                    content = content.replaceAll("#staffService#", str);
                                    ((LIVRobotTextMessage) messageContent).setContent(content);
                                    ArrayList<String> relatedQuestions =
                                            ((LIVRobotTextMessage) messageContent)
                                                    .getRelatedQuestions();// 相关问预处理
                                    if (relatedQuestions != null && relatedQuestions.size() > 0) {
                                        // Replaces each entry in place with its stripped form.
                                        // Removing index j and then inserting at j keeps the size
                                        // and order of the list, so ["a b", "c"] becomes ["ab",
                                        // "c"].
                                        for (int j = 0; j < relatedQuestions.size(); j++) {
                                            String s = relatedQuestions.get(j);
                                            relatedQuestions.remove(j);
                                            relatedQuestions
                                                    .add(j, SocketMessageSender.removeSpaces(s));
                                        }
                                    }

                                } else if ("robotNews".equals(msgType)) {//机器人图文混排消息
                                    messageContent = gson.fromJson(jsonObj.toString(),
                                            LIVRobotTextAndImageMessage.class);
                                    ArrayList<String> relatedQuestions =
                                            ((LIVRobotTextAndImageMessage) messageContent)
                                                    .getRelatedQuestions();// 相关问预处理
                                    if (relatedQuestions != null && relatedQuestions.size() > 0) {
                                        // The same in-place whitespace stripping as in the
                                        // robotText branch.
                                        for (int j = 0; j < relatedQuestions.size(); j++) {
                                            String s = relatedQuestions.get(j);
                                            relatedQuestions.remove(j);
                                            relatedQuestions
                                                    .add(j, SocketMessageSender.removeSpaces(s));
                                        }
                                    }
                                } else if ("robotPrediction".equals(
                                        msgType)) {// 预测消息
                                    // The reply is parsed as LIVCSRobotPredictionMessage, a
                                    // different class from the LIVRobotPredictionMessage that may
                                    // have been sent.
                                    messageContent = gson.fromJson(jsonObj.toString(), LIVCSRobotPredictionMessage.class);
                                } else if ("event".equals(msgType)) {
                                    String eventType = jsonObj.optString("eventType", "");
                                    if ("robotSwitchToOperator".equals(eventType)) {// 机器人转人工
                                        messageContent = gson
                                                .fromJson(jsonObj.toString(),
                                                        LIVRobotSwitchToOperatorMessage.class);
                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                // A reply that Gson cannot map still reports the send as
                                // successful. robotMessage is still null at this point, so the
                                // listener gets null.
                                LogProxy.logError("LIVSender", "Gson format error,json=" + jsonObj.toString());
                                LogProxy.reportException(e);
                                listener.onSendMessageSuccess(message, robotMessage);
                                return;
                            }
                            if (messageContent != null) {
                                // Only content that was parsed becomes a Message, built with the
                                // local time captured above.
                                robotMessage = MessageFactory
                                        .createMessage(messageContent, 2, messageTime, "");
                            }
                        }
                        listener.onSendMessageSuccess(message, robotMessage);
                    } else {// 消息发送失败
                        // A non-zero code marks the send as failed and carries the server's code
                        // and msg.
                        LIVError error = LIVError.createServiceResponseError(code, msg);
                        message.setSentStatus(7);
                        listener.onSendMessageError(message, error);
                    }
                }
            });
        }
    }

    /**
     * 发送媒体消息，如图片、语音、文件、视频
     */
    public void sendMediaMessage(Message message, final LIVSendMediaMessageListener listener) {
        // A null message or null content throws instead of calling the listener. Content types
        // other than the four media classes below also throw.
        if (message == null || message.getMessageContent() == null) {
            throw new IllegalArgumentException("messageContent is null.");
        }

        LIVMessageContent messageContent = message.getMessageContent();
        String path;// 媒体消息文件保存路径
        String fileType;// 文件类型，如： image|voice|file|video|thumb
        if (messageContent instanceof LIVChatMediaMessage) {
            // Without user info the send fails through the listener with CALL_WRONG_METHOD before
            // onSendMessageStart is called.
            if (SdkManager.getConfig().getUserInfo() == null) {
                message.setSentStatus(7);
                listener.onSendMessageError(message, LIVError.createError(LIVError.ErrorCode.CALL_WRONG_METHOD));
                return;
            }

            LIVChatMediaMessage mediaMessage = (LIVChatMediaMessage) messageContent;
            // Start is reported before the upload begins. All later events for this send come
            // through MediaSendCallback.
            message.setSentStatus(5);
            listener.onSendMessageStart(message);

            path = mediaMessage.getFilePath();
            if (mediaMessage instanceof LIVChatImageMessage) {
                fileType = "image";
            } else if (mediaMessage instanceof LIVChatVoiceMessage) {
                fileType = "voice";
            } else if (mediaMessage instanceof LIVChatFileMessage) {
                fileType = "file";
            } else if (mediaMessage instanceof LIVChatVideoMessage) {// 先上传视频缩略图
                ((LIVChatVideoMessage) mediaMessage).setThumbMediaId(null);
                // Clearing the thumbnail id above is what makes MediaSendCallback treat the first
                // upload success as the thumbnail. The video file itself is uploaded only after
                // that.
                path = ((LIVChatVideoMessage) mediaMessage).getThumbnailPath();
                fileType = "thumb";
            } else {
                throw new IllegalArgumentException("cannot support messageContent=" +
                                                   messageContent.getClass().getSimpleName());
            }
            // Each send gets its own callback, which holds this message and listener for the whole
            // upload chain.
            MediaTransfer.getInstance().uploadFile(path, fileType, new MediaSendCallback(message, listener));// 上传文件
        } else {
            throw new IllegalArgumentException("cannot support messageContent=" +
                                               messageContent.getClass().getSimpleName());
        }
    }

    /**
     * 发送普通在线聊天消息
     */
    public void sendMessage(Message message, LIVSendMessageListener listener) {
        // A null message or null content throws, and so do unsupported content types further down.
        // Every other failure goes to the listener with sent status 7.
        if (message == null || message.getMessageContent() == null) {
            throw new IllegalArgumentException("messageContent is null.");
        }

        LIVError error;
        // Missing user info fails with CALL_WRONG_METHOD, because appendCommonFields reads the
        // user info to find the account.
        if (SdkManager.getConfig().getUserInfo() != null) {
            LIVMessageContent messageContent = message.getMessageContent();
            if (messageContent instanceof LIVChatMessage ||
                messageContent instanceof LIVRobotBeginMessage) {
                // The token is checked before serialization, so a send with no session token fails
                // as NO_NETWORK without onSendMessageStart.
                String token = getToken();// token
                if (TextUtils.isEmpty(token)) {
                    message.setSentStatus(7);
                    listener.onSendMessageError(message, LIVError.createError(LIVError.ErrorCode.NO_NETWORK));
                } else {
                    String url = AppConfig.getChatMessageUrl() + "?token=" + token;
                    String json = MessageSerializer.encode(messageContent);
                    // An empty serialization is reported as CALL_WRONG_METHOD rather than
                    // JSON_FORMAT. Start is signalled only when there is a body to post.
                    if (!TextUtils.isEmpty(json)) {
                        message.setSentStatus(5);
                        listener.onSendMessageStart(message);
                        try {
                            // JSON_FORMAT here covers serializer output that does not parse as a
                            // JSON object.
                            JSONObject jsonObject =
                                    appendCommonFields(new JSONObject(json), message.getChatMsgId());// json内容
                            MediaTransfer.getInstance().postJson(url, jsonObject, new SendCallback(message, listener));
                        } catch (JSONException e) {
                            message.setSentStatus(7);
                            listener.onSendMessageError(message, LIVError.createError(LIVError.ErrorCode.JSON_FORMAT));
                        }
                    } else {
                        error = LIVError.createError(LIVError.ErrorCode.CALL_WRONG_METHOD);
                        message.setSentStatus(7);
                        listener.onSendMessageError(message, error);
                    }
                }
            } else {
                throw new IllegalArgumentException("cannot support messageContent=" +
                                                   messageContent.getClass().getSimpleName());
            }
        } else {
            error = LIVError.createError(LIVError.ErrorCode.CALL_WRONG_METHOD);
            message.setSentStatus(7);
            listener.onSendMessageError(message, error);
        }
    }

    /**
     * 发送机器人聊天消息，包括评价、预测、文本
     */
    public void sendRobotMessage(Message message, LIVSendRobotMessageListener listener) {
        // A null message or null content throws. The remaining failures are passed to the listener
        // as errors.
        if (message == null || message.getMessageContent() == null) {
            throw new IllegalArgumentException("messageContent is null.");
        }

        LIVError error;
        if (SdkManager.getConfig().getUserInfo() != null) {
            // An empty token is reported as NO_NETWORK before the content type is examined.
            String token = getToken();// token
            if (TextUtils.isEmpty(token)) {
                error = LIVError.createError(LIVError.ErrorCode.NO_NETWORK);
                listener.onSendMessageError(message, error);
            } else {
                String url;
                LIVMessageContent messageContent = message.getMessageContent();
                // The content class picks the endpoint, and each one gets the same token query
                // parameter. A text message, for example, posts to the robot text URL followed by
                // "?token=" and the token.
                if (messageContent instanceof LIVRobotEvaluateMessage) {// 评价消息
                    url = AppConfig.getRobotEvaluateUrl() + "?token=" + token;
                } else if (messageContent instanceof LIVRobotPredictionMessage) {// 预测消息
                    url = AppConfig.getRobotPredictionUrl() + "?token=" + token;
                } else if (messageContent instanceof LIVRobotTextMessage) {// 文本消息
                    url = AppConfig.getRobotTextUrl() + "?token=" + token;
                } else {
                    throw new IllegalArgumentException("cannot support messageContent=" +
                                                       messageContent.getClass().getSimpleName());
                }
                // Start is reported before serialization, so a failed encode produces
                // onSendMessageStart followed by an error.
                listener.onSendMessageStart(message);
                String json = MessageSerializer.encode(messageContent);
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObject =
                                appendCommonFields(new JSONObject(json), message.getChatMsgId());// json内容
                        MediaTransfer.getInstance()
                                .postJson(url, jsonObject, new RobotSendCallback(message, listener));
                    } catch (JSONException e) {
                        listener.onSendMessageError(message, LIVError.createError(LIVError.ErrorCode.JSON_FORMAT));
                    }
                } else {
                    // An empty serialization is reported as CALL_WRONG_METHOD, as in sendMessage.
                    error = LIVError.createError(LIVError.ErrorCode.CALL_WRONG_METHOD);
                    listener.onSendMessageError(message, error);
                }
            }
        } else {
            error = LIVError.createError(LIVError.ErrorCode.CALL_WRONG_METHOD);
            listener.onSendMessageError(message, error);
        }
    }

    private String getToken() {
        // Reads the token from the connect response that SdkManager holds. If the response, its
        // content or its token is missing, the result is an empty string, and every caller in this
        // class treats that as NO_NETWORK.
        LIVConnectResponse response = SdkManager.getInstance().getResponse();
        if (response != null && response.getContent() != null &&
            response.getContent().getToken() != null) {
            return SdkManager.getInstance().getResponse().getContent().getToken();
        } else {
            return "";
        }
    }





}
