package com.lornetec.live800lib.live800sdk.message;

/**
 * Base of every message content. A content object is stored as its Gson JSON together with its
 * simple class name, so subclasses keep their state in plain fields.
 */
public abstract class LIVMessageContent {
}
