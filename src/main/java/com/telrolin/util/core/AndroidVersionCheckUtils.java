/*
 * Wraps one comparison of the running SDK level, Build.VERSION.SDK_INT, so callers can branch on
 * features of the platform.
 */
package com.telrolin.util.core;

import android.os.Build;

/**
 * Checks of the platform version the app runs on.
 */
public class AndroidVersionCheckUtils {

    /**
     * True on Android 3.0 (API 11) and later.
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
