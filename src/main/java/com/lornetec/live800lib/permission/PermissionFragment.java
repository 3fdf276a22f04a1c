/*
 * Performs one runtime permission request on Android 6.0 (API 23) or later through a headless
 * fragment and routes the result to a PermissionCallback. newInstance assigns a request code,
 * injectActivity stores the callback in a static table under that code and adds the fragment,
 * onCreate issues requestPermissions, and onRequestPermissionsResult reports granted and denied
 * permissions, then deletes the table entry and removes the fragment. Below API 23 no fragment is
 * added and the callback is told at once that everything is granted.
 */
package com.lornetec.live800lib.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornetec.live800lib.util.Preconditions;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class PermissionFragment extends Fragment {

    /**
     * Shared by all instances; codes run 2, 3, ... 256, then 1, 2 again, so a code is reused only
     * after 256 further requests.
     */
    private static int requestCodeCounter = 1;
    /**
     * Callbacks are held here rather than in the fragment, keyed by request code, and removed when
     * the result arrives.
     */
    private final static SparseArray<PermissionCallback> callbacks = new SparseArray<>();

    private static int nextRequestCode() {
        requestCodeCounter++;
        if (requestCodeCounter > 256) {
            requestCodeCounter = 1;
        }
        return requestCodeCounter;
    }

    public static PermissionFragment newInstance(String[] permissions) {
        if (permissions == null || permissions.length <= 0) {
            throw new IllegalArgumentException("permissions is empty.");
        }
        PermissionFragment permissionFragment = new PermissionFragment();
        int requestCode = nextRequestCode();
        Bundle bundle = new Bundle();
        bundle.putStringArray("argument_permission", permissions);
        bundle.putInt("argument_request_code", requestCode);
        permissionFragment.setArguments(bundle);
        return permissionFragment;
    }

    /**
     * Reports only when at least one permission was granted: all granted gives hasPermission(list,
     * true), some granted gives hasPermission(list, false) with just the granted ones.
     */
    private void notifyGranted(@NonNull String[] permissions, @NonNull int[] grantResults) {
        final PermissionCallback callback = callbacks.get(getArguments().getInt("argument_request_code"));
        if (callback == null) {
            throw new RuntimeException("callback is null.");
        }
        List<String> hasPermissionList = new LinkedList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                hasPermissionList.add(permissions[i]);
            }
        }
        //非授权结果, 不响应.
        if (hasPermissionList.size() <= 0) {
            return;
        }
        //如果全部权限通过授权, 就使用 hasPermission 方法进行回调.
        if (hasPermissionList.size() == permissions.length) {
            callback.hasPermission(hasPermissionList, true);
        } else {
            //如果并没有全部通过授权, 就以 hasPermission 方法进行回调, 需要开发者手动做二次验证.
            callback.hasPermission(hasPermissionList, false);
        }

    }

    /**
     * A permission counts as always denied when it is denied and the activity would not show a
     * rationale for it; any such permission sets the warning flag.
     */
    private void notifyDenied(@NonNull String[] permissions, @NonNull int[] grantResults) {
        final PermissionCallback callback = callbacks.get(getArguments().getInt("argument_request_code"));
        if (callback == null) {
            throw new RuntimeException("callback is null.");
        }

        List<String> deniedList = new LinkedList<>();
        List<String> alwaysDeniedList = new LinkedList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                deniedList.add(permissions[i]);
            }
        }
        //非拒绝授权结果, 不响应.
        if (deniedList.size() <= 0) {
            return;
        }
        boolean isWarnDenied = false;
        for (String permission : deniedList) {
            //判断是否永久拒绝
            if (PermissionRequest.isPermanentlyDenied(getActivity(), permission)) {
                alwaysDeniedList.add(permission);
                //只要有一个永久拒绝就将强提示标识设为 true.
                isWarnDenied = true;
            }
        }
        //回调拒绝授权方法.
        callback.noPermission(deniedList, alwaysDeniedList, isWarnDenied);
    }

    /**
     * Must follow newInstance, because the arguments hold the permissions and request code. The
     * callback is stored before the fragment is committed so that the result handler can find it.
     */
    public void injectActivity(Activity activity, PermissionCallback callback) {
        Preconditions.checkNotNull("activity is null.", activity);
        Preconditions.checkNotNull("callback is null.", callback);
        String[] permissions = getArguments().getStringArray("argument_permission");
        if (permissions == null || permissions.length <= 0) {
            throw new RuntimeException("please call newInstance before injectActivity method.");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.hasPermission(Arrays.asList(permissions), true);
            return;
        }
        callbacks.put(getArguments().getInt("argument_request_code"), callback);
        // Tagged with the activity class name; onCreate then starts the system request.
        activity.getFragmentManager().beginTransaction().add(this, activity.getClass().getName()).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its arguments, across activity recreation while the request is
        // pending.
        setRetainInstance(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = getArguments().getStringArray("argument_permission");
            int requestCode = getArguments().getInt("argument_request_code");
            if (permissions == null || permissions.length <= 0) {
                throw new IllegalArgumentException("permissions is empty.");
            }
            requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores results for codes this instance did not issue.
        if (requestCode != getArguments().getInt("argument_request_code")) {
            return;
        }
        if (permissions.length <= 0 || grantResults.length <= 0) {
            // An interrupted request is treated as cancelled: release the static callback and the fragment.
            callbacks.remove(requestCode);
            getActivity().getFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        // Both run for every result, so a mixed outcome, e.g. CAMERA granted and RECORD_AUDIO
        // denied, calls hasPermission([CAMERA], false) and then noPermission([RECORD_AUDIO], ...).
        notifyGranted(permissions, grantResults);
        notifyDenied(permissions, grantResults);
        //释放静态对象.
        callbacks.remove(requestCode);
        getActivity().getFragmentManager().beginTransaction().remove(this).commit();
    }
}
