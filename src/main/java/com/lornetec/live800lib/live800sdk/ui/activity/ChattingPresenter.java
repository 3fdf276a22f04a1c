/*
 * Mediates between a chat screen and the chat SDK: it opens the connection, routes each outgoing
 * text, image, voice or video message by the current service status, and turns incoming messages
 * into list updates. Connection success or failure reaches the view through the SdkManager status
 * callback and the LIVHelper.connect listener, and both are moved onto the main thread before
 * touching the view. The shared LIVConnectResponse held by SdkManager carries the current service
 * status string, which the send methods read and the end-of-chat and transfer paths rewrite. Robot
 * question and answer pairs collect in qaList and are sent along when the chat is handed to a
 * human operator.
 */
package com.lornetec.live800lib.live800sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lornetec.live800lib.message.convert.MessageFactory;
import com.lornetec.live800lib.session.FeatureFlags;
import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.session.StatusCallback;
import com.lornetec.live800lib.live800sdk.db.bean.Conversation;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.mudole.MessageSQLModule;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.listener.LIVConnectListener;
import com.lornetec.live800lib.live800sdk.listener.LIVMediaFileListener;
import com.lornetec.live800lib.live800sdk.listener.LIVReceiverListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMediaMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendRobotMessageListener;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatEndMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatEvaluateMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatFileMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatSystemMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatTextMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVideoMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatWebMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotBeginMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotSwitchToOperatorMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextMessage;
import com.lornetec.live800lib.live800sdk.request.LIVRobotBeginRequest;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.live800sdk.request.RoutingInfo;
import com.lornetec.live800lib.live800sdk.response.LIVConnectResponse;
import com.lornetec.live800lib.live800sdk.sdk.LIVHelper;
import com.lornetec.live800lib.live800sdk.util.LIVMediaUtil;
import com.lornetec.live800lib.util.ImageUtils;
import com.lornetec.live800lib.util.TaskExecutor;
import com.lornetec.live800sdk.R;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class ChattingPresenter {
    /**
     * View the presenter drives; its getContext() must be an Activity because the connect listener
     * casts it to call runOnUiThread.
     */
    private IChattingView iChattingView;
    /**
     * Handler bound to the main looper so work queued from SDK callbacks runs on the UI thread.
     */
    private Handler mainHandler;
    /**
     * Robot question and answer pairs gathered while in robot mode; cleared on a successful
     * transfer and on a chat end message.
     */
    private ArrayList<LIVRobotBeginRequest.RobotInfoBean.QaListBean> qaList = new ArrayList<>();
    /**
     * Read and cleared only inside a main-thread runnable, so the product info message is shown
     * once per presenter even across reconnects.
     */
    private boolean isFirstConnect = true;
    private Gson gson = new Gson();

    /**
     * Current receiver registration; kept so the next setReceiverListener or
     * removeReceiverListener call can unregister it.
     */
    private LIVReceiverListener listener;

    private boolean isConnect = false;

    /**
     * Robot text limit checked with >=, so 200 characters are already rejected and 199 is the
     * longest text sent.
     */
    public static final int MAX_LENGTH = 200;

    /**
     * Set when the connect result code is 0 and sent as the robot chat start time on transfer;
     * stays 0 if that result never arrived.
     */
    private long startTime;

    /**
     * Registers a status callback with the SdkManager singleton, replacing whatever callback it
     * held, so the latest presenter receives connection status changes.
     */
    public ChattingPresenter(IChattingView iChattingView) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.iChattingView = iChattingView;
        // Both callbacks post to mainHandler so the view is only touched on the UI thread,
        // whichever thread the SDK reports on.
        SdkManager.getInstance().setCallback(new StatusCallback() {
            @Override
            public void onSuccessStatus() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        iChattingView.showConnectStatusByUI();
                    }
                });
            }

            @Override
            public void onFailedStatus(String code) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        iChattingView.showNotConnectStatusByUI();
                        // The failure code is appended to the localized prefix, for example a code
                        // of 1005 gives the prefix followed by 1005.
                        String errorMessage = iChattingView.getContext().getResources().getString(R.string.connection_failed) + code;
                        IMessage systemTipMessage = getSystemIMessage(errorMessage);

                        // The tip is stored in the message table as well as shown, so it remains
                        // in the history after the screen is rebuilt.
                        Message notConnectStatusDbMessage = MessageFactory.createMessage(new LIVChatSystemMessage(errorMessage), 2, System.currentTimeMillis(), "");
                        SQLModule.getInstance().getMessageSQLModule().saveData(notConnectStatusDbMessage);

                        iChattingView.notifyDataSetChangedByUiMessage(systemTipMessage, -1);
                    }
                });
            }
        });
    }

    /**
     * Default overload that shows and stores a failure tip when the connection fails.
     */
    private void connectImpl(LIVUserInfo liveUserInfo, ReMessageLivManagerInitListener reMessageLivManagerInitListener) {
        connectImpl(liveUserInfo, reMessageLivManagerInitListener, true);
    }

    /**
     * Queues the one-time product message and the loading dialog, then starts LIVHelper.connect
     * and, on its result, sets the input area and action bar for the mode it reports and notifies
     * the optional listener. With isDisplayMessage false a failure still shows a toast but adds no
     * tip to the list.
     */
    private void connectImpl(LIVUserInfo userInfo, final ReMessageLivManagerInitListener reMessageLivManagerInitListener, final boolean isDisplayMessage) {
        // Posted before the loading dialog runnable on the same handler, so the product message is
        // added to the list first.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isFirstConnect) {
                    showProductInfoWebMessage();
                    isFirstConnect = false;
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                iChattingView.showLoadingDialog();
            }
        });
        // The result callbacks switch to the UI thread via the Activity before updating views or
        // the database.
        LIVHelper.connect(userInfo, new LIVConnectListener() {
            @Override
            public void onConnectError(final LIVError livError) {
                ((Activity) iChattingView.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is closed first in both outcomes so it never stays up after a
                        // result.
                        iChattingView.closeDialog();
                        String errorMessage = iChattingView.getContext().getResources().getString(R.string.connection_failed) + livError.getErrorCode();
                        iChattingView.showNotConnectStatusByUI();
                        if (isDisplayMessage) {
                            IMessage systemTipMessage = getSystemIMessage(errorMessage);

                            Message notConnectStatusDbMessage = MessageFactory.createMessage(new LIVChatSystemMessage(errorMessage), 2, System.currentTimeMillis(), "");
                            SQLModule.getInstance().getMessageSQLModule().saveData(notConnectStatusDbMessage);
                            iChattingView.notifyDataSetChangedByUiMessage(systemTipMessage, -1);
                        }
                        Toast.makeText(iChattingView.getContext(), errorMessage, Toast.LENGTH_SHORT).show();

                        // The listener is told about the failure only after the tip and toast, so
                        // a retry it starts follows them in the list.
                        if (reMessageLivManagerInitListener != null) {
                            reMessageLivManagerInitListener.onError();
                        }
                    }
                });
            }

            @Override
            public void onConnectSuccess(final int code) {
                ((Activity) iChattingView.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iChattingView.closeDialog();
                        // Result code 1 enables direct chat: the receiver service and listener
                        // start and the input area is shown without the action bar.
                        if (code == 1) {
                            LIVHelper.startReceiverService();
                            setReceiverListener();
                            iChattingView.setActionbarView(View.GONE);
                            iChattingView.setInputViewVisibility(View.VISIBLE);

                        } else if (code == 0) {
                            // Result code 0 hides the input area and starts the robot chat clock
                            // used later by transferOfArtificialService.
                            iChattingView.setInputViewVisibility(View.GONE);
                            startTime = System.currentTimeMillis();
                            LIVConnectResponse liveConnectResponse = SdkManager.getInstance().getResponse();
                            String switchToHumanButton = liveConnectResponse.getContent().getSwitchHumanButton();
                            // A switch-human-button value of "0" hides the action bar; any other
                            // value, including null, shows it.
                            if ("0".equals(switchToHumanButton)) {
                                iChattingView.setActionbarView(View.GONE);
                            } else {
                                iChattingView.setActionbarView(View.VISIBLE);
                            }

                            // The welcome text has its #userName# placeholder replaced by the
                            // configured user name, or removed when no name is set, then it is
                            // stored and shown.
                            String robotWelcome = liveConnectResponse.getContent().getRobotWelcome();
                            if (!TextUtils.isEmpty(robotWelcome)) {
                                String userName = "";
                                LIVUserInfo liveUserInfo = SdkManager.getConfig().getUserInfo();
                                if (liveUserInfo != null) {
                                    userName = liveUserInfo.getName();
                                }
                                if (!TextUtils.isEmpty(userName)) {
                                    robotWelcome = robotWelcome.replace("#userName#", userName);
                                } else {
                                    robotWelcome = robotWelcome.replace("#userName#", "");
                                }
                                // Saved before conversion so the shown row and the stored row come
                                // from the same Message.
                                Message robotWelcomeMessage = MessageFactory.createMessage(new LIVRobotTextMessage(robotWelcome), 2, System.currentTimeMillis(), "");
                                SQLModule.getInstance().getMessageSQLModule().saveData(robotWelcomeMessage);

                                IMessage robotWelcomeDisplayMessage = MessageFactory.convert(robotWelcomeMessage);
                                iChattingView.notifyDataSetChangedByUiMessage(robotWelcomeDisplayMessage, -1);
                            }
                        }

                        // The connected status is shown only when a listener was supplied;
                        // connects with no listener leave that to the SdkManager status callback.
                        if (reMessageLivManagerInitListener != null) {
                            iChattingView.showConnectStatusByUI();
                            reMessageLivManagerInitListener.onSuccess();
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a display-only system message; nothing is stored. Empty or null content throws
     * IllegalArgumentException, so callers pass resource strings.
     */
    private IMessage getSystemIMessage(String content) {
        if (TextUtils.isEmpty(content)) {
            throw new IllegalArgumentException("msg is null");
        }

        Message message = MessageFactory.createMessage(new LIVChatSystemMessage(content), 2, System.currentTimeMillis(), "");
        return MessageFactory.convert(message);
    }

    /**
     * Reports no usable service when no connect response exists, when the current status is "0",
     * or when it is "2" but the response says it is not connected. For example, status "1" returns
     * false even without a connection flag.
     */
    private boolean isNoService() {
        LIVConnectResponse liveConnectResponse = SdkManager.getInstance().getResponse();
        if (liveConnectResponse == null) {
            return true;
        }

        // getContent() is dereferenced without a null check, so a response must carry content
        // here.
        if ("0".equals(liveConnectResponse.getContent().getCurrentServiceStatus())) {
            return true;
        }

        if ("2".equals(liveConnectResponse.getContent().getCurrentServiceStatus()) && !liveConnectResponse.getContent().isConnect()) {
            return true;
        }

        return false;
    }

    /**
     * Applies the status from SdkManager.getChatStatus() on the UI thread, then reports success
     * for status 1 or 2 and failure for any other value.
     */
    private void refreshViewByConnectInfo(RefreshViewCallback getActionbarViewCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Status 1 hides the input and lets the stored flag pick the action bar; status 2
                // starts receiving and shows the input.
                switch (SdkManager.getChatStatus().getCurrentServiceStatus()) {
                    case 1:
                        iChattingView.setInputViewVisibility(View.GONE);

                        if (SdkManager.getChatStatus().isActionbarVisible()) {
                            iChattingView.setActionbarView(View.VISIBLE);
                        } else {
                            iChattingView.setActionbarView(View.GONE);
                        }
                        break;
                    case 2:
                        LIVHelper.startReceiverService();
                        setReceiverListener();
                        iChattingView.setActionbarView(View.GONE);
                        iChattingView.setInputViewVisibility(View.VISIBLE);
                        break;
                    // Returns early so success() is not also called after failed().
                    default:
                        getActionbarViewCallback.failed();
                        return;
                }

                getActionbarViewCallback.success();
            }
        });
    }

    /**
     * Result of refreshViewByConnectInfo: success() for a handled status, failed() for any other.
     */
    private interface RefreshViewCallback {
        void success();

        void failed();
    }

    /**
     * Replaces the receiver listener with a fresh one that routes each incoming message by its
     * content type. Callers such as a successful connect, a status 2 refresh and a completed
     * transfer may call it repeatedly, and the prior listener is removed first so one message is
     * not delivered twice.
     */
    public void setReceiverListener() {
        LIVHelper.removeReceiverListener(listener);
        listener = new LIVReceiverListener() {
            @Override
            public void onReceiver(Message message) {
                // Messages with no parsed content are ignored.
                if (message == null || message.getMessageContent() == null) {
                    return;
                }
                final LIVMessageContent liveMessageContent = message.getMessageContent();

                // Text, system and file messages need no download and are appended as they are.
                if (liveMessageContent instanceof LIVChatTextMessage
                        || liveMessageContent instanceof LIVChatSystemMessage
                        || liveMessageContent instanceof LIVChatFileMessage) {
                    IMessage iMessage = MessageFactory.convert(message);
                    iChattingView.notifyDataSetChangedByUiMessage(iMessage, -1);
                } else if (liveMessageContent instanceof LIVChatImageMessage
                        || liveMessageContent instanceof LIVChatVoiceMessage
                        || liveMessageContent instanceof LIVChatVideoMessage) {
                    IMessage iMessage = MessageFactory.convert(message);
                    iChattingView.notifyDataSetChangedByUiMessage(iMessage, -1);

                    // The row just appended is last, so for a list that now holds 5 rows the media
                    // row index is 4; the download callbacks update that row.
                    int messageId = iChattingView.getMessageListSize() - 1;

                    downloadMediaMessageAndUpdateUI(message, messageId);
                } else if (liveMessageContent instanceof LIVChatEndMessage) {
                    // An end message closes the session: the stored robot history is dropped,
                    // evaluation may open, the status is rewritten and receiving stops.
                    qaList.clear();

                    LIVConnectResponse liveConnectResponse = SdkManager.getInstance().getResponse();
                    Conversation conversation = SQLModule.getInstance().getConversationForDB();
                    if (liveConnectResponse != null) {
                        // Evaluation opens at end only in status "2", when the stored conversation
                        // is unevaluated, has a sent message and a message id, and the
                        // immediate-evaluation flag is set.
                        if ("2".equals(liveConnectResponse.getContent().getCurrentServiceStatus())
                                && conversation != null && !conversation.getHasEvaluated()) {
                            if (conversation.getHasSendMsg() && !TextUtils.isEmpty(conversation.getMsgId())) {
                                Intent intent = new Intent();
                                if (FeatureFlags.isImmediateEvaluation()) {
                                    intent.setClass(iChattingView.getContext(), EvaluateWebActivity.class);
                                    intent.putExtra("type", 2);
                                    iChattingView.getContext().startActivity(intent);
                                }
                            }
                        }

                        // A service status of "3" or "1" falls back to robot mode "1" and updates
                        // the voice-related UI; any other value leaves status "0".
                        String serviceStatus = liveConnectResponse.getContent().getServiceStatus();
                        if ("3".equals(serviceStatus) || "1".equals(serviceStatus)) {
                            liveConnectResponse.getContent().setCurrentServiceStatus("1");
                            iChattingView.setUIByVoiceStatus();
                        } else {
                            liveConnectResponse.getContent().setCurrentServiceStatus("0");
                        }

                        // With no agent to switch to, because the status is "2", the chat fell
                        // back to "0", or the button is disabled, the input stays open; otherwise
                        // the action bar is shown and the input hidden.
                        String paragraphButton = liveConnectResponse.getContent().getSwitchHumanButton();
                        if ("2".equals(serviceStatus) ||
                                liveConnectResponse.getContent().getCurrentServiceStatus().equals("0") ||
                                "0".equals(paragraphButton)) {
                            iChattingView.setActionbarView(View.GONE);
                            iChattingView.setInputViewVisibility(View.VISIBLE);
                        } else {
                            iChattingView.setActionbarView(View.VISIBLE);
                            iChattingView.setInputViewVisibility(View.GONE);
                        }
                    }

                    // Receiving stops and every listener is cleared, so messages arrive again only
                    // after the next setReceiverListener call.
                    LIVHelper.stopReceiverService();
                    LIVHelper.cleanReceiverListener();
                }

                // Evaluation messages are checked in a separate if, so they are handled whatever
                // the branches above did.
                if (liveMessageContent instanceof LIVChatEvaluateMessage) {
                    Conversation conversation = SQLModule.getInstance().getConversationForDB();
                    if (conversation != null && !TextUtils.isEmpty(conversation.getMsgId())) {
                        Intent intent;
                        // With the immediate flag set the evaluation page opens at once.
                        if (FeatureFlags.isImmediateEvaluation()) {
                            intent = new Intent(iChattingView.getContext(), EvaluateWebActivity.class);
                        } else {
                            // The evaluation page is deferred instead of opened right away
                            if (FeatureFlags.isRecordingVoice() || FeatureFlags.isMediaPageOpen()) {
                                // The pending flag lets the evaluation be shown once recording or
                                // the media page ends, and returns without opening anything now.
                                FeatureFlags.setEvaluationPending(true);
                                return;
                            }
                            if (FeatureFlags.isImmediateEvaluation()) {
                                new Intent(iChattingView.getContext(), EvaluateWebActivity.class).putExtra("type", 2);
                                return;
                            }
                            // Otherwise the page opens now with type 2, the same extra used by the
                            // end-message path.
                            intent = new Intent(iChattingView.getContext(), EvaluateWebActivity.class);
                        }
                        intent.putExtra("type", 2);
                        iChattingView.getContext().startActivity(intent);
                    }
                }
            }
        };
        LIVHelper.addReceiverListener(listener);
    }

    /**
     * Public entry that shows and stores a failure tip when the connection fails.
     */
    public void connect(LIVUserInfo liveUserInfo, ReMessageLivManagerInitListener reMessageLivManagerInitListener) {
        connectImpl(liveUserInfo, reMessageLivManagerInitListener);
    }

    /**
     * Public entry letting the caller suppress the failure tip; the send-or-connect methods pass
     * false.
     */
    public void connect(LIVUserInfo liveUserInfo, ReMessageLivManagerInitListener reMessageLivManagerInitListener, boolean isDisplayMessage) {
        connectImpl(liveUserInfo, reMessageLivManagerInitListener, isDisplayMessage);
    }

    /**
     * Unregisters the current listener but keeps the field, so a later setReceiverListener removes
     * it again before adding a new one.
     */
    public void removeReceiverListener() {
        LIVHelper.removeReceiverListener(listener);
    }

    public interface ReMessageLivManagerInitListener {
        void onSuccess();

        void onError();
    }

    /**
     * Without service it connects first, suppressing the failure tip, and sends on both success
     * and error, so the text always reaches sendTextMessage, which stores it locally if the status
     * is still "0" or the response is missing.
     */
    public void sendTextMessageOrConnect(final String text) {
        if (isNoService()) {
            // The cached user info is passed on even if null; this path does not check it.
            connect(SdkManager.getConfig().getUserInfo(), new ReMessageLivManagerInitListener() {
                @Override
                public void onSuccess() {
                    sendTextMessage(text);
                }

                @Override
                public void onError() {
                    sendTextMessage(text);
                }
            }, false);
        } else {
            sendTextMessage(text);
        }
    }

    /**
     * Like the text variant, but throws RuntimeException when no cached user info exists and a
     * connect is needed.
     */
    public void sendVoiceMessageOrConnect(final File voiceFile, final int duration) {
        if (isNoService()) {
            final LIVUserInfo liveUserInfo = SdkManager.getConfig().getUserInfo();
            if (liveUserInfo == null) {
                throw new RuntimeException("LIVUserInfo cache is null.");
            }

            connect(liveUserInfo, new ReMessageLivManagerInitListener() {
                @Override
                public void onSuccess() {
                    sendVoiceMessage(voiceFile, duration);
                }

                @Override
                public void onError() {
                    sendVoiceMessage(voiceFile, duration);
                }
            }, false);
        } else {
            sendVoiceMessage(voiceFile, duration);
        }
    }

    /**
     * Like the text variant; the cached user info is passed to connect without a null check.
     */
    public void sendImageMessageOrConnect(final File imageFile) {
        if (isNoService()) {
            final LIVUserInfo liveUserInfo = SdkManager.getConfig().getUserInfo();
            connect(liveUserInfo, new ReMessageLivManagerInitListener() {
                @Override
                public void onSuccess() {
                    sendImage(imageFile);
                }

                @Override
                public void onError() {
                    sendImage(imageFile);
                }
            }, false);
        } else {
            sendImage(imageFile);
        }
    }

    /**
     * Like the voice variant: a missing cached user info throws before connecting; the video
     * details pass through unchanged to sendVideoMessage.
     */
    public void sendVideoMessageOrConnect(final String videoPath, final String thumbPath, final String duration, final int width, final int height) {
        if (isNoService()) {
            final LIVUserInfo liveUserInfo = SdkManager.getConfig().getUserInfo();
            if (liveUserInfo == null) {
                throw new RuntimeException("LIVUserInfo cache is null.");
            }
            connect(liveUserInfo, new ReMessageLivManagerInitListener() {
                @Override
                public void onSuccess() {
                    sendVideoMessage(videoPath, thumbPath, duration, width, height);
                }

                @Override
                public void onError() {
                    sendVideoMessage(videoPath, thumbPath, duration, width, height);
                }
            }, false);
        } else {
            sendVideoMessage(videoPath, thumbPath, duration, width, height);
        }
    }

    /**
     * Routes a text by the current status: none stores it locally, robot mode "1" sends it to the
     * robot and may trigger a transfer, and any other status sends it to the operator. The row is
     * appended first and refreshed in place as the send progresses.
     */
    private void sendTextMessage(final String text) {
        LIVConnectResponse liveConnectResponse = SdkManager.getInstance().getResponse();
        // No response or status "0" means no network send: the text is saved and shown straight
        // away.
        if (liveConnectResponse == null || "0".equals(liveConnectResponse.getContent().getCurrentServiceStatus())) {
            final Message noServerSendMessage = MessageFactory.createMessage(new LIVChatTextMessage(text), 7, System.currentTimeMillis(), "");
            SQLModule.getInstance().getMessageSQLModule().saveData(noServerSendMessage);
            IMessage uiMessage = MessageFactory.convert(noServerSendMessage);
            iChattingView.notifyDataSetChangedByUiMessage(uiMessage, -1);
        } else if ("1".equals(liveConnectResponse.getContent().getCurrentServiceStatus())) {
            // Over-long robot questions get a tip instead of being sent.
            if (text.length() >= MAX_LENGTH) {
                setTextMaxLengthTips();
            } else {
                Message message = MessageFactory.createMessage(new LIVRobotTextMessage(text), 4, System.currentTimeMillis(), "");
                final IMessage uiMessage = MessageFactory.convert(message);
                // Read before appending, so it equals the index the new row receives; a list of 3
                // rows gives 3, the fourth row.
                final int messageId = iChattingView.getMessageListSize();
                iChattingView.notifyDataSetChangedByUiMessage(uiMessage, -1);
                // The robot reply arrives in serverMessage alongside the updated outgoing message.
                LIVHelper.sendRobotMessage(message, new LIVSendRobotMessageListener() {

                    @Override
                    public void onSendMessageStart(Message message) {
                    }

                    @Override
                    public void onSendMessageSuccess(Message message, Message serverMessage) {
                        IMessage uiMessage = MessageFactory.convert(message);
                        iChattingView.notifyDataSetChangedByUiMessage(uiMessage, messageId);

                        // A null reply leaves just the sent row refreshed.
                        if (serverMessage == null) {
                            return;
                        }

                        LIVMessageContent liveMessageContent = serverMessage.getMessageContent();
                        // A switch reply moves the chat to an operator using the routing the robot
                        // returned, and the search panel is closed.
                        if (liveMessageContent instanceof LIVRobotSwitchToOperatorMessage) {
                            LIVRobotSwitchToOperatorMessage liveRobotSwitchToOperatorMessage = (LIVRobotSwitchToOperatorMessage) liveMessageContent;
                            RoutingInfo routingInfo = liveRobotSwitchToOperatorMessage.getRoutingInfoBean();
                            transferOfArtificialService(routingInfo);
                            iChattingView.closeSearchPanel();
                        } else {
                            // Replies that convert to no displayable message are dropped, and
                            // their Q&A pair is not recorded.
                            IMessage iMessage = MessageFactory.convert(serverMessage);
                            if (iMessage == null) {
                                return;
                            }
                            iChattingView.notifyDataSetChangedByUiMessage(iMessage, -1);
                            // The pair is kept for the transfer request only when both sides are
                            // robot text.
                            saveRobotMessageForList(message, serverMessage);
                            iChattingView.showConnectStatusByUI();
                        }
                    }

                    // On error the row is refreshed from the failed message; no retry is made.
                    @Override
                    public void onSendMessageError(Message message, LIVError error) {
                        IMessage uiMessage = MessageFactory.convert(message);
                        iChattingView.notifyDataSetChangedByUiMessage(uiMessage, messageId);
                    }
                });
            }

        } else {
            // Operator text is shown and sent but not stored here.
            final Message message = MessageFactory.createMessage(new LIVChatTextMessage(text), 4, System.currentTimeMillis(), "");
            final IMessage uiMessage = MessageFactory.convert(message);
            // Same index rule as the robot branch: the list size before appending.
            final int messageId = iChattingView.getMessageListSize();
            iChattingView.notifyDataSetChangedByUiMessage(uiMessage, -1);
            LIVHelper.sendMessage(message, new LIVSendMessageListener() {
                @Override
                public void onSendMessageStart(Message message) {
                }

                @Override
                public void onSendMessageSuccess(Message message) {
                    IMessage uiMessage = MessageFactory.convert(message);
                    iChattingView.notifyDataSetChangedByUiMessage(uiMessage, messageId);
                }

                @Override
                public void onSendMessageError(Message message, LIVError error) {
                    IMessage uiMessage = MessageFactory.convert(message);
                    iChattingView.notifyDataSetChangedByUiMessage(uiMessage, messageId);
                }
            });
        }
    }

    /**
     * Adds one question-answer pair to qaList, stamped with the current time in milliseconds as a
     * string; other content types are skipped.
     */
    private void saveRobotMessageForList(Message message1, Message message2) {
        LIVMessageContent liveMessageContent1 = message1.getMessageContent();
        LIVMessageContent liveMessageContent2 = message2.getMessageContent();
        // Any other pairing, such as a robot question answered by a web message, adds nothing.
        if (liveMessageContent1 instanceof LIVRobotTextMessage && liveMessageContent2 instanceof LIVRobotTextMessage) {
            String question = ((LIVRobotTextMessage) liveMessageContent1).getContent();
            String answer = ((LIVRobotTextMessage) liveMessageContent2).getContent();
            qaList.add(new LIVRobotBeginRequest.RobotInfoBean.QaListBean(question, answer, Long.toString(System.currentTimeMillis())));
        }
    }

    /**
     * Routes an image like sendTextMessage but reads the file's size first; in robot mode "1" it
     * only shows a tip that pictures cannot be sent.
     */
    private void sendImage(final File imageFile) {
        LIVConnectResponse liveConnectResponse = SdkManager.getInstance().getResponse();
        if (liveConnectResponse == null || "0".equals(liveConnectResponse.getContent().getCurrentServiceStatus())) {
            LIVChatImageMessage liveChatImageMessage = new LIVChatImageMessage(imageFile.getAbsolutePath());
            // A null size means the file could not be read; a toast is posted to the main thread
            // and nothing is saved or sent.
            ImageUtils.ImageSize imageSize = ImageUtils.getImageSize(imageFile.getAbsolutePath());
            if (imageSize == null) {
                // The toast is posted via TaskExecutor rather than shown directly, so it is raised
                // on the main thread.
                TaskExecutor.getInstance().postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(iChattingView.getContext(), "Read image failed.", Toast.LENGTH_LONG).show();
                    }
                });
                return;
            } else {
                liveChatImageMessage.setThumbnailWidth(imageSize.getWidth());
                liveChatImageMessage.setThumbnailHeight(imageSize.getHeight());
            }

            // Offline images are saved and shown but not uploaded.
            final Message noServerSendMessage = MessageFactory.createMessage(liveChatImageMessage, 7, System.currentTimeMillis(), "");
            SQLModule.getInstance().getMessageSQLModule().saveData(noServerSendMessage);
            IMessage uiMessage = MessageFactory.convert(noServerSendMessage);
            iChattingView.notifyDataSetChangedByUiMessage(uiMessage, -1);
        } else if ("1".equals(liveConnectResponse.getContent().getCurrentServiceStatus())) {
            // The tip is shown but not stored in the message table.
            LIVChatSystemMessage liveChatMessage = new LIVChatSystemMessage(iChattingView.getContext().getString(R.string.robot_service_cannot_send_pictures));
            Message message = MessageFactory.createMessage(liveChatMessage, 2, System.currentTimeMillis(), "");
            IMessage robotSystemMessage = MessageFactory.convert(message);
            iChattingView.notifyDataSetChangedByUiMessage(robotSystemMessage, -1);
        } else {
            LIVChatImageMessage liveChatImageMessage = new LIVChatImageMessage(imageFile.getAbsolutePath());
            ImageUtils.ImageSize imageSize = ImageUtils.getImageSize(imageFile.getAbsolutePath());
            if (imageSize == null) {
                TaskExecutor.getInstance().postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(iChattingView.getContext(), "Read image failed.", Toast.LENGTH_LONG).show();
                    }
                });
                return;
            } else {
                liveChatImageMessage.setThumbnailWidth(imageSize.getWidth());
                liveChatImageMessage.setThumbnailHeight(imageSize.getHeight());
            }

            // The image is saved before upload so the row exists even if sending fails.
            final Message message = MessageFactory.createMessage(liveChatImageMessage, 4, System.currentTimeMillis(), "");
            SQLModule.getInstance().getMessageSQLModule().saveData(message);
            final IMessage uiMessage = MessageFactory.convert(message);
            iChattingView.notifyDataSetChangedByUiMessage(uiMessage, -1);
            // Read after appending, so size minus one is the new row's index; 4 rows after the
            // append give index 3.
            final int messageId = iChattingView.getMessageListSize() - 1;
            LIVHelper.sendMediaMessage(message, new LIVSendMediaMessageListener() {
                @Override
                public void onSendMessageStart(Message message) {
                    IMessage uiMessage = MessageFactory.convert(message);
                    iChattingView.notifyDataSetChangedByUiMessage(uiMessage, messageId);
                }

                @Override
                public void onSendMessageProgress(Message message, int percent) {
                }

                @Override
                public void onSendMessageSuccess(Message message) {
                    IMessage uiMessage = MessageFactory.convert(message);
                    iChattingView.notifyDataSetChangedByUiMessage(uiMessage, messageId);
                }

                @Override
                public void onSendMessageError(Message message, LIVError error) {
                    IMessage uiMessage = MessageFactory.convert(message);
                    iChattingView.notifyDataSetChangedByUiMessage(uiMessage, messageId);
                }
            });
        }
    }

    /**
     * Routes a video like sendImage, with the video path, thumbnail path, duration text and pixel
     * size copied into the message.
     */
    private void sendVideoMessage(final String videoPath, final String thumbPath, String duration, final int width, final int height) {
        LIVConnectResponse liveConnectResponse = SdkManager.getInstance().getResponse();
        // Without service the video is saved and shown but not uploaded.
        if (liveConnectResponse == null || "0".equals(liveConnectResponse.getContent().getCurrentServiceStatus())) {
            LIVChatVideoMessage liveChatVideoMessage = new LIVChatVideoMessage(videoPath, thumbPath);
            liveChatVideoMessage.setDuration(duration);
            liveChatVideoMessage.setWidth(width);
            liveChatVideoMessage.setHeight(height);
            Message message = MessageFactory.createMessage(liveChatVideoMessage, 4, System.currentTimeMillis(), "");
            SQLModule.getInstance().getMessageSQLModule().saveData(message);
            IMessage uiMessage = MessageFactory.convert(message);
            iChattingView.notifyDataSetChangedByUiMessage(uiMessage, -1);
        } else if ("1".equals(liveConnectResponse.getContent().getCurrentServiceStatus())) {
            LIVChatSystemMessage liveChatMessage = new LIVChatSystemMessage(iChattingView.getContext().getString(R.string.robot_service_cannot_send_pictures));
            Message message = MessageFactory.createMessage(liveChatMessage, 2, System.currentTimeMillis(), "");
            IMessage robotSystemMessage = MessageFactory.convert(message);
            iChattingView.notifyDataSetChangedByUiMessage(robotSystemMessage, -1);
        } else {
            LIVChatVideoMessage liveChatVideoMessage = new LIVChatVideoMessage(videoPath, thumbPath);
            liveChatVideoMessage.setDuration(duration);
            liveChatVideoMessage.setWidth(width);
            liveChatVideoMessage.setHeight(height);
            final Message message = MessageFactory.createMessage(liveChatVideoMessage, 4, System.currentTimeMillis(), "");
            IMessage uiMessage = MessageFactory.convert(message);
            iChattingView.notifyDataSetChangedByUiMessage(uiMessage, -1);
            // Index of the row just appended, used by every send callback to refresh it.
            final int messageId = iChattingView.getMessageListSize() - 1;
            LIVHelper.sendMediaMessage(message, new LIVSendMediaMessageListener() {
                @Override
                public void onSendMessageStart(Message message) {
                    IMessage uiMessage = MessageFactory.convert(message);
                    iChattingView.notifyDataSetChangedByUiMessage(uiMessage, messageId);
                }

                @Override
                public void onSendMessageProgress(Message message, int percent) {
                }

                @Override
                public void onSendMessageSuccess(Message message) {
                    IMessage uiMessage = MessageFactory.convert(message);
                    iChattingView.notifyDataSetChangedByUiMessage(uiMessage, messageId);

                }

                @Override
                public void onSendMessageError(Message message, LIVError error) {
                    IMessage uiMessage = MessageFactory.convert(message);
                    iChattingView.notifyDataSetChangedByUiMessage(uiMessage, messageId);
                }
            });

        }
    }

    /**
     * Routes a recorded voice file with its duration like sendImage; in robot mode "1" the same
     * cannot-send tip is shown.
     */
    private void sendVoiceMessage(final File voiceFile, int duration) {
        LIVConnectResponse liveConnectResponse = SdkManager.getInstance().getResponse();
        // Without service the voice message is shown first, then saved, and not uploaded.
        if (liveConnectResponse == null || "0".equals(liveConnectResponse.getContent().getCurrentServiceStatus())) {
            Message noServerSendMessage = MessageFactory.createMessage(new LIVChatVoiceMessage(voiceFile.getAbsolutePath(), duration), 4, System.currentTimeMillis(), "");
            IMessage uiMessage = MessageFactory.convert(noServerSendMessage);
            iChattingView.notifyDataSetChangedByUiMessage(uiMessage, -1);

            SQLModule.getInstance().getMessageSQLModule().saveData(noServerSendMessage);
        } else if ("1".equals(liveConnectResponse.getContent().getCurrentServiceStatus())) {
            LIVChatSystemMessage liveChatMessage = new LIVChatSystemMessage(iChattingView.getContext().getString(R.string.robot_service_cannot_send_pictures));
            Message message = MessageFactory.createMessage(liveChatMessage, 2, System.currentTimeMillis(), "");
            IMessage robotSystemMessage = MessageFactory.convert(message);
            iChattingView.notifyDataSetChangedByUiMessage(robotSystemMessage, -1);
        } else {
            final Message message = MessageFactory.createMessage(new LIVChatVoiceMessage(voiceFile.getAbsolutePath(), duration), 4, System.currentTimeMillis(), "");
            IMessage uiMessage = MessageFactory.convert(message);
            iChattingView.notifyDataSetChangedByUiMessage(uiMessage, -1);
            // Same index rule as the image path: size after the append minus one.
            final int messageId = iChattingView.getMessageListSize() - 1;
            LIVHelper.sendMediaMessage(message, new LIVSendMediaMessageListener() {

                @Override
                public void onSendMessageStart(Message message) {
                    IMessage uiMessage = MessageFactory.convert(message);
                    iChattingView.notifyDataSetChangedByUiMessage(uiMessage, messageId);
                }

                @Override
                public void onSendMessageProgress(Message message, int percent) {
                }

                @Override
                public void onSendMessageSuccess(Message message) {
                    IMessage uiMessage = MessageFactory.convert(message);
                    iChattingView.notifyDataSetChangedByUiMessage(uiMessage, messageId);
                }

                @Override
                public void onSendMessageError(Message message, LIVError error) {
                    IMessage uiMessage = MessageFactory.convert(message);
                    iChattingView.notifyDataSetChangedByUiMessage(uiMessage, messageId);
                }
            });
        }
    }

    /**
     * Fetches the media of a received message and, at start, success and error, sets the matching
     * received status on the row at messageId and saves the message. The caller supplies the row
     * index; if rows are added before a callback, that index can point elsewhere.
     */
    public void downloadMediaMessageAndUpdateUI(final Message message, final int messageId) {
        final MessageSQLModule messageSQLModule = SQLModule.getInstance().getMessageSQLModule();
        // Each callback receives the message from the download, which is used rather than the
        // original argument.
        LIVMediaUtil.getMediaFile(message, new LIVMediaFileListener() {
            @Override
            public void onDownloadFileStart(Message message) {
                IMessage uiMessage = MessageFactory.convert(message);
                if (uiMessage == null) {
                    return;
                }
                uiMessage.setMessageStatus(IMessage.RECEIVED_STATUS_DOWNLOAD);
                iChattingView.notifyDataSetChangedByUiMessage(uiMessage, messageId);
                // The content object is serialized back to JSON before saving, so the stored row
                // matches the content as changed during the download.
                message.setContent(gson.toJson(message.getMessageContent()));
                messageSQLModule.saveData(message);
            }

            @Override
            public void onDownloadFileProgress(Message message, int percent) {

            }

            @Override
            public void onDownloadFileSuccess(Message message) {
                IMessage uiMessage = MessageFactory.convert(message);
                if (uiMessage == null) {
                    return;
                }

                uiMessage.setMessageStatus(IMessage.RECEIVED_STATUS_SUCCESS);
                iChattingView.notifyDataSetChangedByUiMessage(uiMessage, messageId);
                message.setContent(gson.toJson(message.getMessageContent()));
                messageSQLModule.saveData(message);
            }

            @Override
            public void onDownloadFileError(Message message, LIVError error) {
                IMessage uiMessage = MessageFactory.convert(message);
                if (uiMessage == null) {
                    return;
                }

                uiMessage.setMessageStatus(IMessage.RECEIVED_STATUS_ERROR);
                iChattingView.notifyDataSetChangedByUiMessage(uiMessage, messageId);
                message.setContent(gson.toJson(message.getMessageContent()));
                messageSQLModule.saveData(message);
            }
        });
    }

    /**
     * Hands the chat from the robot to an operator: with no service or status "0" it shows a tip,
     * in robot mode "1" it sends a robot-begin request carrying the chat times, routing and Q&A
     * history, and in status "2" it shows that switching failed. Any other status does nothing.
     */
    public void transferOfArtificialService(final RoutingInfo routingInfo) {
        final LIVConnectResponse livConnectResponse = SdkManager.getInstance().getResponse();
        // Unlike isNoService, a null content is checked here and treated like status "0".
        if (livConnectResponse == null || livConnectResponse.getContent() == null
                || "0".equals(livConnectResponse.getContent().getCurrentServiceStatus())) {
            IMessage iMessage = getSystemIMessage(iChattingView.getContext().getString(R.string.no_service_cannot_switch_to_manual_service));
            iChattingView.notifyDataSetChangedByUiMessage(iMessage, -1);
            return;
        } else if ("1".equals(livConnectResponse.getContent().getCurrentServiceStatus())) {
            // The dialog stays up until the send callback closes it on success or error.
            iChattingView.showLoadingDialog();
            LIVRobotBeginMessage robotBeginMessage = new LIVRobotBeginMessage();
            LIVRobotBeginRequest.RobotInfoBean robotInfo = new LIVRobotBeginRequest.RobotInfoBean();
            // startTime comes from the code 0 connect result; the end time is now.
            robotInfo.setChatStartTime(startTime);
            robotInfo.setChatEndTime(System.currentTimeMillis());

            // An empty history leaves the request's Q&A list unset.
            if (qaList != null && qaList.size() > 0) {
                robotInfo.setQaList(qaList);
            }

            robotBeginMessage.setRobotInfo(robotInfo);
            robotBeginMessage.setRoutingInfoBean(routingInfo);
            Message message = MessageFactory.createMessage(robotBeginMessage, 4, System.currentTimeMillis(), "");
            LIVHelper.sendMessage(message, new LIVSendMessageListener() {
                @Override
                public void onSendMessageStart(Message message) {
                }

                @Override
                public void onSendMessageSuccess(Message message) {
                    // Success clears the history, switches the shared response to status "2" and
                    // starts receiving, so later sends take the operator path.
                    iChattingView.closeDialog();
                    qaList.clear();
                    // Changes the same response object the send methods read, so the switch takes
                    // effect for the next message.
                    livConnectResponse.getContent().setCurrentServiceStatus("2");
                    LIVHelper.startReceiverService();
                    setReceiverListener();
                    iChattingView.setActionbarView(View.GONE);
                    iChattingView.setInputViewVisibility(View.VISIBLE);
                }

                @Override
                public void onSendMessageError(Message message, LIVError error) {
                    iChattingView.closeDialog();
                    Toast.makeText(iChattingView.getContext(), iChattingView.getContext().getString(R.string.failed_switch_to_manual_service), Toast.LENGTH_SHORT).show();
                }
            });
        } else if ("2".equals(livConnectResponse.getContent().getCurrentServiceStatus())) {
            // Already in operator status "2", the request is refused with a tip that is shown but
            // not stored.
            IMessage iMessage = getSystemIMessage(iChattingView.getContext().getString(R.string.failed_switch_to_manual_service));
            iChattingView.notifyDataSetChangedByUiMessage(iMessage, -1);
        }
    }

    /**
     * Passes the visibility value straight through to the view.
     */
    public void setActionbarView(int visable) {
        iChattingView.setActionbarView(visable);
    }

    /**
     * Shows the too-long tip as a robot text row, display only and not stored.
     */
    private void setTextMaxLengthTips() {
        LIVRobotTextMessage liveChatTextMessage = new LIVRobotTextMessage(iChattingView.getContext().getString(R.string.robot_message_exceeds_the_maximum_limit));
        // The 0 passed here differs from the 2 used for system tips, so this row is created with a
        // different value than the other tips.
        Message message = MessageFactory.createMessage(liveChatTextMessage, 0, System.currentTimeMillis(), "");
        IMessage iMessage = MessageFactory.convert(message);
        iChattingView.notifyDataSetChangedByUiMessage(iMessage, -1);
    }

    /**
     * Adds the product info URL as a web message, both stored and shown, when the connect response
     * and its content are present and the URL is non-empty; otherwise returns without change.
     */
    private void showProductInfoWebMessage() {
        LIVConnectResponse liveConnectResponse = SdkManager.getInstance().getResponse();
        if (liveConnectResponse == null) {
            return;
        }

        LIVConnectResponse.ContentBean liveConnectResponseContent = liveConnectResponse.getContent();
        if (liveConnectResponseContent == null) {
            return;
        }

        String productInfoUrl = liveConnectResponseContent.getProductInfoUrl();
        // A null or empty URL adds nothing.
        if (TextUtils.isEmpty(productInfoUrl) == false) {
            LIVChatWebMessage liveChatWebMessage = new LIVChatWebMessage(productInfoUrl);
            Message message = MessageFactory.createMessage(liveChatWebMessage, 2, System.currentTimeMillis(), "");
            IMessage iMessage = MessageFactory.convert(message);
            SQLModule.getInstance().getMessageSQLModule().saveData(message);
            iChattingView.notifyDataSetChangedByUiMessage(iMessage, -1);
        }
    }
}
