/*
 * Offers permission helpers outside the runtime-permission flow: a dialog sending the user to the
 * app's settings page, and probes for API levels below 23 that test microphone and camera access
 * by actually opening the device. The probes throw on API 23 or later and release the hardware
 * they opened before returning.
 */
package com.lornetec.live800lib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.lornetec.live800lib.util.LogProxy;
import com.lornetec.live800sdk.R;

public class PermissionUtils {

    /**
     * 权限被拒绝时, 弹出提示窗提示用户前往设置界面中手动打开权限
     *
     * @param activity     Activity 对象.
     * @param finishBuilds 是否退出当前 Activity.
     */
    public static void showPermissionDeniedDialog(final Activity activity, final boolean finishBuilds) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null.");
        }
        final Context context = activity.getApplicationContext();
        // The dialog cannot be cancelled by back or an outside touch; both buttons finish the
        // activity when finishBuilds is true, the positive one after starting the settings screen.
        new AlertDialog.Builder(activity)
                .setTitle(context.getString(R.string.dialog_permissions_always_deny_title))
                .setMessage(context.getString(R.string.dialog_permissions_always_deny_content))
                .setPositiveButton(context.getString(R.string.dialog_permissions_always_deny_confirm_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openAppSettings(activity);
                        if (finishBuilds) {
                            activity.finish();
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.button_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (finishBuilds) {
                            activity.finish();
                        }
                    }
                }).setCancelable(false)
                .show();
    }

    /**
     * 判断麦克风权限是否可用(SDK 版本需要 < 23)
     *
     * @return 返回 true , 权限可用, 否则需要开发者引导用户至设置界面中手动打开权限.
     */
    public static boolean haveRecordPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            throw new RuntimeException("haveCameraPermission method require SDK_INT < M.");
        }
        // Records 8000 Hz mono 16-bit PCM into a buffer twice the minimum size the platform
        // reports for that format.
        int audioSource = MediaRecorder.AudioSource.MIC;
        int frequency = 8000;
        int channelInMono = AudioFormat.CHANNEL_IN_MONO;
        int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(frequency, channelInMono, audioEncoding);
        AudioRecord audioRecord = new AudioRecord(audioSource, frequency, channelInMono, audioEncoding, bufferSizeInBytes * 2);
        int recordingState;
        try {
            // A throw here, or a state other than recording below, is taken as no access.
            audioRecord.startRecording();
            recordingState = audioRecord.getRecordingState();
        } catch (Exception e) {
            audioRecord.release();
            return false;
        }
        if (recordingState != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        }
        byte[] data = new byte[bufferSizeInBytes];
        int i = 0;
        try {
            do {
                audioRecord.read(data, 0, bufferSizeInBytes);
                // 9999 lies outside the byte range -128..127, so it marks that no byte has been
                // seen yet; it is reset for each buffer, so bytes are only compared within one
                // read.
                int previous = 9999;
                for (byte v : data) {
                    //读取到的数据有变化, 说明麦克风可用.
                    if ((previous != 9999) && (previous != v)) {
                        // Any two adjacent bytes that differ mean real audio arrived; an all-zero
                        // buffer does not.
                        return true;
                    }
                    i++;
                    previous = v;
                }
            } while (i <= 10000);
            return false;
        } finally {
            // stop() and release() run on every exit, including the early return true.
            try {
                audioRecord.stop();
            } catch (Exception e) {
                LogProxy.reportException(e);
            }
            audioRecord.release();
        }
    }

    /**
     * Opens the system app-details screen for this package, where the user can grant permissions
     * by hand.
     */
    private static void openAppSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * 判断相机权限是否可用(SDK 版本需要 < 23)
     *
     * @return 返回 true , 权限可用, 否则需要开发者引导用户至设置界面中手动打开权限.
     */
    public static boolean haveCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            throw new RuntimeException("haveCameraPermission method require SDK_INT < M.");
        }
        boolean canUseCamera = true;
        Camera camera = null;
        try {
            // Camera.open() returns null when the device has no back-facing camera; getParameters
            // then throws and the result is false.
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
        } catch (Exception e) {
            canUseCamera = false;
        }
        if (camera != null) {
            camera.release();
        }
        return canUseCamera;
    }
}
