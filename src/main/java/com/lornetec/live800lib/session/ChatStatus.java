/*
 * Wraps a connect response and exposes its service-status fields as ints and booleans. A response
 * counts as usable only when it and its content are non-null and its code is "0". Every getter
 * checks isResponseValid first and falls back to 0, false or null. setStatus writes into the
 * wrapped response's own content, so anyone holding that response sees the change.
 */
package com.lornetec.live800lib.session;

import com.lornetec.live800lib.live800sdk.response.LIVConnectResponse;

public class ChatStatus {

    private LIVConnectResponse response;

    public ChatStatus(LIVConnectResponse response) {
        this.response = response;
    }

    /**
     * The response is checked before the argument, so with an invalid response any value, even an
     * out-of-range one, returns silently. With a valid response only 0, 1 or 2 are stored, as the
     * matching string, and anything else throws.
     */
    public void setStatus(int chatStatus) {
        if (!isResponseValid()) {
            return;
        }
        switch (chatStatus) {
            case 0:
                response.getContent().setCurrentServiceStatus("0");
                break;
            case 1:
                response.getContent().setCurrentServiceStatus("1");
                break;
            case 2:
                response.getContent().setCurrentServiceStatus("2");
                break;
            default:
                throw new IllegalArgumentException("chatStatus should be NO_SERVICE,ROBOT or HUMAN.");
        }
    }

    public boolean isResponseValid() {
        if (response == null || response.getContent() == null) {
            return false;
        } else {
            return "0".equals(response.getCode());
        }
    }

    /**
     * 获取接待类型
     */
    public int getServiceStatus() {
        // Maps "0" through "4" to the same ints; null or any other string yields 0, the same value
        // an invalid response gives.
        if (!isResponseValid()) {
            return 0;
        }
        String serviceStatus = response.getContent().getServiceStatus();
        if ("0".equals(serviceStatus)) {
            return 0;
        } else if ("1".equals(serviceStatus)) {
            return 1;
        } else if ("2".equals(serviceStatus)) {
            return 2;
        } else if ("3".equals(serviceStatus)) {
            return 3;
        } else if ("4".equals(serviceStatus)) {
            return 4;
        } else {
            return 0;
        }
    }

    /**
     * 当前接待类型
     *
     * @return 0 NO_SERVICE(无接待),1 ROBOT(机器人接待),2 HUMAN(人工接待)
     */
    public int getCurrentServiceStatus() {
        if (!isResponseValid()) {
            return 0;
        }
        String currentServiceStatus = response.getContent().getCurrentServiceStatus();
        // Unlike getServiceStatus, only "0" to "2" are recognised here; for example, a stored "3"
        // reads back as 0.
        if ("0".equals(currentServiceStatus)) {
            return 0;
        } else if ("1".equals(currentServiceStatus)) {
            return 1;
        } else if ("2".equals(currentServiceStatus)) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * 是否显示转接人工坐席按钮
     */
    public boolean isActionbarVisible() {
        if (!isResponseValid()) {
            return false;
        }
        // Only the exact string "1" counts as enabled; null, "0" or any other value gives false.
        return "1".equals(response.getContent().getSwitchHumanButton());
    }

    /**
     * 是否开启满意度评价
     */
    public boolean isNeedChatEndSurvey() {
        if (!isResponseValid()) {
            return false;
        }
        return "1".equals(response.getContent().getChatEndSurvey());
    }

    public String getEvaluateBaseUrl() {
        if (!isResponseValid()) {
            return null;
        }
        return response.getContent().getUrl();
    }
}
