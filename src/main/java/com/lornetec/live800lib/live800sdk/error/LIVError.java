/*
 * Builds the SDK's error objects, each pairing an integer code with a message. createError covers
 * the fixed SDK codes in ErrorCode and looks up their localized text in a static map. That map is
 * filled from string resources on the first call, so the SdkManager context must be available by
 * then. createServiceResponseError wraps a code and description sent by the server. It parses the
 * code as an int, and the message is a localized prefix followed by the server text.
 */
package com.lornetec.live800lib.live800sdk.error;

import android.content.Context;
import android.util.SparseArray;

import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.util.LogProxy;
import com.lornetec.live800sdk.R;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 建立error类，服务端返回的code和error直接放入此处
 */

public class LIVError {

    /**
     * Source-only marker that can be placed on int parameters taking an ErrorCode value; it has no
     * members and no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    private @interface LIVErrorCode {

    }

    //错误code
    private int errorCode;
    //错误描述
    private String errorMsg;

    /**
     * Shared by all callers and filled once by initErrorMap, keyed by the ErrorCode constants 101
     * to 112.
     */
    private static SparseArray<String> errorMap = new SparseArray<>(8);

    private LIVError(@LIVErrorCode int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Returns an error whose message is the localized text for code; any code not put into the map
     * by initErrorMap, such as 200, makes this throw a RuntimeException instead of returning.
     */
    public static LIVError createError(@LIVErrorCode int code) {
        // An empty map means this is the first call, so the resource strings are loaded now rather
        // than at class load.
        if (errorMap.size() <= 0) {
            initErrorMap();
        }
        String desc = errorMap.get(code);
        if (desc == null) {
            throw new RuntimeException();
        }
        return new LIVError(code, desc);
    }

    /**
     * Keeps the server's numeric code when it parses, so "205" gives code 205, while "abc" or null
     * fails parsing and keeps the fallback 111.
     */
    public static LIVError createServiceResponseError(String serviceCode, String description) {
        //create error code
        int errorCode = ErrorCode.SERVICE_RESPONSE_ERROR;
        try {
            //this is the error code returned by service, and if it can not be turned into int, we will use 111 instead
            errorCode = Integer.valueOf(serviceCode);
        } catch (NumberFormatException e) {
            // A bad code is logged and reported but not rethrown, so the caller still gets an
            // error object.
            LogProxy.logError("valueOf", "serviceErrorCode=" + serviceCode);
            LogProxy.reportException(e);
        }
        //create description
        String desc = SdkManager.getInstance().getContext().getString(R.string.server_response_description) + description;
        return new LIVError(errorCode, desc);
    }

    private static void initErrorMap() {
        // Reads strings from the SdkManager context, so the manager must already hold a context
        // when the first createError runs.
        Context context = SdkManager.getInstance().getContext();
        errorMap.put(ErrorCode.NO_NETWORK, context.getString(R.string.network_error));
        errorMap.put(ErrorCode.FILE_IO, context.getString(R.string.file_io_exception));
        errorMap.put(ErrorCode.GET_INFO_RESPONSE_EMPTY, context.getString(R.string.get_info_http_interface_returns_empty));
        errorMap.put(ErrorCode.GET_INFO_RESPONSE_NO_CODE, context.getString(R.string.get_info_http_interface_cannot_get_code));
        errorMap.put(ErrorCode.JSON_FORMAT, context.getString(R.string.json_format_error));
        errorMap.put(ErrorCode.CALL_WRONG_METHOD, context.getString(R.string.wrong_method_is_called));
        errorMap.put(ErrorCode.NO_SERVICE, context.getString(R.string.no_service));
        errorMap.put(ErrorCode.NO_SERVICE_CANNOT_END_CHAT, context.getString(R.string.no_service_and_cannot_end_chat));
        errorMap.put(ErrorCode.ROBOT_STATE_CANNOT_END_CHAT, context.getString(R.string.robot_state_and_cannot_end_chat));
        errorMap.put(ErrorCode.SERVICE_STATUS_UNKNOWN, context.getString(R.string.current_status_unknown));
        errorMap.put(ErrorCode.SERVICE_RESPONSE_ERROR, context.getString(R.string.server_response_description));
        errorMap.put(ErrorCode.CANNOT_GET_FILE_SERVER_URL, context.getString(R.string.cannot_get_file_server_url));
    }

    @Override
    public String toString() {
        return "LIVError{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }

    /**
     * Fixed SDK-side codes; a service code that parses to one of these same numbers produces an
     * error that cannot be told apart from the SDK one by its code.
     */
    public static class ErrorCode {
        /**
         * 没有网络
         */
        public static final int NO_NETWORK = 101;
        /**
         * 文件读写异常
         */
        public static final int FILE_IO = 102;
        /**
         * 获取info接口返回的数据为空
         */
        public static final int GET_INFO_RESPONSE_EMPTY = 103;
        /**
         * 获取info接口没有返回code
         */
        public static final int GET_INFO_RESPONSE_NO_CODE = 104;
        /**
         * json格式错误
         */
        public static final int JSON_FORMAT = 105;
        /**
         * 方法调用错误
         */
        public static final int CALL_WRONG_METHOD = 106;
        /**
         * 当前无客服
         */
        public static final int NO_SERVICE = 107;
        /**
         * 无客服情况下不能结束聊天
         */
        public static final int NO_SERVICE_CANNOT_END_CHAT = 108;
        /**
         * 机器人状态下不能结束聊天
         */
        public static final int ROBOT_STATE_CANNOT_END_CHAT = 109;
        /**
         * 当前状态未知
         */
        public static final int SERVICE_STATUS_UNKNOWN = 110;
        /**
         * 服务器返回结果错误
         */
        public static final int SERVICE_RESPONSE_ERROR = 111;
        /**
         * 无法获取文件服务器地址
         */
        public static final int CANNOT_GET_FILE_SERVER_URL = 112;
    }

}
