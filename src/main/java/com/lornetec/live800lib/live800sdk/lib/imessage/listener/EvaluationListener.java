/*
 * Both callbacks carry the message id of the answer being judged.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.listener;

/**
 * 机器人回答的评价（已解决/未解决）
 */
public interface EvaluationListener {

    void onResolved(long messageId);

    void onUnresolved(long messageId);
}
