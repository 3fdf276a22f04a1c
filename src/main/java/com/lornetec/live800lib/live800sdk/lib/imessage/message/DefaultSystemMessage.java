package com.lornetec.live800lib.live800sdk.lib.imessage.message;

/**
 * 系统消息
 */
public class DefaultSystemMessage extends ITextMessage {

}
