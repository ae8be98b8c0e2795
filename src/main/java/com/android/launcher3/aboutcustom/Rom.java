/*
 * Detects the vendor ROM from a system property, read by reflection, and from Build.MANUFACTURER;
 * any one match is enough.
 */
package com.android.launcher3.aboutcustom;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells which vendor ROM the device runs.
 */
public class Rom {

    /**
     * True on Huawei's EMUI: the ROM sets ro.build.version.emui, and Huawei/Honor devices report
     * their maker in Build.MANUFACTURER.
     */
    public static boolean isEmui() {
        return !TextUtils.isEmpty(getProp("ro.build.version.emui"))
                || "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)
                || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Reads a system property through the hidden android.os.SystemProperties; "" when it is unset
     * or cannot be read.
     */
    private static String getProp(String name) {
        try {
            // android.os.SystemProperties is not in the public SDK, so it is reached by
            // reflection. Any failure on that path lands in the catch and reads as an unset
            // property.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            return "";
        }
    }
}
