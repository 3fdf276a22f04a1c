/*
 * Robot-to-human begin event. The constructor fixes msgType and eventType, and everything else is
 * set afterwards. Its nested InfoBean, RoutingInfoBean and RequestInfoBean add nothing to the
 * connect request's beans and only give distinct types. As a result, a bean built for
 * LIVConnectRequest cannot be passed to these setters. The robot summary nests a list of question
 * and answer pairs.
 */
package com.lornetec.live800lib.live800sdk.request;

import java.util.ArrayList;

/**
 * Asks for a human operator from a robot chat. It carries the visitor as the connect request does,
 * plus the robot conversation so far.
 */
public class LIVRobotBeginRequest extends LIVRequest {
    private String msgType;
    private String eventType;
    private RobotInfoBean robotInfo;
    private String userAccount;
    private InfoBean info;
    private RoutingInfoBean routingInfo;
    private RequestInfoBean requestInfo;
    private String deviceToken;
    private String prplType;
    private String nickname;

    public LIVRobotBeginRequest() {
        msgType = "event";
        eventType = "begin";
    }

    /**
     * LIVRobotBeginMessage holds the same RobotInfoBean type, so one summary object can fill both.
     */
    public void setRobotInfo(RobotInfoBean robotInfo) {
        this.robotInfo = robotInfo;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public void setRoutingInfo(RoutingInfoBean routingInfo) {
        this.routingInfo = routingInfo;
    }

    public void setRequestInfo(RequestInfoBean requestInfo) {
        this.requestInfo = requestInfo;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setPrplType(String prplType) {
        this.prplType = prplType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public static class InfoBean extends LIVConnectRequest.InfoBean {
    }

    public static class RoutingInfoBean extends LIVConnectRequest.RoutingInfoBean {
    }

    public static class RequestInfoBean extends LIVConnectRequest.RequestInfoBean {
    }

    /**
     * The robot conversation: when it started and ended (ms) and its question and answer pairs.
     */
    public static class RobotInfoBean {
        /**
         * These are primitive longs, so an unset time is 0 rather than absent, and the 0 is still
         * sent.
         */
        private long chatStartTime;
        private long chatEndTime;
        /**
         * Null until setQaList. The list is stored by reference, so later changes by the caller
         * show in this request.
         */
        private ArrayList<QaListBean> qaList;

        public void setChatStartTime(long chatStartTime) {
            this.chatStartTime = chatStartTime;
        }

        public void setChatEndTime(long chatEndTime) {
            this.chatEndTime = chatEndTime;
        }

        public void setQaList(ArrayList<QaListBean> qaList) {
            this.qaList = qaList;
        }

        public static class QaListBean {
            private String question;
            private String answer;
            /**
             * The time here is a string, unlike the long start and end times of the whole
             * conversation.
             */
            private String time;

            /**
             * All three values are fixed here, and there are no setters to change them.
             */
            public QaListBean(String question, String answer, String time) {
                this.question = question;
                this.answer = answer;
                this.time = time;
            }
        }
    }
}
