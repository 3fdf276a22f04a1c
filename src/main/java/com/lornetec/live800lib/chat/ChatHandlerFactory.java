/*
 * Maps a message-type string from an incoming chat message to a freshly built handler for that
 * type. The caller passes the type string to create and then calls handle on the returned handler
 * with the same message's JSON. No handler is cached or shared, and an unrecognised type yields
 * null instead of an exception.
 */
package com.lornetec.live800lib.chat;

import com.lornetec.live800lib.chat.handler.BeginHandler;
import com.lornetec.live800lib.chat.handler.ChattingHandler;
import com.lornetec.live800lib.chat.handler.EndHandler;
import com.lornetec.live800lib.chat.handler.EvaluateHandler;
import com.lornetec.live800lib.chat.handler.FileHandler;
import com.lornetec.live800lib.chat.handler.ImageHandler;
import com.lornetec.live800lib.chat.handler.OperatorHandler;
import com.lornetec.live800lib.chat.handler.ProductAnalyseHandler;
import com.lornetec.live800lib.chat.handler.SystemHandler;
import com.lornetec.live800lib.chat.handler.TextHandler;
import com.lornetec.live800lib.chat.handler.VideoMessageHandler;
import com.lornetec.live800lib.chat.handler.VoiceMessageHandler;
import com.lornetec.live800lib.util.LogProxy;

public class ChatHandlerFactory {
    /**
     * Each call builds a new handler, so handlers carry no state between messages. A null msgType
     * throws NullPointerException at the first equals call. Matching is exact and case-sensitive,
     * so "Text" or "TEXT" falls through to the unknown branch.
     */
    public static ChatHandler create(String msgType) {

        ChatHandler chatHandler = null;
        if (msgType.equals("text")) {
            chatHandler = new TextHandler();
        } else if (msgType.equals("image")) {
            chatHandler = new ImageHandler();
        } else if (msgType.equals("begin")) {
            chatHandler = new BeginHandler();
        } else if (msgType.equals("chatting")) {
            chatHandler = new ChattingHandler();
        } else if (msgType.equals("end")) {
            chatHandler = new EndHandler();
        } else if (msgType.equals("evaluate")) {
            chatHandler = new EvaluateHandler();
        } else if (msgType.equals("voice")) {
            chatHandler = new VoiceMessageHandler();
        } else if (msgType.equals("system")) {
            chatHandler = new SystemHandler();
        } else if (msgType.equals("file")) {
            chatHandler = new FileHandler();
        } else if (msgType.equals("video")) {
            chatHandler = new VideoMessageHandler();
        } else if (msgType.equals("operator")) {
            chatHandler = new OperatorHandler();
        } else if (msgType.equals("productAnalyse")) {
            chatHandler = new ProductAnalyseHandler();
        } else {
            // The problem is only reported, not thrown, so the method returns null here and
            // callers must check for null before calling handle.
            LogProxy.reportException(new Exception("cannot get msg ChatHandler by msgType=" + msgType));
        }
        return chatHandler;
    }
}
