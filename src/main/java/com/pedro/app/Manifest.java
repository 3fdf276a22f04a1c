/*
 * Declares a custom permission name as a string constant.
 */
package com.pedro.app;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.pedro.app.permission.JPUSH_MESSAGE";        }
}
