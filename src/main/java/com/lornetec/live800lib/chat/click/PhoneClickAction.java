/*
 * Turns a tapped phone number into a confirmation dialog anchored to the bottom of the screen.
 * Confirming asks for the CALL_PHONE permission, and once it is granted the dialer opens prefilled
 * with the number. When the permission callback reports a full denial, a second dialog offers to
 * open the app's system settings page. The tapped view's context is cast to Activity in several
 * places, so it must belong to an Activity.
 */
package com.lornetec.live800lib.chat.click;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lornetec.live800lib.permission.PermissionCallback;
import com.lornetec.live800lib.permission.PermissionRequest;
import com.lornetec.live800sdk.R;

import java.util.List;

public class PhoneClickAction implements ClickAction {
    @Override
    public void handle(View view, String data) {
        if (view == null) return;
        if (TextUtils.isEmpty(data)) return;
        final Context context = view.getContext();
        final String phone = data;
        // The listener fires only from the call button, so the permission request happens after
        // the user confirms, not when the dialog appears.
        Dialog dialog = createCallDialog(context, phone, new CallConfirmListener() {
            @Override
            public void onConfirm() {
                requestCallPermission((Activity) context, phone);
            }
        });
        Window window = dialog.getWindow();
        // Without a window the dialog cannot be positioned or sized, so it is dismissed and never
        // shown.
        if (window == null) {
            dialog.dismiss();
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // Setting the width to the display's full pixel width makes the sheet span the screen edge
        // to edge.
        attributes.width = point.x;
        attributes.y = 2;

        dialog.getWindow().setAttributes(attributes);
        dialog.show();
    }

    /**
     * 创建一个拨打电话的dialog
     */
    private Dialog createCallDialog(Context context, String phone, CallConfirmListener
            listener) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.liv_dialog_call_tel, null);
        TextView titleTv = inflate.findViewById(R.id.title_tv);
        TextView callTv = inflate.findViewById(R.id.call_tv);
        TextView cancelTv = inflate.findViewById(R.id.cancel_tv);
        // Because it is not cancelable, back presses and outside taps are ignored and only the two
        // buttons close it.
        final Dialog dialog = new Dialog(context, R.style.liv_loading_dialog);
        dialog.setCancelable(false);
        dialog.setContentView(inflate, new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        Window window = ((Activity) context).getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .MATCH_PARENT);
        // The string resource is a format pattern whose placeholder receives the phone number.
        titleTv.setText(String.format(context.getString(R.string.dialog_call_phone_content),
                phone));
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        callTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so the permission request starts while the
                // dialog is still attached.
                listener.onConfirm();
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private interface CallConfirmListener {
        void onConfirm();
    }

    private void requestCallPermission(final Activity context, final String phone) {
        PermissionRequest.of(context)
                .permission(Manifest.permission.CALL_PHONE)
                .request(new PermissionCallback() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        // Dialing happens only when every requested permission is granted; with a
                        // single permission, that means CALL_PHONE itself.
                        if (all) {
                            dialPhone(context, phone);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, List<String> noAsk, boolean
                            all) {
                        // The settings dialog is shown only when the callback's all flag is set;
                        // otherwise a refusal ends silently.
                        if (all) {
                            showPermissionDeniedDialog(context);
                        }
                    }
                });
    }

    private void showPermissionDeniedDialog(final Context context) {
        // Non-cancelable, so the user must choose between opening settings and cancelling.
        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string
                        .dialog_permissions_always_deny_title))
                .setMessage(context.getResources().getString(R.string
                        .dialog_permissions_always_deny_content))
                .setPositiveButton(context.getResources().getString(R.string
                        .dialog_permissions_always_deny_confirm_text), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings(context);
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.button_cancel_text)
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setCancelable(false)
                .show();
    }

    private void dialPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer and the user still places the call; e.g. '10086'
        // becomes the data URI 'tel:10086'.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        context.startActivity(intent);
    }

    /**
     * 打开应用设置界面,允许权限申请
     */
    private void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package scheme with this app's package name targets its own application-details
        // screen.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
