/* Stand-in for the device camera (a device, not rebuilt): it holds the one picture the scanner
   screen (com.pedro.zxing.activity.CaptureActivity) sees as its preview. A test or the start run
   sets it to the code to scan; by default there is none and the screen waits for a code. */
package camera;

import android.graphics.Bitmap;

public class CameraFrames {
    /** The picture in front of the camera, or null when it sees nothing. */
    public static volatile Bitmap frame;
}
