/* Stand-in for the album picker's callback (the modified album the app calls is not served). */
package com.yanzhenjie.album;

import androidx.annotation.NonNull;

public interface Action<T> {
    void onAction(int requestCode, @NonNull T result);
}
