/*
 * Builds and runs a single permission request for an activity: permissions are collected into a
 * set, and request checks that each is declared in the manifest, then either answers the callback
 * at once or hands the set to PermissionFragment for a runtime request. Static helpers query grant
 * state and permanent denial, each first verifying the manifest declaration through the package
 * manager and throwing RuntimeException when it is missing. Below API 23 the helpers treat
 * permissions as granted and never permanently denied.
 */
package com.lornetec.live800lib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.util.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionRequest {

    private Activity activity;
    /**
     * A set, so duplicates collapse; callbacks receive the permissions in hash order rather than
     * in the order they were added.
     */
    private Set<String> permissionSet = new HashSet<>(4);

    private PermissionRequest(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null.");
        }
        this.activity = activity;
    }

    public static PermissionRequest of(@NonNull Activity activity) {
        PermissionRequest request = new PermissionRequest(activity);
        return request;
    }

    /**
     * 获取 manifest 文件中声明的权限.
     *
     * @param context 上下文信息对象.
     * @return 返回权限集合, 没有声明任何权限时返回 null.
     */
    private static List<String> getRequestedPermissions(@NonNull Context context) {
        // Reads the permission names the app's own manifest requests; failing to find its own
        // package becomes an unchecked exception.
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions;
            // Returns null rather than an empty list, which both manifest checks treat as nothing
            // declared.
            if (permissions == null || permissions.length == 0) {
                return null;
            }
            return Arrays.asList(permissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("getPackageInfo failed.", e);
        }
    }

    /**
     * 判断某个权限是否为永久拒绝.
     *
     * @param activity    Activity 对象.
     * @param permissions 权限名称.
     * @return 返回检查结果, 为 true 代表永久拒绝(需要用户手动到设置页中打开权限), 否则代表可再次申请权限.
     */
    public static boolean isPermanentlyDenied(Activity activity, String permissions) {
        Preconditions.checkNotNull("activity is null.", activity);
        Preconditions.checkNotNull("permission is null.", (Object) permissions);
        checkManifest(activity, permissions);

        //SDK 23 以下版本使用 checkSelfPermission 接口会报错, 所以直接返回 false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // shouldShowRequestPermissionRationale is also false for a permission that was never
        // requested, so such a permission, while denied, tests true here as well.
        boolean isPermanentlyDenied = (activity.checkSelfPermission(permissions) == PackageManager.PERMISSION_DENIED)
                && (!activity.shouldShowRequestPermissionRationale(permissions));
        return isPermanentlyDenied;
    }

    /**
     * 检查所有权限
     *
     * @param context     上下文对象
     * @param permissions 需要检查的权限列表
     * @return 返回 true ， 如果所有权限均已被授予
     */
    public static boolean hasPermissions(Context context, List<String> permissions) {
        Preconditions.checkNotNull("context is null.", context);
        // A null or empty list throws before any check; otherwise the result is true only if no
        // permission is denied, stopping at the first denied one.
        checkManifestList(context, permissions);
        // SDK 23 以下版本的获取授权方式都相同.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查单个权限
     *
     * @param context    上下文对象
     * @param permission 需要检查的权限名称
     * @return 返回 true , 如果权限已被授权
     */
    public static boolean hasPermission(Context context, String permission) {
        Preconditions.checkNotNull("context is null.", context);
        Preconditions.checkNotNull("permission is null.", (Object) permission);
        checkManifest(context, permission);

        // SDK 23 以下版本的获取授权方式都相同.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean hasPermission = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        return hasPermission;
    }

    /**
     * 判断权限是否已经在 manifest 文件中注册.
     *
     * @param context    上下文对象
     * @param permission 权限名称
     */
    private static void checkManifest(@NonNull Context context, String permission) {
        Preconditions.checkNotNull("requestPermissions is empty.", (Object) permission);
        List<String> registeredPermissions = getRequestedPermissions(context);
        if (registeredPermissions == null || registeredPermissions.size() == 0) {
            throw new RuntimeException("No permissions are registered in the manifest file.");
        }
        // Matching is exact string comparison against the declared names.
        if (!registeredPermissions.contains(permission)) {
            throw new RuntimeException(permission + ": Permissions are not registered in the manifest file.");
        }
    }

    /**
     * 判断所有权限是否均已在 manifest 文件中注册.
     *
     * @param context     上下文对象
     * @param permissions 权限列表
     */
    private static void checkManifestList(@NonNull Context context, List<String> permissions) {
        if (permissions == null || permissions.size() <= 0) {
            throw new RuntimeException("requestPermissions is empty.");
        }
        List<String> registeredPermissions = getRequestedPermissions(context);
        if (registeredPermissions == null || registeredPermissions.size() == 0) {
            throw new RuntimeException("No permissions are registered in the manifest file.");
        }
        for (String permission : permissions) {
            if (!registeredPermissions.contains(permission)) {
                throw new RuntimeException(permission + ": Permissions are not registered in the manifest file.");
            }
        }
    }

    /**
     * Null or empty names are rejected; adding the same name twice keeps one entry.
     */
    public PermissionRequest permission(String permission) {
        if (TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException("permission is empty.");
        }
        permissionSet.add(permission);
        return this;
    }

    /**
     * Each array element is added as is; only the array itself is checked for null or emptiness.
     */
    public PermissionRequest permissions(String[] permissions) {
        if (permissions == null || permissions.length <= 0) {
            throw new IllegalArgumentException("permissions is empty.");
        }
        permissionSet.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * Single use: the finally block clears the activity and the set whatever happens, so a second
     * call on the same object fails with the not-reusable exception. An empty set fails in
     * checkManifestList with "requestPermissions is empty.".
     */
    public void request(@NonNull PermissionCallback callback) {
        try {
            if (callback == null) {
                throw new IllegalArgumentException("callback is null.");
            }
            if (activity == null) {
                throw new RuntimeException("The LIVPermissions class is not reusable. Do not use LIVPermissions as member variables.");
            }
            // Undeclared permissions throw here on every API level, before the version check.
            checkManifestList(activity, new ArrayList<>(permissionSet));
            //Marshmallow 以下版本不需要动态权限申请
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                callback.hasPermission(new ArrayList<>(permissionSet), true);
                return;
            }
            // 如果有权限就回调 hasPermission.
            if (hasPermissions(activity, new ArrayList<>(permissionSet))) {
                callback.hasPermission(new ArrayList<>(permissionSet), true);
            } else {
                // 如果没有权限就去申请权限.
                PermissionFragment.newInstance(permissionSet.toArray(new String[permissionSet.size()])).injectActivity(activity, callback);
            }
        } finally {
            // The fragment holds its own array of the permissions in its arguments, so clearing
            // the set here does not affect the pending request.
            activity = null;
            permissionSet.clear();
        }
    }
}
