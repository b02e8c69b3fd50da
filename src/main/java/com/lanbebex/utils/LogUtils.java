package com.lanbebex.utils;

import android.util.Log;

/**
 * Debug logging helpers; a null message is logged as "null" because Log.d refuses null.
 */
public class LogUtils {

    private static final String TAG = "Quanevan";

    /**
     * Logs under the default tag.
     */
    public static void d(String msg) {
        d(TAG, msg);
    }

    /**
     * Logs under the given tag; msg may be null.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
