package com.pedro.banner.listener;

/**
 * Called when the user pulls past the last page of a banner that does not cycle. data is the
 * object given to the banner with setTag.
 */
public interface LastPageListener {
    void run(Object data);
}
