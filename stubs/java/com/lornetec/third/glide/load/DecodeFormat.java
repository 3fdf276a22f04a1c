/* Stand-in for the Glide 3 API bundled with the live800 SDK (not served): bitmap decode formats,
 * mapped by name onto Glide 4's. */
package com.lornetec.third.glide.load;

public enum DecodeFormat {
    PREFER_ARGB_8888
}
