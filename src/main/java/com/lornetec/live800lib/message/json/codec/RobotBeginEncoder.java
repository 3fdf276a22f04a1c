/*
 * Builds the robot begin request from the SDK's configured user info, plus the message's robot
 * info and an optional routing override from the message. The user profile, routing and request
 * detail blocks are each included only when their source exists. Inside an included block, null or
 * empty strings become "", so those keys appear with empty values. A skipped block stays null and,
 * with Gson's default settings, is left out of the JSON. When no user info is configured, nothing
 * is encoded and null is returned.
 */
package com.lornetec.live800lib.message.json.codec;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotBeginMessage;
import com.lornetec.live800lib.live800sdk.request.LIVRobotBeginRequest;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.live800sdk.request.RequestInfo;
import com.lornetec.live800lib.live800sdk.request.RoutingInfo;
import com.lornetec.live800lib.session.SdkManager;

public class RobotBeginEncoder extends MessageEncoder<LIVRobotBeginMessage> {
    @Nullable
    private LIVRobotBeginRequest.InfoBean buildUserInfoBean(LIVUserInfo info) {
        if (info == null) {
            return null;
        }
        boolean trustUser = info.isTrustUser();
        if (!trustUser) {
            return null;
        }

        LIVRobotBeginRequest.InfoBean infoBean = new LIVRobotBeginRequest.InfoBean();

        String userId = info.getUserId();
        infoBean.setUserId(TextUtils.isEmpty(userId) ? "" : userId);

        String loginName = info.getLoginName();
        infoBean.setLoginName(TextUtils.isEmpty(loginName) ? "" : loginName);

        String name = info.getName();
        infoBean.setName(TextUtils.isEmpty(name) ? "" : name);

        String grade = info.getGrade();
        infoBean.setGrade(TextUtils.isEmpty(grade) ? "" : grade);

        String gender = info.getGender();
        infoBean.setGender(TextUtils.isEmpty(gender) ? "" : gender);

        String mobileNo = info.getMobileNo();
        infoBean.setMobileNo(TextUtils.isEmpty(mobileNo) ? "" : mobileNo);

        String memo = info.getMemo();
        infoBean.setMemo(TextUtils.isEmpty(memo) ? "" : memo);

        String other = info.getOther();
        infoBean.setOther(TextUtils.isEmpty(other) ? "" : other);

        return infoBean;
    }

    @Override
    public String encode(@NonNull LIVRobotBeginMessage messageContent) {
        // The user info comes from global SDK configuration, not from the message, so this needs
        // the configuration to hold a user. A null here makes MessageSerializer.encode return null
        // too.
        LIVUserInfo userInfo = SdkManager.getConfig().getUserInfo();
        if (userInfo == null) {
            return null;
        }
        // The account sent is the guest id when isKabChannel is true and the user id otherwise. It
        // is not normalized, so a null id stays null.
        String userAccount = SdkManager.getConfig().isKabChannel()
                ? userInfo.getGuestId()
                : userInfo.getUserId();

        LIVRobotBeginRequest request = new LIVRobotBeginRequest();

        request.setRobotInfo(messageContent.getRobotInfo());

        request.setUserAccount(userAccount);

        request.setInfo(buildUserInfoBean(userInfo));

        // Routing set on the message takes precedence over routing in the user info. If both are
        // null, the request gets no routing block.
        RoutingInfo routingInfo;
        if (messageContent.getRoutingInfoBean() != null) {
            routingInfo = messageContent.getRoutingInfoBean();
        } else {
            routingInfo = userInfo.getRoutingInfo();
        }
        if (routingInfo != null) {
            LIVRobotBeginRequest.RoutingInfoBean routingInfoBean = new LIVRobotBeginRequest.RoutingInfoBean();

            String operatorId = routingInfo.getOperatorId();
            routingInfoBean.setOperatorId(TextUtils.isEmpty(operatorId) ? "" : operatorId);

            String skillId = routingInfo.getSkillId();
            routingInfoBean.setSkillId(TextUtils.isEmpty(skillId) ? "" : skillId);

            String other = routingInfo.getOther();
            routingInfoBean.setOther(TextUtils.isEmpty(other) ? "" : other);

            request.setRoutingInfo(routingInfoBean);
        }

        // Request details come only from the user info; the message cannot supply them.
        RequestInfo rd = userInfo.getRequestInfo();
        if (rd != null) {
            LIVRobotBeginRequest.RequestInfoBean requestInfoBean = new LIVRobotBeginRequest.RequestInfoBean();

            String ip = rd.getIp();
            requestInfoBean.setIp(TextUtils.isEmpty(ip) ? "" : ip);

            String enterUrl = rd.getEnterUrl();
            requestInfoBean.setEnterUrl(TextUtils.isEmpty(enterUrl) ? "" : enterUrl);

            String referrer = rd.getReferrer();
            requestInfoBean.setReferrer(TextUtils.isEmpty(referrer) ? "" : referrer);

            String province = rd.getProvince();
            requestInfoBean.setProvince(TextUtils.isEmpty(province) ? "" : province);

            String area = rd.getArea();
            requestInfoBean.setArea(TextUtils.isEmpty(area) ? "" : area);

            String city = rd.getCity();
            requestInfoBean.setCity(TextUtils.isEmpty(city) ? "" : city);

            String remark = rd.getRemark();
            requestInfoBean.setRemark(TextUtils.isEmpty(remark) ? "" : remark);

            request.setRequestInfo(requestInfoBean);
        }

        // These three top-level fields are always set, defaulting to "" when missing.
        String deviceToken = userInfo.getDeviceToken();
        request.setDeviceToken(TextUtils.isEmpty(deviceToken) ? "" : deviceToken);

        String prplType = userInfo.getPrplType();
        request.setPrplType(TextUtils.isEmpty(prplType) ? "" : prplType);

        String nickname = userInfo.getNickname();
        request.setNickname(TextUtils.isEmpty(nickname) ? "" : nickname);

        return encodeRequest(request);
    }

}
