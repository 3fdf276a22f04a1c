/*
 * Keeps the SDK's process-wide session state: the app context, the last connect response with its
 * ChatStatus wrapper, sync timestamps, the operator, a status callback and a list of open
 * activities. The single instance is created lazily through a holder class, while config and
 * chatStatus are static. setContext must run before anything that needs a context. getChatStatus
 * reflects a real connection only after setResponse. Timestamps are written both to memory and to
 * preferences, and are read back from preferences when memory is empty.
 */
package com.lornetec.live800lib.session;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.core.config.SdkConstants;
import com.lornetec.live800lib.util.PrefsStore;
import com.lornetec.live800lib.live800sdk.db.bean.Operator;
import com.lornetec.live800lib.live800sdk.response.LIVConnectResponse;
import com.lornetec.live800lib.live800sdk.ui.activity.LIVChatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class SdkManager {

    private static final SdkConfig config = SdkConfig.getInstance();
    /**
     * Static, so it is shared process-wide and replaced on each setResponse.
     */
    private static ChatStatus chatStatus;
    private List<Activity> activities;
    private Context context = null;
    private LIVConnectResponse response = null;
    private String clientId = null;
    private String lastMsgTime = "";
    private String lastGetInfoTime = "";
    private String sessionToken = "";
    private Operator operator;
    private StatusCallback callback;

    private SdkManager() {
        activities = new ArrayList<>();
    }

    public static SdkManager getInstance() {
        return InstanceHolder.instance;
    }

    public static SdkConfig getConfig() {
        return config;
    }

    public static ChatStatus getChatStatus() {
        // Before any response, each call returns a fresh wrapper over null. That wrapper reports
        // status 0 and every feature off, and setStatus on it has no lasting effect.
        if (chatStatus == null) {
            return new ChatStatus(null);
        }
        return chatStatus;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallback(StatusCallback callback) {
        this.callback = callback;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public void setResponse(LIVConnectResponse response) {
        // The wrapper and the raw response are replaced together, so getChatStatus and getResponse
        // stay in step.
        chatStatus = new ChatStatus(response);
        this.response = response;
    }

    public void setLastMsgTime(String lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
        // Also saved under last_msg_tm, so getLastMsgTime can recover it when the in-memory value
        // is empty.
        PrefsStore.get(SdkConstants.PREFS_NAME).putString("last_msg_tm", lastMsgTime);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void setLastGetInfoTime(String lastGetInfoTime) {
        this.lastGetInfoTime = lastGetInfoTime;
        PrefsStore.get(SdkConstants.PREFS_NAME).putString("last_get_info_tm", lastGetInfoTime);
    }


    @NonNull
    public Context getContext() {
        if (context == null) {
            throw new RuntimeException("Please call LIVManager.init(Context) method to init sdk.");
        }
        return context;
    }

    public String getClientId() {
        return clientId;
    }


    public String getLastMsgTime() {
        // Tries memory first, then preferences, then "0". For example, with nothing stored it
        // returns "0" and keeps that in memory without writing it back.
        if (TextUtils.isEmpty(lastMsgTime)) {
            lastMsgTime = PrefsStore.get(SdkConstants.PREFS_NAME).getString("last_msg_tm");
        }
        if (TextUtils.isEmpty(lastMsgTime)) {
            lastMsgTime = "0";
        }
        return lastMsgTime;
    }

    public String getLastGetInfoTime() {

        // Uses the same fallback chain as getLastMsgTime, but the final default is "-1".
        if (TextUtils.isEmpty(lastGetInfoTime)) {
            lastGetInfoTime = PrefsStore.get(SdkConstants.PREFS_NAME).getString("last_get_info_tm");
        }
        if (TextUtils.isEmpty(lastGetInfoTime)) {
            lastGetInfoTime = "-1";
        }
        return lastGetInfoTime;
    }


    @Deprecated
    public LIVConnectResponse getResponse() {
        return response;
    }

    @NonNull
    public String getFileProviderAuthority() {
        // Appends a fixed suffix to the package name, e.g. com.example.app becomes
        // com.example.app.live800sdkfileprovider. Like getContext, it throws if init has not run.
        return getContext().getPackageName() + ".live800sdkfileprovider";
    }

    public void finishAllActivities() {
        // Finishes the activities in the order they were added, then empties the list.
        for (int i = 0; i < activities.size(); i++) {
            activities.get(i).finish();
        }
        activities.clear();
    }


    public StatusCallback getCallback() {
        return callback;
    }

    /**
     * A robot reply proves the server is reachable, so the connected state is reported.
     */
    public void onRobotMessageSent() {
        if (callback != null) {
            callback.onSuccessStatus();
        }
    }

    public void finishActivitiesAboveChat() {
        if (activities.isEmpty()) {
            return;
        }
        // Walks back from the most recently added activity, finishing and removing each one until
        // it meets a LIVChatActivity. That activity and everything added before it are kept. With
        // no chat activity in the list, every activity is finished.
        ListIterator<Activity> iterator = activities.listIterator(activities.size());
        while (iterator.hasPrevious()) {
            Activity activity = iterator.previous();
            if (activity instanceof LIVChatActivity) {
                return;
            }
            activity.finish();
            iterator.remove();
        }
    }


    private static class InstanceHolder {

        /**
         * The instance is built on the first getInstance call, because the holder class is
         * initialized only then, and only once.
         */
        @SuppressLint("StaticFieldLeak")
        private static final SdkManager instance = new SdkManager();
    }
}
