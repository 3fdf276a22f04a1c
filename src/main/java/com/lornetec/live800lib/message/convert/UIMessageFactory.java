/*
 * Selects the converter that turns a stored message into a chat list item, based on the runtime
 * type of the message content. Converters are created on first use and then cached per class, so
 * one instance serves every message of its type. Null content and unknown content types both map
 * to NullMessageConverter.
 */
package com.lornetec.live800lib.message.convert;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatSystemMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatTextMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVideoMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatWebMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextAndImageMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextMessage;
import com.lornetec.live800lib.util.LogProxy;

import java.util.Map;
import java.util.WeakHashMap;

public class UIMessageFactory {

    /**
     * Holds one shared instance per converter class, created with an initial capacity of 9. The
     * keys are weak, so an entry can disappear once its Class is no longer reachable, and the next
     * request then builds a fresh converter. Shared instances mean any field a converter keeps is
     * seen by every message it converts.
     */
    private static final Map<Class<? extends MessageConverter>, MessageConverter> converterCache = new WeakHashMap<>(9);

    public static MessageConverter create(Message message) {
        // A null message is a caller error and throws. A message with null content is tolerated
        // and handled below.
        if (message == null) {
            throw new IllegalArgumentException("message is null.");
        }
        Class<? extends MessageConverter> converterClass;
        if (message.getMessageContent() == null) {
            LogProxy.logError("UIMessageFactory", "messageContent is null.");
            converterClass = NullMessageConverter.class;
        } else {
            LIVMessageContent messageContent = message.getMessageContent();
            // The first matching instanceof wins. A content class that extends a type checked
            // later in this chain must therefore be tested before that type, or it would be routed
            // to the wrong converter.
            if (messageContent instanceof LIVChatSystemMessage) {
                converterClass = SystemMessageConverter.class;
            } else if (messageContent instanceof LIVChatWebMessage) {
                converterClass = WebMessageConverter.class;
            } else if (messageContent instanceof LIVChatTextMessage) {
                converterClass = TextMessageConverter.class;
            } else if (messageContent instanceof LIVChatImageMessage) {
                converterClass = ImageMessageConverter.class;
            } else if (messageContent instanceof LIVChatVoiceMessage) {
                converterClass = VoiceMessageConverter.class;
            } else if (messageContent instanceof LIVChatVideoMessage) {
                converterClass = VideoMessageConverter.class;
            } else if (messageContent instanceof LIVRobotTextMessage) {
                converterClass = RobotTextConverter.class;
            } else if (messageContent instanceof LIVRobotTextAndImageMessage) {
                converterClass = RobotTextAndImageConverter.class;
            } else {
                // Content of an unlisted type falls back to NullMessageConverter silently, unlike
                // null content, which is logged first.
                converterClass = NullMessageConverter.class;
            }
        }
        return getInstance(converterClass);
    }

    /**
     * Synchronizing on the factory class makes the lookup and the insert one step, so concurrent
     * callers never build two converters of the same class.
     */
    private synchronized static MessageConverter getInstance(Class<? extends MessageConverter> converterClass) {
        MessageConverter converter = converterCache.get(converterClass);
        if (converter == null) {
            try {
                // newInstance needs an accessible no-argument constructor. When that fails, the
                // reflection exception is wrapped in a RuntimeException, so create never returns
                // null.
                converter = converterClass.newInstance();
                converterCache.put(converterClass, converter);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return converter;
    }
}
