/*
 * Callback that receives the long id of a clicked voice message.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.listener;

public interface VoiceClickListener {
    void onVoiceMessageClick(long id);
}
