/* Stand-in for the album picker's entry points (the modified album the app calls is not served): a
   picker of images (image) or of images and videos (album), and the camera. No UI; see
   api.ChoiceWrapper and api.CameraWrapper. */
package com.yanzhenjie.album;

import android.content.Context;

import com.yanzhenjie.album.api.CameraWrapper;
import com.yanzhenjie.album.api.ChoiceWrapper;

public class Album {

    public static ChoiceWrapper album(Context context) {
        return new ChoiceWrapper(true);
    }

    public static ChoiceWrapper image(Context context) {
        return new ChoiceWrapper(false);
    }

    public static CameraWrapper camera(Context context) {
        return new CameraWrapper();
    }
}
