/*
 * Names the preference file in which AppConfig persists the SDK settings.
 */
package com.lornetec.live800lib.core.config;

/**
 * sdk相关的全局常量
 */
public class SdkConstants {
    public static String PREFS_NAME = "live800_sdk";
}
