/*
 * Turns an outgoing message object into the JSON string for its request. encode picks an encoder
 * class by testing the message's runtime type, fetches a shared instance of that class from a
 * static cache, and hands the message to it. The cache creates the instance by reflection on first
 * use. Encoders are reused across calls and threads, so they must keep no per-call state. A null
 * message, or one whose type has no encoder, yields null rather than an exception; file messages
 * are the exception and throw.
 */
package com.lornetec.live800lib.message.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornetec.live800lib.chat.media.ImageRequestBuilder;
import com.lornetec.live800lib.chat.media.VideoRequestBuilder;
import com.lornetec.live800lib.chat.media.VoiceRequestBuilder;
import com.lornetec.live800lib.message.json.codec.ChatBeginEncoder;
import com.lornetec.live800lib.message.json.codec.ChatEndEncoder;
import com.lornetec.live800lib.message.json.codec.ChatEvaluateEncoder;
import com.lornetec.live800lib.message.json.codec.ChatLocationEncoder;
import com.lornetec.live800lib.message.json.codec.ChatStatusEncoder;
import com.lornetec.live800lib.message.json.codec.ChatTextEncoder;
import com.lornetec.live800lib.message.json.codec.MessageEncoder;
import com.lornetec.live800lib.message.json.codec.RobotBeginEncoder;
import com.lornetec.live800lib.message.json.codec.RobotEndEncoder;
import com.lornetec.live800lib.message.json.codec.RobotEvaluateEncoder;
import com.lornetec.live800lib.message.json.codec.RobotPredictionEncoder;
import com.lornetec.live800lib.message.json.codec.RobotSwitchToOperatorEncoder;
import com.lornetec.live800lib.message.json.codec.RobotTextEncoder;
import com.lornetec.live800lib.live800sdk.message.LIVChatMediaMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatBeginMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatEndMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatEvaluateMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatFileMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatLocationMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatStatusMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatTextMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVideoMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotBeginMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotEndMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotEvaluateMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotPredictionMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotSwitchToOperatorMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextMessage;

import java.util.Map;
import java.util.WeakHashMap;

public class MessageSerializer {
    /**
     * Maps each encoder class to its one shared instance. Weak keys let an entry go once its class
     * is no longer reachable, and the next lookup then creates a new instance. WeakHashMap is not
     * synchronized, so every access goes through the synchronized getEncoder.
     */
    private static final Map<Class<? extends MessageEncoder>, MessageEncoder<? extends LIVMessageContent>> encoderCache;

    static {
        encoderCache = new WeakHashMap<>(16);
    }

    /**
     * Returns null for null input and for message types with no encoder. A robot begin message can
     * also yield null when no user info is configured. Exceptions from lookup or from the encoder
     * propagate to the caller.
     */
    @Nullable
    public static String encode(LIVMessageContent o) {
        if (o == null) {
            return null;
        }
        // The raw cast lets the message be passed straight through. It relies on lookupEncoder
        // pairing each message type with the encoder class meant for it.
        MessageEncoder<LIVMessageContent> encoderInstance = (MessageEncoder<LIVMessageContent>) lookupEncoder(o);
        if (encoderInstance == null) {
            return null;
        } else {
            return encoderInstance.encode(o);
        }
    }

    /**
     * Static synchronized, so it locks on the class. The check and the insert happen as one step,
     * and each encoder class is instantiated at most once while its entry stays cached.
     * newInstance needs an accessible no-argument constructor. Instantiation and access failures
     * are rethrown unchecked, so callers need not handle reflection exceptions.
     */
    private synchronized static MessageEncoder<? extends LIVMessageContent> getEncoder(Class<? extends MessageEncoder<?>> encoderClass) {
        MessageEncoder<? extends LIVMessageContent> object = encoderCache.get(encoderClass);
        if (object == null) {
            try {
                object = encoderClass.newInstance();
                // 存入缓存中
                encoderCache.put(encoderClass, object);
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return object;
    }

    /**
     * Checks run top to bottom and the first matching instanceof wins, so a type that extends more
     * than one listed type gets the earlier branch. Media messages are tested as a group before
     * any other type.
     */
    private static MessageEncoder<? extends LIVMessageContent> lookupEncoder(@NonNull LIVMessageContent messageContent) {
        if (messageContent instanceof LIVChatMediaMessage) {
            if (messageContent instanceof LIVChatImageMessage) {
                return getEncoder(ImageRequestBuilder.class);
            } else if (messageContent instanceof LIVChatVoiceMessage) {
                return getEncoder(VoiceRequestBuilder.class);
            } else if (messageContent instanceof LIVChatVideoMessage) {
                return getEncoder(VideoRequestBuilder.class);
            } else if (messageContent instanceof LIVChatFileMessage) {
                // File messages have no encoder. Reaching this line throws instead of returning
                // null, so the caller gets an error rather than a null result.
                throw new RuntimeException("Please create PostJsonChatFileMessage class.");
            }
            // A media message of any other subtype falls through to null, which encode returns
            // unchanged.
            return null;
        }else if (messageContent instanceof LIVRobotBeginMessage) {
            return getEncoder(RobotBeginEncoder.class);
        } else if (messageContent instanceof LIVRobotTextMessage) {
            return getEncoder(RobotTextEncoder.class);
        } else if (messageContent instanceof LIVRobotEndMessage) {
            return getEncoder(RobotEndEncoder.class);
        } else if (messageContent instanceof LIVRobotEvaluateMessage) {
            return getEncoder(RobotEvaluateEncoder.class);
        } else if (messageContent instanceof LIVRobotPredictionMessage) {
            return getEncoder(RobotPredictionEncoder.class);
        } else if (messageContent instanceof LIVRobotSwitchToOperatorMessage) {
            return getEncoder(RobotSwitchToOperatorEncoder.class);
        } else if (messageContent instanceof LIVChatBeginMessage) {
            return getEncoder(ChatBeginEncoder.class);
        } else if (messageContent instanceof LIVChatEndMessage) {
            return getEncoder(ChatEndEncoder.class);
        } else if (messageContent instanceof LIVChatLocationMessage) {
            return getEncoder(ChatLocationEncoder.class);
        } else if (messageContent instanceof LIVChatStatusMessage) {
            return getEncoder(ChatStatusEncoder.class);
        } else if (messageContent instanceof LIVChatEvaluateMessage) {
            return getEncoder(ChatEvaluateEncoder.class);
        } else if (messageContent instanceof LIVChatTextMessage) {
            return getEncoder(ChatTextEncoder.class);
        } else {
            // Unrecognised message types give null, and encode returns null for them as well.
            return null;
        }
    }
}
