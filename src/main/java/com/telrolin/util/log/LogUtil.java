/*
 * One shared logger instance writes every message at debug level under a single fixed tag.
 * String.valueOf turns null into the text "null".
 */
package com.telrolin.util.log;

import android.util.Log;

/**
 * Debug logging to logcat; any object, null included, is logged as its string form.
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    private static final LogUtil mLogger = new LogUtil();

    private LogUtil() {
    }

    public static LogUtil getLogger() {
        return mLogger;
    }

    public void d(Object o) {
        Log.d(TAG, String.valueOf(o));
    }
}
