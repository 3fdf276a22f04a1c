/*
 * Sends log calls by reflection to static methods of the class held in logClass, and only while
 * enabled is true. Levels 1–6 map to the methods v, d, i, w and e, plus e with a Throwable. Flags
 * 7–9 map to postLog and two postException overloads. Methods that are found are cached in
 * methodCache under their level or flag number, and the two number ranges do not overlap. A
 * RuntimeException thrown by a target method reaches the caller, while reflection failures go to
 * debugLog and give false.
 */
package com.lornetec.live800lib.util;

import android.util.Log;
import android.util.SparseArray;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 日志模块的反射代理类
 */
public class LogProxy {
    /**
     * While this is null, logAtLevel returns false without reflection, and reportLog ends in false
     * because findMethod returns null.
     */
    private static Class<?> logClass = null;

    /**
     * Gates debugLog: messages are printed only when this is 2 or less. The logLevel parameters in
     * invokeLogMethodWithCause and logAtLevel hide this field inside those methods.
     */
    private static int logLevel = 1;

    private static boolean enabled = false;

    /**
     * Holds one Method for each level or flag key, 1 to 9. A failed lookup is not stored, so it is
     * tried again on the next call.
     */
    private static SparseArray<Method> methodCache = new SparseArray<>(10);

    private static Method findMethod(Class<?> cls, String method, Class<?>... params) {
        try {
            // getMethod finds only public methods, inherited ones included. A null class gives
            // null without logging.
            return cls == null ? null : cls.getMethod(method, params);
        } catch (NoSuchMethodException e) {
            debugLog("cannot find log module.");
            return null;
        }
    }

    private static void debugLog(String msg) {
        if (logLevel <= 2) {
            Log.d("LogSDK", msg);
        }
    }

    public static void logError(String tag, String message) {
        logAtLevel(5, tag, message, null);
    }

    public static void logErrorWithCause(String tag, String message, Throwable throwable) {
        logAtLevel(6, tag, message, throwable);
    }

    private static boolean invokeLogMethod(int logLevel, String methodName, String tag, String message) {
        return invokeLogMethodWithCause(logLevel, methodName, tag, message, null);
    }

    /**
     * The cache key is the level and not the method name, so methodName matters only on the first
     * lookup for each level. Level 6 needs the (String, String, Throwable) signature and the other
     * levels need (String, String).
     */
    private static boolean invokeLogMethodWithCause(int logLevel, String methodName, String tag, String message, Throwable throwable) {
        Method method = methodCache.get(logLevel);
        if (method == null) {
            Class<?>[] paramClasses;
            if (logLevel == 6) {
                paramClasses = new Class<?>[]{String.class, String.class, Throwable.class};
            } else {
                paramClasses = new Class<?>[]{String.class, String.class};
            }
            method = findMethod(logClass, methodName, paramClasses);
            if (method == null) {
                return false;
            }
            methodCache.put(logLevel, method);
        }

        Object[] params;
        if (logLevel == 6) {
            params = new Object[]{tag, message, throwable};
        } else {
            params = new Object[]{tag, message};
        }
        return invokeSafely(method, params);
    }

    private static boolean logAtLevel(int logLevel, String tag, String message, Throwable throwable) {
        // Once logging is on, any level from 1 to 6 returns true whatever the reflective call
        // returned. A level outside that range, such as 0, throws IllegalArgumentException, but
        // only after this check passes. While logging is off, level 0 just gives false.
        if (!enabled || logClass == null) {
            return false;
        }

        switch (logLevel) {
            case 1:
                invokeLogMethod(1, "v", tag, message);
                return true;
            case 2:
                invokeLogMethod(2, "d", tag, message);
                return true;
            case 3:
                invokeLogMethod(3, "i", tag, message);
                return true;
            case 4:
                invokeLogMethod(4, "w", tag, message);
                return true;
            case 5:
                invokeLogMethod(5, "e", tag, message);
                return true;
            case 6:
                invokeLogMethodWithCause(6, "e", tag, message, throwable);
                return true;
            default:
                throw new IllegalArgumentException("logLevel=" + logLevel + ", 参数不合法");
        }
    }

    /**
     * Checks only enabled. A null logClass still gives false because findMethod returns null. An
     * unknown flag throws, but only on a cache miss.
     */
    private static boolean reportLog(int postFlag, Map<String, String> messages, Throwable throwable) {
        if (!enabled) {
            return false;
        }

        Method method = methodCache.get(postFlag);
        if (method == null) {
            switch (postFlag) {
                case 7:
                    method = findMethod(logClass, "postLog");
                    if (method != null) {
                        methodCache.put(postFlag, method);
                    }
                    break;

                case 8:
                    method = findMethod(logClass, "postException", Throwable.class);
                    if (method != null) {
                        methodCache.put(postFlag, method);
                    }
                    break;

                case 9:
                    method = findMethod(logClass, "postException", Map.class, Throwable.class);
                    if (method != null) {
                        methodCache.put(postFlag, method);
                    }
                    break;

                default:
                    throw new IllegalArgumentException("postFlag=" + postFlag + ", 参数不合法");
            }
        }

        if (method == null) {
            return false;
        }

        try {
            Object[] params;
            switch (postFlag) {
                case 7:
                    params = new Object[0];
                    break;

                case 8:
                    params = new Object[]{throwable};
                    break;

                case 9:
                    params = new Object[]{messages, throwable};
                    break;

                default:
                    throw new IllegalArgumentException("postFlag=" + postFlag + ", 参数不合法");
            }
            // The receiver is null, so the target must be static.
            method.invoke(null, params);
            return true;
        } catch (IllegalAccessException | InvocationTargetException e) {
            // InvocationTargetException carries the exception thrown by the log method as its
            // cause. A runtime cause is rethrown to the caller, while checked causes and access
            // errors give false.
            if (e.getCause() instanceof RuntimeException) {
                throw ((RuntimeException) e.getCause());
            }
            debugLog("cannot find log module.");
            return false;
        }
    }

    public static boolean reportException(Throwable throwable) {
        // Flag 8 selects postException(Throwable). The map argument is used only by flag 9.
        return reportLog(8, null, throwable);
    }

    /**
     * Uses the same unwrap rule as reportLog. A null method gives false without logging.
     */
    private static boolean invokeSafely(Method method, Object... params) {
        if (method != null) {
            try {
                method.invoke(null, params);
                return true;
            } catch (IllegalAccessException | InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) {
                    throw ((RuntimeException) e.getCause());
                }
                debugLog("cannot find log module.");
                return false;
            }
        }
        return false;
    }
}
