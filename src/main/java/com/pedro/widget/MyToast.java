/*
 * Shows a short, centered toast with the my_toast layout, canceling the one kept in the static
 * field so a rapid call replaces the previous toast instead of queuing.
 */
package com.pedro.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pedro.app.R;

public class MyToast {
    private static Toast toast;

    public static void sendToast(Context context, String str) {
        // Inflated from the application context, while the Toast itself is built from the context
        // passed in.
        View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.my_toast, null);
        TextView title = v.findViewById(R.id.my_toast_title);
        title.setText(str);
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(context);
        toast.setView(v);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
