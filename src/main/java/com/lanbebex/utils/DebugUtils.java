package com.lanbebex.utils;

import org.apache.http.Header;
import org.apache.http.HttpMessage;

/**
 * Debug helpers for HTTP traffic.
 */
public class DebugUtils {

    private static final String TAG = "DebugUtils";

    /**
     * Logs every header of the request, one line each, including Authorization.
     */
    public static void logHeaders(HttpMessage message) {
        // Headers are logged in the order the message holds them. A header that occurs more than
        // once gives one line per value.
        for (Header header : message.getAllHeaders()) {
            LogUtils.d(TAG, header.getName() + ": " + header.getValue());
        }
    }
}
