/*
 * Callback that reacts to a tapped view and the string it carried.
 */
package com.lornetec.live800lib.chat.click;

import android.view.View;

public interface ClickAction {
    void handle(View view, String data);
}
