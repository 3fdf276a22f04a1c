/*
 * Connects a user to the chat service in one HTTP round trip. connect validates the user info and
 * stores it in the global config, then posts a JSON request to the configured server. The request
 * carries profile, routing and request details, the locally stored token and three signature
 * values. The response is parsed on the main thread, and a code of "0" is cached in SdkManager.
 * Account, conversation and setting rows are then saved and the listener is told the service
 * status. Network, empty-body, bad-JSON and nonzero-code failures all end in the listener's
 * onConnectError.
 */
package com.lornetec.live800lib.session2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lornetec.live800lib.core.config.AppConfig;
import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.live800sdk.db.bean.Account;
import com.lornetec.live800lib.live800sdk.db.bean.Conversation;
import com.lornetec.live800lib.live800sdk.db.bean.Setting;
import com.lornetec.live800lib.live800sdk.db.mudole.AccountSQLModule;
import com.lornetec.live800lib.live800sdk.db.mudole.ConversationSQLModule;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.db.mudole.SettingSQLModule;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVConnectListener;
import com.lornetec.live800lib.live800sdk.listener.LIVGetUserConfigListener;
import com.lornetec.live800lib.live800sdk.request.LIVConnectRequest;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.live800sdk.request.RequestInfo;
import com.lornetec.live800lib.live800sdk.request.RoutingInfo;
import com.lornetec.live800lib.live800sdk.response.LIVConnectResponse;
import com.lornetec.live800lib.util.SignUtils;
import com.lornetec.live800lib.net.HttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Locale;

public class ConnectManager {
    /**
     * Handler on the main looper; both HTTP callbacks post through it, so response parsing and
     * every listener call on the network path run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Database modules are captured once when the object is built; all saves below go through
     * these instances.
     */
    private SQLModule sqlModule = SQLModule.getInstance();
    /**
     * Receives the parsed response when the server answers with code "0".
     */
    private SdkManager chatState = SdkManager.getInstance();
    private AccountSQLModule accountModule = sqlModule.getAccountSQLModule();
    private ConversationSQLModule conversationModule = sqlModule.getConversationSQLModule();
    private SettingSQLModule settingModule = sqlModule.getSettingSQLModule();


    /**
     * Server address read from AppConfig at construction; setBaseUrl can replace it, and only
     * requests started afterwards use the new value.
     */
    private String baseUrl = AppConfig.getServerUrl();
    private Gson gson = new Gson();

    /**
     * 保存账户信息
     */
    private long saveAccount(String userId, String token) {
        // Builds a fresh Account from the user id and the server's token and returns the id that
        // saveData gives back. That id then keys the conversation and setting rows.
        Account account = new Account();
        account.setUserAccount(userId);
        account.setToken(token);
        return accountModule.saveData(account);
    }

    /**
     * Returns null for a missing user or one whose isTrustUser() is false, so the request then
     * carries a null info bean. For a trusted user every profile field is sent, with null or empty
     * values as "".
     */
    @Nullable
    private LIVConnectRequest.InfoBean buildInfoBean(LIVUserInfo liveUserInfo) {
        if (liveUserInfo == null) {
            return null;
        }
        if (!liveUserInfo.isTrustUser()) {
            return null;
        }

        LIVConnectRequest.InfoBean infoBean = new LIVConnectRequest.InfoBean();

        String userId = liveUserInfo.getUserId();
        infoBean.setUserId(isEmpty(userId) ? "" : userId);
        String loginName = liveUserInfo.getLoginName();
        infoBean.setLoginName(isEmpty(loginName) ? "" : loginName);
        String name = liveUserInfo.getName();
        infoBean.setName(isEmpty(name) ? "" : name);
        String grade = liveUserInfo.getGrade();
        infoBean.setGrade(isEmpty(grade) ? "" : grade);
        String gender = liveUserInfo.getGender();
        infoBean.setGender(isEmpty(gender) ? "" : gender);
        String mobileNo = liveUserInfo.getMobileNo();
        infoBean.setMobileNo(isEmpty(mobileNo) ? "" : mobileNo);
        String memo = liveUserInfo.getMemo();
        infoBean.setMemo(isEmpty(memo) ? "" : memo);
        String other = liveUserInfo.getOther();
        infoBean.setOther(isEmpty(other) ? "" : other);

        return infoBean;
    }

    private LIVConnectRequest buildRequest(LIVUserInfo liveUserInfo, LIVConnectRequest.InfoBean infoBean, LIVConnectRequest.RoutingInfoBean routingInfoBean, LIVConnectRequest.RequestInfoBean requestInfoBean) {

        // Token comes from the locally saved account for this user id; a user with no saved
        // account, or an empty saved token, sends "".
        String token = queryToken(liveUserInfo.getUserId());
        LIVConnectRequest liveConnectRequest = new LIVConnectRequest(AppConfig.getAppKey(), token);
        liveConnectRequest.setInfo(infoBean);
        // Null routing or request info leaves those request fields unset rather than filling them
        // with empty objects.
        if (routingInfoBean != null) {
            liveConnectRequest.setRoutingInfo(routingInfoBean);
        }
        if (requestInfoBean != null) {
            liveConnectRequest.setRequestInfo(requestInfoBean);
        }

        // When isKabChannel() is true the account sent is the guest id, otherwise the user id.
        // buildRequestJson picks the same value for signing, so the two choices must stay in step.
        liveConnectRequest.setUserAccount(SdkManager.getConfig().isKabChannel() ? liveUserInfo.getGuestId()
                : liveUserInfo.getUserId());

        String deviceToken = liveUserInfo.getDeviceToken();
        liveConnectRequest.setDeviceToken(isEmpty(deviceToken) ? "" : deviceToken);
        String prplType = liveUserInfo.getPrplType();
        liveConnectRequest.setPrplType(isEmpty(prplType) ? "" : prplType);
        String nickname = liveUserInfo.getNickname();
        liveConnectRequest.setNickname(isEmpty(nickname) ? "" : nickname);

        return liveConnectRequest;
    }

    private String buildRequestJson(LIVUserInfo liveUserInfo, String lastGetInfoTime) {

        // Every helper reads straight from liveUserInfo, which connect has already checked for
        // null and for an empty user id.
        LIVConnectRequest.InfoBean infoBean = buildInfoBean(liveUserInfo);
        LIVConnectRequest.RoutingInfoBean routingInfoBean = buildRoutingInfo(liveUserInfo);
        LIVConnectRequest.RequestInfoBean requestInfoBean = buildRequestInfo(liveUserInfo);
        LIVConnectRequest liveConnectRequest = buildRequest(liveUserInfo, infoBean, routingInfoBean, requestInfoBean);

        // lastGetInfoTime is the value saved after the previous successful HTTP response (see
        // requestUserConfig), not the current time.
        liveConnectRequest.setLastGetInfoTime(lastGetInfoTime);

        // Language code of the app's current locale, e.g. "en"; the field stays unset when the
        // configuration has no locale.
        Locale locale = SdkManager.getInstance().getContext().getResources().getConfiguration().locale;
        if (locale != null) {
            final String lan = locale.getLanguage();
            liveConnectRequest.setLan(lan);
        }

        // A missing secret is signed as "" instead of failing.
        String secret = AppConfig.getSecret();
        secret = TextUtils.isEmpty(secret) ? "" : secret;
        // A single timestamp feeds all three signature values and the timestamp field, so every
        // one of them is derived from the same instant.
        long timestamp = System.currentTimeMillis();
        String userAccount = SdkManager.getConfig().isKabChannel() ? liveUserInfo.getGuestId()
                : liveUserInfo.getUserId();

        String appKey = AppConfig.getAppKey();

        // The nonce is built first because the signature takes it as input; v1 is computed
        // separately from the same app key, account and timestamp.
        String nonce = SignUtils.buildSign(appKey, userAccount, timestamp);
        liveConnectRequest.setNonce(nonce);

        String signature = SignUtils.buildNonceSign(nonce, appKey, userAccount, secret, timestamp);
        liveConnectRequest.setSignature(signature);

        String v1 = SignUtils.buildSignWithOffset(appKey, userAccount, timestamp);
        liveConnectRequest.setV1(v1);

        // Timestamp is sent as a decimal string, e.g. 12345L becomes "12345".
        liveConnectRequest.setTimestamp(timestamp + "");
        String requestJson = gson.toJson(liveConnectRequest);
        return requestJson;
    }

    /**
     * Used so optional fields become "" rather than null; Gson omits null fields by default, so
     * this keeps each key present in the request JSON.
     */
    private boolean isEmpty(String field) {
        return field == null || field.length() == 0;
    }

    /**
     * 保存对话
     */
    private void saveConversation(long accountId) {
        // Reuses the conversation already in the database when there is one, so a reconnect
        // updates that object's account id; otherwise a new conversation is built.
        Conversation conversation = sqlModule.getConversationForDB();
        if (conversation == null) {
            conversation = new Conversation();
        }
        conversation.setAccountId(accountId);
        // The target id is the same fixed value for every conversation saved here.
        conversation.setTargetId("liv800");
        conversationModule.saveData(conversation);
    }

    /**
     * 保存setting
     */
    private void saveSetting(long accountId) {
        // A new Setting with only the account id set is saved on each successful connect.
        Setting setting = new Setting();
        setting.setAccountId(accountId);
        settingModule.saveData(setting);
    }


    private LIVConnectRequest.RequestInfoBean buildRequestInfo(LIVUserInfo liveUserInfo) {
        // No request info on the user yields null, which buildRequest then skips. Otherwise each
        // missing value is sent as "".
        RequestInfo liveRequestInfo = liveUserInfo.getRequestInfo();
        LIVConnectRequest.RequestInfoBean requestInfoBean = null;
        if (liveRequestInfo != null) {
            requestInfoBean = new LIVConnectRequest.RequestInfoBean();

            String ip = liveRequestInfo.getIp();
            requestInfoBean.setIp(isEmpty(ip) ? "" : ip);
            String enterUrl = liveRequestInfo.getEnterUrl();
            requestInfoBean.setEnterUrl(isEmpty(enterUrl) ? "" : enterUrl);
            String referrer = liveRequestInfo.getReferrer();
            requestInfoBean.setReferrer(isEmpty(referrer) ? "" : referrer);
            String province = liveRequestInfo.getProvince();
            requestInfoBean.setProvince(isEmpty(province) ? "" : province);
            String area = liveRequestInfo.getArea();
            requestInfoBean.setArea(isEmpty(area) ? "" : area);
            String city = liveRequestInfo.getCity();
            requestInfoBean.setCity(isEmpty(city) ? "" : city);
            String remark = liveRequestInfo.getRemark();
            requestInfoBean.setRemark(isEmpty(remark) ? "" : remark);
        }
        return requestInfoBean;
    }

    private LIVConnectRequest.RoutingInfoBean buildRoutingInfo(LIVUserInfo liveUserInfo) {
        // Always returns a bean; when the user has no routing info its fields stay unset.
        LIVConnectRequest.RoutingInfoBean routingInfoBean = new LIVConnectRequest.RoutingInfoBean();
        RoutingInfo liveRoutingInfo = liveUserInfo.getRoutingInfo();
        if (liveRoutingInfo != null) {
            routingInfoBean = new LIVConnectRequest.RoutingInfoBean();

            String operatorId = liveRoutingInfo.getOperatorId();
            routingInfoBean.setOperatorId(isEmpty(operatorId) ? "" : operatorId);
            String skillId = liveRoutingInfo.getSkillId();
            routingInfoBean.setSkillId(isEmpty(skillId) ? "" : skillId);
            String other = liveRoutingInfo.getOther();
            routingInfoBean.setOther(isEmpty(other) ? "" : other);
        }
        return routingInfoBean;
    }

    private String queryToken(String userId) {
        String token = "";
        // Lookup is by user id even when isKabChannel() is true, where the account sent in the
        // request is the guest id.
        Account account = accountModule.queryDataForUserAccount(userId);
        if (account != null) {
            String localToken = account.getToken();
            token = isEmpty(localToken) ? "" : localToken;
        }
        return token;
    }

    /**
     * 请求配置信息
     */
    private void requestUserConfig(final LIVUserInfo userInfo, final LIVGetUserConfigListener listener) {
        // The old time goes into this request. The new time is taken before sending but saved only
        // when the HTTP call succeeds, so after a failure the previous value is sent again.
        String oldTime = SdkManager.getInstance().getLastGetInfoTime();
        // 新的时间
        long newTime = System.currentTimeMillis();
        final String newLastGetInfoTime = newTime + "";
        String requestJson = buildRequestJson(userInfo, oldTime);

        // 8-second connect and read timeouts; the JSON body is posted and the outcome arrives
        // through ResultListener.
        HttpClient.create(baseUrl)
                .setTimeout(8 * 1000)
                .setReadTimeout(8 * 1000)
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(requestJson)
                .postWithResult(new HttpClient.ResultListener() {
                    @Override
                    public void onSuccess(final String response) {
                        // Stored on the callback's thread before the post, so the time is saved
                        // even if parsing then reports an error such as a nonzero code.
                        SdkManager.getInstance().setLastGetInfoTime(newLastGetInfoTime);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                parseConfigResponse(response, listener);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, final Exception e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleConfigError(e, listener);
                            }
                        });
                    }
                });
    }

    /**
     * Every HTTP failure maps to NO_NETWORK, whatever its code or exception.
     */
    private void handleConfigError(Exception e, LIVGetUserConfigListener listener) {
        LIVError error = LIVError.createError(LIVError.ErrorCode.NO_NETWORK);
        listener.onGetUserConfigError(error);
    }

    private void parseConfigResponse(String response, LIVGetUserConfigListener listener) {
        // Checks run in order. An empty or null body gives GET_INFO_RESPONSE_EMPTY, and an
        // unparsable or null result gives JSON_FORMAT. Code "0" is success, and any other code
        // becomes a service error carrying the server's code and msg.
        if (response == null || response.length() == 0) {
            LIVError error = LIVError.createError(LIVError.ErrorCode.GET_INFO_RESPONSE_EMPTY);
            listener.onGetUserConfigError(error);
            return;
        }
        LIVConnectResponse liveConnectResponse;
        try {
            liveConnectResponse = gson.fromJson(response, LIVConnectResponse.class);
        } catch (JsonSyntaxException e) {
            //服务端返回的数据是错误类型 ，无法将json解析成对象。接口返回的数据内容异常，无法将josn字符解析成对象
            LIVError error = LIVError.createError(LIVError.ErrorCode.JSON_FORMAT);
            listener.onGetUserConfigError(error);
            return;
        }

        if (liveConnectResponse == null) {
            LIVError error = LIVError.createError(LIVError.ErrorCode.JSON_FORMAT);
            listener.onGetUserConfigError(error);
            return;
        }
        String code = liveConnectResponse.getCode();
        String msg = liveConnectResponse.getMsg();
        if ("0".equals(code)) {
            // The response is cached on SdkManager before the listener runs, so code inside the
            // success callback can already read it.
            chatState.setResponse(liveConnectResponse);
            listener.onGetUserConfigSuccess(liveConnectResponse);
        } else {
            //服务端返回的数据是错误内容 的错误。接口返回错误内容 的错误
            LIVError error = LIVError.createServiceResponseError(code, msg);
            listener.onGetUserConfigError(error);
        }
    }

    private void notifyConnectStatus(LIVConnectResponse.ContentBean content, LIVConnectListener listener) {
        // Status "2" reports success with 1 and status "1" reports success with 0. Anything else,
        // including null, becomes a NO_SERVICE error.
        String currentServiceStatus = content.getCurrentServiceStatus();
        if ("2".equals(currentServiceStatus)) {
            listener.onConnectSuccess(1);
        } else if ("1".equals(currentServiceStatus)) {
            listener.onConnectSuccess(0);
        } else {
            //数据报错
            LIVError error = LIVError.createError(LIVError.ErrorCode.NO_SERVICE);
            listener.onConnectError(error);
        }
    }

    private void fetchConfigAndConnect(final LIVUserInfo userInfo, final LIVConnectListener listener) {
        requestUserConfig(userInfo, new LIVGetUserConfigListener() {
            @Override
            public void onGetUserConfigSuccess(LIVConnectResponse response) {
                LIVConnectResponse.ContentBean content = response.getContent();
                if (response == null || content == null) {
                    LIVError error = LIVError.createError(LIVError.ErrorCode.GET_INFO_RESPONSE_EMPTY);
                    listener.onConnectError(error);
                    return;
                }
                // The account is saved first because its returned id keys the conversation and
                // setting; the listener hears the status only after all three saves.
                long accountId = saveAccount(userInfo.getUserId(), content.getToken());
                saveConversation(accountId);
                saveSetting(accountId);
                notifyConnectStatus(content, listener);
            }

            @Override
            public void onGetUserConfigError(LIVError error) {
                // Errors from config fetching, network or parsing, reach the connect listener
                // unchanged.
                listener.onConnectError(error);
            }
        });
    }

    /**
     * Throws synchronously on null info, a null listener or an empty user id; every later outcome
     * is reported only through the listener.
     */
    public void connect(LIVUserInfo liveUserInfo, LIVConnectListener listener) {
        if (liveUserInfo == null) {
            throw new IllegalArgumentException("userInfo is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        if (liveUserInfo.getUserId() == null || liveUserInfo.getUserId().length() == 0) {
            throw new IllegalArgumentException("userId = null");
        }
        // User info is stored in the global config before the request is built.
        SdkManager.getConfig().setUserInfo(liveUserInfo);
        fetchConfigAndConnect(liveUserInfo, listener);
    }

    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }
}
