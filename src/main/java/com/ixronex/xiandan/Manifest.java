/*
 * Holds the app-scoped permission string used for receiving MiPush messages.
 */
package com.ixronex.xiandan;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE="com.ixronex.xiandan.permission.MIPUSH_RECEIVE";
    }
}
