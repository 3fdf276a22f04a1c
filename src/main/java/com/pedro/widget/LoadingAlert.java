/*
 * Wraps a non-cancelable loading dialog in a Builder that inflates the loading_alert layout and
 * builds the dialog inside its own constructor, so show, dismiss, isShowing and setSize can be
 * called as soon as the Builder exists. setSize reveals the size text and fills it, and dismiss
 * hides that text again. The back key, handled by the key listener set up in create, is the one
 * path here that also cancels network requests.
 */
package com.pedro.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.pedro.app.R;
import com.pedro.utils.LoadingUtil;
import com.pedro.utils.StartUtil;

/**
 * Adds nothing to Dialog; the themed constructor lets the Builder apply R.style.LoadingDialog.
 */
public class LoadingAlert extends Dialog {
    public LoadingAlert(Context context) {
        super(context);
    }

    public LoadingAlert(Context context, int themeId) {
        super(context, themeId);
    }

    public static class Builder {
        /**
         * Assigned by create in the constructor, so it is set before any public method can run.
         */
        private LoadingAlert dialog;
        private LinearLayout layout;
        private ProgressBar bar;
        private TextView size;
        private Context context;

        public Builder(Context context) {
            this.context = context;
            // The view is inflated with no parent, so the dialog's content calls below give it its
            // layout params.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.loading_alert, null);
            layout = view.findViewById(R.id.loading_layout);
            bar = view.findViewById(R.id.loading_progress);
            size = view.findViewById(R.id.loading_size);
            // Building the dialog here means callers never call create themselves; it is private
            // and runs once per Builder.
            this.create();
        }

        private Builder create() {
            dialog = new LoadingAlert(context, R.style.LoadingDialog);
            // Not cancelable, so back presses and outside touches do not close it by default; the
            // key listener below is what reacts to back.
            dialog.setCancelable(false);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Acts only when the back key is released. While LoadingUtil's isGet is
                    // set, it closes every loading dialog, cancels all OkGo requests and calls
                    // StartUtil.setResult. Returning false leaves the event to default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                            && LoadingUtil.getInstance().isGet) {
                        LoadingUtil.getInstance().dismissAll();
                        OkGo.getInstance().cancelAll();
                        new StartUtil(context).setResult();
                    }
                    return false;
                }
            });
            return this;
        }

        public void setSize(String msg) {
            // Only switches GONE to VISIBLE; an INVISIBLE text stays invisible, though it still
            // receives the new message.
            if (size.getVisibility() == View.GONE) {
                size.setVisibility(View.VISIBLE);
            }
            size.setText(msg);
        }

        public boolean isShowing() {
            return dialog.isShowing();
        }

        public void show() {
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    // Any exception from Dialog.show is printed and swallowed, so the caller
                    // carries on without a visible dialog.
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public void dismiss() {
            // Hides the size text so the next show starts without the last size until setSize runs
            // again.
            if (size.getVisibility() == View.VISIBLE) {
                size.setVisibility(View.GONE);
            }
            if (dialog != null)
                dialog.dismiss();
        }
    }
}
