/*
 * Static factories for two dialogs. One is a loading dialog that the user cannot cancel, showing a
 * spinning image and a message. The other is the close-view dialog from CloseViewDialog.Builder,
 * with outside-tap cancelling turned on. Callers own the returned dialogs and must show and
 * dismiss them.
 */
package com.lornetec.live800lib.live800sdk.ui.view.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetec.live800lib.live800sdk.ui.view.closeviewdialog.CloseViewDialog;
import com.lornetec.live800sdk.R;

public class LoadingDialog {

    /**
     * android上下文管理 得到自定义的progressDialog
     */
    public static Dialog createLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.liv_dialog_loading, null);// 得到加载view
        LinearLayout layout = v.findViewById(R.id.liv_dialog_view);// 加载布局
        // 布局中的ImageView
        ImageView spaceshipImage = v.findViewById(R.id.liv_img);
        TextView tipTextView = v.findViewById(R.id.liv_tipTextView);// 提示文字
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                context, R.anim.liv_loading_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(msg);// 设置加载信息

        Dialog loadingDialog = new Dialog(context, R.style.liv_loading_dialog);// 创建自定义样式dialog

        // With cancelling turned off, only a dismiss() call from the caller closes this dialog.
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        // Only the liv_dialog_view LinearLayout found inside the inflated view is passed as
        // content, and it is stretched to fill the dialog window.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return loadingDialog;

    }

    /**
     * 获取关闭view的dialog
     */
    public static Dialog createCloseViewDialog(Context context, CloseViewDialog.CloseViewDialogListener listener){
        Dialog closeViewDialog = new CloseViewDialog.Builder(context, listener).create();
        // A tap outside the window cancels the dialog, and that calls neither onClose nor onFinish
        // on the listener.
        closeViewDialog.setCanceledOnTouchOutside(true);
        return closeViewDialog;
    }

}
