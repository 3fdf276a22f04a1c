/*
 * Polls the chat server for operator messages on a one-shot timer that reschedules itself, for as
 * long as a bound client has started it. A client binds, gets a ServiceBinder and calls
 * startTimerTask. startTimer then schedules a TimerTask that posts to mHandler, whose
 * handleMessage builds the request URL from the SdkManager token and last message time and sends
 * it with httpResponse as the listener. Both onError and onSuccess call startTimer(DELAY) again,
 * so each reply schedules the next request 2000 ms later until stopTimerTask or onDestroy clears
 * isOpenRun. isConnect holds the last reported link state, so the status callback fires only when
 * that state changes.
 */
package com.lornetec.live800lib.live800sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.lornetec.live800lib.core.config.AppConfig;
import com.lornetec.live800lib.core.transfer.MediaTransfer;
import com.lornetec.live800lib.chat.ChatHandler;
import com.lornetec.live800lib.chat.ChatHandlerFactory;
import com.lornetec.live800lib.message.convert.MessageFactory;
import com.lornetec.live800lib.net.HttpClient;
import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.session.StatusCallback;
import com.lornetec.live800lib.util.LogProxy;
import com.lornetec.live800lib.live800sdk.db.bean.Conversation;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.listener.LIVReceiverServiceListener;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatEndMessage;
import com.lornetec.live800lib.live800sdk.receiver.LIVReceiver;
import com.lornetec.live800lib.live800sdk.response.LIVConnectResponse;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时向服务器请求数据
 */
public class LIVReceiverService extends Service {
    /**
     * Server result code that, like TOKEN_NOT_EXIST, makes onSuccess end the chat instead of
     * reporting a failure status.
     */
    private final String VISITORS_NOT_EXIST = "20043";
    /**
     * Static, so every instance of the service shares it; startTimer does nothing while it is
     * false, and that is what ends the polling chain.
     */
    private static Boolean isOpenRun = false;
    /**
     * Gap in milliseconds between one reply or error and the next request.
     */
    private Long DELAY = 2000L;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private final String TOKEN_NOT_EXIST = "20027";

    /**
     * Starts true, so the first error or failing code is reported and a first successful poll is
     * not.
     */
    private boolean isConnect = true;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag before stopping means a reply still in flight skips its reschedule in
        // startTimer.
        isOpenRun = false;
        stopTimer();
    }

    /**
     * 开启定时请求
     */
    private void startTimer(Long delay) {
        // Every reply path calls this method, so returning here while stopped is how the chain
        // stops.
        if (!isOpenRun)
            return;
        // stopTimer cancels and drops the Timer, and a cancelled Timer can't schedule again, so a
        // restart needs a fresh one.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // Cancelling the pending task keeps at most one request scheduled at a time.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer thread; posting an empty message hands the request
                // over to mHandler's thread.
                android.os.Message message = mHandler.obtainMessage();
                mHandler.sendMessage(message);
            }
        };

        if (mTimer != null && mTimerTask != null )
            mTimer.schedule(mTimerTask, delay);

    }

    /**
     * 停止定时请求
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * 启动服务，绑定对象
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder();
    }

    /**
     * 控制定时请求的开始与结束
     */
    public class ServiceBinder extends Binder implements LIVReceiverServiceListener {
        /**
         * 开始请求任务
         */
        @Override
        public void startTimerTask(Long delay) {
            // Repeated calls while running are ignored, so a second start doesn't double the poll
            // rate; the given delay only applies to the first request, and later ones use DELAY.
            if (!isOpenRun) {
                isOpenRun = true;
                startTimer(delay);
            }
        }

        /**
         * 结束请求任务
         */
        @Override
        public void stopTimerTask() {
            isOpenRun = false;
            stopTimer();
        }
    }

    /**
     * Made in a field initializer, so it is bound to the looper of the thread that creates the
     * service.
     */
    private Handler mHandler = new HttpRequestHandler(this);


    //防止内存泄露而且采用弱引用
    private static class HttpRequestHandler extends Handler {

        private WeakReference<LIVReceiverService> receiverServiceWeakReference;

        private HttpRequestHandler(LIVReceiverService receiverService) {
            receiverServiceWeakReference = new WeakReference<>(receiverService);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // If the service has been collected no request is sent, and with no reply nothing
            // reschedules, so polling stops.
            if (receiverServiceWeakReference == null || receiverServiceWeakReference.get() == null)
                return;
            // Stays empty when there is no connect response, for example after onSuccess clears it
            // on an end-of-chat code.
            String token = "";
            if (SdkManager.getInstance().getResponse() != null && SdkManager.getInstance().getResponse().getContent() != null)
                token = SdkManager.getInstance().getResponse().getContent().getToken();
            String lastMsgTime = SdkManager.getInstance().getLastMsgTime();

            // An empty last time is sent as 0, so the first poll asks for
            // base?token=abc&lastMsgTime=0.
            if (TextUtils.isEmpty(lastMsgTime))
                lastMsgTime = "0";
            String url = AppConfig.getOperatorMsgUrl()
                    + "?token=" + token
                    + "&lastMsgTime=" + lastMsgTime;
            MediaTransfer.getInstance().sendRequest(url, receiverServiceWeakReference.get().httpResponse);
        }
    }

    /**
     * 更改连接状态
     */
    private void setConnectionStatus(boolean isConnection) {
        // Mirrors the flag into the shared connect response; nothing happens when the response or
        // its content is null.
        LIVConnectResponse connectResponse = SdkManager.getInstance().getResponse();
        if (connectResponse != null) {
            LIVConnectResponse.ContentBean contentBean = connectResponse.getContent();
            if (contentBean != null) {
                contentBean.setConnect(isConnection);
            }
        }
    }

    private HttpClient.ResultListener httpResponse = new HttpClient.ResultListener() {
        @Override
        public void onError(int status, Exception ex) {
            // Reschedules before anything else, so a failing request is retried every DELAY ms.
            startTimer(DELAY);
            StatusCallback statusCallback = SdkManager.getInstance().getCallback();
            if (null != statusCallback) {
                // Only the change from connected to disconnected is reported: three errors in a
                // row call onFailedStatus once, and the next successful poll calls onSuccessStatus
                // once.
                if (isConnect) {
                    isConnect = false;
                    statusCallback.onFailedStatus("101");
                    setConnectionStatus(isConnect);
                }

            }
        }

        @Override
        public void onSuccess(final String response) {
            try {
                // Returning inside try still runs the finally block, so an empty reply still
                // schedules the next poll.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                JSONObject object = new JSONObject(response);
                String code = object.optString("code", "");
                if (code.equals("0")) {
                    // A missing content array throws JSONException, which the catch logs, and
                    // polling goes on.
                    JSONArray array = object.getJSONArray("content");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject tmpObject = (JSONObject) array.get(i);
                        String type = tmpObject.optString("msgType", "");
                        // Event items are dispatched by eventType instead of msgType.
                        if (type.equals("event")) {
                            type = tmpObject.optString("eventType", "");
                        }
                        String msgTime = tmpObject.optString("msgTime", "").trim();
                        Conversation conversation = SQLModule.getInstance().getConversationForDB();
                        // With no stored conversation, this item and the rest of the batch are
                        // dropped without advancing lastMsgTime for them; finally still
                        // reschedules.
                        if (conversation == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(msgTime)) {
                            msgTime = "0";
                        }
                        // Set for each item, so after the loop it holds the last item's time,
                        // which the next request sends as lastMsgTime.
                        SdkManager.getInstance().setLastMsgTime(msgTime);
                        SQLModule.getInstance().getConversationSQLModule().saveData(conversation);

                        // Types with no handler give null and are skipped.
                        ChatHandler chatHandler = ChatHandlerFactory.create(type);
                        if (chatHandler !=null) {
                            chatHandler.handle(tmpObject);
                        }
                    }
                    StatusCallback statusCallback = SdkManager.getInstance().getCallback();
                    if (null != statusCallback) {
                        if (!isConnect) {
                            isConnect = true;
                            statusCallback.onSuccessStatus();
                            setConnectionStatus(isConnect);
                        }
                    }
                } else {
                    // These two codes end the chat: a chat-end message goes to LIVReceiver and the
                    // connect response is cleared, so later polls carry an empty token.
                    if (VISITORS_NOT_EXIST.equals(code)
                            || TOKEN_NOT_EXIST.equals(code)) {
                        Message message = MessageFactory.createMessage(new LIVChatEndMessage(), 2, System.currentTimeMillis(), "");
                        //清除response
                        SdkManager.getInstance().setResponse(null);
                        LIVReceiver.getInstance().setMessage(message);
                    } else {
                        // Any other non-zero code is reported once, on the change to disconnected,
                        // and the server code is passed to onFailedStatus.
                        StatusCallback statusCallback = SdkManager.getInstance().getCallback();
                        if (null != statusCallback) {
                            if (isConnect) {
                                isConnect = false;
                                statusCallback.onFailedStatus(code);
                                setConnectionStatus(isConnect);
                            }
                        }

                    }

                }
            } catch (JSONException e) {
                LogProxy.logError("LIVReceiverService", "解析json出错,response=" + response);
                LogProxy.reportException(e);
            } finally {
                //不管是成功返回数据还是没有成功返回数据，都需要重新建立间隔相同的timer
                startTimer(DELAY);
            }

        }
    };
}
