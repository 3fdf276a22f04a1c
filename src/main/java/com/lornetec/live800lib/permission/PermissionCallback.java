package com.lornetec.live800lib.permission;

import java.util.List;

/**
 * For one request, hasPermission may be followed by noPermission when only some permissions were
 * granted.
 */
public interface PermissionCallback {

    /**
     * 有权限, 并且如果是 Marshmallow(6.0) 以下的版本, 是无需进行动态权限申请的.
     *
     * @param permissions 权限名称列表.
     * @param all         true :权限全部已被授权, false: 部分授权.
     */
    void hasPermission(List<String> permissions, boolean all);

    /**
     * 无权限, 只有 Marshmallow(6.0) 或以上版本才会回调此方法
     *
     * @param denied            没有权限的权限名称列表.
     * @param alwaysDenied      永久拒绝的权限名称列表.
     * @param isWarnForDenied   是否强行提示.
     */
    void noPermission(List<String> denied, List<String> alwaysDenied, boolean isWarnForDenied);

}
