/*
 * Holds the custom permission name strings as public constants in a nested permission class, for
 * use from code.
 */
package com.android.launcher3;

public final class Manifest {
    public static final class permission {
        public static final String
                INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT",
                READ_SETTINGS = "com.mera.launcher3.permission.READ_SETTINGS",
                WRITE_SETTINGS = "com.mera.launcher3.permission.WRITE_SETTINGS";
    }
}
