/*
 * Reports the connection state to the host: success, or failure with a message.
 */
package com.lornetec.live800lib.session;

public interface StatusCallback {


    void onSuccessStatus();

    void onFailedStatus(String message);
}
