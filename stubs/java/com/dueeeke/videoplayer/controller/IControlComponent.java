/* Stand-in for DKPlayer's controller component contract (not served): a view laid over the video
 * that is told of every play state. */
package com.dueeeke.videoplayer.controller;

import android.view.View;

public interface IControlComponent {
    void attach(ControlWrapper controlWrapper);

    View getView();

    void onPlayStateChanged(int playState);
}
