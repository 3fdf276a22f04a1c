package com.lornetec.live800lib.live800sdk.message.chat;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;

/**
 * Content of the human chat, sent to the chat message URL.
 */
public abstract class LIVChatMessage extends LIVMessageContent {
}
