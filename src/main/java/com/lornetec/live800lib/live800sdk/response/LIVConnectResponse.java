/*
 * Holds the reply from a connect request: a result code, a message and a nested content object
 * describing the session that was opened. ContentBean carries the session details, such as the
 * token, addresses, robot greeting and prompt texts, status codes, and a list of satisfaction
 * options kept as EvaluateListBean items. All fields are plain storage with getters and setters
 * and no validation. Each status and flag is held as a string, except isConnect.
 */
package com.lornetec.live800lib.live800sdk.response;

import java.util.List;

/**
 * The SERVICE_* codes are strings "0" to "4", so callers must compare them as text against the
 * string status fields below, not as numbers.
 */
public class LIVConnectResponse {
    /**
     * 接入方式 0：无服务
     */
    public static final String SERVICE_NULL = "0";
    /**
     * 接入方式 1：纯机器人
     */
    public static final String SERVICE_ONLY_ROBOT = "1";
    /**
     * 接入方式 2：纯人工
     */
    public static final String SERVICE_ONLY_CHAT = "2";
    /**
     * 接入方式 3：机器人优先
     */
    public static final String SERVICE_FIRST_ROBOT = "3";
    /**
     * 接入方式 4：人工优先
     */
    public static final String SERVICE_FIRST_CHAT = "4";

    /**
     * 返回码
     */
    private String code;
    /**
     * Null until setContent is called. Callers reading session details must check it first.
     */
    private ContentBean content;
    /**
     * Free text that comes with code. Nothing here ties its meaning to a particular code value.
     */
    private String msg;

    public String getCode() {
        return code;
    }

    public ContentBean getContent() {
        return content;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Every flag-like field here (isOpenSuggest, switchHumanButton, chatEndSurvey) is a String
     * rather than a boolean, so its value must be interpreted by whoever reads it.
     * currentServiceStatus documents codes 0 to 2 for who is serving now, while serviceStatus is a
     * separate field.
     */
    public static class ContentBean {

        /**
         * 聊天结束后的满意度评价设置
         */
        private String chatEndSurvey;

        /**
         * 当前服务状态
         * 0: 无服务
         * 1: 机器人 当前是机器人服务
         * 2: 人工客服 当前是人工服务
         */
        private String currentServiceStatus;
        /**
         * 满意度列表
         */
        private List<EvaluateListBean> evaluateList;

        /**
         * 文件服务器地址
         */
        private String fileServerUrl;

        /**
         * 聚焦问列表
         */
        private List<String> focusQuestionContent;

        /**
         * 聚焦问的标题
         */
        private String focusQuestionTitle;

        /**
         * 是否开启建议
         */
        private String isOpenSuggest;

        /**
         * 请求其他接口需要传的参数
         */
        private String mapKey;

        /**
         * 商家企业唯一标识
         */
        private String mcode;

        /**
         * 产品信息url
         */
        private String productInfoUrl;

        /**
         * 推荐问提示语
         */
        private String recommendQuestionTips;

        /**
         * 相关问标题
         */
        private String relatedQuestionTips;

        /**
         * 机器人头像
         */
        private String robotPortrait;

        /**
         * 机器人欢迎语
         */
        private String robotWelcome;

        /**
         * 服务状态
         */
        private String serviceStatus;

        /**
         * 是否显示切换到人工
         */
        private String switchHumanButton;

        /**
         * 唯一标识当前连接
         */
        private String token;

        /**
         * 连接地址
         */
        private String url;

        /**
         * 是否连接，默认为 true
         */
        private boolean isConnect = true;

        public String getChatEndSurvey() {
            return chatEndSurvey;
        }

        public String getCurrentServiceStatus() {
            return currentServiceStatus;
        }

        /**
         * Returns the stored list reference itself, so changes made by the caller alter this bean.
         * It is null if never set.
         */
        public List<EvaluateListBean> getEvaluateList() {
            return evaluateList;
        }

        public String getFileServerUrl() {
            return fileServerUrl;
        }

        /**
         * Same as getEvaluateList: returns the stored list directly, or null when unset.
         */
        public List<String> getFocusQuestionContent() {
            return focusQuestionContent;
        }

        public String getFocusQuestionTitle() {
            return focusQuestionTitle;
        }

        public String getIsOpenSuggest() {
            return isOpenSuggest;
        }

        public String getMapKey() {
            return mapKey;
        }

        public String getMcode() {
            return mcode;
        }

        public String getProductInfoUrl() {
            return productInfoUrl;
        }

        public String getRecommendQuestionTips() {
            return recommendQuestionTips;
        }

        public String getRelatedQuestionTips() {
            return relatedQuestionTips;
        }

        public String getRobotPortrait() {
            return robotPortrait;
        }

        public String getRobotWelcome() {
            return robotWelcome;
        }

        public String getServiceStatus() {
            return serviceStatus;
        }

        public String getSwitchHumanButton() {
            return switchHumanButton;
        }

        public String getToken() {
            return token;
        }

        public String getUrl() {
            return url;
        }

        /**
         * isConnect is the only non-string field and starts as true, so a bean that never had
         * setConnect called reports connected.
         */
        public boolean isConnect() {
            return isConnect;
        }

        public void setChatEndSurvey(String chatEndSurvey) {
            this.chatEndSurvey = chatEndSurvey;
        }

        /**
         * The getter/setter pair names the property "connect", while the backing field is
         * isConnect.
         */
        public void setConnect(boolean connect) {
            isConnect = connect;
        }

        public void setCurrentServiceStatus(String currentServiceStatus) {
            this.currentServiceStatus = currentServiceStatus;
        }

        public void setEvaluateList(List<EvaluateListBean> evaluateList) {
            this.evaluateList = evaluateList;
        }

        public void setFileServerUrl(String fileServerUrl) {
            this.fileServerUrl = fileServerUrl;
        }

        public void setFocusQuestionContent(List<String> focusQuestionContent) {
            this.focusQuestionContent = focusQuestionContent;
        }

        public void setFocusQuestionTitle(String focusQuestionTitle) {
            this.focusQuestionTitle = focusQuestionTitle;
        }

        public void setIsOpenSuggest(String isOpenSuggest) {
            this.isOpenSuggest = isOpenSuggest;
        }

        public void setMapKey(String mapKey) {
            this.mapKey = mapKey;
        }

        public void setMcode(String mcode) {
            this.mcode = mcode;
        }

        public void setProductInfoUrl(String productInfoUrl) {
            this.productInfoUrl = productInfoUrl;
        }

        public void setRecommendQuestionTips(String recommendQuestionTips) {
            this.recommendQuestionTips = recommendQuestionTips;
        }

        public void setRelatedQuestionTips(String relatedQuestionTips) {
            this.relatedQuestionTips = relatedQuestionTips;
        }

        public void setRobotPortrait(String robotPortrait) {
            this.robotPortrait = robotPortrait;
        }

        public void setRobotWelcome(String robotWelcome) {
            this.robotWelcome = robotWelcome;
        }

        public void setServiceStatus(String serviceStatus) {
            this.serviceStatus = serviceStatus;
        }

        public void setSwitchHumanButton(String switchHumanButton) {
            this.switchHumanButton = switchHumanButton;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * One satisfaction option: a display description paired with the value string that
         * identifies it.
         */
        public static class EvaluateListBean {

            private String description;
            /**
             * Kept as a String like the other codes in this response, so numeric-looking values
             * are not parsed.
             */
            private String value;

            public String getDescription() {
                return description;
            }

            public String getValue() {
                return value;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
