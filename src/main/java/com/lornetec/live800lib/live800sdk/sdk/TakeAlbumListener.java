package com.lornetec.live800lib.live800sdk.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/**
 * Set by the app to pick photos with its own album: openAlbum starts it for requestCode, and
 * getPhotoPathList reads the chosen paths from its result.
 */
public interface TakeAlbumListener {
    void openAlbum(Activity activity, int requestCode);

    List<String> getPhotoPathList(Intent data);
}
