/*
 * Empty abstract layer between ChatHandler and the concrete handlers in this package.
 */
package com.lornetec.live800lib.chat.handler;

import com.lornetec.live800lib.chat.ChatHandler;

public abstract class BaseChatHandler extends ChatHandler {
}
