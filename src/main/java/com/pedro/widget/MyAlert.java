/*
 * Builds a general two-button alert whose Builder inflates my_alert, sizes it to 220 by 90 dp and
 * keeps a non-cancelable MyAlert ready to show. The setLeft, setRight, setTop and setBottom chains
 * each fill one text button and attach an AlertClickListener, handing that listener this Builder
 * through setBuilder. showAgreement reshapes the same layout into a larger agreement screen: it
 * hides the horizontal button row, shows the vertical buttons, the title and a check line, fills
 * in agreement strings and shows the dialog. Tapping the check line opens the privacy article in
 * ArticleActivity through StartUtil.
 */
package com.pedro.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pedro.app.ArticleActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.http.HttpPath;
import com.pedro.listener.AlertClickListener;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

public class MyAlert extends Dialog {
    public MyAlert(Context context) {
        super(context);
    }

    public MyAlert(Context context, int themeId) {
        super(context, themeId);
    }

    public static class Builder {
        private MyAlert dialog;
        private TextView title;
        private TextView msg;
        private TextView left;
        private TextView right;
        private TextView top;
        private TextView bottom;
        private TextView check_msg;
        private View line;
        private View width_line;
        private View layout;
        private LinearLayout hor_root;
        private LinearLayout check_root;
        private LinearLayout vertical_root;

        /**
         * Every view is looked up once here, so each setter only changes views already attached to
         * the dialog.
         */
        public Builder(Context context) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.my_alert, null);
            title = layout.findViewById(R.id.my_alert_title);
            msg = layout.findViewById(R.id.my_alert_msg);
            left = layout.findViewById(R.id.my_alert_left);
            right = layout.findViewById(R.id.my_alert_right);
            line = layout.findViewById(R.id.my_alert_line);
            width_line = layout.findViewById(R.id.line_width);
            hor_root = layout.findViewById(R.id.hor_root);
            check_root = layout.findViewById(R.id.msg_check);
            vertical_root = layout.findViewById(R.id.ver_button);
            top = layout.findViewById(R.id.my_alert_top);
            bottom = layout.findViewById(R.id.my_alert_bottom);
            check_msg = layout.findViewById(R.id.msg_check_text);
            dialog = new MyAlert(context, R.style.Dialog);
            dialog.setCancelable(false);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            // Reads back the params now attached to layout and overrides the size with 220 by 90
            // dp, converted to device pixels by TextUtil.dp2px.
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.width = TextUtil.dp2px(context, 220);
            params.height = TextUtil.dp2px(context, 90);
            layout.setLayoutParams(params);
        }

        public Builder setMsg(String msg) {
            this.msg.setText(msg);
            return this;
        }

        /**
         * Hides the left button together with the line view, so only the right button stays in the
         * horizontal row.
         */
        public Builder hideLeft() {
            line.setVisibility(View.GONE);
            left.setVisibility(View.GONE);
            return this;
        }

        public Builder setLeft(String text, AlertClickListener listener) {
            // Text is replaced only when TextUtil.isString accepts it; otherwise the text from the
            // layout stays.
            if (TextUtil.isString(text))
                this.left.setText(text);
            // A null listener is swapped for one that just runs AlertClickListener's own onClick,
            // so the button still gets a handler.
            if (null == listener)
                listener = new AlertClickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                    }
                };
            // Gives the listener a reference to this Builder before it is attached to the button.
            listener.setBuilder(this);
            this.left.setOnClickListener(listener);
            return this;
        }

        public Builder setLeft(AlertClickListener listener) {
            // Delegates with an empty string and leaves the text decision to TextUtil.isString.
            return setLeft("", listener);
        }

        public Builder setRight(String text, AlertClickListener listener) {
            // Same steps as setLeft, applied to the right button of the horizontal row.
            if (TextUtil.isString(text))
                this.right.setText(text);
            if (null == listener)
                listener = new AlertClickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                    }
                };
            listener.setBuilder(this);
            this.right.setOnClickListener(listener);
            return this;
        }

        public Builder setRight(AlertClickListener listener) {
            return setRight("", listener);
        }

        public Builder setTop(String text, AlertClickListener listener) {
            // Same steps as setLeft, applied to the top button of the vertical row that
            // showAgreement reveals.
            if (TextUtil.isString(text))
                this.top.setText(text);
            if (null == listener)
                listener = new AlertClickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                    }
                };
            listener.setBuilder(this);
            this.top.setOnClickListener(listener);
            return this;
        }

        public Builder setTop(AlertClickListener listener) {
            return setTop("", listener);
        }

        public Builder setBottom(String text, AlertClickListener listener) {
            // Same steps as setLeft, applied to the bottom button of the vertical row.
            if (TextUtil.isString(text))
                this.bottom.setText(text);
            if (null == listener)
                listener = new AlertClickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                    }
                };
            listener.setBuilder(this);
            this.bottom.setOnClickListener(listener);
            return this;
        }

        public Builder setBottom(AlertClickListener listener) {
            return setBottom("", listener);
        }

        /**
         * Grows the dialog to 80% of screen width and 60% of height from MyApplication.dm; on a
         * 1080 by 1920 display that is 864 by 1152 pixels, replacing the 220 by 90 dp from the
         * constructor.
         */
        public void showAgreement() {
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.width = (int) (MyApplication.dm.widthPixels * 0.8);
            params.height = (int) (MyApplication.dm.heightPixels * 0.6);
            layout.setLayoutParams(params);
            // Swaps the horizontal row for the vertical one, so setTop and setBottom set the
            // buttons seen here and setLeft and setRight are hidden.
            width_line.setVisibility(View.GONE);
            hor_root.setVisibility(View.GONE);
            check_root.setVisibility(View.VISIBLE);
            vertical_root.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            title.setGravity(Gravity.START);
            title.setTextSize(18);
            // Fake bold draws the title bold with the current typeface, without loading a bold
            // font.
            title.getPaint().setFakeBoldText(true);
            title.setText(layout.getResources().getString(R.string.alert_agreement_title));
            msg.setText(layout.getResources().getString(R.string.alert_agreement_content));
            msg.setTextSize(12);
            check_msg.setText(layout.getResources().getString(R.string.alert_agreement_context));
            check_msg.setTextSize(12);
            check_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    privacyClick();
                }
            });
            // Shows the dialog itself, so top and bottom listeners must be set before this call.
            show();
        }

        private void privacyClick() {
            // StartUtil gets the layout's context, which is the context the Builder was created
            // with.
            final StartUtil start = new StartUtil(layout.getContext());
            // Passes the value HttpPath.articleContent gives for Constant.PRIVACY_ID under the
            // Constant.STRING key, plus a title string.
            start.putExtra(Constant.STRING, HttpPath.articleContent(Constant.PRIVACY_ID));
            start.putExtra("title", layout.getResources().getString(R.string.register_agreement_privacy));
            start.startForActivity(ArticleActivity.class);
        }

        /**
         * Sets alpha on the content view only; the dialog window and its theme are untouched.
         */
        public Builder setAlpha(float alpha) {
            layout.setAlpha(alpha);
            return this;
        }

        public void show() {
            // Skips show when the dialog is already visible, so repeated calls do not stack.
            if (dialog != null)
                if (!dialog.isShowing())
                    dialog.show();
        }

        public void dismiss() {
            // Needs no null check because the constructor always assigns dialog.
            dialog.dismiss();
        }
    }
}
