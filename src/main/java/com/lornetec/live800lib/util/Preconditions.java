/*
 * Both checks throw IllegalArgumentException with the caller's message. checkNotEmpty rejects null
 * and "" but accepts whitespace such as " ".
 */
package com.lornetec.live800lib.util;

/**
 * 先决条件检查<br>
 * 对非法参数抛出异常
 */
public class Preconditions {
    public static void checkNotNull(String msg, Object ref) {
        if (ref == null) {
            throw new IllegalArgumentException(msg);
        }
    }

    public static void checkNotEmpty(String msg, String str) {
        if (str == null || str.length() <= 0) {
            throw new IllegalArgumentException(msg);
        }
    }
}
