/*
 * Builds a dialog whose content is one inflated layout with two tappable regions, and forwards
 * each tap to a listener the caller supplies through the nested Builder. Neither tap dismisses the
 * dialog; the listener decides what happens.
 */
package com.lornetec.live800lib.live800sdk.ui.view.closeviewdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lornetec.live800sdk.R;

public class CloseViewDialog extends Dialog {

    public CloseViewDialog(Context context) {
        super(context);
    }


    public CloseViewDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private CloseViewDialogListener listener;

        /**
         * Both values are held until create() runs. The listener must be non-null by the time
         * either region is tapped, because the click handlers call it without a check.
         */
        public Builder(Context context, CloseViewDialogListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public CloseViewDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            // instantiate the dialog with the custom Theme
            final CloseViewDialog dialog = new CloseViewDialog(context, R.style.liv_Dialog);
            View layout = inflater.inflate(
                    R.layout.liv_dialog_close_view, null);
            RelativeLayout closeRl = layout.findViewById(R.id.liv_close_rl);
            RelativeLayout finishRl = layout.findViewById(R.id.liv_finish_rl);

            closeRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClose();
                }
            });

            finishRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFinish();
                }
            });

            // addContentView attaches a wrap-content RelativeLayout.LayoutParams to layout. The
            // following setContentView then reuses those same params through getLayoutParams() and
            // makes layout the dialog's content.
            dialog.addContentView(layout, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout, layout.getLayoutParams());
            return dialog;
        }
    }

    public interface CloseViewDialogListener{
        public void onClose();
        public void onFinish();
    }
}
