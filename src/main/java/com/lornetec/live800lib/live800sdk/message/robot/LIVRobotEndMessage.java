/*
 * A content type with no fields of its own.
 */
package com.lornetec.live800lib.live800sdk.message.robot;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;

public class LIVRobotEndMessage extends LIVMessageContent {
}
